/*
 * Retrofit declarations for the recycling material list, one material's detail and suggesting a
 * new material; each is a multipart form POST to a URL the caller supplies whole.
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

/** Recycling material calls. */
public interface MaterialAPICaller {

    @Multipart
    @POST
    Call<JsonObject> getMaterialList(@Url String url, @PartMap HashMap<String, RequestBody> params);

    @Multipart
    @POST
    Call<JsonObject> getMaterialDetail(@Url String url, @PartMap HashMap<String, RequestBody> params);

    @Multipart
    @POST
    Call<JsonObject> submitSuggestedMaterial(@Url String url, @PartMap HashMap<String, RequestBody> params);
}
