/*
 * Fetches the signed-in user's account list and turns the reply into utility-billing accounts and
 * waste accounts. postData builds a POST_JSON part with the city id, device id, API version,
 * optional waste-only flag and a session key, then queryList sends it through the main API caller.
 * On success the Gson reply goes to ParseAsyncTask, which parses it off the main thread, saves the
 * raw account arrays to AppPreference and calls the callback with a map keyed "UB" and "WA". The
 * static parse methods take JSON array strings, so they can also turn any stored copy of those
 * arrays back into Account objects.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.WasteNotificationInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;
import com.my.city.app.wastercalendar.beans.WasteAddressZone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAccountUserAPIController extends APIController<com.google.gson.JsonObject> {

    /**
     * Static and shared by every instance: when it is set to true, the next body built by
     * createRequestForAPICall carries waste_accounts_only, and that method then resets it to
     * false, so the flag covers one request only.
     */
    public static Boolean waste_account_only = false;

    public GetAccountUserAPIController(Context context){
        super(context);
    }
    /**
     * Resets the request object before handing the controller out, so every instance starts from
     * the base class's reset request.
     */
    public static GetAccountUserAPIController newInstance(Context context){
        GetAccountUserAPIController apiController = new GetAccountUserAPIController(context);
        apiController.resetRequestObject();
        return apiController;
    }
    /**
     * Turns a waste-account JSON array string into Account objects of type "WA", with
     * waste_address_id used as both the account number and the identifier and missing text fields
     * becoming "". A null or empty string gives an empty list. Any exception, such as malformed
     * JSON or a zone without a required key, ends the whole loop, drops the account being built
     * and returns only the accounts finished before it.
     */
    public static List<Account> parseWasteAccountsJson(String jsonString){
        List<Account> accountList = new ArrayList<>();
        if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
            try {
                JSONArray accountsArray =new JSONArray(jsonString);
                for (int i=0;i<accountsArray.length();i++){
                    JSONObject jsonObject = accountsArray.getJSONObject(i);
                    if (jsonObject != null){
                        Account wasteAccount = new Account();
                        wasteAccount.setAccountType("WA");
                        wasteAccount.setAccountNumber(jsonObject.optString("waste_address_id",""));
                        wasteAccount.setAccountIdentifier(jsonObject.optString("waste_address_id",""));
                        wasteAccount.setServiceAddress(jsonObject.optString("street_address",""));
                        wasteAccount.setServiceAddressCity(jsonObject.optString("city",""));
                        wasteAccount.setServiceAddressState(jsonObject.optString("state",""));
                        wasteAccount.setServiceAddressZip(jsonObject.optString("zip",""));
                        // optString gives "" for a missing key, and parsing "" throws
                        // NumberFormatException. For example, latitude "41.5" with no longitude
                        // first sets 41.5, then the catch sets both to 0.0, so the pair is either
                        // fully parsed or both zero.
                        try {
                            wasteAccount.setLatitude(Double.parseDouble(jsonObject.optString("latitude","")));
                            wasteAccount.setLongitude(Double.parseDouble(jsonObject.optString("longitude","")));
                        }catch (NumberFormatException nfe){
                            wasteAccount.setLatitude(0.0);
                            wasteAccount.setLongitude(0.0);
                        }

                        // Every zone field except the category, is_recurring and preference is
                        // read with getString, so a zone missing any of them throws and stops the
                        // parse of all later accounts.
                        if (jsonObject.has("zones")){
                            JSONArray zonesJsonArray = jsonObject.getJSONArray("zones");
                            ArrayList<WasteAddressZone> zones = new ArrayList<>();
                            for (int j=0;j<zonesJsonArray.length();j++){
                                JSONObject zonejsonObject = zonesJsonArray.getJSONObject(j);
                                WasteAddressZone zone = new WasteAddressZone();
                                zone.setWaste_calendar_id(zonejsonObject.getString("waste_calendar_id"));
                                zone.setWaste_calendar_name(zonejsonObject.getString("waste_calendar_name"));
                                // When a zone has no category name, its calendar name is used as
                                // the category.
                                if (zonejsonObject.has("waste_calendar_category_name")){
                                    zone.setWaste_calendar_category_name(zonejsonObject.getString("waste_calendar_category_name"));
                                }else{
                                    zone.setWaste_calendar_category_name(zonejsonObject.getString("waste_calendar_name"));
                                }
                                zone.setWaste_calendar_description(zonejsonObject.getString("waste_calendar_description"));
                                zone.setFrequency_options(zonejsonObject.getString("frequency_options"));
                                zone.setStart_date(zonejsonObject.getString("start_date"));
                                zone.setNext_recurring_timestamp(zonejsonObject.getString("next_recurring_timestamp"));
                                if (zonejsonObject.has("is_recurring")){
                                    zone.setIs_recurring(zonejsonObject.getString("is_recurring"));
                                }
                                // optJSONObject returns null when the value is not an object, so a
                                // preference given as a string or null leaves the zone without
                                // notification info instead of failing.
                                if (zonejsonObject.has("preference")){
                                    JSONObject prefjson = zonejsonObject.optJSONObject("preference");
                                    if (prefjson != null){
                                        WasteNotificationInfo notificationInfo = new WasteNotificationInfo();
                                        notificationInfo.setWasteNotificationId(prefjson.optString("waste_notification_id",""));
                                        notificationInfo.setWasteReminderType(prefjson.optString("waste_reminder_type",""));
                                        notificationInfo.setDayType(prefjson.optString("day_type",""));
                                        notificationInfo.setEmail(prefjson.optString("email",""));
                                        notificationInfo.setPhone(prefjson.optString("phone",""));
                                        notificationInfo.setTime(prefjson.optString("time",""));
                                        zone.setPreference(notificationInfo);
                                    }
                                }
                                zones.add(zone);
                            }

                            wasteAccount.setZones(zones);
                        }
                        // Account-level notification settings are read from the key "preferances",
                        // which is separate from the per-zone "preference" key above, and are
                        // filled in the same way.
                        if (jsonObject.has("preferances")){
                            JSONObject prefjson = jsonObject.optJSONObject("preferances");
                            if (prefjson != null){
                                WasteNotificationInfo notificationInfo = new WasteNotificationInfo();
                                notificationInfo.setWasteNotificationId(prefjson.optString("waste_notification_id",""));
                                notificationInfo.setWasteReminderType(prefjson.optString("waste_reminder_type",""));
                                notificationInfo.setDayType(prefjson.optString("day_type",""));
                                notificationInfo.setEmail(prefjson.optString("email",""));
                                notificationInfo.setPhone(prefjson.optString("phone",""));
                                notificationInfo.setTime(prefjson.optString("time",""));
                                wasteAccount.setWasteNotificationInfo(notificationInfo);
                            }
                        }

                        accountList.add(wasteAccount);
                    }
                }
            }catch (Exception ex){
                Print.printMessage(ex.getMessage());
            }
        }
        return accountList;
    }
    /**
     * Parses a utility-billing account array string through parseUBAccountJson, one object per
     * element. A null or empty string gives an empty list, and an exception part way, such as an
     * element that is not an object, returns the accounts parsed before it.
     */
    public static List<Account> parseUserAccountsJson(String jsonString){
        List<Account> accountList = new ArrayList<>();
        if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
            try {
                JSONArray accountsArray =new JSONArray(jsonString);

                for (int i=0;i<accountsArray.length();i++){
                    JSONObject jsonObject = accountsArray.getJSONObject(i);
                    if (jsonObject != null){
                        Account acoount = parseUBAccountJson(jsonObject);
                        accountList.add(acoount);
                    }
                }
            }catch (Exception ex){
                Print.printMessage(ex.getMessage());
            }
        }
        return accountList;
    }

    /**
     * Maps the PascalCase keys of one utility-billing account onto an Account of type "UB".
     * optString without a default gives "" for a missing key, and IsOnAmp defaults to false, so
     * this never fails on absent fields.
     */
    public static Account parseUBAccountJson(JSONObject jsonObject){
        Account account = new Account();
        account.setAccountType("UB");
        account.setAccountIdentifier(jsonObject.optString("Id"));
        account.setAccountNumber(jsonObject.optString("AccountNumber"));
        account.setStatus(jsonObject.optString("Status"));
        account.setFirstName(jsonObject.optString("FirstName"));
        account.setLastName(jsonObject.optString("LastName"));
        account.setServiceAddress(jsonObject.optString("ServiceAddressLocation"));
        account.setServiceAddressCity(jsonObject.optString("ServiceAddressCity"));
        account.setServiceAddressState(jsonObject.optString("ServiceAddressState"));
        account.setServiceAddressZip(jsonObject.optString("ServiceAddressZip"));
        account.setMailingAddressLine1(jsonObject.optString("ContactAddressLine1"));
        account.setMailingAddressLine2(jsonObject.optString("ContactAddressLine2"));
        account.setMailingAddressCity(jsonObject.optString("ContactAddressCity"));
        account.setMailingAddressState(jsonObject.optString("ContactAddressState"));
        account.setMailingAddressZip(jsonObject.optString("ContactAddressZip"));
        account.setUserEmail(jsonObject.optString("EmailAddress"));
        account.setPhoneNumber(jsonObject.optString("PhoneNumber"));
        account.setOnAmp(jsonObject.optBoolean("IsOnAmp",false));
        return account;
    }

    /**
     * Cancels any call still in flight before starting a new one, and keeps the new call in
     * service so the next queryList can cancel it.
     */
    @Override
    public void queryList(){
        cancelWebService();
        service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getAccountUserAPI(),createRequest());
    }

    /**
     * Parsing and the preference writes run in ParseAsyncTask, off the main thread. The callback,
     * this controller and the context are handed over before execute because the task reads them
     * later. If setup or execute throws, the error is only logged and no callback fires.
     */
    @Override
    protected void postSuccess(JsonObject response) {
        try{
            ParseAsyncTask parseAsyncTask = new GetAccountUserAPIController.ParseAsyncTask();
            parseAsyncTask.setCallback(callback);
            parseAsyncTask.setAPIController(this);
            parseAsyncTask.setContext(context);
            parseAsyncTask.execute(response);
        }catch (Exception e){
            Print.printMessage(e);
        }
    }

    /**
     * Builds the request body before sending, because queryList only sends what has already been
     * prepared.
     */
    public GetAccountUserAPIController postData(){
        createRequestForAPICall();
        queryList();
        return this;
    }
    /**
     * Adds the POST_JSON part to the map from createRequest, sent as multipart/form-data. A
     * session key is added only while the user is logged in: the web login session is used if one
     * exists, otherwise the stored session id, otherwise no key at all. If building the JSON
     * throws part way, the fields already put are still sent.
     */
    public HashMap<String, RequestBody> createRequestForAPICall(){

        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("city_id",Utils.city_UDID);
            jsonObject.put("device_id", Constants.android_DeviceId);
            jsonObject.put("api_version", "5.6");
            if (waste_account_only){
                jsonObject.put("waste_accounts_only",true);
            }

            if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()){
                jsonObject.put("session_key",AppPreference.getInstance(context).getWebLoginSession());
            }else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()){
                jsonObject.put("session_key",AppPreference.getInstance(context).getSessionId());
            }
            waste_account_only = false;
        }catch (Exception e){
            Print.printMessage(e);
        }

        HashMap<String,RequestBody> requestBodyHashMap = createRequest();
        requestBodyHashMap.put("POST_JSON",RequestBody.create(MediaType.parse(("multipart/form-data")), jsonObject.toString()));
        return requestBodyHashMap;
    }

    /**
     * Delivers a map holding both account lists on success, or null to signal failure to
     * onPostExecute.
     */
    public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, HashMap<String, List<Account>>> {

        private Context context;

        private WebControllerCallback callback;

        private GetAccountUserAPIController APIController;

        /**
         * Written in doInBackground and read in onPostExecute to supply the failure message. It
         * stays "" when the reply has no response_message.
         */
        private String response_message = "";
        /**
         * Success needs response_code == 1 and a response_data member; a missing code counts as 0.
         * For example, {"response_code":0,"response_message":"x"} returns null, so onPostExecute
         * reports "x" through postFail. On success both "UB" and "WA" are always present, possibly
         * empty.
         */
        @Override
        protected HashMap<String, List<Account>> doInBackground(JsonObject... jsonObjects) {
            HashMap<String, List<Account>> accountListHashMap = new HashMap<>();
            response_message = "";
            List<Account> ubAccounts = new ArrayList<>();
            List<Account> wasteAccounts = new ArrayList<>();
            JsonObject jsonObject = jsonObjects[0];
            int response_code = 0;
            if (jsonObject.has("response_code")){
                response_code = jsonObject.get("response_code").getAsInt();
            }
            if (jsonObject.has("response_message")){
                response_message = jsonObject.get("response_message").getAsString();
            }
            if (response_code == 1){
                if (jsonObject.has("response_data")){
                    // A parse error here is logged but still counts as success: for example, if
                    // waste_accounts is not an array, the UB list already parsed is kept and "WA"
                    // stays empty.
                    try{
                        JsonObject data_Json = jsonObject.getAsJsonObject("response_data");
                        if (data_Json.has("ub_accounts")){
                            JsonArray  ubResponseArray = data_Json.getAsJsonArray("ub_accounts");
                            ubAccounts = parseUserAccountsJson(ubResponseArray.toString());
                            // The raw array is saved even when parseUserAccountsJson stopped
                            // early, so the stored copy can hold more accounts than the returned
                            // list.
                            AppPreference.getInstance(context).saveUBAccounts(ubResponseArray.toString());
                        }

                        if (data_Json.has("waste_accounts")){
                            JsonArray waste_residentional_accounts = data_Json.getAsJsonArray("waste_accounts");
                            wasteAccounts = parseWasteAccountsJson(waste_residentional_accounts.toString());
                            AppPreference.getInstance(context).saveWasteAccounts(waste_residentional_accounts.toString());
                        }
                    }catch (Exception e){
                        Print.printMessage(e);
                    }

                    accountListHashMap.put("UB",ubAccounts);
                    accountListHashMap.put("WA",wasteAccounts);
                    return accountListHashMap;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(HashMap<String, List<Account>> accountListHashMap) {

            if (accountListHashMap != null) {
                callback.postSuccess(accountListHashMap);
            } else {
                callback.postFail(getAPIController(),response_message);
            }
        }
        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public WebControllerCallback getCallback() {
            return callback;
        }

        public void setCallback(WebControllerCallback callback) {
            this.callback = callback;
        }

        public GetAccountUserAPIController getAPIController() {
            return APIController;
        }

        public void setAPIController(GetAccountUserAPIController APIController) {
            this.APIController = APIController;
        }
    }
}
