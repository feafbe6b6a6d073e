/*
 * Runs the onboarding screen: swipeable intro pages with page dots, plus sign-in, register, guest
 * and fingerprint entry points. Behavior forks on the "loginType" extra. With "2" it shows four
 * pages and opens the in-app login and register screens. With "1" it drops the billing page, hides
 * register, sends sign-in to WebLoginActivity for a result, and may offer fingerprint sign-in. For
 * fingerprint sign-in, initBiometrics sets canUseBiometric, then onResume or the scanner button
 * calls checkToPromptBiometric; on success the stored web session is posted to the create-session
 * API and saveSession stores the reply. The static WebLoginActivity.isStarted flag is shared with
 * the web login screen so that only one web login is launched at a time.
 */
package com.my.city.app.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.my.city.app.BaseActivity;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.WebLoginActivity;
import com.my.city.app.adapter.SwipeableViewPagerAdapter;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.CreateSessionAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.fingerprint.BiometricCipherHelper;
import com.my.city.app.fingerprint.BiometricHandler;
import com.my.city.app.fingerprint.BiometricUtils;
import com.my.city.app.login.fragment.OnboardLogoFragment;
import com.my.city.app.utilitybilling.custom.UBCustomViewPager;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OnboardActivity extends BaseActivity implements View.OnClickListener  {

    /**
     * Sets the number of page dots and the pager's offscreen limit. Because it is static, the 3
     * written by onCreate for loginType "1" is seen by every later instance in the process, since
     * nothing sets it back to 4.
     */
    private static int PAGE_COUNT = 4;
    /**
     * Every branch compares this against "1" or "2". Any other value gets four pages and the
     * register button, but its sign-in tap does nothing.
     */
    private String loginType = "2";

    // 2 Own Login, 1 Web Login



    private TextView[] pageIndicators;
    /**
     * Shown only for loginType "1", and initBiometrics hides it again whenever biometrics can't be
     * used.
     */
    private ImageView fingerPrintScannerBtn;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears a stale true left over from an earlier web login; otherwise openSignInScreen
        // would never launch WebLoginActivity.
        WebLoginActivity.isStarted = false;

        // Must run before setContentView, because window features can't be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_onboard);
        if(getIntent() != null && getIntent().hasExtra("loginType")){
            loginType = getIntent().getStringExtra("loginType");
        }
        // The web login flow builds three fragments, without the billing page, so the dot count
        // has to drop to match them.
        if(loginType.equalsIgnoreCase("1")){
            PAGE_COUNT = 3;
        }
        // initUI must run first, because initBiometrics sets the visibility of
        // fingerPrintScannerBtn, which initUI assigns.
        initUI();
        initBiometricHandler();
    }

    private void initBiometricHandler() {
        // The handler exists only for web login. For "2", canUseBiometric stays false, so
        // checkToPromptBiometric returns before it would use the null handler.
        if(loginType.equalsIgnoreCase("1")) {
            biometricHandler = new BiometricHandler(this);
            initBiometrics();
        }
    }

    @Override
    public void onClick(View view) {

        try {

            switch (view.getId()){
                case R.id.continueAsGuest:
                    // The guest flag is saved before any of the navigation branches below.
                    AppPreference.getInstance(this).setAppUseAsGuest(true);
                    // A non-blank Constants.menuType makes the guest choice return to the caller
                    // instead of opening MainActivity. Only "REPORTISSUE" also sets RESULT_OK,
                    // copying the menu extras from the incoming intent.
                    if(Constants.menuType.trim().length() > 0){
                        if (Constants.menuType.equalsIgnoreCase("REPORTISSUE")) {
                            Intent mIntent = new Intent();
                            mIntent.putExtra("is_dashboard_menu", getIntent().getBooleanExtra("is_dashboard_menu", true));
                            mIntent.putExtra("key_menu_id", getIntent().getStringExtra("key_menu_id"));
                            mIntent.putExtra("key_open_page_id", getIntent().getIntExtra("key_open_page_id", -1));
                            setResult(RESULT_OK, mIntent);
                        }
                        finish();
                    }
                    else {
                        // An incoming key_open_page_id of 101 also just closes this screen. Any
                        // other value, including the default -1, starts MainActivity as a new
                        // task.
                        if(getIntent().getIntExtra("key_open_page_id", -1) == 101){
                            finish();
                        }else {
                            startMainActivity();
                        }
                    }
                    break;
                case R.id.btn_signIn:
                    openSignInScreen();
                    break;
                case R.id.btn_register:
                    openRegisterScreen();
                    break;
                case R.id.fingerPrintScanner:
                    // True lets failures show feedback to the user; the automatic prompt in
                    // onResume passes false and stays silent.
                    checkToPromptBiometric(true);
                    break;
                default:
            }

        } catch (Exception e) {
            // An exception thrown during any branch is logged, and the tap then has no further
            // effect.
            Print.printMessage(e);
        }
    }

    private void openSignInScreen() {
        try {
            // Login type "2" opens the in-app LoginActivity and forwards the push and message
            // extras.
            if(loginType.equalsIgnoreCase("2")) {
                Intent mIntent = new Intent(this, LoginActivity.class);
                addIntentData(mIntent);
                startActivity(mIntent);
            }else if(loginType.equalsIgnoreCase("1")){
                if (Constants.isOnline(getApplicationContext())) {

                    // If MainActivity is still alive with a logged-in user and this screen was not
                    // opened from the profile page, the user is logged out first. This broadcasts
                    // WEB_LOG_OUT, clears the login flag, and reruns initBiometrics, which now
                    // sees no login and so disables the scanner.
                    boolean bool_data = getIntent().getBooleanExtra("is_profile_page", false);
                    if(MainActivity.instance != null && AppPreference.getInstance(this).isUserLogin() && !bool_data){
                        Intent intent = new Intent();
                        intent.setAction("WEB_LOG_OUT");
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                        AppPreference.getInstance(this).setUserLogin(false);
                        initBiometrics();
                    }

                    // Stops a second WebLoginActivity from starting while one is already open.
                    if(!WebLoginActivity.isStarted) {
                        AppPreference.getInstance(this).setWebLoginRequired(true);
                        Intent mIntent = new Intent(this, WebLoginActivity.class);
                        mIntent.putExtra("is_profile_page", getIntent().getBooleanExtra("is_profile_page", false));
                        mIntent.putExtra("show_header", getIntent().getBooleanExtra("show_header", true));
                        mIntent.putExtra("key_menu_id", getIntent().getStringExtra("key_menu_id"));
                        mIntent.putExtra("is_dashboard_menu", getIntent().getBooleanExtra("is_dashboard_menu", false));
                        mIntent.putExtra("key_open_page_id", getIntent().getIntExtra("key_open_page_id", -1));

                        // Set before launching so a quick second tap is ignored. Only a RESULT_OK
                        // return or the next onCreate resets it; a cancelled result leaves it
                        // true.
                        WebLoginActivity.isStarted = true;
                        // Request code 101 is what onActivityResult checks for.
                        startActivityForResult(mIntent, 101);
                    }

                } else {
                    Functions.showToast(getApplicationContext(), getString(R.string.no_internet));
                }

            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void openRegisterScreen() {
        try {
            // Always opens RegisterUserActivity, but the button is hidden for loginType "1", where
            // the sign-in button covers registration.
            Intent mIntent = new Intent(this, RegisterUserActivity.class);
            addIntentData(mIntent);
            startActivity(mIntent);

        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void initUI() {

        List<Fragment> fragmentList = new ArrayList<>();
        // The order added here is the page order. The list ends up with 4 entries, or 3 for "1",
        // and must equal PAGE_COUNT so each page has one dot.
        fragmentList.add(new OnboardLogoFragment(R.drawable.boarding_access,"Your community, everywhere", "Interact with your community", "from anywhere"));
        fragmentList.add(new OnboardLogoFragment(R.drawable.boarding_foam_finger,"Keep your community #1","Report issues that you see", "around the community" ));
        if(!loginType.equalsIgnoreCase("1")) {
            fragmentList.add(new OnboardLogoFragment(R.drawable.boarding_bill,"Pay and manage bills", "Pay bills on the go and manage", "payment methods"));
        }
        fragmentList.add(new OnboardLogoFragment(R.drawable.boarding_information,"Stay updated","Stay up to date with", "personalized notifications"));





        SwipeableViewPagerAdapter adapter = new SwipeableViewPagerAdapter(getSupportFragmentManager(), fragmentList);

        UBCustomViewPager viewPager = (UBCustomViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        // Using PAGE_COUNT as the offscreen limit keeps every page's fragment alive instead of
        // rebuilding it while swiping.
        viewPager.setOffscreenPageLimit(PAGE_COUNT);
        viewPager.setEnabledSwiping(true);
        // The listener's onPageSelected is what moves the highlighted dot.
        viewPager.addOnPageChangeListener(onPageChangeListener);

        Button signInButton = (Button) findViewById(R.id.btn_signIn);
        signInButton.setOnClickListener(this);
        if(loginType.equalsIgnoreCase("1")){
            signInButton.setText(getString(R.string.sign_in_register));
        }

        Button registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);
        TextView continueAsGuest = (TextView)findViewById(R.id.continueAsGuest);
        continueAsGuest.setOnClickListener(this);

        fingerPrintScannerBtn = (ImageView)findViewById(R.id.fingerPrintScanner);
        fingerPrintScannerBtn.setOnClickListener(this);

        // Relies on PAGE_COUNT already being adjusted in onCreate.
        addPageIndicators();

        if(loginType.equalsIgnoreCase("1")){
            registerButton.setVisibility(View.GONE);
            fingerPrintScannerBtn.setVisibility(View.VISIBLE);
        }else{
            registerButton.setVisibility(View.VISIBLE);
            fingerPrintScannerBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one bullet TextView per page, at 30 sp with 5 px side margins. Dot 0 starts
     * highlighted because the pager opens on page 0.
     */
    private void addPageIndicators() {
        pageIndicators = new TextView[PAGE_COUNT];

        LinearLayout pageIndicatorLayout = (LinearLayout)findViewById(R.id.ll_pageIndicatorLayout);

        for(int i=0; i<pageIndicators.length; i++){
            pageIndicators[i] = new TextView(this);
            pageIndicators[i].setText(Html.fromHtml("&#8226"));
            pageIndicators[i].setTextSize(30);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.setMargins(5, 0, 5, 0);
            pageIndicators[i].setLayoutParams(layoutParams);

            if(i == 0){
                pageIndicators[i].setTextColor(getResources().getColor(R.color.page_indicator_selected));
            }else{
                pageIndicators[i].setTextColor(getResources().getColor(R.color.page_indicator_unselected));
            }
            pageIndicatorLayout.addView(pageIndicators[i]);
        }
    }

    /**
     * Recolors every dot so that only the one at currentPage is highlighted. An index outside
     * 0..PAGE_COUNT-1 leaves all dots unselected.
     */
    private void setCurrentPageIndicator(int currentPage){
        for(int i=0; i<pageIndicators.length; i++){
            if(i == currentPage){
                pageIndicators[i].setTextColor(getResources().getColor(R.color.page_indicator_selected));
            }else{
                pageIndicators[i].setTextColor(getResources().getColor(R.color.page_indicator_unselected));
            }
        }
    }

    /**
     * Only onPageSelected does anything; the other two callbacks are required by the interface.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            setCurrentPageIndicator(i);

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Finishes any existing MainActivity, sets the database name, then starts MainActivity with
     * NEW_TASK|CLEAR_TASK so no older screens stay underneath. It finishes this screen, then
     * registers the device. An exception at any step is logged and the later steps are skipped.
     */
    public void  startMainActivity(){

        try {
            if(MainActivity.mFragmentActivity != null){
                MainActivity.mFragmentActivity.finish();
            }
            UILApplication.application.getDbHelper().setDB_name(this);

            Intent intent = new Intent(this, MainActivity.class);
            addIntentData(intent);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Print.printMessage("MainActivity", " start Main Activity called");
            startActivity(intent);
            finish();

            UILApplication.application.registerDevice();
        } catch (Exception e) {
            Print.printMessage(e);
        }




    }
    /**
     * Forwards "message", "title" and, when present, "extra_push_data" from the incoming intent.
     * Message and title fall back to "" only when there is no incoming intent; a missing extra is
     * forwarded as null.
     */
    private void addIntentData(Intent mIntent) {

        try{

            String message = (getIntent() != null) ?getIntent().getStringExtra("message"): "";
            String title = (getIntent() != null) ?getIntent().getStringExtra("title"): "";

            mIntent.putExtra("message", message);
            mIntent.putExtra("title", title);

            if (getIntent() != null && getIntent().hasExtra("extra_push_data")) {
                mIntent.putExtra("extra_push_data", getIntent().getSerializableExtra("extra_push_data"));
            }

        }catch (Exception e){
            Print.printMessage(e);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Taken from the stored UserInfo. A null or empty email turns biometric sign-in off in
     * initBiometrics.
     */
    private String userStoredEmail;
    private BiometricHandler biometricHandler;

    /**
     * Stays false until initBiometrics runs and all of its checks pass.
     */
    private boolean canUseBiometric;

    //START // ============================= BIOMETRIC RELATED FUNCTIONS ================================= START //

    private void checkToPromptBiometric(boolean shouldDisplayFeedback) {
        // The checks run in order: allowed by initBiometrics, able to authenticate, device secure,
        // cipher ready. The first one that fails ends the prompt.
        if(!canUseBiometric){
            return;
        }
        if (!BiometricUtils.canAuthenticate(this)) {
            displayBiometricFeedback(shouldDisplayFeedback, getString(R.string.biometric_unavailable));
            return;
        }

        if (!BiometricUtils.isDeviceSecure(this)) {


            displayBiometricFeedback(shouldDisplayFeedback, getString(R.string.biometric_device_not_secured));
            return;
        }
        final BiometricCipherHelper cipherHelper = new BiometricCipherHelper(this);

        // A false return stops the prompt here, without the feedback toast used by the earlier
        // checks.
        if(!cipherHelper.initCipher(shouldDisplayFeedback))
            return;

        // The listener is replaced on each prompt. On success it reads the saved web session and
        // uses it to create a fresh session.
        biometricHandler.setHandlerListener(new BiometricHandler.BiometricHandlerListener() {
            @Override
            public void onSuccess() {
                JSONObject data = AppPreference.getInstance(OnboardActivity.this).getWebSession();

                callCreateSessionAPI(data);
            }
        });

        // Authentication is tied to the cipher that initCipher just prepared.
        biometricHandler.startAuthentication(cipherHelper.getCipher());
    }

    private void initBiometrics() {

        // Re-evaluated on every call, so a logout made in openSignInScreen switches biometrics off
        // right away.
        UserInfo userInfo = AppPreference.getInstance(this).getUserData();
        if(userInfo != null){
            userStoredEmail = userInfo.getEmail();
        }

        boolean isLoggedIn = AppPreference.getInstance(this).isUserLogin();
        // Starts as true and is cleared if any one condition fails. For example, a stored email
        // with no logged-in user still gives false.
        canUseBiometric = true;
        if (!BiometricUtils.isSdkVersionSupported() ||
                !BiometricUtils.canAuthenticate(this) ||
                !BiometricUtils.isPermissionGranted(this) ||
                TextUtils.isEmpty(userStoredEmail) ||
                !isLoggedIn) {
            // The button is hidden here but never made visible again in this class once hidden.
            fingerPrintScannerBtn.setVisibility(View.GONE);
            canUseBiometric = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Tries a silent fingerprint prompt on every resume. It does nothing unless initBiometrics
        // allowed biometrics.
        checkToPromptBiometric(false);
    }

    /**
     * The four-argument form shows a dialog; the two-argument form below shows a toast. Both do
     * nothing when shouldDisplayFeedback is false.
     */
    private void displayBiometricFeedback(boolean shouldDisplayFeedback, String title, String description, String buttonText) {
        if(shouldDisplayFeedback){
            Functions.showSimpleDialog(this, title, description, buttonText);
        }
    }

    private void displayBiometricFeedback(boolean shouldDisplayFeedback, String description) {
        if(shouldDisplayFeedback){
            Functions.showToast(this, description);
        }
    }

    /**
     * Only a RESULT_OK reply to request 101 is handled. It clears the launch guard, prepares the
     * biometric key, then either starts MainActivity or passes the web login's data back to the
     * caller. Exceptions in that block are dropped without logging, and super is always called.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (RESULT_OK == resultCode && requestCode == 101) {
            try {
                WebLoginActivity.isStarted = false;
                generateKeyForBiometricCipher();
                if(MainActivity.instance == null){
                    startMainActivity();
                }else{
                    setResult(RESULT_OK, data);
                }

                finish();


            } catch (Exception e) {
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Generates a key only while the preference asks for one. The flag is cleared only when the
     * new cipher initializes, so a failed attempt is retried after the next successful login.
     */
    private void generateKeyForBiometricCipher() {
        if(AppPreference.getInstance(this).shouldGenerateKeyForBiometric()) {
            BiometricCipherHelper cipherHelper = new BiometricCipherHelper(this);
            cipherHelper.generateKey();

            if(cipherHelper.initCipher(false)) {
                AppPreference.getInstance(this).setShouldGenerateKeyForBiometric(false);
            }
        }
    }

    /**
     * Posts the access_token, user_id, expire_in and refresh_token stored under "session_data". If
     * the stored session has no such object, nothing is sent and no message is shown. Each
     * callback dismisses the progress indicator before reporting its result.
     */
    private void callCreateSessionAPI(final JSONObject callbackJSONObject) {
        try {

            JSONObject jsonObject = callbackJSONObject.optJSONObject("session_data");
            if(jsonObject != null){
                final CreateSessionAPIController apiController = CreateSessionAPIController.getController(this);
                apiController.postData(jsonObject.optString("access_token", ""), jsonObject.optString("user_id"), jsonObject.optString("expire_in", ""),
                        jsonObject.optString("refresh_token", ""));
                apiController.startWebService(new WebControllerCallback<JSONObject>() {
                    @Override
                    public void pre() {
                        showProgress();
                    }

                    @Override
                    public void postSuccess(final JSONObject jsonObject) {
                        dismissProgress();
                        saveSession(jsonObject, callbackJSONObject);

                    }

                    @Override
                    public void postFail(final APIController aController, final String response_message) {
                        dismissProgress();
                        Functions.showToast(getApplicationContext(), response_message);
                    }

                    @Override
                    public void onNetworkError() {
                        dismissProgress();
                        Functions.showToast(getApplicationContext(), getString(R.string.no_internet));
                    }

                    @Override
                    public void onTokenExp() {
                        dismissProgress();
                        Functions.showToast(getApplicationContext(), getString(R.string.something_wrong_try_again_later));
                    }
                });
            }

        } catch (final Exception e) {
            Print.printMessage(e);
        }

    }

    /**
     * Copies the new session_id and session_data into the stored web session, saves it, and sets
     * the login and biometric-session flags. It then exits the same way as onActivityResult,
     * except it returns this screen's own intent. A missing key throws, is logged, and nothing is
     * saved.
     */
    private void saveSession(JSONObject jsonObject, JSONObject callbackJSONObject) {

        try {
            JSONObject sessionObject = jsonObject.getJSONObject("session_data");

            if(sessionObject != null) {

                callbackJSONObject.put("session_id", sessionObject.getString("session_id"));
                callbackJSONObject.put("session_data", sessionObject);

                AppPreference.getInstance(this).saveWebLoginData(callbackJSONObject);
                AppPreference.getInstance(this).setUserLogin(true);
                AppPreference.getInstance(this).setIsBiometricSessionValid(true);

                WebLoginActivity.isStarted = false;
                generateKeyForBiometricCipher();
                if(MainActivity.instance == null){
                    startMainActivity();
                }else{
                    setResult(RESULT_OK, getIntent());
                    finish();
                }

            }else{
                Functions.showToast(getApplicationContext(), getString(R.string.something_wrong_try_again_later));
            }

        } catch (Exception e) {
            Print.log(e);
        }
    }
}
