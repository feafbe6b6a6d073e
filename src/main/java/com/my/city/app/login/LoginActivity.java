/*
 * Builds a sign-in form in code, checks the email and password locally, then posts them with
 * UserLoginAPIController and, on success, records the signed-in state in AppPreference. The "from"
 * extra, read once in onCreate into mFrom, decides how each exit leaves. "from_on_board", which is
 * also the default when the extra is absent, restarts MainActivity as a new task; any other value
 * finishes with a result for the caller. Guest mode and the back press follow the same split, and
 * "from_menu_item" adds an "action" extra on back. Forgot password sends the email field's text to
 * ForgotPasswordAPIController and reports the outcome in a dialog or a toast.
 */
package com.my.city.app.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.my.city.app.BaseActivity;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.ForgotPasswordAPIController;
import com.my.city.app.apicontroller.UserLoginAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.util.Date;

/**
 * Sign in with email and password for cities using the app's own login (login type 2, a server session).
 * Started from the side menu or a menu item, it returns RESULT_OK with the caller's extras; started at launch
 * or from the onboarding, it opens the main screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so one value is shared by the whole process; a successful sign-in sets it back to
     * null.
     */
    public static Date lastLoggedOutTime;

    /**
     * Used when the intent has no "from" extra, so a sign-in or guest choice then opens
     * MainActivity instead of returning a result.
     */
    private String mFrom = "from_on_board";
    private EditText emailEdt, passwordEdt;
    private Button signInBtn, guestBtn;
    private TextView forgotPasswordTv;
    /**
     * Kept between taps so that login can see whether the previous request is still running.
     */
    private UserLoginAPIController userLoginAPIController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getIntent().hasExtra("from")) {
            mFrom = getIntent().getStringExtra("from");
        }
        setContentView(createContentView());
    }

    private View createContentView() {
        // 24dp converted to pixels for this screen's density; at density 2.0 the padding is 48 px,
        // and the forgot-password link gets half of that, 24 px, above and below.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(AppPreference.getInstance(this).getCityName());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        title.setPadding(0, 0, 0, padding);
        form.addView(title);

        emailEdt = new EditText(this);
        emailEdt.setHint("Email");
        emailEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // When stored user data has an email, the field starts with it; otherwise the field starts
        // empty.
        UserInfo userInfo = AppPreference.getInstance(this).getUserData();
        if (userInfo != null && userInfo.getEmail() != null) {
            emailEdt.setText(userInfo.getEmail());
        }
        form.addView(emailEdt);

        passwordEdt = new EditText(this);
        passwordEdt.setHint("Password");
        passwordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(passwordEdt);

        signInBtn = new Button(this);
        signInBtn.setText("Sign In");
        signInBtn.setOnClickListener(this);
        form.addView(signInBtn);

        forgotPasswordTv = new TextView(this);
        forgotPasswordTv.setText(R.string.forgot_password);
        forgotPasswordTv.setPadding(0, padding / 2, 0, padding / 2);
        forgotPasswordTv.setOnClickListener(this);
        form.addView(forgotPasswordTv);

        // The guest button is shown unless the caller passes is_show_continue_as_guest as false;
        // when it is hidden, guestBtn stays null and the v == guestBtn branch in onClick cannot
        // match a clicked view.
        if (getIntent().getBooleanExtra("is_show_continue_as_guest", true)) {
            guestBtn = new Button(this);
            guestBtn.setText("Continue as Guest");
            guestBtn.setOnClickListener(this);
            form.addView(guestBtn);
        }

        // Wrapping the form in a ScrollView lets the fields scroll when they do not fit the screen
        // height.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(form);
        return scrollView;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by identity against the views created in createContentView.
        if (v == signInBtn) {
            login();
        } else if (v == guestBtn) {
            continueAsGuest();
        } else if (v == forgotPasswordTv) {
            forgotPassword();
        }
    }

    /** Asks the city to send a password reset to the address in the email field. */
    private void forgotPassword() {
        // The email is trimmed but is not checked for emptiness or format before it is sent.
        ForgotPasswordAPIController.newInstance(this).postData(emailEdt.getText().toString().trim())
                .startWebService(new WebControllerCallback<Boolean>() {
                    @Override
                    public void pre() {
                        showProgress();
                    }

                    @Override
                    public void postSuccess(Boolean successful) {
                        dismissProgress();
                        showMessageDialog(getString(R.string.password_reset_sent), null);
                    }

                    @Override
                    public void postFail(APIController controller, String message) {
                        dismissProgress();
                        // An empty or null server message is replaced by the generic try-again
                        // text.
                        showMessageDialog(TextUtils.isEmpty(message) ? getString(R.string.something_wrong_try_again_later) : message, null);
                    }

                    @Override
                    public void onTokenExp() {
                        dismissProgress();
                        Functions.showToast(getApplicationContext(), getString(R.string.something_wrong_try_again_later));
                    }

                    @Override
                    public void onNetworkError() {
                        dismissProgress();
                        Functions.showToast(getApplicationContext(), getString(R.string.no_internet));
                    }
                });
    }

    private void login() {
        String email = emailEdt.getText().toString().trim();
        // The password is not trimmed, so leading and trailing spaces are part of it; only the
        // email is trimmed.
        String password = passwordEdt.getText().toString();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            Functions.showToast(this, "Email and password are required");
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Functions.showToast(this, getString(R.string.invalid_email_address));
            return;
        }
        // While an earlier login request is still running, a further tap returns without sending a
        // second one.
        if (userLoginAPIController != null && userLoginAPIController.isWebServiceRunning()) {
            return;
        }
        // A fresh controller is created for each attempt.
        userLoginAPIController = UserLoginAPIController.getUserLoginAPIController(this);
        userLoginAPIController.postData(email, password);
        userLoginAPIController.startWebService(new WebControllerCallback<UserInfo>() {
            @Override
            public void pre() {
                showProgress();
            }

            @Override
            public void postSuccess(UserInfo userInfo) {
                dismissProgress();
                // The returned UserInfo is not read here; onLoginSuccess only updates the stored
                // flags and leaves the screen.
                onLoginSuccess();
            }

            @Override
            public void postFail(APIController controller, String message) {
                dismissProgress();
                showMessageDialog(TextUtils.isEmpty(message) ? getString(R.string.something_wrong_try_again_later) : message, null);
            }

            @Override
            public void onTokenExp() {
                dismissProgress();
                Functions.showToast(getApplicationContext(), getString(R.string.something_wrong_try_again_later));
            }

            @Override
            public void onNetworkError() {
                dismissProgress();
                Functions.showToast(getApplicationContext(), getString(R.string.no_internet));
            }
        });
    }

    private void onLoginSuccess() {
        AppPreference appPreference = AppPreference.getInstance(this);
        // Marks the user as signed in and not a guest, and marks the biometric session valid.
        appPreference.setUserLogin(true);
        appPreference.setAppUseAsGuest(false);
        appPreference.setIsBiometricSessionValid(true);
        lastLoggedOutTime = null;

        Intent data = new Intent();
        // All of the caller's extras are copied into the result, and result=user_sign_in is added
        // so the caller can tell a sign-in apart from a cancel.
        data.putExtras(getIntent());
        data.putExtra("result", "user_sign_in");
        // getStringExtra gives null both when the extra is absent and when it is empty, and
        // removeExtra on an absent key does nothing, so the caller never receives an empty
        // broad_cast_action.
        if (TextUtils.isEmpty(data.getStringExtra("broad_cast_action"))) {
            data.removeExtra("broad_cast_action");
        }
        // The result is set in both branches; in the onboarding branch startMainActivity finishes
        // this activity after opening the main screen.
        setResult(RESULT_OK, data);
        if (mFrom.equalsIgnoreCase("from_on_board")) {
            startMainActivity();
        } else {
            finish();
        }
    }

    private void continueAsGuest() {
        // The guest flag is stored in both branches; away from onboarding, the caller receives
        // RESULT_CANCELED with no data.
        AppPreference.getInstance(this).setAppUseAsGuest(true);
        if (mFrom.equalsIgnoreCase("from_on_board")) {
            startMainActivity();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (mFrom.equalsIgnoreCase("from_menu_item")) {
            // MainActivity leaves the page that needed the login
            setResult(RESULT_CANCELED, new Intent().putExtra("action", "back"));
        } else {
            // Every other origin gets a plain cancel with no data.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void startMainActivity() {
        try {
            // Any MainActivity instance still held in the static field is finished before the new
            // one is started.
            if (MainActivity.mFragmentActivity != null) {
                MainActivity.mFragmentActivity.finish();
            }
            UILApplication.application.getDbHelper().setDB_name(this);

            Intent intent = new Intent(this, MainActivity.class);
            // The push message, the title and, when present, extra_push_data are passed on to
            // MainActivity; message and title are null when the launch intent lacks them.
            intent.putExtra("message", getIntent().getStringExtra("message"));
            intent.putExtra("title", getIntent().getStringExtra("title"));
            if (getIntent().hasExtra("extra_push_data")) {
                intent.putExtra("extra_push_data", getIntent().getSerializableExtra("extra_push_data"));
            }
            // NEW_TASK with CLEAR_TASK removes every activity in the task, including this one, so
            // back from the main screen does not return to the login form.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            // Any exception in this block is only logged; if it is thrown before startActivity,
            // the user stays on the login form.
            UILApplication.application.registerDevice();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }
}
