/*
 * Posts any JSON body to a given URL through one shared controller and passes the raw reply text
 * to a plain success or failure callback. Callers get the instance with getController, set the
 * body with addBodyRequest, then call post, which wraps the Connection.Callback, sends the body as
 * an entity and starts the service. All callers share the one static instance, so each new use
 * overwrites its context, body and callback.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.city.app.Print;

public class CommonHttpRequest extends APIController<JsonObject> {

    /**
     * Shared by every caller; getController creates it once and reuses it afterwards.
     */
    private static CommonHttpRequest controller;
    private String request = "";

    private CommonHttpRequest(Context context) {
        super(context);
    }

    public static CommonHttpRequest getController(Context context) {

        if (controller == null) {
            controller = new CommonHttpRequest(context);
        }

        // The context is replaced even when the instance is reused, so the latest caller's context
        // is the one used.
        controller.context = context;
        controller.resetRequestObject();

        return controller;
    }

    @Override
    protected void postSuccess(JsonObject jsonObject) {
        try {

            // The reply is passed on as its JSON text; a null callback is skipped.
            if (callback != null)
                callback.postSuccess(jsonObject.toString());

        } catch (Exception e) {
            Print.log(e);
            // A failure while passing on the reply is reported with an empty message.
            postCallbackFail("");
        }
    }

    protected void setPostUrl(final String url) {
        cancelWebService();
        service = WebServiceController
                .getInstance(context)
                .createGetMainAPICaller()
                .sendAsEntity(url,
                        createBodyRequest());
    }

    public void addBodyRequest(String data){
        request = data;
    }

    public JsonObject createBodyRequest() {
        // Parsed only when the request is sent, so addBodyRequest must already hold JSON object
        // text; other JSON, such as an array, fails the cast.
        return (JsonObject) new JsonParser().parse(request);
    }

    public CommonHttpRequest postData(final String url) {
        // Acts on the static instance, not this; the two are the same object whenever this came
        // from getController.
        controller.setPostUrl(url);
        return this;
    }

    public void post(final String url, final Connection.Callback callback) {
        // Failure, network error and token expiry all become onFailure with no detail.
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

        // The callback is set before the call is sent, so the reply has somewhere to go.
        setWebControllerCallback(btCallback);
        postData(url);
        startWebService();;
    }

    @Override
    public void queryList() {

    }

}
