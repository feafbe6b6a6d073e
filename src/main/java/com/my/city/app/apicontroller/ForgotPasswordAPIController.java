/*
 * Sends a forgot-password request for an email address and reports whether the server accepted it.
 * newInstance creates a new controller on every call instead of sharing one. postData builds the
 * JSON payload and then calls queryList, which cancels any running call and calls the
 * forgot-password URL with the map from createRequest. postSuccess passes the response to
 * ParseAsyncTask, which reads it on a background thread and then calls postSuccess or postFail on
 * the callback.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ForgotPasswordAPIController extends APIController<JsonObject> {

    public ForgotPasswordAPIController(Context context) {
        super(context);
    }

    /**
     * Each call returns a new instance with its request object reset, so separate requests share
     * no controller state.
     */
    public static ForgotPasswordAPIController newInstance(Context context) {
        ForgotPasswordAPIController controller = new ForgotPasswordAPIController(context);
        controller.resetRequestObject();
        return controller;
    }

    @Override
    public void queryList() {
        cancelWebService();
        service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getForgotPasswordAPI(), createRequest());
    }

    @Override
    protected void postSuccess(JsonObject response) {
        try {
            // The task keeps this controller and the current callback so that onPostExecute can
            // report the result to them.
            ParseAsyncTask task = new ParseAsyncTask();
            task.setAPIController(this);
            task.setCallback(callback);
            task.execute(response);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public ForgotPasswordAPIController postData(String email) {
        createRequestForAPICall(email);
        queryList();

        return this;
    }

    /**
     * The fields go into one JSON object, added as a POST_JSON part to the map from createRequest;
     * a JSON error is only logged.
     */
    public HashMap<String, RequestBody> createRequestForAPICall(String email) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("city_id", Utils.city_UDID);
            obj.put("device_id", Constants.android_DeviceId);
            obj.put("email", email);
            obj.put("api_version", "5.6");
        } catch (Exception e) {
            Print.printMessage(e);
        }
        HashMap<String, RequestBody> map = createRequest();
        RequestBody file = RequestBody.create(MediaType.parse("multipart/form-data"), obj.toString());
        map.put("POST_JSON", file);

        return map;
    }

    /**
     * Parse data in background thread then update UI
     */
    public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, Boolean> {
        private WebControllerCallback callback;
        private ForgotPasswordAPIController apiController;
        private String responseMessage;

        @Override
        protected Boolean doInBackground(JsonObject... params) {
            // Reset on each run so that a failure without response_message reports an empty
            // string.
            responseMessage = "";
            JsonObject jsonResponse = params[0];
            boolean response = false;
            // A missing response_code counts as 0, which always leads to a false result.
            int responseCode = jsonResponse.has("response_code") ? jsonResponse.get("response_code").getAsInt() : 0;
            if (jsonResponse.has("response_message"))
                responseMessage = jsonResponse.get("response_message").getAsString();
            // Success needs response_code 1 and response_data.successful set to true. For example,
            // code 1 with successful false, or with no response_data, returns false, and
            // response_message then becomes the failure text.
            if (responseCode == 1) {
                if (jsonResponse.has("response_data")) {
                    try {
                        JsonObject dataObject = jsonResponse.getAsJsonObject("response_data");
                        if (dataObject.has("successful")) {
                            response = dataObject.get("successful").getAsBoolean();
                        }
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                }
                return response;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean response) {
            // AsyncTask runs this on the UI thread after doInBackground returns; a false result
            // reports responseMessage, which may be empty.
            if (response) {
                callback.postSuccess(response);
            } else
                callback.postFail(getAPIController(), responseMessage);
        }

        public WebControllerCallback getCallback() {
            return callback;
        }

        public void setCallback(WebControllerCallback callback) {
            this.callback = callback;
        }

        public ForgotPasswordAPIController getAPIController() {
            return apiController;
        }

        public void setAPIController(ForgotPasswordAPIController apiController) {
            this.apiController = apiController;
        }
    }
}
