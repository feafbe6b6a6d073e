/*
 * Retrofit declarations whose callers supply the full URL each time, covering multipart form posts
 * that return a JSON object or array, a raw JSON body post and a streamed GET.
 */
package com.my.city.app.apicontroller;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/** Generic calls on a full URL: getMain, form posts, JSON posts and file downloads. */
public interface GetMainAPICaller {

    @Multipart
    @POST
    Call<JsonObject> getMain(@Url String url, @PartMap HashMap<String, RequestBody> params);

    @Multipart
    @POST
    Call<JsonObject> callURL(@Url String url, @PartMap HashMap<String, RequestBody> params);

    @Multipart
    @POST
    Call<JsonArray> callURLForJSONArray(@Url String url, @PartMap HashMap<String, RequestBody> params);

    @POST
    Call<JsonObject> sendAsEntity(@Url String url, @Body JsonObject body);

    /**
     * Streaming leaves the body unbuffered, so the caller reads and closes it.
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String url);
}
