/*
 * Sends a request to register or edit a utility billing autopay schedule and turns the server's
 * JSON reply into a UBAutoPay for the caller. postData builds a POST_JSON payload with city,
 * device, payment day, payment source, account and session fields. queryList then picks the
 * register or edit URL from the current mode and starts the call. A successful reply goes to
 * ParseAsyncTask, which reads the response code in the background and then reports either the
 * parsed autopay or a failure message to the callback. Call setMode before postData to switch to
 * editing.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.Account;
import com.my.city.app.utilitybilling.model.UBAutoPay;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class AddUpdateAutoPayAPIController extends APIController<JsonObject> {

    /**
     * Defaults to adding; only MODE_UPDATE selects the edit endpoint.
     */
    private String mode = MODE_ADD;
    public static final String MODE_ADD = "mode_add_autopay";
    public static final String MODE_UPDATE = "mode_update_autopay";


    public AddUpdateAutoPayAPIController(Context context) {
        super(context);
    }


    public static AddUpdateAutoPayAPIController newInstance(Context context) {
        AddUpdateAutoPayAPIController apiController = new AddUpdateAutoPayAPIController(context);
        apiController.resetRequestObject();
        return apiController;
    }


    @Override
    public void queryList() {
        cancelWebService();
        String url = APIConstant.getRegisterAutoPayAPI();
        // The mode comparison ignores case, and a mode matching neither constant keeps the
        // register URL set above.
        if (mode.equalsIgnoreCase(MODE_ADD)) {
            url = APIConstant.getRegisterAutoPayAPI();
        } else if (mode.equalsIgnoreCase(MODE_UPDATE)) {
            url = APIConstant.getEditAutoPayAPI();
        }
        service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(url,
                createRequest());
    }

    @Override
    protected void postSuccess(JsonObject result) {
        try {
            ParseAsyncTask parseAsyncTask = new ParseAsyncTask();
            parseAsyncTask.setAPIController(this);
            parseAsyncTask.setCallback(callback);
            parseAsyncTask.execute(result);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }


    /**
     * Returns this so callers can chain further setup after starting the call.
     */
    public AddUpdateAutoPayAPIController postData(int paymentDay, String sourceId, Account account) {

        createRequestForAPICall(paymentDay, sourceId, account);
        queryList();
        return this;
    }

    public HashMap<String, RequestBody> createRequestForAPICall(int paymentDay, String sourceId, Account account) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("city_id", Utils.city_UDID);
            jsonObject.put("device_id", Constants.android_DeviceId);
            jsonObject.put("api_version", "5.6");
            jsonObject.put("day", paymentDay);
            jsonObject.put("sourceId", sourceId);
            if (account != null) {
                // Without an account, the accountIdentifier key is left out of the payload.
                jsonObject.put("accountIdentifier", account.getAccountNumber());
            }

            // The web login session takes priority over the app session; if the user is not logged
            // in, no session_key is sent.
            if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
                jsonObject.put("session_key", AppPreference.getInstance(context).getWebLoginSession());
            } else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
                jsonObject.put("session_key", AppPreference.getInstance(context).getSessionId());
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }

        // Built even when a put above failed, so the JSON may be partial; the whole object is sent
        // as one POST_JSON form part.
        HashMap<String, RequestBody> requestBodyHashMap = createRequest();
        requestBodyHashMap.put("POST_JSON", RequestBody.create(MediaType.parse("multipart/form-data"), jsonObject.toString()));
        return requestBodyHashMap;
    }


    /**
     * Set api controller mode
     *
     * @param mode either add or update
     */
    public void setMode(String mode) {
        this.mode = mode;
    }


    public String getMode() {
        return mode;
    }


    /**
     * Parses the reply in the background and delivers the result on the UI thread.
     * setAPIController and setCallback must be called before execute, as postSuccess does.
     */
    public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, UBAutoPay> {

        private WebControllerCallback callback;
        private String responseMessage;
        private AddUpdateAutoPayAPIController apiController;

        @Override
        protected UBAutoPay doInBackground(JsonObject... params) {
            // Kept in a field so onPostExecute can pass the server's message to postFail.
            responseMessage = "";
            UBAutoPay autoPayInfo = new UBAutoPay();
            // A missing response_code stays 0, which counts as failure.
            int responseCode = 0;
            JsonObject jsonObject = params[0];
            if (jsonObject.has("response_code")) {
                responseCode = jsonObject.get("response_code").getAsInt();
            }
            if (jsonObject.has("response_message")) {
                responseMessage = jsonObject.get("response_message").getAsString();
            }

            // Only code 1 with response_data succeeds. If reading response_data throws, the empty
            // UBAutoPay created above is still returned and reported as success.
            if (responseCode == 1 && jsonObject.has("response_data")) {
                try {
                    autoPayInfo = parseAutoPayInfo(jsonObject.getAsJsonObject("response_data").toString());
                } catch (Exception e) {
                    Print.printMessage(e);
                }
            } else {
                autoPayInfo = null;
            }

            return autoPayInfo;
        }


        @Override
        protected void onPostExecute(UBAutoPay autoPayInfo) {
            if (autoPayInfo != null) {
                callback.postSuccess(autoPayInfo);
            } else {
                // A null result means failure, reported with the server's message, or an empty
                // string if none was sent.
                callback.postFail(getAPIController(), responseMessage);
            }
        }

        public WebControllerCallback getCallback() {
            return callback;
        }

        public void setCallback(WebControllerCallback callback) {
            this.callback = callback;
        }

        public void setAPIController(AddUpdateAutoPayAPIController apiController) {
            this.apiController = apiController;
        }

        public AddUpdateAutoPayAPIController getAPIController() {
            return apiController;
        }
    }


    /**
     * Null or empty input returns an empty UBAutoPay rather than null. Missing keys read as empty
     * strings, and a missing paymentDay reads as 0.
     */
    public static UBAutoPay parseAutoPayInfo(String autoPayReceivedData) {
        UBAutoPay ubAutoPay = new UBAutoPay();

        if (autoPayReceivedData != null && !TextUtils.isEmpty(autoPayReceivedData)) {
            try {
                JSONObject jsonObject1 = new JSONObject(autoPayReceivedData);
                // The server's userName value is stored as the user email.
                ubAutoPay.setUserEmail(jsonObject1.optString("userName"));
                ubAutoPay.setAccountIdentifier(jsonObject1.optString("accountIdentifier"));
                ubAutoPay.setSourceId(jsonObject1.optString("sourceId"));
                ubAutoPay.setPaymentDay(jsonObject1.optInt("paymentDay"));
            } catch (Exception e) {
                Print.printMessage(e.getMessage());
            }
        }
        return ubAutoPay;
    }


}
