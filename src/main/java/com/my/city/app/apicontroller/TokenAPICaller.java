/*
 * Declares one multipart POST to the absolute TOKEN_URL, which Retrofit uses whatever the client's
 * base URL is, and returns the reply as a Gson JsonObject.
 */
package com.my.city.app.apicontroller;

import com.google.gson.JsonObject;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/** Token call: returns the city's base URL and token. */
public interface TokenAPICaller {
    String TOKEN_URL = "https://api.civicapp.example/token/get_baseurl";

    @Multipart
    @POST(TOKEN_URL)
    Call<JsonObject> getBaseUrl(@PartMap HashMap<String, RequestBody> params);
}
