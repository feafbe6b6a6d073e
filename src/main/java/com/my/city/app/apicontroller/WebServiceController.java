/*
 * Keeps one Retrofit instance, with an OkHttp client and a Gson converter, whose base URL is read
 * from UILApplication.BASE_URL when the instance is built. Callers take it from getInstance and
 * ask it for typed API callers. reset drops it, so the next getInstance rebuilds it on the current
 * URL. The static helpers read a reply's success code and build the multipart form fields of a
 * material list request.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.my.city.app.apicontroller.apicaller.RAIReportAPICaller;
import com.my.city.app.geocoder.GeoCoderAPI;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds Retrofit (OkHttp + Gson) on the city's base URL and hands out the API callers. */
public class WebServiceController {
    /**
     * Used when BASE_URL is missing or unparseable, and its host decides which requests the
     * mycity.server interceptor redirects.
     */
    public static final String DEFAULT_BASE_URL = "https://api.civicapp.example/";

    /** JWT payload of the current city; cleared when the city changes. */
    public static String jwtPayload = "";

    /**
     * Null until the first getInstance and again after reset; both methods synchronize on the
     * class, so two threads cannot build two instances.
     */
    private static WebServiceController instance;
    private final Retrofit retrofit;

    private WebServiceController() {
        // The base URL is fixed here, so a later change to BASE_URL reaches Retrofit only after
        // reset and a new getInstance, and callers created before then keep the old URL.
        retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(createOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                // on the main thread, as Retrofit's Android platform delivers them: the callbacks update views
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    public static synchronized WebServiceController getInstance(Context context) {
        if (instance == null) {
            instance = new WebServiceController();
        }
        return instance;
    }

    /** Drops the client so the next call is built on the current BASE_URL. */
    public static synchronized void reset() {
        instance = null;
    }

    private static HttpUrl getBaseUrl() {
        String baseUrl = UILApplication.BASE_URL;
        // Retrofit rejects a base URL without a trailing slash, so one is added: a BASE_URL ending
        // in /city becomes /city/. A null or empty value, or one HttpUrl.parse rejects, falls back
        // to DEFAULT_BASE_URL.
        if (baseUrl != null && baseUrl.length() > 0 && !baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        HttpUrl url = baseUrl == null ? null : HttpUrl.parse(baseUrl);
        return url != null ? url : HttpUrl.get(DEFAULT_BASE_URL);
    }

    /**
     * The one place the HTTP client of every server call is built. With the system property mycity.server
     * (e.g. http://127.0.0.1:8080) the calls to the city's host go to that server instead (the stand-in in stubs/).
     */
    static OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS);
        // The property defaults to the empty string, which HttpUrl.parse turns into null, so no
        // interceptor is added and requests go out unchanged.
        final HttpUrl server = HttpUrl.parse(System.getProperty("mycity.server", ""));
        if (server != null) {
            final String cityHost = HttpUrl.get(DEFAULT_BASE_URL).host();
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // Only requests to DEFAULT_BASE_URL's host are rewritten; a city base URL on
                    // another host passes through.
                    if (!request.url().host().equals(cityHost)) {
                        return chain.proceed(request);
                    }
                    // Scheme, host and port come from the property's URL, while path, query,
                    // headers and body stay those of the original request.
                    HttpUrl url = request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            });
        }
        return builder.build();
    }

    public TokenAPICaller createTokenAPICaller() {
        // Each call returns a new proxy bound to this instance's Retrofit, so its requests use the
        // base URL, client and main-thread callbacks set up in the constructor.
        return retrofit.create(TokenAPICaller.class);
    }

    public GetMainAPICaller createGetMainAPICaller() {
        return retrofit.create(GetMainAPICaller.class);
    }

    public RAIReportAPICaller createRAIAPICaller() {
        return retrofit.create(RAIReportAPICaller.class);
    }

    public RPAPICaller createRPAPICaller() {
        return retrofit.create(RPAPICaller.class);
    }

    public OpinionAPICaller createOpinionAPICaller() {
        return retrofit.create(OpinionAPICaller.class);
    }

    public ONPAPICaller createONPAPICaller() {
        return retrofit.create(ONPAPICaller.class);
    }

    public MaterialAPICaller createMaterialAPICaller() {
        return retrofit.create(MaterialAPICaller.class);
    }

    public BusinessAPICaller createBusinessAPICaller() {
        return retrofit.create(BusinessAPICaller.class);
    }

    public GeoCoderAPI getGeoCoderAPI() {
        return retrofit.create(GeoCoderAPI.class);
    }

    /** True when the server answered response_code 1. */
    public static boolean isOKEY(JsonObject response) {
        // Any failure to read the code as an int, such as a non-numeric string or a JSON null,
        // gives false; the string "1" parses to 1 and counts as success.
        try {
            return response != null && response.has("response_code")
                    && response.get("response_code").getAsInt() == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /** Form fields of one page of the recycling material list. */
    public static HashMap<String, RequestBody> createMaterialListRequestBody(Context context, int index, String menuId, String searchText) {
        // Each value becomes a multipart/form-data text part named by its map key; HashMap keeps
        // no insertion order, so the part order is not fixed.
        MediaType type = MediaType.parse("multipart/form-data");
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("city_id", RequestBody.create(type, Utils.city_UDID));
        params.put("api_version", RequestBody.create(type, "5.6"));
        params.put("menu_id", RequestBody.create(type, menuId));
        // Concatenating with the empty string turns the device id into text, whatever its type.
        params.put("device_id", RequestBody.create(type, Constants.android_DeviceId + ""));
        params.put("index", RequestBody.create(type, String.valueOf(index)));
        params.put("searchText", RequestBody.create(type, searchText));

        AppPreference preference = AppPreference.getInstance(context);
        // A session key is sent only for a logged-in user, and the web login session takes
        // precedence over the stored session id; with neither, no sessionkey part is sent.
        if (preference.isHasWebLoginSession() && preference.isUserLogin()) {
            params.put("sessionkey", RequestBody.create(type, preference.getWebLoginSession()));
        } else if (preference.hasSessionData() && preference.isUserLogin()) {
            params.put("sessionkey", RequestBody.create(type, preference.getSessionId()));
        }
        return params;
    }
}
