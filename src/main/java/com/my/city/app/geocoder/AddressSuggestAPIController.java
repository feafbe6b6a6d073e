/*
 * Sends free-text address input to the geocoder web service and turns every entry of the reply
 * into a GeoResult suggestion. As with the by-id controller, getController builds the newest
 * instance and keeps it in a static field. postData stores the text and config, cancels a pending
 * call and builds a new one. postSuccess reports the list or the server message through the
 * inherited callback. Each suggestion carries an address id and a flag read from
 * additional_call_required.
 */
package com.my.city.app.geocoder;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.WebServiceController;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressSuggestAPIController extends APIController<JsonObject> {

    private static AddressSuggestAPIController controller;
    private APIRequestConfig config;
    private String address;

    public AddressSuggestAPIController(Context context) {
        super(context);
    }

    public static AddressSuggestAPIController getController(Context context) {
        // Replaces the static instance on each call; postData forwards to that newest instance.
        controller = new AddressSuggestAPIController(context);
        controller.context = context;
        return controller;
    }

    @Override
    public void queryList(){
        // Reruns the request with the address text and config kept from the last postData.
        queryList(address, config);
    }

    public AddressSuggestAPIController postData(String addressString, APIRequestConfig config) {
        controller.queryList(addressString, config);
        return this;
    }

    private void queryList(String addressString, APIRequestConfig config) {
        this.address = addressString;
        this.config = config;
        // Cancels only a call that has neither run nor been cancelled before it is replaced.
        if (service != null && !service.isExecuted() && !service.isCanceled()) {
            service.cancel();
        }

        service = WebServiceController.getInstance(context).getGeoCoderAPI().addressSuggest(
                createRequest(addressString, config));
    }

    @Override
    protected void postSuccess(JsonObject result) {
        JSONObject json;
        JSONObject reportObj;
        String message = "";
        try {

            // Starts empty, so a null result, a missing or empty array, or an array of non-objects
            // all end in postFail.
            ArrayList<GeoResult> queryLists = new ArrayList<>();
            if (result != null) {
                json = new JSONObject(result.toString());
                message = json.optString("response_message", "");
                boolean hasData = json.has("response_data");

                if (hasData) {
                    JSONArray reportArray = json.optJSONArray("response_data");
                    if (reportArray != null && reportArray.length() > 0) {
                        for (int i = 0; i < reportArray.length(); i++) {
                            // Elements that are not JSON objects are skipped instead of failing
                            // the whole reply.
                            reportObj = reportArray.optJSONObject(i);
                            if (reportObj != null) {
                                GeoResult queryList = new GeoResult();

                                queryList.setFormattedAddress(reportObj.optString("formatted_address", ""));

                                // Missing coordinates default to 0.0, so a suggestion can lack a
                                // real position.
                                queryList.setLatitude(reportObj.optDouble("latitude", 0d));
                                queryList.setLongitude(reportObj.optDouble("longitude", 0d));

                                queryList.setCityLine(reportObj.optString("city",""));
                                queryList.setStateLine(reportObj.optString("state", ""));

                                queryList.setPostalCode(reportObj.optString("zipcode", ""));
                                queryList.setStreetLine(reportObj.optString("streetaddress", ""));

                                // Defaults to no, and only the text yes in any letter case sets
                                // the flag. For example, YES gives true and a missing field gives
                                // false.
                                String addressRequired = reportObj.optString("additional_call_required", "no");

                                queryList.setAdditionalCallRequired(addressRequired.equalsIgnoreCase("yes"));
                                queryList.setAddressId(reportObj.optString("address_id", ""));
                                // Unlike the empty-string defaults above, the magic key stays null
                                // when absent.
                                queryList.setMagicKey(reportObj.optString("magic_key", null));

                                queryLists.add(queryList);
                            }
                        }
                    }
                }
            }

            if (callback != null) {
                // Any single suggestion counts as success. An empty list reports the server
                // message, which is empty if the result was null.
                if (queryLists.size() > 0)
                    callback.postSuccess(queryLists);
                else
                    callback.postFail(this, message);
            }
        } catch (Exception e) {
            MapRequest.log(e);
            // Any parsing error is reported as a failure with an empty message.
            postCallbackFail("");
        }
    }

    private HashMap<String, RequestBody> createRequest(String address, APIRequestConfig config) {
        HashMap<String, RequestBody> list = new HashMap<>();
        list.put("city_id", RequestBody.create(MediaType.parse("multipart/form-data"), config.cityID));
        list.put("api_version", RequestBody.create(MediaType.parse("multipart/form-data"), "" + config.apiVersion));
        list.put("device_id", RequestBody.create(MediaType.parse("multipart/form-data"), "" + config.deviceId));
        list.put("menu_id", RequestBody.create(MediaType.parse("multipart/form-data"), config.menuId));
        // The address text goes unchanged into its own form part.
        list.put("address", RequestBody.create(MediaType.parse("multipart/form-data"), address));
        // The session key part is added only for non-blank values.
        if(config.sessionId != null && config.sessionId.trim().length() > 0)
            list.put("sessionkey", RequestBody.create(MediaType.parse("multipart/form-data"), config.sessionId));
        return list;
    }

}
