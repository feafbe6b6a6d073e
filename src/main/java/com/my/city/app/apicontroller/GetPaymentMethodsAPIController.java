/*
 * Fetches the user's saved payment methods and turns the response into UBPaymentMethod objects.
 * postData builds a JSON body with city, device and an optional session key, then queryList starts
 * the call. A successful response reaches postSuccess, which hands it to ParseAsyncTask so parsing
 * runs off the main thread. That task reads response_code and response_message and parses
 * response_data through parsePaymentMethodsJson. It then reports either the list or the message to
 * the callback on the main thread.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utilitybilling.model.UBPaymentMethod;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPaymentMethodsAPIController extends APIController<JsonObject> {

    public GetPaymentMethodsAPIController(Context context) {
        super(context);
    }

    /**
     * Unlike the other controllers here, this factory builds a new instance on every call rather
     * than reusing a static one, and resets its request object before returning it.
     */
    public static GetPaymentMethodsAPIController newInstance(Context context) {
        GetPaymentMethodsAPIController c = new GetPaymentMethodsAPIController(context);
        c.resetRequestObject();
        return c;
    }

    /**
     * Parse payment methods json
     */
    public static List<UBPaymentMethod> parsePaymentMethodsJson(String json) {
        // The result is an empty list, never null, for null or empty input, for a parse failure
        // before the first element, and for an empty array.
        List<UBPaymentMethod> list = new ArrayList<>();
        if (json == null || TextUtils.isEmpty(json)) {
            return list;
        }

        try {
            JSONArray paymentMethods = new JSONArray(json);
            if (paymentMethods != null && paymentMethods.length() > 0) {
                JSONObject objData;
                for (int i = 0; i < paymentMethods.length(); i++) {
                    // getJSONObject throws if an element is not an object; the catch below then
                    // ends the loop and the methods parsed so far are still returned.
                    objData = paymentMethods.getJSONObject(i);
                    if (objData != null) {
                        UBPaymentMethod data = new UBPaymentMethod();
                        // Missing keys read as empty strings and isDefault as false, so
                        // {"type":"card"} yields one method with type card, blank names and source
                        // id, not default.
                        data.setDisplayNameOne(objData.optString("display_name_one"));
                        data.setDisplayNameTwo(objData.optString("display_name_two"));
                        data.setSourceId(objData.optString("sourceId"));
                        data.setType(objData.optString("type"));
                        data.setDefault(objData.optBoolean("isDefault"));
                        list.add(data);
                    }
                }
            }

        } catch (Exception e) {
            Print.printMessage(e.getMessage());
        }
        return list;
    }

    @Override
    public void queryList() {
        cancelWebService();
        service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getPaymentMethodsAPI(), createRequest());
    }

    @Override
    protected void postSuccess(JsonObject jsonResponse) {
        try {
            // Parsing is moved to an AsyncTask, which gets this controller and the callback so it
            // can report back; an error while starting the task is only logged, leaving the
            // callback uncalled.
            ParseAsyncTask t = new ParseAsyncTask();
            t.setAPIController(this);
            t.setCallback(callback);
            t.execute(jsonResponse);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * async task to parse json response in background
     */
    public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, List<UBPaymentMethod>> {
        private WebControllerCallback callback;
        private GetPaymentMethodsAPIController apiController;
        private String responseMessage;

        @Override
        protected List<UBPaymentMethod> doInBackground(JsonObject... params) {
            responseMessage = "";
            List<UBPaymentMethod> methods = new ArrayList<>();
            JsonObject responseData = params[0];
            // A missing response_code stays 0, which counts as failure.
            int responseCode = 0;
            if (responseData.has("response_code")) {
                responseCode = responseData.get("response_code").getAsInt();
            }
            if (responseData.has("response_message")) {
                responseMessage = responseData.get("response_message").getAsString();
            }
            if (responseCode == 1 && responseData.has("response_data")) {
                try {
                    // If response_data is not an array, getAsJsonArray throws, the catch logs it
                    // and an empty list is returned, so the callback sees success with no methods.
                    JsonArray jArrResponseData = responseData.getAsJsonArray("response_data");
                    String jsonArrayStr = jArrResponseData.toString();
                    methods = GetPaymentMethodsAPIController.parsePaymentMethodsJson(jsonArrayStr);
                } catch (Exception e) {
                    Print.printMessage(e);
                }
                return methods;
            }
            return null;
        }


        @Override
        protected void onPostExecute(List<UBPaymentMethod> methods) {
            if (methods != null) {
                callback.postSuccess(methods);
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

        public GetPaymentMethodsAPIController getAPIController() {
            return apiController;
        }

        public void setAPIController(GetPaymentMethodsAPIController apiController) {
            this.apiController = apiController;
        }
    }

    public GetPaymentMethodsAPIController postData() {
        createRequestForAPICall();
        queryList();
        return this;
    }

    /**
     * The session key comes from the web login session when one exists and the user is logged in,
     * otherwise from the stored session id under the same login check; with neither, session_key
     * is left out. A JSON error is logged and whatever fields were added are still sent.
     */
    public HashMap<String, RequestBody> createRequestForAPICall() {
        JSONObject jObjAPIParamData = new JSONObject();
        try {
            jObjAPIParamData.put("city_id", Utils.city_UDID);
            jObjAPIParamData.put("device_id", Constants.android_DeviceId);
            jObjAPIParamData.put("api_version", "5.6");
            if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
                jObjAPIParamData.put("session_key", AppPreference.getInstance(context).getWebLoginSession());
            } else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
                jObjAPIParamData.put("session_key", AppPreference.getInstance(context).getSessionId());
            }

        } catch (Exception e) {
            Print.printMessage(e);
        }

        HashMap<String, RequestBody> postParam = createRequest();
        // All parameters travel as one POST_JSON part added to the map returned by createRequest.
        postParam.put("POST_JSON", RequestBody.create(MediaType.parse("multipart/form-data"), jObjAPIParamData.toString()));
        return postParam;
    }
}
