package com.my.city.app.utils;

import android.content.Context;

/**
 * Push registration: the device token that FCMListenerService saves in the preferences named after this class.
 */
public class GCM_Registrar {

    private static final String KEY_REGISTRATION_ID = "registration_id";

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(GCM_Registrar.class.getSimpleName(), Context.MODE_PRIVATE)
                .getString(KEY_REGISTRATION_ID, "");
    }
}
