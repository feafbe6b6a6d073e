/*
 * Submits a suggested material name for a menu through the material API caller, using one shared
 * controller. postData stores the text and menu id, cancels any earlier call, and sends a
 * multipart request with city, menu, device, search text and session fields. postSuccess uses
 * WebServiceController.isOKEY to choose between the callback's postSuccess and postFail, passing
 * the server's "response_message" either way.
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

public class SubmitMaterialSuggestedNameAPIController extends APIController<JsonObject> {
    private boolean hasMore;
    /**
     * Shared by every caller; getController refreshes its context and resets its request object
     * each time.
     */
    private static SubmitMaterialSuggestedNameAPIController controller;
    private String ITEM_MENU_ID;
    private String searchText;

    public SubmitMaterialSuggestedNameAPIController(Context context) {
        super(context);
        this.context = context;
    }

    public static SubmitMaterialSuggestedNameAPIController getController(Context context) {
        if (controller == null)
            controller = new SubmitMaterialSuggestedNameAPIController(context);

        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    @Override
    public void queryList() {
        // Resends with the last stored text and menu id.
        this.queryMaterialList(searchText, ITEM_MENU_ID);
    }

    public SubmitMaterialSuggestedNameAPIController postData(String searchText,  String ITEM_MENU_ID) {
        // Runs on the shared instance, so its stored fields are what the no-argument queryList
        // reuses.
        controller.queryMaterialList(searchText, ITEM_MENU_ID);
        return this;
    }

    private void queryMaterialList(String searchText,  String ITEM_MENU_ID) {
        // The text is stored untrimmed, and trimmed only for the request.
        this.searchText = searchText;
        this.ITEM_MENU_ID = ITEM_MENU_ID;
        cancelWebService();
        service = WebServiceController.getInstance(context).createMaterialAPICaller().submitSuggestedMaterial(APIConstant.getSubmitMaterialSuggestedNameAPI(),
                createRequest(ITEM_MENU_ID, searchText.trim()));
    }

    public boolean isHasMore() {
        return hasMore;
    }

    @Override
    protected void postSuccess(JsonObject data) {
        try {
            // Both branches read "response_message"; if it is missing the exception path sends the
            // fixed message "Something went wrong." to postFail.
            if (WebServiceController.isOKEY(data)) {
                callback.postSuccess(data.get("response_message").getAsString());
            } else {
                callback.postFail(this, data.get("response_message").getAsString());
            }
        } catch (Exception e) {
            Print.log(e);
            callback.postFail(this, "Something went wrong.");
        }
    }

    public HashMap<String, RequestBody> createRequest(String menu_id, String searchText) {
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("city_id", RequestBody.create(MediaType.parse("multipart/form-data"), Utils.city_UDID));
        params.put("api_version", RequestBody.create(MediaType.parse("multipart/form-data"), "5.6"));
        params.put("menu_id", RequestBody.create(MediaType.parse("multipart/form-data"), menu_id));
        // String concatenation turns a null device id into the text "null".
        params.put("device_id", RequestBody.create(MediaType.parse("multipart/form-data"), Constants.android_DeviceId + ""));
        params.put("searchText", RequestBody.create(MediaType.parse("multipart/form-data"), searchText));

        // The session key part is named "sessionkey"; the web login session is preferred, and a
        // logged-in user is required either way.
        if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin())
            params.put("sessionkey", RequestBody.create(MediaType.parse("multipart/form-data"), AppPreference.getInstance(context).getWebLoginSession()));
        else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin())
            params.put("sessionkey", RequestBody.create(MediaType.parse("multipart/form-data"), AppPreference.getInstance(context).getSessionId()));
        return params;
    }
}
