/*
 * Fetches one page of the user's ONP requests and forwards the raw JSON reply as a string.
 * postData records the page index and page size on the shared instance before sending, so
 * queryList can resend the same page later. Unlike the plain multipart forms, every parameter here
 * is packed into one JSON object and sent as the single onp_request part. Success passes the
 * reply's toString to the callback when one is set.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class GetONPMyRequestAPIController extends APIController<JsonObject> {

    private static GetONPMyRequestAPIController controller = null;

    /**
     * Page position and page size, kept as strings by queryList(String, String) so the request can
     * be replayed. Both are null before the first postData.
     */
    private String index;
    private String countPerRequest;

    public GetONPMyRequestAPIController(Context context) {
        super(context);
    }

    @Override
    public void queryList() {
        queryList(index, countPerRequest);
    }

    public static GetONPMyRequestAPIController getController(Context context) {
        if (controller == null) {
            controller = new GetONPMyRequestAPIController(context);
        }
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    public GetONPMyRequestAPIController postData(String index, String countPerRequest) {
        controller.queryList(index, countPerRequest);
        return this;
    }


    private void queryList(String index, String countPerRequest) {
        this.index = index;
        this.countPerRequest = countPerRequest;
        cancelWebService();
        service = WebServiceController.getInstance(context).createONPAPICaller().getMyONPRequest(APIConstant.getOnpMyRequestAPI(), createRequest(index, countPerRequest));
    }

    @Override
    public void postSuccess(JsonObject jsonObject) {
        try {
            // A missing callback drops the reply. An exception from the callback is logged and
            // reported through postCallbackFail with an empty message.
            if (callback != null) callback.postSuccess(jsonObject.toString());
        } catch (Exception e) {
            Print.log(e);
            postCallbackFail("");
        }
    }


    private void sendPostFailCallback(final JsonObject jsonObject) {
        try {
            if (jsonObject.has("response_message")) {
                postCallbackFail(jsonObject.get("response_message").getAsString());
            }
        } catch (Exception e) {
            postCallbackFail("Something went wrong.");
        }
    }

    private HashMap<String, RequestBody> createRequest(String index, String countPerRequest) {
        HashMap<String, RequestBody> map = new HashMap<>();
        JSONObject jo = new JSONObject();
        try {
            // The "" + prefix turns a null into the text "null" rather than leaving the key out.
            // For example, index 0 and count 20 arrive as "0" and "20".
            jo.put("index", "" + index);
            jo.put("count", "" + countPerRequest);
            // menu_id is read from the static Constants.parent_id rather than from a parameter, so
            // it reflects whatever that field holds when the request is built.
            jo.put("menu_id", Constants.parent_id);
            jo.put("city_id", Utils.city_UDID);
            jo.put("deviceuid", Constants.android_DeviceId);
            jo.put("api_version", "5.6");

            // The web-login session is preferred over the stored session id, and only while
            // isUserLogin is true. Otherwise the JSON has no sessionkey.
            if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
                jo.put("sessionkey", AppPreference.getInstance(context).getWebLoginSession());
            } else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
                jo.put("sessionkey", AppPreference.getInstance(context).getSessionId());
            }


            // The whole request is sent as one JSON form field
            map.put("onp_request", RequestBody.create(MediaType.parse("multipart/form-data"), jo.toString()));
        } catch (Exception e) {
            // If building the JSON throws, the put above is skipped and an empty map is returned,
            // so the request carries no onp_request part.
            Print.printMessage(e);
        }
        return map;
    }


}
