/*
 * Sends a request to any URL a caller gives and hands the reply to the callback as a string.
 * responseType chooses between the object and the array API call, and it is read when the call is
 * built, so setResponseType must come before postData. getController makes a fresh instance each
 * time. post wraps a simple Callback in a WebControllerCallback, builds the call and starts it.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.my.city.app.Print;

import retrofit2.Call;

public class Connection<T> extends APIController<T> {

    public enum ResponseType {
        JSONObject,
        JSONArray
    }

    /**
     * Overwritten by every getController call, so it only holds the latest instance.
     */
    private static Connection controller;
    private String url;
    ResponseType responseType = ResponseType.JSONObject;

    public Connection(Context context) {
        super(context);
    }

    @Override
    public void queryList() {
        // Rebuilds the call from the stored url, which is null if postData was never called.
        postData(url);
    }

    public static Connection getController(Context context) {
        controller = new Connection(context);
        controller.context = context;
        controller.resetRequestObject();

        return controller;
    }

    @Override
    protected void postSuccess(T jsonObject) {
        try {

            if (callback != null)
                callback.postSuccess(jsonObject.toString());

        } catch (Exception e) {
            Print.log(e);
            postCallbackFail("");
        }
    }

    public Connection postData(final String url) {
        // Only builds the call; post starts it afterwards with startWebService.
        setPostUrl(url);
        return this;
    }

    public void setResponseType(ResponseType rsType) {
        this.responseType = rsType;
    }

    protected void setPostUrl(final String url) {
        this.url = url;
        cancelWebService();

        if (responseType == ResponseType.JSONObject) {
            service = (Call) WebServiceController
                    .getInstance(context)
                    .createGetMainAPICaller()
                    .callURL(url,
                            createRequest());
        } else {
            service = (Call) WebServiceController
                    .getInstance(context)
                    .createGetMainAPICaller()
                    .callURLForJSONArray(url,
                            createRequest());
        }
    }

    public void post(final String url, final Callback callback) {
        // Server failure, network error and token expiry all map to onFailure, with no message
        // passed on.
        final WebControllerCallback<String> btCallback = new WebControllerCallback<String>() {

            @Override
            public void pre() {
            }

            @Override
            public void postSuccess(String network) {
                if (callback != null)
                    callback.onSuccess(network);
            }

            @Override
            public void postFail(APIController apiController, String errorMsg) {
                if (callback != null)
                    callback.onFailure();
            }

            @Override
            public void onNetworkError() {
                if (callback != null)
                    callback.onFailure();
            }

            @Override
            public void onTokenExp() {
                if (callback != null)
                    callback.onFailure();
            }
        };

        setWebControllerCallback(btCallback);
        postData(url);
        startWebService();;
    }

    public void cancel(boolean intrupt) {
        try {
            // Only a call that has not yet executed is cancelled; a running or finished call is
            // left alone, and errors are only logged.
            if (service != null && !service.isExecuted()) {
                if (!service.isCanceled())
                    service.cancel();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    public interface Callback {
        void onSuccess(String response);
        void onFailure();
    }
}
