/*
 * Sends analytics events to Firebase Analytics. Both convenience methods build a parameter bundle
 * and pass it to the base logEvent, which normalizes the event name. Each method catches and
 * prints its own exceptions, so a logging failure does not reach the caller.
 */
package com.my.city.app.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.city.app.Print;

public class Analytics {
    public static void logEvent(Activity activity, String eventName, Bundle eventParams) {
        try {
            // A null bundle is replaced with an empty one, so callers may pass null when there are
            // no parameters.
            if (eventParams == null) {
                eventParams = new Bundle();
            }
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            // Spaces become underscores and letters are uppercased, so "City Contact" is logged as
            // CITY_CONTACT.
            firebaseAnalytics.logEvent(eventName.replace(" ", "_").toUpperCase().trim(), eventParams);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public static void logEvent(Activity activity, String eventId, String itemId, String itemName) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
            logEvent(activity, eventId, bundle);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Set current screen name to Firebase Analytics.
     */
    public static void setCurrentScreenName(Activity activity, String screenName) {
        try {
            Bundle param = new Bundle();
            param.putString("screen_name", screenName);
            // Sent as an ordinary event, so it reaches Firebase named SCREEN_VIEW, with the screen
            // name in its bundle.
            logEvent(activity, "screen_view", param);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }
}
