/*
 * Sends a reverse geocoding request for a latitude and longitude pair and turns the JSON reply
 * into one GeoResult. getController builds a fresh controller each time and stores it in a static
 * field. postData saves the coordinates and config and creates the call. postSuccess parses the
 * reply and reports to the base class callback, and the no-argument queryList rebuilds the request
 * from the saved fields.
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

public class ReverseGeocodingAPIController extends APIController<JsonObject> {
    private static ReverseGeocodingAPIController controller;
    private String lat;
    private String lng;
    private APIRequestConfig config;

    public ReverseGeocodingAPIController(Context context) {
        super(context);
    }

    public static ReverseGeocodingAPIController getController(Context context) {
        // A new instance is made on every call and replaces the static one that postData works
        // through.
        controller = new ReverseGeocodingAPIController(context);
        controller.context = context;
        return controller;
    }

    @Override
    public void queryList() {
        // Repeats the last request from the saved fields; config must already have been set by
        // postData, because createRequest reads it.
        queryList(lat, lng, config);
    }

    public ReverseGeocodingAPIController postData(String lat, String lng, APIRequestConfig config) {
        controller.queryList(lat, lng, config);
        return this;
    }

    private void queryList(String lat, String lng, APIRequestConfig config) {
        this.lat = lat;
        this.lng = lng;
        this.config = config;
        // A previous call is cancelled only if it has neither run nor already been cancelled.
        if (service != null && !service.isExecuted() && !service.isCanceled()) {
            service.cancel();
        }
        // The Retrofit Call is only created here, not executed.
        service = WebServiceController.getInstance(context).getGeoCoderAPI().reverseGeocode(createRequest(lat, lng, config));
    }

    @Override
    protected void postSuccess(JsonObject response) {
        GeoResult model = null;
        String responseMessage = "";
        try {
            if (response != null) {
                JSONObject jsonObject = new JSONObject(response.toString());
                responseMessage = jsonObject.optString("response_message", "");

                if (jsonObject.has("response_data")) {
                    JSONArray array = jsonObject.optJSONArray("response_data");
                    if (array != null && array.length() > 0) {
                        // Only the first element of response_data becomes the result; absent
                        // fields default to "" or 0.0, and magic_key defaults to null.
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
                    // response_message, which may be empty.
                    callback.postFail(this, responseMessage);
                }
            }
        } catch (Exception e) {
            MapRequest.log(e);
            // Parse errors go to MapRequest.log and then to postCallbackFail with an empty
            // message.
            postCallbackFail("");
        }
    }

    private HashMap<String, RequestBody> createRequest(String lat, String lng, APIRequestConfig config) {

        HashMap<String, RequestBody> data = new HashMap<>();
        // Each part is a multipart/form-data text body, and the map is built here directly rather
        // than taken from the base class.
        data.put("city_id", RequestBody.create(MediaType.parse("multipart/form-data"), config.cityID));
        // Concatenating with "" turns the value into text, so a null value would be sent as the
        // literal "null".
        data.put(MapRequest.KEY_API_VERSION, RequestBody.create(MediaType.parse("multipart/form-data"), config.apiVersion + ""));
        data.put("device_id", RequestBody.create(MediaType.parse("multipart/form-data"), config.deviceId + ""));
        data.put("menu_id", RequestBody.create(MediaType.parse("multipart/form-data"), config.menuId));
        data.put("latitude", RequestBody.create(MediaType.parse("multipart/form-data"), lat));
        data.put("longitude", RequestBody.create(MediaType.parse("multipart/form-data"), lng));
        // The session part is added only for a non-blank sessionId, so "  " is left out.
        if (config.sessionId != null && config.sessionId.trim().length() > 0)
            data.put(MapRequest.KEY_API_SESSION_ID, RequestBody.create(MediaType.parse("multipart/form-data"), config.sessionId));

        return data;
    }
}
