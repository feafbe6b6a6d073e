/*
 * Declares the geocoding operations a caller can run, each handing its result to a
 * MapRequestCallback instead of returning it, plus access to the request settings.
 */
package com.my.city.app.geocoder;

import java.util.ArrayList;

public interface GeoCoder {

    public void geocode(Double latitude, Double longitude, MapRequestCallback<GeoResult> mapRequestCallback);

    public void getAddressSuggestion(String address, MapRequestCallback<ArrayList<GeoResult>> mapRequestCallback);

    void reverseGeocode(String address, MapRequestCallback<GeoResult> mapRequestCallback);

    void addressById(GeoResult additionalResult, MapRequestCallback<GeoResult> callback);

    public APIRequestConfig getAPIRequestConfig();

    public void setAPIRequestConfig(APIRequestConfig config);
}
