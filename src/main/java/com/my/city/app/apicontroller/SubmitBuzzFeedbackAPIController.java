package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;

/**
 * Posts business feedback, with any attached file body, through the business API caller using one
 * shared controller. getController refreshes its context and resets its request object, and
 * postData sends the request; the raw reply text is forwarded to the callback.
 */
public class SubmitBuzzFeedbackAPIController extends APIController<JsonObject> {
    private static SubmitBuzzFeedbackAPIController controller;

    public SubmitBuzzFeedbackAPIController(Context context) {
        super(context);
    }

    public static SubmitBuzzFeedbackAPIController getController(Context context) {
        if (controller == null)
            controller = new SubmitBuzzFeedbackAPIController(context);

        controller.context = context;
        // Reset on every fetch, so parts from an earlier submission are cleared.
        controller.resetRequestObject();
        return controller;
    }

    public SubmitBuzzFeedbackAPIController postData() {
        controller.queryList();
        return this;
    }

    @Override
    public void queryList() {
        cancelWebService();
        // fileBodyObject is sent alongside the request parts.
        service = WebServiceController.getInstance(context).createBusinessAPICaller().postBusinessFeedbackMessage(APIConstant.getSubmitBuzzFeedbackUrl(), createRequest(), fileBodyObject);
    }

    @Override
    public void postSuccess(JsonObject data) {
        try {
            // No response code is checked; the whole reply goes to the callback as text.
            if (callback != null)
                callback.postSuccess(data.toString());
        } catch (Exception ex) {
            Print.log(ex);
            postCallbackFail("");
        }
    }
}
