/*
 * Posts a delete request for an account to the delete-insite-account endpoint and passes the
 * server's answer straight to the callback. Each getController call builds a fresh controller, so
 * requests share no state. The POST_JSON part holds a session_key taken from the web login session
 * or the stored session id when the user is logged in. A response_code of 1 hands response_message
 * to postSuccess; any other code sends that message to postFail.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.geocoder.MapRequest;
import com.my.city.app.utils.AppPreference;

import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONObject;

public class DeleteInsiteAccountAPIController extends APIController<JsonObject> {

    private String accountID = "";

    public DeleteInsiteAccountAPIController(Context context) {
        super(context);
    }

    public static DeleteInsiteAccountAPIController getController(Context context) {
        // Not cached: every call returns a new instance.
        DeleteInsiteAccountAPIController controller = new DeleteInsiteAccountAPIController(context);
        controller.context = context;
        return controller;
    }

    @Override
    public void queryList() {
        queryList(accountID);
    }

    /**
     * POST account id and returns response as success or failure
     *
     * @param accountID account id of account
     * @return object of this controller
     */
    public DeleteInsiteAccountAPIController postData(String accountID) {
        queryList(accountID);
        return this;
    }

    private void queryList(String accountID) {
        cancelWebService();
        service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getDeleteInsiteUserAccountAPI(), createRequest(accountID));
    }

    @Override
    protected void postSuccess(JsonObject jsonObject) {
        try {
            String responseMessage = "";
            String responseCode = "";

            // With a null body both strings stay empty, so the code is not "1" and postFail
            // receives an empty message.
            if (jsonObject != null) {
                JSONObject jsonObject1 = new JSONObject(jsonObject.toString());
                responseMessage = jsonObject1.optString("response_message", "");
                // optString turns a numeric 1 into "1", so numeric and string codes compare alike;
                // a missing code becomes "-1" and fails.
                responseCode = jsonObject1.optString("response_code", "-1");
            }

            // The callbacks run on the current thread here rather than through the handler, and
            // nothing is called when no callback is set.
            if (callback != null) {
                if (responseCode.equalsIgnoreCase("1")) {
                    callback.postSuccess(responseMessage);
                } else {
                    callback.postFail(this, responseMessage);
                }
            }
        } catch (Exception e) {
            MapRequest.log(e);
            // Parse or callback errors are logged and then reported through the base class's
            // postCallbackFail with an empty message.
            postCallbackFail("");
        }

    }

    /**
     * Create request parameter for web request
     *
     * @param accountID account id of account
     * @return HashMap<String, RequestBody>
     */
    private HashMap<String, RequestBody> createRequest(String accountID) {
        // The map comes from the base createRequest. The JSON text is handed to addPart under
        // POST_JSON, and that same map is returned.
        HashMap<String, RequestBody> hashMap = createRequest();

        JSONObject jsonObject = new JSONObject();
        try {

            if(AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
                jsonObject.put("session_key",AppPreference.getInstance(context).getWebLoginSession());
            } else if(AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
                jsonObject.put("session_key", AppPreference.getInstance(context).getSessionId());
            }

        } catch (Exception e) {
            Print.printMessage(e);
        }

        addPart("POST_JSON", jsonObject.toString());
        return hashMap;
    }
}
