/*
 * Fetches a page of recycling materials from a web service, turns its response_data array into
 * Recycle beans and hands them to the callback. queryMaterialList stores the page index, search
 * text and menu id, then starts a new call; queryList replays the last query from those stored
 * fields. On an OK response, postSuccess caches the unfiltered first page in the sync database,
 * keeps accountInformation in preferences and in memory, and records whether more pages follow.
 * getMaterialList hands out one shared instance, resetting its request and replacing its context
 * on each call.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.Recycle;
import com.my.city.app.database.SyncDBHelper;
import com.my.city.app.utils.AppPreference;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetMaterialAPIController extends APIController<JsonObject> {

    private static final String TAG = "GetMaterialAPIController";

    /**
     * Created lazily by getMaterialList; every caller of that factory gets this same instance.
     */
    private static GetMaterialAPIController controller = null;

    public JSONObject getAccountInformation() {
        return accountInformation;
    }

    private JSONObject accountInformation = null;
    private String ITEM_MENU_ID;
    private int index;
    private String searchText;

    private boolean hasMore;
    public GetMaterialAPIController(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Gives true only when Has_more is present and equals "Yes" ignoring case; a missing key, a
     * non-string value or any exception gives false.
     */
    public static boolean hasMore(JsonObject jsonObject) {
        try {
            if (jsonObject.has("Has_more")) {
                return jsonObject.get("Has_more").getAsString().equalsIgnoreCase("Yes");
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
        return false;
    }

    public static GetMaterialAPIController getMaterialList(Context context) {

        if (controller == null) {
            controller = new GetMaterialAPIController(context);
        }
        controller.resetRequestObject();
        // The context is replaced on every call, so the shared instance always uses the latest
        // caller's context.
        controller.context = context;
        return controller;
    }

    /**
     * Non-OK responses give an empty list, not null; each element of response_data must be a JSON
     * object or getAsJsonObject throws.
     */
    public static ArrayList<Recycle> pareGetMaterialAPIResponse(JsonObject jsonObject) {
        if (WebServiceController.isOKEY(jsonObject)) {
            ArrayList<Recycle> recycles = new ArrayList<>();
            JsonArray jsonArray = jsonObject.getAsJsonArray("response_data");
            for (int i = 0; i < jsonArray.size(); i++) {
                Recycle recycle = new Recycle();
                recycle.setData(jsonArray.get(i).getAsJsonObject());
                recycles.add(recycle);
            }
            return recycles;
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public void queryList() {
        // Replays the stored index, search text and menu id, so queryMaterialList must have run at
        // least once before this is called.
        queryMaterialList(index, searchText, ITEM_MENU_ID);
    }

    public GetMaterialAPIController postData(int index, String searchText, String ITEM_MENU_ID) {
        controller.queryMaterialList(index, searchText, ITEM_MENU_ID);
        return this;
    }


    /**
     * The parameters are stored so queryList and postSuccess can read them later; searchText is
     * trimmed here and in postSuccess, so it must not be null.
     */
    private void queryMaterialList(int index, String searchText, final String ITEM_MENU_ID) {
        this.index = index;
        this.searchText = searchText;
        this.ITEM_MENU_ID = ITEM_MENU_ID;
        cancelWebService();
        service = WebServiceController.getInstance(context).createMaterialAPICaller().getMaterialList(APIConstant.getMaterialListAPI(), WebServiceController.createMaterialListRequestBody(context, index, ITEM_MENU_ID, searchText.trim()));
    }


    public boolean isHasMore() {
        return hasMore;
    }

    @Override
    protected void postSuccess(JsonObject jsonObject) {
        try {
            if (WebServiceController.isOKEY(jsonObject)) {
                // Only the unfiltered first page is cached for offline use
                if (index == 0 && searchText.trim().length() == 0) {
                    Print.printMessage(TAG, "Data Saved on Offline db");
                    // A search of only spaces trims to empty, so index 0 with "  " is still
                    // cached.
                    cacheResponse(jsonObject.toString());
                }
                ArrayList<Recycle> recycles = pareGetMaterialAPIResponse(jsonObject);
                getAccountInformation(jsonObject);
                // Only OK responses update this flag; a failed page leaves the previous value in
                // place.
                hasMore = hasMore(jsonObject);
                callback.postSuccess(recycles);
            } else {
                // If response_message is missing, get returns null and the resulting exception
                // leads to the generic failure message instead.
                callback.postFail(this, jsonObject.get("response_message").getAsString());
            }
        } catch (Exception e) {
            Print.log(e);
            callback.postFail(this, "Something went wrong.");
        } finally {
            // Cleared in finally so the flag resets after success, a failure response and an
            // exception alike.
            isWebServiceRunning = false;
        }
    }

    /**
     * When the key is absent, the cached account string becomes empty, but the in-memory
     * accountInformation keeps its previous value.
     */
    private void getAccountInformation(JsonObject jsonObject) {

        try {
            if (jsonObject.has("accountInformation")) {
                JsonObject accountInfoJsonObject = jsonObject.getAsJsonObject("accountInformation");
                if (accountInfoJsonObject != null) {
                    AppPreference.getInstance(getContext()).setCacheWasteAccount(accountInfoJsonObject.toString());
                    accountInformation = new JSONObject(accountInfoJsonObject.toString());
                }
            } else {
                AppPreference.getInstance(getContext()).setCacheWasteAccount("");
            }

        } catch (Exception e) {
            Print.printMessage(e);
        }

    }

    /**
     * Save failures are logged and swallowed, so the callback still receives the fresh data.
     */
    private void cacheResponse(String jsonObject) {
        try {
            SyncDBHelper.getInstance(context).saveMaterialAPIResponse(jsonObject);
        } catch (Exception e) {
            Print.printMessage(TAG, "Data not saved on Offline db", e);
            Print.printMessage(e);
        }
    }


}
