/*
 * Runs the sign-up screen: onCreate reads the launch extras that say where the user came from,
 * then wires up the form and the toolbar. Each onStart loads city details from the local database
 * on a background task so the city logo can be shown. Tapping register checks the six fields,
 * copies them into fields and posts them through UserRegisterAPIController; on success an
 * activation dialog appears and the screen then backs out. Cancel and sign-in either return
 * RESULT_CANCELED or open the login screen, depending on mFrom. The doLogin path stores a session,
 * sets RESULT_OK with the extras from configIntentData, and then startMainActivity routes on the
 * same mFrom value.
 */
package com.my.city.app.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.my.city.app.BaseActivity;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.analytics.Analytics;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetAccountUserAPIController;
import com.my.city.app.apicontroller.UserRegisterAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.Menus;
import com.my.city.app.database.DBParser;
import com.my.city.app.fingerprint.BiometricCipherHelper;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class RegisterUserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys used both to read the incoming menu items in initConfigValues and to pass them on
     * in configIntentData.
     */
    public static final String KEY_SIDE_MENU_ITEM = "key_side_menu_item";
    public static final String KEY_DASHBOARD_MENU = "key_dashboard_menu";
    private ImageView cityLogoView;
    /**
     * Launch origin, read from the "from" extra; it stays "from_on_board" when that extra is
     * missing. startMainActivity and openSignInScreen compare it, ignoring case, with
     * from_on_board, from_side_menu and from_menu_item.
     */
    private String mFrom = "from_on_board";
    private String mBroadcastActionName;
    private Menus mSideMenuItem;
    private DashboardMenu mDashboardMenuItem;
    /**
     * Sent as the "UB" extra by configIntentData only when it holds at least one account.
     */
    private ArrayList<Account> ubAccountList = new ArrayList<>();
    /**
     * Filled by validateInputs from the form on each register tap, then read by register when it
     * posts the request.
     */
    private String firstName, lastName, phoneNumber, emailAddress, password, confirmPassword;
    private GetAccountUserAPIController getAccountUserAPIController;
    private UserRegisterAPIController userRegisterAPIController;
    /**
     * Null until fetchCityInfo loads it; once it is non-null, later onStart calls skip the
     * database read.
     */
    private List<CityInfo> cityInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register_user);
        initConfigValues();
        initUI();
        initToolbar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, but the background read happens only while cityInfo is still null.
        fetchCityInfo();
    }

    @Override
    public void onClick(View v) {
        // Any exception from a click handler goes to Print.printMessage instead of propagating out
        // of the listener.
        try {
            int id = v.getId();
            switch (id) {
                case R.id.btn_register:
                    register();
                    break;
                case R.id.btn_cancel:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                case R.id.tv_signIn:
                    openSignInScreen();
                    break;
            }

        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void register() {
        // If validation fails, nothing is sent; validateInputs has already shown the reason.
        if (!validateInputs()) {
            return;
        }
        // A tap while a registration request is still running is ignored, so only one request is
        // in flight at a time; a finished controller is replaced with a new instance.
        if (userRegisterAPIController != null && userRegisterAPIController.isWebServiceRunning()) {
            return;
        }
        userRegisterAPIController = UserRegisterAPIController.newInstance(this);
        userRegisterAPIController.postData(firstName, lastName, phoneNumber, password, emailAddress);
        userRegisterAPIController.startWebService(new WebControllerCallback<Boolean>() {
            @Override
            public void pre() {
                try {
                    showProgress();
                    // Stored user details are wiped before the request goes out, so no earlier
                    // session is kept alongside the new account.
                    AppPreference.getInstance(getApplicationContext()).removeAllUserDetail();
                } catch (Exception e) {
                    Print.printMessage(e);
                }
            }

            @Override
            public void postSuccess(Boolean t) {
                // The dialog asks the user to activate the account; its button logs the
                // INCODE_SIGNUP event and leaves through onBackPressed, so a successful sign-up
                // does not sign the user in here.
                showMessageDialog(getString(R.string.activate_your_account), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Analytics.logEvent(RegisterUserActivity.this,"INCODE_SIGNUP",null);
                        onBackPressed();
                    }
                });
                // Dismissal depends on both controllers being idle; see
                // tryToDismissProgressDialog.
                tryToDismissProgressDialog();
            }

            @Override
            public void postFail(APIController controller, String errorMsg) {
                tryToDismissProgressDialog();
                // The server's error text is shown unchanged, with no button handler attached.
                showMessageDialog(errorMsg,null);
            }

            @Override
            public void onNetworkError() {
                tryToDismissProgressDialog();
                Functions.showToast(getApplicationContext(), getString(R.string.no_internet));
            }

            @Override
            public void onTokenExp() {
                tryToDismissProgressDialog();
                Functions.showToast(getApplicationContext(), getString(R.string.something_wrong_try_again_later));
            }
        });
    }

    private void generateKeyForFingerprintCipher(){
        // A key is made only while the preference flag asks for one; the flag is cleared only when
        // initCipher(false) succeeds, so a failed init leaves it set and generation is tried again
        // the next time this runs.
        if (AppPreference.getInstance(this).shouldGenerateKeyForBiometric()) {
            BiometricCipherHelper biometricCipherHelper = new BiometricCipherHelper(this);
            biometricCipherHelper.generateKey();
            if (biometricCipherHelper.initCipher(false))
                AppPreference.getInstance(this).setShouldGenerateKeyForBiometric(false);
        }
    }

    private void startMainActivity() {
        try {
            // Only the onboarding path builds a new MainActivity; the other origins already have
            // one behind this screen.
            if (mFrom.equalsIgnoreCase("from_on_board")) {
                // A MainActivity still held in the static mFragmentActivity is finished first, so
                // the new one replaces it.
                if (MainActivity.mFragmentActivity != null) {
                    MainActivity.mFragmentActivity.finish();
                }
                UILApplication.application.getDbHelper().setDB_name(this);

                Intent intent = configIntentData(new Intent(this, MainActivity.class));
                intent.putExtra("message", getIntent() != null ? getIntent().getStringExtra("message") : "");
                intent.putExtra("title", getIntent() != null ? getIntent().getStringExtra("title") : "");
                if (getIntent() != null && getIntent().hasExtra("extra_push_data"))
                    intent.putExtra("extra_push_data", getIntent().getSerializableExtra("extra_push_data"));

                // NEW_TASK together with CLEAR_TASK makes MainActivity the root of a fresh task,
                // which drops this screen and everything beneath it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Print.printMessage("MainActivity", " start Main Activity called");
                startActivity(intent);
                finish();
                // finish only schedules closing, so the device registration below still runs.
                UILApplication.application.registerDevice();
            } else if (mFrom.equalsIgnoreCase("from_side_menu")) {
                finish();
            } else if (mFrom.equalsIgnoreCase("from_menu_item")) {
                finish();
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    //region ***************************************Validate inputs*********************************************************************
    private boolean validateInputs() {
//region **************************************************Find view By Id*************************************************************************

        EditText firstName = (EditText) findViewById(R.id.et_firstName);
        EditText lastName = (EditText) findViewById(R.id.et_lastName);
        EditText phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
        EditText email = (EditText) findViewById(R.id.et_email);
        EditText password = (EditText) findViewById(R.id.et_password);
        EditText confirmPassword = (EditText) findViewById(R.id.et_confirmationPassword);
//endregion

//region ****************************************** read EditText values into fields*************************************************************************
        this.firstName = firstName.getText().toString();
        this.lastName = lastName.getText().toString();
        this.phoneNumber = phoneNumber.getText().toString();
        this.emailAddress = email.getText().toString();
        this.password = password.getText().toString();
        this.confirmPassword = confirmPassword.getText().toString();
//endregion

//region ********************************### validate EditText Field********************************
        if (TextUtils.isEmpty(this.firstName) || TextUtils.isEmpty(this.lastName)) {
            Functions.showToast(this, "First and last name are required");
            return false;
        }
        if (TextUtils.isEmpty(this.emailAddress)) {
            Functions.showToast(this, "Email is required");
            return false;
        }
        if (TextUtils.isEmpty(this.password) || TextUtils.isEmpty(this.confirmPassword)) {
            Functions.showToast(this, "Password is required");
            return false;
        }
//endregion

//region ********************************### Validate Email Address********************************
        if (!TextUtils.isEmpty(this.emailAddress) && !Patterns.EMAIL_ADDRESS.matcher(this.emailAddress).matches()) {
            Functions.showToast(this, getString(R.string.invalid_email_address));
            return false;
        }
//endregion


//region ********************************### Validate Password********************************
        if (!isPasswordValid(this.password)) {
            // A rule failure clears both password boxes; isPasswordValid has already shown the
            // toast for it.
            password.setText("");
            confirmPassword.setText("");
            return false;
        }
        // The match is checked only after the rules pass, so "Abcdefg1!" against "Abcdefg1?" gets
        // here, shows password_do_not_match and keeps both fields filled.
        if (!TextUtils.isEmpty(this.password) && !TextUtils.isEmpty(this.confirmPassword) && !this.password.equals(this.confirmPassword)) {
            Functions.showToast(this, getString(R.string.password_do_not_match));
            return false;
        }
//endregion

        return true;
    }

    /**
     * Checks the rules in order and stops at the first failure, each with its own toast: at least
     * 8 characters, a character outside A-Z a-z 0-9, a digit, a lowercase letter, an uppercase
     * letter. For "abcdefg1!" (9 characters) the first four pass and it fails at the uppercase
     * check with password_error_5. Each check is skipped for an empty string, so an empty one
     * passes here; validateInputs rejects it earlier.
     */
    private boolean isPasswordValid(String password) {
        if (!TextUtils.isEmpty(password) && password.length() < 8) {
            Functions.showToast(this, getString(R.string.password_error_1));
            return false;
        }

        // find() accepts a match anywhere in the string, so a single symbol such as "!" or a space
        // meets this rule.
        Pattern spechialCharPatten = Pattern.compile("[^A-Za-z0-9]");
        if (!TextUtils.isEmpty(password) && !spechialCharPatten.matcher(password).find()) {
            Functions.showToast(this, getString(R.string.password_error_2));
            return false;
        }

        Pattern DigitCasePatten = Pattern.compile("[0-9]");
        if (!TextUtils.isEmpty(password) && !DigitCasePatten.matcher(password).find()) {
            Functions.showToast(this, getString(R.string.password_error_3));
            return false;
        }

        Pattern lowerCasePatten = Pattern.compile("[a-z]");
        if (!TextUtils.isEmpty(password) && !lowerCasePatten.matcher(password).find()) {
            Functions.showToast(this, getString(R.string.password_error_4));
            return false;
        }

        Pattern UpperCasePatten = Pattern.compile("[A-Z]");
        if (!TextUtils.isEmpty(password) && !UpperCasePatten.matcher(password).find()) {
            Functions.showToast(this, getString(R.string.password_error_5));
            return false;
        }

        return true;
    }
//endregion

    private void openSignInScreen() {
        try {
            if (mFrom.equalsIgnoreCase("from_on_board")) {
                // From onboarding, sign-in opens LoginActivity with the push extras passed on,
                // then closes this screen.
                Intent intent = new Intent(this, LoginActivity.class);
                addIntentData(intent);
                startActivity(intent);
                setResult(RESULT_CANCELED);
                finish();
            } else if (mFrom.equalsIgnoreCase("from_side_menu") || mFrom.equalsIgnoreCase("from_menu_item")) {
                // From the menus, the screen closes with RESULT_CANCELED and the caller decides
                // what to show next.
                setResult(RESULT_CANCELED);
                finish();
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void initUI() {
        try {
            Button btn_register;
            Button btn_cancel;
            TextView tv_signIn;
            cityLogoView = findViewById(R.id.cityLogo);
            btn_register = findViewById(R.id.btn_register);
            btn_register.setOnClickListener(this);
            //register button background color
            GradientDrawable bgShape = (GradientDrawable) btn_register.getBackground();
            bgShape.setColor(ContextCompat.getColor(this, R.color.primary));
            btn_register.setBackground(bgShape);

            btn_cancel = findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(this);
            tv_signIn = findViewById(R.id.tv_signIn);
            tv_signIn.setOnClickListener(this);
            EditText et_phoneNumber = findViewById(R.id.et_phoneNumber);
            // Formats the number as it is typed, so the phoneNumber later sent may contain
            // separators.
            et_phoneNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        } catch (Exception e) {
            Print.printMessage(e);
        }

    }

    //region *************************************************Setup Toolbar*************************************************************************

    private void initToolbar() {
        try {
            TextView title = findViewById(R.id.actionbar_tv_title);
            title.setText(AppPreference.getInstance(this).getCityName());
            title.setTextColor(Color.parseColor("#ffffff"));
            findViewById(R.id.topbar_rl_bg).setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
            ImageView mBack = findViewById(R.id.actionbar_left_phone);
            mBack.setImageResource(R.drawable.back);
            // The back icon is hidden even though a listener is attached below.
            mBack.setVisibility(View.GONE);
            mBack.setColorFilter(Constants.font_color, PorterDuff.Mode.MULTIPLY);
            mBack.setOnClickListener(this);
            findViewById(R.id.linear).setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Print.log(e);
        }
    }
    //endregion

    private void addIntentData(Intent intent) {
        try {
            // Passes the message, title and push payload from the launching intent on to the next
            // screen; message and title are copied even when absent, which makes them null.
            intent.putExtra("message", getIntent() != null ? getIntent().getStringExtra("message") : "");
            intent.putExtra("title", getIntent() != null ? getIntent().getStringExtra("title") : "");
            if (getIntent() != null && getIntent().hasExtra("extra_push_data"))
                intent.putExtra("extra_push_data", getIntent().getSerializableExtra("extra_push_data"));
        }catch (Exception e) { Print.printMessage(e);}
    }


    private void initConfigValues() {
        try {
            //region ************************** Extract data from intent ******************************************************************
            if (getIntent().hasExtra("from")) {
                // Each extra is read only when present, so missing keys keep their defaults: mFrom
                // stays from_on_board and the rest stay null.
                mFrom = getIntent().getStringExtra("from");
            }
            if (getIntent().hasExtra("broad_cast_action")) {
                mBroadcastActionName = getIntent().getStringExtra("broad_cast_action");
            }
            if (getIntent().hasExtra(KEY_SIDE_MENU_ITEM)) {
                mSideMenuItem = (Menus) getIntent().getSerializableExtra(KEY_SIDE_MENU_ITEM);
            }
            if (getIntent().hasExtra(KEY_DASHBOARD_MENU)) {
                mDashboardMenuItem = (DashboardMenu) getIntent().getSerializableExtra(KEY_DASHBOARD_MENU);
            }
            //endregion
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    //region *********************************** Log the user in and open the main screen **********************************
    private void doLogin(){
        // Saves the user data from UserInfo.getDemoUserJsonObject(), then marks the session as
        // logged in, started from register, not a guest, and with a valid biometric session,
        // before the cipher key step.
        AppPreference.getInstance(this).saveUserData(UserInfo.getDemoUserJsonObject());

        AppPreference.getInstance(this).setUserLogin(true);
        AppPreference.getInstance(this).setLoggedInFromRegister(true);

        AppPreference.getInstance(this).setAppUseAsGuest(false);

        AppPreference.getInstance(this).setIsBiometricSessionValid(true);
        generateKeyForFingerprintCipher();

        Intent data = new Intent();
        configIntentData(data);
        // RESULT_OK with the configIntentData extras is set before startMainActivity, so on the
        // menu paths, where this screen only finishes, the caller receives it.
        setResult(RESULT_OK, data);

        startMainActivity();
    }
    //endregion

    private Intent configIntentData(Intent data) {
        // "result" is always user_sign_in; the other extras are added only when set, so the
        // receiving screen has to treat them as optional.
        data.putExtra("result", "user_sign_in");
        if (ubAccountList != null && ubAccountList.size() > 0) {
            data.putExtra("UB", ubAccountList);
        }
        if (mBroadcastActionName != null && !TextUtils.isEmpty(mBroadcastActionName)) {
            data.putExtra("broad_cast_action", mBroadcastActionName);
        }
        if (mSideMenuItem != null) {
            data.putExtra(KEY_SIDE_MENU_ITEM, mSideMenuItem);
        }
        if (mDashboardMenuItem != null) {
            data.putExtra(KEY_DASHBOARD_MENU, mDashboardMenuItem);
        }
        return data;
    }

    private void tryToDismissProgressDialog() {
        // The progress stays up while either controller's request is running; a null
        // getAccountUserAPIController counts as idle. userRegisterAPIController is non-null here
        // because only its callbacks call this method.
        if ((getAccountUserAPIController == null || !getAccountUserAPIController.isWebServiceRunning()) && !userRegisterAPIController.isWebServiceRunning()) {
            dismissProgress();
        }
    }

    private void fetchCityInfo() {
        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        if (cityInfo == null) {
                            DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                            // cityInfo is assigned on the background thread and read by updateUI
                            // in onPostExecute on the main thread; if it stays null, the next
                            // onStart tries again.
                            cityInfo = dbParser.getCityInfo(RegisterUserActivity.this);

                            DBParser dbParser1 = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                            dbParser1.getDashboard_info(RegisterUserActivity.this);
                        }
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                    return null;
                }
                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // Runs on the main thread after the database read, whether or not the read
                    // succeeded.
                    updateUI();
                }
            }.execute();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void updateUI() {
        try {
            // fetch logo icon and set
            String dm = cityInfo.get(0).getAppIcon();
            if (dm != null && dm.trim().length() > 0) {
                Glide.with(this).load(cityInfo.get(0).getAppIcon())
                        .placeholder(R.drawable.ic_blank)
                        .error(R.drawable.ic_blank)
                        .into(cityLogoView);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }
}
