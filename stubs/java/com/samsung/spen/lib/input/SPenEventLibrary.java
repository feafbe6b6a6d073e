// Stand-in for the Samsung S Pen SDK (not served by any registry): only the members that com.samsung.spen.hover calls.
package com.samsung.spen.lib.input;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** Answers whether this device can deliver S Pen hover events and show hover icons. */
public final class SPenEventLibrary {
    /** The system feature Samsung devices with a hover pointer (Air View) declare. */
    private static final String FEATURE_HOVERING_UI = "com.sec.feature.hovering_ui";

    private SPenEventLibrary() {
    }

    /** Hover events reach views from Android 4.0 (ICS) on. */
    public static boolean isHoverListenerSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isHoverIconSupport(Context context) {
        if (context == null || !isHoverListenerSupport()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        return pm != null && pm.hasSystemFeature(FEATURE_HOVERING_UI);
    }
}
