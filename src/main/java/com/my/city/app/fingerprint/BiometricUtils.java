/*
 * Static checks that decide whether biometric sign-in can be offered: Android version, biometric
 * availability, permission and a secured lock screen. Each method returns a boolean and keeps no
 * state beyond the log tag.
 */
package com.my.city.app.fingerprint;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.biometric.BiometricManager;
import androidx.core.app.ActivityCompat;

public class BiometricUtils {

    private static String TAG = "BiometricUtils";

    public static boolean isSdkVersionSupported() {
        // API 23 is the level needed by KeyGenParameterSpec and KeyguardManager.isDeviceSecure,
        // both used in this code.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @SuppressLint("SwitchIntDef")
    public static boolean canAuthenticate(Context context) {
        BiometricManager biometricManager = BiometricManager.from(context);
        // Only BIOMETRIC_SUCCESS yields true. Any other status, including ones not listed here,
        // ends in false.
        switch (biometricManager.canAuthenticate()) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                Log.d(TAG, "App can authenticate using biometrics.");
                return true;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                Log.d(TAG, "No biometric features available on this device.");
                return false;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                Log.d(TAG, "Biometric features are currently unavailable.");
                return false;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                Log.d(TAG, "The user has not associated any biometric credentials with their account.");
                return false;
        }
        return false;
    }

    public static boolean isPermissionGranted(Context context) {
        // Either the newer biometric permission or the older fingerprint permission is enough.
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_BIOMETRIC) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isDeviceSecure(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        // True when a PIN, pattern or password is set, or the SIM is locked. The call needs API
        // 23.
        return keyguardManager.isDeviceSecure();
    }
}
