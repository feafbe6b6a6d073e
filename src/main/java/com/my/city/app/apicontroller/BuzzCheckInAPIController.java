/*
 * Posts a business check-in request through one shared static controller and forwards the JSON
 * reply to the callback as text.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;

public class BuzzCheckInAPIController extends APIController<JsonObject> {


    public BuzzCheckInAPIController(Context context) {
        super(context);
    }

    private static BuzzCheckInAPIController controller = null;

    /**
     * Each call points the shared instance at the caller's context and resets its request, so
     * earlier holders see that updated state.
     */
    public static BuzzCheckInAPIController getController(Context context) {
        if (controller == null) {
            controller = new BuzzCheckInAPIController(context);
        }
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    public BuzzCheckInAPIController postData() {
        // Starts the query on the static shared instance held in controller.
        controller.queryList();
        return this;
    }

    @Override
    public void queryList() {
        cancelWebService();
        service = WebServiceController.getInstance(context)
                .createBusinessAPICaller()
                .checkIn(APIConstant.getBuzzCheckInURL(), createRequest());
    }

    @Override
    public void postSuccess(JsonObject response) {
        try {
            if (callback != null) {
                // With no callback set, the reply is dropped; an exception while forwarding is
                // logged and reported as a failure with an empty message.
                callback.postSuccess(response.toString());
            }
        } catch (Exception e) {
            Print.log(e);
            postCallbackFail("");
        }
    }


}
