/*
 * Requests the details of one material and turns the first record of the reply into a Recycle bean
 * for the callback. A shared instance comes from getController. postData stores the material and
 * menu ids on it and sends the request, and queryList later resends with those stored ids. The
 * multipart form carries city, version, menu, device and material fields plus an optional session
 * key. A reply that fails the isOKEY check, or one that cannot be parsed, reaches the callback
 * through postFail, with the server's response_message or a fixed fallback text.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.Recycle;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class GetMaterialDetailAPIController extends APIController<JsonObject> {

    private static GetMaterialDetailAPIController controller = null;

    /**
     * These hold the last ids passed to queryMaterialList, so the no-argument queryList can repeat
     * the same request. Both are null until postData has run once.
     */
    private String ITEM_MENU_ID;
    private String material_id;

    public GetMaterialDetailAPIController(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public void queryList() {
        queryMaterialList(material_id, ITEM_MENU_ID);
    }

    public static GetMaterialDetailAPIController getController(Context context) {
        if (controller == null) {
            controller = new GetMaterialDetailAPIController(context);
        }
        controller.resetRequestObject();
        // Context is replaced on each call, so the reused instance works with the most recent
        // caller's context.
        controller.context = context;
        return controller;
    }

    public GetMaterialDetailAPIController postData(String material_id, String ITEM_MENU_ID) {
        controller.queryMaterialList(material_id, ITEM_MENU_ID);
        return this;
    }


    private void queryMaterialList(String material_id, String ITEM_MENU_ID) {
        this.material_id = material_id;
        this.ITEM_MENU_ID = ITEM_MENU_ID;
        cancelWebService();
        // material_id is trimmed before sending, so " 42 " goes out as "42". A null id, including
        // a queryList call made before any postData, throws here before any request is made.
        service = WebServiceController.getInstance(context).createMaterialAPICaller().getMaterialDetail(APIConstant.getMaterialDetailAPI(), createRequest(ITEM_MENU_ID, material_id.trim()));
    }

    @Override
    protected void postSuccess(JsonObject jsonObject) {
        try {
            if (WebServiceController.isOKEY(jsonObject)) {
                Recycle recycle = new Recycle();
                // Only element 0 of the response_data array is used. A missing or empty array
                // throws and falls through to the catch block below.
                recycle.setData(jsonObject.getAsJsonArray("response_data").get(0).getAsJsonObject());
                callback.postSuccess(recycle);
            } else {
                callback.postFail(this, jsonObject.get("response_message").getAsString());
            }
        } catch (Exception e) {
            // The failure message falls back in steps: first the server's response_message, and if
            // that is missing or unreadable, the fixed "Something went wrong." text.
            try {
                callback.postFail(this, jsonObject.get("response_message").getAsString());
            } catch (Exception e1) {
                Print.log(e1);
                callback.postFail(this, "Something went wrong.");
            }
        }
    }

    private HashMap<String, RequestBody> createRequest(String menu_id, String material_id) {
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("city_id", RequestBody.create(MediaType.parse("multipart/form-data"), Utils.city_UDID));
        map.put("api_version", RequestBody.create(MediaType.parse("multipart/form-data"), "5.6"));
        map.put("menu_id", RequestBody.create(MediaType.parse("multipart/form-data"), menu_id));
        map.put("device_id", RequestBody.create(MediaType.parse("multipart/form-data"), Constants.android_DeviceId + ""));
        map.put("material_id", RequestBody.create(MediaType.parse("multipart/form-data"), material_id));

        // The web-login session wins over the stored session id. Both branches require
        // isUserLogin, and otherwise the sessionkey part is omitted.
        if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
            map.put("sessionkey", RequestBody.create(MediaType.parse("multipart/form-data"), AppPreference.getInstance(context).getWebLoginSession()));
        } else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
            map.put("sessionkey", RequestBody.create(MediaType.parse("multipart/form-data"), AppPreference.getInstance(context).getSessionId()));
        }


        return map;
    }

}
