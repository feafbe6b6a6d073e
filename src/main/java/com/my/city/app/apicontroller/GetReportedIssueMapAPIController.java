/*
 * Loads reported issues for the map view and passes the raw JSON text to the callback. It shares
 * the reportedIssuesV2 caller method with the list controller and differs only in the endpoint
 * from APIConstant.getReportedIssueMapAPI. A single static instance is reused, with its context
 * replaced and its request reset on every getController call.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;

public class GetReportedIssueMapAPIController extends APIController<JsonObject> {
    private static GetReportedIssueMapAPIController controller;

    public GetReportedIssueMapAPIController(Context context) {
        super(context);
    }

    public static GetReportedIssueMapAPIController getController(Context context) {
        if (controller == null) {
            controller = new GetReportedIssueMapAPIController(context);
        }
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    public GetReportedIssueMapAPIController postData() {
        controller.queryList();
        return this;
    }

    @Override
    public void queryList() {
        cancelWebService();
        service = WebServiceController.getInstance(context).createRAIAPICaller().reportedIssuesV2(APIConstant.getReportedIssueMapAPI(), createRequest());
    }

    @Override
    protected void postSuccess(JsonObject jsonResponse) {
        try {
            // No response code is checked; a null callback drops the response, and an exception
            // during delivery leads to postCallbackFail with an empty message.
            if (callback != null)
                callback.postSuccess(jsonResponse.toString());
        } catch (Exception e) {
            Print.log(e);
            postCallbackFail("");
        }
    }
}
