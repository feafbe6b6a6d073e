/*
 * Asks the server for the web pages used to add or edit a payment method and delivers the parsed
 * URLs to the callback. Each use builds a new controller through newInstance rather than sharing
 * one. postData builds a JSON body with city, device, version, an optional source id and a session
 * key, then sends through queryList. The reply is parsed off the main thread by ParseAsyncTask.
 * Its doInBackground reduces the reply to a map or to null, and its onPostExecute turns that into
 * postSuccess or postFail on the callback.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Fetches the web URLs for adding and editing a payment method.
 * The parsed result maps "add_url", "edit_url" and "token" to their values.
 */

public class GetPaymentMethodWebUrlAPIController extends APIController<JsonObject> {

    public static final String ADD_URL_KEY = "add_url";
    public static final String EDIT_URL_KEY = "edit_url";

    public GetPaymentMethodWebUrlAPIController(Context context) {
        super(context);
    }

    /**
     * A new instance is made on every call, so two requests never share a controller or its
     * fields.
     */
    public static GetPaymentMethodWebUrlAPIController newInstance(Context context) {
        GetPaymentMethodWebUrlAPIController apiController = new GetPaymentMethodWebUrlAPIController(context);
        apiController.resetRequestObject();
        return apiController;
    }

    /**
     * Returns an empty map for null or empty input, or for text that is not a JSON object.
     * Otherwise the map always holds all three keys, with optString supplying "" for any that are
     * absent. For example, {"add_url":"a"} gives add_url="a", edit_url="" and token="".
     */
    public static Map<String, String> parsePaymentMethodUrlJson(String jsonString) {
        Map<String, String> stringStringMap = new HashMap<>();
        if (jsonString != null && !TextUtils.isEmpty(jsonString))
            try {
                JSONObject jb = new JSONObject(jsonString);
                stringStringMap.put(ADD_URL_KEY, jb.optString(ADD_URL_KEY));
                stringStringMap.put(EDIT_URL_KEY, jb.optString(EDIT_URL_KEY));
                stringStringMap.put("token", jb.optString("token"));
            } catch (Exception e) {
                Print.printMessage(e.getMessage());
            }

        return stringStringMap;
    }


    @Override
    public void queryList() {
        cancelWebService();
        service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getPaymentMethodUrlAPI(), createRequest());
    }

    @Override
    protected void postSuccess(JsonObject jsonObject) {
        try {
            // A fresh task is created per reply because an AsyncTask instance can be executed only
            // once. The controller and callback are set before execute, so onPostExecute can use
            // them.
            ParseAsyncTask asyncTask = new ParseAsyncTask();
            asyncTask.setAPIController(this);
            asyncTask.setCallback(callback);
            asyncTask.execute(jsonObject);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public GetPaymentMethodWebUrlAPIController postData(String sourceId) {
        createRequestForAPICall(sourceId);
        queryList();
        return this;
    }

    public HashMap<String, RequestBody> createRequestForAPICall(String sourceId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("city_id", Utils.city_UDID);
            jsonObject.put("device_id", Constants.android_DeviceId);
            jsonObject.put("api_version", "5.6");
            // source_id is added only when non-empty, so a null or "" sourceId leaves the key out
            // entirely.
            if (!TextUtils.isEmpty(sourceId)) {
                jsonObject.put("source_id", sourceId);
            }
            // Session precedence matches the other requests, web login first, but this body uses
            // the key name session_key.
            if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
                jsonObject.put("session_key",
                        AppPreference.getInstance(context).getWebLoginSession());
            } else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
                jsonObject.put("session_key",
                        AppPreference.getInstance(context).getSessionId());
            }

        } catch (Exception e) {
            Print.printMessage(e);
        }

        // The JSON body becomes the POST_JSON part, added on top of whatever the inherited
        // createRequest supplies. If building the JSON fails, the error is logged and the partly
        // filled object is still serialized into that part.
        HashMap<String, RequestBody> map = createRequest();
        map.put("POST_JSON", RequestBody.create(MediaType.parse("multipart/form-data"), jsonObject.toString()));
        return map;
    }


    /**
     * Carries one reply through the two AsyncTask stages. doInBackground runs on a worker thread
     * and onPostExecute on the main thread, and responseMessage passes the server text from the
     * first stage to the second.
     */
    public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, Map<String, String>> {

        private GetPaymentMethodWebUrlAPIController apiController;
        private WebControllerCallback callback;

        private String responseMessage;

        @Override
        protected Map<String, String> doInBackground(JsonObject... objects) {
            responseMessage = "";
            Map<String, String> stringStringMap = new HashMap<>();
            // response_code defaults to 0 when absent, so a reply without it counts as failure.
            // responseMessage stays "" when the server sends no message.
            int response_code = 0;
            JsonObject response_object = objects[0];
            if (response_object.has("response_code")) {
                response_code = response_object.get("response_code").getAsInt();
            }
            if (response_object.has("response_message")) {
                responseMessage = response_object.get("response_message").getAsString();
            }

            // Only code 1 with a response_data member succeeds. If response_data is not an object,
            // the exception is caught and an empty map is still returned as success. Example:
            // {"response_code":1,"response_data":{"token":"t"}} yields token="t" with empty URLs,
            // while {"response_code":0,"response_message":"x"} yields null and a postFail carrying
            // "x".
            if (response_code == 1) {
                if (response_object.has("response_data")) {
                    try {
                        stringStringMap = parsePaymentMethodUrlJson(response_object.getAsJsonObject("response_data").toString());
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                    return stringStringMap;
                }
            }
            // null signals failure to onPostExecute
            return null;
        }

        @Override
        protected void onPostExecute(Map<String, String> response) {
            // callback is used without a null check, so setCallback must have been called before
            // execute.
            if (response != null) {
                callback.postSuccess(response);
            } else {
                callback.postFail(getAPIController(), responseMessage);
            }
        }

        public WebControllerCallback getCallback() {
            return callback;
        }

        public void setCallback(WebControllerCallback callback) {
            this.callback = callback;
        }

        public GetPaymentMethodWebUrlAPIController getAPIController() {
            return apiController;
        }

        public void setAPIController(GetPaymentMethodWebUrlAPIController apiController) {
            this.apiController = apiController;
        }
    }

}
