/*
 * Sends a street address, with its coordinates and an optional existing waste address id, to the
 * save-waste-address endpoint and turns the reply into a list of TrashInfo collection entries.
 * postData stores the inputs and calls the private queryList, which cancels a still-pending call
 * and builds the multipart request through createRequest and addGeoResultExtraInput. When the
 * reply arrives, postSuccess parses the entries and the optional "waste_address" block before it
 * notifies the callback. Because of that order, getWasteAccount already returns the parsed account
 * when the callback runs, or null if the reply had no such block.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.FrequencyOption;
import com.my.city.app.beans.TrashInfo;
import com.my.city.app.beans.WasteNotificationInfo;
import com.my.city.app.geocoder.GeoResult;
import com.my.city.app.geocoder.MapRequest;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaveWasteAddressAPIController extends APIController<JsonObject> {
    /**
     * Last address sent; the no-argument queryList reuses it, and addGeoResultExtraInput reads
     * this field rather than a parameter.
     */
    private GeoResult address;
    /**
     * Put into the request JSON only when non-null.
     */
    private String wasteAddressID;

    /**
     * Rebuilt on every reply and reset to null first, so it never carries over an account from an
     * earlier reply.
     */
    private Account wasteAccount;
    public Account getWasteAccount() {
        return wasteAccount;
    }

    public SaveWasteAddressAPIController(Context context) {
        super(context);
    }

    /**
     * Each call makes a new instance, so separate callers do not share request state.
     */
    public static SaveWasteAddressAPIController getController(Context context) {
        SaveWasteAddressAPIController controller = new SaveWasteAddressAPIController(context);
        controller.context = context;
        return controller;
    }

    @Override
    public void queryList() {
        // Repeats the last request with the stored address and waste address id.
        queryList(this.address);
    }

    public SaveWasteAddressAPIController postData(GeoResult address, String wasteAddressID) {
        this.address = address;
        this.wasteAddressID = wasteAddressID;
        // Both fields must be set before this call, because createRequest reads wasteAddressID
        // from the field.
        queryList(address);
        return this;
    }

    private void queryList(GeoResult address) {
        // Setting the field here keeps addGeoResultExtraInput, which reads this.address, in step
        // with the address passed to createRequest.
        this.address = address;
        // Only a call that has neither run nor been cancelled is cancelled; a finished one is just
        // replaced by the new handle.
        if (service != null && !service.isExecuted() && !service.isCanceled()) {
            service.cancel();
        }

        service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getSaveWasteAddressAPI(), createRequest(address));
    }

    @Override
    protected void postSuccess(JsonObject data) {
        try {
            // Cleared first so a reply without "waste_address" leaves getWasteAccount returning
            // null.
            this.wasteAccount = null;
            ArrayList<TrashInfo> trashInfoArrayList = new ArrayList<>();
            String errMessage = "";
            // Defaults to success: a null reply or one without "response_code" reaches
            // callback.postSuccess, with an empty list when there are no entries.
            int responseCode = 1;
            if (data != null) {
                JSONObject root = new JSONObject(data.toString());
                errMessage = root.optString("response_message", "");
                responseCode = root.optInt("response_code", 1);

                if (root.has("response_data")) {
                    JSONArray response_data_Array = root.optJSONArray("response_data");
                    JSONObject response_data_Object = null;
                    if (response_data_Array != null) {
                        // Elements that are not JSON objects give null from optJSONObject and are
                        // skipped, so the list can be shorter than the array.
                        for (int indx = 0; indx < response_data_Array.length(); indx++) {
                            response_data_Object = response_data_Array.optJSONObject(indx);
                            if (response_data_Object != null) {
                                TrashInfo trashInfo = new TrashInfo();
                                trashInfo.setCategory(response_data_Object.optString("category", ""));
                                trashInfo.setCategoryId(response_data_Object.optString("category_id", ""));

                                trashInfo.setStartDate(response_data_Object.optString("start_date", ""));
                                trashInfo.setWasteAddressID(response_data_Object.optString("waste_address_id", ""));
                                // A missing flag is read as "no".
                                trashInfo.setIsRecurring(response_data_Object.optString("is_recurring", "no"));

                                // Entries without this object keep whatever frequency option
                                // TrashInfo starts with.
                                JSONObject frequencyOptionsObj = response_data_Object.optJSONObject("frequency_options");
                                if (frequencyOptionsObj != null) {
                                    FrequencyOption frequencyOption = new FrequencyOption();
                                    // The key is spelled "reccuring_frequency" in the reply, so
                                    // the lookup must use that spelling.
                                    frequencyOption.setRecurringFreq(frequencyOptionsObj.optString("reccuring_frequency", ""));
                                    frequencyOption.setNumberOfWeeks(frequencyOptionsObj.optString("number_of_weeks", ""));

                                    JSONArray monthDatesArray = frequencyOptionsObj.optJSONArray("month_dates");
                                    if (monthDatesArray != null) {
                                        for (int dateIndex = 0; dateIndex < monthDatesArray.length(); dateIndex++) {
                                            // Month dates are kept as sent, while weekdays and
                                            // year dates below are upper-cased, e.g. "mon" becomes
                                            // "MON".
                                            frequencyOption.getMonthDates().add(monthDatesArray.getString(dateIndex));
                                        }
                                    }
                                    JSONArray daysOfWeekArray = frequencyOptionsObj.optJSONArray("days_of_week");
                                    if (daysOfWeekArray != null) {
                                        for (int dateIndex = 0; dateIndex < daysOfWeekArray.length(); dateIndex++) {
                                            frequencyOption.getDayOfWeek().add(daysOfWeekArray.getString(dateIndex).toUpperCase());
                                        }
                                    }

                                    JSONArray yearDatesArray = frequencyOptionsObj.optJSONArray("year_dates");
                                    if (yearDatesArray != null) {
                                        for (int dateIndex = 0; dateIndex < yearDatesArray.length(); dateIndex++) {
                                            frequencyOption.getYearDate().add(yearDatesArray.getString(dateIndex).toUpperCase());
                                        }
                                    }
                                    trashInfo.setFrequencyOption(frequencyOption);
                                }
                                trashInfoArrayList.add(trashInfo);
                            }
                        }
                    }
                }

                // Parsed after the list and before the callback, so the account is ready when the
                // callback reads it.
                if (root.has("waste_address"))
                    parseWasteAddressJSON( root.optJSONObject("waste_address"));
            }

            if (callback != null) {
                // Any code other than 1 hands the server's "response_message" to postFail, and the
                // parsed entries are dropped.
                if (responseCode == 1) {
                    callback.postSuccess(trashInfoArrayList);
                } else {
                    callback.postFail(this, errMessage);
                }
            }
        } catch (Exception e) {
            MapRequest.log(e);
            postCallbackFail("");
        }
    }

    private void parseWasteAddressJSON(JSONObject user_account) {
        try {
            if (user_account != null) {
                this.wasteAccount = new Account();

                // Marked with account type "WA"; the waste address id is used as both the account
                // number and the identifier.
                this.wasteAccount.setAccountType("WA");
                this.wasteAccount.setAccountNumber(user_account.optString("waste_address_id", ""));
                this.wasteAccount.setAccountIdentifier(user_account.optString("waste_address_id", ""));

                this.wasteAccount.setServiceAddress(user_account.optString("street_address", ""));
                this.wasteAccount.setServiceAddressCity(user_account.optString("city", ""));
                this.wasteAccount.setServiceAddressState(user_account.optString("state", ""));
                this.wasteAccount.setServiceAddressZip(user_account.optString("zip", ""));


                try {
                     // optString falls back to "", and Double.parseDouble("") throws
                     // NumberFormatException, so a missing coordinate lands in the catch.
                     this.wasteAccount.setLatitude(Double.parseDouble(user_account.optString("latitude", "")));
                     this.wasteAccount.setLongitude(Double.parseDouble(user_account.optString("longitude", "")));
                } catch (NumberFormatException ne){
                    // Both coordinates are zeroed even if only one failed: latitude "12.5" with
                    // longitude "abc" ends as 0, 0.
                    this.wasteAccount.setLatitude(0);
                    this.wasteAccount.setLongitude(0);
                }

                // The reply spells this key "preferances", so the lookup must use that spelling.
                if (user_account.has("preferances")){
                   JSONObject preferencesObj = user_account.optJSONObject("preferances");
                   if (preferencesObj != null){
                        WasteNotificationInfo wasteNotificationInfo = new WasteNotificationInfo();
                        wasteNotificationInfo.setWasteNotificationId(preferencesObj.optString("waste_notification_id", ""));
                        wasteNotificationInfo.setWasteReminderType(preferencesObj.optString("waste_reminder_type", ""));
                        wasteNotificationInfo.setDayType(preferencesObj.optString("day_type", ""));
                        wasteNotificationInfo.setEmail(preferencesObj.optString("email", ""));
                        wasteNotificationInfo.setPhone(preferencesObj.optString("phone", ""));
                        wasteNotificationInfo.setTime(preferencesObj.optString("time", ""));

                        this.wasteAccount.setWasteNotificationInfo(wasteNotificationInfo);
                   }
                }
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private HashMap<String, RequestBody> createRequest(GeoResult address) {
        HashMap<String, RequestBody> params = new HashMap<>();
        // Each form part is a plain string body with media type multipart/form-data.
        params.put("city_id", RequestBody.create(MediaType.parse("multipart/form-data"), Utils.city_UDID));
        params.put("api_version", RequestBody.create(MediaType.parse("multipart/form-data"), "5.6"));
        params.put("device_id", RequestBody.create(MediaType.parse("multipart/form-data"), Constants.android_DeviceId));



        JSONObject data = new JSONObject();
        // If building the JSON throws, for example on a null address, the error is logged and the
        // JSON built so far is still sent as "address_info".
        try {
            data.put("street_address", address.getStreetLine());
            data.put("city", address.getCityLine());
            data.put("state", address.getStateLine());
            data.put("zip", address.getPostalCode());

            data.put("latitude", address.getLatitude());
            data.put("longitude", address.getLongitude());

            // With a null id the key is left out of the JSON entirely.
            if (this.wasteAddressID != null)
                data.put("waste_address_id", this.wasteAddressID);

            addGeoResultExtraInput(data);

        } catch (Exception e) {
            Print.log(e);
        }
        // All address fields travel as one JSON string in a single "address_info" part.
        params.put("address_info", RequestBody.create(MediaType.parse("multipart/form-data"), data.toString()));

        // A web login session takes priority over the stored session id, and both require a
        // logged-in user; otherwise no "session_key" part is sent.
        if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin())
            params.put("session_key", RequestBody.create(MediaType.parse("multipart/form-data"), AppPreference.getInstance(context).getWebLoginSession()));
        else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin())
            params.put("session_key", RequestBody.create(MediaType.parse("multipart/form-data"), AppPreference.getInstance(context).getSessionId()));

        return params;
    }

    private void addGeoResultExtraInput(JSONObject api_input) {
        try {
            // Reads the field, which the private queryList has already set to the same address.
            if (address != null) {
                String addressLine1 = address.getAddressLine1();
                String addressLine2 = address.getAddressLine2();
                String unit = address.getUnit();
                String magicKey = address.getMagicKey();

                // Address lines and unit are sent even when empty; only null skips them.
                if (addressLine1 != null)
                    api_input.put("addressline1", addressLine1);
                if (addressLine2 != null)
                    api_input.put("addressline2", addressLine2);
                if (unit != null)
                    api_input.put("unit", unit);
                // A blank magic key such as "  " is not sent.
                if (magicKey != null && magicKey.trim().length() > 0)
                    api_input.put("magic_key", magicKey);
            }
        } catch (Exception ex) {
            Print.log(ex);
        }
    }
}
