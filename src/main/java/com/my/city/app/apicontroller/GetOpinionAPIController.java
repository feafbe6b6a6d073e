/*
 * Fetches the opinion list and passes the raw JSON reply on as a string. Callers take the shared
 * instance from getController, which rebinds the context and resets the request object, then call
 * postData to send. The request body comes from the inherited createRequest, since this class adds
 * no fields of its own.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;

public class GetOpinionAPIController extends APIController<JsonObject> {

    private static GetOpinionAPIController controller = null;

    public GetOpinionAPIController(Context context) {
        super(context);
    }

    public static GetOpinionAPIController getController(Context context) {
        if (controller == null) {
            controller = new GetOpinionAPIController(context);
        }
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    public GetOpinionAPIController postData() {
        controller.queryList();
        return this;
    }

    @Override
    public void queryList() {
        cancelWebService();
        service = WebServiceController.getInstance(context).createOpinionAPICaller().getOpinions(APIConstant.getOpinionListAPI(), createRequest());
    }

    @Override
    public void postSuccess(JsonObject jsonObject) {
        try {
            // A missing callback drops the reply. An exception from the callback is logged and
            // reported with an empty failure message.
            if (callback != null) callback.postSuccess(jsonObject.toString());
        } catch (Exception e) {
            Print.log(e);
            postCallbackFail("");
        }
    }


    private void sendPostFailCallback(final JsonObject jsonObject) {
        try {
            if (jsonObject.has("response_message")) {
                postCallbackFail(jsonObject.get("response_message").getAsString());
            }
        } catch (Exception e) {
            postCallbackFail("Something went wrong.");
        }
    }

}
