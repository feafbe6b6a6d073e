/*
 * Submits a request with one static controller that every caller shares. getController rebinds it
 * to the current context and resets the request before postData starts the call. queryList cancels
 * any earlier call, then posts the parameters built by createRequest. A successful reply reaches
 * the callback as its JSON string, and an exception during that hand-off becomes a failure with an
 * empty message.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;

public class SubmitRPRequestAPIController extends APIController<JsonObject> {

    private static SubmitRPRequestAPIController controller;

    public SubmitRPRequestAPIController(Context context) {

        super(context);

    }

    /**
     * Builds the controller lazily the first time it is needed. Later calls update its context and
     * clear the request map, so each submission begins from fresh parameters.
     */
    public static SubmitRPRequestAPIController getController(Context context) {

        if (controller == null) {

            controller = new SubmitRPRequestAPIController(context);

        }

        controller.context = context;

        controller.resetRequestObject();

        return controller;

    }


    public SubmitRPRequestAPIController postData() {

        // Calls through the shared static instance and returns this, so calls can be chained.
        controller.queryList();

        return this;

    }

    @Override
    public void queryList() {

        // Drops the previous service call before assigning a new one to the same field.
        cancelWebService();

        service = WebServiceController.getInstance(context).createRPAPICaller().submitRPRequest(APIConstant.getRPSubmitRequestAPI(),
                createRequest());

    }

    @Override
    public void postSuccess(JsonObject response) {

        try {

            if (callback != null) {

                callback.postSuccess(response.toString());

            }


        } catch (Exception e) {

            Print.log(e);

            postCallbackFail("");

        }

    }

    /**
     * Reports the server's response_message as the failure text when the reply has one. If reading
     * that field throws, a generic message is sent instead.
     */
    private void sendPostFailCallback(final JsonObject object) {

        try {

            if (object.has("response_message")) {

                postCallbackFail(object.get("response_message").getAsString());

            }

        } catch (Exception e) {

            postCallbackFail("Something went wrong.");

        }

    }


}
