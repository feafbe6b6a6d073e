/*
 * Sends a street address to the waste-zone endpoint and turns the JSON reply into WasteAddressZone
 * objects for the registered callback. A caller starts with postData, which stores the address and
 * fires the request; queryList() later resends for the stored address. Each send cancels a
 * still-pending earlier call, so only the newest request stays live. The request is multipart,
 * with the address packed as one JSON part and a session key added when the user is logged in.
 * Replies go through postSuccess, which reports either the parsed list or the server message.
 */
package com.my.city.app.wastercalendar.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.WebServiceController;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.geocoder.GeoResult;
import com.my.city.app.geocoder.MapRequest;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;
import com.my.city.app.wastercalendar.beans.WasteAddressZone;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetWasteAddressZonesAPIController extends APIController<JsonObject>{
    /**
     * The last address sent; it is reused by queryList() and read by addGeoResultExtraInput while
     * the request is built.
     */
    private GeoResult address;

    public GetWasteAddressZonesAPIController(Context context) {
        super(context);
    }

    public static GetWasteAddressZonesAPIController getController(Context context){
        GetWasteAddressZonesAPIController seAPIController = new GetWasteAddressZonesAPIController(context);
        // The constructor already passes the context to the superclass; this sets the shared
        // context field directly as well.
        seAPIController.context = context;
        return seAPIController;
    }

    @Override
    public void queryList() {
        queryList(address);
    }
    public GetWasteAddressZonesAPIController postData(GeoResult _address){
        this.address = _address;
        // The address is stored before the call so the private queryList and
        // addGeoResultExtraInput both see the same value.
        queryList(_address);
        return this;
    }
    private void queryList(GeoResult _address) {
        this.address = _address;
        // A call that is already running or already cancelled is left alone; only one that has not
        // yet run is cancelled before it is replaced.
        if (service!= null && !service.isExecuted() && !service.isCanceled()) {
            service.cancel();
        }
        service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.geteWasteAddressZonesAPI(), createRequest(_address));
    }

    @Override
    protected void postSuccess(JsonObject response) {
        ArrayList<WasteAddressZone> lst = new ArrayList<>();
        String message = "";
        // Defaults to success, so a null response reaches callback.postSuccess with an empty list
        // rather than a failure.
        int responseCode = 1;
        try {
            if(response!= null) {
                JSONObject res = new JSONObject(response.toString());
                message = res.optString("response_message","");
                responseCode = res.optInt("response_code",1);
                // Zones are read only when the code is 1 and response_data holds a zones array; a
                // success reply without them yields an empty list.
                if(responseCode  == 1 && res.has("response_data") && res.getJSONObject("response_data").has("zones") ){
                    JSONArray array = res.getJSONObject("response_data").getJSONArray("zones");
                    for(int i = 0; i<array.length(); i++){
                        JSONObject a = array.getJSONObject(i);
                        WasteAddressZone add = new WasteAddressZone();
                        // getString throws when a required key is missing, which drops the whole
                        // reply into the catch block and reports failure with an empty message.
                        add.setWaste_calendar_id(a.getString("waste_calendar_id"));
                        add.setWaste_calendar_name(a.getString("waste_calendar_name"));
                        if (a.has("waste_calendar_category_name")) {
                            add.setWaste_calendar_category_name(a.getString("waste_calendar_category_name"));
                        } else {
                            // With no category name, the calendar name stands in, so the category
                            // getter never returns the empty default for parsed items.
                            add.setWaste_calendar_category_name(a.getString("waste_calendar_name"));
                        }
                        add.setWaste_calendar_description(a.getString("waste_calendar_description"));
                        add.setFrequency_options(a.getString("frequency_options"));
                        add.setStart_date(a.getString("start_date"));
                        add.setNext_recurring_timestamp(a.getString("next_recurring_timestamp"));
                        // is_recurring is optional; when absent the bean keeps its empty-string
                        // default.
                        if(a.has("is_recurring")) {
                            add.setIs_recurring(a.getString("is_recurring"));
                        }
                        lst.add(add);
                    }
                }
            }

            if(callback!= null) {
                if (responseCode == 1) {
                    callback.postSuccess(lst);
                } else {
                    // Any non-1 code is reported with the server's response_message, or an empty
                    // string if that field is absent.
                    callback.postFail(this, message);
                }
            }
        } catch (Exception e) {
            MapRequest.log(e);
            postCallbackFail("");
        }
    }
    private HashMap<String, RequestBody> createRequest(GeoResult _address){
        final HashMap<String, RequestBody> map = new HashMap<>();
        // Each form field is sent as its own multipart part keyed by name.
        map.put("city_id", RequestBody.create(MediaType.parse("multipart/form-data"), Utils.city_UDID));
        map.put("api_version", RequestBody.create(MediaType.parse("multipart/form-data"), "5.6"));
        map.put("device_id", RequestBody.create(MediaType.parse("multipart/form-data"), Constants.android_DeviceId));
        JSONObject api_input = new JSONObject();

        try{
            // If _address is null, the first getter throws, the exception is logged, and
            // address_info goes out as an empty JSON object.
            api_input.put("street_address", _address.getStreetLine());
            api_input.put("city", _address.getCityLine());
            api_input.put("state", _address.getStateLine());
            api_input.put("zip", _address.getPostalCode());
            api_input.put("latitude", _address.getLatitude());
            api_input.put("longitude", _address.getLongitude());
            addGeoResultExtraInput(api_input);
        } catch (Exception e){
            Print.log(e);
        }
        RequestBody api_data = RequestBody.create(MediaType.parse("multipart/form-data"), api_input.toString());
        map.put("address_info", api_data);
        // A web login session takes priority over the stored session id; both need the user to be
        // logged in, and otherwise no session_key part is sent.
        if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
            map.put("session_key", RequestBody.create(MediaType.parse("multipart/form-data"), AppPreference.getInstance(context).getWebLoginSession()));
        } else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
            map.put("session_key", RequestBody.create(MediaType.parse("multipart/form-data"), AppPreference.getInstance(context).getSessionId()));
        }
        return map;
    }

    /**
     * Reads the address field, not a parameter, so it relies on queryList having set that field
     * before createRequest runs.
     */
    private void addGeoResultExtraInput(JSONObject api_input) {
        try {
            if (address != null) {
                String addressline1 = address.getAddressLine1();
                String addressline2 = address.getAddressLine2();
                String unit = address.getUnit();
                String magicKey = address.getMagicKey();
                if (addressline1 != null) api_input.put("addressline1", addressline1);
                if (addressline2 != null) api_input.put("addressline2", addressline2);
                if (unit != null) api_input.put("unit", unit);

                // A magic key made only of whitespace is left out, as are null address lines and a
                // null unit.
                if (magicKey != null && magicKey.trim().length() > 0)
                    api_input.put("magic_key", magicKey);

            }
        } catch (Exception e) {
            Print.log(e);
        }


    }
}
