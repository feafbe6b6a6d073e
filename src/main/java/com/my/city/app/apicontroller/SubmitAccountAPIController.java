/*
 * Submits account data through the main API caller, reusing one shared controller instance.
 * getController creates it once, then refreshes its context and resets its request object on every
 * call, so callers must get the controller before building the request. createRequest(Bundle) adds
 * a "POST_JSON" part with city, menu, timestamp, device and session fields, and postSuccess passes
 * the raw reply text to the callback.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import org.json.JSONObject;

public class SubmitAccountAPIController extends APIController<JsonObject> {
    /**
     * One instance shared by every caller; the latest getController call decides its context.
     */
    private static SubmitAccountAPIController controller;

    public SubmitAccountAPIController(Context context) {
        super(context);
    }

    public static SubmitAccountAPIController getController(Context context) {
        if (controller == null)
            controller = new SubmitAccountAPIController(context);

        controller.context = context;
        // Called on each fetch, so parts added for an earlier submission are cleared before a new
        // one is built.
        controller.resetRequestObject();
        return controller;
    }

    public SubmitAccountAPIController postData() {
        // Runs on the shared instance.
        controller.queryList();
        return this;
    }

    @Override
    public void queryList() {
        // Any earlier call is cancelled before the handle is replaced.
        cancelWebService();
        service = WebServiceController.getInstance(context).createGetMainAPICaller().getMain(APIConstant.getSubmitAccountAPI(), createRequest());
    }

    @Override
    public void postSuccess(JsonObject data) {
        try {
            // The callback gets the whole reply as a JSON string, and no response code is checked
            // here.
            if (callback != null)
                callback.postSuccess(data.toString());
        } catch (Exception ex) {
            Print.log(ex);
            postCallbackFail("");
        }
    }

    public void createRequest(Bundle dataValue) {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("city_id", Utils.city_UDID);
            jObj.put("menu_id", Constants.ITEM_MENU_ID);
            // Milliseconds since the epoch, sent as a string.
            jObj.put("timestamp", "" + System.currentTimeMillis());
            jObj.put("deviceuid", Constants.android_DeviceId);

            jObj.put("device_id", Constants.android_DeviceId);
            jObj.put("api_version", "5.6");
            // The web session is sent only when login is also required by
            // Constants.IS_LOGIN_NEEDED; otherwise a stored session id is used if present.
            if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin() && Constants.IS_LOGIN_NEEDED)
                jObj.put("sessionkey", AppPreference.getInstance(context).getWebLoginSession());
            else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin())
                jObj.put("sessionkey", AppPreference.getInstance(context).getSessionId());

            addPart("POST_JSON", jObj.toString());

        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }
}
