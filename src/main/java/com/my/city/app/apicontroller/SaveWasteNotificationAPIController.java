/*
 * Saves waste-pickup reminder settings for a waste address: postData stores the address id,
 * calendar id, reminder type, day type, time, phone, email and notification id, then starts the
 * request. createRequest packs these fields, plus city, device and session data, into one JSON
 * string sent as a "POST_JSON" part. postSuccess passes the server's "response_message" to either
 * postSuccess or postFail on the callback, depending on "response_code".
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.geocoder.MapRequest;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONObject;

public class SaveWasteNotificationAPIController extends APIController<JsonObject> {
    /**
     * These fields are read by createRequest at send time, so the no-argument queryList resends
     * the last values given to postData.
     */
    private String wasteAddressId;
    private String wasteCalendarId;
    private String notificationType;
    private String dayType;
    private String time;
    private String phoneNumber;
    private String email;
    private String notificationId;

    /**
     * Set on every reply; reset to "" before parsing.
     */
    private String responseMessage = "";

    public SaveWasteNotificationAPIController(Context context) {
        super(context);
        // Both optional ids start null so they are left out of the request unless postData
        // supplies them.
        this.notificationId = null;
        this.wasteCalendarId = null;
    }

    public static SaveWasteNotificationAPIController getController(Context context) {
        SaveWasteNotificationAPIController controller = new SaveWasteNotificationAPIController(context);
        controller.context = context;
        return controller;
    }

    @Override
    public void queryList() {
        queryList(this.wasteAddressId);
    }

    public SaveWasteNotificationAPIController postData(String wasteAddressId, String wasteCalendarId, String notificationType,
                                                       String dayType, String time, String phoneNumber, String email, String notificationId) {
        this.wasteAddressId = wasteAddressId;
        this.wasteCalendarId = wasteCalendarId;
        this.notificationType = notificationType;
        this.dayType = dayType;
        this.time = time;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.notificationId = notificationId;
        // Every field is assigned before this call because createRequest reads the fields, not the
        // argument.
        queryList(wasteAddressId);
        return this;
    }

    private void queryList(String wasteAddressId) {
        // Only a call that has neither run nor been cancelled is cancelled before the new handle
        // replaces it.
        if (service != null && !service.isExecuted() && !service.isCanceled()) {
            service.cancel();
        }

        service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getSaveWasteNotificationAPI(), createRequest());
    }

    @Override
    protected void postSuccess(JsonObject data) {
        try {
            this.responseMessage = "";
            // Defaults differ: a null reply keeps "1" and counts as success, while a reply missing
            // "response_code" gets "0" and fails.
            String responseCode = "1";
            if (data != null) {
                JSONObject root = new JSONObject(data.toString());
                responseCode = root.optString("response_code", "0");
                this.responseMessage = root.optString("response_message", "");
            }

            if (callback != null) {
                // Compared as text, so a numeric or string 1 in the reply both match after
                // optString.
                if (responseCode.equalsIgnoreCase("1")) {
                    callback.postSuccess(this.responseMessage);
                } else {
                    callback.postFail(this, this.responseMessage);
                }
            }
        } catch (Exception e) {
            // Parse errors report a failure with an empty message.
            MapRequest.log(e);
            postCallbackFail("");
        }
    }

    @Override
    public HashMap<String, RequestBody> createRequest() {
        // The base request is prepared before the JSON part is added, and the map from the second
        // base call is returned.
        super.createRequest();

        JSONObject data = new JSONObject();
        try {
            data.put("city_id", Utils.city_UDID);
            data.put("device_id", Constants.android_DeviceId);
            data.put("api_version", "5.6");
            // The web login session wins over the stored session id; neither is sent unless the
            // user is logged in.
            if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin())
                data.put("session_key", AppPreference.getInstance(context).getWebLoginSession());
            else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin())
                data.put("session_key", AppPreference.getInstance(context).getSessionId());

            data.put("waste_address_id", wasteAddressId);

            // With org.json, putting a null value removes the key, so null reminder fields are
            // omitted rather than sent as null.
            data.put("waste_reminder_type", notificationType);
            data.put("day_type", dayType);
            data.put("time", time);
            data.put("email", email);
            data.put("phone", phoneNumber);

            // The two optional ids are added only when postData supplied them.
            if (notificationId != null)
                data.put("waste_notification_id", notificationId);

            if (wasteCalendarId != null)
                data.put("waste_calendar_id", wasteCalendarId);

        } catch (Exception ex) {
            Print.log(ex);
        }
        // The whole settings object travels as one JSON string under "POST_JSON".
        addPart("POST_JSON", data.toString());
        return super.createRequest();
    }
}
