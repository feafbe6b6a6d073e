/*
 * Fetches the RP request list and forwards the server's JSON unchanged. One static instance is
 * reused; getController points it at the caller's context and clears its request before postData
 * starts the call through the RP caller. Interpreting the response is left to the callback, which
 * receives the whole body as a string.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;

public class GetRPRequestListAPIController extends APIController<JsonObject> {

    private static GetRPRequestListAPIController controller;

    public GetRPRequestListAPIController(Context context) {
        super(context);
    }

    public static GetRPRequestListAPIController getController(Context context) {
        if (controller == null)
            controller = new GetRPRequestListAPIController(context);
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    public GetRPRequestListAPIController postData() {
        controller.queryList();
        return this;
    }

    @Override
    public void queryList() {
        cancelWebService();
        service = WebServiceController.getInstance(context).createRPAPICaller().getRPRequestList(APIConstant.getRequestPatrolListAPI(), createRequest());
    }

    @Override
    public void postSuccess(JsonObject jsonResponse) {
        try {
            // Nothing is checked here: success and error responses alike go to
            // callback.postSuccess as text, and only an exception thrown while doing so turns into
            // postCallbackFail("").
            if (callback != null)
                callback.postSuccess(jsonResponse.toString());
        } catch (Exception e) {
            Print.log(e);
            postCallbackFail("");
        }
    }


    private void sendPostFailCallback(final JsonObject jsonResponse) {
        try {
            // Without response_message no failure is reported; if reading it throws, the generic
            // text is used instead.
            if (jsonResponse.has("response_message")) {
                postCallbackFail(jsonResponse.get("response_message").getAsString());
            }
        } catch (Exception e) {
            postCallbackFail("Something went wrong.");

        }
    }
}
