package com.my.city.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.my.city.app.analytics.Analytics;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.CreateSessionAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.database.DBParser;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for the header back button and the two report-issue buttons; each
 * click sets the login and anonymity state first and then leaves through onBackPressed.
 */
public class WebLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onBackPressed sets a result and finishes only while this is true; it starts true and
     * saveLoginUserInfo sets it true again.
     */
    private boolean isUserBack = true;
    /**
     * Picks the activity result in onBackPressed: RESULT_OK when true, RESULT_CANCELED otherwise,
     * so it must be set before onBackPressed runs.
     */
    private boolean isLoginSuccess = false;
    /**
     * When true, onCreate takes the broadcast action from the KEY_ACTION extra instead of the
     * default.
     */
    private boolean mUseAsDialog = false;
    /**
     * Action of the local broadcast sent after a successful login; saveLoginUserInfo also sends
     * "WEB_LOGIN" when this differs.
     */
    private String ACTION = "WEB_LOGIN";
    private WebView mWebView;
    private String mLoginURL, mainURL, mLogoutUrl;
    private LinearLayout menuOpener;
    private ImageView backBt;
    /**
     * mIsProfilePage switches the title and the URL, skips the logout-first load, and keeps the
     * screen open after a save; mIsProfilePageDeleteAc picks the account URL and keeps session
     * cookies.
     */
    private boolean mShowHeader, mIsProfilePage, mIsProfilePageDeleteAc;
    private CustomTextView actionbar_tv_title;
    private RelativeLayout topbar_rl_bg;
    private Toast toast = null;
    private String HEADER_COLOR = "", FONT_COLOR = "";
    private View mStayAnonmyos, mRAIContinue;
    private List<CityInfo> cityInfos;
    private ProgressDialog mDialog;
    /**
     * Set only when the logout page is loaded first; onPageFinished clears it and loads mainURL,
     * and keeps the loading dialog up until then.
     */
    private boolean isMainURLCallPending = false;

    public static final String IS_PROFILE_PAGE = "is_profile_page";
    public static final String IS_PROFILE_PAGE_DELETE_AC = "is_profile_page_delete_ac";

    public static final String KEY_USE_AS_DIALOG = "use_as_dialog";

    public static final String KEY_ACTION = "key_action";
    /**
     * Cleared to false in onBackPressed just before the activity finishes.
     */
    public static boolean isStarted;
    public static final String KEY_IS_DASHBOARD_MENU = "is_dashboard_menu";
    public static final String KEY_MENU_ID = "key_menu_id";
    public static final String KEY_OPEN_PAGE_ID = "key_open_page_id";
    public static final String KEY_IS_SHOW_HEADER = "show_header";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web_login);
        // Missing extras fall back to showing the header and to a plain, non-profile login page.
        mShowHeader = getIntent().getBooleanExtra(KEY_IS_SHOW_HEADER, true);
        mIsProfilePage = getIntent().getBooleanExtra(IS_PROFILE_PAGE, false);
        mIsProfilePageDeleteAc = getIntent().getBooleanExtra(IS_PROFILE_PAGE_DELETE_AC, false);
        mUseAsDialog = getIntent().getBooleanExtra(KEY_USE_AS_DIALOG, false);

        // Reset on every create; in dialog mode the caller's KEY_ACTION extra replaces it.
        ACTION = "WEB_LOGIN";
        if (mUseAsDialog)
            ACTION = getIntent().getStringExtra(KEY_ACTION);

        // Must run before initUI, which reads cityInfos.get(0) for the URLs, so the city table
        // needs at least one row.
        identityFontBackTopBarColor();
        initHeader();
        initUI();
    }

    /* ==========================================================================================
     * 	Identity Font & Back Top Bar Color
     * ==========================================================================================
     * */

    private void identityFontBackTopBarColor() {
        try {
            // Only the first city record is used, both for the colors here and for the URLs in
            // initUI.
            DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
            cityInfos = dbParser.getCityInfo(this);
            if (cityInfos != null && !cityInfos.isEmpty()) {
                FONT_COLOR = cityInfos.get(0).getFont_color();
                HEADER_COLOR = cityInfos.get(0).getCi_header_color();
            }
        } catch (Exception e) {
            // On failure the colors stay as empty strings and cityInfos keeps whatever was
            // assigned before the exception.
            Print.logMint("", "", e);
        }
    }

    /* ==========================================================================================
     * Init Header
     * ==========================================================================================
     */
    private void initHeader() {
        try {
            actionbar_tv_title = (CustomTextView) findViewById(R.id.actionbar_tv_title);
            if (mIsProfilePage) {
                actionbar_tv_title.setText(getString(R.string.profile));
            } else {
                actionbar_tv_title.setText(getString(R.string.title_web_login));
            }
            // The header colors come from the shared Constants values, not from FONT_COLOR and
            // HEADER_COLOR read above.
            actionbar_tv_title.setTextColor(Constants.font_color);
            topbar_rl_bg = (RelativeLayout) findViewById(R.id.topbar_rl_bg);
            topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);

            backBt = (ImageView) findViewById(R.id.actionbar_left_phone);
            backBt.setImageResource(R.drawable.back);
            backBt.setVisibility(View.VISIBLE);
            // MULTIPLY tints the back icon with the header font color.
            backBt.setColorFilter(Constants.font_color, PorterDuff.Mode.MULTIPLY);
            backBt.setOnClickListener(this);

            menuOpener = (LinearLayout) findViewById(R.id.linear);
            // INVISIBLE rather than GONE keeps the menu's space, so the title layout does not
            // shift.
            menuOpener.setVisibility(View.INVISIBLE);

        } catch (Exception e) {
            Print.log(e);
        }
    }

    /* ======================== INIT HEADER END =================================================*/

    /* ==========================================================================================
     * Init UI
     * ==========================================================================================

     */
    private void initUI() {
        mStayAnonmyos = findViewById(R.id.rai_stay_anonymous);
        mRAIContinue = findViewById(R.id.rai_continue);
        mStayAnonmyos.setOnClickListener(this);
        mRAIContinue.setOnClickListener(this);

        mStayAnonmyos.setVisibility(View.GONE);
        mRAIContinue.setVisibility(View.VISIBLE);

        if (AppPreference.getInstance(this).isUserInfoRequired()) {
            mStayAnonmyos.setVisibility(View.GONE);
        } else {
            mStayAnonmyos.setVisibility(View.GONE);
        }

        if (mIsProfilePage) {
            mRAIContinue.setVisibility(View.GONE);
        } else {
            mRAIContinue.setVisibility(View.GONE);
        }

        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        // A fixed user agent from Utils is sent with every page request.
        mWebView.getSettings().setUserAgentString(Utils.USER_AGENT);
        // Picks the URL to load. The login URL is the default, the profile page URL is used when
        // mIsProfilePage is set, and the account URL is used when both profile flags are set; the
        // delete flag alone leaves the login URL.
        mainURL = cityInfos.get(0).getWebloginURL();
        mLogoutUrl = cityInfos.get(0).getLogoutUrl();

        if (mIsProfilePage) {
            mainURL = cityInfos.get(0).getWebProfilePageURL();
            if (mIsProfilePageDeleteAc) {
                mainURL = cityInfos.get(0).getTidc_profile_account_url();
            }
        }
        // The client must be installed before the first loadUrl so that the first page's finish,
        // its errors and its redirects are handled; installing it also shows the loading dialog.
        setWebViewClient();

        // Session cookies are cleared before every load except the delete-account page, which
        // keeps the current web session.
        if (!mIsProfilePageDeleteAc)
            clearCache();

        // A logged-in user is logged out first; the main URL is loaded once the logout page finishes
        if (!mIsProfilePage && mLogoutUrl != null && mLogoutUrl.length() > 0 && AppPreference.getInstance(this).isUserLogin()) {
            // The flag is set before loadUrl so it is already true when the logout page's
            // onPageFinished runs.
            isMainURLCallPending = true;
            mWebView.loadUrl(mLogoutUrl);
        } else {
            mWebView.loadUrl(mainURL);
        }
    }

    /* ======================== INIT UI END =================================================*/

    private void clearCache() {
        // Only session cookies are removed, and asynchronously; persistent cookies stay, and the
        // callback ignores the result.
        try {
            CookieManager cm = CookieManager.getInstance();
                cm.removeSessionCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean aBoolean) {

                    }
                });
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /* ==========================================================================================
     * Set WebView Client
     * ==========================================================================================
     */

    private void setWebViewClient() {

        // Shown at once and dismissed by the first finished page with no main URL pending, so in
        // the logout-first case it stays up until the main page finishes.
        final ProgressDialog pd = ProgressDialog.show(this, "", "Loading...", true);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                try {

                    // Checked before the flag is cleared below, so the logout page's finish leaves
                    // the dialog showing.
                    if (!isMainURLCallPending) {
                        if (pd != null && pd.isShowing())
                            pd.dismiss();
                    }

                    if (isMainURLCallPending) {
                        isMainURLCallPending = false;
                        mWebView.loadUrl(mainURL);
                    }

                    // Writes cookies to storage after every page: flush on API 21 and above,
                    // CookieSyncManager on older versions.
                    if (Build.VERSION.SDK_INT >= 21) {
                        CookieManager.getInstance().flush();
                    } else {
                        CookieSyncManager.getInstance().sync();
                    }
                } catch (Exception e) {
                    Print.printMessage(e);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                try {
                    // Any error reported here also shows the check-internet toast through
                    // onWebReceivedError.
                    super.onReceivedError(view, request, error);
                    onWebReceivedError(view, request, error);
                } catch (Exception e) {
                    Print.log(e);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Print.printMessage(url);
                try {
                    return webShouldOverrideUrlLoading(webView, url);
                } catch (Exception e) {
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            }


        });
    }

    /* ==========================================================================================
     * Web shouldOverrideUrlLoading
     * ==========================================================================================
     */

    private boolean webShouldOverrideUrlLoading(WebView webView, String url) throws Exception {
        // The rest of the URL after the prefix is URL-decoded and parsed as JSON, so
        // "%7B%22status%22%3A%221%22%7D" becomes {"status":"1"}.
        if (url.startsWith("app://success?response=")) {
            try {
                url = url.replace("app://success?response=", "");
                JSONObject responseObject = new JSONObject(URLDecoder.decode(url, "UTF-8"));

                // A response from the profile page reloads mainURL and keeps this screen open
                // instead of saving a login.
                if (responseObject.has("from") && responseObject.getString("from").equalsIgnoreCase("profile_page")) {
                    mWebView.loadUrl(mainURL);
                    return true;
                }

                String store_type = null;
                if (responseObject.has("store_type")) {
                    store_type = responseObject.optString("store_type", null);
                }

                // && binds tighter than ||, so this reads (status "1" and userinfo present) or
                // store_type "1". A response with status "0" and store_type "1" still counts as a
                // login.
                if (responseObject.has("status") && responseObject.getString("status").equalsIgnoreCase("1") && responseObject.has("userinfo") || "1".equalsIgnoreCase(store_type)) {

                    /*A store_type of 1 marks a TIDC login, whose response holds no session
                    object, so a client session is created with the access_token.
                    Otherwise the response is saved as a web login.*/
                    if (store_type != null && store_type.equalsIgnoreCase("1")) {
                        callCreateSessionAPI(responseObject);

                        //Analytics Event
                        Analytics.logEvent(this, "TIDC_LOGIN", null);
                    } else {

                        saveLoginUserInfo(responseObject);

                        //Analytics Event
                        Analytics.logEvent(this, "WEB_LOGIN", null);
                    }
                }
            } catch (Exception e) {
                Print.log(e);
            }

            return true;
        } else if (url.startsWith("app://success?singout")) {
            onBackPressed();

            Intent intent = new Intent();
            intent.setAction("WEB_LOG_OUT");
            AppPreference.getInstance(this).setUserLogin(false);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            return true;
        } else if (url.contains("/profile/signout")) {
            onBackPressed();

            if (MainActivity.instance != null) {
                MainActivity.instance.onSideMenuLogoutCall();
            }
            return true;
        }

        // Tells the caller the URL was not handled, so the default loading applies.
        throw new Exception("Call Super");
    }

    /* ==========================================================================================
     * Web OnReceivedError
     * ==========================================================================================
     */

    private void onWebReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        try {
            // Every error reported for a page or resource shows the same check-internet toast.
            if (error != null) {
                Print.printMessage("" + error.toString());
                Functions.showToast(WebLoginActivity.this, getString(R.string.plz_chk_internet));
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /* ======================== WEB RECIEVE ERROR END =================================================*/
    private void saveUserInfo(JSONObject responseObject) {
        // A missing userinfo object becomes an empty one, so each of the four fields falls back to
        // "".
        JSONObject userinfo = responseObject.optJSONObject("userinfo");
        if (userinfo == null)
            userinfo = new JSONObject();
        String fName = userinfo.optString("first_name", "");
        String lName = userinfo.optString("last_name", "");
        String email = userinfo.optString("email", "");
        String phone = userinfo.optString("phone", "");

        JSONObject data = new JSONObject();
        UserInfo result_userInfo = new UserInfo();
        result_userInfo.setData(data);

        result_userInfo.setEmail(email);
        result_userInfo.setFirstName(fName);
        result_userInfo.setLastName(lName);
        result_userInfo.setPhoneNumber(phone);

        // The stored value is whatever getData returns after the four setters run on a UserInfo
        // given a fresh empty data object.
        AppPreference.getInstance(this).saveUserData(result_userInfo.getData());

        // Refreshes the user icon on the main screen only when that screen's instance exists.
        if (MainActivity.instance != null) {
            MainActivity.instance.addUserIcon();
        }
    }
    @Override
    public void onBackPressed() {
        // The result echoes the caller's KEY_IS_DASHBOARD_MENU (default true), KEY_MENU_ID and
        // KEY_OPEN_PAGE_ID (default -1) extras back to it.
        if (isUserBack) {

            Intent intent = new Intent();
            intent.putExtra(KEY_IS_DASHBOARD_MENU, getIntent().getBooleanExtra(KEY_IS_DASHBOARD_MENU, true));
            intent.putExtra(KEY_MENU_ID, getIntent().getStringExtra(KEY_MENU_ID));
            intent.putExtra(KEY_OPEN_PAGE_ID, getIntent().getIntExtra(KEY_OPEN_PAGE_ID, -1));
            if (isLoginSuccess)
                setResult(Activity.RESULT_OK, intent);
            else setResult(Activity.RESULT_CANCELED, intent);

            isStarted = false;
            finish();
        }
    }

    @Override
    public void onClick(View vieww) {
        try {
            // The back button counts as a cancel and clears both the anonymous-report flag and the
            // web-login requirement.
            if (vieww.getId() == R.id.actionbar_left_phone) {
                isLoginSuccess = false;
                Constants.isReportIssueAnonymously = false;
                AppPreference.getInstance(this).setWebLoginRequired(false);
                onBackPressed();
            } else if (vieww.getId() == R.id.rai_stay_anonymous) {
                Constants.isReportIssueAnonymously = true;
                isLoginSuccess = true;
                AppPreference.getInstance(this).setWebLoginRequired(false);
                onBackPressed();
            } else if (vieww.getId() == R.id.rai_continue) {
                Constants.isReportIssueAnonymously = false;
                isLoginSuccess = true;
                AppPreference.getInstance(this).setWebLoginRequired(false);
                onBackPressed();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Called directly for a web login, or from saveSession once a store_type "1" session has been
     * created.
     */
    private void saveLoginUserInfo(JSONObject responseObject) {
        AppPreference.getInstance(this).saveWebLoginData(responseObject);
        saveUserInfo(responseObject);

        // Set before onBackPressed below so that the activity result is RESULT_OK.
        isUserBack = true;
        isLoginSuccess = true;
        // On the profile page the data is saved but the screen stays open and no login broadcast
        // is sent.
        if (!mIsProfilePage) {
            AppPreference.getInstance(this).setUserLogin(true);
            AppPreference.getInstance(this).setIsBiometricSessionValid(true);
            // finish() does not stop this method, so the broadcasts below are still sent after the
            // result is set.
            onBackPressed();

            Intent intent = new Intent();
            intent.setAction(ACTION);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

            // send WEB_LOGIN as boardcast so all activity who
            // don't know what is 'ACTION' value will catch this boardcast and
            // update its UI.
            if (!ACTION.equalsIgnoreCase("WEB_LOGIN")) {
                // With ACTION equal to "WEB_LOGIN" in any case only one broadcast is sent; with
                // any other action both that action and "WEB_LOGIN" go out.
                Intent intent2 = new Intent();
                intent2.setAction("WEB_LOGIN");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent2);
            }
        }
    }

    /* ==========================================================================================
     * Call Create Session API
     * ==========================================================================================
     */

    private void callCreateSessionAPI(final JSONObject responseObject) {
        try {
            //Calling create session API
            CreateSessionAPIController createSessionAPIController = CreateSessionAPIController.getController(this);
            // Missing tokens are sent as "", since optString returns an empty string for absent
            // keys.
            createSessionAPIController.postData(responseObject.optString("access_token", ""), responseObject.optString("user_id"),
                    responseObject.optString("expire_in", ""), responseObject.optString("refresh_token", ""));

            // Only postSuccess saves the login; every failure path just hides the dialog, leaving
            // the screen open with nothing stored.
            createSessionAPIController.startWebService(new WebControllerCallback<JSONObject>() {
                @Override
                public void pre() {
                    showProgressDialog();
                }

                @Override
                public void postSuccess(JSONObject object) {
                    saveSession(object, responseObject);
                    dismissProgressDialog();
                }

                @Override
                public void postFail(APIController controller, String response_message) {
                    dismissProgressDialog();
                }

                @Override
                public void onNetworkError() {

                    dismissProgressDialog();
                }

                @Override
                public void onTokenExp() {

                    dismissProgressDialog();
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /* ==========================================================================================
     * Save Session
     * ==========================================================================================
     */

    private void saveSession(JSONObject createSessionResponse, JSONObject callbackJSONObject) {
        try {
            // Copies session_id and session_data from the create-session reply into the original
            // redirect JSON, then saves it the same way as a web login.
            JSONObject sessionDataObject = createSessionResponse.getJSONObject("session_data");
            callbackJSONObject.put("session_id", sessionDataObject.getString("session_id"));
            callbackJSONObject.put("session_data", sessionDataObject);

            saveLoginUserInfo(callbackJSONObject);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Creates one non-cancelable, indeterminate dialog on first use and reuses it, showing it on
     * the UI thread with the loader layout as its content.
     */
    public void showProgressDialog() {
        try {
            if (mDialog == null) {
                mDialog = new ProgressDialog(this);
                mDialog.setIndeterminate(true);
                mDialog.setCancelable(false);
            }
            if (mDialog == null && mDialog.isShowing()) {
                Print.printMessage(getClass().getSimpleName(), "Dialog not showing.");
                return;
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mDialog.show();
                            mDialog.setContentView(R.layout.loader_dialog);
                        } catch (Exception e) {
                            Print.logMint("WebLoginActivity", "WebLoginActivity:-> ShowProgressDialog ", e);
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hides the shared dialog only when it exists and is currently showing.
     */
    public void dismissProgressDialog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
            }
        }).start();
    }

}
