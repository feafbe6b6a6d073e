/*
 * Retrofit service whose methods each POST a multipart form to a relative endpoint path and return
 * an unexecuted Call that yields the raw JSON reply. The form is built from a map of part names to
 * bodies.
 */
package com.my.city.app.geocoder;

import com.google.gson.JsonObject;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface GeoCoderAPI {
    /**
     * Endpoint paths are resolved against the base URL of the Retrofit instance that creates this
     * service, so these are relative names only.
     */
    final String API_GEOCODE = "tyler_geocode";
    final String API_REVERSE_GEOCODE = "tyler_reverse_geocode";
    final String API_GET_ADDRESS_BY_ID = "get_detail_address_from_address_id";
    final String API_GET_ADDRESS_SUGGEST = "address_suggest";
    final String API_GET_ADDRESS_SUGGEST_WASTE = "get_waste_address_suggestions";

    @Multipart
    @POST(API_GEOCODE)
    Call<JsonObject> geocode(@PartMap HashMap<String, RequestBody> data);


    @Multipart
    @POST(API_REVERSE_GEOCODE)
    Call<JsonObject> reverseGeocode(@PartMap HashMap<String, RequestBody> data);

    @Multipart
    @POST(API_GET_ADDRESS_BY_ID)
    Call<JsonObject> addressById(@PartMap HashMap<String, RequestBody> data);


    @Multipart
    @POST(API_GET_ADDRESS_SUGGEST)
    Call<JsonObject> addressSuggest(@PartMap HashMap<String, RequestBody> data);

    @Multipart
    @POST(API_GET_ADDRESS_SUGGEST_WASTE)
    Call<JsonObject> addressSuggestForWaste(@PartMap HashMap<String, RequestBody> data);
}
