/*
 * Abstract base for Retrofit calls whose bodies are Gson JSON, acting as its own callback and
 * passing results to a WebControllerCallback on the main thread. Subclasses build the Call in
 * queryList and handle parsed results in postSuccess. startWebService fetches the base URL first
 * when none is known, rebuilds the call if its URL no longer matches, then enqueues a clone.
 * Replies carrying response_code 403 trigger a token sync and a retry. Multipart parts and an
 * optional zip file are built with addPart and postZipFile before queryList uses them.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.utils.UILApplication;

import java.io.File;
import java.net.UnknownHostException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class APIController<T> implements Callback<T> {
    /**
     * Counts retries made after a token sync; getBaseURL stops retrying once it reaches 2, and
     * resetCallAttempt sets it back to 0.
     */
    private int apiCallAttemptCount = 0;
    private File mZipFile;
    /**
     * Holds the last parsed response_code, or -1 before any reply or when the reply has no such
     * field.
     */
    private int responseCode = -1;
    protected Context context;
    protected Handler handler;
    protected HashMap<String, RequestBody> postRequestObject;
    protected MultipartBody.Part fileBodyObject;
    protected Call<T> service;
    private Call<T> serviceClone;
    protected WebControllerCallback callback;
    protected boolean isWebServiceRunning;

    public final static int INVALID_SESSION_CODE = 401;



    public int getResponseCode() {
        return responseCode;
    }

    public APIController(Context context) {
        this.context = context;
        // Bound to the main looper so every callback posted through it runs on the UI thread,
        // whatever thread Retrofit replies on.
        handler = new Handler(Looper.getMainLooper());
    }

    public APIController<T> startWebService(WebControllerCallback callback) {
        try {
            this.callback = callback;
            // Any exception from starting is reported as a failed callback instead of escaping to
            // the caller.
            startWebService();
        } catch (Exception e) {
            Print.log(e);
            isWebServiceRunning = false;
            postCallbackFail("Something went wrong.");
        }
        return this;
    }

    public APIController<T> startWebService() {
        try {
            if (callback != null) {
                callback.pre();
            }
            String urlOfRequest = service.request().url().toString();
            // With no base URL yet, the token is synced first and the call is retried; the request
            // that fetches the base URL is excluded so that it can still run while none is set.
            if (UILApplication.BASE_URL.length() == 0 && !service.request().url().toString().startsWith("https://api.civicapp.example/token/get_baseurl")) {
                getBaseURL();
            } else {
                // A call built before the base URL changed still points at the old host, so
                // queryList is run to rebuild service against the current BASE_URL.
                if (((!urlOfRequest.startsWith(UILApplication.BASE_URL))
                        && (!urlOfRequest.equalsIgnoreCase("https://api.civicapp.example/token/get_baseurl")))) {
                    /**
                     * Call queryList to reset URL using new baseURL.
                     */
                    queryList();
                }
                // A Retrofit Call can be executed only once, so a clone is enqueued each time,
                // leaving service reusable for later retries.
                serviceClone = service.clone();
                isWebServiceRunning = true;
                serviceClone.enqueue(this);
            }
        } catch (Exception e) {
            Print.log(e);
            isWebServiceRunning = false;
            postCallbackFail("Something went wrong.");
        }
        return this;
    }

    public APIController<T> setWebControllerCallback(WebControllerCallback callback) {
        this.callback = callback;
        return this;
    }

    public void cancelWebService() {
        // Both the template call and its running clone are cancelled, skipping any that already
        // ran or were cancelled.
        if (service != null && !service.isExecuted() && !service.isCanceled()) {
            service.cancel();
        }

        if (serviceClone != null && !serviceClone.isExecuted() && !serviceClone.isCanceled()) {
            serviceClone.cancel();
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        JsonObject jsonObject;
        JsonArray jsonArray;
        try {
            // A null body matches neither JSON type and is reported as a generic failure.
            T result = response.body();
            if (result instanceof JsonObject) {
                jsonObject = (JsonObject) result;
                parseJsonObjectResponse(jsonObject);

            } else if (result instanceof JsonArray) {
                jsonArray = (JsonArray) result;
                parsJSONArray(jsonArray);
            } else {
                postCallbackFail("Something went wrong.");
            }

        } catch (Exception e) {
            Print.log(e);
            postCallbackFail("Something went wrong.");
        } finally {
            // Cleared even when a 403 reply has started a retry; that retry's startWebService sets
            // the flag again.
            isWebServiceRunning = false;
        }

    }

    private void parsJSONArray(JsonArray jsonArray) {
        postSuccess((T) jsonArray);
    }

    private void parseJsonObjectResponse(JsonObject jsonObject) {
        // Codes 0, 1 and any unlisted code succeed, 403 resyncs the token and retries, 201 fails
        // with the server's message, and 401 fails silently and broadcasts. For example
        // {"response_code":201,"response_token_message":"Expired"} calls postFail with "Expired".
        if (jsonObject.has("response_code")) {
            responseCode = jsonObject.get("response_code").getAsInt();
            if (jsonObject.get("response_code").getAsInt() == 1) {
                postSuccess((T) jsonObject);
            } else if (jsonObject.get("response_code").getAsInt() == 0) {
                postSuccess((T) jsonObject);
            } else if (jsonObject.get("response_code").getAsInt() == 403) {
                getBaseURL();
            } else if (jsonObject.get("response_code").getAsInt() == 201) {

                if (jsonObject.has("response_token_message")) {
                    postCallbackFail(jsonObject.get("response_token_message").getAsString());

                } else {
                    postCallbackFail("Something went wrong.");
                }
            } else if (jsonObject.get("response_code").getAsInt() == INVALID_SESSION_CODE) {
                // The empty message leaves any user-facing reaction to the INVALID_SESSION
                // broadcast sent next.
                postCallbackFail("");
                sendInvalidSessionBroadcast();
            } else {
                // for unknown response code return success callback
                postSuccess((T) jsonObject);
            }
        } else {
            responseCode = -1;
            postSuccess((T) jsonObject);
        }
    }

    private void sendInvalidSessionBroadcast() {
        // Sent through LocalBroadcastManager, so only receivers registered inside this app see the
        // INVALID_SESSION action.
        Intent localIntent = new Intent();
        localIntent.setAction("INVALID_SESSION");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(localIntent);
    }

    private void getBaseURL() {
        // Token sync is started from the main thread. On success, starting with the count at 0, it
        // retries the call at most twice; failures go to onTokenExp or onNetworkError and mark the
        // service stopped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                UILApplication uilApplication = (UILApplication) context.getApplicationContext();
                UILApplication.syncToken(context, new GetBaseUrlAPIController.TokenCallback() {
                    @Override
                    public void onSuccess() {
                        if (apiCallAttemptCount != 2) {
                            retryAttempt();
                            Print.printMessage("Retry API Call.");
                            startWebService();
                        }
                    }

                    @Override
                    public void onFail() {
                        if (callback != null) {
                            callback.onTokenExp();
                        }
                        isWebServiceRunning = false;
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                        isWebServiceRunning = false;
                    }
                });
            }
        });
    }

    @Override
    public void onFailure(Call<T> call, final Throwable t) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                // An unresolvable host is treated as having no network; every other transport
                // failure gets the generic message. Nothing is reported when no callback is set.
                if (t instanceof UnknownHostException) {
                    callback.onNetworkError();
                } else {
                    callback.postFail(APIController.this, "Something went wrong.");
                }
            }
        });
        Print.printMessage(t);
        isWebServiceRunning = false;
    }

    /**
     * Must assign service with the current base URL and request parts; startWebService calls it
     * again whenever the base URL has changed.
     */
    public abstract void queryList();

    protected abstract void postSuccess(T result);


    public void postCallbackFail(final String errorMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.postFail(APIController.this, errorMessage);
                }
            }
        });
    }

    /**
     * Unlike postCallbackFail this does not check callback, so a callback must be set before it is
     * used.
     */
    public void postCallbackSuccess(final Object message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.postSuccess(message);
            }
        });
    }

    public boolean isWebServiceRunning() {
        return isWebServiceRunning;
    }

    /**
     * Add dynamic parameters.
     *
     * @param key   Parameter String.
     * @param value Parameter value.
     */
    public APIController<T> addPart(String key, String value) {
        if (postRequestObject == null) {
            postRequestObject = new HashMap<>();
        }
        // Each value is sent as its own multipart/form-data part; reusing a key replaces the
        // earlier value.
        postRequestObject.put(key, RequestBody.create(MediaType.parse("multipart/form-data"), value));
        return this;
    }

    /**
     * Return request for API.
     *
     * @return HashMap ojb
     */
    public HashMap<String, RequestBody> createRequest() {
        if (postRequestObject == null) {
            postRequestObject = new HashMap<>();
        }
        return postRequestObject;
    }

    /**
     * Add zip file in request
     *
     * @param zipFile file to be be added in request
     */
    public void postZipFile(File zipFile, String key) {
        mZipFile = zipFile;
        if(key == null) {
            // With no key given, the file is sent under the form field "file_zip".
            key = "file_zip";
        }
        // A null or missing file leaves fileBodyObject as it was, so an earlier file part can
        // still be sent.
        if (mZipFile != null && mZipFile.exists()) {
            createRequest();
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), mZipFile);
            MultipartBody.Part body = MultipartBody.Part.createFormData(key, mZipFile.getName(), requestFile);
            fileBodyObject = body;
        }
    }

    /**
     * Resets the request object
     */
    protected void resetRequestObject() {
        // Clearing both lets a reused controller build a fresh set of parts before the next
        // queryList.
        postRequestObject = null;
        fileBodyObject = null;
    }


    public void resetCallAttempt() {
        apiCallAttemptCount = 0;
    }

    public void retryAttempt() {
        apiCallAttemptCount++;
    }

    public Context getContext() {
        return context;
    }
}
