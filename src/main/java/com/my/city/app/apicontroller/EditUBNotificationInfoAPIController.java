/*
 * Sends a user's edited utility-billing notification settings to the server and reports whether
 * the server accepted them. postData builds a JSON body from the account identifiers and a
 * UBNotificationInfo. queryList then cancels any running call and starts a new one through
 * WebServiceController. The JsonObject reply reaches postSuccess, which hands it to
 * ParseAsyncTask. That task checks the response code and message off the main thread, then calls
 * the controller's callback with success or with the server's message.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utilitybilling.model.UBNotificationInfo;
import com.my.city.app.utilitybilling.model.UBTSMNotificationInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class EditUBNotificationInfoAPIController extends APIController<JsonObject> {
    public EditUBNotificationInfoAPIController(Context context) {
        super(context);
    }

    /**
     * Builds a new controller on each call rather than reusing a static one, and clears leftover
     * request state through resetRequestObject.
     */
    public static EditUBNotificationInfoAPIController newInstance(Context context) {
        EditUBNotificationInfoAPIController rai_weatherAPIController = new EditUBNotificationInfoAPIController(context);
        rai_weatherAPIController.resetRequestObject();
        return rai_weatherAPIController;
    }

    @Override
    public void queryList() {
        // Cancels any earlier call held in service before replacing it.
        cancelWebService();

        // The returned call is stored in service so the next queryList can cancel it.
        service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getEditUBNotificationInfoAPI(), createRequest());
    }

    @Override
    protected void postSuccess(final JsonObject parent) {
        // Parsing runs on a background AsyncTask; if starting it throws, the exception is only
        // logged and the callback receives no reply.
        try {
            ParseAsyncTask parseAsyncTask = new ParseAsyncTask();
            parseAsyncTask.setAPIController(EditUBNotificationInfoAPIController.this);
            parseAsyncTask.setCallback(callback);
            parseAsyncTask.execute(parent);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Builds the request, then starts it at once, and returns this so calls can be chained.
     */
    public EditUBNotificationInfoAPIController postData(String account_number, String accountId, UBNotificationInfo notificationInfo) {
        createRequestForAPICall(account_number, accountId, notificationInfo);
        queryList();
        return this;
    }



    /**
     * Boolean settings are sent as the strings "true" or "false", not as JSON booleans. If any put
     * throws, the exception is logged and the fields added so far are still wrapped into POST_JSON
     * and returned.
     */
    public HashMap<String, RequestBody> createRequestForAPICall(String account_number, String accountId, UBNotificationInfo notificationInfo) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("city_id", Utils.city_UDID);
            jsonRequest.put("device_id", Constants.android_DeviceId);
            jsonRequest.put("api_version", "5.6");
            jsonRequest.put("account_number", account_number);
            jsonRequest.put("AccountId", accountId);

            // A null getInsiteNotificationInfo() throws here and is caught below, so the JSON then
            // holds no TSM or session fields.
            jsonRequest.put("email_reminders", Boolean.toString(notificationInfo.getInsiteNotificationInfo().isEnableEmail()));

            UBTSMNotificationInfo tsmNotificationInfo = notificationInfo.getTsmNotificationInfo();

            // TSM data is optional: without it, none of the phone, email, alert or threshold keys
            // are included.
            if (tsmNotificationInfo != null) {
                jsonRequest.put("tsm_phone_number", tsmNotificationInfo.getPhoneNumber());
                jsonRequest.put("tsm_email", tsmNotificationInfo.getEmailAddress());

                jsonRequest.put("tsm_enable_email", Boolean.toString(tsmNotificationInfo.isEnableEmail()));
                jsonRequest.put("tsm_enable_text", Boolean.toString(tsmNotificationInfo.isEnableTextMessage()));
                jsonRequest.put("tsm_enable_voice", Boolean.toString(tsmNotificationInfo.isEnablePhoneCall()));

                jsonRequest.put("enable_leak_alert", Boolean.toString(tsmNotificationInfo.isEnableLeakAlert()));
                jsonRequest.put("enable_consumption_threshold_alert", Boolean.toString(tsmNotificationInfo.isEnableConsumptionThresholdAlert()));
                jsonRequest.put("enable_billing_threshold_alert", Boolean.toString(tsmNotificationInfo.isEnableBillingThresholdAlert()));

                jsonRequest.put("billing_threshold", tsmNotificationInfo.getBillingThreshold());
                jsonRequest.put("water_consumption_threshold", tsmNotificationInfo.getWaterConsumptionThreshold());
                jsonRequest.put("electric_consumption_threshold", tsmNotificationInfo.getElectricConsumptionThreshold());
                jsonRequest.put("gas_consumption_threshold", tsmNotificationInfo.getGasConsumptionThreshold());
            }

            // add AppPreference values
            if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
                // A web login session takes priority over the plain session id; both require
                // isUserLogin, otherwise no session_key is sent.
                jsonRequest.put("session_key", AppPreference.getInstance(context).getWebLoginSession());
            } else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
                jsonRequest.put("session_key", AppPreference.getInstance(context).getSessionId());
            }

        } catch (Exception e) {
            Print.printMessage(e);
        }

        HashMap<String, RequestBody> params = createRequest();
        // The whole JSON text travels as one form part under the key POST_JSON.
        params.put("POST_JSON", RequestBody.create(MediaType.parse("multipart/form-data"), jsonRequest.toString()));
        return params;
    }

    /**
     * Static nested, so it holds no implicit reference to the controller; the controller and
     * callback are set through setters before execute.
     */
    public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, Boolean> {
        private WebControllerCallback callback;
        private EditUBNotificationInfoAPIController apiController;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
         * the main thread.
         */
        private String responseMessage;

        @Override
        protected Boolean doInBackground(JsonObject... getReportApiResponse) {
            responseMessage = "";
            JsonObject parent = getReportApiResponse[0];

            // A missing response_code counts as 0, which fails the check below.
            int response_code = parent.has("response_code") ? parent.get("response_code").getAsInt() : 0;

            if (parent.has("response_message")) {
                responseMessage = parent.get("response_message").getAsString();
            }

            // Success needs both code 1 and the message "success" in any letter case; e.g. code 1
            // with message "Updated" returns false, and "Updated" goes to postFail.
            if (response_code == 1 && responseMessage.equalsIgnoreCase("success"))
                return true;

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // Passes Boolean true as the success payload, so the callback gets no parsed data.
                callback.postSuccess(result);
            } else {
                // responseMessage is empty when the reply had no response_message.
                callback.postFail(getAPIController(), responseMessage);
            }
        }

        public WebControllerCallback getCallback() {
            return callback;
        }

        public void setCallback(WebControllerCallback callback) {
            this.callback = callback;
        }

        public EditUBNotificationInfoAPIController getAPIController() {
            return apiController;
        }

        public void setAPIController(EditUBNotificationInfoAPIController apiController) {
            this.apiController = apiController;
        }
    }


}
