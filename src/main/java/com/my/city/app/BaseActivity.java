/*
 * Base class for the app's activities, with a reusable progress dialog, a one-button message
 * dialog and location handling. The progress dialog is created on first use, shown only while the
 * activity is not finishing, and dismissed in onDestroy. setMissingPermission updates the location
 * at once when fine location is granted. Otherwise it asks through TedPermission and records a
 * refusal in AppPreference, so later optional requests are skipped. addLocationObserver calls
 * UILApplication.updateLocation on each resume and stops GPS on each pause.
 */
package com.my.city.app;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.GPSTracker;
import com.my.city.app.utils.UILApplication;

import java.util.List;

/**
 * Base of the app's activities: progress and message dialogs, location permission and location updates.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created on first use and reused by every later showProgress call.
     */
    private ProgressDialog progressDialog;

    public void showProgress() {
        // No dialog is shown while the activity is finishing, because its window is going away.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        // Repeated calls leave one dialog showing instead of stacking them.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        // Dismissing can fail once the window is detached, so the error is only logged.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    public void showMessageDialog(String message, DialogInterface.OnClickListener okListener) {
        if (isFinishing()) {
            return;
        }
        // Not cancelable, so the dialog is closed with its OK button.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, okListener)
                .show();
    }

    /**
     * @return true when the location permission is granted and location is on
     */
    public static boolean canGetLocation(FragmentActivity activity) {
        // A null activity counts as unable to get a location.
        return activity != null && GPSTracker.getInstance(activity).canGetLocation();
    }

    /**
     * Asks for the location permission when it is missing. A refusal is remembered and not asked again,
     * unless the city requires the user's location.
     */
    public void setMissingPermission(final Activity activity, boolean isLocationRequired) {
        final AppPreference appPreference = AppPreference.getInstance(activity);
        // With fine location already granted, the location is updated and no request is made.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            UILApplication.updateLocation(false, activity);
            return;
        }
        // A stored refusal skips only optional requests. A city that requires location asks again
        // every time.
        if (!isLocationRequired && appPreference.getCityLocationPermissionDenied()) {
            return;
        }
        try {
            TedPermission.create()
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            // A later grant clears the stored refusal so the flag does not block
                            // future requests.
                            appPreference.setCityLocationPermissionDenied(false);
                            UILApplication.updateLocation(false, activity);
                        }

                        @Override
                        public void onPermissionDenied(List<String> deniedPermissions) {
                            appPreference.setCityLocationPermissionDenied(true);
                        }
                    })
                    .setDeniedMessage(isLocationRequired ? "This city needs your location.\n\nPlease turn on permissions at [Setting] > [Permission]" : null)
                    .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .check();
        } catch (Exception e) {
            // A failure to start the permission request is only logged.
            Print.log(e);
        }
    }

    /**
     * Keeps the location updated while this activity is in the foreground.
     */
    public void addLocationObserver() {
        // Each call registers one more observer on this activity's lifecycle.
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    UILApplication.updateLocation(false, BaseActivity.this);
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    // Pausing stops GPS use until the next resume.
                    GPSTracker.getInstance(BaseActivity.this).stopUsingGPS();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity is torn down by super.onDestroy.
        dismissProgress();
        super.onDestroy();
    }
}
