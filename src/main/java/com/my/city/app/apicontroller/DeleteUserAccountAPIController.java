/*
 * Deletes a user account of a given type and id and hands the server's answer directly to the
 * callback. Each getController call builds a new controller. postData stores the type and id, so a
 * later parameterless queryList repeats them. The request is one POST_JSON part with city, device,
 * account and session data. Success means a response_code of "1", and response_message is passed
 * on either way.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.geocoder.MapRequest;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONObject;

public class DeleteUserAccountAPIController extends APIController<JsonObject> {

    private String accountType = "";
    private String accountID = "";

    public DeleteUserAccountAPIController(Context context) {
        super(context);
    }

    public static DeleteUserAccountAPIController getController(Context context) {
        // Not cached: every call returns a new instance.
        DeleteUserAccountAPIController controller = new DeleteUserAccountAPIController(context);
        controller.context = context;
        return controller;
    }

    @Override
    public void queryList() {
        queryList(accountType, accountID);
    }

    /**
     * POST account type and account id and returns response as success or failure
     *
     * @param accountType account type like WA:waste
     * @param accountID   account id of account
     * @return object of this controller
     */
    public DeleteUserAccountAPIController postData(String accountType, String accountID) {
        queryList(accountType, accountID);
        return this;
    }

    private void queryList(String accountType, String accountID) {
        this.accountType = accountType;
        this.accountID = accountID;
        cancelWebService();
        // Any earlier unstarted call is canceled before service points at the new one.
        service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getDeleteUserAccountAPI(), createRequest(accountType, accountID));
    }

    @Override
    protected void postSuccess(JsonObject jsonObject) {
        try {
            String responseMessage = "";
            String responseCode = "";

            // A null body leaves the code empty, which fails and gives postFail an empty message.
            if (jsonObject != null) {
                JSONObject jsonObject1 = new JSONObject(jsonObject.toString());
                responseMessage = jsonObject1.optString("response_message", "");
                // For example, {"response_code":1,"response_message":"Deleted"} yields "1" and
                // postSuccess("Deleted"); a body with no code yields "-1" and goes to postFail.
                responseCode = jsonObject1.optString("response_code", "-1");
            }

            // The callbacks are invoked on the calling thread, not through the handler, and are
            // skipped when no callback is set.
            if (callback != null) {
                if (responseCode.equalsIgnoreCase("1")) {
                    callback.postSuccess(responseMessage);
                } else {
                    callback.postFail(this, responseMessage);
                }
            }
        } catch (Exception e) {
            MapRequest.log(e);
            postCallbackFail("");
        }
    }

    /**
     * Create request parameter for web request
     *
     * @param accountType account type like WA:waste
     * @param accountID   account id of account
     * @return HashMap<String, RequestBody>
     */
    private HashMap<String, RequestBody> createRequest(String accountType, String accountID) {
        HashMap<String, RequestBody> hashMap = createRequest();

        JSONObject jsonObject = new JSONObject();
        // A null accountType throws at the comparison below, after city, version, device and
        // account id were already put.
        try {
            jsonObject.put("city_id", Utils.city_UDID);
            jsonObject.put("api_version", "5.6");
            jsonObject.put("device_id", Constants.android_DeviceId);
            jsonObject.put("account_id", accountID);
            // The comparison ignores case, so "wa" or "WA" becomes "WASTE"; any other type is sent
            // unchanged.
            if (accountType.equalsIgnoreCase("WA")) {
                jsonObject.put("account_type", "WASTE");
            } else {
                jsonObject.put("account_type", accountType);
            }

            // Only for a logged-in user: the web login session is preferred, else the stored
            // session id; otherwise session_key is absent.
            if(AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
                jsonObject.put("session_key",AppPreference.getInstance(context).getWebLoginSession());
            } else if(AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
                jsonObject.put("session_key", AppPreference.getInstance(context).getSessionId());
            }

        } catch (Exception e) {
            // The exception is only printed, and the JSON built so far is still sent.
            Print.printMessage(e);
        }

        // The JSON text goes to addPart under POST_JSON; the returned map is the one from the base
        // createRequest.
        addPart("POST_JSON", jsonObject.toString());
        return hashMap;
    }
}
