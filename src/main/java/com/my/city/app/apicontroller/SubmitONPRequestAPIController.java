/*
 * Sends a caller-built string to the submit endpoint through its API caller as a single
 * "onp_details" form part, reusing one shared controller. postData stores the string so the
 * no-argument queryList can resend it, and any earlier call is cancelled first. The raw reply is
 * forwarded as text to the callback.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SubmitONPRequestAPIController extends APIController<JsonObject> {
    /**
     * Shared by every caller; getController refreshes its context and resets its request object on
     * each call.
     */
    private static SubmitONPRequestAPIController controller;
    private String data;

    public SubmitONPRequestAPIController(Context context) {
        super(context);
    }

    public static SubmitONPRequestAPIController getController(Context context) {
        if (controller == null)
            controller = new SubmitONPRequestAPIController(context);

        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    @Override
    public void queryList() {
        // Resends the last stored string.
        this.queryList(data);
    }

    public SubmitONPRequestAPIController postData(String data) {
        controller.queryList(data);
        return this;
    }

    private void queryList(String data) {
        // Stored so a later retry through queryList() sends the same payload.
        this.data = data;
        cancelWebService();
        service = WebServiceController.getInstance(context).createONPAPICaller().submitONPRequest(APIConstant.getOnpSubmitAPI(), createRequest(data));
    }

    @Override
    public void postSuccess(JsonObject data) {
        try {
            // No response code is checked here; the whole reply goes to the callback as text.
            if (callback != null)
                callback.postSuccess(data.toString());
        } catch (Exception ex) {
            Print.log(ex);
            postCallbackFail("");
        }
    }

    private void sendPostFailCallback(final JsonObject data) {
        try {
            // A failure is reported only when the reply has "response_message"; if reading it
            // throws, the fixed message "Something went wrong." is used instead.
            if (data.has("response_message")) {
                postCallbackFail(data.get("response_message").getAsString());
            }
        } catch (Exception ignore) {
            postCallbackFail("Something went wrong.");
        }
    }

    private HashMap<String, RequestBody> createRequest(String data) {
        HashMap<String, RequestBody> params = new HashMap<>();
        // The string is sent as is, with media type multipart/form-data.
        params.put("onp_details", RequestBody.create(MediaType.parse("multipart/form-data"), data));
        return params;
    }
}
