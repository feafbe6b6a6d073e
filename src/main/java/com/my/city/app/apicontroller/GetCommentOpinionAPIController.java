/*
 * Fetches the comment and opinion list and passes the raw response to the caller's callback as a
 * JSON string. getController keeps one shared instance and swaps in the caller's context and
 * resets its request object on each call. postData sends right away with no in-flight check, while
 * queryList cancels any earlier call first.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;

public class GetCommentOpinionAPIController extends APIController<JsonObject> {

    private static GetCommentOpinionAPIController controller = null;

    public GetCommentOpinionAPIController(Context context) {
        super(context);
    }

    public static GetCommentOpinionAPIController getController(Context context) {
        if (controller == null) {
            controller = new GetCommentOpinionAPIController(context);
        }
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    public GetCommentOpinionAPIController postData() {
        controller.queryList();
        return this;
    }

    @Override
    public void queryList() {
        cancelWebService();
        service = WebServiceController.getInstance(context).createOpinionAPICaller().getCommentList(APIConstant.getCommentOpinionAPI(), createRequest());
    }

    @Override
    public void postSuccess(JsonObject jsonObject) {
        try {
            // The response is forwarded without checking response_code; when there is no callback
            // it is dropped.
            if (callback != null) {
                callback.postSuccess(jsonObject.toString());
            }
        } catch (Exception e) {
            Print.log(e);
            postCallbackFail("");
        }
    }

}
