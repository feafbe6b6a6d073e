/*
 * Retrofit declarations for business calls; each takes the full request URL and sends its
 * parameters as multipart form parts.
 */
package com.my.city.app.apicontroller;

import com.google.gson.JsonObject;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/** Business (buzz) calls. */
public interface BusinessAPICaller {

    @Multipart
    @POST
    Call<JsonObject> checkIn(@Url String url, @PartMap HashMap<String, RequestBody> params);

    @Multipart
    @POST
    Call<JsonObject> postBusinessFeedbackMessage(@Url String url, @PartMap HashMap<String, RequestBody> params, @Part MultipartBody.Part file);
}
