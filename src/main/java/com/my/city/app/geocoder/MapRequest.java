/*
 * Implements GeoCoder as a facade that forwards every operation and both config accessors to an
 * inner GeoCoder built once per instance. getInstance keeps one shared MapRequest and rebuilds it
 * only when the requested service type differs, but it re-applies the given config on every call.
 * The class also holds the request part names and map type strings used by the controllers and
 * GeoServiceType, along with a network connectivity check.
 */
package com.my.city.app.geocoder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class MapRequest implements GeoCoder {
    private static MapRequest mapRequest;
    private MapRequestCallback callback;
    private GeoServiceType mapType = GeoServiceType.INTERNAL;
    private Context context;
    /**
     * Created in the constructor and never replaced, so a reused instance keeps the inner coder
     * built with its first context.
     */
    private GeoCoder geoCoder;

    public final static String KEY_API_SESSION_ID = "sessionkey";
    public final static String KEY_API_SESSION_KEY = "session_key";
    public final static String KEY_API_VERSION = "api_version";
    public static final String MAP_TYPE_DEFAULT = "100";
    public static final String MAP_TYPE_WASTE = "MAP_TYPE_WASTE";
    public static final String MAP_TYPE_EXTERNAL = "101";
    public static final String MAP_QUEST_SERVICE = "1";
    public static final String MAP_ESRI_SERVICE = "2";
    public static final String MAP_DEFAULT_SERVICE = "0";

    public MapRequest(Context context, GeoServiceType mapType, APIRequestConfig config) {
        this.mapType = mapType;
        this.context = context;
        // Must follow the two assignments above, since initGeoCoder reads context and mapType.
        geoCoder = initGeoCoder(config);


    }

    public static MapRequest getInstance(Context context, GeoServiceType mapType, APIRequestConfig config) {

        // A changed mapType forces a new instance, but a different context alone does not, so the
        // cached instance keeps its original context.
        if (mapRequest == null || mapRequest.mapType != mapType) {
            mapRequest = new MapRequest(context, mapType, config);
        }
        // Runs for new and reused instances alike, so the latest config always reaches the inner
        // coder.
        mapRequest.setAPIRequestConfig(config);
        return mapRequest;
    }


    public static void printMessage(String fragmentName, String message) {
    }

    public static void log(Exception exp) {
    }


    public static boolean isOnline(Context c) {
        if (c != null) {
            ConnectivityManager ConnMgr = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = ConnMgr.getActiveNetworkInfo();
            // Reports online only when an active network exists and is connected-or-connecting,
            // available and connected; a null context or no active network gives false.
            if (activeInfo != null && activeInfo.isConnectedOrConnecting() && ConnMgr.getActiveNetworkInfo().isAvailable() && ConnMgr.getActiveNetworkInfo().isConnected()) {
                return true;
            } else
                return false;
        }
        return false;
    }

    @Override
    public APIRequestConfig getAPIRequestConfig() {
        return this.geoCoder.getAPIRequestConfig();
    }

    @Override
    public void setAPIRequestConfig(APIRequestConfig config) {
        this.geoCoder.setAPIRequestConfig(config);
    }

    private GeoCoder initGeoCoder(APIRequestConfig config) {
        return new DefaultGeoCoder(this.context, mapType, config);
    }

    @Override
    public void geocode(Double latitude, Double longitude, MapRequestCallback mapRequestCallback) {
        geoCoder.geocode(latitude, longitude, mapRequestCallback);
    }

    @Override
    public void getAddressSuggestion(String address, MapRequestCallback<ArrayList<GeoResult>> mapRequestCallback) {
        geoCoder.getAddressSuggestion(address, mapRequestCallback);
    }

    @Override
    public void reverseGeocode(String address, MapRequestCallback<GeoResult> mapRequestCallback) {
        geoCoder.reverseGeocode(address, mapRequestCallback);
    }


    @Override
    public void addressById(GeoResult additionalResult, MapRequestCallback<GeoResult> callback) {
        geoCoder.addressById(additionalResult, callback);
    }

}
