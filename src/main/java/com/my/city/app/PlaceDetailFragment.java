/*
 * Shows one place, read from the local database, in detail, and lets the user step to the previous
 * or next place under the same parent. The user can also call it, open its website, open its map,
 * hotspot map, directions or opening hours, and view its images in a gallery. onCreateView loads
 * the sibling list and finds the start index `currID`. initCompnent then binds the views, and
 * setData renders `place.get(currID)` into either the image layout or the text-only layout, then
 * rebuilds the WebView for the description or URL. PDF links go through downloadPDFAndDisplay,
 * PDFDownloadTask and downloadPDF into `pdfView`. The header pull gesture, the click handlers and
 * the web toolbar all share `currID`, `place`, `place_web` and `iscalled`.
 */
package com.my.city.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.google.android.gms.maps.model.LatLng;
import com.my.city.ImageGallery.ImageGallery;
import com.my.city.app.animation.BackAnimimation;
import com.my.city.app.beans.Places;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.placehotspot.PlaceHotSpotFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.parallaxscroll.ParallaxScrollView;
import com.my.city.app.utils.AlertDialogManager;
import com.my.city.app.utils.AlertDialogManager.AlertListener;
import com.my.city.app.utils.CivicWebViewChromeClient;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.TouchyWebView;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves the previous/next arrows, the header shadow, and the map, direction, hotspot
 * and call actions. The website and opening-hours actions use their own anonymous listeners.
 */
public class PlaceDetailFragment extends BaseFragment implements OnClickListener {
    private static final String TAG = "PlaceDetailFragment";
    /**
     * The previous and next arrows are made INVISIBLE rather than GONE at the ends of the list, so
     * the header layout keeps its shape.
     */
    private ImageView place_iv_icon, place_img_shadow, place_iv_prev, place_iv_next;
    private RelativeLayout fromDetail_Container;
    /**
     * Fields without a suffix belong to the image layout (`place_rl_withImage`). Fields ending in
     * "1" are the twin views in the text-only layout. setData fills only one of the two sets for
     * each place.
     */
    private CustomTextView place_tv_address, weekdays, place_tv_weekdays, weekends, place_tv_weekend, place_tv_call, place_tv_website, place_tv_map, place_tv_direction, place_tv_title, releaseToView, place_tv_mapHospot;
    private CustomTextView place_tv_address1, weekdays1, place_tv_weekdays1, weekends1, place_tv_weekend1, place_tv_call1, place_tv_website1, place_tv_map1, place_tv_direction1, place_tv_title1, place_tv_mapHospot1;
    private RelativeLayout place_rl_withImage, pdfLayout, placeMainContainer;
    private RelativeLayout.LayoutParams webLayoutParams;
    private LinearLayout place_ll_withoutImage, ll_noResult;
    private LinearLayout webToolbar;
    private ParallaxScrollView scrollView;
    private WebView place_web;
    private String place_id, place_name, place_parent_id;
    /**
     * `v` is the inflated root that every findViewById in this class searches. `loaderDialog` is
     * bound in initToolBar.
     */
    private View v, loaderDialog;
    private RelativeLayout rl_webParent;
    ProgressBar progressBar;
    PDFView pdfView;
    String pdfUrl = "";
    /**
     * Created when the fragment is constructed. MyGestureDetector grows the header and arms the
     * "release to view" hint while the user drags the image header.
     */
    GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());
    /**
     * The places that share `place_parent_id`. `currID` indexes into this list, and -1 means the
     * requested place id was not among them.
     */
    private List<Places> place = new ArrayList<>();
    private int currID = -1;
    /**
     * Set once per pull when the header has grown past the threshold in MyGestureDetector. It is
     * cleared by setData and onResume so that a new place or a return from the gallery starts
     * unarmed.
     */
    private boolean iscalled = false;
    /**
     * The header height in pixels, taken from 200 dp. With Global.density 2 it is 400; the pull
     * percentage in onScroll is measured against it.
     */
    private int initialheight;
    private ImageView callImg, callImg1, mapImg, mapImg1, directionImg, directionImg1, hotspotImg, hotspotImg1, openHourImg, openHourImg1, webImg, webImg1, webBack, webForward, webRefresh, webStop,
            webClose;
    private View callLayout, callLayout1, mapLayout, mapLayout1, directionLayout, directionLayout1, mapHotspotLayout, mapHotspotLayout1, openHourLayout, openHourLayout1, webLayout, webLayout1;
    private LinearLayout loadingBanner;
    private TextView place_tv_openHour, place_tv_openHour1;
    /**
     * The toolbar icon opacity for an unavailable action (`alpha`) and for an available one
     * (`alphaVisible`).
     */
    private float alpha = 0.5f, alphaVisible = 1f;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All later lookups depend on this view; it is also what is returned when no matching
        // place is found.
        v = inflater.inflate(R.layout.place_detail, container, false);

        // The fragment must be created with arguments that carry "place_id", "place_name" and
        // "place_parent_id".
        Bundle args = getArguments();
        place_id = args.getString("place_id");
        place_name = args.getString("place_name");
        place_parent_id = args.getString("place_parent_id");
        DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
        // Loads every place whose parent matches, by filling the parent id into the DBParser query
        // template.
        place = dbParser.getPlaces(String.format(DBParser.getPlaces_Some, place_parent_id), 0, 0);
        // The id match ignores case and stops at the first match, so with duplicate ids the
        // earlier entry wins.
        for (int i = 0; i < place.size(); i++) {
            if (place.get(i).getPlace_id().equalsIgnoreCase(place_id)) {
                currID = i;
                break;
            }
        }
        // The requested place is not in the list, so the fragment sends a synthetic back key to
        // leave and returns the view without binding anything. onViewCreated then skips the
        // toolbar setup.
        if (currID == -1) {
            getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
            return v;
        }

        // onCreateView runs on the main thread, and runOnUiThread runs the action at once when
        // called from that thread. So the views are bound and the data is set before this method
        // returns and before onViewCreated.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                initCompnent();
                // Once `currID` is not -1 the list has at least one entry, so setData always runs
                // on this path.
                if (place != null & place.size() > 0) {
                    setData();
                }
            }
        });


        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initToolBar reads `place_web`, which setData creates, so it only runs when a place was
        // found and rendered.
        if (currID != -1) {
            initToolBar();
        }
        // The shared action bar is restyled even when the fragment is leaving because no place was
        // found.
        updateHeader();
    }

    /**
     * Initialize header
     */
    private void updateHeader() {
        // Writes to static views held by MainActivity. Any failure, such as a view not yet
        // created, is only logged so that it cannot stop the detail screen.
        try {
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
            Utils.setCityNumber(MainActivity.btn_city_no, false);
            MainActivity.actionbar_tv_title.setText(Constants.parent_name);
            MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
            // Changing background color
            MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
        } catch (Exception ex) {
            Print.log(ex);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Clears the content id and name that the map, direction and hotspot clicks store in
        // Constants before they navigate away.
        if (isVisibleToUser) {
            Constants.content_id = "";
            Constants.content_name = "";
        }
    }

    /**
     * Must run after inflation and before setData, because setData and the listeners use every
     * field bound here.
     */
    private void initCompnent() {
        releaseToView = (CustomTextView) v.findViewById(R.id.tv_release2View);
        releaseToView.setTextColor(Constants.topBar_Color);
        placeMainContainer = (RelativeLayout) v.findViewById(R.id.place_MainContainer);

        scrollView = (ParallaxScrollView) v.findViewById(R.id.placeScrollview);
        ll_noResult = (LinearLayout) v.findViewById(R.id.ll_noResult);

        rl_webParent = (RelativeLayout) v.findViewById(R.id.rl_webParent);

        place_rl_withImage = (RelativeLayout) v.findViewById(R.id.place_rl_withImage);
        place_ll_withoutImage = (LinearLayout) v.findViewById(R.id.place_ll_withoutImage);

        place_tv_address = (CustomTextView) v.findViewById(R.id.place_tv_address);
        weekdays = (CustomTextView) v.findViewById(R.id.place_tv_weekdaystxt);
        place_tv_weekdays = (CustomTextView) v.findViewById(R.id.place_tv_weekdays);
        weekends = (CustomTextView) v.findViewById(R.id.place_tv_weekendtxt);
        place_tv_weekend = (CustomTextView) v.findViewById(R.id.place_tv_weekend);

        place_tv_call = (CustomTextView) v.findViewById(R.id.place_tv_call);
        place_tv_website = (CustomTextView) v.findViewById(R.id.place_tv_website);
        place_tv_map = (CustomTextView) v.findViewById(R.id.place_tv_map);
        place_tv_direction = (CustomTextView) v.findViewById(R.id.place_tv_direction);
        place_tv_mapHospot = (CustomTextView) v.findViewById(R.id.place_tv_mapHotspot);
        place_tv_title = (CustomTextView) v.findViewById(R.id.place_tv_title);

        place_tv_address1 = (CustomTextView) v.findViewById(R.id.place_tv_address1);
        weekdays1 = (CustomTextView) v.findViewById(R.id.place_tv_weekdaystxt1);
        place_tv_weekdays1 = (CustomTextView) v.findViewById(R.id.place_tv_weekdays1);
        weekends1 = (CustomTextView) v.findViewById(R.id.place_tv_weekendtxt1);
        place_tv_weekend1 = (CustomTextView) v.findViewById(R.id.place_tv_weekend1);

        place_tv_call1 = (CustomTextView) v.findViewById(R.id.place_tv_call1);
        place_tv_website1 = (CustomTextView) v.findViewById(R.id.place_tv_website1);
        place_tv_map1 = (CustomTextView) v.findViewById(R.id.place_tv_map1);
        place_tv_direction1 = (CustomTextView) v.findViewById(R.id.place_tv_direction1);
        place_tv_mapHospot1 = (CustomTextView) v.findViewById(R.id.place_tv_mapHotspot1);
        place_tv_title1 = (CustomTextView) v.findViewById(R.id.place_tv_title1);

        place_iv_icon = (ImageView) v.findViewById(R.id.place_iv_icon);

        fromDetail_Container = (RelativeLayout) v.findViewById(R.id.rl_front_detail);
        place_img_shadow = (ImageView) v.findViewById(R.id.place_img_shadow);
        place_iv_prev = (ImageView) v.findViewById(R.id.place_iv_prev);
        place_iv_next = (ImageView) v.findViewById(R.id.place_iv_next);

        pdfLayout = (RelativeLayout) v.findViewById(R.id.pdf_layout);
        pdfView = (PDFView) v.findViewById(R.id.pdfView);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        webToolbar = (LinearLayout) v.findViewById(R.id.ll_webToolBar);
        place_tv_openHour = (TextView) v.findViewById(R.id.place_tv_openHour);
        place_tv_openHour1 = (TextView) v.findViewById(R.id.place_tv_openHour1);


        callLayout = v.findViewById(R.id.callLayout);
        callImg = (ImageView) v.findViewById(R.id.callImg);

        webLayout = v.findViewById(R.id.webLayout);
        webImg = (ImageView) v.findViewById(R.id.webImg);

        mapLayout = v.findViewById(R.id.mapLayout);
        mapImg = (ImageView) v.findViewById(R.id.mapImg);

        directionLayout = v.findViewById(R.id.directionLayout);
        directionImg = (ImageView) v.findViewById(R.id.directionImg);

        mapHotspotLayout = v.findViewById(R.id.mapHotspotLayout);
        hotspotImg = (ImageView) v.findViewById(R.id.hotspotImg);

        openHourLayout = v.findViewById(R.id.openHourLayout);
        openHourImg = (ImageView) v.findViewById(R.id.openHourImg);

        callLayout1 = v.findViewById(R.id.callLayout1);
        callImg1 = (ImageView) v.findViewById(R.id.callImg1);

        webLayout1 = v.findViewById(R.id.webLayout1);
        webImg1 = (ImageView) v.findViewById(R.id.webImg1);

        mapLayout1 = v.findViewById(R.id.mapLayout1);
        mapImg1 = (ImageView) v.findViewById(R.id.mapImg1);

        directionLayout1 = v.findViewById(R.id.directionLayout1);
        directionImg1 = (ImageView) v.findViewById(R.id.directionImg1);

        mapHotspotLayout1 = v.findViewById(R.id.mapHotspotLayout1);
        hotspotImg1 = (ImageView) v.findViewById(R.id.hotspotImg1);

        openHourLayout1 = v.findViewById(R.id.openHourLayout1);
        openHourImg1 = (ImageView) v.findViewById(R.id.openHourImg1);
        // Runs after all action views are bound. Inside its try block, a missing view would stop
        // the tinting of every view listed after it.
        updateButtonsTheme();

        // The website listeners are attached later, in setData, and only when the place has a
        // website.
        place_iv_prev.setOnClickListener(this);
        place_iv_next.setOnClickListener(this);
        mapLayout.setOnClickListener(this);
        directionLayout.setOnClickListener(this);
        mapHotspotLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        mapLayout1.setOnClickListener(this);
        directionLayout1.setOnClickListener(this);
        mapHotspotLayout1.setOnClickListener(this);
        callLayout1.setOnClickListener(this);

        // The arrows are set from the start index. For a list of one place, `currID` is 0 and both
        // arrows are hidden.
        if (currID == 0) {
            place_iv_prev.setVisibility(View.INVISIBLE);
        }

        if (currID == place.size() - 1) {
            place_iv_next.setVisibility(View.INVISIBLE);
        }

        // This binds the same view as the earlier lookup again. The listener reads `currID` when
        // clicked, so it follows any previous/next step.
        openHourLayout = (View) v.findViewById(R.id.openHourLayout);
        openHourLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the opening-hours screen for whichever place is showing when the user
                // taps.
                openHoursOfOpertionPage(place.get(currID));
            }
        });

        openHourLayout1 = (View) v.findViewById(R.id.openHourLayout1);
        openHourLayout1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openHoursOfOpertionPage(place.get(currID));
            }
        });


    }

    /**
     * Hands the whole Places object to HoursOfOperationFragment as a Serializable argument and
     * swaps it into `content_frame`. The back-stack entry is named after the class of the fragment
     * currently in that frame, and any failure is logged instead of thrown.
     */
    private void openHoursOfOpertionPage(Places places) {
        try {
            Fragment fragment = new HoursOfOperationFragment();
            Bundle args = new Bundle();
            args.putSerializable("data_place", places);
            fragment.setArguments(args);
            FragmentManager fm = MainActivity.instance.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            // findFragmentById returns this fragment here, so the entry name is this class's name.
            ft.addToBackStack(fm.findFragmentById(R.id.content_frame).getClass().getName().toString());
            ft.commit();
        } catch (Exception ex) {
            Print.log(ex);
        }
    }

    /**
     * Renders the current place. An empty thumbnail string selects the text-only layout, and
     * anything else selects the image header layout. Each call resets the pull state, so a hint
     * armed on the previous place does not carry over.
     */
    private void setData() {
        iscalled = false;
        releaseToView.setVisibility(View.GONE);
        // Without an image there is no header to pull, so the scroll view's touch listener and the
        // shadow's listeners are removed.
        if (place.get(currID).getPlace_thumb().equalsIgnoreCase("")) {
            place_rl_withImage.setVisibility(View.GONE);
            place_ll_withoutImage.setVisibility(View.VISIBLE);
            scrollView.setOnTouchListener(null);
            place_img_shadow.setOnClickListener(null);
            place_img_shadow.setOnTouchListener(null);

            place_tv_title1.setText(place.get(currID).getPlace_title());

            // The address row is hidden when the address is empty, so no blank gap appears.
            if (!place.get(currID).getPlace_address().equals("")) {
                place_tv_address1.setText(place.get(currID).getPlace_address());
                place_tv_address1.setVisibility(View.VISIBLE);
            } else {
                place_tv_address1.setVisibility(View.GONE);
            }
            // When daily hours exist, only the "open hours" label and today's timing are shown;
            // Functions.todayTiming writes the timing into the text view. The weekend row is
            // cleared and hidden in both branches.
            if (place.get(currID).getPlaceDailyOpenHours().trim().length() > 0) {

                place_tv_weekend1.setText("");
                place_tv_weekend1.setVisibility(View.GONE);
                weekends1.setVisibility(View.GONE);
                weekdays1.setText(getString(R.string.open_hours));
                Functions.todayTiming(getActivity(), place.get(currID), place_tv_weekdays1);
                weekdays1.setVisibility(View.VISIBLE);
                place_tv_weekdays1.setVisibility(View.VISIBLE);
                // The opening-hours button appears only when there are hours to show.
                openHourLayout1.setVisibility(View.VISIBLE);
            } else {
                place_tv_weekdays1.setText("");
                weekdays1.setVisibility(View.GONE);
                place_tv_weekdays1.setVisibility(View.GONE);

                place_tv_weekend1.setText("");
                place_tv_weekend1.setVisibility(View.GONE);
                weekends1.setVisibility(View.GONE);

                openHourLayout1.setVisibility(View.GONE);

            }

            // Each action is shown only when its source field is non-empty: call needs a phone
            // number, website needs a URL, map needs a latitude or a KML, and directions need a
            // latitude.
            if (place.get(currID).getPlace_phone().equalsIgnoreCase("")) {
                callLayout1.setVisibility(View.GONE);
            } else {
                callLayout1.setVisibility(View.VISIBLE);
            }
            if (place.get(currID).getPlace_website().equalsIgnoreCase("")) {
                webLayout1.setVisibility(View.GONE);
            } else {
                webLayout1.setVisibility(View.VISIBLE);
                webLayout1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Functions.openBrowser(PlaceDetailFragment.this, place.get(currID).getPlace_website(), place.get(currID).getPlace_title());
                    }
                });
            }
            // For example, an empty latitude with a non-empty KML shows the map button and hides
            // directions.
            if (place.get(currID).getPlace_latitude().equalsIgnoreCase("") && place.get(currID).getPlace_kml().equalsIgnoreCase("")) {
                mapLayout1.setVisibility(View.GONE);
            } else {
                mapLayout1.setVisibility(View.VISIBLE);
            }
            if (place.get(currID).getPlace_latitude().equalsIgnoreCase("")) {
                directionLayout1.setVisibility(View.GONE);
            } else {
                directionLayout1.setVisibility(View.VISIBLE);
            }
            // When the database has a place map for this id, the hotspot action replaces the plain
            // map button, even if coordinates exist.
            if (new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).hasPlaceMap(place.get(currID).getPlace_id())) {
                mapHotspotLayout1.setVisibility(View.VISIBLE);
                mapLayout1.setVisibility(View.GONE);
            } else {
                mapHotspotLayout1.setVisibility(View.GONE);
            }
        } else {
            // The header container, the image and the shadow all get the same 200 dp height, so
            // they line up before any pull. With density 3 they are each 600 px tall.
            initialheight = (int) (200 * Global.density);
            fromDetail_Container.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (200 * Global.density)));
            place_iv_icon.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (200 * Global.density)));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) place_img_shadow.getLayoutParams();
            lp.height = (int) (200 * Global.density);
            place_img_shadow.setLayoutParams(lp);
            place_rl_withImage.setVisibility(View.VISIBLE);
            place_ll_withoutImage.setVisibility(View.GONE);

            place_tv_title.setText(place.get(currID).getPlace_title());

            // The address is set before the empty check. The non-empty branch sets the same text
            // again.
            place_tv_address.setText(place.get(currID).getPlace_address());
            if (!place.get(currID).getPlace_address().equals("")) {
                place_tv_address.setText(place.get(currID).getPlace_address());
                place_tv_address.setVisibility(View.VISIBLE);
            } else {
                place_tv_address.setVisibility(View.GONE);
            }

            // This follows the same rules as the text-only branch, applied to the unsuffixed
            // views.
            if (place.get(currID).getPlaceDailyOpenHours().trim().length() > 0) {
                Functions.todayTiming(getActivity(), place.get(currID), place_tv_weekdays);
                weekdays.setVisibility(View.VISIBLE);
                weekdays.setText(getString(R.string.open_hours));
                place_tv_weekdays.setVisibility(View.VISIBLE);


                place_tv_weekend.setText("");
                place_tv_weekend.setVisibility(View.GONE);
                weekends.setVisibility(View.GONE);
                openHourLayout.setVisibility(View.VISIBLE);
            } else {
                place_tv_weekdays.setText("");
                weekdays.setVisibility(View.GONE);
                place_tv_weekdays.setVisibility(View.GONE);

                place_tv_weekend.setText("");
                place_tv_weekend.setVisibility(View.GONE);
                weekends.setVisibility(View.GONE);

                openHourLayout.setVisibility(View.GONE);
            }

            // Tapping the image header opens the gallery for the current place.
            place_img_shadow.setOnClickListener(this);
            // The thumbnail field holds comma-separated image URLs. Only the first is shown in the
            // header, while the gallery gets all of them; for "a.jpg,b.jpg" the header loads
            // a.jpg.
            String[] imgData = place.get(currID).getPlace_thumb().toString().split(",");
            if (!imgData[0].equalsIgnoreCase("")) {
                // A downloaded placeholder bitmap is used while loading when one exists; otherwise
                // the bundled no_image drawable is used.
                if (Constants.urlPlaceholder != null) {
                    Glide.with(getActivity()).load(imgData[0]).placeholder(new BitmapDrawable(getResources(), Constants.urlPlaceholder))
                            .listener(new RequestListener<Drawable>() {

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // Once the image arrives, the parallax view drops its
                                    // registered over-scroll listeners and reattaches to the icon.
                                    // Returning false lets Glide still put the drawable into the
                                    // view.
                                    scrollView.mOnOverScrollByList.clear();
                                    scrollView.setImageViewToParallax(place_iv_icon);
                                    return false;
                                }


                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning true tells Glide the failure was handled, so the
                                    // target's own failure handling does not run. That happens
                                    // only when the failed request was the first resource.
                                    return isFirstResource;
                                }
                            }).into(place_iv_icon);
                } else {
                    Glide.with(getActivity()).load(imgData[0]).placeholder(R.drawable.no_image)
                            .listener(new RequestListener<Drawable>() {

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    scrollView.mOnOverScrollByList.clear();
                                    scrollView.setImageViewToParallax(place_iv_icon);
                                    return false;
                                }


                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return isFirstResource;
                                }
                            }).into(place_iv_icon);
                }
            } else if (Constants.urlPlaceholder != null) {
                // With an empty first URL, the placeholder bitmap is shown directly and parallax
                // is rebound to it.
                place_iv_icon.setImageBitmap(Constants.urlPlaceholder);
                scrollView.mOnOverScrollByList.clear();
                scrollView.setImageViewToParallax(place_iv_icon);
            }

            // Parallax and the pull gesture are attached whatever happened to the image load.
            scrollView.setImageViewToParallax(place_iv_icon);
            scrollView.setOnTouchListener(gestureListener);

            if (place.get(currID).getPlace_phone().equalsIgnoreCase("")) {
                callLayout.setVisibility(View.GONE);
            } else {
                callLayout.setVisibility(View.VISIBLE);
            }

            if (place.get(currID).getPlace_website().equalsIgnoreCase("")) {
                webLayout.setVisibility(View.GONE);
            } else {
                webLayout.setVisibility(View.VISIBLE);
                webLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Functions.openBrowser(PlaceDetailFragment.this, place.get(currID).getPlace_website(), place.get(currID).getPlace_title());
                    }
                });
            }

            if (place.get(currID).getPlace_latitude().equalsIgnoreCase("") && place.get(currID).getPlace_kml().equalsIgnoreCase("")) {
                mapLayout.setVisibility(View.GONE);
            } else {
                mapLayout.setVisibility(View.VISIBLE);
            }


            if (place.get(currID).getPlace_latitude().equalsIgnoreCase("")) {
                directionLayout.setVisibility(View.GONE);
            } else {
                directionLayout.setVisibility(View.VISIBLE);
            }
            if (new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).hasPlaceMap(place.get(currID).getPlace_id())) {
                mapHotspotLayout.setVisibility(View.VISIBLE);
                mapLayout.setVisibility(View.GONE);
            } else {
                mapHotspotLayout.setVisibility(View.GONE);
            }
        }

        try {
            // Destroys any WebView from a previous place and creates a fresh one, so every
            // previous/next step starts from an empty web area.
            place_web = createWebView(false);

            // When the display type equals "6", both info layouts are hidden and the web area
            // alone shows the place. The web view type then selects a URL, raw HTML, or the
            // no-result view.
            if (place.get(currID).getPlace_display_type().equalsIgnoreCase("6")) {
                place_ll_withoutImage.setVisibility(View.GONE);
                place_rl_withImage.setVisibility(View.GONE);
                if (place.get(currID).getWeb_view_type().equalsIgnoreCase("url")) {
                    // This replaces the WebView just created with a touchable one that fills the
                    // parent's height.
                    place_web = createWebView(true);
                    String url = place.get(currID).getPlace_website();
                    if (!url.trim().startsWith("http://") && !url.trim().startsWith("https://")) {
                        url = "http://" + url;
                    }
                    // Here we download pdf file and then display the pdfs
                    if (url != null && url.endsWith(".pdf")) {
                        // PDF URLs also switch the screen to the PDF viewer, which is filled after
                        // a delayed background download.
                        downloadPDFAndDisplay(url);
                    } else {
                        // For ordinary pages the web toolbar and scroll view are shown and the PDF
                        // area is hidden.
                        webToolbar.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        pdfLayout.setVisibility(View.GONE);
                    }
                    place_web.loadUrl(url);
                    ll_noResult.setVisibility(View.GONE);
                } else if (place.get(currID).getWeb_view_type().equalsIgnoreCase("html")) {
                    String finalHTML;
                    // The second argument of getHtmlData is true only when the description
                    // contains "iframe" (case ignored) and the device runs API 21 or newer.
                    if (place.get(currID).getPlace_description().toString().toLowerCase().contains("iframe") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        finalHTML = Functions.getHtmlData(place.get(currID).getPlace_description().toString(), true, false, "-1");
                    } else {
                        finalHTML = Functions.getHtmlData(place.get(currID).getPlace_description().toString(), false, false, "-1");
                    }

                    // A null base URL loads the HTML with no origin for relative links.
                    place_web.loadDataWithBaseURL(null, finalHTML, "text/html", "UTF-8", null);
                    ll_noResult.setVisibility(View.GONE);
                } else {
                    // Neither "url" nor "html": a blank page plus the no-result view.
                    place_web.loadData("", "text/html", "UTF-8");
                    ll_noResult.setVisibility(View.VISIBLE);
                }
                // createWebView emptied `rl_webParent`, so the WebView is the only child of that
                // container after this call.
                rl_webParent.addView(place_web);
            } else {
                // For other display types, the description HTML appears under the info layout, and
                // an empty description shows the no-result view instead.
                if (!place.get(currID).getPlace_description().equalsIgnoreCase("")) {
                    String finalHTML;
                    if (place.get(currID).getPlace_description().toString().toLowerCase().contains("iframe") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        finalHTML = Functions.getHtmlData(place.get(currID).getPlace_description().toString(), true, false, "-1");
                    } else {
                        finalHTML = Functions.getHtmlData(place.get(currID).getPlace_description().toString(), false, false, "-1");
                    }
                    place_web.loadDataWithBaseURL(null, finalHTML, "text/html", "UTF-8", null);
                    ll_noResult.setVisibility(View.GONE);
                } else {
                    place_web.loadData("", "text/html", "UTF-8");
                    ll_noResult.setVisibility(View.VISIBLE);
                }
                rl_webParent.addView(place_web);
            }

        } catch (Exception e2) {
            // Any failure while building the web content is only printed.
            e2.printStackTrace();
        }

    }

    /**
     * Shows the PDF area with its spinner and hides the scroll view, then starts the background
     * download one second later. The no-argument Handler posts to the calling thread's looper, so
     * callers need a thread with a looper, as the main thread has.
     */
    private void downloadPDFAndDisplay(String pdfurl) {
        try {
            progressBar.setVisibility(View.VISIBLE);
            pdfLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new PDFDownloadTask(pdfurl).execute();
                }
            }, 1000);
        } catch (Exception e) {
            Print.printMessage(TAG, TAG, e);
        }

    }

    /**
     * Map, direction and hotspot clicks first store the current place in Constants, which
     * setUserVisibleHint clears again when this fragment becomes visible.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.place_img_shadow:
                showImageViewer(currID);
                break;


            // The index is lowered before the check. Moving from index 1 to 0 renders the first
            // place and then hides the previous arrow.
            case R.id.place_iv_prev:
                currID--;
                if (currID >= 0) {
                    place_iv_prev.setVisibility(View.VISIBLE);
                    place_iv_next.setVisibility(View.VISIBLE);
                    setData();
                    if (currID <= 0) {
                        place_iv_prev.setVisibility(View.INVISIBLE);
                    }
                }
                // After a step the content jumps to the top, then a smooth scroll to the origin
                // follows.
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                scrollView.smoothScrollTo(0, 0);
                break;

            // Mirrors the previous step: with 5 places, moving from index 3 to 4 renders the last
            // place and hides the next arrow.
            case R.id.place_iv_next:
                currID++;
                if (currID < place.size()) {
                    place_iv_prev.setVisibility(View.VISIBLE);
                    place_iv_next.setVisibility(View.VISIBLE);
                    setData();
                    if (currID >= place.size() - 1) {
                        place_iv_next.setVisibility(View.INVISIBLE);
                    }
                }
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                scrollView.smoothScrollTo(0, 0);
                break;
            // The subcategory id falls back to this fragment's parent id only when it is empty, so
            // an existing value is kept.
            case R.id.mapLayout:
            case R.id.mapLayout1:
                Constants.content_id = place.get(currID).getPlace_id();
                Constants.content_name = place.get(currID).getPlace_title();
                if (Constants.subCategory_id.equalsIgnoreCase("")) {
                    Constants.subCategory_id = place_parent_id;
                }
                Constants.objType = 2;
                mapFun();
                break;
            case R.id.directionLayout:
            case R.id.directionLayout1:
                Constants.content_id = place.get(currID).getPlace_id();
                Constants.content_name = place.get(currID).getPlace_title();
                if (Constants.subCategory_id.equalsIgnoreCase("")) {
                    Constants.subCategory_id = place_parent_id;
                }
                Constants.objType = 2;
                directionFun();
                break;
            case R.id.mapHotspotLayout:
            case R.id.mapHotspotLayout1:
                Constants.content_id = place.get(currID).getPlace_id();
                Constants.content_name = place.get(currID).getPlace_title();
                if (Constants.subCategory_id.equalsIgnoreCase("")) {
                    Constants.subCategory_id = place_parent_id;
                }
                Constants.objType = 2;
                mapHotSpot();
                break;
            case R.id.callLayout:
            case R.id.callLayout1:
                // Dialing is delegated to Functions with the place's raw phone string.
                Functions.callPerson(getActivity(), place.get(currID).getPlace_phone());
                break;

            default:
                break;
        }

    }

    /**
     * Parses latitude and longitude with Functions.getDouble and asks Functions.showDirection for
     * a route to the place. The button is shown only when latitude is non-empty; longitude is not
     * checked before it appears.
     */
    private void directionFun() {
        LatLng latlng = null;
        double l1 = Functions.getDouble(place.get(currID).getPlace_latitude());
        double l2 = Functions.getDouble(place.get(currID).getPlace_longitude());
        latlng = new LatLng(l1, l2);
        Functions.showDirection(MainActivity.instance, latlng, place.get(currID).getPlace_title());
    }

    /**
     * Opens PlaceMapFragment for the current place. "from" is "kml" when the place has a KML and
     * "map" otherwise, so the map screen knows which source to draw.
     */
    private void mapFun() {
        Bundle args = new Bundle();
        args.putString("place_id", place.get(currID).getPlace_id());
        // The parent id passed on is the place's own category id, not this fragment's
        // `place_parent_id` argument.
        args.putString("place_parent_id", place.get(currID).getPlace_category_id());
        args.putString("place_name", place.get(currID).getPlace_title());
        if (!place.get(currID).getPlace_kml().equalsIgnoreCase("")) {
            args.putString("from", "kml");
        } else {
            args.putString("from", "map");
        }

        Fragment fragment = new PlaceMapFragment();
        fragment.setArguments(args);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        // As in openHoursOfOpertionPage, the back-stack entry is named after the class of the
        // fragment currently in `content_frame`.
        ft.addToBackStack(fm.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();
    }

    /**
     * Opens PlaceHotSpotFragment with "from" set to "detail". Its simple class name serves as both
     * the fragment tag and the back-stack name, so it can be looked up by that name later.
     */
    private void mapHotSpot() {
        Bundle args = new Bundle();
        args.putString("place_id", place.get(currID).getPlace_id());
        args.putString("place_parent_id", place.get(currID).getPlace_category_id());
        args.putString("place_name", place.get(currID).getPlace_title());
        args.putString("from", "detail");
        Fragment fragment = new PlaceHotSpotFragment();
        fragment.setArguments(args);
        FragmentManager fm = MainActivity.instance.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName());
        ft.addToBackStack(fragment.getClass().getSimpleName());
        ft.commit();
    }

    /**
     * Attached only in the image layout. When a drag ends without the detector consuming it, the
     * header animates back to 200 dp over 300 ms. On that same release, an armed pull with a
     * visible hint opens the gallery. The event is then passed to the detector a second time, and
     * that result is returned.
     */
    OnTouchListener gestureListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, final MotionEvent event) {

            boolean result = false;
            // 1 for a finger lift and 0 for any other action.
            int upEvent = event.getAction() == MotionEvent.ACTION_UP ? 1 : 0;
            if (!gestureDetector.onTouchEvent(event)) {
                if (upEvent != 0) {

                    BackAnimimation anim = new BackAnimimation(fromDetail_Container, (int) (200 * Global.density), false);

                    anim.setDuration(300);

                    fromDetail_Container.startAnimation(anim);

                }
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (releaseToView.getVisibility() == View.VISIBLE) {
                    if (iscalled) {
                        showImageViewer(currID);
                    }
                }

            }

            result = gestureDetector.onTouchEvent(event);
            return result;
        }

    };


    /**
     * Starts ImageGallery with every thumbnail URL, the title, the parent name, an empty date and
     * the description. The `objectPos` argument must be a valid index into `place`.
     */
    public void showImageViewer(int objectPos) {
        Intent intent = new Intent(getActivity(), ImageGallery.class);
        Bundle data = new Bundle();
        data.putStringArray("IMG_URLS", place.get(objectPos).getPlace_thumb().toString().split(","));
        data.putString("CONTENT_NAME", place.get(objectPos).getPlace_title());
        data.putString("PARENT_NAME", Constants.parent_name);
        data.putString("DATE_DETAIL", "");
        data.putString("OTHER_DETAIL", place.get(objectPos).getPlace_description());
        intent.putExtras(data);

        startActivity(intent);
    }

    /**
     * The parallax view grows the icon while the user drags. onScroll copies that height to the
     * header container and arms the release hint once the growth passes the threshold.
     */
    private class MyGestureDetector extends SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            RelativeLayout.LayoutParams imgLayout = ((RelativeLayout.LayoutParams) place_iv_icon.getLayoutParams());
            RelativeLayout.LayoutParams layout = ((RelativeLayout.LayoutParams) fromDetail_Container.getLayoutParams());
            int ffheight = imgLayout.height;

            layout.height = ffheight;
            fromDetail_Container.setLayoutParams(layout);
            // The growth as a percentage of the starting height. With initialheight 400, an icon
            // at 520 gives 30 and one at 640 gives 60.
            float diff = (((float) (ffheight - initialheight)) / (float) initialheight) * 100;

            // The threshold is 30 scaled by density; at density 2 it is 60, so the 640 px example
            // above arms the hint and 520 does not.
            if (diff >= (int) (30 * Global.density)) {
                // The hint is armed once per pull. setData, onResume and the next place reset it.
                if (!iscalled) {
                    iscalled = true;
                    releaseToView.setVisibility(View.VISIBLE);
                }
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e2) {
            return false;
        }

    }

    @Override
    public void onResume() {
        // Resumes the WebView that onPause paused. The pull state is reset as well, so returning
        // from the gallery does not reopen it.
        if (place_web != null) {
            place_web.onResume();
        }
        super.onResume();
        iscalled = false;
        if (releaseToView != null) {
            releaseToView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {

        // Pauses the current WebView while the fragment is not in the foreground.
        if (place_web != null) {
            place_web.onPause();
        }
        super.onPause();
    }

    /**
     * Runs on the PDFDownloadTask worker thread. The connection is opened and the stream obtained
     * there, then the stream is posted to the main looper for PDFView to read. Errors thrown
     * inside the posted runnable happen later on the main thread, outside this catch.
     */
    private void downloadPDF(final String downloadUrl) {
        try {
            URL url = new URL(downloadUrl);
            final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // For HTTP error statuses, getInputStream throws, which leads to the catch that hides
            // the spinner.
            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
            pdfView.fromStream(inputStream).onLoad(new OnLoadCompleteListener() {
                @Override
                public void loadComplete(int nbPages) {
                    // The completion callback disconnects and hides the spinner only while the
                    // fragment is still attached to an activity.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                urlConnection.disconnect();
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
            }).load();
                }
            });
        } catch (Exception ex) {
            // A connection or stream failure leaves the PDF area shown with the spinner hidden.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    }

    /**
     * A raw AsyncTask whose only job is to call downloadPDF off the main thread. It returns null
     * and has no completion step, because downloadPDF does its own UI updates.
     */
    private class PDFDownloadTask extends AsyncTask {
        String url = "";

        public PDFDownloadTask(String url) {
            this.url = url;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            downloadPDF(url);
            return null;
        }

    }

    /**
     * Binds and tints the web toolbar. Back and forward opacity reflect the WebView's history only
     * at the time of this call. The close button appears only for the full-screen navigation type.
     * The refresh-only type disables and dims back, forward and stop, leaving only refresh active.
     */
    private void initToolBar() {

        webBack = (ImageView) v.findViewById(R.id.webBack_iv);
        webForward = (ImageView) v.findViewById(R.id.webforward_iv);
        webStop = (ImageView) v.findViewById(R.id.webStop_iv);
        webRefresh = (ImageView) v.findViewById(R.id.webRefresh_iv);
        webClose = (ImageView) v.findViewById(R.id.webClose_iv);

        webBack.setColorFilter(Constants.font_color);
        webForward.setColorFilter(Constants.font_color);
        webStop.setColorFilter(Constants.font_color);
        webRefresh.setColorFilter(Constants.font_color);
        webClose.setColorFilter(Constants.font_color);

        setBackward();
        setForward();
        setRefresh();
        setStop(true);
        if (Constants.navigationType == Constants.NavigationType.FULL_SCREEN.ordinal()) {
            setClose();
        }
        if (Constants.navigationType == Constants.NavigationType.REFRESH.ordinal()) {
            webBack.setEnabled(false);
            webForward.setEnabled(false);
            webStop.setEnabled(false);
            webBack.setAlpha(alpha);
            webForward.setAlpha(alpha);
            webStop.setAlpha(alpha);
        }
        webToolbar.setBackgroundColor(Constants.topBar_Color);
        // showProgressDialog and dismissProgressDialog use the banner bound here.
        loaderDialog = (View) v.findViewById(R.id.loaderDialog);
        loadingBanner = (LinearLayout) v.findViewById(R.id.loadingBanner);
    }

    /**
     * The listener reads `place_web` when clicked, so after a previous/next step it acts on the
     * newly created WebView. Setting the opacity needs `place_web` to be non-null already.
     */
    private void setForward() {
        if (webForward != null) {
            if (place_web.canGoForward()) {
                webForward.setAlpha(alphaVisible);
            } else {
                webForward.setAlpha(alpha);
            }
            webForward.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    place_web.goForward();

                }
            });

        }
    }

    private void setBackward() {
        if (webBack != null) {

            // The back button is dimmed when the WebView has no history to return to.
            if (place_web.canGoBack()) {
                webBack.setAlpha(alphaVisible);
            } else {
                webBack.setAlpha(alpha);
            }
            webBack.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    place_web.goBack();
                }
            });

        }
    }

    /**
     * Reloads whichever WebView currently holds the page.
     */
    private void setRefresh() {
        if (webRefresh != null) {
            webRefresh.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    place_web.reload();

                }
            });
        }
    }

    /**
     * When Constants.showAlert is set, closing asks for confirmation and only the positive button
     * goes back; otherwise it goes back at once.
     */
    private void setClose() {
        if (webClose != null) {
            webClose.setVisibility(View.VISIBLE);
            webClose.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Constants.showAlert) {
                        AlertDialogManager alert = new AlertDialogManager(getActivity(), false, getString(R.string.alert_title), getString(R.string.alert_onWeb_msg), getString(R.string.alert_close), getString(R.string.alert_cancel),
                                new AlertListener() {

                                    @Override
                                    public void onAlertClick(int buttonClicked) {
                                        if (buttonClicked == AlertDialog.BUTTON_POSITIVE) {
                                            getActivity().onBackPressed();
                                        }
                                    }
                                });
                        alert.show();
                    } else {
                        getActivity().onBackPressed();
                    }
                }
            });
        }
    }

    /**
     * `isEnable` only changes the opacity; the stop listener is attached either way.
     */
    private void setStop(boolean isEnable) {
        if (webStop != null) {
            if (isEnable) {
                webStop.setAlpha(alphaVisible);
            } else {
                webStop.setAlpha(alpha);
            }
            webStop.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    place_web.stopLoading();

                }
            });
        }
    }

    /**
     * Shows the inline loading banner rather than a dialog. It is called from the WebView's
     * page-start callback.
     */
    @Override
    public void showProgressDialog() {
        loadingBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgressDialog() {
        loadingBanner.setVisibility(View.GONE);
    }

    /**
     * Destroys and detaches any existing WebView, empties `rl_webParent`, and builds a new one,
     * which is stored in `place_web` and also returned. The caller must add it to `rl_webParent`.
     * A touchable view fills the parent's height, while a plain one wraps its content so it can
     * scroll with the details above.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private WebView createWebView(boolean isTouchable) {

        if (place_web != null) {
            rl_webParent.removeView(place_web);
            place_web.destroy();
        }
        // This runs even when there was no previous WebView, so `rl_webParent` is always empty
        // afterwards.
        rl_webParent.removeAllViews();
        if (isTouchable) {
            place_web = new TouchyWebView(getActivity());
            webLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            place_web = new WebView(getActivity());
            webLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        place_web.setBackgroundColor(Color.WHITE);
        // 10 dp padding on every side; at density 2 that is 20 px.
        place_web.setPadding((int) (10 * Global.density), (int) (10 * Global.density), (int) (10 * Global.density), (int) (10 * Global.density));
        place_web.setLayoutParams(webLayoutParams);
        // JavaScript, DOM storage, multiple windows and plugins are enabled so that embedded
        // content can run.
        place_web.getSettings().setJavaScriptEnabled(true);
        place_web.getSettings().setDomStorageEnabled(true);

        place_web.getSettings().setSupportMultipleWindows(true);
        place_web.getSettings().setPluginState(WebSettings.PluginState.ON);

        place_web.setWebChromeClient(new CivicWebViewChromeClient());

        // Downloads are shown in the PDF viewer
        place_web.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                try {
                    downloadPDFAndDisplay(url);
                    Print.printMessage(TAG, "URL "
                            + url + " userAgent " + userAgent + " Content Dispostion " + contentDisposition + " Mime type " + mimetype);
                } catch (Exception ex) {
                    Print.printMessage(TAG, TAG, ex);
                }
            }
        });

        place_web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgressDialog();
                super.onPageStarted(view, url, favicon);
            }

            // Every branch returns true, so the WebView never handles a link on its own. Phone and
            // mail links go to external apps and then reload the current page. In HTML mode, other
            // links open outside through Functions.openWebURL. Links that match an installed app
            // open that app, and everything else loads in this same WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // to call phone app
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        // Without a dialer, the missing activity is caught and a toast is shown.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        showToast(getString(R.string.no_application_avail));
                    }
                    view.reload();
                    return true;
                }

                // to open mail app
                if (url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The mail intent is resolved first, so a device without a mail app gets a
                    // toast instead of a crash.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        showToast(getString(R.string.no_application_avail));
                    }
                    view.reload();
                    return true;
                }

                // The place is read at navigation time, so the rule follows the place currently
                // shown.
                if (place.get(currID).getWeb_view_type().equalsIgnoreCase("html")) {
                    Functions.openWebURL(getActivity(), url, false);
                    return true;
                }

                if (Functions.appInstalledOrNot(MainActivity.instance, url)) {
                    Functions.openApp(MainActivity.instance, url);
                    return true;
                }

                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the banner that onPageStarted showed.
                dismissProgressDialog();
                super.onPageFinished(view, url);
            }
        });

        return place_web;
    }

    /**
     * Colors the text and icon of all six actions in both layouts with the top bar color and gives
     * each button the shared background from Constants. A failure stops the remaining views and is
     * only printed.
     */
    private void updateButtonsTheme() {
        try {
            place_tv_website.setTextColor(Constants.topBar_Color);
            place_tv_website1.setTextColor(Constants.topBar_Color);
            webLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));
            webLayout1.setBackground(Constants.getMaterialIconDrawable(getContext()));
            webImg.setColorFilter(Constants.topBar_Color);
            webImg1.setColorFilter(Constants.topBar_Color);

            place_tv_call.setTextColor(Constants.topBar_Color);
            place_tv_call1.setTextColor(Constants.topBar_Color);
            callLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));
            callLayout1.setBackground(Constants.getMaterialIconDrawable(getContext()));
            callImg.setColorFilter(Constants.topBar_Color);
            callImg1.setColorFilter(Constants.topBar_Color);

            place_tv_map.setTextColor(Constants.topBar_Color);
            place_tv_map1.setTextColor(Constants.topBar_Color);
            mapLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));
            mapLayout1.setBackground(Constants.getMaterialIconDrawable(getContext()));
            mapImg.setColorFilter(Constants.topBar_Color);
            mapImg1.setColorFilter(Constants.topBar_Color);

            place_tv_direction.setTextColor(Constants.topBar_Color);
            place_tv_direction1.setTextColor(Constants.topBar_Color);
            directionLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));
            directionLayout1.setBackground(Constants.getMaterialIconDrawable(getContext()));
            directionImg.setColorFilter(Constants.topBar_Color);
            directionImg1.setColorFilter(Constants.topBar_Color);

            place_tv_mapHospot.setTextColor(Constants.topBar_Color);
            place_tv_mapHospot1.setTextColor(Constants.topBar_Color);
            mapHotspotLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));
            mapHotspotLayout1.setBackground(Constants.getMaterialIconDrawable(getContext()));
            hotspotImg1.setColorFilter(Constants.topBar_Color);
            hotspotImg.setColorFilter(Constants.topBar_Color);

            place_tv_openHour.setTextColor(Constants.topBar_Color);
            place_tv_openHour1.setTextColor(Constants.topBar_Color);
            openHourLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));
            openHourLayout1.setBackground(Constants.getMaterialIconDrawable(getContext()));
            openHourImg.setColorFilter(Constants.topBar_Color);
            openHourImg1.setColorFilter(Constants.topBar_Color);

        } catch (Exception e) {
            Print.printMessage(e);
        }
    }
}
