/*
 * Sends a forward geocoding request for an address string and turns the JSON reply into one
 * GeoResult. One shared controller is kept in a static field, and getController points it at the
 * caller's context. postData stores the address and config and builds the call. postSuccess later
 * parses the reply and reports to the base class callback, and the no-argument queryList rebuilds
 * the same request from the stored fields.
 */
package com.my.city.app.geocoder;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.WebServiceController;

import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeocodeAPIController extends APIController<JsonObject> {
    private static GeocodeAPIController controller;
    private String encodeAddress;
    private String address;
    private APIRequestConfig config;

    public GeocodeAPIController(Context context) {
        super(context);
    }

    /**
     * Creates the instance only on first use, but on every call it replaces the context and calls
     * resetRequestObject before handing the instance out.
     */
    public static GeocodeAPIController getController(Context context) {
        if (controller == null) {
            controller = new GeocodeAPIController(context);
        }
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    @Override
    public void queryList() {
        // Replays the last request from the stored fields; before any postData these are null, and
        // createRequest would fail on config.
        queryList(address,encodeAddress, config);
    }

    public GeocodeAPIController postData(String address, String encodeAddress, APIRequestConfig config) {
        // Works through the static controller rather than this, so it expects getController to
        // have set that field.
        controller.queryList(address,encodeAddress, config);
        return this;
    }

    private void queryList(String address,String encodedAddress, APIRequestConfig config) {
        this.encodeAddress=encodedAddress;
        this.address=address;
        this.config=config;
        cancelWebService();
        service = WebServiceController.getInstance(context).getGeoCoderAPI().geocode(createRequest(address,config));
    }

    public HashMap<String, RequestBody> createRequest(String address, APIRequestConfig config) {
        HashMap<String, RequestBody> data = super.createRequest();
        addPart(MapRequest.KEY_API_VERSION, config.apiVersion);
        addPart("device_id", config.deviceId);
        addPart("city_id", config.cityID);
        addPart("menu_id", config.menuId);
        addPart("address", address);
        // The session part is sent only when sessionId holds non-blank text, so null, "" or "   "
        // are left out.
        if (config.sessionId != null && config.sessionId.trim().length() > 0)
            addPart(MapRequest.KEY_API_SESSION_ID, config.sessionId);
        return data;
    }


    @Override
    protected void postSuccess(JsonObject response) {
        GeoResult model = null;
        String responseMessage = "";
        try {
            if (response != null) {
                // The Gson tree is serialized and reparsed with org.json, whose opt getters supply
                // defaults for missing fields.
                JSONObject jsonObject = new JSONObject(response.toString());
                responseMessage = jsonObject.optString("response_message", "");

                if (jsonObject.has("response_data")) {
                    JSONArray array = jsonObject.optJSONArray("response_data");
                    if (array != null && array.length() > 0) {
                        // Only the first element of response_data is read; missing fields fall
                        // back to "" or 0.0, and magic_key falls back to null.
                        JSONObject data = array.optJSONObject(0);
                        if (data != null) {
                            model = new GeoResult();
                            model.setFormattedAddress(data.optString("formatted_address", ""));
                            model.setLatitude(data.optDouble("latitude", 0.0));
                            model.setLongitude(data.optDouble("longitude", 0.0));
                            model.setCityLine(data.optString("city", ""));
                            model.setStateLine(data.optString("state", ""));
                            model.setPostalCode(data.optString("zipcode", ""));
                            model.setStreetLine(data.optString("streetaddress", ""));
                            model.setMagicKey(data.optString("magic_key", null));
                        }
                    }

                }
            }

            if (callback != null) {
                if (model != null) {
                    callback.postSuccess(model);
                } else {
                    // An empty, absent or non-object response_data is reported as a failure with
                    // the server's response_message, which may be empty.
                    callback.postFail(this, responseMessage);
                }
            }
        } catch (Exception e) {
            MapRequest.log(e);
            postCallbackFail("");
        }
    }

    /**
     * Delivers an already built GeoResult to the callback without any network call, and does
     * nothing when no callback is set.
     */
    public void sendSuccessCallback(GeoResult geoResult) {
        if (callback != null)
            this.callback.postSuccess(geoResult);

    }

}
