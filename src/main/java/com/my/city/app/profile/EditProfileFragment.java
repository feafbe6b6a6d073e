/*
 * Serves two modes chosen by the "type" argument: password mode shows the password fields, and any
 * other mode shows the name and phone fields. save checks the shown fields locally, then sends
 * only that mode's values through UpdateUserInfoAPIController, with null for the rest; success
 * shows a toast and goes back. The header is restyled through MainActivity's static top bar views.
 * Both the back arrow and the cancel button go back.
 */
package com.my.city.app.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.UpdateUserInfoAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;

import java.util.regex.Pattern;

/** Edits the signed-in user's name and phone number ("type" type_update_profile) or password (type_update_password). */
public class EditProfileFragment extends BaseFragment implements View.OnClickListener {

    /**
     * A missing or different "type" argument, or no arguments at all, gives profile mode.
     */
    private static final String TYPE_UPDATE_PASSWORD = "type_update_password";
    /** Password rules, in the order RegisterUserActivity checks them, with their messages. */
    private static final Pattern[] PASSWORD_RULES = {Pattern.compile(".{8,}"), Pattern.compile("[^A-Za-z0-9]"),
            Pattern.compile("[0-9]"), Pattern.compile("[a-z]"), Pattern.compile("[A-Z]")};
    /**
     * Index-aligned with PASSWORD_RULES, so both arrays must keep the same length and order.
     */
    private static final int[] PASSWORD_ERRORS = {R.string.password_error_1, R.string.password_error_2,
            R.string.password_error_3, R.string.password_error_4, R.string.password_error_5};

    private boolean passwordMode;
    private EditText firstName, lastName, phoneNumber, oldPassword, newPassword, confirmPassword;
    private UpdateUserInfoAPIController updateUserInfoAPIController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before updateHeader, which picks the title from it.
        passwordMode = getArguments() != null && TYPE_UPDATE_PASSWORD.equals(getArguments().getString("type"));
        updateHeader();

        firstName = view.findViewById(R.id.et_firstName);
        lastName = view.findViewById(R.id.et_lastName);
        phoneNumber = view.findViewById(R.id.et_phoneNumber);
        oldPassword = view.findViewById(R.id.et_oldPassword);
        newPassword = view.findViewById(R.id.et_password);
        confirmPassword = view.findViewById(R.id.et_confirmationPassword);
        view.findViewById(R.id.ll_profileFields).setVisibility(passwordMode ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.ll_passwordFields).setVisibility(passwordMode ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btn_save).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        // Formats the number as the user types; save strips the formatting again.
        phoneNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        UserInfo user = AppPreference.getInstance(getContext()).getUserData();
        if (user != null) {
            firstName.setText(user.getFirstName());
            lastName.setText(user.getLastName());
            // A stored phone that is empty or the literal text "null" leaves the field empty.
            if (!TextUtils.isEmpty(user.getPhoneNumber()) && !user.getPhoneNumber().equalsIgnoreCase("null")) {
                phoneNumber.setText(user.getPhoneNumber());
            }
        }
    }

    private void updateHeader() {
        MainActivity.actionbar_tv_title.setText(passwordMode ? "Change Password" : "Edit Profile");
        MainActivity.actionbar_tv_title.setTextColor(Color.WHITE);
        MainActivity.topbar_rl_bg.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));
        MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
        // The back arrow uses this fragment as listener, and onClick treats every id other than
        // btn_save as going back.
        MainActivity.actionbar_left_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save) {
            save();
        } else {
            getActivity().onBackPressed();
        }
    }

    private void save() {
        // A tap while an update request is running is ignored.
        if (updateUserInfoAPIController != null && updateUserInfoAPIController.isWebServiceRunning()) {
            return;
        }
        // The controller is created before validation; when validation fails it is never started,
        // so the next tap is not blocked.
        updateUserInfoAPIController = UpdateUserInfoAPIController.newInstance(getContext());
        if (passwordMode) {
            String password = newPassword.getText().toString();
            // The old password is only checked for emptiness; the new one must also pass every
            // rule.
            if (TextUtils.isEmpty(oldPassword.getText()) || TextUtils.isEmpty(password)) {
                showToast(getString(R.string.all_fields_required));
                return;
            }
            for (int i = 0; i < PASSWORD_RULES.length; i++) {
                if (!PASSWORD_RULES[i].matcher(password).find()) {
                    showToast(getString(PASSWORD_ERRORS[i]));
                    return;
                }
            }
            // The confirmation is compared after the rules, so a weak password reports its rule
            // first.
            if (!password.equals(confirmPassword.getText().toString())) {
                showToast(getString(R.string.password_do_not_match));
                return;
            }
            // In password mode only the last two arguments carry values; the profile branch fills
            // the first, second and fourth.
            updateUserInfoAPIController.postData(null, null, null, null, oldPassword.getText().toString(), password);
        } else {
            // The trim only decides whether a name is empty; the untrimmed text is what gets sent.
            if (TextUtils.isEmpty(firstName.getText().toString().trim()) || TextUtils.isEmpty(lastName.getText().toString().trim())) {
                showToast(getString(R.string.all_fields_required));
                return;
            }
            updateUserInfoAPIController.postData(firstName.getText().toString(), lastName.getText().toString(), null,
                    phoneNumber.getText().toString().replaceAll("[^0-9+]", ""), null, null);
        }
        updateUserInfoAPIController.startWebService(new WebControllerCallback<UserInfo>() {
            @Override
            public void pre() {
                showProgressDialog();
            }

            @Override
            public void postSuccess(UserInfo userInfo) {
                dismissProgressDialog();
                // The same toast is shown after a password change.
                showToast("Profile updated");
                getActivity().onBackPressed();
            }

            @Override
            public void postFail(APIController controller, String message) {
                dismissProgressDialog();
                showMessageDialog(message);
            }

            @Override
            public void onTokenExp() {
                dismissProgressDialog();
                showToast(getString(R.string.something_wrong_try_again_later));
            }

            @Override
            public void onNetworkError() {
                dismissProgressDialog();
                showToast(getString(R.string.no_internet));
            }
        });
    }
}
