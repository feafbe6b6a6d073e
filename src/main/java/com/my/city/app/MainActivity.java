package com.my.city.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.my.city.app.RAI.RaiLocation_Fr;
import com.my.city.app.adapter.PhoneAdapter;
import com.my.city.app.analytics.Analytics;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.beans.BookNumber;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.MenuParent;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.NewsFeedMenu;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener
{
    public static final int LOGIN_ACTIVITY_REQUEST_CODE = 102;
    public static final int LOGIN_ACTIVITY_REQUEST_FOR_MENU_ITEM_CODE = 103;

    private AlertDialog.Builder sessionExpiredAlert;
    public static List<Menus> all_MenuS = null;
    public List<Menus> MyReport_MenuS = null;
    public static String TAG = "MainActivity";
    public static MainActivity instance;

    public static FragmentActivity mFragmentActivity;
    public static ProgressDialog mDialog;
    public static Button btn_city_no;
    public static Handler handler = new Handler();
    public static Handler uiHandler = new Handler(Looper.getMainLooper());


    private TextView unionLogin_tv;
    private View mSideMenuLoginLayout;
    private TextView mSideMenuHeaderText;
    private TextView mSideMenuSignButton;
    private View profileMenu;
    private TextView profileMenuLbl;
    private ImageView profileMenuImg;
    private Menus profileMenuItem;
    private View sideProfileMenu;
    Dialog LoginDialog;
    EditText firstName, lastName, eMail, phoneNumber;
    private EditText edt_ssnNumber, edt_bookNumber;
    private Dialog unionLoginDialog;
    CustomTextView cancelBt;
    TextView tvsubHeader;
    int REQUEST_CHECK_SETTINGS;
    static String mTitle = "";
    String menuType = "";
    public RaiLocation_Fr.onAttachedToWindowListener attachStateChangeListener;
    private Display display;
    private LinearLayout linear;
    private List<Menus> main_MenuS;
    private Toast toastNotification;
    private APIController<JsonObject> mGetMainAPIController = null;
    private boolean onPause = false;

    public boolean mapInitialized = false;
    public static int menuSIndex = -1;
    public ImageLoader imageLoader = ImageLoader.getInstance();

    public CameraPosition cameraPosition = null;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    public boolean getMain = false;
    public boolean getConetnt = false;
    public boolean getEvents = false;

    public boolean isCreated = false;

    public boolean androidPermissionWindowDenied = false;
    public boolean androidPermissionWindowDisplayed = false;


    int mPosition = -1;
    boolean doubleBackToExitPressedOnce = false;

    CustomTextView submitBt;
    TextView tvCross;
    FrameLayout fm;
    PhoneAdapter phAdapter;

    private MenuItem mSelectedMenuItem;
    private View mNotLoggedLayout;
    private String first = "", last = "", email = "", phone = "";
    private HashMap<String, ArrayList<BookNumber>> hashMap = new HashMap();
    private View mLoginBannerPromptLayout;
    private TextView mLoginUserNameLbl, mLoginUserEmailLbl, mLoginUserPhoneLbl;

    public ImageView main_iv;

    public ImageView main_iv2;
    public ImageView main_iv2_ring;
    public static ImageView imgViewLeftSlider;
    public static RelativeLayout topbar_rl_bg;// background of left slider
    private DisplayImageOptions options;


    public static ImageView actionbar_left_back;
    private ImageView imgViewLeftSliderClone;
    public static CustomTextView actionbar_tv_title;
    public static ImageView actionbar_left_phone;
    private TextView appVersionLabel;
    public static AppBarLayout appBarLayout;

    private ArrayList<MenuParent> slider_MenuParents = new ArrayList<>();
    private MenuItem lastMenuItemChecked;

    private ConnectivityManager.NetworkCallback networkCallback;

    private boolean isLoginBannerShow = false;
    private boolean isBgLoaded = false;
    private boolean canCallDrawerClose = false;

    public static List<CityInfo> cityInfo=new ArrayList<>();
    AlertDialog alertDialog = null;
    public static Runnable hideDialog = new Runnable() {
        @Override
        public void run() {
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            });

        }
    };

    public static Runnable showDialog = new Runnable() {
        @Override
        public void run() {
            showProgressDialog();
        }
    };

    public static boolean allowFeature = true;

    public static boolean automaticallyChangeNavBarIcons = true;

    // Rejects any input that contains a non-letter character
    private InputFilter characterListner = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!Character.isLetter(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    // Rejects any input that contains a non-digit character
    private InputFilter numberListener = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!Character.isDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    private View.OnClickListener userDetailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            toggle();

            if (MainActivity.cityInfo.get(0).isWebLoginEnable()) {
                if (Constants.isOnline(MainActivity.this)) {
                    openUserProfileWebPage(101);
                } else {
                    Functions.showToast(MainActivity.this, getString(R.string.no_internet));
                }
            } else {
                editLoginDialog(false, null, null, null);
            }

        }
    };


    public static boolean openLoginPage(final Activity context, Object dashboardmenu, final String actionName, boolean fromDahboard) {

        boolean webLoginEnable = false;
        if (MainActivity.cityInfo != null) {
            if (MainActivity.cityInfo.size() > 0) {
                webLoginEnable = MainActivity.cityInfo.get(0).isWebLoginEnable();
            }
        }


        boolean showHeader = parseMenuObject_ShowHeader(dashboardmenu);


        Constants.IS_LOGIN_NEEDED = webLoginEnable;

        boolean handled;

        if (Constants.isMenuItemLoginRequired && (MainActivity.cityInfo.get(0).isWebLoginEnable() || MainActivity.cityInfo.get(0).isTIDCLoginEnable())
                && !AppPreference.getInstance(context).isUserLogin() && webLoginEnable) {

            openLoginActivity(context, showHeader, actionName, fromDahboard, -1, false);
            handled = true;

        } else if (Constants.isMenuItemLoginRequired && MainActivity.cityInfo.get(0).isDefaultPopupLoginEnable()
                && !AppPreference.getInstance(context).validateUserInfo()) {

            handled = false;

        } else if (Constants.isMenuItemLoginRequired && MainActivity.cityInfo.get(0).isInsiteLoginEnable()
                && !AppPreference.getInstance(context).isUserLogin()) {

            if (fromDahboard) {
                ((MainActivity) context).openSignInPage(false, null, (DashboardMenu) dashboardmenu, -1);
            } else {
                ((MainActivity) context).openSignInPage(false, (Menus) dashboardmenu, null, -1);
            }

            AppPreference.getInstance(context).setWebLoginRequired(false);
            handled = true;

        } else {
            AppPreference.getInstance(context).setWebLoginRequired(false);
            handled = false;
        }


        boolean askUserAuthentication = (fromDahboard ? ((DashboardMenu) dashboardmenu).getAskUserAuthentication()
                : ((Menus) dashboardmenu).getAskUserAuthentication())
                && !AppPreference.getInstance(context).isBiometricSessionValid();

        CityInfo cityInfo = MainActivity.cityInfo.get(0);
        if (askUserAuthentication && !handled) {

            if (cityInfo.isInsiteLoginEnable()) {
                if (fromDahboard) {
                    ((MainActivity) context).openSignInPage(false, null, (DashboardMenu) dashboardmenu, -1);
                } else {
                    ((MainActivity) context).openSignInPage(false, (Menus) dashboardmenu, null, -1);
                }
                AppPreference.getInstance(context).setWebLoginRequired(false);
                return true;
            }
            if (cityInfo.isTIDCLoginEnable() || cityInfo.isWebLoginEnable()) {
                openLoginActivity(context, showHeader, actionName, fromDahboard, -1, true);
                return true;
            }
        }
        return handled;

    }

    // Menu Data Functions


    public static synchronized void identifyData(Object selItem) {
        Constants.parent_id = "";
        Constants.parent_name = "";
        Constants.ITEM_MENU_ID = "";
        Constants.show_in_segment = false;
        Constants.subCategory_id = "";
        Constants.subCategory_name = "";
        Constants.content_id = "";
        Constants.menu_item_url = "";
        Constants.android_url = "";
        Constants.android_app_url = "";
        Constants.menu_item_data = "";

        Constants.objType = 0;    // Section:0, Category:1, Record:2
        Constants.shortCutType = 0;     // Section:0, Category:1, Record:2
        Constants.menuType = "";
        Constants.selCategory = -1;
        Constants.selSubcategory = -1;
        Constants.selCategory_id = "";
        Constants.selSubcategory_id = "";
        Constants.selSubcat_autoresponse_text = "";

        //Inspection data
        Constants.Inspect_street = "";
        Constants.Inspect_cross = "";

        Constants.CATEGORY_TYPE = Constants.RAI_TYPE[0];


//Text issue data
        Constants.current_OpenCategory = 0;
        Constants.Calendar_DatePos = -1;
        Constants.performOn_zero = true;

//Clear navigator id

        Constants.goto_Location = false;
        Constants.goto_Inspection = false;
        Constants.goto_Vehicle = false;
        Constants.goto_Addnotes = false;
        Constants.goto_Offender = false;
        Constants.goto_Victim = false;
        Constants.goto_Witness = false;
        Constants.goto_CommendOfficer = false;
        Constants.goto_FormData = false;

        //Poll
        Constants.opinionPos = -1;
        Constants.opinionId = "";
        Constants.rai_kml_url = "";
        Constants.show_list_category = true;
        Constants.enable_all_issues = false;
        Constants.restrict_user_location_by_kml = "";
        Constants.location_in_city_mandatory = "";

        Constants.selectedMenu = null;
        Constants.isMenuItemLoginRequired = false;

        String[] typearray = {"SECTION", "CATEGORY", "Record"};

        String location = "";
        String detail_id = "";
        String record_id = "";
        String menuType = "";
        String subType = "";
        String detailName = "";
        String parentMenuID = "";
        String menuID = "";

        String businessCategoryBg = "";

        if (selItem instanceof DashboardMenu) {
            DashboardMenu dMenu = ((DashboardMenu) selItem);

            location = dMenu.getmenu_item_id();
            menuID = dMenu.getmenu_item_id();
            if (!dMenu.getmenu_item_parent_id().equalsIgnoreCase("0"))
                location = dMenu.getmenu_item_parent_id();

            detailName = dMenu.getmenu_item_name();
            menuType = dMenu.getmenu_item_type();
            subType = dMenu.getmenu_item_subtype();
            Constants.selectedDashboardMenu = dMenu;

            Constants.menu_item_url = dMenu.getMenu_item_url();
            Constants.android_url = dMenu.getAndroid_url();
            Constants.android_app_url = dMenu.getAndroid_app_url();
            Constants.menu_item_data = dMenu.getMenu_item_data();
            detail_id = dMenu.getmenu_item_detail_id();
            parentMenuID = dMenu.getmenu_item_parent_id();
            record_id = dMenu.getMenu_item_category_id();
            Constants.rai_kml_url = dMenu.getRai_kml_url();

            if (MainActivity.instance != null) {
                AppPreference.getInstance(MainActivity.instance).setShowPostComments(dMenu.getShow_post_comments().equalsIgnoreCase("yes") ? true : false);
                AppPreference.getInstance(MainActivity.instance).setShowViewComments(dMenu.getShow_view_comments().equalsIgnoreCase("yes") ? true : false);

            }
            Constants.show_list_category = dMenu.getShow_list_category().equalsIgnoreCase("yes") ? true : false;
            Constants.enable_all_issues = dMenu.getEnable_all_issues().equalsIgnoreCase("yes") ? true : false;

            Constants.rai_default_screen = dMenu.getRai_default_screen();
            Constants.restrict_user_location_by_kml = dMenu.getRestrict_user_location_by_kml();
            Constants.location_in_city_mandatory = dMenu.getLocation_in_city_mandatory();
            businessCategoryBg = dMenu.getBusiness_category_bg();
            Constants.menuCatDisplayType = dMenu.getMenu_cat_display_type();

            Constants.isMenuItemLoginRequired = dMenu.isMenuItemLoginRequired();

        }
        else if (selItem instanceof Menus) {
            Menus dMenu = ((Menus) selItem);
            menuID = dMenu.getmenu_item_id();
            location = dMenu.getmenu_item_id();

            if (!dMenu.getmenu_item_parent_id().equalsIgnoreCase("0"))
                location = dMenu.getmenu_item_parent_id();

            detailName = dMenu.getmenu_item_name();
            menuType = dMenu.getmenu_item_type();
            subType = dMenu.getmenu_item_subtype();
            Constants.selectedMenu = dMenu;

            Constants.menu_item_url = dMenu.getMenu_item_url();
            Constants.android_url = dMenu.getAndroid_url();
            Constants.android_app_url = dMenu.getAndroid_app_url();
            Constants.menu_item_data = dMenu.getMenu_item_data();
            detail_id = dMenu.getmenu_item_detail_id();
            parentMenuID = dMenu.getmenu_item_parent_id();
            record_id = dMenu.getMenu_item_category_id();
            Constants.rai_kml_url = dMenu.getRai_kml_url();

            try {
                if (MainActivity.instance != null) {
                    AppPreference.getInstance(MainActivity.instance).setShowPostComments(dMenu.getShow_post_comments().equalsIgnoreCase("yes") ? true : false);
                    AppPreference.getInstance(MainActivity.instance).setShowViewComments(dMenu.getShow_view_comments().equalsIgnoreCase("yes") ? true : false);

                }
            } catch (Exception e) {
            }
            Constants.show_list_category = dMenu.getShow_list_category().equalsIgnoreCase("yes") ? true : false;
            Constants.enable_all_issues = dMenu.getEnable_all_issues().equalsIgnoreCase("yes") ? true : false;
            Constants.restrict_user_location_by_kml = dMenu.getRestrict_user_location_by_kml();
            Constants.location_in_city_mandatory = dMenu.getLocation_in_city_mandatory();
            businessCategoryBg = dMenu.getBusiness_category_bg();
            Constants.menuCatDisplayType = dMenu.getMenu_cat_display_type();

            Constants.isMenuItemLoginRequired = dMenu.isMenuItemLoginRequired();

        }
        else if (selItem instanceof NewsFeedMenu) {
            NewsFeedMenu dMenu = ((NewsFeedMenu) selItem);

            location = dMenu.getmenu_item_id();
            detailName = dMenu.getmenu_item_name();
            menuID = dMenu.getmenu_item_id();

            menuType = dMenu.getmenu_item_type();
            subType = "Record";

            detail_id = dMenu.getmenu_item_id();
            parentMenuID = dMenu.getmenu_item_parent_id();
            String id = dMenu.getmenu_item_detail_id();

            new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getNews(DBParser.getNews_Specific, 0, 0);
            List<SubCategory> subcats = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getSubCategory(String.format(DBParser.getSubCategory_Some, id));
            if (subcats != null && subcats.size() > 0)
                record_id = subcats.get(0).getSubCategory_cat_id();
            else
                record_id = id;


            if (MainActivity.instance != null) {
                AppPreference.getInstance(MainActivity.instance).setShowPostComments(true);
                AppPreference.getInstance(MainActivity.instance).setShowViewComments(true);

            }
        }
        AppPreference.getInstance(MainActivity.instance).saveBusinessCategoryBg(businessCategoryBg);

        if (subType == null) {
            return;
        }

        if (subType.toLowerCase().contains("valet")) {
            Utils.isValet_Menu = true;
            if (subType.equalsIgnoreCase("valet_num"))
                Utils.isValet_number = true;
            subType = typearray[0];
        } else {
            Utils.isValet_Menu = false;
            Utils.isValet_number = false;
        }


        if (subType.equalsIgnoreCase(typearray[0]))        // Section
        {
            Constants.parent_id = location;
            Constants.parent_name = detailName;
            Constants.from_business_frag = false;
            Constants.subCategory_id = "";
            Constants.subCategory_name = "";
            Constants.content_id = "";
            Constants.content_name = "";

            Constants.objType = 0;    // Section:0, Category:1, Record:2
            Constants.shortCutType = 0;     // Section:0, Category:1, Record:2
            Constants.menuType = menuType;

        } else if (subType.equalsIgnoreCase(typearray[1]))    // Category
        {
            Constants.parent_id = parentMenuID;

            String parentName = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getMenuName(parentMenuID);
            Constants.parent_name = parentName.equalsIgnoreCase("") ? menuType : parentName;
            Log.e(TAG, "parent 1 >>> " + parentName);
            Log.e(TAG, "menuType  1>>> " + menuType);
            Constants.subCategory_id = record_id;
            Constants.subCategory_name = detailName;
            Constants.content_id = "";
            Constants.content_name = "";

            Constants.objType = 1;    // Section:0, Category:1, Record:2
            Constants.shortCutType = 1;     // Section:0, Category:1, Record:2
            Constants.menuType = menuType;

            if (Constants.menuType.equalsIgnoreCase("Businesses")) {
                Constants.RIP_Title = Constants.subCategory_name;

            }

        } else if (subType.equalsIgnoreCase(typearray[2])) {  // Record

            Constants.parent_id = parentMenuID;

            String parentName = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getMenuName(parentMenuID);
            Constants.parent_name = parentName.equalsIgnoreCase("") ? menuType : parentName;
            Log.e(TAG, "parent 2 >>> " + parentName);
            Log.e(TAG, "menuType  2>>> " + menuType);
            Constants.subCategory_id = record_id;
            Constants.subCategory_name = subType;
            Constants.content_id = detail_id;
            Constants.content_name = detailName;

            Constants.objType = 2;    // Section:0, Category:1, Record:2
            Constants.shortCutType = 2;     // Section:0, Category:1, Record:2
            Constants.menuType = menuType;
            if (Constants.menuType.equalsIgnoreCase("Businesses")) {
                Constants.RIP_Title = Constants.content_name;
            }

        }


        Constants.ITEM_MENU_ID = menuID;

        Constants.parent_name = Constants.parent_name.trim();
        Constants.parent_name = Constants.parent_name.replaceAll(" +", " ");

        FlurryAgent.logEvent(detailName, true);
        Analytics.logEvent(MainActivity.instance,detailName, menuID, detailName);
        Analytics.setCurrentScreenName(MainActivity.instance,detailName);
        Constants.FlurryEventName = detailName;


    }
}
