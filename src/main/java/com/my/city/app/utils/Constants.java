/*
 * Gathers fixed keys and values used across the app, together with many public static fields that
 * screens write and read to share the current menu, category, selection and report-an-issue state.
 * These are plain statics, so their values last as long as the process and a screen sees whatever
 * another screen last stored. The few methods wrap a network check (directly or with a main-thread
 * callback) and build a tinted round icon background and a state-name map. They also set or reset
 * the flags that decide whether the content calls run.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.Event;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.News;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** App-wide keys, fixed values and the current navigation/selection state shared between screens. */
public class Constants {

    public enum NavigationType {
        NONE, COMPLETE, REFRESH, FULL_SCREEN
    }

    /**
     * The ordinals run from Sun at 0 to Sat at 6, in the order declared.
     */
    public enum shortWEEK_DAYS {
        Sun, Mon, Tue, Wed, Thu, Fri, Sat
    }

    public interface OnDBDownloaded {
        void OnDatabaseDownloaded();
    }

    public static final String id_key = "id";
    public static final String name_key = "name";
    public static final String offline_timestamp = "offline_timestamp";
    public static final String Main_bgImage = "main_bg.png";
    public static final String default_PlaceHolder = "placeholder.png";
    public static final String weather_icon = "weather_icon.png";
    public static final String localDeal_String = "local deals";

    // Report-an-issue category types, as the server names them
    public static final String[] RAI_TYPE = {
            "standard",
            "crime report",
            "request an inspection report",
            "light pole issue report",
            "abandoned vehicle report",
            "crime info",
            "commend officer",
            "form_type_car",
            "form_type"
    };
    public static final int vehicalTotal = 5;

    /**
     * These Build values are read once, when the class is first loaded, and never change after
     * that.
     */
    public static final String android_ModelId = Build.MODEL;
    public static final String device_manufacturer = Build.MANUFACTURER;
    public static final String android_VERSION = Build.VERSION.RELEASE;
    /**
     * These are empty until some code assigns them, so readers get an empty string, not null.
     */
    public static String android_DeviceId = "";
    public static String device_Token = "";

    /**
     * The screen metrics hold these neutral defaults until written: density 1 and a 0×0 size.
     */
    public static float density = 1f;
    public static int width = 0;
    public static int height = 0;
    public static float ACTIOBAR_SIZE = 0f;

    /**
     * The theme colours start as white text on black. getMaterialIconDrawable reads topBar_Color
     * when it is called, so a later change affects only drawables made after it.
     */
    public static int font_color = Color.WHITE;
    public static int invertFont_color = Color.BLACK;
    public static int topBar_Color = Color.BLACK;
    public static int calendar_Light = Color.WHITE;
    public static int dark_of_topbar = Color.WHITE;
    public static int newsFeedFontColor = Color.BLACK;
    public static float overlay_opacity = 1f;
    public static Bitmap urlPlaceholder;
    public static String splashCheck;

    /**
     * These are shared mutable statics with no locking, so the last writer wins. All of them start
     * as empty strings, so calls such as content_id.equalsIgnoreCase cannot fail on null unless
     * some code stores null.
     */
    public static String menuType = "";
    public static String parent_id = "";
    public static String parent_name = "";
    public static String ITEM_MENU_ID = "";
    public static String subCategory_id = "";
    public static String subCategory_name = "";
    public static String content_id = "";
    public static String content_name = "";
    public static String menu_item_url = "";
    public static String android_url = "";
    public static String android_app_url = "";
    public static String menu_item_data = "";
    public static String menuCatDisplayType = "";
    public static String rai_kml_url = "";
    public static String rai_default_screen = "";
    public static String restrict_user_location_by_kml = "";
    public static String location_in_city_mandatory = "";
    public static String RIP_Title = "";
    public static String FlurryEventName = "";
    public static String reportIcon = "";
    public static String opinionIcon = "";
    public static String opinionId = "";

    // Section:0, Category:1, Record:2
    public static int objType = 0;
    public static int shortCutType = 0;
    /**
     * navigationType, Calendar_DatePos and opinionPos start at -1, a value no list position takes,
     * while the other positions start at 0.
     */
    public static int navigationType = -1;
    public static int current_OpenCategory = 0;
    public static int Calendar_DatePos = -1;
    public static int opinionPos = -1;
    public static int Cat_Pos = 0;
    public static int SubCat_Pos = 0;
    public static int businessPager_Pos = 0;

    /**
     * Objects stored here stay reachable until they are replaced.
     */
    public static DashboardMenu selectedDashboardMenu;
    public static Menus selectedMenu;
    public static Fragment homeFrg;
    public static Bundle hotspotBundle;
    /**
     * Both lists are created once and shared, so any code that clears or fills them changes what
     * every screen sees.
     */
    public static List<News> news = new ArrayList<>();
    public static ArrayList<Event> calendarParents = new ArrayList<>();

    public static boolean show_in_segment = false;
    public static boolean show_list_category = true;
    public static boolean enable_all_issues = false;
    public static boolean showAlert = false;
    public static boolean navigationCatch = false;
    public static boolean isMenuItemLoginRequired = false;
    public static boolean IS_LOGIN_NEEDED = false;
    public static boolean SINGLE_DASHBOARD = false;
    public static boolean isOnlySingleRAIMenu = false;
    public static boolean needToShowLogIn = true;
    /**
     * resetAll_API_Caller_Flag puts canGetOpinions, canCall_MyReport_Content and isUpdateCalled
     * back to exactly these starting values.
     */
    public static boolean canGetOpinions = true;
    public static boolean canCall_MyReport_Content = true;
    public static boolean isUpdateCalled = false;
    public static boolean isImageGallery_Called = false;
    public static boolean isWebActivity_Called = false;
    public static boolean isCalling = false;
    public static boolean isCategoryClicked = false;
    public static boolean isInList = false;
    public static boolean isInDetail = false;
    public static boolean isInMap = false;
    public static boolean from_business_frag = false;
    public static boolean shouldCluster_zoom = true;
    public static boolean IS_FROM_FRAG_PROFILE_ADD_ADDRESS = false;
    public static boolean IS_FROM_FRAG_WASTEACCOUNT_ADDRESS = false;
    public static boolean IS_LAST_FRAG_NOTIFICATION_PREF = false;
    public static boolean IS_LAST_FRAG_EDIT_UB_INFO_FRAG = false;

    // Report an issue: the category being reported and the steps it goes through
    public static String CATEGORY_TYPE = RAI_TYPE[0];
    public static String CATEGORY_TYPE_ID = "";
    public static String CATEGORY_NAME = "";
    public static String ISSUE_CAT_ID = "";
    public static String ISSUE_ACCESS = "";
    public static String RAI_CategoryName = "";
    public static String selCategory_id = "";
    public static String selSubcategory_id = "";
    public static String selSubcat_autoresponse_text = "";
    public static String subCat_Name = "";
    public static String desclosure = "";
    public static String Inspect_street = "";
    public static String Inspect_cross = "";
    /**
     * These start at -1, outside any array index, while vehicalIndex starts at 0.
     */
    public static int selCategory = -1;
    public static int selSubcategory = -1;
    public static int vehicalIndex = 0;
    public static RaiCategory selRaiCategory;
    public static ArrayList<RaiSubcategory> mSubcategoryList = new ArrayList<>();
    /**
     * This is null until assigned, so readers must check it before use.
     */
    public static JSONObject RAI_CONTACT_INFO;
    public static boolean selSubcategoryThirdpartyType = false;
    public static boolean ENABLE_DUPLICATE_ISSUE = false;
    public static boolean isLocation_required = true;
    public static boolean isReportIssueAnonymously = false;
    public static boolean performOn_zero = true;
    public static boolean goto_Location = false;
    public static boolean goto_Inspection = false;
    public static boolean goto_Vehicle = false;
    public static boolean goto_Addnotes = false;
    public static boolean goto_Offender = false;
    public static boolean goto_Victim = false;
    public static boolean goto_Witness = false;
    public static boolean goto_CommendOfficer = false;
    public static boolean goto_FormData = false;
    public static boolean goto_OnpHome = false;
    public static boolean goto_OnpMyReport = false;

    /**
     * Delegates to Tools.isNetworkConnectionAvailable without caching, so each call checks again.
     */
    public static boolean isOnline(Context context) {
        return Tools.isNetworkConnectionAvailable(context);
    }

    /** Replies on the main thread whether the device has a network connection. */
    public static void isOnline(Context context, final Callback<Boolean> callback) {
        // The check runs on the calling thread and only the reply is posted to the main looper.
        // The callback therefore comes on a later main-loop turn, even when this is called from
        // the main thread, and never inside this call.
        final boolean online = isOnline(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.reply(online);
            }
        });
    }

    /** Round background behind a detail screen's action icon, tinted with the header colour. */
    public static Drawable getMaterialIconDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // Alpha 40 out of 255 fills the oval with about 16% opacity of the header colour.
        drawable.setColor(Color.argb(40, Color.red(topBar_Color), Color.green(topBar_Color), Color.blue(topBar_Color)));
        // The stroke is one dp in whole pixels but at least 1: density 2.0 gives 2 px, and 0.75
        // truncates to 0 and is raised to 1.
        drawable.setStroke(Math.max(1, (int) context.getResources().getDisplayMetrics().density), topBar_Color);
        return drawable;
    }

    /** US states and DC, postal code to name, in alphabetical order. */
    public static Map<String, String> getStates() {
        String[] states = {
                "AL", "Alabama", "AK", "Alaska", "AZ", "Arizona", "AR", "Arkansas", "CA", "California",
                "CO", "Colorado", "CT", "Connecticut", "DE", "Delaware", "DC", "District of Columbia",
                "FL", "Florida", "GA", "Georgia", "HI", "Hawaii", "ID", "Idaho", "IL", "Illinois",
                "IN", "Indiana", "IA", "Iowa", "KS", "Kansas", "KY", "Kentucky", "LA", "Louisiana",
                "ME", "Maine", "MD", "Maryland", "MA", "Massachusetts", "MI", "Michigan", "MN", "Minnesota",
                "MS", "Mississippi", "MO", "Missouri", "MT", "Montana", "NE", "Nebraska", "NV", "Nevada",
                "NH", "New Hampshire", "NJ", "New Jersey", "NM", "New Mexico", "NY", "New York",
                "NC", "North Carolina", "ND", "North Dakota", "OH", "Ohio", "OK", "Oklahoma", "OR", "Oregon",
                "PA", "Pennsylvania", "RI", "Rhode Island", "SC", "South Carolina", "SD", "South Dakota",
                "TN", "Tennessee", "TX", "Texas", "UT", "Utah", "VT", "Vermont", "VA", "Virginia",
                "WA", "Washington", "WV", "West Virginia", "WI", "Wisconsin", "WY", "Wyoming"
        };
        // LinkedHashMap keeps insertion order, so iteration follows the array. Each call builds a
        // new map.
        Map<String, String> map = new LinkedHashMap<>();
        // The array alternates code and name, so stepping by 2 pairs them: i = 0 maps AL to
        // Alabama, and i = 2 maps AK to Alaska.
        for (int i = 0; i < states.length; i += 2) {
            map.put(states[i], states[i + 1]);
        }
        return map;
    }

    /** Marks whether the content screens opening now must bring up a pending record (content_id). */
    public static void manageContent_ApiCall() {
        // This is true only for a record (objType 2) with a non-empty id. For example, objType 2
        // with content_id "42" gives true, while objType 1 gives false whatever the id. content_id
        // must not be null here.
        isUpdateCalled = objType == 2 && !content_id.equalsIgnoreCase("");
    }

    /** Lets the one-time content calls run again (on a fresh start of the main screen). */
    public static void resetAll_API_Caller_Flag() {
        canGetOpinions = true;
        canCall_MyReport_Content = true;
        isUpdateCalled = false;
    }
}
