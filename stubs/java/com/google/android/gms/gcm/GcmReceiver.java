// Stand-in for Google Cloud Messaging (com.google.android.gms:play-services-gcm, not served by Maven Central): only the members that com.my.city.app.pushnotifications calls.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The receiver GCM messages arrive at. GCM itself is gone, so nothing is forwarded here; the app's subclass
 * (GcmBroadcastReceiver) overrides onReceive and handles the message itself.
 */
public class GcmReceiver extends BroadcastReceiver {
    private static final String TAG = "GcmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w(TAG, "GCM stand-in: message not forwarded: " + intent);
    }

    /**
     * Releases the wake lock started for a wakeful intent. This stand-in never starts a wakeful service (it has
     * no startWakefulService), so no intent carries one: returns whether a wake lock was released.
     */
    public static boolean completeWakefulIntent(Intent intent) {
        return false;
    }
}
