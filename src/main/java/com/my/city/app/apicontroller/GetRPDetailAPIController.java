/*
 * Fetches a single RP detail record through a shared static controller and forwards the raw
 * response to the caller. getController rebinds the shared instance to the given context and
 * resets its request, and postData starts the call. postSuccess then passes the whole JSON on as a
 * string without checking any response code.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;

public class GetRPDetailAPIController extends APIController<JsonObject> {

    private static GetRPDetailAPIController controller;

    public GetRPDetailAPIController(Context context) {
        super(context);
    }

    public static GetRPDetailAPIController getController(Context context) {
        if (controller == null) {
            controller = new GetRPDetailAPIController(context);
        }
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    public GetRPDetailAPIController postData() {
        controller.queryList();
        return this;
    }

    @Override
    public void queryList() {
        cancelWebService();
        service = WebServiceController.getInstance(context).createRPAPICaller().getRPDetail(APIConstant.getRPDetailAPI(), createRequest());
    }

    @Override
    public void postSuccess(JsonObject jsonResponse) {
        try {
            if (callback != null) {
                callback.postSuccess(jsonResponse.toString());
            }
        } catch (Exception e) {
            Print.log(e);
            postCallbackFail("");
        }
    }

    private void sendPostFailCallback(final JsonObject jsonResponse) {
        try {
            // Reports response_message when present; a response without it produces no callback.
            if (jsonResponse.has("response_message")) {
                postCallbackFail(jsonResponse.get("response_message").getAsString());
            }
        } catch (Exception e) {
            postCallbackFail("Something went wrong.");
        }
    }
}
