/*
 * Declares Retrofit multipart POST calls for issue reports. Each takes its full URL through @Url
 * and its form fields through a @PartMap, and returns the reply as a Gson JsonObject.
 * reportAnIssue, addCommentAPI and submitRAIRating are overloaded: one form adds a
 * MultipartBody.Part file, the other sends only the fields.
 */
package com.my.city.app.apicontroller.apicaller;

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

/** Report-an-issue (RAI) calls; the zip part carries the report's media. */
public interface RAIReportAPICaller {

    /**
     * With the file form, the part's name and filename headers come from the MultipartBody.Part
     * itself, not from the map keys.
     */
    @Multipart
    @POST
    Call<JsonObject> reportAnIssue(@Url String url, @PartMap HashMap<String, RequestBody> params, @Part MultipartBody.Part file);

    @Multipart
    @POST
    Call<JsonObject> reportAnIssue(@Url String url, @PartMap HashMap<String, RequestBody> params);

    @Multipart
    @POST
    Call<JsonObject> addCommentAPI(@Url String url, @PartMap HashMap<String, RequestBody> params, @Part MultipartBody.Part file);

    @Multipart
    @POST
    Call<JsonObject> addCommentAPI(@Url String url, @PartMap HashMap<String, RequestBody> params);

    @Multipart
    @POST
    Call<JsonObject> getRAIReportList(@Url String url, @PartMap HashMap<String, RequestBody> params);

    @Multipart
    @POST
    Call<JsonObject> fetchRAIReportDetail(@Url String url, @PartMap HashMap<String, RequestBody> params);

    @Multipart
    @POST
    Call<JsonObject> reportedIssuesV2(@Url String url, @PartMap HashMap<String, RequestBody> params);

    @Multipart
    @POST
    Call<JsonObject> readHistoryTime(@Url String url, @PartMap HashMap<String, RequestBody> params);

    @Multipart
    @POST
    Call<JsonObject> submitRAIRating(@Url String url, @PartMap HashMap<String, RequestBody> params);

    /**
     * Same file-or-no-file pairing as reportAnIssue, chosen at compile time by whether a part is
     * passed.
     */
    @Multipart
    @POST
    Call<JsonObject> submitRAIRating(@Url String url, @PartMap HashMap<String, RequestBody> params, @Part MultipartBody.Part file);

    @Multipart
    @POST
    Call<JsonObject> searchNearestIssue(@Url String url, @PartMap HashMap<String, RequestBody> params);

    @Multipart
    @POST
    Call<JsonObject> deleteRAIReport(@Url String url, @PartMap HashMap<String, RequestBody> params);
}
