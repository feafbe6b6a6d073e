/*
 * Submits an opinion, with any attached file body, through the opinion API caller using one shared
 * controller. getController refreshes its context and resets its request object, and postData
 * sends the request built from the parts and fileBodyObject. postSuccess forwards the raw reply
 * text to the callback.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;

public class SubmitOpinionAPIController extends APIController<JsonObject> {
    private static SubmitOpinionAPIController controller;

    public SubmitOpinionAPIController(Context context) {
        super(context);
    }

    public static SubmitOpinionAPIController getController(Context context) {
        if (controller == null)
            controller = new SubmitOpinionAPIController(context);

        controller.context = context;
        // Reset on every fetch, so parts from an earlier submission are cleared.
        controller.resetRequestObject();
        return controller;
    }

    public SubmitOpinionAPIController postData() {
        controller.queryList();
        return this;
    }

    @Override
    public void queryList() {
        cancelWebService();
        // Any earlier call is cancelled before the new handle replaces it.
        service = WebServiceController.getInstance(context).createOpinionAPICaller().submitOpinion(APIConstant.getSubmitOpinionAPI(), createRequest(), fileBodyObject);
    }

    @Override
    public void postSuccess(JsonObject data) {
        try {
            // The whole reply is passed as text, with no response code checked.
            if (callback != null)
                callback.postSuccess(data.toString());
        } catch (Exception ex) {
            Print.log(ex);
            postCallbackFail("");
        }
    }

    private void sendPostFailCallback(final JsonObject data) {
        try {
            // Fails with the server message only when the key is present; if reading it throws,
            // the fixed message "Something went wrong." is used.
            if (data.has("response_message")) {
                postCallbackFail(data.get("response_message").getAsString());
            }
        } catch (Exception ignore) {
            postCallbackFail("Something went wrong.");
        }
    }
}
