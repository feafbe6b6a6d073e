/*
 * Parses a JSON string read from AppPreference into one cached instance and derives from it the
 * API base URL and a Bearer authorization value; reset() clears the cache so the next getInstance
 * reparses the stored string.
 */
package com.my.city.app.beans;

import android.content.Context;

import com.my.city.app.Print;
import com.my.city.app.utils.AppPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class AppToken {
    private static AppToken appToken;
    private JSONObject appTokenJSON;

    public AppToken(String appTokenString) throws JSONException {
        appTokenJSON = new JSONObject(appTokenString);
    }

    public static AppToken getInstance(Context context) {
        try {
            // Any failure, such as invalid JSON, returns null and leaves the cache empty, so a
            // later call tries again.
            if (appToken == null) {
                appToken = new AppToken(AppPreference.getInstance(context).getAppToken());
            }
            return appToken;
        } catch (Exception e) {
            return null;
        }
    }

    public static void reset() {
        appToken = null;
    }

    public String getBaseURLForAPI() {
        // A missing key still yields just a slash.
        return appTokenJSON.optString("maindomainurl", "") + "/";
    }

    public String getToken() {
        return "Bearer " + appTokenJSON.optString("secrate_token", "");
    }

    public boolean hasToken() {
        try {
            if (appTokenJSON.has("secrate_token")) {
                String token = appTokenJSON.getString("secrate_token");
                // Whitespace-only values count as absent.
                return token != null && token.trim().length() > 0;
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return false;
    }
}
