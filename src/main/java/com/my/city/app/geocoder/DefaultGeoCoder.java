/*
 * Turns coordinates, address text, suggestion queries and address ids into GeoResult values and
 * delivers them to a MapRequestCallback. The GeoServiceType given at construction chooses between
 * the device's platform Geocoder and remote API controllers. For coordinates with the INTERNAL
 * type, a background FetchAddress task queries the platform Geocoder and falls back to the
 * reverse-geocoding controller if that lookup throws; other types go straight to that controller.
 * Each remote request gets a WebControllerCallback adapter that maps success to onResult and
 * failure, network error or token expiry to onError. The APIRequestConfig can be replaced between
 * calls and is read when each request is built.
 */
package com.my.city.app.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.WebControllerCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DefaultGeoCoder implements GeoCoder {
    private APIRequestConfig config;
    private Context context;
    private GeoServiceType geoServiceType;
    /**
     * Holds the most recent platform-geocoder task so that the next geocode call can cancel it
     * before starting another.
     */
    private FetchAddress fetchAddress;

    public DefaultGeoCoder(Context context, GeoServiceType geoSeriviceType, APIRequestConfig config) {
        this.context = context;
        this.geoServiceType = geoSeriviceType;
        this.config = config;

    }

    @Override
    public void geocode(Double latitude, Double longitude, MapRequestCallback<GeoResult> mapRequestCallback) {
        try {
            // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the superseded
            // lookup's callback never receives a result; passing true also interrupts the
            // background thread.
            if (fetchAddress != null) fetchAddress.cancel(true);
            if (geoServiceType == GeoServiceType.INTERNAL) {
                fetchAddress = new FetchAddress();
                fetchAddress.setCallback(mapRequestCallback);
                // When offline, the new task stays unstarted in the field and the caller gets
                // onError(null) at once.
                if (MapRequest.isOnline(context)) {
                    fetchAddress.execute(new LatLng(latitude, longitude));
                } else {
                    mapRequestCallback.onError(null);
                }
            } else {
                // A fresh GeoResult is passed, but the controller's success callback reports the
                // API's own result object.
                fetchAddressFromAPI(latitude, longitude, new GeoResult(), mapRequestCallback);
            }
        } catch (Exception e) {
            mapRequestCallback.onError(null);
        }
    }

    /**
     * get search address suggestion from api
     */
    @Override
    public void getAddressSuggestion(String address, final MapRequestCallback<ArrayList<GeoResult>> mapRequestCallback) {
        // Only WASTE_LOCATION uses the waste suggestion controller; every other type, INTERNAL
        // included, uses AddressSuggestAPIController, and both share one callback adapter.
        if (geoServiceType == GeoServiceType.WASTE_LOCATION) {
            Print.printMessage("Using Geo Service Waste Location");
            WasteAddressSuggestAPIController apiController = WasteAddressSuggestAPIController.getController(context);
            apiController.setWebControllerCallback(getSearchAddressTextAPICallback(mapRequestCallback));
            // Offline, nothing is sent and the callback is never invoked, unlike geocode and
            // reverseGeocode, which report onError(null).
            if (MapRequest.isOnline(context)) {
                apiController.postData(address, config).startWebService();
            }
        } else {
            AddressSuggestAPIController addresssuggestApiController = AddressSuggestAPIController.getController(context);
            addresssuggestApiController.setWebControllerCallback(getSearchAddressTextAPICallback(mapRequestCallback));
            if (MapRequest.isOnline(context)) {
                addresssuggestApiController.postData(address, config).startWebService();
            }
        }
    }

    @Override
    public void reverseGeocode(String address, MapRequestCallback<GeoResult> mapRequestCallback) {
        GeocodeAPIController addresssuggestApiController = GeocodeAPIController.getController(context);
        addresssuggestApiController.setWebControllerCallback(createWebControllCallback(mapRequestCallback));
        if (MapRequest.isOnline(context)) {
            // The text is sent both raw and form-encoded with the platform default charset, so "12
            // Main St" also goes as "12+Main+St".
            addresssuggestApiController.postData(address, URLEncoder.encode(address), config).startWebService();
        } else {
            mapRequestCallback.onError(null);
        }
    }

    @Override
    public void addressById(GeoResult additionalResult, MapRequestCallback<GeoResult> mapRequestCallback) {
        // A result that needs no extra call is returned unchanged, synchronously on the caller's
        // thread.
        if (additionalResult.isAdditionalCallRequired()) {
            AddressByIdAPIController apiController = AddressByIdAPIController.getController(context);
            apiController.setWebControllerCallback(createWebControllCallback(mapRequestCallback));
            apiController.postData(additionalResult.getAddressId(), config);
            apiController.startWebService();
        } else {
            mapRequestCallback.onResult(additionalResult);
        }
    }

    @Override
    public APIRequestConfig getAPIRequestConfig() {
        return this.config;
    }

    @Override
    public void setAPIRequestConfig(APIRequestConfig config) {
        this.config = config;
    }


    /**
     * Exceptions thrown by onResult are printed and swallowed, while exceptions from onError
     * propagate back into the controller.
     */
    private WebControllerCallback createWebControllCallback(final MapRequestCallback<GeoResult> mapRequestCallback) {
        return new WebControllerCallback<GeoResult>() {
            @Override
            public void pre() {

            }

            @Override
            public void postSuccess(final GeoResult model) {
                try {
                    mapRequestCallback.onResult(model);
                } catch (Exception e) {
                    Print.printMessage(e);
                }
            }

            @Override
            public void postFail(APIController controller, String message) {
                mapRequestCallback.onError(message);
            }

            @Override
            public void onNetworkError() {
                mapRequestCallback.onError(null);
            }

            @Override
            public void onTokenExp() {
                mapRequestCallback.onError(null);
            }
        };
    }

    /**
     * call back for address suggestion
     *
     * @param callback
     * @return web controller callback
     */

    private WebControllerCallback getSearchAddressTextAPICallback(final MapRequestCallback<ArrayList<GeoResult>> callback) {
        // Every branch catches and logs exceptions from the caller's callback, and network error
        // and token expiry both become onError(null), so the caller cannot tell them apart.
        return new WebControllerCallback<ArrayList<GeoResult>>() {
            @Override
            public void pre() {
            }

            @Override
            public void postSuccess(final ArrayList<GeoResult> model) {
                try {
                    callback.onResult(model);
                } catch (Exception e) {
                    Print.log(e);
                }
            }

            @Override
            public void postFail(APIController controller, String message) {
                try {
                    callback.onError(message);
                } catch (Exception e) {
                    Print.log(e);
                }
            }

            @Override
            public void onNetworkError() {
                try {
                    callback.onError(null);
                } catch (Exception e) {
                    Print.log(e);
                }
            }

            @Override
            public void onTokenExp() {
                try {
                    callback.onError(null);
                } catch (Exception e) {
                    Print.log(e);
                }
            }
        };
    }


    /**
     * Its String result is only a status: an address line or "" on success or no match, and
     * "Error" after an exception. The address fields themselves accumulate in the result field.
     */
    private class FetchAddress extends AsyncTask<LatLng, Void, String> {
        private LatLng latLng;
        private MapRequestCallback<GeoResult> callback;
        /**
         * Filled on the background thread, then read in onPostExecute, which AsyncTask runs only
         * after doInBackground has returned.
         */
        private GeoResult result = new GeoResult();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(LatLng... params) {
            String resultMessage = "";
            try {
                int count = 1;
                latLng = params[0];
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                // A count of 1 asks the platform Geocoder for at most one matching address.
                List<Address> addresses = geocoder.getFromLocation(params[0].latitude, params[0].longitude, count);
                if (addresses.size() > 0) {
                    if (addresses.get(0).getAddressLine(0) == null) {
                        resultMessage = "";
                    } else {
                        resultMessage = addresses.get(0).getAddressLine(0);
                    }
                    result.setFeatureName(addresses.get(0).getFeatureName());
                    result.setSubLocality(addresses.get(0).getSubLocality());
                    String houseno = addresses.get(0).getSubThoroughfare();
                    String streetname = addresses.get(0).getThoroughfare();

                    // A feature name equal to the house number, ignoring case, is blanked so the
                    // number is not repeated in the street line.
                    if (result.getFeatureName() != null && houseno != null && houseno.equalsIgnoreCase(result.getFeatureName())) {
                        result.setFeatureName("");
                    }
                    // With both parts present, the sub-locality is replaced: house number "12" and
                    // street "Main St" give "12 Main St".
                    if (streetname != null && houseno != null) {
                        result.setSubLocality(houseno + " " + streetname);
                    }
                    result.setCityLine(addresses.get(0).getLocality());
                    result.setStateLine(addresses.get(0).getAdminArea());
                    result.setPostalCode(addresses.get(0).getPostalCode());
                    result.setCountry(addresses.get(0).getCountryName());
                    // The street line starts empty so that the concatenation below never produces
                    // the text "null".
                    result.setStreetLine("");

                    // The feature name becomes the street line unless it merely repeats the postal
                    // code.
                    if (result.getFeatureName() != null && !result.getFeatureName().equalsIgnoreCase(result.getPostalCode())) {
                        result.setStreetLine(result.getFeatureName());
                    }
                    if (result.getSubLocality() != null) {
                        // The comma is added only after a non-blank street line: "Town Hall" plus
                        // "12 Main St" gives "Town Hall, 12 Main St", while an empty street line
                        // gives " 12 Main St" with a leading space.
                        result.setStreetLine(result.getStreetLine() + (result.getStreetLine().trim().length() > 0 ? "," : "") + " " + result.getSubLocality());
                    }


                } else {
                    // With no match, the cleared result is still delivered through onResult, not
                    // treated as an error, and carries only the coordinates set in onPostExecute.
                    result.reset();
                    resultMessage = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                // This sentinel, set for example when the Geocoder throws an IOException, is the
                // only value that triggers the API fallback.
                resultMessage = "Error";
            }
            return resultMessage;
        }

        @Override
        protected void onPostExecute(String address) {
            super.onPostExecute(address);
            // The queried coordinates are set on the main thread in every case, so even an empty
            // result carries the position.
            result.setLatitude(latLng.latitude);
            result.setLongitude(latLng.longitude);
            // The comparison ignores case, so any "error" spelling counts as failure; the partly
            // filled result is passed on to fetchAddressFromAPI.
            if (!address.equalsIgnoreCase("Error")) {
                callback.onResult(result);
            } else {
                fetchAddressFromAPI(latLng.latitude, latLng.longitude, result, callback);
            }

        }

        public MapRequestCallback<GeoResult> getCallback() {
            return callback;
        }

        public void setCallback(MapRequestCallback<GeoResult> callback) {
            this.callback = callback;
        }
    }

    /**
     * The outcome reaches the caller only through the callback, including the offline case.
     */
    private String fetchAddressFromAPI(double latitude, double longitude, final GeoResult model, final MapRequestCallback<GeoResult> callback) {
        String address = "";
        try {
            if (!MapRequest.isOnline(context)) {
                callback.onError(null);
                return address;
            }
            ReverseGeocodingAPIController reverseGeocodingAPIController = ReverseGeocodingAPIController.getController(context);
            // Coordinates are sent as decimal strings by concatenation, so 40.5 and -73.25 become
            // "40.5" and "-73.25".
            reverseGeocodingAPIController.postData(latitude + "", longitude + "", config);
            // Here the callback goes straight to startWebService instead of through
            // setWebControllerCallback as in the other requests.
            reverseGeocodingAPIController.startWebService(new WebControllerCallback<GeoResult>() {
                @Override
                public void pre() {
                }

                @Override
                public void postSuccess(GeoResult result) {
                    try {
                        callback.onResult(result);
                    } catch (Exception e) {
                        MapRequest.log(e);
                    }
                }

                @Override
                public void postFail(APIController controller, String message) {
                    callback.onError(message);
                }

                @Override
                public void onNetworkError() {
                    callback.onError(null);
                }

                @Override
                public void onTokenExp() {
                    callback.onError(null);
                }
            });
        } catch (Exception e) {
            // Exceptions from building or starting the request are only logged, and the caller's
            // callback is not notified.
            MapRequest.log(e);
        }
        return address;
    }

}
