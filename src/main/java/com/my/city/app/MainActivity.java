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
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBHelper;
import com.my.city.app.login.OnboardActivity;
import com.my.city.app.utils.Callback;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import java.io.File;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Network;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.SubMenu;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.my.city.app.beans.ColorCode;
import com.my.city.app.notification.NotificationFragment;
import com.my.city.app.profile.ProfileFragment;
import com.my.city.app.utilitybilling.model.UserInfo;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.my.city.app.ONP.OnpHome_Fr;
import com.my.city.app.RAI.LogIntoIssue;
import com.my.city.app.RAI.RaiListing;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.opinion.OpinionMain_Fr;
import com.my.city.app.recycle.RecycleFragment;
import com.my.city.app.requestpatrol.MyRequestPatrolRequestFragment;
import com.my.city.app.utilitybilling.UtilityBillingMainFragment;
import com.my.city.app.wastercalendar.fragment.WasteCalendarFragment;
import com.my.city.survey.SurveyTabFragment;
import android.graphics.drawable.ColorDrawable;
import android.content.DialogInterface;
import android.location.Location;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import androidx.core.view.GravityCompat;
import com.my.city.app.ONP.OnpAddNotes_Fr;
import com.my.city.app.ONP.OnpDetailForm_Fr;
import com.my.city.app.ONP.OnpDisclaimer_Fr;
import com.my.city.app.ONP.OnpLocation_Fr;
import com.my.city.app.ONP.OnpMyReportDetail_Fr;
import com.my.city.app.RAI.RAIContactInfoFragment;
import com.my.city.app.RAI.RaiAddNotes_Fr;
import com.my.city.app.RAI.RaiCarDetail_Fr;
import com.my.city.app.RAI.RaiCommendOfficer_Fr;
import com.my.city.app.RAI.RaiFormDetail_Fr;
import com.my.city.app.RAI.RaiInspection_Fr;
import com.my.city.app.RAI.RaiOffender_Fr;
import com.my.city.app.RAI.RaiVictim_Fr;
import com.my.city.app.RAI.RaiWitness_Fr;
import com.my.city.app.RAI.SubCategory_Fr;
import com.my.city.app.beans.Category;
import com.my.city.app.common.fragment.BulletinDetailScreen;
import com.my.city.app.common.fragment.FrPeopleObjDetail;
import com.my.city.app.common.placehotspot.HotSpotDetailFr;
import com.my.city.app.common.placehotspot.PlaceHotSpotFragment;
import com.my.city.app.opinion.OpinionComment_Fr;
import com.my.city.app.opinion.OpinionSingleView_Fr;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.text.Spannable;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.UsPhoneNumberFormatter;
import java.lang.ref.WeakReference;
import androidx.lifecycle.Observer;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import com.my.city.app.beans.RestrictedAccess;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.ViewGroup.LayoutParams;
import android.widget.Scroller;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.my.city.app.RAI.RAIReportDetailActivity;
import com.my.city.app.apicontroller.Connection;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.PushNotification;
import org.json.JSONArray;
import org.json.JSONObject;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.google.android.gms.location.LocationSettingsStates;
import com.my.city.app.account.AccountFoundFragment;
import com.my.city.app.account.LinkAccountFragment;
import com.my.city.app.account.UBAddAccountSelectionFragment;
import com.my.city.app.beans.Account;
import com.my.city.app.login.LoginActivity;
import java.util.Calendar;

/**
 * Besides the lifecycle callbacks it implements View.OnClickListener for the drawer sign-in
 * button, the login banner buttons and the cloned drawer toggle wired in initUI. The many static
 * fields below let fragments and static helpers reach this activity, its header views and its
 * progress dialog without a reference being passed in, so they describe whichever instance ran
 * onCreate last.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Request code used by openSignInPage when starting LoginActivity; onActivityResult compares
     * against the literal 102, so the constant and that literal must change together.
     */
    public static final int LOGIN_ACTIVITY_REQUEST_CODE = 102;
    /**
     * Request code used by startLoginActivityForMenuItem; a cancelled result under this code that
     * carries action "back" makes onActivityResult call onBacked.
     */
    public static final int LOGIN_ACTIVITY_REQUEST_FOR_MENU_ITEM_CODE = 103;

    /**
     * Builder shared by showSessionExpiredAlert and showRemoveAccountAlert. While it is non-null
     * neither method builds a new alert, and their button handlers reset it to null so the next
     * call can show again.
     */
    private AlertDialog.Builder sessionExpiredAlert;
    /**
     * Every menu row for the city, reloaded by updateMenuItem. showFragment indexes it by drawer
     * position and addDrawerMenu appends to it, so it stays null until the first reload.
     */
    public static List<Menus> all_MenuS = null;
    /**
     * Menus of type MYREPORT; initNavigationView lists only the first entry under the My Activity
     * group.
     */
    public List<Menus> MyReport_MenuS = null;
    public static String TAG = "MainActivity";
    /**
     * Set in onCreate and cleared in onDestroy. Static helpers such as hideDialog,
     * showProgressDialog and identifyData reach the live activity through it, so calls made before
     * onCreate or after onDestroy see null.
     */
    public static MainActivity instance = null;

    /**
     * Same object as instance once onCreate has run; used where a FragmentActivity is needed for
     * fragment managers, keyboard hiding, dialogs and file saves.
     */
    public static FragmentActivity mFragmentActivity;
    /**
     * Single progress dialog created in onCreate and shown or hidden by the static helpers below;
     * it cannot be cancelled by the user.
     */
    public static ProgressDialog mDialog;
    public static Button btn_city_no;
    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that first
     * initializes this class. showHandler and hideHandler post delayed runnables on it, and
     * REPORTISSUE routing removes hideDialog from it.
     */
    public static Handler handler = new Handler();
    /**
     * Bound to the main Looper, so downloadCityImage can start Glide from its background thread.
     */
    public static Handler uiHandler = new Handler(Looper.getMainLooper());


    private TextView unionLogin_tv;

    //Login
    private View mSideMenuLoginLayout;
    private TextView mSideMenuHeaderText;
    private TextView mSideMenuSignButton;
    private View profileMenu;
    private TextView profileMenuLbl;
    private ImageView profileMenuImg;
    private Menus profileMenuItem;
    private View sideProfileMenu;
    /**
     * Default popup login dialog; editLoginDialog returns early while it is showing, so a second
     * tap does not stack another copy.
     */
    Dialog LoginDialog;
    EditText firstName, lastName, eMail, phoneNumber;
    private EditText edt_ssnNumber, edt_bookNumber;
    private Dialog unionLoginDialog;
    CustomTextView cancelBt;
    TextView tvsubHeader;
    /**
     * No code in this class assigns this field, so it keeps the int default 0. checkGPS passes it
     * to startResolutionForResult and onActivityResult compares the returned request code against
     * it.
     */
    int REQUEST_CHECK_SETTINGS;
    static String mTitle = "";
    /**
     * Set in updateUIAfterDbUpdate to the city's list alignment; it is separate from
     * Constants.menuType, which drives page routing.
     */
    String menuType = "";
    /**
     * Called from onWindowFocusChanged each time the window gains focus, for a screen that
     * registered itself here.
     */
    public RaiLocation_Fr.onAttachedToWindowListener attachStateChangeListener;
    private Display display;
    private LinearLayout linear;
    /**
     * Rows for the drawer's My Apps group; updateMenuItem may insert a synthetic Home row at index
     * 0.
     */
    private List<Menus> main_MenuS;
    /**
     * Kept so showToast can cancel the previous toast before showing a new one instead of queueing
     * them.
     */
    private Toast toastNotification;
    private APIController<JsonObject> mGetMainAPIController = null;
    /**
     * Set by onPause unless a web activity was launched or the restricted-access dialog exists.
     */
    private boolean onPause = false;

    public boolean mapInitialized = false;

    // Menu Index
    public static int menuSIndex = -1;
    /**
     * Universal Image Loader singleton; onCreate initializes it with the default configuration
     * before callButtonClick uses it to show the city icon.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();

    public CameraPosition cameraPosition = null;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    // Content, main and events data must all be loaded before the UI is refreshed
    public boolean getMain = false;
    /**
     * proceedFurther builds the UI only when getConetnt, getMain and getEvents are all true and
     * isCreated is still false; populate_4m_LocalData sets the three flags at once.
     */
    public boolean getConetnt = false;
    public boolean getEvents = false;

    /**
     * Set in the background part of updateUIAfterDbUpdate; once true, proceedFurther no longer
     * starts another build.
     */
    public boolean isCreated = false;

    public boolean androidPermissionWindowDenied = false;
    public boolean androidPermissionWindowDisplayed = false;


    int mPosition = -1;
    boolean doubleBackToExitPressedOnce = false;

    CustomTextView submitBt;
    TextView tvCross;
    FrameLayout fm;
    PhoneAdapter phAdapter;

    /**
     * Item tapped in the drawer. It is recorded on selection, acted on in onDrawerClosed, and then
     * cleared.
     */
    private MenuItem mSelectedMenuItem;
    private View mNotLoggedLayout;
    /**
     * Filled by validateForm from the login dialog fields and saved by the submit handler, so
     * validateForm must run before the values are read.
     */
    private String first = "", last = "", email = "", phone = "";
	
	/**
	 * Map from the restricted-access user value to the rows that carried it, built by
	 * callBookNumber_Api and checked by validateUnionLogin; one key may map to several rows with
	 * different passwords.
	 */
	private HashMap<String, ArrayList<BookNumber>> hashMap= new  HashMap<String, ArrayList<BookNumber>>();
    /**
     * Sign-in banner for guests. Its tag becomes true when openLoginBannerPrompt runs, even if the
     * banner could not be shown, and false when the close animation ends.
     */
    private View mLoginBannerPromptLayout;
    private TextView mLoginUserNameLbl, mLoginUserEmailLbl, mLoginUserPhoneLbl;

    /**
     * Full-screen background; shows the saved background file, the splash drawable or a freshly
     * downloaded image, blurred when the dashboard type is 4.
     */
    public ImageView main_iv;

    /**
     * Overlay above main_iv whose drawable, alpha and tint depend on the dashboard type;
     * main_iv2_ring is the ring that is made visible only for type 2.
     */
    public ImageView main_iv2;
    public ImageView main_iv2_ring;
    /**
     * Header button that opens the end-side drawer. callHeader_HideShow sets its visibility from
     * Utils.showMenu_bt and locks or unlocks the drawer to match.
     */
    public static ImageView imgViewLeftSlider;
    public static RelativeLayout topbar_rl_bg;// background of left slider
    private DisplayImageOptions options;


    public static ImageView actionbar_left_back;
    private ImageView imgViewLeftSliderClone;
    public static CustomTextView actionbar_tv_title;
    public static ImageView actionbar_left_phone;
    private TextView appVersionLabel;
    /**
     * Header container; home screens make it transparent and shadowless, and showActionBarShadow
     * restores the bounds outline.
     */
    public static AppBarLayout appBarLayout;

    /**
     * Drawer groups (MAIN MENU, OPINION, FAVORITE MENU) rebuilt by updateMenuItem; addDrawerMenu
     * uses it to decide whether a full rebuild is needed.
     */
    private ArrayList<MenuParent> slider_MenuParents = new ArrayList<>();
    /**
     * Drawer item currently shown as checked. initNavigationView recreates every item, so it
     * re-binds this field by matching titles, and resetNavigationCheckedItem unchecks and forgets
     * it.
     */
    private MenuItem lastMenuItemChecked;

    /**
     * Kept so onDestroy can unregister the same callback and receiver objects that were
     * registered.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    private BroadcastReceiver localBroadcastReceiver;

    /**
     * Limits the login banner to one scheduling per activity instance, on top of the show count
     * stored in preferences.
     */
    private boolean isLoginBannerShow = false;
    private boolean isBgLoaded = false;
    /**
     * Set true by both setHomeHeader variants.
     */
    private boolean canCallDrawerClose = false;

    /**
     * City configuration rows. Callers read index 0 directly, so the list must be filled by
     * fetchCityInfoDetail or updateUIAfterDbUpdate before menus, dialogs or the drawer are built.
     */
    public static List<CityInfo> cityInfo=new ArrayList<>();
    AlertDialog alertDialog = null;
	/**
	 * Dismisses the progress dialog on the UI thread
	 */
	public static Runnable hideDialog = new Runnable() {
		// Resolves the activity when it runs, not when posted, so a delayed hide after onDestroy
		// finds instance null and returns; otherwise it hops to the UI thread and calls
		// dismissProgressDialog.
		@Override
		public void run() {
			MainActivity activity = MainActivity.instance;
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MainActivity.dismissProgressDialog();
				}
			});
		}
	};

    /**
     * Posted by showHandler to show the progress dialog after a delay.
     */
    public static Runnable showDialog = new Runnable() {
        @Override
        public void run() {
            showProgressDialog();
        }
    };

    public static boolean allowFeature = true;

    /**
     * When false, callHeader_HideShow leaves the phone and menu header icons as the current screen
     * set them.
     */
    public static boolean automaticallyChangeNavBarIcons = true;

    // Rejects any input that contains a non-letter character
    private InputFilter characterListner = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Scans only the inserted range start..end. Returning an empty string drops the whole
            // insertion, so pasting "ab1" inserts nothing, while returning null keeps the text as
            // typed.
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
            // Same rule for digits, so "12a" entered at once is rejected entirely; showUnionLogin
            // installs this filter when the restricted-access keyboard type is phone.
            for (int i = start; i < end; i++) {
                if (!Character.isDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * Header click handler: it toggles the drawer first, then sends a web-login city to the
     * profile web page (or shows a no-internet toast when offline) and any other city to the local
     * details dialog. It needs a loaded city row.
     */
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


    /**
     * Decides whether selecting a menu must first divert to login, returning true when a login
     * screen was started so the caller skips opening the page. identifyData must have run first,
     * because it sets Constants.isMenuItemLoginRequired, which each login branch checks.
     * fromDahboard must match the runtime type of dashboardmenu (true for DashboardMenu, false for
     * Menus), since the object is cast on that basis.
     */
    public static boolean openLoginPage(final Activity context, Object dashboardmenu, final String actionName, boolean fromDahboard) {

        boolean webLoginEnable = false;
        // A null or empty city list leaves web login disabled for the first check, although the
        // branches below still read index 0.
        if (MainActivity.cityInfo != null) {
            if (MainActivity.cityInfo.size() > 0) {
                webLoginEnable = MainActivity.cityInfo.get(0).isWebLoginEnable();
            }
        }


        // Header flag handed to the login screen; parseMenuObject_ShowHeader defaults to true for
        // other object types.
        boolean showHeader = parseMenuObject_ShowHeader(dashboardmenu);


        // Published globally whether or not a login screen is opened.
        Constants.IS_LOGIN_NEEDED = webLoginEnable;

        boolean handled;

        // Web or TIDC login: this branch also requires web login to be enabled, so a city with
        // only TIDC enabled does not match here. Example: login required, web login enabled, user
        // logged out gives openLoginActivity and a result of true.
        if (Constants.isMenuItemLoginRequired && (MainActivity.cityInfo.get(0).isWebLoginEnable() || MainActivity.cityInfo.get(0).isTIDCLoginEnable())
                && !AppPreference.getInstance(context).isUserLogin() && webLoginEnable) {

            openLoginActivity(context, showHeader, actionName, fromDahboard, -1, false);
            handled = true;

        } else if (Constants.isMenuItemLoginRequired && MainActivity.cityInfo.get(0).isDefaultPopupLoginEnable()
                && !AppPreference.getInstance(context).validateUserInfo()) {

            // Default popup login with incomplete saved user details returns false here, so the
            // page still opens; the popup itself is reached through openSignInPage.
            handled = false;

        } else if (Constants.isMenuItemLoginRequired && MainActivity.cityInfo.get(0).isInsiteLoginEnable()
                && !AppPreference.getInstance(context).isUserLogin()) {

            // In-site login: the menu object travels to LoginActivity so checkLinkAccountForUser
            // can reopen it after sign-in.
            if (fromDahboard) {
                ((MainActivity) context).openSignInPage(false, null, (DashboardMenu) dashboardmenu, -1);
            } else {
                ((MainActivity) context).openSignInPage(false, (Menus) dashboardmenu, null, -1);
            }

            // Clears the web-login-required flag that openLoginActivity sets, since this path does
            // not use web login.
            AppPreference.getInstance(context).setWebLoginRequired(false);
            handled = true;

        } else {
            AppPreference.getInstance(context).setWebLoginRequired(false);
            handled = false;
        }


        // Second check, independent of the login type: a menu flagged for user authentication
        // needs a valid biometric session. Example: a logged-in user opens such a menu with an
        // expired session and no branch above handled it, so a login screen opens again.
        boolean askUserAuthentication = (fromDahboard ? ((DashboardMenu) dashboardmenu).getAskUserAuthentication()
                : ((Menus) dashboardmenu).getAskUserAuthentication())
                && !AppPreference.getInstance(context).isBiometricSessionValid();

        CityInfo cityInfo = MainActivity.cityInfo.get(0);
        if (askUserAuthentication && !handled) {

            // In-site login cities re-authenticate through LoginActivity and the page is not
            // opened by the caller.
            if (cityInfo.isInsiteLoginEnable()) {
                if (fromDahboard) {
                    ((MainActivity) context).openSignInPage(false, null, (DashboardMenu) dashboardmenu, -1);
                } else {
                    ((MainActivity) context).openSignInPage(false, (Menus) dashboardmenu, null, -1);
                }
                AppPreference.getInstance(context).setWebLoginRequired(false);
                return true;
            }
            // TIDC or web cities re-authenticate through openLoginActivity with
            // is_re_authentication true, which sends is_profile_page false even for a logged-in
            // user.
            if (cityInfo.isTIDCLoginEnable() || cityInfo.isWebLoginEnable()) {
                openLoginActivity(context, showHeader, actionName, fromDahboard, -1, true);
                return true;
            }
        }
        // False here means the caller goes on to open the page itself.
        return handled;

    }

    // Menu Data Functions


    public static synchronized void identifyData(Object selItem) {
        // Clears every selection global first, so values from a previous menu cannot leak into the
        // next page; the branches below then fill only what the selected object type provides. The
        // method is synchronized on the class, so concurrent callers cannot interleave these
        // writes.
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

        // The report-an-issue category type goes back to its first entry.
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

        // selectedMenu and the login-required flag are reset here and set again only by the Menus
        // and DashboardMenu branches.
        Constants.selectedMenu = null;
        Constants.isMenuItemLoginRequired = false;

        // Subtype names are compared ignoring case, so "record" and "Record" both select the
        // record branch.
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

            // location becomes the parent id for child items; a parent id of "0" marks a top-level
            // item, which keeps its own id.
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

            // Comment flags are stored only while an activity instance exists.
            if (MainActivity.instance != null) {
                AppPreference.getInstance(MainActivity.instance).setShowPostComments(dMenu.getShow_post_comments().equalsIgnoreCase("yes") ? true : false);
                AppPreference.getInstance(MainActivity.instance).setShowViewComments(dMenu.getShow_view_comments().equalsIgnoreCase("yes") ? true : false);

            }
            // These flags are strings; only "yes", in any case, reads as true.
            Constants.show_list_category = dMenu.getShow_list_category().equalsIgnoreCase("yes") ? true : false;
            Constants.enable_all_issues = dMenu.getEnable_all_issues().equalsIgnoreCase("yes") ? true : false;

            Constants.rai_default_screen = dMenu.getRai_default_screen();
            Constants.restrict_user_location_by_kml = dMenu.getRestrict_user_location_by_kml();
            Constants.location_in_city_mandatory = dMenu.getLocation_in_city_mandatory();
            businessCategoryBg = dMenu.getBusiness_category_bg();
            Constants.menuCatDisplayType = dMenu.getMenu_cat_display_type();

            // Read by openLoginPage to decide whether the page needs a login first.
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

            // Exceptions from the comment flags are swallowed in this branch, so a bad value
            // leaves the previously stored flags in place.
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
            // News items carry no subtype, so they are handled as records, and their comment flags
            // are forced on.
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
            // The record id is the category of the first subcategory found for the item's detail
            // id; with no subcategory the detail id itself is used.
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
        // Written on every call, so a selection without a business background clears the one left
        // by the previous menu.
        AppPreference.getInstance(MainActivity.instance).saveBusinessCategoryBg(businessCategoryBg);

        // A null subtype stops here, leaving the cleared globals and skipping the analytics below.
        // An unrecognised object type leaves subType empty rather than null, so it continues and
        // matches no branch.
        if (subType == null) {
            return;
        }

        // Any subtype containing "valet" is treated as a section, and only "valet_num" also sets
        // isValet_number. Example: "VALET_NUM" lowercases to contain valet and equals valet_num
        // ignoring case, so both flags become true.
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
            // Section: the parent is the item itself, or its parent for a child item, and no
            // subcategory or content is selected.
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
            // Category: the parent name comes from the database, falling back to the menu type
            // when the lookup returns an empty string.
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

            // Business categories also publish the category name as RIP_Title.
            if (Constants.menuType.equalsIgnoreCase("Businesses")) {
                Constants.RIP_Title = Constants.subCategory_name;

            }

        } else if (subType.equalsIgnoreCase(typearray[2])) {  // Record

            // Record: content_id and content_name identify the single item, and subCategory_name
            // holds the subtype text itself.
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

        // Trims and collapses runs of spaces, e.g. "  City   Hall " becomes "City Hall".
        Constants.parent_name = Constants.parent_name.trim();
        Constants.parent_name = Constants.parent_name.replaceAll(" +", " ");

        // Starts a timed Flurry event named after the item; FlurryEventName remembers the name so
        // onLogout and onBacked can end it.
        FlurryAgent.logEvent(detailName, true);
        Analytics.logEvent(MainActivity.instance,detailName, menuID, detailName);
        Analytics.setCurrentScreenName(MainActivity.instance,detailName);
        Constants.FlurryEventName = detailName;


    }


    /**
     * The first parameter determines the context, the second parameter, whether the header should be visible or not, and the third parameter determines the menu that is needed to be loaded
     *
     * @param context
     * @param showHeader-  true for header to be visible, false for header to be invisible
     * @param id           is Menu id.
     * @param isDashboard: - true, if this is an dashboard menu, otherwise false.
     */
    private static void openLoginActivity(Activity context, boolean showHeader, String id, boolean isDashboard, int openPageId, boolean is_re_authentication) {
        // Starts the login screen for request code 101: OnboardActivity for TIDC cities, otherwise
        // WebLoginActivity unless WebLoginActivity.isStarted shows one is already running.
        // isStarted is set here and cleared in onCreate and on a successful 101 result, so a
        // result that never arrives keeps later web logins from starting.
        boolean isAllowToActivityOpen = false;
        Intent intent = null;


        if (cityInfo.get(0).isTIDCLoginEnable()) {
            intent = new Intent(context, OnboardActivity.class);
            isAllowToActivityOpen = true;
        } else {
            if (WebLoginActivity.isStarted == false) {
                intent = new Intent(context, WebLoginActivity.class);
                isAllowToActivityOpen = true;
            }
        }

        if (isAllowToActivityOpen) {
            AppPreference.getInstance(context).setWebLoginRequired(true);
            intent.putExtra("loginType", cityInfo.get(0).getLoginType());
            // is_profile_page is true only for a logged-in user who is not re-authenticating; a
            // logged-out user gets the login page.
            if (AppPreference.getInstance(context).isUserLogin()) {
                intent.putExtra("is_profile_page", !is_re_authentication);
            } else {
                intent.putExtra("is_profile_page", false);
            }
            intent.putExtra("show_header", showHeader);
            // onActivityResult reads key_menu_id, is_dashboard_menu and key_open_page_id from the
            // result intent to reopen the chosen page after login.
            intent.putExtra("key_menu_id", id);
            intent.putExtra("is_dashboard_menu", isDashboard);
            intent.putExtra("key_open_page_id", openPageId);

            WebLoginActivity.isStarted = true;
            context.startActivityForResult(intent, 101);
        }
    }


    /**
     * Returns the menu's web-login flag, or false for other object types or when the getter
     * throws.
     */
    private static boolean parseMenuObject(Object menu) {
        boolean enableLogin = false;
        try
        {
            if (menu instanceof Menus)
            {
                enableLogin = ((Menus) menu).getEnableWebLogin();

            } else if (menu instanceof DashboardMenu)
            {
                enableLogin = ((DashboardMenu) menu).getEnableWebLogin();

            }
        }catch (Exception e)
        {
            Print.logMint("parseMenuObject", "handle", e);
        }
        return enableLogin;
    }

    /**
     * Same shape as parseMenuObject but for the header flag, which defaults to true.
     */
    private static boolean parseMenuObject_ShowHeader(Object menu) {
        boolean enableLogin = true;
        try
        {
            if (menu instanceof Menus)
            {
                enableLogin = ((Menus) menu).getWebLoginHeader();

            } else if (menu instanceof DashboardMenu)
            {
                enableLogin = ((DashboardMenu) menu).getWebLoginHeader();

            }
        }catch (Exception e)
        {
            Print.logMint("parseMenuObject", "handle", e);
        }
        return enableLogin;
    }

    /**
     * Shows mDialog through runOnUiThread on the current instance, so instance must be set;
     * failures are logged or swallowed rather than thrown to the caller.
     */
    public static void showProgressDialog() {
        try {
            if(mDialog == null && mDialog.isShowing())
            {
                Print.printMessage(TAG,"Dialog not showing.");
            }else
                instance.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        try
                        {
                            mDialog.show();
                            // The loader layout is set after show(), replacing the content the
                            // ProgressDialog builds when it is first shown.
                            mDialog.setContentView(R.layout.loader_dialog);

                        }catch (Exception e)
                        {
                            Print.logMint("MainActivity","MainActivity:-> ShowProgressDialog ",e);
                        }

                    }
                });
        } catch (Exception e) {
        }


    }

    public static void dismissProgressDialog() {
        try {
            // Runs on a new thread; Dialog.dismiss posts the dismissal to the dialog's own handler
            // when called from another thread, so callers on any thread can use this method.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            }).start();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public static void showHandler(int seconds) {
        // Despite the parameter name the value goes to postDelayed as milliseconds:
        // showHandler(1000) shows the dialog after one second.
        handler.postDelayed(showDialog, seconds);
    }

    public static void hideHandler(int seconds) {
        // Same unit: hideHandler(1000), used after drawer navigation, hides the dialog one second
        // later.
        handler.postDelayed(hideDialog, seconds);
    }

    /**
     * Loads city rows from the local database on a background thread, stores them in the static
     * cityInfo list, persists login, map and offline settings, queues the icon download, and then
     * hands the first row to callback on the UI thread.
     */
    public static void fetchCityInfoDetail(final Activity context, final Callback<CityInfo> callback) {

        try {

            new AsyncTask<Void, Void, List<CityInfo>>() {

                @Override
                protected List<CityInfo> doInBackground(Void... params) {
                    try {
                        SQLiteDatabase db = UILApplication.application.getDbHelper().getReadableDatabase();
                        DBParser parser = new DBParser(db);
                        // Replaces the shared static list; if the database returns no rows the
                        // index-0 reads below throw and the exception is only logged.
                        cityInfo = parser.getCityInfo(context);
                        AppPreference.getInstance(context).saveLoginTypeAndStoreId(cityInfo.get(0)
                                .getLoginType(), cityInfo.get(0).getStoreId());
                        AppPreference.getInstance(context).saveMapThirdPartyType(cityInfo.get(0)
                                .getMapThirdPartyType());
                        AppPreference.getInstance(context).saveMapThirdPartyServices(cityInfo.get(0)
                                .getMapThirdPartyService());

                        updateCityAppSettings(context);
                        downloadCityImage(context);

                    } catch (Exception e1) {
                        Print.printMessage(TAG,"fetchCityInfoDetail Async Task",e1);
                    }

                    // Returns the list even after an exception, so onPostExecute may receive rows
                    // loaded earlier.
                    return cityInfo;
                }

                @Override
                protected void onPostExecute(java.util.List<CityInfo> result) {
                    try {
                        super.onPostExecute(result);

                        if (callback != null) {
                            // An empty result makes get(0) throw inside the try, so the callback
                            // is skipped and the error logged.
                            callback.reply((CityInfo) result.get(0));
                        }

                    } catch (Exception e1) {
                        Print.printMessage(e1);
                    }
                }

            }.execute();

        } catch (Exception e) {
            Print.printMessage(TAG, "fetchCityInfoDetail", e);
        }

    }

    /**
     * Updates city app settings like Offline storing, restrictions etc
     * @param context
     */
    private static void updateCityAppSettings(final Context context) {
        // Copies offline-storage and restriction settings from the first city row into
        // preferences; a null or empty list changes nothing.
        try
        {
            if(cityInfo!=null && cityInfo.size()>0)
            {
                CityInfo info = cityInfo.get(0);
                AppPreference.getInstance(context).setIsOfflineStoringEnable(info.isOfflineStoringEnable());
                AppPreference.getInstance(context).saveRestriction(info.getRestricationsArray());
            }
        }catch (Exception e)
        {
            Print.printMessage(TAG,"update city app settings" , e);
        }
    }

    public static void onLogoutRemoveUserDetail(Activity context) {
        AppPreference.getInstance(context).removeAllUserDetail();

    }

    public View getLoginBannerPromptLayout() {
        return mLoginBannerPromptLayout;
    }

    /**
     * Opens the END drawer when it is closed and closes it when open; an exception, such as
     * drawerLayout not yet bound, is logged.
     */
    private void toggle() {
        try {
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                // Close the side panel
                drawerLayout.closeDrawer(Gravity.END);

            } else {
                // Open the side panel
                drawerLayout.openDrawer(Gravity.END);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }


    /**
     * onStop writes a termination key and onStart removes it, so a key found by
     * performAppRestartedAction in onCreate means the previous instance stopped without being
     * started again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (AppPreference.getInstance(MainActivity.this).containsTerminationKey()) {
                AppPreference.getInstance(MainActivity.this).removeTerminationKey();
            }

            FlurryAgent.onStartSession(this);
            // City info is reloaded on every start; when utility billing is enabled the
            // application fetches that site's settings using the fresh row.
            fetchCityInfoDetail(MainActivity.this, new Callback<CityInfo>() {

                @Override
                public void reply(CityInfo cityInfo) {
                    if (cityInfo.isUtilityBillingEnabled()) {
                        ((UILApplication) getApplication()).fetchIncodeSiteSettings(cityInfo);
                    }
                }
            });
        } catch (Exception e) {
            Print.printMessage(TAG, "onStart", e);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Adds the key checked by performAppRestartedAction and removed by the next onStart.
        FlurryAgent.onEndSession(this);
        AppPreference.getInstance(MainActivity.this).addTerminationKey();
    }

    @Override
    protected void onPause() {
        // The pause flag is not set while a web activity is in front or while the
        // restricted-access dialog exists.
        if (!Constants.isWebActivity_Called) {
            if (unionLoginDialog == null)
                onPause = true;
        }

        super.onPause();

    }

    @Override
    protected void onResume() {
        try {
            // Asks the application to resend requests it queued while they could not be sent.
            super.onResume();
            ((UILApplication) getApplication()).postPendingRequest(this, false);


        } catch (Exception e) {
            Print.printMessage(e);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the app as opened; stopGeoService in onDestroy records the matching close.
        AppPreference.getInstance(MainActivity.this).appOpen();
        // Must run before onStart removes the termination key; otherwise a launch after
        // termination would keep the biometric session valid.
        performAppRestartedAction();

        // Offline storing stays off until updateCityAppSettings reads the city's setting again.
        AppPreference.getInstance(MainActivity.this).setIsOfflineStoringEnable(false);
        Functions.clearCache(MainActivity.this);
        // Window features must be requested before setContentView, or the platform throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.content_frame);
        initHalfCircleRadius();
        // initUI binds the drawer and header views that initNavigationView later fills.
        initUI();

        Constants.isOnlySingleRAIMenu = false;
        // Clears the static guard so openLoginActivity can start a login screen again in this
        // process.
        WebLoginActivity.isStarted = false;// Resetting the flag.
        setLocalBroadCastManager();
        setUpAppStateCallback();

        // When Constants.splashCheck is unset, the activity clears app data, sends the user to the
        // home launcher, finishes and kills its own process, so the code after this block does not
        // run in that case.
        if (Constants.splashCheck == null) {
            menuSIndex = -1;
            Functions.clearApplicationData(getApplicationContext());

            instance = null;
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finish();
            } else {
                finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        instance = MainActivity.this;
        // The image loader must be initialised before callButtonClick uses it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(MainActivity.this));
        options = Functions.getDisplayOptions(MainActivity.this, 0, false);

        mFragmentActivity = this;

        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();

        // Screen metrics shared through Global; dp is half the density, e.g. density 3.0 gives dp
        // 1.5.
        Global.density = this.getResources().getDisplayMetrics().density;
        Global.dw = this.getResources().getDisplayMetrics().widthPixels;
        Global.dh = this.getResources().getDisplayMetrics().heightPixels;
        Global.dp = Global.density / 2f;
        slider_MenuParents = new ArrayList<MenuParent>();

        // Progress dialog used by the static show and hide helpers; setCancelable(false) keeps
        // back presses from closing it.
        mDialog = new ProgressDialog(this,R.style.ProgressDialogTheme);
        mDialog.setIndeterminate(true);

        mDialog.setCancelable(false);

        main_iv = (ImageView) findViewById(R.id.main_iv);
        main_iv2 = (ImageView) findViewById(R.id.main_iv_offline);
        main_iv2_ring = (ImageView) findViewById(R.id.main_iv_offline_ring);

        actionbar_tv_title = (CustomTextView) findViewById(R.id.actionbar_tv_title);


        imgViewLeftSlider = (ImageView) findViewById(R.id.actionbar_right_slider);
        topbar_rl_bg = (RelativeLayout) findViewById(R.id.topbar_rl_bg);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBar);
        linear = (LinearLayout)findViewById(R.id.linear);
        topbar_rl_bg.setBackgroundColor(Color.TRANSPARENT);
        appBarLayout.setBackgroundColor(Color.TRANSPARENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBarLayout.setOutlineProvider(null);
        }
        // Reads 0 if the header has not been laid out yet; onWindowFocusChanged stores the
        // measured height in dp.
        Constants.ACTIOBAR_SIZE = topbar_rl_bg.getHeight();
        imgViewLeftSlider.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Functions.hideKeyboard(mFragmentActivity, v);
                toggle();

            }
        });

        actionbar_left_phone = (ImageView) findViewById(R.id.actionbar_left_phone);
        actionbar_left_back =(ImageView) findViewById(R.id.actionbar_left_back);

        actionbar_left_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callButtonClick();
            }
        });


        btn_city_no = (Button) findViewById(R.id.btn_city_no);
        btn_city_no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                callButtonClick();
            }
        });


        // Loads a previously saved placeholder image from file so Constants.urlPlaceholder is set
        // and downloadCityImage can skip its download; a drawable that is not a BitmapDrawable
        // fails the cast and is ignored.
        String placeholder = Functions.hasPlaceHolder(mFragmentActivity);
        if (!placeholder.equalsIgnoreCase("")) {
            Glide.with(MainActivity.this).load(new File(placeholder)).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable bitmap, @Nullable Transition<? super Drawable> transition) {
                    if (bitmap != null) {
                        try{
                        	Constants.urlPlaceholder =((BitmapDrawable) bitmap).getBitmap();
                        } catch (Exception e){
                           
                        }
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }

        // Header controls start hidden; callHeader_HideShow and setHomeHeader reveal them per
        // screen.
        actionbar_left_back.setVisibility(View.INVISIBLE);
        btn_city_no.setVisibility(View.GONE);
        imgViewLeftSlider.setVisibility(View.INVISIBLE);

        UILApplication.application.getDbHelper();

        // With a database file present and the download marked complete, the UI is built from
        // local data at once and then refreshed through the GetMain worker; loadAPIs(false) does
        // nothing when offline.
        if (DBHelper.checkDatabse()) {
            if (AppPreference.getInstance(instance).getDBDownloadStatus()) {
                showProgressDialog();
                populate_4m_LocalData();
                loadAPIs(false);
            }

        }
        // Saved background file if one exists, otherwise the splash drawable.
        String bitpmap = Functions.hasBGImage(mFragmentActivity);

        if (bitpmap.equalsIgnoreCase("")) {
            main_iv.setImageResource(R.drawable.splash);
        } else {
            main_iv.setImageBitmap(BitmapFactory.decodeFile(bitpmap));
        }


        // Resets API caller flags and replaces the web view cache so this activity starts with
        // fresh state.
        Constants.resetAll_API_Caller_Flag();
        Fragment_WebView.webViewMap = new HashMap<>();

        // Handles a push notification carried by the launching intent; later notifications arrive
        // through onNewIntent.
        showNotificationDialog(getIntent());

        // Needs a loaded city row; only "yes", in any case, makes location mandatory.
        if (cityInfo.get(0).getIs_city_location_required().equalsIgnoreCase("yes")) {
            setMissingPermission(MainActivity.this, true);

        } else {
            setMissingPermission(MainActivity.this, false);
        }

        // Both listeners trigger data work when connectivity or location becomes available; the
        // network callback is removed in onDestroy.
        setupNetworkChangeListener();
        addLocationObserver();

    }


    private void checkGPS() {
        // Asks Google Play services whether device settings satisfy a default location request. If
        // not and the problem is resolvable, the system dialog is shown and its answer returns to
        // onActivityResult under REQUEST_CHECK_SETTINGS; other failures are ignored.
        LocationRequest locationRequest = LocationRequest.create();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(MainActivity.this).checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task completedTask) {
                if (!completedTask.isSuccessful()) {
                    Exception exception = completedTask.getException();
                    // Location settings are not satisfied but can be fixed by showing the user a dialog.
                    if (exception instanceof ResolvableApiException) {
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) exception;
                            resolvable.startResolutionForResult(MainActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    private void initHalfCircleRadius() {
        // Tablet layouts widen the half-circle dashboard: both tablet flags true gives inner 0.48
        // and outer 0.58 of the width, is_tablet alone gives 0.48 and 0.62, and phones keep
        // HalfCircle's own values.
        try {
          boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
          boolean isTablet2 = getResources().getBoolean(R.bool.is_tablet_2);
          if (isTablet) {
            if (!isTablet2)
            {
              HalfCircle.INNER_RADIUS_WIDTH_RADIO = 0.48f;
              HalfCircle.OUTER_RADIUS_WIDTH_RATIO = 0.62f;
            } else {
              HalfCircle.INNER_RADIUS_WIDTH_RADIO = 0.48f;
              HalfCircle.OUTER_RADIUS_WIDTH_RATIO = 0.58f;
            }
          }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public void openSideMenu() {
        try {
            drawerLayout.openDrawer(Gravity.END);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public void closeSideMenu() {
        try {
            drawerLayout.closeDrawer(Gravity.END);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void initUI(){
        // Binds views that exist once setContentView has run: the banner buttons, the cloned
        // drawer toggle and the drawer header labels that initNavigationView fills.
        mLoginBannerPromptLayout = findViewById(R.id.login_banner);
        findViewById(R.id.noThanksBtn).setOnClickListener(this);
        findViewById(R.id.signInBtnFromPrompt).setOnClickListener(this);

        imgViewLeftSliderClone = (ImageView)findViewById(R.id.actionbar_right_slider_clone);
        imgViewLeftSliderClone.setOnClickListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        View headerLayout = navigationView.getHeaderView(0);
        mSideMenuLoginLayout = headerLayout.findViewById(R.id.loginLayout);
        mNotLoggedLayout = headerLayout.findViewById(R.id.notLoggedLayout);
        mLoginUserNameLbl = (TextView) headerLayout.findViewById(R.id.userName);
        mLoginUserEmailLbl = (TextView) headerLayout.findViewById(R.id.userEmail);
        mLoginUserPhoneLbl = (TextView) headerLayout.findViewById(R.id.userPhone);
        mSideMenuHeaderText = (TextView) headerLayout.findViewById(R.id.tv_headerText);
        mSideMenuSignButton = (TextView) headerLayout.findViewById(R.id.signButon);
        mSideMenuSignButton.setOnClickListener(this);

        appVersionLabel = (TextView)findViewById(R.id.appVersion);

    }

    private void initNavigationView() {
        // Rebuilds the whole drawer: colours, login header, fixed items, app items and listeners.
        // Colours default to the global font and top bar colours and are replaced by the city's
        // side-menu colours when a ColorCode exists.
        int font_color = Constants.font_color;
        int topBar_Color = Constants.topBar_Color;
        if (cityInfo != null && cityInfo.size() > 0){
            ColorCode colorCode = cityInfo.get(0).getColorCode();

            if(colorCode != null){
                font_color = colorCode.getSideMenuFontColor();
                topBar_Color = colorCode.getSideMenuBgColor();

            }
        }

        navigationView.setBackgroundColor(topBar_Color);
        // Checked and default states use the same colour, so a checked item is not recoloured.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{}  // default
        };

        int[] colors = new int[]{
                font_color,
                font_color
        };

        ColorStateList myList = new ColorStateList(states, colors);

        navigationView.setItemIconTintList(myList);

        navigationView.setItemTextColor(myList);

        mLoginUserNameLbl.setTextColor(font_color);
        mLoginUserEmailLbl.setTextColor(font_color);
        mLoginUserPhoneLbl.setTextColor(font_color);
        mSideMenuHeaderText.setTextColor(font_color);
        mSideMenuSignButton.setTextColor(font_color);
        appVersionLabel.setTextColor(font_color);

        // Clearing first keeps repeated rebuilds from duplicating items.
        navigationView.getMenu().clear();

        //todo: insite login start
        boolean isUserLoggedIn = false;
        String fullName = "";
        String email = "";
        String phoneNumber = "";

        // Logged-in detection checks in-site login, then web login, then default popup login with
        // saved details; the first match fills the header labels from the stored user data.
        if (cityInfo.get(0).isInsiteLoginEnable() && AppPreference.getInstance(MainActivity.this).isUserLogin()){
            isUserLoggedIn = true;
            UserInfo userInfo = AppPreference.getInstance(MainActivity.this).getUserData();
            fullName = userInfo.getFullName();
            email = userInfo.getEmail();
            phoneNumber = userInfo.getPhoneNumber();
        }else if (cityInfo.get(0).isWebLoginEnable() && AppPreference.getInstance(MainActivity.this).isUserLogin()) { //todo: web login
            isUserLoggedIn = true;
            UserInfo userInfo = AppPreference.getInstance(MainActivity.this).getUserData();
            fullName = userInfo.getFullName();
            email = userInfo.getEmail();
            phoneNumber = userInfo.getPhoneNumber();
        }else if(cityInfo.get(0).isDefaultPopupLoginEnable() && AppPreference.getInstance(this).hasUserInfoForDefaultLoginType()) { //todo: UIL login
            isUserLoggedIn = true;
            UserInfo userInfo = AppPreference.getInstance(MainActivity.this).getUserData();
            fullName = userInfo.getFullName();
            email = userInfo.getEmail();
            phoneNumber = userInfo.getPhoneNumber();
        }

        if (isUserLoggedIn){
            mNotLoggedLayout.setVisibility(View.GONE);
            mSideMenuLoginLayout.setVisibility(View.VISIBLE);
            mLoginUserNameLbl.setText(fullName);
            mLoginUserEmailLbl.setText(email);
            mLoginUserPhoneLbl.setText(phoneNumber);

            // Empty name, email or phone values hide their label instead of leaving a blank line.
            if (fullName.length() == 0){
                mLoginUserNameLbl.setVisibility(View.GONE);
            }else {
                mLoginUserNameLbl.setVisibility(View.VISIBLE);
            }

            if (email.length() == 0 ){
                mLoginUserEmailLbl.setVisibility(View.GONE);
            } else {
                mLoginUserEmailLbl.setVisibility(View.VISIBLE);
            }

            if (phoneNumber.length() == 0){
                mLoginUserPhoneLbl.setVisibility(View.GONE);
            }else {
                mLoginUserPhoneLbl.setVisibility(View.VISIBLE);
            }

            // For default popup login the header labels call openMyProfile, which for that login
            // type shows the edit dialog.
            if (cityInfo.get(0).isDefaultPopupLoginEnable()) {
                //todo: Edit user info
                View.OnClickListener clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Constants.menuType = "";
                        openMyProfile();
                    }
                };
                mLoginUserNameLbl.setOnClickListener(clickListener);
                mLoginUserEmailLbl.setOnClickListener(clickListener);
                mLoginUserPhoneLbl.setOnClickListener(clickListener);
            }
        }else {
            // The logged-out header shows the sign-in button only for login type "0" and when the
            // city does not set show-login-button to "no"; the button text comes from the city.
            if (AppPreference.getInstance(MainActivity.this).getCityLoginType().equalsIgnoreCase("0")) {
                if (cityInfo.get(0).getShowLoginButton().equalsIgnoreCase("no")){
                    mNotLoggedLayout.setVisibility(View.GONE);
                }else {
                    mNotLoggedLayout.setVisibility(View.VISIBLE);
                    mSideMenuSignButton.setText(cityInfo.get(0).getLoginButtonTitle());
                }
            }
            mSideMenuLoginLayout.setVisibility(View.GONE);
        }
        //todo: insite login end

        if (cityInfo.get(0).isInsiteLoginEnable()
                        || cityInfo.get(0).isWebLoginEnable()
                        || cityInfo.get(0).isUserProfileEnabled()) {
            // My Profile appears for in-site, web or profile-enabled cities; onDrawerClosed
            // recognises it by its string resource title.
            navigationView.getMenu().add(R.string.menu_my_profile).setIcon(R.drawable.ic_profile);
        }

        // The contact item's title is also its identity in onDrawerClosed, so it falls back to the
        // city location string when the city has no contact name.
        String cityEmergencyContactNo = cityInfo.get(0).getCityContactName();
        if (cityEmergencyContactNo==null)
            cityEmergencyContactNo = getString(R.string.menu_item_city_location);

        if (cityInfo.get(0).isEnableCityContact())
            navigationView.getMenu().add(cityEmergencyContactNo).setIcon(R.drawable.city_location);
        navigationView.getMenu().add(R.string.menu_notification).setIcon(R.drawable.ic_notification_icon);

        // Subgroup header titles get the font colour through a span set by
        // changeMenuHeaderTextColor.
        SubMenu myActivity = navigationView.getMenu().addSubMenu("My Activity");
        changeMenuHeaderTextColor(myActivity, font_color);

        // Only the first report menu is listed; its Menus object rides in the item's intent under
        // "data".
        if (MyReport_MenuS != null && MyReport_MenuS.size() > 0) {
            Menus myActivityMenu = MyReport_MenuS.get(0);
            MenuItem item = myActivity.add(myActivityMenu.getmenu_item_name());
            Intent intent = new Intent();
            intent.putExtra("data", myActivityMenu);
            item.setIntent(intent);
            item.setIcon(R.drawable.ic_my_report);
        }
        navigationView.getMenu().close();

        SubMenu myApps = navigationView.getMenu().addSubMenu("My Apps");
        changeMenuHeaderTextColor(myApps, font_color);

        // Each app row carries its Menus in the item intent; onDrawerClosed uses the presence of
        // an intent to tell app rows from fixed items such as Notifications.
        if (main_MenuS != null) {
            for (int k = 0; k < main_MenuS.size(); k++) {
                final MenuItem item = myApps.add(main_MenuS.get(k).getmenu_item_name());
                item.setCheckable(true);
                Intent intent = new Intent();
                intent.putExtra("data", main_MenuS.get(k));

                item.setIntent(intent);

                // The synthetic Home row uses the bundled icon; other rows load their side-menu
                // icon asynchronously.
                if(!main_MenuS.get(k).getmenu_item_type().equalsIgnoreCase("MOVETOHOME")) {
                    loadMenuItemIcon(item, main_MenuS.get(k).getSidemenu_icon());
                }else {
                    item.setIcon(R.drawable.home_icon);
                }

                // Items are new objects on every rebuild, so the previously checked item is found
                // again by title and re-checked; two rows with the same title would both match.
                if (lastMenuItemChecked != null) {
                    if (item.getTitle().toString().equalsIgnoreCase(lastMenuItemChecked.getTitle().toString())) {
                        item.setChecked(true);
                        lastMenuItemChecked =item;
                    }
                }
            }
        }

        //todo: Logout section
        if (isUserLoggedIn) {
            // Logout is offered to logged-in users except under default popup login, whose details
            // are removed through the dialog's remove-account button.
            if(!cityInfo.get(0).isDefaultPopupLoginEnable())
                myApps.add(R.string.logout).setIcon(R.drawable.logout);
        }

        // Selection only records the item and closes the drawer; the action runs in
        // onDrawerClosed. Returning false leaves the checked state to the manual handling below.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                try {
                    mSelectedMenuItem = menuItem;
                    closeSideMenu();
                } catch (Exception e) {
                    Print.printMessage(e);
                }
                return false;
            }
        });

        String finalCityEmergencyContactNo = cityEmergencyContactNo;
        // Each call to this method adds another drawer listener; the first to run clears
        // mSelectedMenuItem, so later ones find it null and do nothing.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener(){
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                boolean isMenuSelected = false;
                if (mSelectedMenuItem != null) {
                    Intent intent = mSelectedMenuItem.getIntent();
                    if (intent != null) {
                        // App rows go through clickOnDrawerMenuItem, which runs identifyData, the
                        // login checks and page routing.
                        Menus appMenu = (Menus) (intent.getSerializableExtra("data"));
                        clickOnDrawerMenuItem(appMenu);
                        isMenuSelected = true;
                    }else {
                        // Fixed rows have no intent and are matched by title against string
                        // resources, so renaming a resource changes which branch runs.
                        String selectedItemTitle = mSelectedMenuItem.getTitle().toString();

                        if (selectedItemTitle.equalsIgnoreCase(getString(R.string.menu_my_profile))) {
                            // openMyProfile returns false when it had to open a sign-in page, so
                            // the item is not checked in that case.
                            isMenuSelected = openMyProfile();
                        } else if (selectedItemTitle.equalsIgnoreCase(getString(R.string.logout))) {
                            onSideMenuLogoutCall();
                            isMenuSelected = true;
                        } else if (selectedItemTitle.equalsIgnoreCase(getString(R.string.switch_city))) {
                            switchCity();
                            isMenuSelected = true;
                        } else if (selectedItemTitle.equalsIgnoreCase(getString(R.string.menu_notification))) {
                            openNotification();
                            isMenuSelected = true;
                        } else if (selectedItemTitle.equalsIgnoreCase(finalCityEmergencyContactNo)) {
                            phoneDialog(finalCityEmergencyContactNo);
                            isMenuSelected = true;
                        }
                    }

                    // Keeps a single checked item: the previous one is unchecked before the new
                    // one is marked.
                    if (isMenuSelected) {
                        if (lastMenuItemChecked != null) {
                            lastMenuItemChecked.setChecked(false);
                        }
                        lastMenuItemChecked = mSelectedMenuItem;
                        mSelectedMenuItem.setChecked(true);
                    }
                    mSelectedMenuItem = null;
                }
            }
        });
    }

    public void onSideMenuLogoutCall() {
        // Server logout comes first, then the biometric session, user data and saved credentials
        // are removed locally. In-site and TIDC cities open their sign-in screen and finish this
        // activity; the drawer is rebuilt either way so the header shows the logged-out state.
        Constants.menuType = "";
        Analytics.logEvent(MainActivity.this, "LOGOUT", null);

        doSessionLogout(false);

        //todo: Actual Logout Section
        AppPreference.getInstance(MainActivity.this).setIsBiometricSessionValid(false);
        AppPreference.getInstance(MainActivity.this).clearUserData();
        AppPreference.getInstance(MainActivity.this).setUserLogin(false);
        AppPreference.getInstance(MainActivity.this).deleteLogInCredit();

        if (cityInfo.get(0).isInsiteLoginEnable()){
            openSignInPage(true, null, null, -1);
            finish();
        } else if (cityInfo.get(0).isTIDCLoginEnable()) {
            openOnBoardActivity(-1);
            finish();
        }

        initNavigationView();
    }

    private void openOnBoardActivity(int openPageId) {
        // Starts OnboardActivity for request code 101 and sets WebLoginActivity.isStarted so
        // openLoginActivity does not start a second login screen; the flag is cleared on a
        // successful result.
        Intent intent = new Intent(this, OnboardActivity.class);
        intent.putExtra("loginType", cityInfo.get(0).getLoginType());
        intent.putExtra("key_open_page_id", openPageId);

        if (AppPreference.getInstance(MainActivity.this).isUserLogin()){
            intent.putExtra("is_profile_page", true);
        }else {
            intent.putExtra("is_profile_page", false);
        }
        intent.putExtra("show_header", true);
        intent.putExtra("key_menu_id", -1);
        intent.putExtra("is_dashboard_menu", false);

        intent.putExtra("key_open_page_id", openPageId);

        WebLoginActivity.isStarted = true;
        startActivityForResult(intent, 101);

    }

    private boolean openMyProfile() {
        // Chooses where My Profile leads: the in-app profile for in-site or utility-billing cities
        // with a logged-in user and valid biometric session; for a logged-in web user, the in-app
        // profile when TIDC is on, else the profile web page; the edit dialog for default popup
        // login with saved details; otherwise the sign-in page with page id 101, which reopens the
        // profile after login. Only that last case returns false.
        Analytics.logEvent(MainActivity.this, "MY_PROFILE", null);
        Analytics.setCurrentScreenName(MainActivity.this, "My Profile");

        if((cityInfo.get(0).isInsiteLoginEnable() || cityInfo.get(0).isUtilityBillingEnabled())
                  && AppPreference.getInstance(getBaseContext()).isUserLogin()
                  && AppPreference.getInstance(getBaseContext()).isBiometricSessionValid()){
            openProfilePage();  //todo we navigate to app profile page
            return true;
        }else if (cityInfo.get(0).isWebLoginEnable() && AppPreference.getInstance(this).isUserLogin()) { //todo: web login
            if (cityInfo.get(0).isTIDCLoginEnable()){
                openProfilePage();
                return true;
            }else {
                openUserProfileWebPage(101);
                return true;
            }
        }else if(cityInfo.get(0).isDefaultPopupLoginEnable() &&  //todo: UIL profile
                AppPreference.getInstance(this).hasUserInfoForDefaultLoginType()) {
            editLoginDialog(false, null, null, null);
            return true;
        }else {
            openSignInPage(false, null, null, 101);
        }
        return false;
    }

    private void changeMenuHeaderTextColor(SubMenu menuItem, int colorCode) {
        // Colours the whole title with one span, e.g. "My Apps" gets a ForegroundColorSpan over
        // characters 0 to 7.
        SpannableString spannableString = new SpannableString(menuItem.getItem().getTitle().toString());
        spannableString.setSpan(new ForegroundColorSpan(colorCode), 0, spannableString.length(), 0);
        menuItem.getItem().setTitle(spannableString);
    }

    private void switchCity() {
        // Switching city is a logout with isCityIDChange true, which also deletes the local
        // database and finishes this activity.
        try {
            Functions.hideKeyboard(mFragmentActivity, getCurrentFocus());

            onLogout(true);
        } catch (Exception e) {
            Print.printMessage(e);
        }

    }

    private void loadMenuItemIcon(final MenuItem item, String iconUrl) {
        // An empty URL leaves the item without a loaded icon. The downloaded drawable is cast to
        // BitmapDrawable, so another drawable type throws and is ignored.
        try {
            if (!iconUrl.isEmpty()){
                Glide.with(this)
                        .load(iconUrl)
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                try {
                                    AsyncTask<Void, Void, BitmapDrawable> bitmapDrawableAsyncTask = new AsyncTask<Void, Void, BitmapDrawable>() {
                                        @Override
                                        protected BitmapDrawable doInBackground(Void... params) {
                                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                                            // DST_OUT with a fully transparent source multiplies
                                            // destination pixels by 1 - 0, so the filter leaves
                                            // the icon's pixels as they are.
                                            bitmapDrawable.setColorFilter(new PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.DST_OUT));
                                            return bitmapDrawable;
                                        }

                                        @Override
                                        protected void onPostExecute(BitmapDrawable bitmapDrawable) {
                                            super.onPostExecute(bitmapDrawable);

                                            // onPostExecute runs on the main thread, where the
                                            // menu item may be changed.
                                            item.setIcon(bitmapDrawable);
                                        }
                                    };

                                    // Runs on the thread pool so several icon tasks can run at
                                    // once instead of queueing on AsyncTask's serial executor.
                                    bitmapDrawableAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }catch (Exception ignored) { }

                            }
                            @Override
                            public void onLoadCleared(Drawable placeholder) { }
                        });

            }
        }catch (Exception e) {
            Print.printMessage(e);
        }

    }

    private void clickOnDrawerMenuItem(Menus appMenu) {
        // The progress dialog is hidden one second later even when showFragment throws, because
        // the hide is posted in finally.
        try {
            showFragment(-1, appMenu);
        } catch (Exception ignored) {
        } finally {
            hideHandler(1000);
        }
    }

    private void openProfilePage() {
        // Added to the back stack so back returns to the previous page.
        try {
            ProfileFragment profileFragment = new ProfileFragment();
            getSupportFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.content_frame, profileFragment)
                    .commit();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void openNotification() {
        try {
            closeSideMenu();

            NotificationFragment notificationFragment = new NotificationFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, notificationFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception e) {
            Print.printMessage(e);
        }

    }

    private void setupNetworkChangeListener() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Registered on API 24 and later only; onAvailable runs on a ConnectivityManager
                // thread and asks the application to resend queued requests.
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        ((UILApplication) getApplication()).postPendingRequest(getApplicationContext(), false);
                    }
                };
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
            }
        } catch (Exception ignored) {
            Print.log(ignored);
        }
    }

    private void removeNetworkChangeListener() {
        // Unregisters the callback registered by setupNetworkChangeListener; errors are logged.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (networkCallback != null)  {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
            }
        } catch (Exception ignored) {
            Print.log(ignored);
        }
    }

    private void setUpAppStateCallback() {
        // Each return to the foreground re-runs the GetMain worker and resends queued requests;
        // entering the background does nothing.
        try {
            ((UILApplication) getApplication()).setAppStateCallback(new UILApplication.AppStateCallback() {
                @Override
                public void onAppDidEnterForeground() {
                    try {
                        Print.printMessage("MAIN_API", "MainActivity->setUpAppStateCallback->callNewMain_API->Start");
                        callNewMain_API(false);
                        Print.printMessage("MAIN_API", "MainActivity->setUpAppStateCallback->callNewMain_API->End");

                        ((UILApplication) getApplication()).postPendingRequest(getApplicationContext(), false);

                    } catch (Exception e) {
                        Print.logMint("AppStateCallback", "app state callback", e);
                    }
                }

                @Override
                public void onAppDidEnterBackground() {

                }
            });
        } catch (Exception e) {
            Print.logMint("MainActivity", "setUpAppStateCallback", e);
        }
    }

    private void setLocalBroadCastManager() {
        // Listens for local broadcasts about login state. WEB_LOGIN and WEB_LOG_OUT refresh data
        // through callNewMain_API; a logout also ends any web session, marks the user logged out
        // and rebuilds the header; INVALID_SESSION shows the session-expired alert. The receiver
        // is removed in onDestroy.
        try{
            LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(
                    localBroadcastReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            try {
                                boolean isCallMainAPI = false;
                                if (intent.getAction().equalsIgnoreCase("WEB_LOGIN")) {
                                    // isCallMainAPI is false when the app shows a single
                                    // report-an-issue menu.
                                    isCallMainAPI = !Constants.isOnlySingleRAIMenu;
                                    callNewMain_API(isCallMainAPI);
                                }if (intent.getAction().equalsIgnoreCase("WEB_LOG_OUT")) { // user logout
                                    try {
                                        doWebSessionLogout();
                                        AppPreference.getInstance(MainActivity.this).setUserLogin(false);
                                        addUserIcon();
                                        isCallMainAPI = !Constants.isOnlySingleRAIMenu;
                                        callNewMain_API(isCallMainAPI);
                                    } catch (Exception ignored) {
                                    }
                                }else if(intent.getAction().equalsIgnoreCase("INVALID_SESSION")){

                                    showSessionExpiredAlert();

                                }
                            } catch (Exception e) {
                                Print.logMint("LBM->OnReceive", "lBmOnRecive", e);
                            }
                        }
                    }, new IntentFilter("WEB_LOGIN") {{
                        addAction("WEB_LOG_OUT");
                        addAction("INVALID_SESSION");
                    }
           }
             );
        }catch (Exception e){
            Print.logMint("LBM", "setUpLocalBroadCastManager", e);
        }
    }

    /**
     * Logs out the web session of the user if one exists
     */
    private void doWebSessionLogout() {
        // The server logout runs only when a web login session is stored.
        if (AppPreference.getInstance(MainActivity.this).isHasWebLoginSession())
            doSessionLogout(false);
    }

    /**
     * Reset data on logout User
     *
     * @param isCityIDChange
     */
    private void onLogout(boolean isCityIDChange) {
        // Clears current web user session data
        doSessionLogout(false);
        // Resets city-specific state and opens the city preview screen. Cached background and
        // placeholder images, timestamps, offline data, filters, user details and the KML
        // directory are removed; when isCityIDChange is true the city id is cleared, the device
        // re-registered, and the database helper closed and nulled before the database file is
        // deleted, so no open handle remains. The Flurry session ends and this activity finishes.
        Functions.removeFile(new File(Functions.hasBGImage(instance)));
        Functions.removeFile(new File(Functions.hasPlaceHolder(instance)));

        Constants.current_OpenCategory = 0;
        BusinessFragment.isMap = false;
        BusinessFragment.isAlphabeticSorting = false;
        BusinessFragment.selectedPage = 0;
        Intent in = new Intent(MainActivity.this, Preview_Class_Act.class);
        in.setAction("com.show.preview.cities");
        startActivity(in);
        AppPreference.getInstance(this).removeDBApiTimestamp();
        AppPreference.getInstance(this).setDBVersion("");


        AppPreference.getInstance(this).removeOfflineData();

        AppPreference.getInstance(this).clearFilterIssueTypeIds();



        onLogoutRemoveUserDetail(this);

        //  delete KLM File
        if (PlaceMapFragment.getKmlDirectory(this).exists()) {
            Functions.deleteDir(PlaceMapFragment.getKmlDirectory(this));
        }

        if (isCityIDChange) {
            Utils.city_UDID = "";
            AppPreference.getInstance(this).saveCityId("");
            UILApplication.application.registerDevice();
            UILApplication.application.getDbHelper().close();
            UILApplication.application.setDbHelper(null);
            DBHelper.setDbHelper(null);
            this.deleteDatabase(DBHelper.DATABASE_NAME);
            AppPreference.getInstance(this).saveDBDownloadStatus(false);
            AppPreference.getInstance(this).setIsBiometricSessionValid(false);
            AppPreference.getInstance(this).clearUserData();
            AppPreference.getInstance(this).removeAllUserDetail();
            Print.printMessage("Delete DB and close helper");
        }
        System.gc();
        AppPreference.getInstance(MainActivity.this).saveCityName(getString(R.string.app_name));
        AppPreference.getInstance(MainActivity.this).saveCityId("");
        AppPreference.getInstance(MainActivity.this).setUnionLogin(false);
        if (!Constants.FlurryEventName.equals("")) {
            FlurryAgent.endTimedEvent(Constants.FlurryEventName);
        }
        FlurryAgent.onEndSession(this);
        finish();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Header height in dp, e.g. a 168 px header at density 3.0 stores 56.
            Constants.ACTIOBAR_SIZE = topbar_rl_bg.getHeight() / Global.density;
        }

        if (hasFocus) {
            if (attachStateChangeListener != null) {
                attachStateChangeListener.onAttachedToWindow();
            }
        }
    }


    /**
     * show contact page
     *
     * @param title
     */
    private void phoneDialog(String title) {
        // Opens the city contact page titled with the drawer item's text and keeps it on the back
        // stack.
        Analytics.logEvent(MainActivity.this, "CITY_CONTACT", null);
        Analytics.setCurrentScreenName(MainActivity.this, "City Contact");

        closeSideMenu();
        Fragment fragment = new CityContactFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment).addToBackStack(null)
                .commit();
    }


    /**
     * Show City Hall Contact page
     */
    private void callButtonClick() {
        // Full-screen translucent dialog showing the city icon, name, address and phone list. The
        // address joins only non-empty parts: street "1 Main St", city "Springfield", state "IL"
        // and zip "62701" give "1 Main St\nSpringfield, IL 62701", and an empty street leaves
        // "Springfield, IL 62701".
        final Dialog RootParent = new Dialog(mFragmentActivity,
                android.R.style.Theme_Translucent_NoTitleBar);
        RootParent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RootParent.setContentView(R.layout.dialog_phone);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(RootParent.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        RootParent.getWindow().setAttributes(lp);

        CustomTextView tvCountry = (CustomTextView) RootParent
                .findViewById(R.id.phone_tv_country);
        CustomTextView tvState = (CustomTextView) RootParent
                .findViewById(R.id.phone_tv_state);
        CustomTextView tvCounty = (CustomTextView) RootParent
                .findViewById(R.id.phone_tv_county);
        CustomTextView tvCityHall = (CustomTextView) RootParent
                .findViewById(R.id.phone_tv_city_hall);
        CustomTextView tvCity = (CustomTextView) RootParent
                .findViewById(R.id.phone_tv_city);
        ImageView iVIcon = (ImageView) RootParent
                .findViewById(R.id.phone_iv_icon);
        ListView phoneList = (ListView) RootParent
                .findViewById(R.id.phone_list);

        imageLoader.displayImage(cityInfo.get(0).getDefault_icon(), iVIcon);
        tvCity.setText(cityInfo.get(0).getName());
        int length_street = cityInfo.get(0).getCi_street().toString().length();
        int length_city = cityInfo.get(0).getCi_city().toString().length();
        int length_state = cityInfo.get(0).getCi_state().toString().length();
        int length_zipcode = cityInfo.get(0).getZip().toString().length();
        String address = "";
        if (length_street > 0) {
            address = cityInfo.get(0).getCi_street() + "\n";
        }
        if (length_city > 0) {
            address += cityInfo.get(0).getCi_city() + ", ";
        }
        if (length_state > 0) {
            address += cityInfo.get(0).getCi_state() + " ";
        }
        if (length_zipcode > 0) {
            address += cityInfo.get(0).getZip();
        }
        tvCityHall.setText(address);

        phAdapter = new PhoneAdapter(this, cityInfo.get(0)
                .getCityPhoneDetails());

        CustomTextView btnCancel = (CustomTextView) RootParent
                .findViewById(R.id.phone_btn_close);
        phoneList.setAdapter(phAdapter);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RootParent.dismiss();
            }
        });

        RootParent.show();
    }

    /**
     * Access Sidemenus to perform click operation  i.e one fragement to anther fragment Opening
     *
     * @param position
     * @param menu
     */
    public void showFragment(int position, Menus menu) {
        // Opens a drawer page by position in all_MenuS (menu null) or by a given Menus.
        // identifyData runs before openLoginPage because the login decision reads the flags it
        // sets; if no login screen was started, openAppPage opens the page with the menu as
        // passed, which is null on the position path.
        boolean isLoginOpen = false;
        // Pager and category positions restart at zero for the new page.
        CommonFragment.selectedCategory = 0;
        CommonFragment.selectedSubCategory = 0;
        Constants.SubCat_Pos = 0;
        Constants.Cat_Pos = 0;
        if (position > -1 && menu == null) {
            identifyData(all_MenuS.get(position));

            isLoginOpen = openLoginPage(this, all_MenuS.get(position),
                    all_MenuS.get(position).getmenu_item_id(), true);
            menuSIndex = position;
        } else if (menu != null) {
            identifyData(menu);
            isLoginOpen = openLoginPage(this, menu, menu.getmenu_item_id(),
                    false);

        }

        if (!isLoginOpen)
            openAppPage(position, menu);
        closeSideMenu();
    }

    /**
     * to open dashboard 1st child menu item
     *
     * @param position
     * @param dashboardMenu
     */
    private void openSingleDashboardMenu(int position, DashboardMenu dashboardMenu) {
        // Opens the dashboard's only item directly when it needs no login or authentication, or
        // when the city uses default popup login. The header toggles are hidden, the progress
        // dialog shows and hides after one second, and identifyData prepares the globals before
        // openLoginPage, whose result is not checked, and openAppPage.
        if (dashboardMenu != null && dashboardMenu.getmenu_item_subtype() != null && (!dashboardMenu.isMenuItemLoginRequired() && !dashboardMenu.getAskUserAuthentication()
                || cityInfo.get(0).isDefaultPopupLoginEnable())) {
            imgViewLeftSlider.setVisibility(View.INVISIBLE);
            imgViewLeftSliderClone.setVisibility(View.GONE);
            Constants.isOnlySingleRAIMenu = false;
            showProgressDialog();
            hideHandler(1000);
            CommonFragment.selectedCategory = 0;
            CommonFragment.selectedSubCategory = 0;
            Constants.SubCat_Pos = 0;
            Constants.Cat_Pos = 0;
            Constants.businessPager_Pos = 0;

            menuSIndex = position;
            identifyData(dashboardMenu);
            {
                Constants.SINGLE_DASHBOARD = true;
                openLoginPage(this, dashboardMenu, dashboardMenu.getmenu_item_id(), true);
                // A single report-an-issue item sets isOnlySingleRAIMenu, which keeps that page
                // off the back stack and makes back ask before exiting.
                if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("REPORTISSUE"))) {
                    Constants.isOnlySingleRAIMenu = true;
                    Constants.current_OpenCategory = 6;
                }
                openAppPage(position, dashboardMenu);
            }
        }
    }

    /**
     * Open fragment according menu type this is Used DashBoardMenu object to open Fragment
     *
     * @param pos
     * @param dashboardMenu
     */

    public void openAppPage(int pos, DashboardMenu dashboardMenu) {
        // Dashboard version of page routing. It reads the Constants fields that identifyData
        // filled, so identifyData must run first.
        resetNavigationCheckedItem();

        if (isLoginPageOpen(null, dashboardMenu))
            return;

        if (Constants.menuType.equalsIgnoreCase("html")) {
            boolean opensInDefaultBrowser;
            // An installed companion app named by android_app_url takes precedence and nothing
            // else opens.
            if (!Constants.android_app_url.equalsIgnoreCase("") && Functions.appInstalledOrNot(instance, Constants.android_app_url)) {
                Functions.openApp(instance, Constants.android_app_url);
                return;
            }

            // android_url replaces the page URL when present; without it the external-browser
            // branch opens the original URL in the default browser.
            if (!Constants.android_url.equalsIgnoreCase("")) {
                Constants.menu_item_url = Constants.android_url;
                opensInDefaultBrowser = false;
            } else {
                //Open in Default Browser if Constants.android_url is not provided
                opensInDefaultBrowser = true;
            }

            // Appends the device id with the literal "?device_id:" separator, e.g. URL U and id D
            // become "U?device_id:D".
            if (dashboardMenu.getDevice_id_needed().equalsIgnoreCase("yes")) {
                Constants.menu_item_url = Constants.menu_item_url + "?device_id:"
                        + Constants.android_DeviceId;
            }

            // External-browser items stop here; in-app items store the web flags and bring the
            // dashboard back, then continue so the html fragment built below replaces it.
            if (dashboardMenu.getMenu_web_openExternalBrowser().equalsIgnoreCase("yes")) {
                Functions.openWebURL(instance, Constants.menu_item_url, opensInDefaultBrowser);

                return;
            } else {
                Constants.navigationCatch = dashboardMenu.getMenu_webCatch().equalsIgnoreCase("yes");
                Functions.setWebNavigationType(dashboardMenu.getMenu_web_navigationType());
                Constants.showAlert = dashboardMenu.getShow_alert().equalsIgnoreCase("yes");
                instance.gotoDashboard();
            }
        }
        if (Constants.objType != 0 && Constants.objType != 1) {
            int objType = Constants.objType;
        }


        // Numeric category codes published through Constants.current_OpenCategory, e.g. "calendar"
        // is 5 and "WASTECALENDAR" is 18. Comparison trims and ignores case.
        if (Functions.trim(Constants.menuType).equalsIgnoreCase("cityhall")) {
            Constants.current_OpenCategory = 1;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("places")) {
            Constants.current_OpenCategory = 2;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("news")) {
            Constants.current_OpenCategory = 3;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(
                "businesses")) {
            Constants.current_OpenCategory = 4;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("calendar")) {
            Constants.current_OpenCategory = 5;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("REPORTISSUE"))) {
            Constants.current_OpenCategory = 6;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("MYREPORT"))) {
            Constants.current_OpenCategory = 7;
        } else if (Functions.trim(Constants.menuType)
                .equalsIgnoreCase("OPINION")) {
            Constants.current_OpenCategory = 8;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("HTMLTABBED")) {
            Constants.current_OpenCategory = 9;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("noticebulletin")) {
            Constants.current_OpenCategory = 10;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("peopleobject")) {
            Constants.current_OpenCategory = 11;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("ONP")) {
            Constants.current_OpenCategory = 13;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MYRECYCLE")) {
            Constants.current_OpenCategory = 14;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("patrol")) {
            Constants.current_OpenCategory = 15;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("html")) {
            Constants.current_OpenCategory = 16;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("PROFILE"))) {
            Constants.current_OpenCategory = 17;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("WASTECALENDAR"))) {
            Constants.current_OpenCategory = 18;
        }


        FragmentManager fm = instance.getSupportFragmentManager();
        // Pops back to the first entry inclusive, emptying the back stack before the new page is
        // committed; with no entries it requests a single pop, which has nothing to remove.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            fm.popBackStack();
        }
        FragmentTransaction trans = fm.beginTransaction();
        List<Fragment> fragmentList = fm.getFragments();

        // CommonFragments still attached have their pager adapter cleared before they are
        // replaced.
        for (Fragment f : fragmentList) {
            if (f != null)
                if (f instanceof CommonFragment) {
                    ((CommonFragment) f).mPager.setAdapter(null);
                }
        }

        Fragment fragment = null;
        if (Functions.trim(Constants.menuType)
                .equalsIgnoreCase(
                        Functions.trim("MYREPORT"))) {
            fragment = new MyReports_Fr();
            Bundle bndl = new Bundle();
            bndl.putString("from", "DASHBOARD");
            fragment.setArguments(bndl);

        } else if (Functions.trim(Constants.menuType)
                .equalsIgnoreCase("OPINION")) {
            fragment = new OpinionMain_Fr();
            instance.clearOpinionData();

        } else if (Functions.trim(Constants.menuType)
                .equalsIgnoreCase("ONP")) {
            fragment = new OnpHome_Fr();


        } else if (Functions.trim(Constants.menuType)
                .equalsIgnoreCase("cityhall") &&
                !Constants.content_id.equalsIgnoreCase("")) {
            fragment = new CityHallDetailFragment();
            Bundle args = new Bundle();
            args.putString("city_hall_id", Constants.content_id);
            args.putString("cityhall_parent_id", Constants.subCategory_id);
            fragment.setArguments(args);
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MOBILEUTILITYBILLING")) {
            fragment = new UtilityBillingMainFragment();
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("REPORTISSUE")) {
            // Removes any pending hideDialog posted through hideHandler, so that timer does not
            // close the progress dialog for this page.
            handler.removeCallbacks(hideDialog);
            // The all-issues flag set by identifyData picks the issue list over the new-issue
            // flow.
            if (Constants.enable_all_issues) {
                fragment = new RaiListing();
            } else {
                fragment = new LogIntoIssue();
            }
        } else if (Constants.menuType.equalsIgnoreCase("patrol")) {
            fragment = new MyRequestPatrolRequestFragment();
            Bundle b = new Bundle();
            b.putBoolean("updateHeader", false);
            // The patrol page receives the menu id and is told not to update the header.
            b.putString("menu_id", dashboardMenu.getmenu_item_id());
            fragment.setArguments(b);
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(
                "MYRECYCLE")) {
            fragment = new RecycleFragment();
            Bundle b = new Bundle();
            // RecycleFragment receives the dashboard menu under "menu_dash".
            b.putSerializable("menu_dash", dashboardMenu);
            fragment.setArguments(b);
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(
                "calendar")) {
            fragment = new CalendarFragment();
        } else if (Functions.trim(Constants.menuType)
                .equalsIgnoreCase("html")) {
            // html items become a browser fragment for the possibly rewritten URL and the menu's
            // data.
            fragment = Functions.openBrowserFromMenuItem(Constants.menu_item_url, dashboardMenu.getmenu_item_name(), Constants.menu_item_data);
        } else if (Functions.trim(Constants.menuType)
                .equalsIgnoreCase("SURVEY")) {
            fragment = new SurveyTabFragment();
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("PROFILE"))) {
            fragment = new ProfileFragment();
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("WASTECALENDAR"))) {
            fragment = new WasteCalendarFragment();

            Bundle b = Functions.getCommonBundle();
            b.putBoolean("FROM_MENU", true);
            fragment.setArguments(b);
        } else {
            // for other type open category page
            fragment = new CategoryViewerFragment();
            // Every other type, including cityhall without a record, uses the category viewer with
            // the common bundle.
            Bundle args = Functions.getCommonBundle();
            fragment.setArguments(args);
        }
        // Taken before the commit, so it is the fragment being replaced; its class name names the
        // extra back stack entry below.
        Fragment currentFragment = fm.findFragmentById(R.id.content_frame);
        // Static view caches and back-load listeners of the shared list fragments are dropped so
        // the new page starts clean.
        CommonFragment.v = null;
        BusinessFragment.v = null;
        // Clear Current Existing Listener of Fragment
        CommonFragment.fragmentBackLoadListeners = new ArrayList<>();
        // Tagged types get a tag and a back stack entry of the same name; other types replace
        // without a back stack entry.
        if (!Functions.trim(Constants.menuType).equalsIgnoreCase("REPORTISSUE")) {
            if (Functions.trim(Constants.menuType).equalsIgnoreCase("calendar")) {
                trans.replace(R.id.content_frame, fragment, "calendar");
                trans.addToBackStack("calendar");
            } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("SURVEY")) {
                trans.replace(R.id.content_frame, fragment, "SURVEY");
                trans.addToBackStack("SURVEY");
            } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MYRECYCLE")) {
                trans.replace(R.id.content_frame, fragment, "MYRECYCLE");
                trans.addToBackStack("MYRECYCLE");
            } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("patrol")) {
                trans.replace(R.id.content_frame, fragment, "patrol");
                trans.addToBackStack("patrol");
            } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("html")) {
                trans.replace(R.id.content_frame, fragment, "html");
                trans.addToBackStack("html");
            } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("MYREPORT"))) {
                trans.replace(R.id.content_frame, fragment, "MYREPORT");
                trans.addToBackStack("MYREPORT");
            } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("WASTECALENDAR"))) {
                trans.replace(R.id.content_frame, fragment, "WASTECALENDAR");
                trans.addToBackStack("WASTECALENDAR");
            } else {
                trans.replace(R.id.content_frame, fragment);
            }
        } else {
            trans.replace(R.id.content_frame, fragment, "REPORTISSUE");
            // A single report menu is the app's root page, so it stays off the back stack.
            if (!Constants.isOnlySingleRAIMenu) {
                trans.addToBackStack("REPORTISSUE");
            }
        }
        // CommonFragment pages add a second entry named after the replaced fragment's class.
        if (fragment instanceof CommonFragment) {
            trans.addToBackStack(currentFragment.getClass().getName().toString());
        }
        trans.commit();
    }

	public void openAppPage(final int position, Menus menuItem) {
		// Drawer version of page routing. It matches openAppPage(int, DashboardMenu) except that
		// MOVETOHOME returns to the home screen, the title colour is set, the back stack is
		// emptied after the fragment is chosen, RecycleFragment gets the menu under "menu" instead
		// of "menu_dash", and the commit allows state loss. For html and patrol items the menu
		// must be non-null.
		if(isLoginPageOpen(menuItem, null))
			return;
		final FragmentManager fragManager = mFragmentActivity.getSupportFragmentManager();
		Menus menu = menuItem;
		if (Constants.menuType.equalsIgnoreCase("html")) {
			// The installed companion app opens instead of any page.
			if (!Constants.android_app_url.equalsIgnoreCase("") && Functions.appInstalledOrNot(this, Constants.android_app_url)) {
				Functions.openApp(this, Constants.android_app_url);
				return;
			}
			// isUrlEmpty is true when no android_url exists and tells openWebURL to use the
			// default browser.
			boolean isUrlEmpty=false;
			if (!Constants.android_url.equalsIgnoreCase("")) {
				Constants.menu_item_url = Constants.android_url;
			}else{
				isUrlEmpty=true;
			}
			if(menu.getDevice_id_needed().equalsIgnoreCase("yes")){
				Constants.menu_item_url=Constants.menu_item_url+"?device_id:"+Constants.android_DeviceId;
			}
			if (menu.getMenu_web_openExternalBrowser().equalsIgnoreCase("yes")) {
				Functions.openWebURL(this, Constants.menu_item_url,isUrlEmpty);
				return;
			}
			Constants.navigationCatch = menu.getMenu_webCatch().equalsIgnoreCase("yes");
			String navigationType = menu.getMenu_web_navigationType().toString();
			Functions.setWebNavigationType(navigationType);
			Constants.showAlert = menu.getShow_alert().equalsIgnoreCase("yes");
			
			// Brings the dashboard back first; the html fragment built below then replaces it.
			this.gotoDashboard();
		}
		
		actionbar_tv_title.setTextColor(Constants.font_color);


		if (Constants.objType != 0 && Constants.objType != 1) {
			int objType = Constants.objType;
		}


		if (Functions.trim(Constants.menuType).equalsIgnoreCase("cityhall")) {
			Constants.current_OpenCategory = 1;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(
				"places")) {
			Constants.current_OpenCategory = 2;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("news")) {
			Constants.current_OpenCategory = 3;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(
				"businesses")) {
			Constants.current_OpenCategory = 4;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(
				"calendar")) {
			Constants.current_OpenCategory = 5;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(
				Functions.trim("REPORTISSUE"))) {
			Constants.current_OpenCategory = 6;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(
				Functions.trim("MYREPORT"))) {
			Constants.current_OpenCategory = 7;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(
				"OPINION")) {
			Constants.current_OpenCategory = 8;
		}  else if (Functions.trim(Constants.menuType).equalsIgnoreCase(
				"HTMLTABBED")) {
			Constants.current_OpenCategory = 9;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("noticebulletin")) {
			Constants.current_OpenCategory = 10;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("peopleobject")) {
			Constants.current_OpenCategory = 11;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MOVETOHOME")) {
			// Home is handled by moveToHome and routing stops here.
			Constants.current_OpenCategory = 12;
			moveToHome();
			return;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("ONP")) {
			Constants.current_OpenCategory = 13;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MYRECYCLE")) {
			Constants.current_OpenCategory = 14;
		}  else if (Functions.trim(Constants.menuType).equalsIgnoreCase("patrol")) {
			Constants.current_OpenCategory = 15;
		}  else if (Functions.trim(Constants.menuType).equalsIgnoreCase("html")) {
			Constants.current_OpenCategory = 16;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("PROFILE"))) {
			Constants.current_OpenCategory = 17;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("WASTECALENDAR"))) {
			Constants.current_OpenCategory = 18;
		}

		if (Functions.trim(Constants.menuType).equalsIgnoreCase("MOVETOHOME")) {
			return;
		}

		// Same pager clean-up as the dashboard version, guarded against a null fragment list.
		List<Fragment> list=fragManager.getFragments();
		if(list!=null && list.size()>0){
			for (Fragment fragment : list) {
				if(fragment!=null){
					if(fragment instanceof CommonFragment){
						((CommonFragment)fragment).mPager.setAdapter(null);
					}
				}
			}
		}

		Fragment fr = null;
		if (Functions.trim(Constants.menuType).equalsIgnoreCase(
				Functions.trim("MYREPORT"))) {
			fr = new MyReports_Fr();
			Bundle bundle = new Bundle();
			bundle.putString("from", "DASHBOARD");
			fr.setArguments(bundle);
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(
				"OPINION")) {
			fr = new OpinionMain_Fr();
			this.clearOpinionData();
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("ONP")) {
			fr = new OnpHome_Fr();
		}  else if (Functions.trim(Constants.menuType).equalsIgnoreCase(
				"cityhall") && !Constants.content_id.equalsIgnoreCase("")) {
			fr = new CityHallDetailFragment();
			Bundle bundle=new Bundle();
			bundle.putString("city_hall_id",Constants.content_id);
			bundle.putString("cityhall_parent_id",Constants.subCategory_id);
			fr.setArguments(bundle);
		}  else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MOBILEUTILITYBILLING")) {
			fr = new UtilityBillingMainFragment();
		}  else if (Functions.trim(Constants.menuType).equalsIgnoreCase("REPORTISSUE")) {

			handler.removeCallbacks(hideDialog);
			if (Constants.enable_all_issues) {
				fr = new RaiListing();
			}else{
				fr = new LogIntoIssue();
			}
		}else if (Constants.menuType.equalsIgnoreCase("patrol")) {
			fr = new MyRequestPatrolRequestFragment();
			Bundle bundle=new Bundle();
			bundle.putBoolean("updateHeader",false);
			bundle.putString("menu_id",menu.getmenu_item_id());
			fr.setArguments(bundle);
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MYRECYCLE")) {
			fr = new RecycleFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("menu", menu);
			fr.setArguments(bundle);
		}  else if (Functions.trim(Constants.menuType).equalsIgnoreCase("calendar")) {
			fr = new CalendarFragment();
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("html")) {
			fr = Functions.openBrowserFromMenuItem(Constants.menu_item_url,menu.getmenu_item_name(),Constants.menu_item_data);
		}else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("PROFILE"))){
			fr = new ProfileFragment();
		}else if (Functions.trim(Constants.menuType).equalsIgnoreCase("SURVEY")){
			fr = new SurveyTabFragment();
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("WASTECALENDAR"))){
			fr = new WasteCalendarFragment();
			Bundle bundle2 = Functions.getCommonBundle();
			bundle2.putBoolean("FROM_MENU", true);
			fr.setArguments(bundle2);
		} else {
			fr = new CategoryViewerFragment();
			fr.setArguments(Functions.getCommonBundle());
		}
		// Emptying the back stack here, after the fragment is chosen, has the same effect as in
		// the dashboard version because the pop is queued before the commit.
		if(fragManager.getBackStackEntryCount() > 0){
			FragmentManager.BackStackEntry backStackEntry= fragManager.getBackStackEntryAt(0);
			fragManager.popBackStack(backStackEntry.getId(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}else{
			fragManager.popBackStack(); 
		}
		// Only an html item whose openBrowserFromMenuItem returns null leaves fr null; nothing is
		// committed then.
		if (fr != null) {
			CommonFragment.v = null;
			BusinessFragment.v = null;

			CommonFragment.fragmentBackLoadListeners = new ArrayList<>();
			FragmentTransaction transaction=fragManager.beginTransaction();
			if (Functions.trim(Constants.menuType).equalsIgnoreCase("REPORTISSUE")) {
				transaction.replace(R.id.content_frame, fr,"REPORTISSUE");
				if(!Constants.isOnlySingleRAIMenu)
					transaction.addToBackStack("REPORTISSUE");
			}
			else if (Functions.trim(Constants.menuType).equalsIgnoreCase("calendar")) {
				transaction.replace(R.id.content_frame, fr,"calendar");
				transaction.addToBackStack("calendar");
			}
			else if (Functions.trim(Constants.menuType).equalsIgnoreCase("SURVEY")) {
				transaction.replace(R.id.content_frame, fr,"SURVEY");
				transaction.addToBackStack("SURVEY");

			}
			else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MYRECYCLE")) {
				transaction.replace(R.id.content_frame, fr,"MYRECYCLE");
				transaction.addToBackStack("MYRECYCLE");

			}
			else if (Functions.trim(Constants.menuType).equalsIgnoreCase("patrol")) {
				transaction.replace(R.id.content_frame, fr,"patrol");
				transaction.addToBackStack("patrol");

			}
			else if (Functions.trim(Constants.menuType).equalsIgnoreCase("html")) {
				transaction.replace(R.id.content_frame, fr,"html");
				transaction.addToBackStack("html");

			}
			else if(Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("WASTECALENDAR"))) {
				transaction.replace(R.id.content_frame, fr,"WASTECALENDAR");
				transaction.addToBackStack("WASTECALENDAR");
			}
			else{
				transaction.replace(R.id.content_frame, fr);
			}
			if (fr instanceof CommonFragment) {
				// The transaction is not committed yet, so content_frame still holds the outgoing
				// fragment, whose class name names the entry.
				transaction.addToBackStack(fragManager.findFragmentById(R.id.content_frame).getClass().getName()
						.toString());
			}
			// Allows the commit after onSaveInstanceState; the change may be lost if the activity
			// state is later restored.
			transaction.commitAllowingStateLoss();
		} else {
			Log.e("MainActivity", "Error in creating fragment");
		}

	}

	private boolean isLoginPageOpen(Menus menuItem,DashboardMenu menu1){
		if(menuItem!=null){
			menuItem.getmenu_item_type();
		}else if(menu1!=null){
			menu1.getmenu_item_type();
		}
		return false;
	}

	/**
	 * Moves to home page according to selected dashboard style
	 */
	public void moveToHome(){
		// Replaces the current page with the home fragment for the stored dashboard type 1 to 7;
		// any other value behaves like type 1. The background overlay and ring are switched to
		// match, and the ring is visible only for type 2.
		this.resetNavigationCheckedItem();
		Fragment fragment;
		int style = AppPreference.getInstance(UILApplication.application).getDashboardType();
		FragmentManager fragManager= mFragmentActivity.getSupportFragmentManager();
		FragmentTransaction transaction=fragManager.beginTransaction();
		Fragment frag= fragManager.findFragmentById(R.id.content_frame);
		if(frag instanceof CommonFragment){
			((CommonFragment)frag).mPager.setAdapter(null);
		}
		try {
			// The back stack is emptied first; a failure is logged and the home commit still
			// happens.
			if(fragManager.getBackStackEntryCount() > 0){
				Print.printMessage(TAG, "BackStackEntry " + fragManager.getBackStackEntryCount());
				FragmentManager.BackStackEntry backStackEntry= fragManager.getBackStackEntryAt(0);
				fragManager.popBackStack(backStackEntry.getId(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		} catch (Exception e) {
			Print.printMessage(TAG, "openAppPage", e);
		}

		switch (style){
		case 1:
			main_iv2_ring.setVisibility(View.GONE);
			main_iv2_ring.setImageResource(R.drawable.round_ring_left);
			main_iv2.setImageResource(R.drawable.background_first);
			main_iv2_ring.setColorFilter(Constants.font_color);
			fragment = new HomeFragment();
			transaction.replace(R.id.content_frame, fragment);
			break;
		case 2:
			main_iv2_ring.setVisibility(View.VISIBLE);
			main_iv2_ring.setImageResource(R.drawable.round_line_ring);
			main_iv2.setImageResource(R.drawable.background_second);
			main_iv2_ring.setColorFilter(Constants.font_color);
			fragment = new HomeVerticalFragment();
			transaction.replace(R.id.content_frame, fragment);
			break;
		case 3:
			main_iv2.setImageResource(R.drawable.full_background);
			fragment =new HomeVerticalNewFragment();
			transaction.replace(R.id.content_frame, fragment);
			break;
		case 4:
			main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
			fragment= new HomeFourFragment();
			transaction.replace(R.id.content_frame, fragment);
			break;
		case 5:
			main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
			fragment= new HomeFiveFragment();
			transaction.replace(R.id.content_frame, fragment);
			break;
		case 6:
			main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
			fragment= new HomeSixFragment();
			transaction.replace(R.id.content_frame, fragment);
			break;
		case 7:
			main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
			fragment= new HomeSevenFragment();
			transaction.replace(R.id.content_frame, fragment);
			break;
		default:
			main_iv2_ring.setVisibility(View.GONE);
			main_iv2_ring.setImageResource(R.drawable.round_ring_left);
			main_iv2.setImageResource(R.drawable.background_first);
			main_iv2_ring.setColorFilter(Constants.font_color);
			fragment = new HomeFragment();
			transaction.replace(R.id.content_frame, fragment);
			break;
		}
		// The outgoing fragment is also removed explicitly in the same transaction.
		if (frag!=null) {
			transaction.remove(frag);
		}
		transaction.commit();
	}

	private void resetNavigationCheckedItem() {
		// Unchecks and forgets the tracked drawer item and redraws the drawer; errors are logged.
		try {
			if (lastMenuItemChecked != null) {
				lastMenuItemChecked.setChecked(false);
				lastMenuItemChecked = null;
			}
			this.drawerLayout.invalidate();
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

    public void gotoDashboard() {
        // Returns to the home fragment unless a home fragment is already showing. It resets
        // category, report-an-issue, opinion and selection globals, empties the back stack, and
        // commits the dashboard-type home page allowing state loss. If content_frame is empty,
        // reading its class throws and the outer catch ends the method without navigating.
        try {
            System.gc();
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The empty catch covers the case where no view has focus.
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fr = fragmentManager.findFragmentById(R.id.content_frame);
            String shortCutImproved = fr.getClass().getSimpleName();

            // Already on a dashboard screen: nothing to do
            if (Functions.trim(shortCutImproved).equalsIgnoreCase(HomeFragment.class.getSimpleName()) || Functions.trim(shortCutImproved).equalsIgnoreCase(HomeHorizontalFragment.class.getSimpleName()) || Functions.trim(shortCutImproved).equalsIgnoreCase(HomeVerticalNewFragment.class.getSimpleName()) || Functions.trim(shortCutImproved).equalsIgnoreCase(HomeVerticalFragment.class.getSimpleName()) || Functions.trim(shortCutImproved).equalsIgnoreCase(HomeFourFragment.class.getSimpleName()) || Functions.trim(shortCutImproved).equalsIgnoreCase(HomeFiveFragment.class.getSimpleName()) || Functions.trim(shortCutImproved).equalsIgnoreCase(HomeSixFragment.class.getSimpleName()) || Functions.trim(shortCutImproved).equalsIgnoreCase(HomeSevenFragment.class.getSimpleName())) {
                return;
            }
            Constants.Cat_Pos = 0;
            Constants.SubCat_Pos = 0;
            Constants.businessPager_Pos = 0;
            Constants.RAI_CategoryName = "";
            Constants.subCat_Name = "";
            Constants.CATEGORY_TYPE = Constants.RAI_TYPE[0];
            CommonFragment.selectedCategory = 0;
            CommonFragment.selectedSubCategory = 0;
            Constants.current_OpenCategory = 0;
            Constants.needToShowLogIn = true;
            Constants.isLocation_required = true;

            Constants.opinionId = "";
            Constants.opinionPos = -1;
            Constants.canGetOpinions = true;

            Constants.parent_id = "";
            Constants.parent_name = "";
            Constants.show_in_segment = false;
            Constants.subCategory_id = "";
            Constants.subCategory_name = "";
            Constants.content_id = "";
            Constants.content_name = "";
            Constants.show_list_category = true;
            Constants.enable_all_issues = false;

            Constants.selCategory = -1;
            Constants.selSubcategory = -1;

            Constants.selCategory_id = "";
            Constants.selSubcategory_id = "";
            Constants.selSubcat_autoresponse_text = "";

            menuSIndex = -1;

            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            // The ring is hidden by default and shown again only for dashboard type 2.
            main_iv2_ring.setVisibility(View.GONE);

            try {
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    Print.printMessage(TAG,"BackStackEntry "+fragmentManager.getBackStackEntryCount());
                    FragmentManager.BackStackEntry first = fragmentManager.getBackStackEntryAt(0);
                    fragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }catch (Exception e){
                Print.printMessage(TAG,"gotoDashboard",e);
            }

            switch (AppPreference.getInstance(UILApplication.application).getDashboardType()) {
                case 1:
                    main_iv2_ring.setVisibility(View.GONE);
                    main_iv2_ring.setImageResource(R.drawable.round_ring_left);
                    main_iv2.setImageResource(R.drawable.background_first);
                    main_iv2_ring.setColorFilter(Constants.font_color);
                    beginTransaction.replace(R.id.content_frame, new HomeFragment());
                    break;
                case 2:
                    main_iv2.setImageResource(R.drawable.background_second);
                    main_iv2_ring.setVisibility(View.VISIBLE);
                    main_iv2_ring.setImageResource(R.drawable.round_line_ring);
                    main_iv2_ring.setColorFilter(Constants.font_color);
                    beginTransaction.replace(R.id.content_frame, new HomeVerticalFragment());
                    break;
                case 3:
                    main_iv2.setImageResource(R.drawable.full_background);
                    beginTransaction.replace(R.id.content_frame, new HomeVerticalNewFragment());
                    break;
                case 4:
                    main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                    beginTransaction.replace(R.id.content_frame, new HomeFourFragment());
                    break;
                case 5:
                    main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                    beginTransaction.replace(R.id.content_frame, new HomeFiveFragment());
                    break;
                case 6:
                    main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                    beginTransaction.replace(R.id.content_frame, new HomeSixFragment());
                    break;
                case 7:
                    main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                    beginTransaction.replace(R.id.content_frame, new HomeSevenFragment());
                    break;
                default:
                    main_iv2_ring.setVisibility(View.GONE);
                    main_iv2_ring.setImageResource(R.drawable.round_ring_left);
                    main_iv2.setImageResource(R.drawable.background_first);
                    main_iv2_ring.setColorFilter(Constants.font_color);
                    beginTransaction.replace(R.id.content_frame, new HomeFragment());
                    break;
            }
            beginTransaction.remove(fr);
            beginTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    public boolean hasUserLocation() {
        // Treats coordinates equal to 0 as missing: no current location, or a location at latitude
        // 0 or longitude 0, returns false; e.g. (0.0, 12.5) returns false and (40.7, -74.0) true.
        Location lastLocation = new Location("");
        lastLocation.setLatitude(0d);
        lastLocation.setLongitude(0d);

        Location currentLoc = UILApplication.getCurrentLocation(this);
        if (currentLoc != null) {
            lastLocation.setLatitude(currentLoc.getLatitude());
            lastLocation.setLongitude(currentLoc.getLongitude());
        }
        return (lastLocation.getLatitude() != 0d && lastLocation.getLongitude() != 0d);
    }

    @Override
    public synchronized boolean onKeyDown(int keycode, KeyEvent event) {
        try {
            if (Constants.isOnlySingleRAIMenu) {
                backConfirmation(keycode);
            } else {
                onBackClick(keycode);
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

    private void backConfirmation(final int keycode) {
        // The keyboard is hidden first; with no focused view the call throws and is ignored.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }

        // Detail pages opened from a record shortcut are compared under the category viewer's
        // name. An empty content_frame makes this throw, and onKeyDown logs it.
        String shortCutImproved = shortCutImproved(getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName());
        // Only the issue list and new-issue screens ask for confirmation; Yes continues with
        // normal back handling and No leaves the screen as it is.
        if (Functions.trim(shortCutImproved).equalsIgnoreCase(LogIntoIssue.class.getSimpleName().toString()) || Functions.trim(shortCutImproved).equalsIgnoreCase(RaiListing.class.getSimpleName().toString())) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            onBackClick(keycode);
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
        } else {
            onBackClick(keycode);
        }
    }

    private void onBackClick(int keycode) {
        // Other key codes are ignored.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            onBacked();
        }
    }

    // Back navigation: works out which screen is showing and either pops it,
    // swaps in a replacement fragment, or resets the stored navigation state.
    public boolean onBacked() {

        // Back handling by screen: a BaseFragment may disable back or handle it itself; otherwise
        // the current fragment's simple class name decides whether to pop, replace it with a
        // parent screen, reset the shared selection state and show the home page, or ask to exit.
        // It returns false on every path, and exceptions, including an empty content_frame, are
        // swallowed so back then does nothing.
        try {

            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                    .getWindowToken(), 0);
        } catch (Exception ex) {
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.content_frame);

        // isBackPressedDisable is checked before shouldOverrideOnBackPressed, so a disabled screen
        // ignores back even if it also overrides it.
        if (fragment instanceof BaseFragment) {
            BaseFragment baseFragment = ((BaseFragment) fragment);

            if (baseFragment.isBackPressedDisable()) {
                return false;
            }

            if (baseFragment.shouldOverrideOnBackPressed()) {
                baseFragment.onBackPressed();
                return false;
            }
        }

        try {
            String TempTag = "";
            TempTag = fragment.getClass().getSimpleName();
            TempTag = shortCutImproved(TempTag);
            // Compared with a literal name rather than a class reference; a web page returns to
            // the common list page.
            if (Functions.trim(TempTag).equalsIgnoreCase("WEB_Fragment")) {


                int i = menuSIndex;


                Fragment fr = new CommonFragment();
                fr.setArguments(Functions.getCommonBundle());
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fr);
                ft.remove(fragment);
                ft.commit();
            } else if (Functions.trim(TempTag).equalsIgnoreCase(
                    FrPeopleObjDetail.class.getSimpleName())) {
                // People-object detail returns to the category viewer.
                Fragment fr = new CategoryViewerFragment();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fr);
                ft.remove(fragment);
                ft.commit();
            } else if (Functions.trim(TempTag).equalsIgnoreCase(
                    PlaceDetailFragment.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    PlaceMapFragment.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    PlaceHotSpotFragment.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    BulletinDetailScreen.class.getSimpleName())) {

                // Leaving a place detail also clears the selected record so the list page does not
                // reopen it.
                if (Functions.trim(TempTag).equalsIgnoreCase(
                        PlaceDetailFragment.class.getSimpleName().toString())) {
                    Constants.content_id = "";
                    Constants.content_name = "";
                    Constants.objType = 0;
                    Constants.subCategory_id = "";
                }


                Fragment fr = new CommonFragment();
                fr.setArguments(Functions.getCommonBundle());
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fr);
                ft.remove(fragment);
                ft.commit();


            } else if (Functions.trim(TempTag).equalsIgnoreCase(
                    HotSpotDetailFr.class.getSimpleName().toString())) {


                // Hotspot detail returns to the hotspot list using the saved bundle, which is
                // consumed either way; if a fragment tagged with the list's class name already
                // exists, a plain pop is used instead.
                Fragment fr = new PlaceHotSpotFragment();
                fr.setArguments(Constants.hotspotBundle);
                Constants.hotspotBundle = null;

                Fragment fragmentByTag = fm.findFragmentByTag(fr.getClass().getSimpleName());

                FragmentTransaction ft = fm.beginTransaction();
                if (fragmentByTag != null) {
                    fm.popBackStack();
                } else {
                    ft.replace(R.id.content_frame, fr);
                    ft.remove(fragment);
                    ft.commit();
                }


            } else if (Functions.trim(TempTag).equalsIgnoreCase(
                    SubCategory_Fr.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    RaiLocation_Fr.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    RAIContactInfoFragment.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    RaiInspection_Fr.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    RaiCarDetail_Fr.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    RaiAddNotes_Fr.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    RaiOffender_Fr.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    RaiVictim_Fr.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    RaiWitness_Fr.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    RaiCommendOfficer_Fr.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    RaiFormDetail_Fr.class.getSimpleName().toString())) {

                // Report-an-issue steps pop one entry, then clear the state and saved form of the
                // step being left.
                fm.popBackStack();

                if (Functions.trim(TempTag).equalsIgnoreCase(
                        SubCategory_Fr.class.getSimpleName().toString())) {
                    // Leaving subcategory selection resets the chosen subcategory and restores the
                    // default location requirement.
                    Constants.selSubcategory = -1;
                    Constants.subCat_Name = "";
                    Constants.selCategory_id = "";
                    Constants.isLocation_required = true;
                    Constants.performOn_zero = true;
                }

                // The location form is also cleared whenever the current category does not require
                // a location.
                if (Functions.trim(TempTag).equalsIgnoreCase(
                        RaiLocation_Fr.class.getSimpleName().toString())
                        || !Constants.isLocation_required) {

                    if (!(Constants.CATEGORY_TYPE.toLowerCase())
                            .equalsIgnoreCase(Constants.RAI_TYPE[2])
                            || !(Constants.CATEGORY_TYPE.toLowerCase())
                            .equalsIgnoreCase(Constants.RAI_TYPE[4])) {
                        Constants.selSubcategory_id = "";
                    }
                    AppPreference.getInstance(this).removeLocationForm();
                    Constants.goto_Location = false;
                }
                if (Functions.trim(TempTag).equalsIgnoreCase(
                        RaiInspection_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.Inspect_street = "";
                    Constants.Inspect_cross = "";
                    AppPreference.getInstance(this).removeInspectionForm();
                    Constants.goto_Inspection = false;
                }
                if (Functions.trim(TempTag).equalsIgnoreCase(
                        RaiCarDetail_Fr.class.getSimpleName().toString())) {
                    // Vehicle details step back one vehicle at a time; at index 0 the forms 0 to
                    // vehicalTotal inclusive are removed, e.g. a total of 2 removes forms 0, 1 and
                    // 2.
                    if (Constants.vehicalIndex > 0) {
                        Constants.vehicalIndex--;
                    } else {
                        Constants.selSubcategory_id = "";
                        Constants.goto_Vehicle = false;
                        for (int i = 0; i <= Constants.vehicalTotal; i++) {
                            AppPreference.getInstance(this)
                                    .removeVehicleForm(i);
                        }
                    }
                }
                if (Functions.trim(TempTag).equalsIgnoreCase(
                        RaiAddNotes_Fr.class.getSimpleName().toString())) {
                    Constants.goto_Addnotes = false;
                }
                if (Functions.trim(TempTag).equalsIgnoreCase(
                        RaiOffender_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_Offender = false;
                    AppPreference.getInstance(this).removeOffender();
                }
                if (Functions.trim(TempTag).equalsIgnoreCase(
                        RaiVictim_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_Victim = false;
                    AppPreference.getInstance(this).removeVictim();
                }
                if (Functions.trim(TempTag).equalsIgnoreCase(
                        RaiWitness_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_Witness = false;
                    AppPreference.getInstance(this).removeWitness();
                }
                if (Functions.trim(TempTag).equalsIgnoreCase(
                        RaiCommendOfficer_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_CommendOfficer = false;
                    AppPreference.getInstance(this).removeCommander();
                }
                if (Functions.trim(TempTag).equalsIgnoreCase(
                        RaiFormDetail_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_FormData = false;
                    AppPreference.getInstance(this).removeFormData();
                }


            } else if (Functions.trim(TempTag).equalsIgnoreCase(
                    BusinessDetailFragment.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    BusinessMapFragment.class.getSimpleName().toString())) {


                if (Functions.trim(TempTag).equalsIgnoreCase(
                        BusinessDetailFragment.class.getSimpleName().toString())) {
                    AppPreference.getInstance(mFragmentActivity).removeSmiley(
                            Constants.content_id);
                    Constants.content_id = "";
                    Constants.content_name = "";
                    Constants.objType = 1;
                    Constants.isInDetail = false;
                    Constants.isInMap = false;
                } else {
                    Constants.isInMap = false;
                }

                Fragment fr = new CommonFragment();
                fr.setArguments(Functions.getCommonBundle());
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fr);
                ft.remove(fragment);
                ft.commit();


            } else if (Functions.trim(TempTag).equalsIgnoreCase(
                    CityHallDetailFragment.class.getSimpleName().toString())) {


                Fragment fr = new CommonFragment();
                fr.setArguments(Functions.getCommonBundle());
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fr);
                ft.remove(fragment);
                ft.commit();


            } else if (Functions.trim(TempTag).equalsIgnoreCase(
                    NewsDetailFragment.class.getSimpleName().toString())) {
                Constants.subCategory_id = "";
                Fragment fr = new CommonFragment();
                fr.setArguments(Functions.getCommonBundle());
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fr);
                ft.remove(fragment);
                ft.commit();


            } else if (Functions.trim(TempTag).equalsIgnoreCase(
                    CalendarDetailFragment.class.getSimpleName().toString())
                    || Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            CalendarFragment.class.getSimpleName()
                                    .toString())) {
                // Calendar pages pop; leaving the calendar itself also applies a deferred UI
                // refresh.
                fm.popBackStack();

                if (Functions.trim(TempTag).equalsIgnoreCase(
                        CalendarFragment.class.getSimpleName().toString())) {
                    Constants.current_OpenCategory = 0;
                    refreshAfterDBUpdate();
                }
            } else if (Functions.trim(TempTag).equalsIgnoreCase(
                    SurveyTabFragment.class.getSimpleName())) {
                fm.popBackStack();

            } else if (Functions.trim(TempTag).equalsIgnoreCase(
                    BusinessFragment.class.getSimpleName().toString())) {

                // Leaving the business list resets its title, record, map and sorting state before
                // showing the common list page.
                Constants.RIP_Title = "";
                Constants.content_id = "";
                Constants.objType = 0;

                if (Functions.trim(TempTag).equalsIgnoreCase(
                        "BusinessFragment")) {
                    Constants.isInList = false;
                    Constants.isInDetail = false;
                    Constants.isInMap = false;
                    BusinessFragment.isMap = false;
                    BusinessFragment.isAlphabeticSorting = false;
                    BusinessFragment.v = null;
                }


                Fragment fr = new CommonFragment();
                fr.setArguments(Functions.getCommonBundle());
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fr);
                ft.remove(fragment);
                ft.commit();
            } else if (Functions.trim(TempTag).equalsIgnoreCase(
                    OpinionComment_Fr.class.getSimpleName().toString())) {

                // Opinion comments return to the single opinion view using the stored position and
                // id.
                Bundle bundle = new Bundle();

                bundle.putInt("selected_position", Constants.opinionPos);
                bundle.putString("selected_opinion_id", Constants.opinionId);


                Fragment fr = new OpinionSingleView_Fr();
                fr.setArguments(bundle);

                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fr);
                ft.remove(fragment);
                ft.commit();


            } else if (Functions.trim(TempTag).equalsIgnoreCase(
                    OpinionSingleView_Fr.class.getSimpleName().toString())) {
                // A single opinion returns to the opinion list.
                Fragment fr = new OpinionMain_Fr();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fr);
                ft.remove(fragment);
                ft.commit();


            } else if (Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            CommonFragment.class.getSimpleName()
                                    .toString())
                    || Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            SubCategory_Fr.class.getSimpleName()
                                    .toString())
                    || Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            LogIntoIssue.class.getSimpleName()
                                    .toString())
                    || Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            RaiListing.class.getSimpleName()
                                    .toString())
                    || Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            OpinionMain_Fr.class.getSimpleName()
                                    .toString())
                    || Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            CategoryViewerFragment.class.getSimpleName()
                                    .toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    OnpHome_Fr.class.getSimpleName().toString())
                    || Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            ProfileFragment.class.getSimpleName()
                                    .toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    OnpHome_Fr.class.getSimpleName().toString())
                    || (Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            MyReports_Fr.class.getSimpleName()
                                    .toString())
                    && fragment.getArguments() != null
                    && fragment.getArguments().containsKey("from")
                    && !fragment.getArguments()
                    .getString("from")
                    .equalsIgnoreCase(
                            ProfileFragment.TAG))
                    || Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            UtilityBillingMainFragment.class
                                    .getSimpleName().toString())
                    || Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            CityContactFragment.class
                                    .getSimpleName().toString())) {

                // Top-level pages: with five or more categories under the current parent, a
                // CommonFragment page outside businesses steps back to the category viewer instead
                // of home; e.g. a parent with 6 categories shows the viewer, one with 4 goes on
                // below.
                DBParser dbParser = new DBParser(
                        UILApplication.application
                                .getDbHelper()
                                .getReadableDatabase());
                List<Category> TmpCat = dbParser
                        .getCategory(String
                                .format(DBParser.getCategory_Some,
                                        Constants.parent_id));

                if (Functions
                        .trim(TempTag)
                        .equalsIgnoreCase(
                                CommonFragment.class
                                        .getSimpleName()
                                        .toString())
                        && TmpCat != null && TmpCat.size() >= 5 && !(Functions
                        .trim(Constants.menuType)
                        .equalsIgnoreCase(
                                "businesses"))) {

                    Constants.objType = 0;
                    Fragment fr = new CategoryViewerFragment();
                    fr.setArguments(Functions
                            .getCommonBundle());
                    FragmentTransaction ft = fm
                            .beginTransaction();
                    ft.replace(R.id.content_frame, fr);
                    ft.remove(fragment);
                    ft.commit();

                    return false;
                }


                // In single report-an-issue mode there is no home to return to: report lists pop,
                // an open drawer closes, and otherwise the exit prompt appears.
                if (Constants.isOnlySingleRAIMenu) {
                    if (Functions.trim(TempTag).equalsIgnoreCase(
                            MyReports_Fr.class.getSimpleName()
                                    .toString())) {

                        fm.popBackStack();

                    } else if (drawerLayout
                            .isDrawerOpen(GravityCompat.END)) {
                        drawerLayout.closeDrawer(GravityCompat.END);
                    } else {
                        exit_alt();
                    }

                } else {
                    // Otherwise the selection, report-an-issue and opinion globals are reset, the
                    // saved report forms removed, and the home page for the dashboard type
                    // replaces the current fragment.
                    resetNavigationCheckedItem();

                    CommonFragment.selectedCategory = 0;
                    CommonFragment.selectedSubCategory = 0;

                    Constants.SubCat_Pos = 0;
                    Constants.Cat_Pos = 0;
                    Constants.businessPager_Pos = 0;
                    Constants.parent_id = "";
                    Constants.parent_name = "";
                    Constants.show_in_segment = false;
                    Constants.subCategory_id = "";
                    Constants.subCategory_name = "";
                    Constants.content_id = "";
                    Constants.content_name = "";
                    Constants.show_list_category = true;
                    Constants.enable_all_issues = false;

                    /**
                     * Empty RAI Static from MainActivity
                     ***/
                    Constants.selCategory = -1;
                    Constants.selSubcategory = -1;
                    Constants.selCategory_id = "";
                    Constants.isLocation_required = true;
                    Constants.selSubcategory_id = "";
                    Constants.selSubcat_autoresponse_text = "";
                    Constants.RAI_CategoryName = "";
                    Constants.subCat_Name = "";
                    Constants.CATEGORY_TYPE = Constants.RAI_TYPE[0];
                    Constants.current_OpenCategory = 0;
                    Constants.needToShowLogIn = true;

                    /**
                     * Empty Opinion Static from MainActivity
                     ***/
                    Constants.opinionPos = -1;
                    Constants.opinionId = "";
                    Constants.canGetOpinions = true;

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

                    AppPreference.getInstance(this).removeLocationForm();
                    AppPreference.getInstance(this).removeInspectionForm();
                    // Vehicle forms are removed for indices below vehicalIndex, so with
                    // vehicalIndex 0 none are removed here.
                    for (int i = 0; i < Constants.vehicalIndex; i++) {
                        AppPreference.getInstance(this).removeVehicleForm(i);
                    }
                    AppPreference.getInstance(this).removeOffender();
                    AppPreference.getInstance(this).removeVictim();
                    AppPreference.getInstance(this).removeWitness();
                    AppPreference.getInstance(this).removeCommander();
                    AppPreference.getInstance(this).removeFormData();

                    menuSIndex = -1;

                    FragmentTransaction ft = fm.beginTransaction();


                    main_iv2_ring.setVisibility(View.GONE);


                    // Ends the timed Flurry event started by identifyData when a name was
                    // recorded.
                    if (!Constants.FlurryEventName.equals("") && Constants.FlurryEventName.length() > 0) {
                        FlurryAgent.endTimedEvent(Constants.FlurryEventName);
                    }
                    try {
                        if (fm.getBackStackEntryCount() > 0) {
                            Print.printMessage(TAG,
                                    "BackStackEntry " + fm.getBackStackEntryCount());
                            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                    } catch (Exception ex) {
                        Print.printMessage(TAG, "onBacked", ex);
                    }


                    Fragment fr;
                    // Type 1 and unknown types share the default layout with the left ring hidden.
                    switch (AppPreference
                            .getInstance(
                                    UILApplication.application)
                            .getDashboardType()) {
                        case 3:

                            main_iv2.setImageResource(R.drawable.full_background);

                            fr = new HomeVerticalNewFragment();
                            ft.replace(R.id.content_frame, fr);
                            break;
                        case 2:
                            main_iv2.setImageResource(R.drawable.background_second);
                            main_iv2_ring.setVisibility(View.VISIBLE);
                            main_iv2_ring.setImageResource(R.drawable.round_line_ring);
                            main_iv2_ring.setColorFilter(Constants.font_color);

                            fr = new HomeVerticalFragment();
                            ft.replace(R.id.content_frame, fr);
                            break;

                        case 4:

                            main_iv2
                                    .setImageDrawable(new ColorDrawable(
                                            Color.TRANSPARENT));

                            fr = new HomeFourFragment();
                            ft.replace(R.id.content_frame, fr);
                            break;

                        case 5:

                            main_iv2
                                    .setImageDrawable(new ColorDrawable(
                                            Color.TRANSPARENT));

                            fr = new HomeFiveFragment();
                            ft.replace(R.id.content_frame, fr);
                            break;

                        case 6:

                            main_iv2
                                    .setImageDrawable(new ColorDrawable(
                                            Color.TRANSPARENT));

                            fr = new HomeSixFragment();
                            ft.replace(R.id.content_frame, fr);
                            break;
                        case 7:

                            main_iv2
                                    .setImageDrawable(new ColorDrawable(
                                            Color.TRANSPARENT));

                            fr = new HomeSevenFragment();
                            ft.replace(R.id.content_frame, fr);
                            break;

                        case 1:
                        default:

                            main_iv2_ring.setVisibility(View.GONE);
                            main_iv2_ring.setImageResource(R.drawable.round_ring_left);
                            main_iv2.setImageResource(R.drawable.background_first);
                            main_iv2_ring.setColorFilter(Constants.font_color);

                            fr = new HomeFragment();
                            ft.replace(R.id.content_frame, fr);
                            break;
                    }

                    ft.remove(fragment);
                    ft.commitAllowingStateLoss();
                    // Applies a UI refresh that updateUIAfterDbUpdate deferred while another page
                    // was showing.
                    refreshAfterDBUpdate();
                }
            } else if (!Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            HomeFragment.class
                                    .getSimpleName()
                                    .toString())
                    && !Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            HomeHorizontalFragment.class
                                    .getSimpleName()
                                    .toString())
                    && !Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            HomeVerticalFragment.class
                                    .getSimpleName()
                                    .toString())
                    && !Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            HomeVerticalNewFragment.class
                                    .getSimpleName()
                                    .toString())
                    && !Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            HomeFourFragment.class
                                    .getSimpleName()
                                    .toString())
                    && !Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            HomeFiveFragment.class
                                    .getSimpleName()
                                    .toString())
                    && !Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            HomeSixFragment.class
                                    .getSimpleName()
                                    .toString())
                    && !Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            HomeSevenFragment.class
                                    .getSimpleName()
                                    .toString())) {

                // Any other non-home page: ONP form steps pop one entry; recycle and patrol pages
                // pop and apply a deferred refresh; a WebViewFragment pops at once; anything else
                // pops and removes the current fragment.
                if (!Functions.trim(TempTag).equalsIgnoreCase(
                        OnpDetailForm_Fr.class.getSimpleName()
                                .toString())
                        && !Functions.trim(TempTag).equalsIgnoreCase(
                        OnpDisclaimer_Fr.class
                                .getSimpleName().toString())
                        && !Functions.trim(TempTag)
                        .equalsIgnoreCase(
                                OnpMyReportDetail_Fr.class
                                        .getSimpleName()
                                        .toString())
                        && !Functions.trim(TempTag).equalsIgnoreCase(
                        OnpLocation_Fr.class
                                .getSimpleName().toString())
                        && !Functions.trim(TempTag).equalsIgnoreCase(
                        OnpAddNotes_Fr.class.getSimpleName()
                                .toString())) {

                    if (Functions.trim(TempTag).equalsIgnoreCase(
                            RecycleFragment.class.getSimpleName().toString())) {

                        fm.popBackStack();
                        Constants.current_OpenCategory = 0;
                        refreshAfterDBUpdate();
                    } else if (Functions.trim(TempTag).equalsIgnoreCase(
                            MyRequestPatrolRequestFragment.class.getSimpleName())) {

                        fm.popBackStack();
                        Constants.current_OpenCategory = 0;
                        refreshAfterDBUpdate();
                    } else if(Functions.trim(TempTag).equalsIgnoreCase(WebViewFragment.class.getSimpleName())) {
                        Constants.current_OpenCategory = 0;
                        // popBackStackImmediate runs the pop synchronously instead of queueing it.
                        fm.popBackStackImmediate();

                    }else {
                        fm.popBackStack();

                        removeCurrentFragment();

                    }
                } else {
                    // Leaving ONP notes also clears the notes navigation flag.
                    if (Functions.trim(TempTag).equalsIgnoreCase(
                            OnpAddNotes_Fr.class.getSimpleName()
                                    .toString())) {
                        Constants.goto_Addnotes = false;
                    }
                    fm.popBackStack();

                }
            } else {

                // On a home page an open drawer closes first; otherwise the exit prompt appears.
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    exit_alt();
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    // Detail screens opened from a shortcut are reported as the category viewer
    private String shortCutImproved(String fragmentName) {
        // When the selection came from a record shortcut (shortCutType 2), detail pages report the
        // category viewer's name so back treats them like the viewer. Any other name or shortcut
        // type is returned unchanged.
        if (Constants.shortCutType == 2
                && (fragmentName.equalsIgnoreCase(BusinessDetailFragment.class.getSimpleName())
                || fragmentName.equalsIgnoreCase(CalendarDetailFragment.class.getSimpleName())
                || fragmentName.equalsIgnoreCase(CityHallDetailFragment.class.getSimpleName())
                || fragmentName.equalsIgnoreCase(NewsDetailFragment.class.getSimpleName())
                || fragmentName.equalsIgnoreCase(PlaceDetailFragment.class.getSimpleName()))) {
            return CategoryViewerFragment.class.getSimpleName();
        }
        return fragmentName;
    }

    private void exit_alt() {
        // Yes ends the Flurry session, clears app data and finishes; No only dismisses.
        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();

        // Setting Dialog Message
        alertDialog.setMessage("Are you sure you want to exit?");

        // Setting OK Button
        alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                FlurryAgent.onEndSession(MainActivity.this);
                Functions.clearApplicationData(getApplicationContext());
                MainActivity.this.finish();
            }
        });
        alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    public void addDrawerMenu(Menus menu) {
        // Adds a menu to all_MenuS and to the drawer groups. With zero or one group, or when no
        // group name matches the menu's header, the drawer is rebuilt from the database; otherwise
        // the menu is appended to each matching group and the NavigationView is not rebuilt.
        if (all_MenuS != null) {
            all_MenuS.add(menu);
        }
        if (slider_MenuParents == null || slider_MenuParents.size() <= 1) {
            setSliderAdapter();
        } else {
            boolean isMenuSet = false;
            for (int s2 = 0; s2 < slider_MenuParents.size(); s2++) {
                if (menu.getMenu_HeaderName().equalsIgnoreCase(slider_MenuParents.get(s2).getName())) {
                    slider_MenuParents.get(s2).getMenu2Obj().add(menu);
                    isMenuSet = true;
                }
            }
            if (!isMenuSet) {
                setSliderAdapter();
            }
        }
    }

    public void setSliderAdapter() {
        // Reloads menus from the database and rebuilds the drawer; initNavigationView changes
        // views, so callers must be on the main thread.
        updateMenuItem();
        initNavigationView();
    }


    private void updateMenuItem() {

        // Reloads the menu lists for the current city; updateUIAfterDbUpdate calls this from its
        // background thread and setSliderAdapter from the main thread.
        all_MenuS = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getMenu(DBParser.getMenu_All, getCityInfo());
        main_MenuS = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getMenu(String.format(DBParser.getMenu_ByHeader, "MAIN MENU','"), getCityInfo());
        // A synthetic Home row, cloned from the first main menu so it carries that row's other
        // fields, goes to the top when the city enables home and at least one main menu exists; a
        // failed clone leaves the list unchanged.
        if(cityInfo.size() > 0 && cityInfo.get(0).getCi_enable_home() != null && cityInfo.get(0).getCi_enable_home().equalsIgnoreCase("yes") && main_MenuS.size() > 0){
            Menus menu = new Menus();
            try {
                menu = (Menus)(main_MenuS.get(0)).clone();
                menu.setmenu_item_name("Home");
                menu.setmenu_item_type("MOVETOHOME");
                menu.setmenu_item_icon(String.valueOf(R.drawable.home_icon));
                menu.setFromDrawable(true);
                main_MenuS.add(0, menu);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        List<Menus> userFavoriteMenus = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getMenu(String.format(DBParser.getMenu_ByHeader, "FAVORITE MENU"), getCityInfo());
        MyReport_MenuS = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getMenu(String.format(DBParser.getMyReportMenu, "MYREPORT"), getCityInfo());
        List<Menus> optionMenus = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getMenu(String.format(DBParser.getMenu_ByHeader, "OPINION"), getCityInfo());

        // Groups are rebuilt in the order MAIN MENU, OPINION, FAVORITE MENU, each only when
        // non-empty.
        slider_MenuParents.clear();

        if (MyReport_MenuS != null && MyReport_MenuS.size() > 0) {
            MenuParent mp = new MenuParent();
            mp.setName("MY REPORT");
            mp.setMenu2Obj(MyReport_MenuS.subList(0, 1));
        }
        if (main_MenuS != null && main_MenuS.size() > 0) {
            MenuParent mp = new MenuParent();
            mp.setName("MAIN MENU");
            mp.setMenu2Obj(main_MenuS);
            slider_MenuParents.add(mp);
        }
        if (optionMenus != null && optionMenus.size() > 0) {
            MenuParent mp = new MenuParent();
            mp.setName("OPINION");
            mp.setMenu2Obj(optionMenus);
            slider_MenuParents.add(mp);
        }
        if (userFavoriteMenus != null && userFavoriteMenus.size() > 0) {
            MenuParent mp = new MenuParent();
            mp.setName("FAVORITE MENU");
            mp.setMenu2Obj(userFavoriteMenus);
            slider_MenuParents.add(mp);
        }
    }

    public void addUserIcon() {
        // Rebuilds the drawer on the UI thread, so network callbacks may call it.
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    initNavigationView();
                }
            });
        } catch (Exception e) {
            Print.log(e);
        }

    }

    public static void downloadCityImage(final Activity context) {
        // Downloads the city's default icon once: it is skipped when a placeholder bitmap already
        // exists or the icon URL is empty. Glide is started on the main thread through uiHandler,
        // and the bitmap is kept in Constants.urlPlaceholder and saved to file.
        try {

            if (Constants.urlPlaceholder == null && cityInfo != null && cityInfo.size() > 0 && cityInfo.get(0).getDefault_icon() != null && (cityInfo.get(0).getDefault_icon()).length() > 0) {
                uiHandler.post(new Runnable() {
                    public void run() {
                        Glide.with(context).load(cityInfo.get(0).getDefault_icon()).into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@androidx.annotation.NonNull Drawable resource, @androidx.annotation.Nullable Transition<? super Drawable> transition) {
                                if (resource != null) {
                                    try {
                                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();

                                        Constants.urlPlaceholder = bitmap;
                                        if (mFragmentActivity != null) {
                                            // mFragmentActivity is preferred as the context for
                                            // saving, with instance as the fallback.
                                            Functions.savePlaceHolder(mFragmentActivity, bitmap);
                                        } else {
                                            Functions.savePlaceHolder(instance, bitmap);
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });

                    }
                });
            }

        } catch (Exception e) {
            Print.printMessage(e);
        } catch (OutOfMemoryError erro) {
        }
    }

    private void openUserProfileWebPage(int openPageId) {
        // Logged-in users open the profile in WebLoginActivity; others go through
        // openLoginActivity, whose 101 result reopens the profile when openPageId is 101.
        try {
            if (AppPreference.getInstance(MainActivity.this).isUserLogin()) {
                openProfilePageActivity();
            } else {
                openLoginActivity(MainActivity.this, true, "", false, openPageId, false);
            }
        } catch (Exception e) {
            Print.logMint("openUserProfilePage", "ProfilePage", e);
        }
    }

    private void openProfilePageActivity() {
        // Started without a result, so it does not pass through onActivityResult or set
        // WebLoginActivity.isStarted.
        Intent loginIntent = new Intent(MainActivity.this, WebLoginActivity.class);
        loginIntent.putExtra("show_header", true);
        loginIntent.putExtra("key_menu_id", "");
        loginIntent.putExtra("is_profile_page", true);
        loginIntent.putExtra("is_dashboard_menu", false);
        startActivity(loginIntent);
    }

    public void removeCurrentFragment() {
        // Removes the fragment in content_frame, if any, with a regular commit; onBacked uses it
        // after a pop for screens without their own back rule.
        Fragment curFragment = mFragmentActivity
                .getSupportFragmentManager().findFragmentById(
                        R.id.content_frame);

        FragmentTransaction ft = mFragmentActivity.getSupportFragmentManager()
                .beginTransaction();
        if (curFragment != null) {
            curFragment.getClass().getSimpleName();
        }
        if (curFragment != null) {
            ft.remove(curFragment);
        }

        ft.commit();
        mFragmentActivity.getSupportFragmentManager().getBackStackEntryCount();
    }

    public void editLoginDialog(boolean isLoginmenu, final Menus clickOfLogin, final DashboardMenu dashboardmenu, final String actionName) {
        // Default popup login dialog. It is prefilled from saved user data, and the cancel button,
        // which offers to remove the saved account, shows only when a saved field is non-empty. On
        // submit validateForm must pass; the details are saved, the drawer rebuilt, and the
        // pending target opened: a drawer menu first, then a dashboard menu, then a broadcast
        // action.
        if(LoginDialog != null && LoginDialog.isShowing()) {
            return;
        }

        LoginDialog = new Dialog(mFragmentActivity);
        LoginDialog.setCancelable(true);
        LoginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LoginDialog.setContentView(R.layout.rai_login_dialog);
        LoginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tvsubHeader = (TextView) LoginDialog.findViewById(R.id.dialogTitle);
        firstName = (EditText) LoginDialog.findViewById(R.id.edt_firstName);
        lastName = (EditText) LoginDialog.findViewById(R.id.edt_lastName);
        eMail = (EditText) LoginDialog.findViewById(R.id.edt_email);
        phoneNumber = (EditText) LoginDialog.findViewById(R.id.edt_phoneNumber);
        tvCross = (TextView) LoginDialog.findViewById(R.id.tvCross);
        // Formats the phone field as the user types; the formatter holds the field through a weak
        // reference.
        UsPhoneNumberFormatter addLineNumberFormatter = new UsPhoneNumberFormatter(new WeakReference<EditText>(phoneNumber));
        phoneNumber.addTextChangedListener(addLineNumberFormatter);
        UserInfo information = AppPreference.getInstance(this).getUserData();
        cancelBt = (CustomTextView) LoginDialog.findViewById(R.id.rai_login_cancel);
        submitBt = (CustomTextView) LoginDialog.findViewById(R.id.rai_login_submit);
        cancelBt.setVisibility(View.GONE);
        if (information != null) {
            firstName.setText(information.getFirstName());
            lastName.setText(information.getLastName());
            eMail.setText(information.getEmail());
            phoneNumber.setText(information.getPhoneNumber());
            cancelBt.setVisibility(View.VISIBLE);
        }
        if (firstName.length() == 0 && lastName.length() == 0 && phoneNumber.length() == 0 && eMail.length() == 0) {
            cancelBt.setVisibility(View.GONE);
        }
        // Valet cities collapse the subtitle to zero height.
        if (Utils.isValet_CityInfo) {
            ((LinearLayout.LayoutParams) tvsubHeader.getLayoutParams()).topMargin = 0;
            ((LinearLayout.LayoutParams) tvsubHeader.getLayoutParams()).height = 0;
        }
        // The last character of each hint is coloured red, e.g. a hint "Email*" gets the span on
        // its final character only.
        Spannable wordtoSpan = new SpannableString(firstName.getHint().toString());
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), wordtoSpan.length() - 1, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        firstName.setHint(wordtoSpan);

        Spannable wordtoSpan1 = new SpannableString(lastName.getHint().toString());
        wordtoSpan1.setSpan(new ForegroundColorSpan(Color.RED), wordtoSpan1.length() - 1, wordtoSpan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lastName.setHint(wordtoSpan1);

        Spannable wordtoSpan2 = new SpannableString(eMail.getHint().toString());
        wordtoSpan2.setSpan(new ForegroundColorSpan(Color.RED), wordtoSpan2.length() - 1, wordtoSpan2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        eMail.setHint(wordtoSpan2);

        Spannable wordtoSpan3 = new SpannableString(phoneNumber.getHint().toString());
        wordtoSpan3.setSpan(new ForegroundColorSpan(Color.RED), wordtoSpan3.length() - 1, wordtoSpan3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneNumber.setHint(wordtoSpan3);

        tvCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginDialog.dismiss();
            }
        });

        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRemoveAccountAlert();
            }
        });

        submitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (validateForm(mFragmentActivity)) {
                        // Saves the values that validateForm just read, so validation must run
                        // first.
                        AppPreference.getInstance(mFragmentActivity).saveUserInfoForDefaultLoginType(first, last, email, phone);
                        LoginDialog.dismiss();
                        initNavigationView();
                        if(clickOfLogin != null) {
                            clickOnDrawerMenuItem(clickOfLogin);
                        } else if(dashboardmenu != null) {
                            openAppPage(-1, dashboardmenu);
                        } else if(actionName != null) {
                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                            Intent intent1 = new Intent();
                            intent1.setAction(actionName);
                            localBroadcastManager.sendBroadcast(intent1);
                        }
                        // Non-short-circuit & gives the same result as && here; when all four
                        // values are empty the header returns to the logged-out layout, overriding
                        // the rebuild above.
                        if (first.length() == 0 & last.length() == 0 & email.length() == 0 & phone.length() == 0) {
                            mNotLoggedLayout.setVisibility(View.VISIBLE);
                            mSideMenuLoginLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ex) {
                    Print.printMessage(ex);
                }
            }
        });
        LoginDialog.show();
    }

    private boolean validateForm(Context context) {
        // Reads the four fields into the shared strings and checks them against the city's
        // required flags, showing a toast for the first failure. An entered email must pass
        // Functions.validateEmail even when optional. A phone that is required or entered must be
        // 14 to 20 characters: "(555) 123-4567" has 14 and passes, "555-1234" has 8 and fails.
        first = "";
        last = "";
        email = "";
        phone = "";
        first = firstName.getText().toString();
        last = lastName.getText().toString();
        email = eMail.getText().toString();
        phone = phoneNumber.getText().toString();
        if (cityInfo.get(0).isFirstNameRequired()) {
            if (Functions.trim(first).length() <= 0) {
                Functions.showToast(context, "Please enter first name.");
                return false;
            }
        }
        if (cityInfo.get(0).isLastNameRequired()) {
            if (Functions.trim(last).length() <= 0) {
                Functions.showToast(context, "Please enter last name.");
                return false;
            }
        }
        if (cityInfo.get(0).isEmailRequired()) {
            if (Functions.trim(email).length() <= 0 || !Functions.validateEmail(email)) {
                Functions.showToast(context, "Please enter a valid email address.");
                return false;
            }
        } else if (Functions.trim(email).length() != 0) {
            if (!(Functions.trim(email).length() > 0 ? Functions.validateEmail(email) : false)) {
                Functions.showToast(context, "Please enter a valid email address.");
                return false;
            }
        }
        if (cityInfo.get(0).isPhoneRequired() || phone.length() > 0) {
            if (!(phone.length() < 14 ? false : phone.length() <= 20)) {
                Functions.showToast(context, getString(R.string.phone_number_validation));
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        try {
            menuSIndex = -1;
            Functions.clearApplicationData(getApplicationContext());
            instance = null;
            removeNetworkChangeListener();
            if (localBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver);
                localBroadcastReceiver = null;
            }
            stopGeoService();
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
        super.onDestroy();
    }

    private void stopGeoService() {
        // Only records the app as closed in preferences.
        try {
            AppPreference.getInstance(this).appClosed();
        } catch (Exception ex) {
            Print.printMessage(ex);
        }

    }

    public void showProgressDialog(int delay) {
        // Shows the dialog now and hides it after delay milliseconds.
        showProgressDialog();
        hideHandler(delay);
    }

    private void hideLoaderOn_bgLoad() {
        // Called when a background or icon image finishes loading.
        isBgLoaded = true;
        dismissProgressDialog();
    }

    private void loadAPIs(boolean isProgress) {
        // Online, the GetMain worker starts. Offline with isProgress true and no stored local
        // data, the activity shows a toast and finishes; otherwise nothing happens until a refresh
        // is triggered again.
        if (Tools.isNetworkConnectionAvailable(MainActivity.this)) {
            callNewMain_API(isProgress);
        } else {
            if (!AppPreference.getInstance(mFragmentActivity).hasLocalData() && isProgress) {
                showToast(getString(R.string.needs_internet));
                finish();
            }
        }
    }

    private void proceedFurther() {
        // Runs the first UI build once all three data sets are marked loaded. A SQLite error marks
        // the database download incomplete, so onCreate skips the local-data path on the next
        // launch, and the progress dialog is dismissed.
        if (getConetnt && getMain && getEvents && !isCreated) {
            refreshAfterDBUpdate();
            try {
                updateUIAfterDbUpdate(false);
            } catch (Exception ex) {
                if (ex instanceof SQLiteDatabaseCorruptException || ex instanceof SQLiteException) {
                    Print.logMint("DBFault", "MainActivity->proceedFurther", ex);
                    AppPreference.getInstance(MainActivity.instance).saveDBDownloadStatus(false);
                }
                MainActivity.dismissProgressDialog();
            }
        }
    }

    public void populate_4m_LocalData() {
        // Marks content, main and events as available from the local database and proceeds.
        getConetnt = true;
        getMain = true;
        getEvents = true;
        proceedFurther();
    }

    private synchronized void showLoginBannerPrompt() {
        // Schedules the sign-in banner for guests of in-site login cities who are not logged in,
        // at most once per activity and while the stored show count is below the city's limit. The
        // count is incremented first; e.g. count 2 with limit 3 shows the banner and stores 3, so
        // later launches skip it. It opens after 5000 ms through a Handler on the calling thread's
        // Looper.
        try {
            if (!isLoginBannerShow && AppPreference.getInstance(MainActivity.this).isAppUseAsGuest() &&
                    AppPreference.getInstance(MainActivity.this).getLoginBannerShowCount() < cityInfo.get(0).getLoginPopupCount() &&
                    !AppPreference.getInstance(MainActivity.this).checkUserLogin(cityInfo.get(0)) && cityInfo.get(0).isInsiteLoginEnable()
                    ) {
                AppPreference.getInstance(MainActivity.this).incrementLoginBannerCount();
                isLoginBannerShow = true;
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openLoginBannerPrompt();
                    }
                }, 5000);

            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public void callHeader_HideShow() {
        // The back arrow is hidden; the phone and menu icons follow Utils flags unless
        // automaticallyChangeNavBarIcons is false, and hiding the menu icon also locks the drawer
        // closed so it cannot be swiped open.
        actionbar_left_back.setVisibility(View.INVISIBLE);
        if(actionbar_left_phone != null && automaticallyChangeNavBarIcons) {
            if (Utils.showCall_bt) {
                actionbar_left_phone.setVisibility(View.VISIBLE);
            } else
                actionbar_left_phone.setVisibility(View.INVISIBLE);
        }
        Utils.setCityNumber(btn_city_no);

        if (imgViewLeftSlider != null && automaticallyChangeNavBarIcons) {
            if (Utils.showMenu_bt) {
                imgViewLeftSlider.setVisibility(View.VISIBLE);
                unlockSlidingDrawer();

            } else {
                imgViewLeftSlider.setVisibility(View.INVISIBLE);
                lockSlidingDrawer();
            }
        }
    }

    private void callNewMain_API(boolean showProgressDialog) {
        // Enqueues GetMainWorker as unique work "GetMain" with REPLACE, so a newer request cancels
        // a pending or running one, whose observer then sees a state other than SUCCEEDED and does
        // nothing. The observer is bound to this activity's lifecycle.
        try {
            OneTimeWorkRequest myWorkRequest = new OneTimeWorkRequest.Builder(GetMainWorker.class).build();
            WorkManager mWorkManager = WorkManager.getInstance(getApplicationContext());
            mWorkManager.enqueueUniqueWork("GetMain", ExistingWorkPolicy.REPLACE, myWorkRequest);

            mWorkManager.getWorkInfoByIdLiveData(myWorkRequest.getId()).observe(this, new Observer<WorkInfo>() {
                @Override
                public void onChanged(@Nullable WorkInfo workInfo) {
                    try {
                        if (workInfo != null) {
                            WorkInfo.State mState = workInfo.getState();
                            if (mState == WorkInfo.State.SUCCEEDED) {
                                // Status "error" shows the retry dialog; any other value rebuilds
                                // the UI with the banner check enabled. A missing status throws
                                // and is logged.
                                String result = workInfo.getOutputData().getString("status");
                                if (result.equalsIgnoreCase("error")) {
                                    showReCall_DBDialog();
                                } else {
                                    updateUIAfterDbUpdate(true);
                                }

                                boolean sessionInvalid = workInfo.getOutputData().getBoolean("session_invalid", false);

                                // Invalid session: cities without in-site or TIDC login are logged
                                // out silently; TIDC cities are logged out and warned;
                                // in-site-only cities are warned and log out through the alert's
                                // button.
                                if (sessionInvalid) {
                                    if (!cityInfo.get(0).isInsiteLoginEnable() && !cityInfo.get(0).isTIDCLoginEnable())
                                        doSessionLogout(false);
                                    else {
                                        if (cityInfo.get(0).isTIDCLoginEnable()) {
                                            doSessionLogout(false);
                                        }
                                        showSessionExpiredAlert();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void showSessionExpiredAlert() {
        // Non-cancelable alert whose Sign out button runs the full logout; the shared builder
        // field blocks a second alert until the button resets it.
        try {
            if (sessionExpiredAlert == null) {
                sessionExpiredAlert = new AlertDialog.Builder(this);
                sessionExpiredAlert.setTitle(getString(R.string.title_session_expired));
                sessionExpiredAlert.setMessage(getString(R.string.message_session_expired));
                sessionExpiredAlert.setNegativeButton("Sign out", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                            onSideMenuLogoutCall();
                        } catch (Exception e) {
                            Print.printMessage(e);
                        } finally {
                            sessionExpiredAlert = null;
                        }
                    }
                });
                sessionExpiredAlert.setCancelable(false);
                sessionExpiredAlert.show();
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void showRemoveAccountAlert() {
        // Confirms removal of the default-popup account. Remove logs out and closes the alert and
        // the login dialog; cancel only closes the alert. It shares the builder field with the
        // session alert, so neither opens while the other is pending.
        try {
            if (sessionExpiredAlert == null) {
                sessionExpiredAlert = new AlertDialog.Builder(this);
                sessionExpiredAlert.setTitle(getString(R.string.title_remove_account));
                sessionExpiredAlert.setMessage(getString(R.string.message_remove_account));
                sessionExpiredAlert.setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            Print.printMessage(e);
                        } finally {
                            sessionExpiredAlert = null;
                        }
                    }
                });

                sessionExpiredAlert.setPositiveButton(R.string.alert_remove_ac, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        sessionExpiredAlert = null;
                        onSideMenuLogoutCall();
                        dialog.dismiss();
                        LoginDialog.dismiss();
                    }
                });
                sessionExpiredAlert.setCancelable(false);
                sessionExpiredAlert.show();
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public void updateUIAfterDbUpdate(final boolean showingAfterUpdate) {
        // Two-phase refresh. The background part reloads city info, dashboard data and menus,
        // stores settings and sets isCreated; the main-thread part applies background, icon and
        // tints, rebuilds the drawer, then opens the single dashboard item or the home page. When
        // a non-home page is showing, the home change is deferred through the UI-update-pending
        // flag that refreshAfterDBUpdate honours later.
        try {
            new AsyncTask<Void, Void, Void>() {
                private List<DashboardMenu> dashboardMenus;
                private RestrictedAccess restrictedAccess;
                private String de_icon = "";
                private String bgFile = "";

                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        cityInfo = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getCityInfo(MainActivity.this);
                        new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getDashboard_info(MainActivity.this);
                        updateMenuItem();
                        bgFile = Functions.hasBGImage(mFragmentActivity);
                        de_icon = cityInfo.get(0).getDefault_icon();
                        menuType = cityInfo.get(0).getCi_list_alignment();
                        dashboardMenus = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getDashboardMenu(DBParser.getDashBoard_And_Menu_All, cityInfo.get(0));
                        if (AppPreference.getInstance(getApplicationContext()).getLoginOnLoad()) {
                            AppPreference.getInstance(getApplicationContext()).oneTimeLoginDialog(false);
                        }
                        AppPreference.getInstance(mFragmentActivity).saveLocalData(true);
                        isCreated = true;
                        UILApplication.updateLocation(true, MainActivity.this);
                        restrictedAccess = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getRestriction();
                        updateCityAppSettings(MainActivity.this);
                        Print.printMessage(TAG, "getCityInfo");
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    try {
                        // Overlay opacity and icon tints use values loaded with the city.
                        main_iv2.setAlpha(Constants.overlay_opacity);
                        setTintImageView();
                        initNavigationView();

                        // A saved background shows at once; the city's image URL is then
                        // downloaded, shown and saved over it. Dashboard type 4 shows a blurred
                        // copy with radius 5.
                        if (!bgFile.equalsIgnoreCase("")) {
                            if (AppPreference.getInstance(UILApplication.application).getDashboardType() == 4) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap bitmap = BitmapFactory.decodeFile(bgFile);
                                        main_iv.setImageBitmap(bitmap);
                                        main_iv.setImageBitmap(Tools.blurRenderScript(mFragmentActivity, bitmap, 5));
                                    }
                                });
                            } else {
                                Bitmap bitmap = BitmapFactory.decodeFile(bgFile);
                                main_iv.setImageBitmap(bitmap);
                            }

                            if (!cityInfo.get(0).getBg_image().equalsIgnoreCase("")) {
                                Glide.with(MainActivity.this).load(cityInfo.get(0).getBg_image()).into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        try {
                                            if (resource != null) {
                                                final Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                                if (AppPreference.getInstance(UILApplication.application).getDashboardType() == 4) {
                                                    main_iv.setImageBitmap(bitmap);
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            main_iv.setImageBitmap(Tools.blurRenderScript(mFragmentActivity, bitmap, 5));
                                                        }
                                                    });
                                                } else {
                                                    main_iv.setImageBitmap(bitmap);
                                                }
                                                Functions.saveBackground(mFragmentActivity, bitmap);
                                            }
                                            hideLoaderOn_bgLoad();
                                        } catch (Exception ignored) {
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });
                            }
                        } else if (!cityInfo.get(0).getBg_image().equalsIgnoreCase("")) {
                            // Without a saved file the splash is the placeholder until the
                            // download finishes.
                            Glide.with(MainActivity.this).load(cityInfo.get(0).getBg_image()).placeholder(R.drawable.splash).into(new CustomTarget<Drawable>() {

                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    try {
                                        if (resource != null) {
                                            final Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                            if (AppPreference.getInstance(UILApplication.application).getDashboardType() == 4) {
                                                main_iv.setImageBitmap(bitmap);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        main_iv.setImageBitmap(Tools.blurRenderScript(mFragmentActivity, bitmap, 5));
                                                    }
                                                });
                                            } else {
                                                main_iv.setImageBitmap(bitmap);
                                            }
                                            Functions.saveBackground(mFragmentActivity, bitmap);
                                        }
                                        hideLoaderOn_bgLoad();
                                    } catch (Exception ignored) {
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }
                            });
                        }

                        if (de_icon.startsWith("http://")) {
                            String newURL = "https://" + de_icon.substring(7);
                            cityInfo.get(0).setDefault_icon(newURL);
                        }
                        if (!cityInfo.get(0).getDefault_icon().equalsIgnoreCase("")) {
                            Glide.with(MainActivity.this).load(cityInfo.get(0).getDefault_icon()).into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    try {
                                        if (resource != null) {
                                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                            Constants.urlPlaceholder = ((BitmapDrawable) resource).getBitmap();
                                            Functions.savePlaceHolder(mFragmentActivity, bitmap);
                                        }
                                        hideLoaderOn_bgLoad();
                                    } catch (Exception ignored) {
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                        }

                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        Constants.SINGLE_DASHBOARD = false;
                        // A single dashboard item that needs no login or authentication, or any
                        // single item under default popup login, opens directly; otherwise the
                        // home fragment is shown.
                        if (dashboardMenus.size() == 1 && ((!dashboardMenus.get(0).isMenuItemLoginRequired() && !dashboardMenus.get(0).getAskUserAuthentication()) || cityInfo.get(0).isDefaultPopupLoginEnable())) {
                            openSingleDashboardMenu(0, dashboardMenus.get(0));
                        } else {
                            Log.d("openSingleDashboardMenu", "else part");
                            Fragment currentFrag = fm.findFragmentById(R.id.content_frame);
                            try {
                                int type = AppPreference.getInstance(UILApplication.application).getDashboardType();
                                boolean isSafeToCommit = false;
                                // Replacing is allowed only when content_frame is empty or already
                                // holds a home fragment, so a background refresh does not replace
                                // the page the user is on.
                                if (currentFrag != null) {
                                    Print.printMessage("MAIN_API", "Last Fragment Name " + currentFrag.toString());
                                    if (currentFrag instanceof HomeFragment || currentFrag instanceof HomeVerticalFragment || currentFrag instanceof HomeVerticalNewFragment || currentFrag instanceof HomeFourFragment || currentFrag instanceof HomeFiveFragment || currentFrag instanceof HomeSixFragment || currentFrag instanceof HomeFragment || currentFrag instanceof HomeSevenFragment) {
                                        isSafeToCommit = true;
                                    }
                                } else {
                                    isSafeToCommit = true;
                                }

                                if (isSafeToCommit) {
                                    main_iv2_ring.setVisibility(View.GONE);
                                    callHeader_HideShow();
                                    try {
                                        if (fm.getBackStackEntryCount() > 0) {
                                            Print.printMessage(TAG, "BackStackEntry " + fm.getBackStackEntryCount());
                                            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        }
                                    } catch (Exception ex) {
                                        Print.printMessage(TAG, "act_initializer", ex);
                                    }
                                    switch (type) {
                                        case 1:
                                            main_iv2_ring.setVisibility(View.GONE);
                                            main_iv2_ring.setImageResource(R.drawable.round_ring_left);
                                            main_iv2.setImageResource(R.drawable.background_first);
                                            main_iv2_ring.setColorFilter(Constants.font_color);
                                            ft.replace(R.id.content_frame, new HomeFragment());
                                            break;
                                        case 2:
                                            main_iv2_ring.setVisibility(View.VISIBLE);
                                            main_iv2_ring.setImageResource(R.drawable.round_line_ring);
                                            main_iv2.setImageResource(R.drawable.background_second);
                                            main_iv2_ring.setColorFilter(Constants.font_color);
                                            ft.replace(R.id.content_frame, new HomeVerticalFragment());
                                            break;
                                        case 3:
                                            main_iv2.setImageResource(R.drawable.full_background);
                                            ft.replace(R.id.content_frame, new HomeVerticalNewFragment());
                                            break;
                                        case 4:
                                            main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            ft.replace(R.id.content_frame, new HomeFourFragment());
                                            break;
                                        case 5:
                                            main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            ft.replace(R.id.content_frame, new HomeFiveFragment());
                                            break;
                                        case 6:
                                            main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            ft.replace(R.id.content_frame, new HomeSixFragment());
                                            break;
                                        case 7:
                                            main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            ft.replace(R.id.content_frame, new HomeSevenFragment());
                                            break;
                                        default:
                                            main_iv2_ring.setVisibility(View.GONE);
                                            main_iv2_ring.setImageResource(R.drawable.round_ring_left);
                                            main_iv2.setImageResource(R.drawable.background_first);
                                            main_iv2_ring.setColorFilter(Constants.font_color);
                                            ft.replace(R.id.content_frame, new HomeFragment());
                                            break;
                                    }
                                    Print.printMessage("MAIN_API", "UPDATE _ UI");
                                    ft.commit();
                                    // Clears the deferred flag once the home page is committed.
                                    AppPreference.getInstance(MainActivity.this).setUIUpdatePending(false);
                                } else {
                                    AppPreference.getInstance(MainActivity.this).setUIUpdatePending(true);
                                    Print.printMessage("MAIN_API", "Sorry I can not update.");
                                }
                            } catch (IllegalStateException ignored) {
                            }
                        }
                        // Runs after the UI is built: the restricted-access gate, any pending
                        // account link from the launching intent, and, after a network refresh
                        // only, the login banner.
                        checkRestriction(cityInfo.get(0).getEnable_restricted_access(), restrictedAccess);
                        checkLinkAccountForUser(getIntent());
                        if (showingAfterUpdate) {
                            showLoginBannerPrompt();
                        }
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }
	
	public void doSessionLogout(final boolean isCallProgressDialog)
		{
		try
			{
			Connection connection = Connection.getController(this);
			try
				{
				connection.addPart("city_id", Utils.city_UDID);
				connection.addPart("api_version", "5.6");
				connection.addPart("deviceuid", Constants.android_DeviceId);
				connection.addPart("device_id", Constants.android_DeviceId);
				connection.addPart("timestamp", AppPreference.getInstance(instance).getDBApiTimestamp());
				if (AppPreference.getInstance(this).isHasWebLoginSession () && AppPreference.getInstance(this).isUserLogin ())
					connection.addPart("session_id", AppPreference.getInstance(this).getWebLoginSession());
				else if (AppPreference.getInstance(this).hasSessionData() && AppPreference.getInstance(this).isUserLogin ())
					connection.addPart("session_id", AppPreference.getInstance(this).getSessionId());
				}
			catch(Exception e){}
			
			// Offline, no request is sent, but the local logout below still happens.
			if(Tools.isNetworkConnectionAvailable(instance))
				{
				if (isCallProgressDialog)
					showProgressDialog();
				connection.post(APIConstant.getUserLogoutAPI(), new Connection.Callback()
					{
					@Override
					public void onSuccess(String response) {
						if (isCallProgressDialog)
							dismissProgressDialog();
						}
					@Override
					public void onFailure()
						{
						if (isCallProgressDialog)
							dismissProgressDialog();
						}
					});
				}
			try
				{
				AppPreference.getInstance(this).setUserLogin(false);
				addUserIcon();
				}
			catch(Exception e){}
			}
		catch(Exception e)
			{ AppPreference.getInstance(this).setUserLogin(false);Print.printMessage(e); }
		finally
			{
			runOnUiThread(new Runnable()
				{
				@Override
				public void run() {
					addUserIcon();
					}
				});
			}
		}
	
	public void showReCall_DBDialog()
		{
		// Full-screen white dialog whose only content is a Retry label; it cannot be cancelled, so
		// the user must retry, which reruns the GetMain worker. Padding is 8 dp in pixels, e.g. 16
		// px at density 2.0.
		final Dialog dialog = new Dialog (this);
		dialog.setCancelable(false);
		dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
		dialog.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.WHITE));
		dialog.getWindow ().setGravity (Gravity.CENTER);
		dialog.getWindow ().setLayout (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		TextView txtView = new TextView (instance);
		txtView.setGravity (Gravity.CENTER);
		txtView.setBackgroundColor (getResources().getColor (R.color.blue));
		txtView.setPadding ((int) (8f * Global.density), (int) (8f * Global.density), (int) (8f * Global.density), (int) (8f * Global.density));
		txtView.setText ("Retry");
		txtView.setTextColor (Color.WHITE);
		txtView.setTextSize (TypedValue.COMPLEX_UNIT_DIP, 14f);
		txtView.setOnClickListener (new View.OnClickListener ()
		{
		@Override
		public void onClick (View v) {
			dialog.dismiss ();
			callNewMain_API(true);
			}
		});
		dialog.setContentView (txtView);
		dialog.show ();
		}
	
	public void showAppUpdateDialog(final String playStoreUrl) {
		// Reuses the login dialog layout with its inputs and close control hidden to show an
		// update prompt; a null or empty URL shows nothing. It posts to the UI thread so any
		// thread may call it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if(playStoreUrl != null && playStoreUrl.length() > 0) {
						final Dialog onlineDialog = new Dialog(MainActivity.this);
						onlineDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

						onlineDialog.setContentView(R.layout.rai_login_dialog);
						onlineDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						onlineDialog.findViewById(R.id.edt_firstName).setVisibility(View.GONE);
						onlineDialog.findViewById(R.id.edt_lastName).setVisibility(View.GONE);
						onlineDialog.findViewById(R.id.edt_email).setVisibility(View.GONE);
						onlineDialog.findViewById(R.id.edt_phoneNumber).setVisibility(View.GONE);
						onlineDialog.findViewById(R.id.tvCross).setVisibility(View.GONE);
						onlineDialog.findViewById(R.id.seprator).setVisibility(View.GONE);
						((TextView) onlineDialog.findViewById(R.id.headerTitle)).setText("Update your App");
						((TextView) onlineDialog.findViewById(R.id.dialogTitle)).setText("A New version has been updated on store. Please download latest version");


						CustomTextView loginButton = (CustomTextView) onlineDialog.findViewById(R.id.rai_login_submit);
						loginButton.setText("Update Now");
						loginButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Functions.openWebURL(MainActivity.this, playStoreUrl, false);
								onlineDialog.dismiss();
							}
						});
						CustomTextView loginCancel = (CustomTextView) onlineDialog.findViewById(R.id.rai_login_cancel);
						loginCancel.setText("Later");
						loginCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onlineDialog.dismiss();
							}
						});

						onlineDialog.setCancelable(false);
						onlineDialog.show();
					}
				}catch (Exception e){
					Print.printMessage(e);
				}
			}
		});

	}

	private void refreshAfterDBUpdate() {
		// Applies a deferred home refresh if updateUIAfterDbUpdate could not replace the page
		// earlier.
		if (AppPreference.getInstance(this).isUIUpdatePending()) {
			updateUIAfterDbUpdate(false);
		}
	}
	
	public void setHomeHeader(){
		// Home header: transparent, shadowless, menu visible and drawer unlocked, empty title; it
		// also unchecks the drawer item and hides the progress dialog.
		topbar_rl_bg.setBackgroundColor(Color.TRANSPARENT);
		appBarLayout.setBackgroundColor(Color.TRANSPARENT);
		topbar_rl_bg.setAlpha(1);
		appBarLayout.setAlpha(1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			appBarLayout.setOutlineProvider(null);
		}
		topbar_rl_bg.setVisibility(View.VISIBLE);
		appBarLayout.setVisibility(View.VISIBLE);
		actionbar_left_back.setVisibility(View.INVISIBLE);
		imgViewLeftSlider.setVisibility(View.VISIBLE);
		instance.unlockSlidingDrawer();

		Utils.setCityNumber(btn_city_no, true);
		actionbar_tv_title.setText("");
		canCallDrawerClose = true;
		resetNavigationCheckedItem();
		callHeader_HideShow();
		dismissProgressDialog();
	}
	
	public void setHomeHeader(String title, int backgroundColor){
		// Like the home header but with a colour and a trimmed title, e.g. " Parks " becomes
		// "Parks"; instance must be set.
		topbar_rl_bg.setBackgroundColor(backgroundColor);
		appBarLayout.setBackgroundColor(backgroundColor);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			appBarLayout.setOutlineProvider(null);
		}
		topbar_rl_bg.setVisibility(View.VISIBLE);
		appBarLayout.setVisibility(View.VISIBLE);
		actionbar_left_back.setVisibility(View.INVISIBLE);
		imgViewLeftSlider.setVisibility(View.VISIBLE);
		instance.unlockSlidingDrawer();
		Utils.setCityNumber(btn_city_no, true);
		actionbar_tv_title.setText(""+title.trim());
		canCallDrawerClose = true;
		callHeader_HideShow();
		dismissProgressDialog();
		resetNavigationCheckedItem();
	}
	
	public void setTintImageView(){
		// Tints header icons and the overlay with the city font colour using MULTIPLY, which pulls
		// light pixels toward that colour.
		if(actionbar_left_phone != null){
			actionbar_left_phone.setColorFilter(Constants.font_color, PorterDuff.Mode.MULTIPLY);
		}
		
		if(imgViewLeftSlider != null){
			imgViewLeftSlider.setColorFilter(Constants.font_color, PorterDuff.Mode.MULTIPLY);
		}
		if(imgViewLeftSliderClone != null){
			imgViewLeftSliderClone.setColorFilter(Constants.font_color, PorterDuff.Mode.MULTIPLY);
		}
		
		if(main_iv2 != null){
			main_iv2.setColorFilter(Constants.font_color, PorterDuff.Mode.MULTIPLY);
		}
	}
	
	
	/**
	 * clearOpinionData() clears existing data stored of opinion poll
	 */
	public void clearOpinionData()
		{
		
		// Clears the two opinion tables chosen by index in DBParser.tableName before the opinion
		// list opens.
		UILApplication.application.getDbHelper ().clearTable (DBParser.tableName[9]);
		UILApplication.application.getDbHelper ().clearTable (DBParser.tableName[10]);
		}
	
	private void checkRestriction(String enableRestrictedAcess, RestrictedAccess restrictedAccessData){

		// The gate appears only when the user has not passed it before, restriction data exists
		// and the city flag is "yes".
		if(!AppPreference.getInstance(MainActivity.this).getUnionLogin() && restrictedAccessData != null && enableRestrictedAcess.equalsIgnoreCase("yes")){
			showUnionLogin(restrictedAccessData);
		}

	}

	private void showUnionLogin(final RestrictedAccess restrictedAccess) {
		
		// The dialog is created once and kept until a valid login nulls it; the credential list is
		// fetched again on every call. Back inside the dialog finishes the activity.
		if(unionLoginDialog == null) {
			unionLoginDialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
			unionLoginDialog.setCancelable(false);
			unionLoginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			unionLoginDialog.setContentView(R.layout.lyt_unionlogin);
			
			unionLoginDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			final ImageView imageView = (ImageView) unionLoginDialog.findViewById(R.id.ivLoginDialog);
			edt_bookNumber = ((EditText) unionLoginDialog.findViewById(R.id.edt_bookNumber));
			edt_ssnNumber = ((EditText) unionLoginDialog.findViewById(R.id.edt_ssnNumber));
			unionLogin_tv = ((TextView) unionLoginDialog.findViewById(R.id.submit_bt));

			edt_bookNumber.setHint(restrictedAccess.getUserName());
			edt_ssnNumber.setHint(restrictedAccess.getPassword());
			
			// A "phone" keyboard type installs the digit filter and phone input type for that
			// field.
			if(restrictedAccess.getUserNameKeyBoard().equalsIgnoreCase("phone")){
				edt_bookNumber.setFilters(new InputFilter[]{ numberListener});
				edt_bookNumber.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			
			if(restrictedAccess.getPasswordKeyBoard().equalsIgnoreCase("phone")){
				edt_ssnNumber.setFilters(new InputFilter[]{ numberListener});
				edt_ssnNumber.setInputType(InputType.TYPE_CLASS_PHONE);
			}

			unionLogin_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					validateUnionLogin(restrictedAccess);
					}
				});

			unionLoginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					
					if(keyCode == KeyEvent.KEYCODE_BACK){
						finish();
					}
					
					return false;
				}
			});
			
			if(!restrictedAccess.getBgImage().equalsIgnoreCase("")){
				Glide.with(this)
				.load(restrictedAccess.getBgImage())
				.listener(new RequestListener<Drawable>() {

					@Override
					public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

						// On failure the bundled background is set by hand; returning true for a
						// first resource stops Glide from applying its own failure handling to the
						// target over it.
						imageView.setImageResource(R.drawable.union_login_bg);

						return isFirstResource;

					}

					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						return false;
					}
				})
				.into(imageView);
			}
			unionLoginDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			unionLoginDialog.show();
		}
		callBookNumber_Api(restrictedAccess);

	}
	
	private void callBookNumber_Api(final RestrictedAccess restrictedAccess){
		// Downloads the credential list as a JSON array and indexes it by the configured user
		// field; rows with an empty user value are skipped and duplicates accumulate, e.g. two
		// rows with user "A" give a two-element list. The progress dialog closes on success and
		// failure, and a parse error keeps what was built so far.
		Connection connection = Connection.getController(MainActivity.this);
		connection.setResponseType(Connection.ResponseType.JSONArray);

		showProgressDialog();
		// A placeholder part named dummy is the only form field sent.
		connection.addPart("dummy", "dummy");

		connection.post(restrictedAccess.getCsvJsonPath(), new Connection.Callback() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONArray arrData = new JSONArray(response);
					if (arrData.length() > 0) {
						int count = arrData.length();
						// A fresh map replaces the old one only when the array is non-empty.
						hashMap = new HashMap<String, ArrayList<BookNumber>>();
						for (int i = 0; i < count; i++) {
							JSONObject jsondata = arrData.optJSONObject(i);
							if (jsondata != null) {
								BookNumber bookNumber = new BookNumber();

								bookNumber.setUserField(jsondata.optString(restrictedAccess.getCsvUserField(), ""));
								bookNumber.setPassField(jsondata.optString(restrictedAccess.getCsvPassField(), ""));
								if (!bookNumber.getUserField().equalsIgnoreCase("")) {
									ArrayList<BookNumber> arrBooks = hashMap.get(bookNumber.getUserField());
									if (arrBooks == null || arrBooks.size() == 0) {
										arrBooks = new ArrayList<BookNumber>();
									}
									arrBooks.add(bookNumber);
									hashMap.put(bookNumber.getUserField(), arrBooks);
								}

							}
						}
					}
				} catch (Exception e) {
					Print.log(e);
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure() {
				dismissProgressDialog();
				Functions.showToast(instance, "Please try again later!");
			}
		});

	}
	
	private void validateUnionLogin(RestrictedAccess restrictedAccess){
		// Requires both fields, then looks up the exact user value and accepts any row whose
		// password matches ignoring case. Success persists the pass and closes the dialog; an
		// unknown user or wrong password shows "Invalid Login", and an empty or missing map asks
		// to try again.
		String bookNumber = edt_bookNumber.getText().toString();
		String ssnNumber = edt_ssnNumber.getText().toString();
		
		if (bookNumber.trim().length() == 0) {
			Functions.showToast(MainActivity.this, "Please enter " + restrictedAccess.getUserName() + "!");
			return;
		} else if (ssnNumber.trim().length() == 0) {
			Functions.showToast(MainActivity.this, "Please enter " + restrictedAccess.getPassword() + "!");
			return;
		} else {
			if (hashMap != null && hashMap.size() > 0) {
				ArrayList<BookNumber> arrBook = hashMap.get(bookNumber);
				if (arrBook != null) {
					boolean hasValidLogin = false;

					for (int i = 0; i < arrBook.size(); i++) {
						if (arrBook.get(i).getPassField().equalsIgnoreCase(ssnNumber)) {
							hasValidLogin = true;
							break;
						}
					}

					if (hasValidLogin) {
						AppPreference.getInstance(MainActivity.this).setUnionLogin(true);
						unionLoginDialog.hide();
						unionLoginDialog.dismiss();
						unionLoginDialog = null;
					} else {
						Functions.showToast(MainActivity.this, "Invalid Login");
					}
				} else {
					Functions.showToast(MainActivity.this, "Invalid Login");
				}
			} else {
				Functions.showToast(MainActivity.this, "Please Try Again.");
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A notification opened while this activity exists arrives here instead of onCreate.
		super.onNewIntent(intent);
		
		showNotificationDialog(intent);
	}
	
	private void showNotificationDialog(Intent intent){
		
		try{
			if(intent != null){
				if(intent.getStringExtra("message") != null){
					String message = intent.getStringExtra("message");
					String title = "Alert";
					if(intent.getStringExtra("title") != null){
						title = intent.getStringExtra("title");
					}
					
					PushNotification pushNotification = null;
					if (intent.hasExtra("extra_push_data")) {
						pushNotification = (PushNotification) intent.getSerializableExtra("extra_push_data");
					}
					
					if(pushNotification == null || (pushNotification != null && (pushNotification.getType().equalsIgnoreCase("0") || pushNotification.getType().trim().length() == 0))){
						showNotificationAlert(title, message);
					} 
			    	
					else if (pushNotification != null && pushNotification.getType().trim().equalsIgnoreCase("2")){
						if (pushNotification != null && pushNotification.getIssueID().trim().length() > 0)
							openRAIReportDetail(pushNotification);
						else
							showNotificationAlert(title, message);
					}
					else
						showNotificationAlert(title, message);
				}
			}
		}catch(Exception e){}
	}
	
	/**
	 * Opens report detail.
	 *
	 * @param pushNotification instance of push notification
	 */
	private void openRAIReportDetail(final PushNotification pushNotification) {
		try {
			// Opens the report detail activity with the push data; a failure is only logged.
			final Intent detailsIntent = new Intent(MainActivity.this, RAIReportDetailActivity.class);
			detailsIntent.putExtra("extra_push_data", pushNotification);
			startActivity(detailsIntent);
		} catch (Exception e) {
			try {
				Print.logMint("IndexOut", "IndexOut", e);
			}catch (Exception e1) {
				Print.log(e1);
			}
		}
	}
	
	/**
	 * Shows notification dialog.
	 *
	 * @param title   title of dialog
	 * @param message message shown   by dialog.
	 */
	private void showNotificationAlert(String title, String message) {
		
		// The message view is limited to 5 lines and made scrollable, so long push texts do not
		// stretch the dialog.
		AlertDialog.Builder pushBuilder = new AlertDialog.Builder(MainActivity.this);
        pushBuilder.setMessage(message);
        pushBuilder.setTitle(title);
        pushBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = pushBuilder.show();
        TextView messageText = (TextView)alert.findViewById(android.R.id.message);
        messageText.setMaxLines(5);
        messageText.setScroller(new Scroller(MainActivity.this));
        messageText.setVerticalScrollBarEnabled(true);
        messageText.setMovementMethod(new ScrollingMovementMethod());
	}

	public boolean openSingleDashboardMenu() {
		// Reads the dashboard menus and opens the single item when there is exactly one and it
		// passes the login conditions; returns true when it did, and false on any error.
		boolean isOpen = false;

		try {
			DBParser parser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
			List<DashboardMenu> dashBoardList = parser.getDashboardMenu(DBParser.getDashBoard_And_Menu_All, cityInfo.get(0));

			Log.d("openSingleDashboardMenu", "openSingleDashboardMenu method call");
			Constants.SINGLE_DASHBOARD = false;
			if (dashBoardList.size() == 1
					&& ((!dashBoardList.get(0).isMenuItemLoginRequired() && !dashBoardList.get(0).getAskUserAuthentication()) || cityInfo.get(0).isDefaultPopupLoginEnable())) {
				openSingleDashboardMenu(0, dashBoardList.get(0));
				isOpen = true;

			}
		} catch (Exception e) {

		}
		return isOpen;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			LocationSettingsStates.fromIntent(data);
			// Result 101 is the web or onboarding login: the guard flag is cleared, the drawer
			// rebuilt and the requested page reopened. A null data intent throws here and the
			// catch drops the result.
			if (RESULT_OK == resultCode && requestCode == 101) {
				WebLoginActivity.isStarted = false;
				initNavigationView();
				String openMenuId = data.getStringExtra("key_menu_id");
				boolean isDashBoard = data.getBooleanExtra("is_dashboard_menu", true);
				int openPageId = data.getIntExtra("key_open_page_id", -1);
				openAppPageAfterLogin(openMenuId, isDashBoard, openPageId);
			} else if (RESULT_OK == resultCode && (requestCode == 102 || requestCode == 103)) {

				// 102 and 103 are LoginActivity results: the drawer is rebuilt, the user greeted
				// by name, and linking or page reopening continues.
				initNavigationView();
				UserInfo userInfo = AppPreference.getInstance(MainActivity.this).getUserData();
				if (userInfo != null) {
					Functions.showToast(this, "Welcome " + userInfo.getFullName());
				}
				checkLinkAccountForUser(data);
			} else if (RESULT_CANCELED == resultCode && requestCode == 103) {
				// A cancelled 103 with action "back" replays the back press that led to the login.
				if (data != null && data.hasExtra("action") &&
						data.getStringExtra("action").equalsIgnoreCase("back")) {
					onBacked();
				}
			} else if (RESULT_CANCELED == resultCode && requestCode == 101) {

			} else if (RESULT_OK == resultCode && requestCode == REQUEST_CHECK_SETTINGS) {
				// REQUEST_CHECK_SETTINGS results are only logged.
				Log.e(TAG, "onActivityResult: REQUEST_CHECK_SETTINGS successfully");
			} else if (RESULT_CANCELED == resultCode && requestCode == REQUEST_CHECK_SETTINGS) {
				Log.e(TAG, "onActivityResult: REQUEST_CHECK_SETTINGS failed");
			}
		} catch (Exception e) {

		}
		// The superclass receives every result after the handling above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void openAppPageAfterLogin(String menuId, boolean isDashBoard, int openPageId){
		// Reopens the menu saved before login by looking up its id in the database, posting to the
		// main queue so it runs after the current callback; nothing opens in single
		// report-an-issue mode. Without a menu id, page id 101 reopens My Profile after a delay.
		if(menuId!=null && menuId.trim().length()>0) {
			if (isDashBoard) {
				DBParser parser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
				final List<DashboardMenu> dashboardMenus = parser.getDashboardMenu(String.format(DBParser.getDashBoard_Specific, menuId), getCityInfo());
				if (dashboardMenus.size() > 0) {
					Runnable openMenuRunnable = new Runnable() {
						public void run() {
							if (!Constants.isOnlySingleRAIMenu) {
								openAppPage(0, dashboardMenus.get(0));
							}
						}
					};
					Handler handler = new Handler();
					handler.post(openMenuRunnable);
				}
			} else {
				DBParser parser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
				final List<Menus> allMenuList = parser.getMenu(String.format(DBParser.getDashBoard_Specific, menuId), getCityInfo());
				if (allMenuList.size() > 0) {
					final Runnable openMenuRunnable = new Runnable() {
						public void run() {
							if (!Constants.isOnlySingleRAIMenu) {
								openAppPage(0, allMenuList.get(0));
							}
						}
					};
					Handler handler = new Handler();
					handler.post(openMenuRunnable);
				}
			}
		} else if(openPageId == 101){
			openMyProfileAfterDelay();
		}
	}

	private CityInfo getCityInfo() {
		// First city row, or null when the list is missing or empty.
		CityInfo cityInfo = null;
		try {
			if (MainActivity.cityInfo != null && MainActivity.cityInfo.size() > 0) {
				cityInfo = MainActivity.cityInfo.get(0);
			}
		} catch (Exception e) {
			Print.printMessage(e);
			return null;
		}
		return cityInfo;
	}

	public void showToast(String message) {
		// Cancels the previous toast so rapid messages replace each other.
		try {
			if (toastNotification != null) {
				toastNotification.cancel();
			}
			toastNotification = Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG);
			toastNotification.show();
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	@Override
	public void onClick(View view) {
		try {
			// The drawer and banner sign-in buttons start the sign-in flow; No thanks closes the
			// banner; the cloned toggle behaves like the header menu button.
			if (view.getId() == R.id.signButon || view.getId() == R.id.signInBtnFromPrompt) {
				openSignInPage(false, null, null, -1);
			} else if (view.getId() == R.id.noThanksBtn) {
				closeLoginBannerPrompt();
			} else if (view.getId() == R.id.actionbar_right_slider_clone) {
				Functions.hideKeyboard(mFragmentActivity, view);
				toggle();
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	private void openSignInPage(boolean isLogout, Menus appMenu, DashboardMenu dashboardmenu, int openPageId) {
		// Starts the sign-in flow for the city's login type. In-site login uses LoginActivity
		// under request 102, carrying the menu to reopen and disabling continue-as-guest when
		// there is one; a logout records the time on LoginActivity instead. Other types use
		// onboarding, the web profile page or the popup dialog.
		try {
			// The banner is closed first in each case.
			closeLoginBannerPrompt();
			if (cityInfo.get(0).isInsiteLoginEnable()) {
				closeSideMenu();
				Intent signInIntent = new Intent(MainActivity.this,
						LoginActivity.class);
				if (!isLogout) {
					signInIntent.putExtra("from", "from_side_menu");
					if(appMenu != null){
						signInIntent.putExtra("key_side_menu_item", appMenu);
						signInIntent.putExtra("key_menu_item_id", appMenu.getmenu_item_id());
					}else if(dashboardmenu != null){
						signInIntent.putExtra("key_dashboard_menu", dashboardmenu);
						signInIntent.putExtra("key_menu_item_id", dashboardmenu.getmenu_item_id());
					}
					signInIntent.putExtra("key_open_page_id", openPageId);

					String type = "";
					if(appMenu != null){
						type = appMenu.getmenu_item_type();
					}else if(dashboardmenu != null){
						type = dashboardmenu.getmenu_item_type();
					}

					if(appMenu != null || dashboardmenu != null){
						signInIntent.putExtra("is_show_continue_as_guest", false);
					}
				} else {
					LoginActivity.lastLoggedOutTime = Calendar.getInstance().getTime();
				}
				startActivityForResult(signInIntent, 102);
			} else if (cityInfo.get(0).isTIDCLoginEnable()) {
				openOnBoardActivity(openPageId);
			} else if (cityInfo.get(0).isWebLoginEnable()) {
				openUserProfileWebPage(openPageId);
			} else if (cityInfo.get(0).isDefaultPopupLoginEnable()) {
				editLoginDialog(isLogout, appMenu, dashboardmenu, null);
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	private void checkLinkAccountForUser(Intent data) {
		// Post-login routing. A registered broadcast action takes priority; otherwise a
		// utility-billing menu leads to account selection, the found account or the billing
		// screen; a recycle menu leads to the address screen; a first sign-in or registration
		// leads to linking; any other case reopens the saved menu or profile. The first three
		// apply only to in-site login, run after 1000 ms, and clear the first-sign-in flags.
		try {
			if (sendBroadcastForRegisteredFragments(data)) {
				dismissProgressDialog();
				dismissProgress();
				return;
			}
			Account account = null;
			boolean hasAccountinfo = data.hasExtra("UB");
			if (hasAccountinfo) {
				account = (Account) data.getSerializableExtra("UB");
			}
			boolean isUserLogin = AppPreference.getInstance(MainActivity.this).isUserLogin();
			final boolean isFTS = AppPreference.getInstance(MainActivity.this).isFirstTimeSignIn();
			boolean isLoggedinFromRegistration = AppPreference.getInstance(MainActivity.this).isLoggedInFromRegister();

			Menus mMenuSelected = null;
			DashboardMenu dashboardMenu = null;
			int openPageId = -1;
			if (data != null && data.hasExtra("key_side_menu_item")) {
				mMenuSelected = (Menus) data.getSerializableExtra("key_side_menu_item");
			}
			if (data != null && data.hasExtra("key_dashboard_menu")) {
				dashboardMenu = (DashboardMenu) data.getSerializableExtra("key_dashboard_menu");
			}
			if(data != null && data.hasExtra("key_open_page_id")){
				openPageId = data.getIntExtra("key_open_page_id", -1);
			}

			if (((mMenuSelected != null &&
					mMenuSelected.getmenu_item_type().equalsIgnoreCase("MOBILEUTILITYBILLING")) ||
					(dashboardMenu != null &&
							dashboardMenu.getmenu_item_type().equalsIgnoreCase("MOBILEUTILITYBILLING"))) && cityInfo.get(0).isInsiteLoginEnable()) {

				AppPreference.getInstance(MainActivity.this).setFirstTimeSignIn(false);
				AppPreference.getInstance(MainActivity.this).setLoggedInFromRegister(false);
				final Account finalAccount = account;
				Handler handle = new Handler();
				handle.postDelayed(new Runnable() {
					public void run() {
						try {
							if (finalAccount == null) {
								openUBAddAccountSelectionPage();
							} else {
								// isFTS was read before the flag was cleared, so a first sign-in
								// still reaches the found-account page.
								if (isFTS) {
									openAccountFoundPage(finalAccount, "home");
								} else {
									openUtilityBillingScreen();
								}
							}
							dismissProgressDialog();
							dismissProgress();

						} catch (Exception e) {
							Print.printMessage(e);
						}
					}
				}, 1000);


			} else if (((mMenuSelected != null &&
					mMenuSelected.getmenu_item_type().equalsIgnoreCase("MYRECYCLE")) ||
					(dashboardMenu != null &&
							dashboardMenu.getmenu_item_type().equalsIgnoreCase("MYRECYCLE"))) && cityInfo.get(0).isInsiteLoginEnable()) {

				AppPreference.getInstance(MainActivity.this).setFirstTimeSignIn(false);
				AppPreference.getInstance(MainActivity.this).setLoggedInFromRegister(false);


				Handler handle = new Handler();
				handle.postDelayed(new Runnable() {
					public void run() {
						openWasteAddressScreen();
					}
				}, 1000);


			} else if (isUserLogin && (isFTS || isLoggedinFromRegistration) && cityInfo.get(0).isInsiteLoginEnable()) {

				AppPreference.getInstance(MainActivity.this).setFirstTimeSignIn(false);
				AppPreference.getInstance(MainActivity.this).setLoggedInFromRegister(false);
				try {
					final Account finalAccount = account;
					handler.postDelayed(new Runnable() {
						public void run() {
							try {
								if (finalAccount == null) {
									openLinkAccountFragment();
								} else {
									openAccountFoundPage(finalAccount, "home");
								}
								dismissProgressDialog();
								dismissProgress();
							} catch (Exception e) {
								Print.printMessage(e);
							}
						}
					}, 1000);
				} catch (Exception e) {
					Print.printMessage(e);
				}

			} else {
				if (mMenuSelected != null) {
					openAppPageAfterLogin(mMenuSelected.getmenu_item_id(), false, -1);
				} else if(dashboardMenu != null) {
					openAppPageAfterLogin(dashboardMenu.getmenu_item_id(), true, -1);
				} else if(openPageId == 101){
					openMyProfileAfterDelay();
				}
				dismissProgressDialog();
				dismissProgress();
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	private void openMyProfileAfterDelay(){
		// Opens My Profile one second later on the shared handler.
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					openMyProfile();
				} catch (Exception e) {
					Print.printMessage(e);
				}
			}
		}, 1000);
	}

	private void openLinkAccountFragment() {
		// Skipped while the waste calendar is the current menu type.
		if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("WASTECALENDAR"))) {
			return;
		}
		Fragment fragment = new LinkAccountFragment();
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("launch_after_first_sign_in", true);
		fragment.setArguments(mBundle);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, fragment, LinkAccountFragment.class.getSimpleName());
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void openAccountFoundPage(final Account account, String from) {
		try {
			// Shows the account found after sign-in; callers here pass from as "home".
			dismissProgressDialog();
			Fragment fragment = new AccountFoundFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("account", account);
			bundle.putString("from", from);
			fragment.setArguments(bundle);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, fragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	private void openWasteAddressScreen() {
		try {

			// Reuses the report-an-issue location page with from set to
			// ADD_WASTE_ACCOUNT_FRAGMENT; the notes flag is cleared and a location is required.
			Fragment fragment = new RaiLocation_Fr();

			Constants.goto_Addnotes = false;
			Constants.isLocation_required = true;
			Bundle bundle = new Bundle();
			bundle.putString("from", "ADD_WASTE_ACCOUNT_FRAGMENT");
			fragment.setArguments(bundle);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, fragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	private void openUtilityBillingScreen() {
		try {
			Fragment fragment = new UtilityBillingMainFragment();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, fragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	private void openUBAddAccountSelectionPage() {
		Fragment fragment = new UBAddAccountSelectionFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	// Forwards the login result to a fragment that registered for it, if the intent names an action.
	private boolean sendBroadcastForRegisteredFragments(Intent data) {
		// Returns true after rebroadcasting, telling checkLinkAccountForUser not to route further.
		if (data != null && data.hasExtra("broad_cast_action")) {
			Intent intent = new Intent();
			intent.setAction(data.getStringExtra("broad_cast_action"));
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			return true;
		}
		return false;
	}

	public DrawerLayout getSlidingMenu() {
		return this.drawerLayout;
	}

	public void lockSlidingDrawer() {
		// Locked closed: the drawer cannot be swiped open.
		this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	public void unlockSlidingDrawer() {
		this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	public void showHideDrawer(Boolean isShow){
		// INVISIBLE keeps the container's layout space while hiding it.
		if(isShow) {
			linear.setVisibility(View.VISIBLE);
		}else{
			linear.setVisibility(View.INVISIBLE);
		}
	}

	public String getCurrentFragment() {
		// Simple class name of the fragment in content_frame; throws when the frame is empty.
		return getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName();
	}


	public void startLoginActivityForMenuItem(String broadCastAction, boolean isShowContinueAsGuest) {
		// Login started from inside a page: in-site login passes the page's broadcast action to
		// LoginActivity under request 103, so the page is notified through
		// sendBroadcastForRegisteredFragments; web login opens the profile web page and popup
		// login the dialog with the action.
		try {
			closeSideMenu();
			if (cityInfo.get(0).isInsiteLoginEnable()) {
				Intent signInIntent = new Intent(MainActivity.this, LoginActivity.class);
				signInIntent.putExtra("from", "from_menu_item");
				signInIntent.putExtra("broad_cast_action", broadCastAction);
				signInIntent.putExtra("is_show_continue_as_guest", isShowContinueAsGuest);
				startActivityForResult(signInIntent, 103);
			} else if (cityInfo.get(0).isWebLoginEnable()) {
				openUserProfileWebPage(101);
			} else if (cityInfo.get(0).isDefaultPopupLoginEnable()) {
				editLoginDialog(false, null, null, broadCastAction);
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	public void openLoginBannerPrompt() {
		try {
			// The banner is shown only over a home page; elsewhere only its tag is set to true.
			if (getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomePageBaseFragment) {
				mLoginBannerPromptLayout.setVisibility(View.VISIBLE);
				mLoginBannerPromptLayout.setTag(true);
				Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.login_popup_banner_open_anim);
				mLoginBannerPromptLayout.startAnimation(mAnimation);
			} else {
				mLoginBannerPromptLayout.setTag(true);
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	public void closeLoginBannerPrompt() {
		// Plays the close animation and hides the banner when it ends; a banner that is not
		// visible is left alone.
		try {
			if (mLoginBannerPromptLayout != null && mLoginBannerPromptLayout.getVisibility() == View.VISIBLE) {
				Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.login_popup_banner_close_anim);
				mAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mLoginBannerPromptLayout.setTag(false);
						mLoginBannerPromptLayout.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				mLoginBannerPromptLayout.startAnimation(mAnimation);
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	public void showActionBarShadow() {
		// BOUNDS restores the shadow outline that the home header removes; only applied on API 21
		// and later.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				appBarLayout.setOutlineProvider(ViewOutlineProvider.BOUNDS);
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	public void removeActionBarShadow() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				appBarLayout.setOutlineProvider(null);
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	// After the app was terminated, the biometric session is no longer valid.
	private void performAppRestartedAction() {
		// The termination key is left by onStop and removed by onStart, so finding it here means
		// the previous instance stopped and was not started again; the biometric session is then
		// invalidated.
		if (AppPreference.getInstance(this).containsTerminationKey()) {
			AppPreference.getInstance(this).removeTerminationKey();
			AppPreference.getInstance(this).setIsBiometricSessionValid(false);
		}
	}
}
