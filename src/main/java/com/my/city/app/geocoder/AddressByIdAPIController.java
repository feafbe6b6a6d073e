/*
 * Looks up one address by its id through the geocoder web service and turns the first entry of the
 * reply into a GeoResult. getController builds a new instance and keeps it in a static field.
 * postData stores the id and config, cancels any call still pending, and builds a new call from
 * multipart form fields. postSuccess parses the reply and reports either the GeoResult or the
 * server message through the inherited callback.
 */
package com.my.city.app.geocoder;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.WebServiceController;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressByIdAPIController extends APIController<JsonObject> {

    private static AddressByIdAPIController controller;
    private APIRequestConfig config;
    private String addressId;

    public AddressByIdAPIController(Context context) {
        super(context);
    }

    public static AddressByIdAPIController getController(Context context) {
        // Each call replaces the static instance, so postData on any instance works on the one
        // built most recently.
        controller = new AddressByIdAPIController(context);
        controller.context = context;
        return controller;
    }

    @Override
    public void queryList(){
        // Rebuilds the call from the id and config stored by the last postData.
        queryList(addressId, config);
    }

    public AddressByIdAPIController postData(String addressId, APIRequestConfig config) {
        controller.queryList(addressId, config);
        return this;
    }

    private void queryList(String addressId, APIRequestConfig config) {
        this.addressId = addressId;
        this.config = config;
        // Only a call that is still pending is cancelled before being replaced; one already
        // executed or cancelled is simply dropped.
        if (service != null && !service.isExecuted() && !service.isCanceled()) {
            service.cancel();
        }

        // The call is only built and stored here, not run.
        service = WebServiceController.getInstance(context).getGeoCoderAPI().addressById(
                createRequest(addressId, config));
    }

    @Override
    protected void postSuccess(JsonObject result) {
        JSONObject json, reportObj = null;
        // Stays empty when the result is null, so postFail then receives an empty message.
        String message = "";
        try {

            if (result != null) {
                json = new JSONObject(result.toString());
                message = json.optString("response_message", "");
                boolean hasData = json.has("response_data");

                if (hasData) {
                    JSONArray reportArray = json.optJSONArray("response_data");
                    if (reportArray != null && reportArray.length() > 0) {
                        // Only the first element is used; any further entries are ignored.
                        reportObj = reportArray.optJSONObject(0);
                    }
                }

            }
            if (callback != null) {
                // Its a single item so directly generated the object here
                if (reportObj != null) {
                    GeoResult queryList = new GeoResult();

                        // Missing text fields become empty strings and missing coordinates become
                        // 0.0. Unit, address lines and magic key stay null when absent.
                        queryList.setFormattedAddress(reportObj.optString("formatted_address", ""));
                        queryList.setLatitude(reportObj.optDouble("latitude", 0d));
                        queryList.setLongitude(reportObj.optDouble("longitude", 0d));
                        queryList.setCityLine(reportObj.optString("city","" ));
                        queryList.setStateLine(reportObj.optString("state", ""));

                        queryList.setPostalCode(reportObj.optString("zipcode", ""));
                        queryList.setStreetLine(reportObj.optString("streetaddress", ""));
                        queryList.setUnit(reportObj.optString("unit", null));
                        queryList.setAddressLine1(reportObj.optString("addressline1", null));
                        queryList.setAddressLine2(reportObj.optString("addressline2", null));
                        queryList.setMagicKey(reportObj.optString("magic_key", null));


                    callback.postSuccess(queryList);
                } else {
                    // Reached when there is no result, no response_data array, an empty array, or
                    // a first element that is not an object.
                    callback.postFail(this, message);
                }
            }
        } catch (Exception e) {
            MapRequest.log(e);
            // Any parsing error ends in the generic failure with an empty message.
            postCallbackFail("");
        }
    }

    private HashMap<String, RequestBody> createRequest(String addressId, APIRequestConfig config) {
        HashMap<String, RequestBody> list = new HashMap<>();
        // Each value is sent as its own multipart/form-data part, keyed by the server field name.
        list.put("city_id", RequestBody.create(MediaType.parse("multipart/form-data"), config.cityID));
        list.put("api_version", RequestBody.create(MediaType.parse("multipart/form-data"), "" + config.apiVersion));
        list.put("device_id", RequestBody.create(MediaType.parse("multipart/form-data"), "" + config.deviceId));
        list.put("menu_id", RequestBody.create(MediaType.parse("multipart/form-data"), config.menuId));
        list.put("address_id", RequestBody.create(MediaType.parse("multipart/form-data"), addressId));
        // The session key is sent only when it has non-blank text; a value of only spaces is left
        // out.
        if(config.sessionId != null && config.sessionId.trim().length() > 0)
        list.put("sessionkey", RequestBody.create(MediaType.parse("multipart/form-data"), config.sessionId));
        return list;
    }

}
