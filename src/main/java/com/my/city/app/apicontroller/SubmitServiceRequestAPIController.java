/*
 * Submits a utility billing service request and decides on a background thread whether the server
 * accepted it. postData first builds the parameter map, adding a POST_JSON part, and then calls
 * queryList, which cancels any earlier call before posting. postSuccess passes the raw reply to
 * ParseAsyncTask. That task hands a Boolean to the callback on success and otherwise calls
 * postFail with the server's message. Each newInstance call creates its own controller, so no
 * request state is shared between submissions.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utilitybilling.model.UBServiceLevelRequestData;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class SubmitServiceRequestAPIController extends APIController<JsonObject> {

    /**
     * Instantiates a new APIController for submitting a service request to the server
     *
     * @param context The current context.
     */
    public SubmitServiceRequestAPIController(Context context) {

        super(context);
    }

    public static SubmitServiceRequestAPIController newInstance(final Context context) {

        SubmitServiceRequestAPIController apiController = new SubmitServiceRequestAPIController(context);

        apiController.resetRequestObject();

        return apiController;

    }


    @Override
    public void queryList() {

        cancelWebService();

        service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getSubmitServiceRequestAPI(),
                createRequest());


    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void postSuccess(JsonObject response) {

        try {

            // The reply is parsed off the main thread. The task needs both the controller and the
            // callback set before execute, because onPostExecute uses both.
            ParseAsyncTask asyncTask = new ParseAsyncTask();

            asyncTask.setAPIController(this);

            asyncTask.setCallback(callback);

            asyncTask.execute(response);

        } catch (Exception e) {

            Print.printMessage(e);
        }

    }

    public SubmitServiceRequestAPIController postData(UBServiceLevelRequestData data) {

        // Builds the parameters first, so that queryList's createRequest call sees the POST_JSON
        // entry added here.
        createRequestForAPICall(data);

        queryList();

        return this;
    }

    /**
     * Builds the request parameters for the service request submission
     * @param data the data
     * @return {@link HashMap<String, RequestBody>}
     */
    public HashMap<String, RequestBody> createRequestForAPICall(UBServiceLevelRequestData data) {

        JSONObject jsonObject = new JSONObject();

        // If any put throws, the exception is only printed and the partly filled JSON is still
        // sent.
        try {

            jsonObject.put("city_id", Utils.city_UDID);

            jsonObject.put("device_id", Constants.android_DeviceId);

            jsonObject.put("api_version", "5.6");


            jsonObject.put("account_number", data.getAccountNumber());

            jsonObject.put("selected_service", data.getServiceRequestCode());

            jsonObject.put("special_instructions", data.getSpecialInstruction());

            // request_date is sent only when it is non-blank, so null, empty or whitespace-only
            // dates are left out.
            if (data.getRequestDate() != null && data.getRequestDate().trim().length() > 0) {

                jsonObject.put("request_date", data.getRequestDate());

            }


            // A web login session key is preferred when the user is logged in. Otherwise the
            // stored session id is used if present, and with neither, no session_key is sent.
            if (AppPreference.getInstance(context).isHasWebLoginSession()
                    && AppPreference.getInstance(context).isUserLogin()) {

                jsonObject.put("session_key", AppPreference.getInstance(context).getWebLoginSession());

            } else {

                if (AppPreference.getInstance(context).hasSessionData()
                        && AppPreference.getInstance(context).isUserLogin()) {

                    jsonObject.put("session_key", AppPreference.getInstance(context).getSessionId());

                }

            }

        } catch (Exception e) {

            Print.printMessage(e);

        }


        // Adds the JSON to the same map that createRequest returns, so it travels as a multipart
        // field named POST_JSON.
        HashMap<String, RequestBody> requestParams = createRequest();

        requestParams.put("POST_JSON", RequestBody.create(MediaType.parse("multipart/form-data"),
                jsonObject.toString()));

        return requestParams;
    }


    /**
     * Works out success from the reply's code and message. Only the callback, the controller and
     * the last message are kept.
     */
    public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, Boolean> {

        private WebControllerCallback callback;

        private SubmitServiceRequestAPIController apiController;

        private String responseMessage;

        @Override
        protected Boolean doInBackground(JsonObject... params) {

            responseMessage = "";

            JsonObject response = params[0];

            // A missing response_code stays 0, which counts as failure.
            int responseCode = 0;

            if (response.has("response_code")) {

                responseCode = response.get("response_code").getAsInt();

            }

            if (response.has("response_message")) {

                responseMessage = response.get("response_message").getAsString();
            }

            // The request succeeds only when the code is 1 and the message equals "success" in any
            // letter case. For example, {"response_code":1,"response_message":"Success"} gives
            // true, while code 1 with the message "Pending" gives false, and "Pending" becomes the
            // failure text.
            if (responseCode == 1 && responseMessage.equalsIgnoreCase("success")) {

                return true;

            }


            return false;

        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(Boolean object) {

            // Runs on the main thread. On success the callback receives the Boolean true itself,
            // not the reply.
            if (object) {

                callback.postSuccess(object);

            } else {

                callback.postFail(getAPIController(), responseMessage);
            }


        }

        /**
         * Get the current callback
         *
         * @return {@link WebControllerCallback}
         */
        public WebControllerCallback getCallback() {
            return callback;
        }

        /**
         * Set the current callback
         *
         * @param callback the callback
         */
        public void setCallback(WebControllerCallback callback) {

            this.callback = callback;
        }

        public SubmitServiceRequestAPIController getAPIController() {
            return apiController;
        }

        public void setAPIController(SubmitServiceRequestAPIController apiController) {
            this.apiController = apiController;
        }
    }

}
