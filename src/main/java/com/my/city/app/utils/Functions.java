/*
 * Static helpers shared across the app for KML map geometry, system intents, HTML for web views,
 * opening-hours text, bitmap drawing and caching, and resetting global state. The KML methods
 * recurse through containers, placemarks and multi-geometries. They feed either a shared
 * LatLngBounds.Builder or a flat polygon list, and the point-in-polygon checks consume that list.
 * Opening-hours text flows from todayTiming through getTimingSlot and getTimeSlotData to
 * formatOpenHoursText, which relies on the "Open" and "Closed" prefixes the middle step writes.
 * Shared static state is small: a calendar id cached after its first successful lookup, and the
 * last toast, which the next toast cancels. Most methods catch exceptions and return a default
 * such as 0, "", null or -1, so callers must test for those values.
 */
package com.my.city.app.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.kml.KmlContainer;
import com.google.maps.android.kml.KmlGeometry;
import com.google.maps.android.kml.KmlLineString;
import com.google.maps.android.kml.KmlMultiGeometry;
import com.google.maps.android.kml.KmlPlacemark;
import com.google.maps.android.kml.KmlPoint;
import com.google.maps.android.kml.KmlPolygon;
import com.my.city.app.BaseActivity;
import com.my.city.app.Fragment_WebView;
import com.my.city.app.MainActivity;
import com.my.city.app.PDFActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.WebViewFragment;
import com.my.city.app.beans.Business;
import com.my.city.app.beans.FrequencyOption;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.NoticeCategory;
import com.my.city.app.beans.Places;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.database.DBHelper;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants.NavigationType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.my.city.app.MainActivity.all_MenuS;
import static com.my.city.app.Print.printMessage;
import static com.my.city.app.utils.Constants.id_key;
import static com.my.city.app.utils.Constants.name_key;
import static com.my.city.app.utils.Constants.navigationType;
import static com.my.city.app.utils.Constants.parent_id;
import static com.my.city.app.utils.Constants.parent_name;
import static com.my.city.app.utils.Utils.city_UDID;

public class Functions {

    protected static final String CONTENT_PHOTOS_URI_PREFIX = "content://com.google.android.apps.photos.contentprovider";
    private static String calendarId = "-1";
    static Dialog openedDialog;

    /**
     * Builds the synthetic "All" category for a menu: server id "0", and both the category id and
     * the menu id set to menu_id. For menu "42" that gives name All, server 0, category 42, menu
     * 42, which is exactly the combination isLocalNoticeCategoryObject tests for.
     */
    public static NoticeCategory createLocalNoticeCategoryObject(String menu_id) {
        NoticeCategory noticeCategory = new NoticeCategory();
        noticeCategory.setName("All");
        noticeCategory.setServer_id("0");
        noticeCategory.setNotice_cat_id(menu_id);
        noticeCategory.setMenu_id(menu_id);
        return noticeCategory;
    }

    /**
     * Recognises the synthetic category only when all three conditions hold, compared
     * case-insensitively. A server category named "All" still fails unless its server id is "0"
     * and its category id equals its menu id. A null name, server id or menu id throws a
     * NullPointerException from equalsIgnoreCase.
     */
    public static boolean isLocalNoticeCategoryObject(NoticeCategory noticeCategory) {
        return (noticeCategory.getName().equalsIgnoreCase("all") &&
                noticeCategory.getServer_id().equalsIgnoreCase("0") &&
                noticeCategory.getMenu_id().equalsIgnoreCase(noticeCategory.getNotice_cat_id()));

    }

    /**
     * Recursive call containers
     */
    public static int accessContainers(Iterable<KmlContainer> containers, LatLngBounds.Builder bounds) {
        // A container that has child containers is only recursed into; its own placemarks are not
        // read. A leaf container adds every placemark geometry to the shared builder. The returned
        // count covers just the containers iterated in this call, because recursive results are
        // discarded: one top-level folder holding three subfolders returns 1.
        int counter = 0;
        for (KmlContainer container : containers) {
            if (container.hasContainers()) {
                accessContainers(container.getContainers(), bounds);
            } else {
                for (KmlPlacemark placemark : container.getPlacemarks()) {
                    addGeometryBound(placemark.getGeometry(), bounds);
                }
            }
            counter++;
        }
        return counter;
    }

    /**
     * Dispatches on the geometry type string, case-insensitively, and casts to the matching KML
     * class. A point adds one coordinate and a line string adds every vertex. A polygon adds only
     * its outer boundary, since holes lie inside it and cannot widen the box. A multi-geometry
     * recurses through addMultiGeometryBound. Unknown types are skipped, and a null geometry or
     * null type is only logged.
     */
    private static void addGeometryBound(KmlGeometry geometry, LatLngBounds.Builder bounds) {
        if (geometry != null) {
            String type = geometry.getGeometryType();
            if (type != null) {
                if (type.equalsIgnoreCase("Point")) {
                    KmlPoint kmlPoint = (KmlPoint) geometry;
                    bounds.include(kmlPoint.getGeometryObject());
                } else if (type.equalsIgnoreCase("LineString")) {
                    KmlLineString lineString = (KmlLineString) geometry;
                    List<LatLng> latLngList = lineString.getGeometryObject();
                    for (LatLng l : latLngList) {
                        bounds.include(l);
                    }
                } else if (type.equalsIgnoreCase("Polygon")) {
                    KmlPolygon polygon = (KmlPolygon) geometry;
                    List<LatLng> latLngList = polygon.getOuterBoundaryCoordinates();
                    for (LatLng latlng : latLngList) {
                        bounds.include(latlng);
                    }
                } else if (type.equalsIgnoreCase("MultiGeometry")) {
                    KmlMultiGeometry kmlMultiGeometry = (KmlMultiGeometry) geometry;
                    addMultiGeometryBound(kmlMultiGeometry, bounds);
                }
            } else {
                printMessage("geometryType is Null");
            }
        } else {
            printMessage("geometry is Null");
        }
    }

    /**
     * Mutually recursive with addGeometryBound, so multi-geometries nested to any depth still
     * reach the builder.
     */
    private static void addMultiGeometryBound(KmlMultiGeometry kmlMultiGeometry, LatLngBounds.Builder bounds) {
        List<KmlGeometry> kmlGeometryList = kmlMultiGeometry.getGeometryObject();
        for (KmlGeometry g : kmlGeometryList) {
            addGeometryBound(g, bounds);
        }
    }


    /**
     * Never returns null: a null iterable gives an empty list. Each container is flattened by the
     * single-container overload, which calls back here for its children, so the whole container
     * tree is searched.
     */
    public static List<KmlPolygon> getPolygons(Iterable<KmlContainer> containers) {
        List<KmlPolygon> polygons = new ArrayList<>();
        if (containers == null)
            return polygons;
        for (KmlContainer container : containers) {

            polygons.addAll(getPolygons(container));

        }

        return polygons;
    }

    /**
     * Collects polygons from this container's own placemarks, then appends those found in its
     * child containers. A placemark whose geometry throws is skipped without stopping the loop. A
     * null container or null placemark iterable yields an empty list, or only the child results.
     */
    public static List<KmlPolygon> getPolygons(KmlContainer kmlContainer) {
        List<KmlPolygon> polygons = new ArrayList<>();
        if (kmlContainer == null)
            return polygons;
        Iterable<KmlPlacemark> placemarks = kmlContainer.getPlacemarks();
        if (placemarks != null) {
            for (KmlPlacemark x : placemarks) {
                try {
                    if (x.getGeometry() instanceof KmlPolygon) {
                        polygons.add((KmlPolygon) x.getGeometry());
                    } else if (x.getGeometry() instanceof KmlMultiGeometry) {
                        KmlMultiGeometry kmlMultiGeometry = (KmlMultiGeometry) x.getGeometry();
                        ArrayList<KmlGeometry> geometries = kmlMultiGeometry.getGeometryObject();
                        // Only direct members of the multi-geometry that are polygons are taken;
                        // points, lines and deeper multi-geometries inside it are not followed.
                        for (int i = 0; i < geometries.size(); i++) {
                            if (geometries.get(i) instanceof KmlPolygon) {
                                polygons.add((KmlPolygon) geometries.get(i));
                            }
                        }
                    }
                } catch (Exception ignored) {

                }
            }
        }
        // Unlike accessContainers, a container with children contributes both its own placemarks
        // and those of its children.
        if (kmlContainer.hasContainers()) {
            polygons.addAll(getPolygons(kmlContainer.getContainers()));
        }
        return polygons;
    }

    /**
     * Checks to see if a location is inside a list of polygons
     *
     * @param polygons list of KML polygons
     * @param target   place to determine
     * @return true if the location lies in any polygon of the list provided
     */
    public static boolean liesOnPolygon(List<KmlPolygon> polygons, LatLng target) {
        // Null inputs and an empty list both give false. The loop stops at the first polygon that
        // contains the point.
        if (polygons == null || target == null) {
            return false;
        }
        for (KmlPolygon polygon : polygons) {
            if (liesOnPolygon(polygon, target))
                return true;
        }
        return false;
    }

    /**
     * Checks to see if a location is inside a polygon
     *
     * @param polygon polygon object
     * @param target  place to determine
     * @return true if the polygon contains the target location
     */
    public static boolean liesOnPolygon(KmlPolygon polygon, LatLng target) {
        if (polygon == null || target == null) {
            return false;
        }
        // Passing true makes the library treat edges as geodesic segments rather than straight
        // lines on the map projection. Holes are only examined once the point is inside the outer
        // ring.
        if (PolyUtil.containsLocation(target, polygon.getOuterBoundaryCoordinates(), true)) {
            ArrayList<ArrayList<LatLng>> innerBoundaries = polygon.getInnerBoundaryCoordinates();
            // A point inside any one inner ring is outside the polygon, whatever the other rings
            // say.
            if (innerBoundaries != null) {
                boolean insideInnerBoundaries = false;
                for (ArrayList<LatLng> innerBoundary : innerBoundaries) {
                    if (PolyUtil.containsLocation(target, innerBoundary, true)) {
                        insideInnerBoundaries = true;
                        break;
                    }
                }
                // inside a hole of the polygon; not inside the polygon
                if (insideInnerBoundaries) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Save KML file
     */
    public static void saveKml(File folder, byte[] bytes, String fileName) {
        // The folder is created with all missing parents. The file is written only when no file of
        // that name exists yet, so an existing KML is kept and the new bytes are dropped; delete
        // the file first to refresh it. Write errors are logged, not thrown.
        if (!folder.exists()) {
            if (folder.mkdirs()) {
                printMessage("Dir Created.");
            }
        }
        File destination = new File(folder, fileName);
        if (!destination.exists()) {
            try {
                FileOutputStream fos = new FileOutputStream(destination);
                fos.write(bytes);
                fos.close();
            } catch (final IOException e) {
                printMessage(e);
            }
        }

    }


    /**
     * Accepts either a package name or a Play Store details link, from which the "id" query
     * parameter is taken. The app is launched only when it is installed and exposes a launch
     * intent; otherwise nothing happens. Any exception, including a NullPointerException from a
     * null argument, is logged.
     */
    public static void openApp(Activity mContext, String packageName) {
        try {
            if (packageName.startsWith("https://play.google.com/store/apps/details")) {
                Uri uri = Uri.parse(packageName);
                packageName = uri.getQueryParameter("id");
            }
            if (packageName != null && appInstalledOrNot(mContext, packageName)) {
                Intent project = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
                if (project != null) {
                    mContext.startActivity(project);
                }
            }
        } catch (Exception ex) {
            Print.log(ex);
        }
    }


    /**
     * Function to get the Color.
     *
     * @param mycolor Passed as String.
     * @param flag    Passed as integer.
     * @return integer return the color.
     */
    public static int getParseColor(String mycolor, int flag) {
        // Parses a comma-separated decimal "r,g,b" or "a,r,g,b" string, then derives a color
        // according to flag. Flag 0 returns the parsed color, or white when the part count is not
        // 3 or 4 or parsing fails. Flags 1 to 3 drop alpha. Any other flag returns white.
        int r = 0, g = 0, b = 0;
        int returnColor = Color.WHITE;
        // Parts are not trimmed, and Integer.parseInt rejects a leading space. So "10, 20, 30"
        // fails at the second part with r already set to 10, and g and b stay 0 for the derived
        // flags.
        String[] colorArray = mycolor.split(",");

        if (colorArray.length == 3) {
            try {
                r = Integer.parseInt(colorArray[0]);
                g = Integer.parseInt(colorArray[1]);
                b = Integer.parseInt(colorArray[2]);

                if (flag == 0) {
                    returnColor = Color.rgb(r, g, b);
                }
            } catch (Exception ex) {
                Print.log(ex);
            }
        } else if (colorArray.length == 4) {
            try {
                int a = Integer.parseInt(colorArray[0]);
                r = Integer.parseInt(colorArray[1]);
                g = Integer.parseInt(colorArray[2]);
                b = Integer.parseInt(colorArray[3]);
                if (flag == 0) {
                    returnColor = Color.argb(a, r, g, b);
                }
            } catch (Exception ex) {
                Print.log(ex);
            }
        }
        // Flag 1 halves each channel with integer division: "200,100,51" gives rgb(100,50,25).
        if (flag == 1) {
            returnColor = Color.rgb(r / 2, g / 2, b / 2);
        }

        // Flag 2 subtracts 15 per channel and clamps below at 0: "10,100,200" gives rgb(0,85,185).
        if (flag == 2) {
            int red = r - 15;
            red = red >= 256 ? 255 : (red < 0 ? 0 : red);
            int green = g - 15;
            green = green >= 256 ? 255 : (green < 0 ? 0 : green);
            int blue = b - 15;
            blue = blue >= 256 ? 255 : (blue >= 0 ? blue : 0);
            b = blue;
            g = green;
            r = red;

            returnColor = Color.rgb(red, green, blue);
        }

        // Flag 3 swaps any channel set that is 250 or more in every channel for a fixed light
        // tint. For example, "255,255,255" becomes rgb(239,242,248), while other colors pass
        // through as rgb.
        if (flag == 3) {
            if (r >= 250 && g >= 250 && b >= 250) {
                r = 239;
                g = 242;
                b = 248;
            }
            returnColor = Color.rgb(r, g, b);
        }

        return returnColor;
    }

    /**
     * Returns a boxed Double that is 0 for unparseable text such as "abc". A null value is not
     * caught, because Double.parseDouble throws NullPointerException for it rather than
     * NumberFormatException.
     */
    public static Double getDouble(String value) {
        double latitude = 0;
        try {
            latitude = Double.parseDouble(value);
        } catch (NumberFormatException e) {
        }
        return latitude;
    }

    /**
     * Returns 0 for text that is not a whole number, such as "1.5" or "". Long.parseLong reports
     * null as a NumberFormatException, so null also gives 0.
     */
    public static long getLong(String value) {
        long latitude = 0;
        try {
            latitude = Long.parseLong(value);
        } catch (NumberFormatException e) {
        }
        return latitude;
    }


    /**
     * Copies the current static parent id and name into a new Bundle. The values are read at call
     * time, so they reflect whichever screen last set them.
     */
    public static Bundle getCommonBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(id_key, parent_id);
        bundle.putString(name_key, parent_name);
        return bundle;
    }

    /**
     * Returns the link script unless city info is loaded and either its list is empty or its first
     * entry has hyperlinks disabled; in those cases it returns "". When cityInfo is still null,
     * the script is included.
     */
    public static String addScriptTag() {
        String toreturn = "";
        if (null != MainActivity.cityInfo) {
            if (MainActivity.cityInfo.size() > 0 &&
                    (MainActivity.cityInfo.get(0).isEnableHyperLink())) {

            } else {
                return toreturn;
            }
        }
        toreturn = "<script type=\"text/javascript\"> " +
                "try { function urlifywithwww(text) { var exp = /((href|src)=[\"']|)(\\b(((http?|https?|ftp?|file?):\\/\\/))[-A-Z0-9+&@#\\/%?=~_|!:,.;]*[-A-Z0-9+&@#\\/%=~_|])/ig; return text.replace(exp, function () { " +
                "return arguments[1] ? arguments[0] : \"<a href=\\\"\" + arguments[3] + \"\\\">\" + arguments[3] + \"</a>\" }); }" +
                " function urlifywithoutwww(text) { var exp = /((href|src)=[\"']|)(\\b(((http?|https?|ftp?|file?):\\/\\/)|www)[-A-Z0-9+&@#\\/%?=~_|!:,.;]*[-A-Z0-9+&@#\\/%=~_|])/ig; return text.replace(exp, function () { " +
                "if(arguments[1]){ return arguments[0]; }" +
                "else if(arguments[5] != undefined && arguments[5] == \"http://\" || arguments[5] == \"https://\"){ " +
                "return \"<a href=\\\"\" + arguments[3] + \"\\\">\" + arguments[3] + \"</a>\" }else{ return \"<a href=\\\"http://\" + arguments[3] + \"\\\">\" + arguments[3] + \"</a>\"; } }); }" +
                " function mobilefy(text) { var urlRegex = /^((\\+[1-9]{1,4}[ \\-]*)|(\\([0-9]{2,3}\\)[ \\-]*)|([0-9]{2,4})[ \\-]*)*?[0-9]{3,4}?[ \\-]*[0-9]{3,4}?$/; return text.replace(urlRegex, function (url) { return '<a href=\"tel:' + url + '\">' + url + '</a>'; }) }" +
                " function removeDivID() { var divs = document.getElementsByTagName('div'); for(i=0;i<divs.length;i++) { if(i!=0){ div = divs[i]; div.removeAttribute(\"id\"); } } }" +
                " removeDivID(); var orignal_text = document.getElementById(\"test\").innerHTML; var replace_html = urlifywithwww(orignal_text); var replace_html = urlifywithoutwww(replace_html); " +
                "  document.getElementById(\"test\").innerHTML = replace_html; } catch (e) { alert(e.message); } </script>";
        return toreturn;
    }

    /**
     * Wraps content in a full HTML page. The wrapper div's id "test" is what addScriptTag's script
     * reads, and because that div precedes the content it is the first div, so it keeps its id
     * while any ids inside the content are removed. A null colorCode throws a
     * NullPointerException.
     */
    public static String getHtmlData(String data, boolean resizeText, boolean addLineBreakAfterImage, String colorCode) {
        String head;
        // Escaped markup is decoded once through Html.fromHtml(...).toString(), so "&lt;b&gt;"
        // becomes a real "<b>" tag. Any real tags already present in the same data are dropped as
        // plain text by that call.
        if (data.contains("&lt;") && data.contains("&gt;")) {
            data = Html.fromHtml(data).toString();
        }

        // All matching max-width rules apply and the last one wins. At 480px wide all three match,
        // giving 25px; at 700px the 1280 and 720 rules match, giving 35px; above 1280px none
        // apply.
        if (resizeText) {
            head = "<head><style type=\"text/css\">"
                    + "@media (max-width: 1280px) { html {font-size: 40px} }"
                    + " @media (max-width: 720px) {" + "html {" + "font-size: 35px } }"
                    + " @media (max-width: 480px) { html { font-size: 25px} } ";
        } else {
            head = "<head><style type=\"text/css\">";
        }

        String filename = "OpenSans-Regular.ttf";

        // "-1" means no text color, so the body only gets the font. Any other value is inserted
        // verbatim as the CSS color, for example "#333333".
        if (colorCode.equalsIgnoreCase("-1")) {
            head = head
                    + "@font-face {" + "font-family: 'gotham';"
                    + "src: url('file:///android_asset/fonts/" + filename + "');"
                    + "}" + "body {" + "font-family: 'gotham';}"
                    + "</style></head>";
        } else {
            head = head
                    + "@font-face {" + "font-family: 'gotham';"
                    + "src: url('file:///android_asset/fonts/" + filename + "');"
                    + "}" + "body {" + "font-family: 'gotham';"
                    + "color:" + colorCode + "" + "}" + "</style></head>";
        }
        // The flag only centers the wrapper div's text; no line break is inserted.
        if (addLineBreakAfterImage) {
            return "<html lang=\"en\">" + head + "<body style='margin: 0; padding: 0'> <div id='test' style='text-align:center'>" + data + "</div>" + addScriptTag() + "</body></html>";
        } else {
            return "<html lang=\"en\">" + head
                    + "<body style='margin: 0; padding: 0'> <div id='test'>" + data + "</div>" + addScriptTag() + "</body></html>";
        }
    }

    /**
     * Maps the response name to codes 0 to 3 in the shared static navigationType, matching
     * case-insensitively. An unknown name leaves the previous value unchanged, and null throws a
     * NullPointerException.
     */
    public static void setWebNavigationType(String typeOnResponse) {
        if (typeOnResponse.toLowerCase().equalsIgnoreCase(NavigationType.NONE.toString().toLowerCase())) {
            navigationType = 0;
        } else if (typeOnResponse.toLowerCase().equalsIgnoreCase(NavigationType.COMPLETE.toString().toLowerCase())) {
            navigationType = 1;
        } else if (typeOnResponse.toLowerCase().equalsIgnoreCase(NavigationType.REFRESH.toString().toLowerCase())) {
            navigationType = 2;
        } else if (typeOnResponse.toLowerCase().equalsIgnoreCase(NavigationType.FULL_SCREEN.toString().toLowerCase())) {
            navigationType = 3;
        }
    }

    /**
     * Tries a direct view intent first. If nothing on the device can handle the URL, it retries
     * once with the same address wrapped in the Google Docs viewer; if that also has no handler,
     * nothing is shown. Exceptions are logged.
     */
    public static void openWebURL(Context context, String inURL, boolean allowExternal) {
        try {
            inURL = inURL.trim();
            if (!inURL.startsWith("http://") && !inURL.startsWith("https://") && allowExternal)
                inURL = "http://" + inURL;

            Uri uri = Uri.parse(inURL);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // resolveActivity returns null when no installed activity accepts the intent, which
            // selects the viewer fallback below.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                String url = "https://docs.google.com/viewer?url=" + inURL;
                intent.setData(Uri.parse(url));
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            }
        } catch (Exception ex) {
            printMessage(ex);
        }
    }

    /**
     * Uses the view's application window token, so the view need not hold focus. Any exception is
     * swallowed.
     */
    public static void hideKeyboard(Context context, View v) {
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Does nothing when no view in the activity has focus, since there is then no window token to
     * pass.
     */
    public static void hideKeyboard(Activity context) {
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && context.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Make a Phone Call.
     *
     * @param activity    from which it is called.
     * @param phoneNumber Passed as String.
     */
    public static void callPerson(Context activity, String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed. NEW_TASK lets a non-activity context start it. Failures
        // are ignored.
        try {
            String uri = "tel:" + phoneNumber;
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception ex) {
        }
    }


    /**
     * Function to call Intent for Directions in Google_Maps.
     *
     * @param context_ from which it is called.
     */
    private static void showDirection(Context context_, LatLng latLng, String destinationName, String address) {
        // Refreshes the location first unless the application's isShown_busi flag is set.
        // Coordinates take priority over the address, and if both are null nothing is launched.
        if (context_ != null) {
            if (!UILApplication.application.isShown_busi) {
                UILApplication.updateLocation(false, context_);
            }
            Uri uri = null;
            try {
                // The destination name is appended in parentheses as a label. For 40.1,-75.2 named
                // "City Hall" this gives geo:0,0?q=40.1,-75.2(City Hall).
                if (latLng != null) {
                    uri = Uri.parse("geo:0,0?q=" + latLng.latitude + ","
                            + latLng.longitude
                            + "(" + destinationName + ")");
                } else if (address != null) {
                    uri = Uri.parse("geo:0,0?q=" + address
                            + "(" + destinationName + ")");
                }
                if (uri != null) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            uri);
                    // Pinning the package means startActivity throws when the Google Maps app is
                    // missing, which sends control to the web fallback in the catch block.
                    intent.setPackage("com.google.android.apps.maps");
                    context_.startActivity(intent);
                }
            } catch (Exception ex) {
                // The fallback opens maps.google.com in any browser, using daddr for coordinates
                // and q for an address. It runs outside any try, so a failure here reaches the
                // caller.
                if (latLng != null) {
                    context_.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?daddr=" +
                                    latLng.latitude + "," +
                                    latLng.longitude)));
                } else {
                    context_.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?q=" + address)));
                }
            }
        }
    }

    /**
     * Coordinate overload: passes no address, so only the latLng branch can run.
     */
    public static void showDirection(Context context_, LatLng latLng, String destinationName) {
        showDirection(context_, latLng, destinationName, null);
    }

    /**
     * Address overload: passes no coordinates, so the address becomes the geo query.
     */
    public static void showDirection(Context context_, String address, String destinationName) {
        showDirection(context_, null, destinationName, address);
    }

    /**
     * SENDTO with a mailto URI limits the chooser to mail apps, and Uri.fromParts encodes the
     * address. NEW_TASK allows a non-activity context.
     */
    public static void sendMailTo(Context activity, String email) {

        Intent emailIntent = new Intent(
                Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", email, null));

        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(emailIntent, ""));
    }

    public enum MediaCallingType {
        SINGLE_IMAGE, MULTIPLE_IMAGE, TAKE_PHOTO
    }

    public static void openWebViewFragment(Context context_, String URL, String title, String htmlResourceData) {
        String urlTemp = URL.trim();
        if (!urlTemp.startsWith("http://") && !urlTemp.startsWith("https://"))
            urlTemp = "http://" + urlTemp;

        Constants.isImageGallery_Called = true;
        Intent in = new Intent(context_, Fragment_WebView.class);
        in.putExtra("param_URL", urlTemp);
        in.putExtra("TITLE", title);
        if (htmlResourceData != null) {
            in.putExtra("param_DATA", htmlResourceData);
            in.putExtra("allowcustombar", -1);
        }
        context_.startActivity(in);
    }


    /**
     * Uses the fragment's host activity, so the fragment must be attached; a detached fragment
     * gives a null context and the intent cannot be built.
     */
    public static void openBrowser(Fragment context_, String URL, String Name) {
        Constants.isImageGallery_Called = true;
        openWebViewFragment(context_.getActivity(), URL, Name, null);
    }

    /**
     * Sets isWebActivity_Called as well as the gallery flag that openWebViewFragment sets.
     */
    public static void openBrowser_Act(Activity context_, String URL, String Name, String htmlResourceData) {
        Constants.isWebActivity_Called = true;
        openWebViewFragment(context_, URL, Name, htmlResourceData);
    }


    public static WebViewFragment openBrowserFromMenuItem(String URL, String Name, String htmlResourceData) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        String urlTemp = URL.trim();
        if (!urlTemp.equalsIgnoreCase("") &&
                !urlTemp.startsWith("http://") &&
                !urlTemp.startsWith("https://"))
            urlTemp = "http://" + urlTemp;
        bundle.putString("param_URL", urlTemp);
        bundle.putString("param_DATA", htmlResourceData);
        bundle.putString("TITLE", Name);
        bundle.putInt("allowcustombar", -1);
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }


    /**
     * Shares plain text through a chooser titled "Share". NEW_TASK allows calls from non-activity
     * contexts.
     */
    public static void shareIntent(Context activity, String shareBody) {
        Intent sharingIntent = new Intent(
                android.content.Intent.ACTION_SEND);

        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        activity.startActivity(Intent.createChooser(
                sharingIntent, "Share"));

    }

    /**
     * Accepts a package name or a Play Store link in the same way as openApp. getPackageInfo
     * throws for a missing package, and that is caught as "not installed". Null input gives false.
     */
    public static boolean appInstalledOrNot(Context activity, String uri) {
        if (uri != null && uri.startsWith("https://play.google.com/store/apps/details")) {
            Uri uri1 = Uri.parse(uri);
            uri = uri1.getQueryParameter("id");
        }
        boolean app_installed = false;
        try {
            PackageManager pm = activity.getPackageManager();
            if (uri != null) {
                pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
                app_installed = true;
            }
        } catch (Exception ignored) {
        }
        return app_installed;
    }


    /**
     * Shows the progress dialog first, so every path below dismisses it. With an icon URL, Glide
     * loads the image asynchronously. On success it is shared as a local JPEG; on any failure the
     * remote URL string is shared as the stream instead. An empty URL shares text only. mIconUrl
     * must not be null.
     */
    public static void setShare(final Activity mContext,
                                final String message, final String mIconUrl) {

        MainActivity.showProgressDialog();

        if (!mIconUrl.equalsIgnoreCase("")) {
            Glide.with(mContext)
                    .load(mIconUrl)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            try {
                                Bitmap icon = null;
                                if (resource != null) {
                                    // A drawable that is not a BitmapDrawable, such as an animated
                                    // GIF, throws ClassCastException here. The outer catch handles
                                    // it by sharing the URL instead.
                                    icon = ((BitmapDrawable) resource).getBitmap();
                                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                    // JPEG has no alpha channel, so transparent areas of the icon
                                    // do not survive.
                                    icon.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                                    File f = new File(Environment.getExternalStorageDirectory()
                                            + File.separator + "mycity_share_img.jpg");

                                    try {
                                        // createNewFile returns false when the file already
                                        // exists. The stream below overwrites it regardless, so
                                        // each share replaces the previous image under the same
                                        // fixed name.
                                        boolean isNew = f.createNewFile();
                                        if (isNew) {
                                            printMessage("Create A New File");
                                        }
                                        FileOutputStream fo = new FileOutputStream(f);
                                        fo.write(bytes.toByteArray());

                                        sharing(mContext,
                                                message,
                                                "file://"
                                                        + Environment.getExternalStorageDirectory()
                                                        + File.separator + "mycity_share_img.jpg");

                                    } catch (IOException ignored) {
                                        sharing(mContext, message, mIconUrl);
                                    }
                                } else {
                                    sharing(mContext, message, mIconUrl);
                                }
                                MainActivity.dismissProgressDialog();
                            } catch (Exception ex) {
                                MainActivity.dismissProgressDialog();
                                sharing(mContext, message, mIconUrl);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            MainActivity.dismissProgressDialog();
                            sharing(mContext, message, mIconUrl);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        } else {
            MainActivity.dismissProgressDialog();
            sharing(mContext, message, "");
        }

    }

    private static void sharing(Activity mContext, String message, String mIconUrl) {
        Intent sharingIntent = new Intent(
                android.content.Intent.ACTION_SEND);

        if (!mIconUrl.equalsIgnoreCase("")) {
            sharingIntent.setType("image/*");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(mIconUrl));
        } else {
            sharingIntent.setType("text/*");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
        }
        mContext.startActivity(Intent.createChooser(sharingIntent, "Share Via"));
    }


    /**
     * Create a shortcut for activities.
     *
     * @param mContext     from which it is called.
     * @param parentId     Passed as String.
     * @param parentName   Passed as String.
     * @param subCategory  Passed as String.
     * @param destinID     Passed as String.
     * @param menu_item    Passed as String.
     * @param iconUrl      Passed as String.
     * @param menuHeader   Passed as String.
     * @param categoryType Passed as String.
     */
    public static void createShortcut(Context mContext, String parentId,
                                      String parentName, String subCategory,
                                      String destinID, String menu_item,
                                      String iconUrl,
                                      String menuHeader, String categoryType) {
        // Builds a favourite menu row, then checks for a duplicate before anything is saved. The
        // row is written to the database and preferences and added to the drawer through
        // MainActivity.instance, which must be non-null. clearApplicationData sets it to null.
        // Toasts are suppressed for the "MY REPORT" header.
        Menus temp = new Menus();
        temp.setmenu_item_id(destinID);
        temp.setmenu_item_name(menu_item);
        temp.setmenu_item_icon(iconUrl);
        temp.setmenu_item_type(parentName);
        temp.setmenu_item_subtype(categoryType);
        temp.setmenu_item_detail_id(destinID);
        temp.setmenu_item_parent_id(parentId);
        temp.setMenu_item_category_id(subCategory);
        temp.setmenu_item_details("some text");
        // The new item copies the last menu's sort order, or "100" when the list is null or empty.
        // If the last entry has order "35", the shortcut sorts alongside it.
        String sortOrder = (all_MenuS != null && all_MenuS.size() > 0) ?
                all_MenuS.get(all_MenuS.size() - 1).getmenu_item_sort_order() : "100";
        temp.setmenu_item_sort_order(sortOrder);
        temp.setMenu_item_displayOnMenu("yes");
        temp.setMenu_item_displayOnDashboard("no");
        temp.setMenu_HeaderName(menuHeader);

        // A duplicate is any existing item whose menu id equals destinID; the method returns
        // before saving, so a repeat tap changes nothing.
        for (int i = 0, size = all_MenuS != null ? all_MenuS.size() : 0; i < size; i++) {
            if (all_MenuS.get(i).getmenu_item_id().equals(destinID)) {
                if (!menuHeader.equals("MY REPORT")) {
                    Functions.showToast(mContext, "Already added to favorites");
                }
                return;
            }
        }
        // The database write, preference write and drawer update run in this order with no
        // rollback. A failure part-way leaves the earlier steps done.
        DBParser menuparser = new DBParser(
                UILApplication.application.getDbHelper().getWritableDatabase());
        menuparser.saveMenu(temp);
        AppPreference.getInstance(mContext).saveShortcutInstance(temp);
        MainActivity.instance.addDrawerMenu(temp);
        if (!menuHeader.equals("MY REPORT"))
            Functions.showToast(mContext, "Added to favorites");
    }


    /**
     * Shows a long toast.
     */
    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    /**
     * Cancels the previous toast first, so rapid messages replace each other instead of queuing. A
     * null or blank message only cancels. Errors, such as calling from a thread without a looper,
     * are logged.
     */
    public static void showToast(Context context, String message, int howlong) {
        try {
            if (toast != null) {
                toast.cancel();
            }
            if (message != null && message.trim().length() > 0) {
                printMessage("ShowToast", message);
                toast = Toast.makeText(context, message, howlong);
                toast.show();
            }
        } catch (Exception ex) {
            Print.log(ex);
        }
    }

    /**
     * The last toast shown, shared by every caller so the next showToast can cancel it.
     */
    private static Toast toast;

    /**
     * The null listener means the single button only dismisses the dialog. A non-activity context
     * cannot show it, and that exception is swallowed.
     */
    public static void showSimpleDialog(Context context, String title, String msg, String btn_text) {
        try {
            AlertDialog.Builder simpleDialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(btn_text, null);
            simpleDialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Always uses US formatting, so 1234.5 gives "$1,234.50" whatever the device locale.
     */
    public static String formatAsCurrency(double value) {
        String fmtAmount = "";
        NumberFormat fmtCurrency = NumberFormat.getCurrencyInstance(Locale.US);
        fmtAmount = fmtCurrency.format(value);
        return fmtAmount;
    }

    /**
     * Opens the calendar's insert screen with the fields filled in. Nothing is stored until the
     * user saves, so no calendar permission is needed. RRULE is added only when non-empty. After
     * launch the application's open-external-app flag is set. Failures are logged.
     */
    public static void addEventIntent(Context activity, long beginTime,
                                      long endTime, String title, String desc,
                                      String location, String email, String recurrenceRule) {
        try {
            Intent intent = new Intent(Intent.ACTION_INSERT)
                    .setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime)
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
                    .putExtra(CalendarContract.Events.TITLE, title)
                    .putExtra(CalendarContract.Events.DESCRIPTION, desc)
                    .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                    .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
                    .putExtra(Intent.EXTRA_EMAIL, email);
            if (!TextUtils.isEmpty(recurrenceRule)) {
                intent.putExtra(CalendarContract.Events.RRULE, recurrenceRule);
            }
            activity.startActivity(intent);
            if (UILApplication.application != null) {
                UILApplication.application.setIsOpenCameraGalleryApp(true);
            }
        } catch (Exception e) {
            Print.logMint("openCalender", "OpenCal", e);
        }
    }

    /**
     * Inserts directly through the calendar provider, in the device's default time zone, with an
     * alarm flag. It returns the new event id, or -1 when permission is missing, the insert yields
     * no URI, or anything throws, including a null frequencyOption on a recurring event.
     */
    public static long addEvent(Context ctx, long beginTime, long endTime,
                                String title, String desc, String location,
                                boolean isRecurring, FrequencyOption frequencyOption) {
        try {
            ContentResolver cr = ctx.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, beginTime);
            values.put(CalendarContract.Events.DTEND, endTime);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, desc);
            values.put(CalendarContract.Events.EVENT_LOCATION, location);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            values.put(CalendarContract.Events.CALENDAR_ID, getCalendarId(ctx));
            values.put(CalendarContract.Events.HAS_ALARM, 1);
            // For freq "weekly", days [Mon, Wed], weeks "4" and month dates [1, 15], the rule
            // becomes FREQ=WEEKLY;COUNT=4;WKST=SU;BYDAY=MO,WE;BYMONTHDAY=1,15.
            if (isRecurring) {
                String freq = "FREQ=" + frequencyOption.getRecurringFreq().toUpperCase();
                String day_of_week = "";
                String day_of_month = "";
                // Day names match case-insensitively on three-letter English forms, and
                // unrecognised names are skipped. The trailing comma is removed after the loop.
                if (frequencyOption.getDayOfWeek() != null && frequencyOption.getDayOfWeek().size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("WKST=SU;BYDAY=");
                    for (int i = 0; i < frequencyOption.getDayOfWeek().size(); i++) {
                        if (frequencyOption.getDayOfWeek().get(i).equalsIgnoreCase("Sun")) {
                            sb.append("SU,");
                        } else if (frequencyOption.getDayOfWeek().get(i).equalsIgnoreCase("Mon")) {
                            sb.append("MO,");
                        } else if (frequencyOption.getDayOfWeek().get(i).equalsIgnoreCase("Tue")) {
                            sb.append("TU,");
                        } else if (frequencyOption.getDayOfWeek().get(i).equalsIgnoreCase("Wed")) {
                            sb.append("WE,");
                        } else if (frequencyOption.getDayOfWeek().get(i).equalsIgnoreCase("Thu")) {
                            sb.append("TH,");
                        } else if (frequencyOption.getDayOfWeek().get(i).equalsIgnoreCase("Fri")) {
                            sb.append("FR,");
                        } else if (frequencyOption.getDayOfWeek().get(i).equalsIgnoreCase("Sat")) {
                            sb.append("SA,");
                        }
                    }
                    day_of_week = sb.toString();
                    if (day_of_week.endsWith(",")) {
                        day_of_week = day_of_week.substring(0, day_of_week.length() - 1);
                    }

                    // COUNT is added only inside this block, so it needs at least one day of the
                    // week; month dates alone never carry a count.
                    if (frequencyOption.getNumberOfWeeks() != null && frequencyOption.getNumberOfWeeks().length() > 0) {
                        day_of_week = "COUNT=" + frequencyOption.getNumberOfWeeks() + ";" + day_of_week;
                    }
                }
                // Month dates are joined unchanged, so their string forms must already be valid
                // day numbers.
                if (frequencyOption.getMonthDates() != null && frequencyOption.getMonthDates().size() > 0) {
                    day_of_month = "BYMONTHDAY=" + TextUtils.join(",", frequencyOption.getMonthDates());
                }
                if (day_of_week.trim().length() > 0) {
                    freq += ";" + day_of_week;
                }
                if (day_of_month.trim().length() > 0) {
                    freq += ";" + day_of_month;
                }

                values.put(CalendarContract.Events.RRULE, freq);
                printMessage("AddEvent", freq);
            }
            // Without WRITE_CALENDAR the insert is skipped silently and -1 is returned. No
            // permission prompt is shown from here.
            if (ActivityCompat.checkSelfPermission(ctx,
                    Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

                // get the event ID that is the last element in the Uri
                if (uri != null) {
                    return Long.parseLong(uri.getLastPathSegment());
                }
            }
        } catch (Exception e) {
            printMessage(e);
            printMessage("AddEvent", "Failed");
        }
        return -1;
    }

    /**
     * Needs READ_CALENDAR. Without it, or with no calendars, "-1" is returned and the lookup is
     * retried on the next call. The chosen calendar is the last row in the provider's default
     * order.
     */
    private static String getCalendarId(Context ctx) {
        // the id of the last calendar is cached after the first lookup
        if (calendarId.equalsIgnoreCase("-1")) {
            ContentResolver cr = ctx.getContentResolver();
            Uri uri = CalendarContract.Calendars.CONTENT_URI;
            if (ActivityCompat.checkSelfPermission(ctx,
                    Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                Cursor cur = cr.query(uri, null, null, null, null);
                if (cur.moveToLast()) {
                    String id = cur.getString(cur.getColumnIndex(CalendarContract.Calendars._ID));
                    calendarId = id;
                }
            }
        }
        return calendarId;
    }

    /**
     * The radius argument becomes the output's width and height, so 100 gives a 100x100 image with
     * a circle about 50 pixels in radius. Scaling uses no filtering. Null input gives null.
     * OutOfMemoryError is caught separately because it is an Error, not an Exception, and both
     * failures return the original bitmap unscaled.
     */
    public static Bitmap getCroppedBitmap(Bitmap bmp, int radius) {
        Bitmap sbmp;
        try {
            if (bmp != null) {
                // Scaling is skipped only when both sides already equal the requested size, so
                // non-square input is stretched to a square.
                if (bmp.getWidth() != radius || bmp.getHeight() != radius)
                    sbmp = Bitmap.createScaledBitmap(bmp, radius, radius, false);
                else
                    sbmp = bmp;
                Bitmap output = Bitmap.createBitmap(sbmp.getWidth(),
                        sbmp.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                Paint paint = new Paint();
                final Rect rect = new Rect(0, 0, sbmp.getWidth(), sbmp.getHeight());
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setDither(true);

                canvas.drawARGB(0, 0, 0, 0);
                // The paint color does not appear in the result. With SRC_IN, only the circle's
                // coverage decides where bitmap pixels are kept.
                paint.setColor(Color.parseColor("#BAB399"));
                canvas.drawCircle(sbmp.getWidth() / 2.0f + 0.7f,
                        sbmp.getHeight() / 2.0f + 0.7f,
                        sbmp.getWidth() / 2.0f + 0.1f, paint);

                // SRC_IN draws the source bitmap only where the destination, the circle, has
                // alpha. Pixels outside the circle stay transparent.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(sbmp, rect, rect, paint);
                return output;
            } else {
                return null;
            }
        } catch (java.lang.OutOfMemoryError ex) {
            printMessage("Functions", "getCroppedBitmap out of memory");
        } catch (Exception e) {
            printMessage("Functions", "getCroppedBitmap ", e);
        }
        return bmp;
    }

    /**
     * Clears saved report-form drafts from preferences and resets the static selection and
     * navigation state in Constants, CommonFragment and MainActivity to its starting values. After
     * this, MainActivity.instance is null until something assigns it again.
     */
    public static void clearApplicationData(Context context) {

        AppPreference.getInstance(context).removeLocationForm();

        // The bound is inclusive: with vehicalTotal 3, the vehicle slots 0 to 3 are removed, four
        // in all.
        for (int vCount = 0; vCount <= Constants.vehicalTotal; vCount++) {
            AppPreference.getInstance(context).removeVehicleForm(vCount);
        }
        AppPreference.getInstance(context).removeInspectionForm();

        AppPreference.getInstance(context).removeOffender();
        AppPreference.getInstance(context).removeVictim();
        AppPreference.getInstance(context).removeWitness();
        AppPreference.getInstance(context).removeCommander();
        AppPreference.getInstance(context).removeFormData();
        Constants.selCategory = -1;
        Constants.selSubcategory = -1;
        Constants.selCategory_id = "";
        Constants.selSubcategory_id = "";
        Constants.selSubcat_autoresponse_text = "";
        Constants.RAI_CategoryName = "";
        Constants.subCat_Name = "";
        Constants.Inspect_street = "";
        Constants.Inspect_cross = "";

        Constants.performOn_zero = true;
        Constants.goto_Location = false;
        Constants.goto_Inspection = false;
        Constants.goto_Vehicle = false;
        Constants.goto_Addnotes = false;
        Constants.goto_Offender = false;
        Constants.goto_Victim = false;
        Constants.goto_Witness = false;
        Constants.goto_CommendOfficer = false;
        Constants.goto_FormData = false;
        Constants.CATEGORY_TYPE = "";
        Constants.CATEGORY_TYPE_ID = "";
        Constants.ISSUE_CAT_ID = "";
        Constants.ISSUE_ACCESS = "";
        Constants.ENABLE_DUPLICATE_ISSUE = false;
        CommonFragment.selectedCategory = 0;
        CommonFragment.selectedSubCategory = 0;
        Constants.SubCat_Pos = 0;
        Constants.Cat_Pos = 0;
        MainActivity.menuSIndex = -1;
        // Code that reaches MainActivity.instance after this point, such as createShortcut, fails
        // until the instance is set again.
        MainActivity.instance = null;
        Constants.businessPager_Pos = 0;

    }

    /**
     * Deletes depth-first. It stops at the first child that cannot be removed and returns false,
     * leaving earlier children already deleted. A plain file skips the loop and is deleted
     * directly, and null gives false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteDir(new File(dir, child));
                    if (!success) {
                        return false;
                    }
                }
            }
        }

        // The directory is now empty so delete it
        return (dir != null) && dir.delete();
    }

    /**
     * Creates the directory with any missing parents. An existing directory makes mkdirs return
     * false, so nothing is logged. Null is ignored.
     */
    public static void createFile(File mediaFolder) {
        if (mediaFolder != null) {
            if (mediaFolder.mkdirs()) {
                printMessage("File Created.");
            }

        }

    }

    /**
     * Deletes the file if it exists and logs only on success. Missing files, null and security
     * errors pass silently.
     */
    public static void removeFile(File audioFile) {
        try {
            if (audioFile != null && audioFile.exists() && audioFile.delete()) {
                printMessage("File Removed.");
            }
        } catch (Exception e) {

        }

    }

    /**
     * Removes every ordinary space, not tabs or newlines, anywhere in the text: "12 Main St"
     * becomes "12MainSt". Null gives "".
     */
    public static String trim(String address) {
        return address != null ? address.replaceAll(" ", "") : "";
    }

    /**
     * Compares the full display height with the usable height that getMetrics reports, which
     * excludes system decorations. Real 2340 and usable 2214 give 126 pixels; equal heights give
     * 0.
     */
    public static int getSoftButtonHeight(WindowManager windowManager) {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int usableHeight = dm.heightPixels;
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        int realHeight = dm.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    /**
     * Coordinates use Java's double-to-string form, so (1.5, 2.0) becomes "origin=1.5,2.0". No API
     * key is appended here.
     */
    public static String getDirectionsUrl(LatLng origin, LatLng dest) {

        // Origin of route
        String str_origin = "origin=" + origin.latitude + ","
                + origin.longitude;

        // Destination of route
        String str_dest = "destination=" + dest.latitude + ","
                + dest.longitude;

        // Sensor parameter
        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = "https://maps.googleapis.com/maps/api/directions/" + output
                + "?" + parameters;

        // The URL is returned as built; it is not fetched here.
        return url;

    }

    /*
     * Clear device cache
     */
    public static void clearCache(final Context context) {
        // Deletion runs on a background AsyncTask so file I/O stays off the caller's thread. The
        // call returns at once and reports no result. Background errors are swallowed.
        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        File dir = context.getCacheDir();
                        if (null != dir && dir.exists()) {
                            String[] children = dir.list();
                            if (children != null) {
                                for (String child : children) {
                                    // Only top-level cache entries ending in ".zip" or starting
                                    // with "temp" are removed. The latter covers the temp*.jpg
                                    // copies made by createTemporalFile.
                                    if (child.endsWith(".zip") || child.startsWith("temp")) {
                                        deleteDir(new File(dir, child));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    return null;
                }
            }.execute();
        } catch (Exception ex) {
            Print.log(ex);
        }
    }


    /**
     * Checks only that the length is between 14 and 20 inclusive; the characters are not examined.
     * Null throws a NullPointerException.
     */
    public static boolean chkPhoneNumber(String phoneStr) {
        return (phoneStr.length() >= 14 && phoneStr.length() <= 20);
    }


    /**
     * Converts Location.distanceTo metres to miles and rounds to two decimals. 1609.344 m gives
     * 1.0, shown as "1.0 mi". The field is hidden when the result is 0. That happens when either
     * location is null, when the second has latitude or longitude exactly 0, or when the distance
     * rounds below 0.01 mile.
     */
    public static void getDistanceMile(TextView tvField, Location location1, Location location2) {
        double distanceInMiles = 0;

        if (location1 != null && location2 != null)
            if (location2.getLatitude() != 0 && location2.getLongitude() != 0)
                distanceInMiles = location1.distanceTo(location2);
        distanceInMiles = roundToDecimal(distanceInMiles * 0.000621371);

        if (distanceInMiles > 0) {
            tvField.setVisibility(View.VISIBLE);
            tvField.setText(distanceInMiles + " " + "mi");
        } else {
            tvField.setVisibility(View.GONE);
        }
    }

    /**
     * Same zero cases as getDistanceInMeter, but the miles are not rounded.
     */
    public static double getDistanceMile(Location location1, Location location2) {
        double distanceInMiles = getDistanceInMeter(location1, location2);
        distanceInMiles = (distanceInMiles * 0.000621371);
        return distanceInMiles;
    }

    /**
     * Returns metres, not miles. It gives 0 when either location is null or the second has a zero
     * latitude or longitude. The first location's coordinates are not checked.
     */
    public static double getDistanceInMeter(Location location1, Location location2) {
        double distanceInMiles = 0;

        if (location1 != null && location2 != null)
            if (location2.getLatitude() != 0 && location2.getLongitude() != 0)
                distanceInMiles = location1.distanceTo(location2);
        return distanceInMiles;
    }

    /**
     * US symbols keep '.' as the decimal separator, so parseDouble succeeds on any device locale.
     * DecimalFormat rounds half-even by default, so 0.125 gives 0.12 and 3.14159 gives 3.14.
     */
    public static double roundToDecimal(double d) {
        DecimalFormat twoDForm = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(twoDForm.format(d));
    }

    /**
     * Inflating with a null parent means the row root's layout attributes are not applied until it
     * is added to a parent. A null inflater gives null.
     */
    public static View getHoursItem(LayoutInflater inflater, String DayofWeek, String time) {
        if (inflater != null) {
            View itemView = inflater.inflate(R.layout.ho_operation_item, null);
            CustomTextView tvDayOfWeek = (CustomTextView) itemView.findViewById(R.id.hoo_title);
            CustomTextView tvTimings = (CustomTextView) itemView.findViewById(R.id.hoo_time);
            tvDayOfWeek.setText(DayofWeek);
            tvTimings.setText(time);
            return itemView;
        }
        return null;
    }


    /**
     * Fills the view with today's status, or the next opening. Each shortWEEK_DAYS position i is
     * passed to getTimingSlot, whose cases 0 to 6 read Sunday to Saturday. Today's slots are tried
     * first, then the first later day with hours, then the first earlier day. That last choice
     * wraps from late in the week to its start.
     */
    public static void todayTiming(Context context, Object obj, CustomTextView timming) {
        /*Formatting day of week*/
        String selectedDay = getDayLetter();

        boolean foundCurDay = false;
        String[] buffer_timing_slot = null;
        String[] timingSlot = null;
        String[] next_timing_slot = null;
        String selectedDayString = null;
        String temp = null;
        String dayCode = "";
        // Today's abbreviation is compared case-insensitively with the enum names. A day counts as
        // having hours when the first entry of its slot array is non-blank.
        for (int i = 0; i < Constants.shortWEEK_DAYS.values().length; i++) {
            if (selectedDay.equalsIgnoreCase(Constants.shortWEEK_DAYS.values()[i].toString())) {
                dayCode = Constants.shortWEEK_DAYS.values()[i].toString();
                timingSlot = getTimingSlot(i, obj);
                foundCurDay = true;
            } else if (foundCurDay) {
                // first following day that has opening hours
                String[] slot = getTimingSlot(i, obj);
                if (slot != null && slot[0].trim().length() > 0) {
                    temp = Constants.shortWEEK_DAYS.values()[i].toString();
                    next_timing_slot = slot;
                    break;
                }
            } else if (buffer_timing_slot == null) {
                // first earlier day of the week that has opening hours
                buffer_timing_slot = getTimingSlot(i, obj);
                selectedDayString = Constants.shortWEEK_DAYS.values()[i].toString();
                if (buffer_timing_slot != null && buffer_timing_slot[0].trim().length() == 0) {
                    buffer_timing_slot = null;
                    selectedDayString = null;
                }
            }

        }
        String getformattedDay = "";
        // Today's text comes back empty when every slot has already closed, because the non-future
        // formatter writes nothing for past slots. That empty text sends control to the fallback
        // below.
        if (timingSlot != null && timingSlot.length > 0) {
            if (hasTimeSlotData(timingSlot)) {
                String formattedDay = getTimeSlotData(timingSlot, false, null);
                Spannable spannable = formatOpenHoursText(context, formattedDay);
                timming.setText(spannable);
                getformattedDay = formattedDay;
            }

        }

        // The later day wins over the earlier day. Its code is then shown before the opening time,
        // for example "Closed - Opens TUE 09:00 AM".
        if (getformattedDay != null && getformattedDay.trim().length() == 0) {
            String[] timeSlot = null;
            if (next_timing_slot != null)
                timeSlot = next_timing_slot;
            else
                timeSlot = buffer_timing_slot;
            // Reference comparison. When both candidates are null it also matches, but that case
            // goes to the branch below that uses today's code instead.
            if (timeSlot == next_timing_slot)
                selectedDayString = temp;

            if (getformattedDay.trim().length() == 0 && timeSlot != null) {
                if (hasTimeSlotData(timeSlot)) {
                    String formattedDay = getTimeSlotData(timeSlot, true, selectedDayString);
                    Spannable spannable = formatOpenHoursText(context, formattedDay);
                    timming.setText(spannable);
                } else {
                    if (next_timing_slot == null && buffer_timing_slot == null) {
                        String formattedDay = getTimeSlotData(timingSlot, true, dayCode);
                        Spannable spannable = formatOpenHoursText(context, formattedDay);
                        timming.setText(spannable);
                    } else {
                        timming.setText("");
                    }

                }
            } else {
                // Only today has hours and they have passed, so today's first opening is shown
                // with today's code. On a schedule with a single day this reads "Closed - Opens
                // MON 09:00 AM".
                if (next_timing_slot == null && buffer_timing_slot == null) {
                    String formattedDay = getTimeSlotData(timingSlot, true, dayCode);
                    Spannable spannable = formatOpenHoursText(context, formattedDay);
                    timming.setText(spannable);
                } else
                    timming.setText("");
            }
        }
        timming.setVisibility(View.VISIBLE);
    }

    /**
     * Colours the status word. Text starting with "Open" gets the first five characters in green;
     * otherwise the first six ("Closed") are red. Empty text gets no span. Only strings from
     * getTimeSlotData reach here, and these are empty or begin with one of those words.
     */
    private static Spannable formatOpenHoursText(Context context, String openText) {
        Spannable text = new SpannableString(openText);
        if (openText.trim().length() > 0) {
            if (openText.startsWith("Open")) {
                text.setSpan(new ForegroundColorSpan(context.getColor(R.color.hours_green)),
                        0, 5,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                text.setSpan(new ForegroundColorSpan(context.getColor(R.color.hours_red)),
                        0, 6,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    /**
     * An empty array's index error is caught as "no data", as is a null array.
     */
    private static boolean hasTimeSlotData(String[] nextSelectedSlot) {
        try {
            return nextSelectedSlot != null && nextSelectedSlot[0].trim().length() > 0;
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * Each slot has the form "hh:mm aa to hh:mm aa" or uses "-". Its times are copied onto today's
     * date. In today mode (futureTiming false) a time inside [open, close) gives "Open - Close
     * <close>", and a time before opening gives "Closed - Opens <open>". Slots are read in order,
     * and a later match replaces an earlier text. In future mode curDay is placed before the
     * opening time.
     */
    private static String getTimeSlotData(String[] timingSlot,
                                          boolean futureTiming,
                                          String curDay) {
        String formatted = "";
        if (timingSlot == null) return formatted;

        Calendar currDate = Calendar.getInstance();
        Calendar date_ = Calendar.getInstance();
        Calendar date_1 = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
        Calendar selectedDate = null;
        Calendar date = null;
        for (String aTimingSlot : timingSlot) {
            try {
                printMessage("getTimeSlotData()",
                        " " + aTimingSlot.trim());
                // "to" becomes "-" before splitting, so "09:00 AM to 05:00 PM" yields "09:00 AM"
                // and "05:00 PM". A slot with no separator throws an index error, which is logged
                // and skipped.
                String[] aResponseDate12Hour = aTimingSlot.trim().replace("to", "-").split("-");
                String fromTime = aResponseDate12Hour[0].trim();
                String toTime = aResponseDate12Hour[1].trim();
                date = Calendar.getInstance();
                Date parsedDate = dateFormat.parse(fromTime);
                if (parsedDate != null) {
                    date.setTime(parsedDate);
                }
                // Only hour, minute, AM/PM and milliseconds are set. Seconds keep the current
                // value, so the boundaries are exact to the minute.
                date_.set(Calendar.HOUR, date.get(Calendar.HOUR));
                date_.set(Calendar.MINUTE, date.get(Calendar.MINUTE));
                date_.set(Calendar.MILLISECOND, 0);
                date_.set(Calendar.AM_PM, date.get(Calendar.AM_PM));

                parsedDate = dateFormat.parse(toTime);
                if (parsedDate != null) {
                    date.setTime(parsedDate);
                }
                date_1.set(Calendar.HOUR, date.get(Calendar.HOUR));
                date_1.set(Calendar.MINUTE, date.get(Calendar.MINUTE));
                date_1.set(Calendar.MILLISECOND, 0);
                date_1.set(Calendar.AM_PM, date.get(Calendar.AM_PM));
                // The closing bound is exclusive: at exactly the closing time the slot counts as
                // closed.
                if (currDate.getTimeInMillis() >= date_.getTimeInMillis()
                        && currDate.getTimeInMillis() < date_1.getTimeInMillis()
                        && currDate.get(Calendar.DATE) == date_.get(Calendar.DATE)
                        && !futureTiming) {
                    formatted = "Open" + " - "
                            + "Close" + " " + aResponseDate12Hour[1].trim();
                } else if (currDate.getTimeInMillis() < date_.getTimeInMillis()
                        && currDate.get(Calendar.DATE) == date_.get(Calendar.DATE)
                        && !futureTiming) {
                    formatted = "Closed" + " - "
                            + "Opens" + " " + aResponseDate12Hour[0].trim();
                } else if (selectedDate == null || selectedDate.before(date_)) {
                    if (futureTiming) {
                        selectedDate = date_;
                        formatted = "Closed" + " - "
                                + "Opens" + " " + curDay + " " + aResponseDate12Hour[0].trim();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        return formatted;
    }

    /**
     * Reads the Sunday-to-Saturday getter for positions 0 to 6 on Business or Places. The value is
     * trimmed and split on a literal "||", so "09:00 AM to 12:00 PM||01:00 PM to 05:00 PM" yields
     * two slots. Other object types, other positions and a null getter give null.
     */
    private static String[] getTimingSlot(int position, Object obj) {
        String[] timingSlot = null;
        switch (position) {
            case 0:
                try {
                    if (obj instanceof Business)
                        timingSlot = ((Business) obj)
                                .getBusiness_hours_sun().trim().split("\\|\\|");
                    else if (obj instanceof Places)
                        timingSlot = ((Places) obj)
                                .getPlaceOpenHoursSun().trim().split("\\|\\|");
                } catch (Exception ex) {
                }
                break;
            case 1:
                try {
                    if (obj instanceof Business)
                        timingSlot = ((Business) obj)
                                .getBusiness_hours_mon().trim().split("\\|\\|");
                    else if (obj instanceof Places)
                        timingSlot = ((Places) obj)
                                .getPlaceOpenHoursMon().trim().split("\\|\\|");
                } catch (Exception ex) {
                }
                break;
            case 2:
                try {
                    if (obj instanceof Business)
                        timingSlot = ((Business) obj)
                                .getBusiness_hours_tue().trim().split("\\|\\|");
                    else if (obj instanceof Places)
                        timingSlot = ((Places) obj)
                                .getPlaceOpenHoursTue().trim().split("\\|\\|");
                } catch (Exception ex) {
                }
                break;
            case 3:
                try {
                    if (obj instanceof Business)
                        timingSlot = ((Business) obj)
                                .getBusiness_hours_wed().trim().split("\\|\\|");
                    else if (obj instanceof Places)
                        timingSlot = ((Places) obj)
                                .getPlaceOpenHoursWed().trim().split("\\|\\|");
                } catch (Exception ex) {
                }
                break;
            case 4:
                try {
                    if (obj instanceof Business)
                        timingSlot = ((Business) obj)
                                .getBusiness_hours_thu().trim().split("\\|\\|");
                    else if (obj instanceof Places)
                        timingSlot = ((Places) obj)
                                .getPlaceOpenHoursThu().trim().split("\\|\\|");
                } catch (Exception ex) {
                }
                break;
            case 5:
                try {
                    if (obj instanceof Business)
                        timingSlot = ((Business) obj)
                                .getBusiness_hours_fri().trim().split("\\|\\|");
                    else if (obj instanceof Places)
                        timingSlot = ((Places) obj)
                                .getPlaceOpenHoursFri().trim().split("\\|\\|");
                } catch (Exception ex) {
                }
                break;
            case 6:
                try {
                    if (obj instanceof Business)
                        timingSlot = ((Business) obj)
                                .getBusiness_hours_sat().trim().split("\\|\\|");
                    else if (obj instanceof Places)
                        timingSlot = ((Places) obj)
                                .getPlaceOpenHoursSat().trim().split("\\|\\|");
                } catch (Exception ex) {
                }
                break;
        }
        return timingSlot;
    }

    /**
     * Returns the upper-cased three-letter day name in the device's default locale, for example
     * "TUE" for English.
     */
    private static String getDayLetter() {
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("EEE");
        Date currDate = new Date();
        String selectedDay = dateFormat1.format(currDate);
        selectedDay = selectedDay.toUpperCase();
        return selectedDay;
    }


    public static boolean validateEmail(final String email) {

        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();

    }

    /**
     * As a compile-time constant string, it is available to validateEmail even though it is
     * declared below it.
     */
    private static final String EMAIL_PATTERN =
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    /**
     * Whole-string matches are tried in order. Separated forms such as "555.123.4567",
     * "555-123-4567 x123" and "(555)-123-4567" are accepted, as is an optional "+" followed by 10
     * to 13 digits. A bare nine-digit run such as "123456789" matches none of them. Null throws a
     * NullPointerException.
     */
    public static boolean validatePhoneNumber(final String phone) {

        // plain digit runs of 10, 8, 6 or 7 digits
        if (phone.matches("\\d{10}")) return true;
        else if (phone.matches("\\d{8}")) return true;
        else if (phone.matches("\\d{6}")) return true;
        else if (phone.matches("\\d{7}")) return true;

        else if (phone.matches("\\d{3}[-\\.\\s]\\d{3}[-\\.\\s]\\d{4}")) return true;
            // with an extension of 3 to 5 digits
        else if (phone.matches("\\d{3}-\\d{3}-\\d{4}\\s(x|(ext))\\d{3,5}")) return true;
            // with area code in brackets
        else if (phone.matches("\\(\\d{3}\\)-\\d{3}-\\d{4}")) return true;
            //test for a possible international format
        else if (phone.matches("^+[1-9]{1}[0-9]{10}$")) return true;
        else if (phone.matches("^[+]?[0-9]{10,13}$")) return true;
        else
            return false;
    }


    /**
     * Writes to external cache under mycity_responses, with the name city id, underscore, menu id
     * and extension. City "12", menu "7" and ".json" give "12_7.json". Existing files are
     * overwritten, the platform default charset is used, and write errors are ignored.
     */
    public static void response2File(Context mContext,
                                     String response,
                                     String main_MenuId,
                                     String extension) {

        String fileName = city_UDID + "_" + main_MenuId + extension;
        File dir = new File(mContext.getExternalCacheDir(), "mycity_responses");
        if (!dir.exists()) {
            if (dir.mkdirs()) {
                printMessage("Create File");
            }
        }
        File destination = new File(dir, fileName);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(destination);
            fos.write(response.getBytes());
            fos.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * PNG is lossless, so the quality value has no effect. The file name comes from
     * Constants.Main_bgImage, which hasBGImage reads back.
     */
    public static void saveBackground(Context mContext, Bitmap bmp) {

        try {
            File dir = new File(mContext.getExternalCacheDir(), "mycity_img");
            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    printMessage("Create File");
                }
            }
            File destination = new File(dir, Constants.Main_bgImage);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(destination);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception ignored) {
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        printMessage(e);
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Returns the absolute path when the file exists under mycity_img, otherwise "". The directory
     * is created as a side effect.
     */
    public static String getSavedImagePath(Context mContext, String fileName) {

        String file = "";
        try {
            File dir = new File(mContext.getExternalCacheDir(), "mycity_img");
            if (!dir.exists() && dir.mkdirs()) {
                printMessage("Create A new file");
            }
            File destination = new File(dir, fileName);
            if (destination.exists()) {
                file = destination.getAbsolutePath();
            }
        } catch (Exception ignored) {
        }
        return file;
    }


    /**
     * Writes a PNG under mycity_img, overwriting any file of the same name. Try-with-resources
     * closes the stream even when compression fails, and errors are ignored.
     */
    public static void saveImage(Context mContext, Bitmap bmp, String fileName) {
        File dir = new File(mContext.getExternalCacheDir(), "mycity_img");
        if (!dir.exists()) {
            if (dir.mkdirs()) {
                printMessage("Create a file");
            }
        }
        File destination = new File(dir, fileName);
        try (FileOutputStream fos = new FileOutputStream(destination)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception ignored) {
        }
    }

    /**
     * The has* and save* helpers pair up on a shared Constants file name. A has* result of ""
     * means that image has not been cached yet.
     */
    public static String hasBGImage(Context mContext) {

        return getSavedImagePath(mContext, Constants.Main_bgImage);
    }


    /**
     * Saved under Constants.default_PlaceHolder, which hasPlaceHolder reads back.
     */
    public static void savePlaceHolder(Context mContext, Bitmap bmp) {
        saveImage(mContext, bmp, Constants.default_PlaceHolder);
    }

    public static String hasPlaceHolder(Context mContext) {
        return getSavedImagePath(mContext, Constants.default_PlaceHolder);
    }


    /**
     * Saved under Constants.weather_icon, which has_weatherIcon reads back.
     */
    public static void save_weatherIcon(Context mContext, Bitmap bmp) {
        saveImage(mContext, bmp, Constants.weather_icon);
    }

    public static String has_weatherIcon(Context mContext) {
        return getSavedImagePath(mContext, Constants.weather_icon);
    }

    /**
     * Builds Universal Image Loader options. With a positive width and a placeholder, a circular
     * placeholder sized width times density is used: width 40 at density 2.0 gives an 80-pixel
     * circle. The circle is rebuilt for each of the three states. With no width it is uncropped,
     * and without a placeholder the launcher icon is used. Exceptions fall back to the
     * launcher-icon set.
     */
    public static DisplayImageOptions getDisplayOptions(Context mContext, int width, boolean showHolder) {
        try {
            if (width > 0 && showHolder) {
                return new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageOnLoading(new BitmapDrawable(mContext.getResources(), getCroppedBitmap(Constants.urlPlaceholder, (int) (Global.density * width))))
                        .showImageForEmptyUri(new BitmapDrawable(mContext.getResources(), getCroppedBitmap(Constants.urlPlaceholder, (int) (Global.density * width))))
                        .showImageOnFail(new BitmapDrawable(mContext.getResources(), getCroppedBitmap(Constants.urlPlaceholder, (int) (width * Global.density))))
                        .build();
            } else if (showHolder) {
                return new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageForEmptyUri(new BitmapDrawable(Constants.urlPlaceholder))
                        .showImageOnFail(new BitmapDrawable(Constants.urlPlaceholder))
                        .showImageOnLoading(new BitmapDrawable(Constants.urlPlaceholder)).build();
            } else {
                return new DisplayImageOptions.Builder()
                        .cacheInMemory()
                        .showImageOnLoading(R.drawable.ic_launcher)
                        .showImageForEmptyUri(R.drawable.ic_launcher)
                        .showStubImage(R.drawable.ic_launcher)
                        .showImageOnFail(R.drawable.ic_launcher)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build();
            }
        } catch (Exception ex) {
            return new DisplayImageOptions.Builder()
                    .cacheInMemory()
                    .showImageOnLoading(R.drawable.ic_launcher)
                    .showImageForEmptyUri(R.drawable.ic_launcher)
                    .showStubImage(R.drawable.ic_launcher)
                    .showImageOnFail(R.drawable.ic_launcher)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
    }

    /**
     * Assumes the first column of the first row holds a document id such as "image:1234". The part
     * after the last colon is looked up in MediaStore by _ID to read its DATA path. Any failure
     * leaves the result "". The method is synchronized on the class.
     */
    public static synchronized String getImagePath(Context context, Uri uri) {
        String path = "";
        Cursor cursor = context.getContentResolver().query(uri,
                null,
                null,
                null,
                null);

        if (cursor != null) {
            try {
                cursor.moveToFirst();
                String document_id = cursor.getString(0);
                // With no colon, lastIndexOf returns -1 and the whole string is kept.
                document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
                cursor.close();

                cursor = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null, MediaStore.Images.Media._ID + " = ? ",
                        new String[]{document_id},
                        null);

                if (cursor != null) {
                    cursor.moveToFirst();
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }

        return path;
    }

    /**
     * Photos provider URIs are copied through a stream. Other content URIs use the same
     * document-id step, but the second query goes back to the same URI and falls back to a stream
     * copy when it has no DATA column. Non-content schemes return uri.getPath(). The stream-copy
     * paths can return null.
     */
    public static String getImagePath(Uri uri, Context context) {
        String selectedImagePath = "";

        if (uri.toString().contains("content://com.google.android.apps.photos.contentprovider")) {
            return getPathFromInputStreamUri(context, uri);
        } else {
            if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("content")) {

                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = context.getContentResolver().query(uri,
                        null,
                        null,
                        null,
                        null);

                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        String document_id;
                        Print.printCursor("Step1", cursor);
                        document_id = cursor.getString(0);

                        document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
                        cursor.close();

                        cursor = context.getContentResolver().query(uri,
                                null,
                                MediaStore.Images.Media._ID + " = ? ",
                                new String[]{document_id},
                                null);

                        if (cursor != null) {
                            cursor.moveToFirst();
                            Print.printCursor("Step1", cursor);
                            if (cursor.getColumnIndex(filePathColumn[0]) != -1) {
                                selectedImagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                            } else {
                                selectedImagePath = getPathFromInputStreamUri(context, uri);
                            }
                            cursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else
                selectedImagePath = uri.getPath();

        }

        return selectedImagePath;

    }

    /**
     * Copies the content into a new temp file in the internal cache and returns its path. It
     * returns null when the URI has no authority or the copy fails, for example when the resolver
     * gives a null stream. The input stream is closed in every case.
     */
    public static String getPathFromInputStreamUri(Context context, Uri uri) {
        InputStream inputStream = null;
        String filePath = null;

        if (uri.getAuthority() != null) {
            try {
                inputStream = context.getContentResolver().openInputStream(uri);

                File photoFile = createTemporalFileFrom(context, inputStream);

                filePath = photoFile.getPath();

            } catch (Exception e) {
                Print.log(e);
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return filePath;
    }

    /**
     * Copies in 8 KiB chunks until read returns -1, then flushes and closes. A null stream yields
     * null, which the caller turns into a null path.
     */
    private static File createTemporalFileFrom(Context context, InputStream inputStream)
            throws IOException {
        if (inputStream != null) {
            int read;
            byte[] buffers = new byte[8 * 1024];

            File file = createTemporalFile(context);
            OutputStream outputStream = new FileOutputStream(file);

            while ((read = inputStream.read(buffers)) != -1) {
                outputStream.write(buffers, 0, read);
            }

            outputStream.flush();

            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return file;
        } else {
            return null;
        }
    }

    /**
     * The name starts with "temp" so that clearCache can remove it; the suffix is the current time
     * in milliseconds.
     */
    private static File createTemporalFile(Context context) {
        return new File(context.getCacheDir(), "temp"+ System.currentTimeMillis() + ".jpg");
    }

    /**
     * Returns the first row's DATA column, or the URI's path when the query returns no cursor.
     * There is no try block, so an empty cursor or a missing column throws to the caller.
     */
    public static String getRealPathFromURI(Context context, String contentURI) {
        Uri contentUri = Uri.parse(contentURI);
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(index);
        }
    }

    /*
     * Helper method to take a screenshot of the view's parent
     */
    public static Bitmap getScreenShot(View view) {
        // The drawing cache must be read while enabled. createBitmap copies it so the result
        // outlives the cache that disabling releases. The parent must already be laid out;
        // otherwise getDrawingCache can return null and the copy throws.
        View screenView = ((View) view.getParent());
        screenView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /*
     * Helper method to save bitmap on device
     */
    public static void store(Context context, Bitmap bm, String fileName) {
        // Saves a PNG under the external cache's Screenshots folder, overwriting files of the same
        // name. PNG ignores the quality value. Nothing happens without a context or external cache
        // dir, and write errors are ignored.
        if(context != null && context.getExternalCacheDir() != null) {
            final String dirPath = context.getExternalCacheDir().getAbsolutePath() + "/Screenshots";
            File dir = new File(dirPath);
            if (!dir.exists())
                if (dir.mkdirs()) {
                    printMessage("Create dir");
                }
            File file = new File(dir, fileName);

            try {
                FileOutputStream fOut = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.PNG, 85, fOut);
                fOut.flush();
                fOut.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Measures the target height, then animates the layout height from 1 pixel upward. Duration in
     * ms equals the height in dp, so 300 pixels at density 2.0 take 150 ms.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        // The height is set before the view becomes visible, so the first visible frame is 1 pixel
        // tall rather than the old height.
        v.getLayoutParams().height = 1;

        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame switches to WRAP_CONTENT instead of the measured number, so the
                // view keeps resizing with its content afterwards.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks linearly from the current measured height and sets GONE on the final frame. The
     * layout height is left at its last small value, so a later expand re-measures from scratch.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Draws a 50 dp square marker: a filled circle in the given color, then a white 7 dp ring. If
     * building the bitmap throws, the bundled marker resource is used instead.
     */
    public static BitmapDescriptor getMarkerDescriptor(int color) {
        int height = (int) (50 * Global.dp);
        int width = (int) (50 * Global.dp);
        BitmapDescriptor descriptor;
        int radius = height / 2;
        try {
            Bitmap bmp = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(color);

            canvas.drawCircle(bmp.getWidth() / 2f, bmp.getHeight() / 2f, radius, paint);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            float strokeWidth = paint.getStrokeWidth();
            paint.setStrokeWidth(7 * Global.dp);

            // A stroke is centred on its path, so the ring radius is inset by half the stroke to
            // keep it inside the bitmap. At dp 3.0 the circle radius is 75, the stroke 21, and the
            // ring path radius 64.5, covering 54 to 75.
            canvas.drawCircle(bmp.getWidth() / 2f, bmp.getHeight() / 2f, radius - paint.getStrokeWidth() / 2, paint);
            paint.setStrokeWidth(strokeWidth);
            descriptor = BitmapDescriptorFactory.fromBitmap(bmp);
        } catch (Exception e) {
            descriptor = BitmapDescriptorFactory.fromResource(R.drawable.map_locaotr);
        }
        return descriptor;
    }
    /**
     * Same drawing as the color overload, with the color taken from Constants.topBar_Color at call
     * time.
     */
    public static BitmapDescriptor getMarkerDescriptor() {
        int height = (int) (50 * Global.dp);
        int width = (int) (50 * Global.dp);
        BitmapDescriptor descriptor;
        int radius = height / 2;
        try {
            Bitmap bmp = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Constants.topBar_Color);

            canvas.drawCircle(bmp.getWidth() / 2f, bmp.getHeight() / 2f, radius, paint);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            float strokeWidth = paint.getStrokeWidth();
            paint.setStrokeWidth(7 * Global.dp);

            canvas.drawCircle(bmp.getWidth() / 2f, bmp.getHeight() / 2f, radius - paint.getStrokeWidth() / 2, paint);
            paint.setStrokeWidth(strokeWidth);
            descriptor = BitmapDescriptorFactory.fromBitmap(bmp);
        } catch (Exception e) {
            descriptor = BitmapDescriptorFactory.fromResource(R.drawable.map_locaotr);
        }
        return descriptor;
    }

    /**
     * Reads the EXIF orientation from the file at path and rotates by 90, 180 or 270 degrees to
     * match. Mirrored and unknown orientations pass through unchanged, as does any file EXIF
     * cannot read. The result can be null when rotateImage runs out of memory.
     */
    public static Bitmap imageOrientationValidator(Bitmap bitmap, String path) {

        ExifInterface ei;
        try {
            ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateImage(bitmap, 270);
                    break;

                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Returns a new, filtered bitmap; 90 and 270 degrees swap width and height. The source is not
     * recycled. On OutOfMemoryError the result is null.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Bitmap bitmap = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        try {
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        }
        return bitmap;
    }

    // Formats milliseconds as a date ("Today" for today) and a 12-hour time
    public static String[] parseMillis(long current) {

        // Only the day of the year is compared with today to choose "Today"; other days get
        // getDate's month/day/year text.
        String[] strings = new String[2];
        Calendar calCurrent = Calendar.getInstance();
        int today = calCurrent.get(Calendar.DAY_OF_YEAR);
        calCurrent.setTimeInMillis(current);
        if (today == calCurrent.get(Calendar.DAY_OF_YEAR)) {
            strings[0] = "Today";
        } else {
            strings[0] = getDate(current);
        }
        // Calendar.HOUR runs 0 to 11 and is space-padded to two characters, so 14:05 gives " 2:05
        // PM".
        String time = String.format("%2d", calCurrent.get(Calendar.HOUR)) + ":" + String.format("%02d", calCurrent.get(Calendar.MINUTE)) + " ";
        time += (calCurrent.get(Calendar.AM_PM) == 0) ? "AM" : "PM";
        strings[1] = time;

        return strings;
    }

    /**
     * Uses the device's default time zone, with zero-padded month and day and a four-digit year.
     */
    public static String getDate(long milliSeconds) {
        Date date = new Date(milliSeconds);
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        return formatter.format(date);
    }

    // Reads a file from the assets as a UTF-8 string
    public static String loadJSONFromAsset(Activity mContext, String filename) {
        // The buffer is sized from available() and filled by one read call; the read count is only
        // logged. Any IOException returns null.
        String json = null;
        try {
            InputStream is = mContext.getAssets().open(filename);

            int size = is.available();

            byte[] buffer = new byte[size];
            int bytes_read = is.read(buffer);

            printMessage("Read" + bytes_read);

            is.close();


            json = new String(buffer, StandardCharsets.UTF_8);

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    // check whether accessibility is on or off
    public static boolean isAccessibleOn(final Context context) {
        // True only when accessibility is enabled and touch exploration is on as well. A missing
        // service or any exception gives false.
        try {
            AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            boolean isAccessibilityEnabled = false;
            if (accessibilityManager != null) {
                isAccessibilityEnabled = accessibilityManager.isEnabled();
            }

            boolean isExploreByTouchEnabled = false;
            if (accessibilityManager != null) {
                isExploreByTouchEnabled = accessibilityManager.isTouchExplorationEnabled();
            }

            return (isAccessibilityEnabled && isExploreByTouchEnabled);
        } catch (Exception ignored) {

        }

        return false;
    }

    // Current time in milliseconds from a GMT calendar
    public static long getOfflineTimestamp() {
        // Epoch milliseconds do not depend on time zone, so this equals
        // System.currentTimeMillis().
        return Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();
    }

    /**
     * Length-only check, the same as chkPhoneNumber: "(555) 123-4567" has 14 characters and
     * passes.
     */
    public static boolean validatePhoneNumberFormat(String num) {
        return (num.length() >= 14 && num.length() <= 20);
    }

    /**
     * Offers a chooser for PDF viewers. If starting it throws ActivityNotFoundException, the app's
     * own PDFActivity opens the URL instead.
     */
    public static void openDefaultPDFApplicationFromUrl(Context context, String inURL) {
        Uri uri = Uri.parse(inURL);
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(uri, "application/pdf");
        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent intent = Intent.createChooser(target, "Open File");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openInternalPDFViewer(context, inURL);
        }
    }

    /**
     * Passes the URL with an empty title and isFromAsset false, so the viewer treats the URL as
     * remote rather than as an asset.
     */
    private static void openInternalPDFViewer(Context context, String url) {
        Intent intent = new Intent(context, PDFActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "");
        intent.putExtra("isFromAsset", false);
        context.startActivity(intent);
    }

    /**
     * Reads the whole stream as UTF-8 in 1024-character chunks and always closes it, so the caller
     * must not reuse it. On a read error the text read so far is returned. A null stream fails in
     * the reader and again on close, and both are caught, giving "".
     */
    public static String convertIntoString(InputStream is) {

        final int PAGE_SIZE = 1024;
        Writer writer = new StringWriter();
        char[] buffer = new char[PAGE_SIZE];

        try {
            Reader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }


    /**
     * Unlike getDouble, any exception, including a null argument, returns primitive 0.
     */
    public static double parseDouble(String duration) {
        double output = 0;
        try {
            output = Double.parseDouble(duration);
        } catch (Exception e) {
        }
        return output;
    }

    /**
     * Makes the field not focusable, with the cursor hidden and the key listener removed, so no
     * keyboard or typing reaches it. Click handling is left unchanged.
     */
    public static void disableEditTextEditing(EditText editText) {
        try {
            editText.setOnKeyListener(null);
            editText.setCursorVisible(false);
            editText.setFocusable(false);
        } catch (Exception ex) {

        }
    }

    /**
     * Returns null when the text does not match the format. A null value is not caught. The
     * caller's SimpleDateFormat is used as given, and that class is not thread-safe.
     */
    public static Date parseDateTime(SimpleDateFormat sdf, String value) {
        try {
            return sdf.parse(value);
        } catch (ParseException e) {
            printMessage(e);
        }
        return null;
    }

    /**
     * Deletes the database file if present and the whole external cache directory, including the
     * mycity_img, mycity_responses and Screenshots folders written above. It then resets the
     * database and offline preference markers. An exception at any step skips the remaining steps
     * silently.
     */
    public static void clearAllCached(BaseActivity baseActivity) {
        try {
            if (DBHelper.checkDatabse()) {
                DBHelper.deleteDBFile();
            }
            Functions.deleteDir(baseActivity.getExternalCacheDir());
            AppPreference.getInstance(baseActivity).removeDBApiTimestamp();
            AppPreference.getInstance(baseActivity).setDBVersion("");
            AppPreference.getInstance(baseActivity).removeOfflineData();
            AppPreference.getInstance(baseActivity).clearFilterIssueTypeIds();
            AppPreference.getInstance(baseActivity).saveDBDownloadStatus(false);
        } catch (Exception ignored) {

        }
    }

    /**
     * Trims, then removes every ordinary space. A null argument is caught and returned as null,
     * unlike trim(), which returns "".
     */
    public static String removeSpace(String enteredSearch) {
        try {
            return enteredSearch.trim().replace(" ", "");
        } catch (Exception e) {
            Print.printMessage(e);
        }
        return enteredSearch;
    }

    public static void openExternalURL(Context context, String url) {
        try {
            if (!url.equalsIgnoreCase("")
                    && !url.startsWith("http://")
                    && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        } catch (Exception ex) {
            Print.e(ex);
        }
    }

}
