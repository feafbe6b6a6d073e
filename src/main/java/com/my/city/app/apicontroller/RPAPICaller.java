/*
 * Retrofit declarations for request patrol: list, detail, note history, submit and delete. Each is
 * a multipart form POST; the caller passes the full URL and a map whose entries become the form
 * parts, and gets the response as a JSON object.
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

/** Request patrol calls. */
public interface RPAPICaller {

    @Multipart
    @POST
    Call<JsonObject> getRPRequestList(@Url String url, @PartMap HashMap<String, RequestBody> params);

    @Multipart
    @POST
    Call<JsonObject> getRPDetail(@Url String url, @PartMap HashMap<String, RequestBody> params);

    @Multipart
    @POST
    Call<JsonObject> getRPNoteHistory(@Url String url, @PartMap HashMap<String, RequestBody> params);

    @Multipart
    @POST
    Call<JsonObject> submitRPRequest(@Url String url, @PartMap HashMap<String, RequestBody> params);

    @Multipart
    @POST
    Call<JsonObject> deleteRP(@Url String url, @PartMap HashMap<String, RequestBody> params);
}
