/*
 * Base class for the app's fragments, with a progress dialog created on first use and helpers for
 * messages, confirmations, a user-details dialog, permission checks, a geocoder request and back
 * presses. Every dialog helper returns without showing anything when the fragment has no activity
 * or that activity is finishing. The permission helpers call the listener at once when every
 * permission is already held; otherwise they pass the same listener to TedPermission. The progress
 * dialog is dismissed in onDestroyView. onBackPressed pops the parent fragment manager's back
 * stack.
 */
package com.my.city.app;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.my.city.app.geocoder.APIRequestConfig;
import com.my.city.app.geocoder.GeoServiceType;
import com.my.city.app.geocoder.MapRequest;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UsPhoneNumberFormatter;
import com.my.city.app.utils.Utils;
import com.my.city.app.utilitybilling.model.UserInfo;

import java.lang.ref.WeakReference;

/**
 * Base of the app's fragments: progress dialog, messages, runtime permissions, geocoding requests and back press handling.
 */
public class BaseFragment extends Fragment {

    /**
     * Built with the activity current at first show, then reused.
     */
    private ProgressDialog progressDialog;
    /**
     * Only stored and returned here, through its setter and getter.
     */
    private boolean isBackPressDisable;

    public void showProgressDialog() {
        // No activity, or one that is finishing, means no dialog.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity(), R.style.ProgressDialogTheme);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        // Repeated calls leave one dialog showing.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // The public name for the same dismissal onDestroyView uses.
        dismissDialog();
    }

    private void dismissDialog() {
        // Dismissing can fail once the window is detached, so the error is only logged.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    public void showToast(String message) {
        if (getActivity() != null) {
            // Without an activity, the message is dropped.
            Functions.showToast(getActivity(), message);
        }
    }

    public void showMessageDialog(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Cancelable, unlike the listener version below, so back also closes it.
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showMessageDialog(String message, DialogInterface.OnClickListener okListener) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Not cancelable, so the dialog is closed with its OK button and okListener.
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, okListener)
                .show();
    }

    /**
     * Each button of the confirmation dialog calls its own method.
     */
    public interface OnConfirmationListener {
        void onConfirm();

        void onCancel();
    }

    public void showConfirmationDialog(String message, OnConfirmationListener listener) {
        // Uses the platform's yes and no labels.
        showConfirmationDialog(message, getString(android.R.string.yes), getString(android.R.string.no), listener);
    }

    /**
     * The listener is called without a null check, so it must not be null.
     */
    public void showConfirmationDialog(String message, String positiveText, String negativeText, final OnConfirmationListener listener) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    /**
     * One method per button in the user-details dialog.
     */
    public interface LoginDialogListener {
        void onSubmit();

        void onCross();

        void onAnonmyous();
    }

    /**
     * The user-info dialog of the default login type (as MainActivity.editLoginDialog): submit saves the details,
     * the cross closes it, cancel (shown when anonymous reporting is allowed) goes on without them.
     */
    public void showLoginDialog(boolean allowAnonymous, final LoginDialogListener listener) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rai_login_dialog);
        // A transparent window background lets the layout draw its own shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText firstName = (EditText) dialog.findViewById(R.id.edt_firstName);
        final EditText lastName = (EditText) dialog.findViewById(R.id.edt_lastName);
        final EditText eMail = (EditText) dialog.findViewById(R.id.edt_email);
        final EditText phoneNumber = (EditText) dialog.findViewById(R.id.edt_phoneNumber);
        phoneNumber.addTextChangedListener(new UsPhoneNumberFormatter(new WeakReference<EditText>(phoneNumber)));
        // Fills the fields from the user details saved earlier, when there are any.
        UserInfo information = AppPreference.getInstance(getActivity()).getUserData();
        if (information != null) {
            firstName.setText(information.getFirstName());
            lastName.setText(information.getLastName());
            eMail.setText(information.getEmail());
            phoneNumber.setText(information.getPhoneNumber());
        }
        View cancel = dialog.findViewById(R.id.rai_login_cancel);
        // The cancel button, which goes on anonymously, exists only when anonymous reporting is
        // allowed.
        cancel.setVisibility(allowAnonymous ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onAnonmyous();
            }
        });
        dialog.findViewById(R.id.tvCross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCross();
            }
        });
        dialog.findViewById(R.id.rai_login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String first = firstName.getText().toString().trim();
                String last = lastName.getText().toString().trim();
                String email = eMail.getText().toString().trim();
                String phone = phoneNumber.getText().toString().trim();
                // The first loaded city sets the required fields. With no city loaded, nothing is
                // checked.
                CityInfo city = MainActivity.cityInfo.isEmpty() ? null : MainActivity.cityInfo.get(0);
                // Names and phone only need to be non-empty, but a required email must pass
                // validateEmail. For example, "abc" with email required shows the toast and keeps
                // the dialog open.
                if (city != null && ((city.isFirstNameRequired() && first.isEmpty())
                        || (city.isLastNameRequired() && last.isEmpty())
                        || (city.isEmailRequired() && !Functions.validateEmail(email))
                        || (city.isPhoneRequired() && phone.isEmpty()))) {
                    showToast(getString(R.string.user_info_required));
                    return;
                }
                // Details are saved only after the checks pass, then the dialog closes and
                // onSubmit fires.
                AppPreference.getInstance(getActivity()).saveUserInfoForDefaultLoginType(first, last, email, phone);
                dialog.dismiss();
                listener.onSubmit();
            }
        });
        dialog.show();
    }

    public boolean isLocationPermissionEnable() {
        // A detached fragment (null context) reports false. Only fine location is checked.
        return getContext() != null && ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void checkLocationPermission(PermissionListener permissionListener) {
        checkPermissions(permissionListener, "If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]",
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public void checkStoragePermission(PermissionListener permissionListener) {
        // Camera is grouped with storage, so all three must be granted together.
        checkPermissions(permissionListener, "If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]",
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private void checkPermissions(PermissionListener permissionListener, String deniedMessage, String... permissions) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Granted only if every listed permission is.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            // The listener is called synchronously, before this method returns.
            permissionListener.onPermissionGranted();
            return;
        }
        try {
            // TedPermission gets the full list, including permissions already granted.
            TedPermission.create()
                    .setPermissionListener(permissionListener)
                    .setDeniedMessage(deniedMessage)
                    .setPermissions(permissions)
                    .check();
        } catch (Exception e) {
            // A failure to start the request is only logged, and the listener is not called.
            Print.log(e);
        }
    }

    /**
     * @return the geocoder for the city's map service, with this session's request parameters
     */
    public MapRequest getMapRequest() {
        Context context = getContext();
        AppPreference appPreference = AppPreference.getInstance(context);
        APIRequestConfig config = new APIRequestConfig();
        config.cityID = Utils.city_UDID;
        // Every geocoding request sends API version 5.6.
        config.apiVersion = "5.6";
        config.deviceId = Constants.android_DeviceId;
        config.menuId = Constants.ITEM_MENU_ID;
        // Both branches need a logged-in user. The web login session wins over the regular
        // session. With neither, no session id is set.
        if (appPreference.isHasWebLoginSession() && appPreference.isUserLogin()) {
            config.sessionId = appPreference.getWebLoginSession();
        } else if (appPreference.hasSessionData() && appPreference.isUserLogin()) {
            config.sessionId = appPreference.getSessionId();
        }
        // The geocoding service is chosen by the stored map provider setting.
        return MapRequest.getInstance(context, GeoServiceType.getServiceType(appPreference.getMapThirdPartyType()), config);
    }

    public void setBackPressDisable(boolean isBackPressDisable) {
        this.isBackPressDisable = isBackPressDisable;
    }

    public boolean isBackPressedDisable() {
        return isBackPressDisable;
    }

    /**
     * @return true when this fragment handles the back press itself, in {@link #onBackPressed()}
     */
    public boolean shouldOverrideOnBackPressed() {
        // false by default, so onBackPressed's stack pop is the default handling.
        return false;
    }

    public void onBackPressed() {
        // getParentFragmentManager throws for a fragment that is not attached, hence the isAdded
        // check.
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismisses the progress dialog before the view is torn down.
        dismissDialog();
        super.onDestroyView();
    }
}
