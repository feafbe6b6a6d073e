/*
 * Builds and sends the address suggestion request for the waste service. postData stores the typed
 * address and the request config in fields, then queryList cancels any running call, rebuilds the
 * request parts from those fields and keeps the new call in service. The session id goes out only
 * when it is not blank.
 */
package com.my.city.app.geocoder;

import android.content.Context;

import com.my.city.app.apicontroller.WebServiceController;

/** Address suggestions restricted to the city's waste service addresses; same reply as address_suggest. */
public class WasteAddressSuggestAPIController extends AddressSuggestAPIController {
    private String address;
    private APIRequestConfig config;

    public WasteAddressSuggestAPIController(Context context) {
        super(context);
    }

    public static WasteAddressSuggestAPIController getController(Context context) {
        return new WasteAddressSuggestAPIController(context);
    }

    @Override
    public WasteAddressSuggestAPIController postData(String addressString, APIRequestConfig config) {
        // Both fields are set before queryList runs because it reads them; calling queryList
        // before any postData throws a NullPointerException on config.cityID.
        this.address = addressString;
        this.config = config;
        queryList();
        return this;
    }

    @Override
    public void queryList() {
        cancelWebService();
        resetRequestObject();
        addPart("city_id", config.cityID);
        addPart(MapRequest.KEY_API_VERSION, config.apiVersion);
        addPart("device_id", config.deviceId);
        addPart("menu_id", config.menuId);
        addPart("address", address);
        // A null, empty or whitespace-only session id leaves the session part out altogether.
        if (config.sessionId != null && config.sessionId.trim().length() > 0) {
            addPart(MapRequest.KEY_API_SESSION_ID, config.sessionId);
        }
        service = WebServiceController.getInstance(context).getGeoCoderAPI().addressSuggestForWaste(createRequest());
    }
}
