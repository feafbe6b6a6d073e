/*
 * Requests the auto-pay settings of one utility-billing account. postData builds a POST_JSON part
 * with the city id, device id, API version, account identifier and, for a logged-in user, a
 * session key. queryList sends it, and ParseAsyncTask turns response_data into a UBAutoPay off the
 * main thread and reports success or failure to the callback.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utilitybilling.model.UBAutoPay;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class GetAutoPayInfoAPIController extends APIController<JsonObject>
{
    public GetAutoPayInfoAPIController(Context context) {
        super(context);
    }
    /**
     * Resets the request object before returning, so each call starts from the base class's reset
     * request.
     */
    public static GetAutoPayInfoAPIController newInstance(Context context){
        GetAutoPayInfoAPIController apiController  = new GetAutoPayInfoAPIController(context);
        apiController.resetRequestObject();
        return apiController;
    }

    @Override
    public void queryList() {
        cancelWebService();
        service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getApiGetAutoPayInfoAPI(),createRequest());
    }

    /**
     * Only the controller and the callback are passed on, since this task never needs a context.
     */
    @Override
    protected void postSuccess(JsonObject response) {
        try{
            GetAutoPayInfoAPIController.ParseAsyncTask parseAsyncTask = new GetAutoPayInfoAPIController.ParseAsyncTask();
            parseAsyncTask.setAPIController(this);
            parseAsyncTask.setCallback(callback);
            parseAsyncTask.execute(response);
        }catch (Exception e){
            Print.printMessage(e);
        }
    }

    /**
     * Builds the body for the given account before sending, because queryList sends only what is
     * already prepared.
     */
    public GetAutoPayInfoAPIController postData(String accountIdentifier){
        createRequestForAPICall(accountIdentifier);
        queryList();
        return this;
    }

    /**
     * The web login session takes precedence over the stored session id, and neither is sent
     * unless the user is logged in. The JSON is added to the map from createRequest as a
     * multipart/form-data part named POST_JSON.
     */
    public HashMap<String, RequestBody> createRequestForAPICall(String accountIdentifier){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("city_id",Utils.city_UDID);
            jsonObject.put("device_id", Constants.android_DeviceId);
            jsonObject.put("api_version", "5.6");
            jsonObject.put("accountIdentifier",accountIdentifier);

            if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()){
                jsonObject.put("session_key",AppPreference.getInstance(context).getWebLoginSession());
            }else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()){
                jsonObject.put("session_key",AppPreference.getInstance(context).getSessionId());
            }
        }catch (Exception e){
            Print.printMessage(e);
        }

        HashMap<String,RequestBody> requestBodyHashMap = createRequest();
        requestBodyHashMap.put("POST_JSON",RequestBody.create(MediaType.parse(("multipart/form-data")), jsonObject.toString()));
        return requestBodyHashMap;
    }

    /**
     * Returns a UBAutoPay on success, or null so that onPostExecute reports responseMessage
     * through postFail.
     */
    public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, UBAutoPay>{

        private String responseMessage = "";

        private GetAutoPayInfoAPIController apiController;

        private WebControllerCallback callback;

        /**
         * Null only when response_code is not 1 (a missing code counts as 0) or response_data is
         * absent. For example, {"response_code":1,"response_data":{}} skips parsing and passes an
         * empty UBAutoPay to postSuccess. A parse error also yields the empty object, not a
         * failure.
         */
        @Override
        protected UBAutoPay doInBackground(JsonObject... jsonObjects) {
            responseMessage = "";
            UBAutoPay ubAutoPay = new UBAutoPay();
            JsonObject jsonObject = jsonObjects[0];
            int response_code = 0;
            if (jsonObject.has("response_code")){
                response_code = jsonObject.get("response_code").getAsInt();
            }

            if (jsonObject.has("response_message")){
                responseMessage = jsonObject.get("response_message").getAsString();
            }
            if (response_code == 1){
                if (jsonObject.has("response_data")){
                    try{
                        JsonObject autpayInfooJson = jsonObject.getAsJsonObject("response_data");
                        if (autpayInfooJson != null && !autpayInfooJson.entrySet().isEmpty()){
                            ubAutoPay = parseAutoPayInfo(autpayInfooJson.toString());
                        }
                    }catch (Exception e){
                        Print.printMessage(e);
                    }

                    return ubAutoPay;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(UBAutoPay result) {

            if (result != null) {
                callback.postSuccess(result);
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

        public void setAPIController(GetAutoPayInfoAPIController apiController) {
            this.apiController = apiController;
        }

        public GetAutoPayInfoAPIController getAPIController() {
            return apiController;
        }
    }

    /**
     * Maps userName to the user email and copies accountIdentifier, sourceId and paymentDay.
     * optInt gives 0 when paymentDay is missing or not numeric. A null, empty or malformed string
     * returns a UBAutoPay with nothing set.
     */
    public static UBAutoPay parseAutoPayInfo(String jsonString){
        UBAutoPay pay = new UBAutoPay();
        if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                pay.setUserEmail(jsonObject.optString("userName"));
                pay.setAccountIdentifier(jsonObject.optString("accountIdentifier"));
                pay.setSourceId(jsonObject.optString("sourceId"));
                pay.setPaymentDay(jsonObject.optInt("paymentDay"));
            }catch (Exception e){
                Print.printMessage(e.getMessage());
            }
        }
        return pay;
    }
}
