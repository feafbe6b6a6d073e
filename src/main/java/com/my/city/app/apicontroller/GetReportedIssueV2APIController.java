/*
 * Loads the reported issue list and hands the raw response text to the callback. The call goes
 * through the same reportedIssuesV2 caller method as the map controller, only with the list
 * endpoint. getController returns one shared instance after rebinding its context and resetting
 * its request, and postData starts the call on it.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;

public class GetReportedIssueV2APIController extends APIController<JsonObject> {
    private static GetReportedIssueV2APIController controller;


    public GetReportedIssueV2APIController(Context context) {
        super(context);
    }

    public static GetReportedIssueV2APIController getController(Context context) {
        if (controller == null) {
            controller = new GetReportedIssueV2APIController(context);
        }
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }



    public GetReportedIssueV2APIController postData() {
        controller.queryList();
        return this;
    }

    @Override
    public void queryList() {
        cancelWebService();
        service = WebServiceController.getInstance(context).createRAIAPICaller().reportedIssuesV2(APIConstant.getReportedIssueListAPI(), createRequest());
    }

    @Override
    protected void postSuccess(JsonObject jsonResponse) {
        try {
            // The body is delivered as a string without any check; with no callback it is dropped,
            // and an exception while delivering results in postCallbackFail("").
            if (callback != null)
                callback.postSuccess(jsonResponse.toString());
        } catch (Exception e) {
            Print.log(e);
            postCallbackFail("");
        }
    }


}
