// Stand-in for Google Cloud Messaging (com.google.android.gms:play-services-gcm, not served by Maven Central): only the members that com.my.city.app.pushnotifications calls.
package com.google.android.gms.gcm;

import android.content.Context;

/** The GCM client; GcmIntentService only obtains the (process-wide) instance, for any context. */
public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }
}
