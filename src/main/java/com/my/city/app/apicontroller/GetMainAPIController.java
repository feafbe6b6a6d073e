/*
 * Builds and sends the request for the main database-cache endpoint and passes the raw JSON reply
 * on as a string. A shared instance comes from getController, which rebinds it to the caller's
 * context and calls resetRequestObject before each use; postData or queryList then sends the
 * request. The form fields come from the static createRequestObject, which needs only a context
 * and so can be called without an instance. On success the whole reply object is turned into text
 * with toString and given to the callback, which does the interpreting.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class GetMainAPIController extends APIController<JsonObject> {

    /**
     * Created on the first getController call and reused afterwards, so every caller works with
     * this one controller.
     */
    private static GetMainAPIController controller = null;

    public GetMainAPIController(Context context) {
        super(context);
    }

    public static GetMainAPIController getController(Context context) {
        if (controller == null) {
            controller = new GetMainAPIController(context);
        }
        // Context is replaced on every call, even when the instance is reused, so the request and
        // its preference lookups use the latest caller's context.
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    public GetMainAPIController postData() {
        controller.queryList();
        return this;
    }


    @Override
    public void queryList() {
        // cancelWebService is called before service is reassigned, so the previous call object is
        // handled before the reference to it is lost.
        cancelWebService();
        service = WebServiceController.getInstance(context).createGetMainAPICaller().getMain(APIConstant.getDatabaseCacheUrl(), createRequest());
    }

    @Override
    public void postSuccess(JsonObject jsonObject) {
        try {
            // With no callback set, the reply is dropped without notice. An exception thrown by
            // the callback itself is logged and reported through postCallbackFail with an empty
            // message.
            if (callback != null) callback.postSuccess(jsonObject.toString());
        } catch (Exception e) {
            Print.log(e);
            postCallbackFail("");
        }
    }


    private void sendPostFailCallback(final JsonObject jsonObject) {
        try {
            if (jsonObject.has("response_message")) {
                postCallbackFail(jsonObject.get("response_message").getAsString());
            }
        } catch (Exception e) {
            postCallbackFail("Something went wrong.");
        }
    }

    @Override
    public HashMap<String, RequestBody> createRequest() {
        return createRequestObject(context);
    }

    public static HashMap<String, RequestBody> createRequestObject(Context context) {
        HashMap<String, RequestBody> map = new HashMap<>();

        // Each value becomes its own multipart form part. device_id and deviceuid carry the same
        // identifier, and timestamp is read fresh from preferences on every call.
        map.put("city_id", RequestBody.create(MediaType.parse("multipart/form-data"), Utils.city_UDID));
        map.put("api_version", RequestBody.create(MediaType.parse("multipart/form-data"), "5.6"));
        map.put("device_id", RequestBody.create(MediaType.parse("multipart/form-data"), Constants.android_DeviceId + ""));
        map.put("deviceuid", RequestBody.create(MediaType.parse("multipart/form-data"), Constants.android_DeviceId + ""));
        map.put("timestamp", RequestBody.create(MediaType.parse("multipart/form-data"), AppPreference.getInstance(context).getDBApiTimestamp()));
        map.put("app_type", RequestBody.create(MediaType.parse("multipart/form-data"), "1"));

        // A web-login session takes precedence over the stored session id. Both branches require
        // isUserLogin, and when neither applies no sessionkey part is sent at all.
        if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
            map.put("sessionkey", RequestBody.create(MediaType.parse("multipart/form-data"), AppPreference.getInstance(context).getWebLoginSession()));
        } else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
            map.put("sessionkey", RequestBody.create(MediaType.parse("multipart/form-data"), AppPreference.getInstance(context).getSessionId()));
        }

        return map;
    }


}
