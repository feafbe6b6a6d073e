/*
 * Retrofit declarations to fetch ONP requests and submit a new one, each a multipart form POST
 * whose full URL the caller passes.
 */
package com.my.city.app.apicontroller;

import com.google.gson.JsonObject;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/** ONP request calls. */
public interface ONPAPICaller {

    @Multipart
    @POST
    Call<JsonObject> getMyONPRequest(@Url String url, @PartMap HashMap<String, RequestBody> params);

    @Multipart
    @POST
    Call<JsonObject> submitONPRequest(@Url String url, @PartMap HashMap<String, RequestBody> params);
}
