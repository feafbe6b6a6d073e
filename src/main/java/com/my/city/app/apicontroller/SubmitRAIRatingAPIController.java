/*
 * Sends a rating submission through a single static controller that every caller of getController
 * shares. getController rebinds that controller to the caller's context and clears its request,
 * and postData then starts the call. The file body, if set, decides between the multipart and
 * plain caller methods, and a successful JSON reply is passed to the callback as a string.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;

public class SubmitRAIRatingAPIController extends APIController<JsonObject> {

    private static SubmitRAIRatingAPIController controller;


    public SubmitRAIRatingAPIController(Context context)
    {
        super(context);
    }

    /**
     * Creates the shared controller once. Every later call reuses it, swapping in the new context
     * and resetting the request so that earlier parameters are not sent again.
     */
    public static SubmitRAIRatingAPIController getController(Context context) {

        if (controller == null) {
            controller = new SubmitRAIRatingAPIController(context);
        }

        controller.context = context;

        controller.resetRequestObject();

        return controller;

    }

    public SubmitRAIRatingAPIController postData() {

        // Goes through the static field, which is the same object as this whenever the instance
        // came from getController.
        controller.queryList();

        return this;

    }

    @Override
    public void queryList() {

        // Cancels any call still in flight so that a new submission replaces it.
        cancelWebService();

        service = fileBodyObject != null
                ? WebServiceController.getInstance(context).createRAIAPICaller().submitRAIRating(APIConstant.getSubmitRAIRatingAPI(), createRequest(), fileBodyObject)
                : WebServiceController.getInstance(context).createRAIAPICaller().submitRAIRating(APIConstant.getSubmitRAIRatingAPI(),
                createRequest());

    }


    @Override
    public void postSuccess(final JsonObject object) {

        try {

            if (callback != null) {

                callback.postSuccess(object.toString());

            }

        } catch (Exception e) {

            Print.log(e);

            // Any exception while notifying the callback is reported as a failure with an empty
            // message.
            postCallbackFail("");

        }

    }


}
