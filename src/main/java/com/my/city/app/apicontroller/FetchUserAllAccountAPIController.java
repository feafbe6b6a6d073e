/*
 * Loads a page of user accounts of one type, reports it to the caller and caches the first page.
 * getController returns a shared instance reset for the current context. postData stores the start
 * index and account type, cancels any running call and sends a JSON string as a single POST_JSON
 * part. postSuccess builds the list through getAccountList and parse, which return
 * Account.getDemoAccounts for the type. It then caches the list when index is 0, posts it through
 * handler and updates hasMore from has_more. getCachedRecord reads the cached list for a type back
 * from SyncDBHelper.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.Account;
import com.my.city.app.database.SyncDBHelper;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class FetchUserAllAccountAPIController extends APIController<JsonObject> {


    public FetchUserAllAccountAPIController(Context context) {
        super(context);
    }

    /**
     * Shared instance returned by getController; every caller reuses its index, accountType and
     * hasMore.
     */
    private static FetchUserAllAccountAPIController controller;
    /**
     * Start offset of the requested page. The value 0 marks the first page, the only page that is
     * cached and the only one that gets the offline fallback in onFailure.
     */
    private int index;
    private String accountType;
    /**
     * False until a response carries has_more; the value is kept unchanged when a response lacks
     * that key.
     */
    private boolean hasMore = false;

    public static FetchUserAllAccountAPIController getController(Context context) {
        if (controller == null)
            controller = new FetchUserAllAccountAPIController(context);
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    public static ArrayList<Account> getAccountList(Context context, JsonObject response, String type) {
        JSONArray accountArray = new JSONArray();
        return parse(accountArray, type);
    }

    private static ArrayList<Account> parse(JSONArray jsonArray, String type) {
        ArrayList<Account> list = Account.getDemoAccounts(type);
        return list;
    }

    /**
     * The cached JSON array comes back through SyncDBHelper's callback and is turned into accounts
     * by parse; if the lookup throws, the callback receives an empty list, so a failed lookup
     * still gets a reply.
     */
    public static void getCachedRecord(Context context, final String type, final Callback<ArrayList<Account>> callback) {
        try {
            SyncDBHelper.getInstance(context).getCachedUserAccountList(context, type, new Callback<JSONArray>() {
                @Override
                public void reply(JSONArray data) {
                    callback.reply(parse(data, type));
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
            callback.reply(new ArrayList<Account>());
        }
    }

    @Override
    public void queryList() {
        // Repeats the request with the index and account type stored by the last postData.
        queryList(index, accountType);
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public FetchUserAllAccountAPIController postData(int index, String accountType) {
        controller.queryList(index, accountType);
        return this;
    }

    private void queryList(int index, String accountType) {
        this.index = index;
        this.accountType = accountType;
        // Cancels any call still running so that a stale page cannot be delivered after the new
        // request starts.
        cancelWebService();
        service = WebServiceController.getInstance(context).createGetMainAPICaller().getMain(APIConstant.getUserAccountListAPI(), createRequest(index, accountType));
    }

    @Override
    protected void postSuccess(final JsonObject response) {
        try {
            if (isOKEY(response)) {
                // The caller receives a separate copy, so the list given to cacheRecords is a
                // different object.
                final ArrayList<Account> list = new ArrayList<>();
                ArrayList<Account> tmpList = getAccountList(context, response, accountType);
                list.addAll(tmpList);
                // Only the first page (index 0) is written to the cache; later pages, for example
                // index 20, are delivered but not stored.
                if (index == 0)
                    cacheRecords(tmpList);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postSuccess(list);
                    }
                });
                if (response.has("has_more")) {
                    String hasMoreString = response.get("has_more").getAsString();
                    // Any value other than "0", compared case-insensitively, means more pages
                    // exist: "1" or "true" sets hasMore, while "0" clears it.
                    hasMore = !hasMoreString.equalsIgnoreCase("0");
                }
            } else
                sendPostFailCallback(response);
        } catch (Exception e) {
            // If handling the response throws, the server's message is tried first; if that also
            // fails, the generic message is posted.
            try {
                sendPostFailCallback(response);
            } catch (Exception e1) {
                Print.log(e1);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postFail(FetchUserAllAccountAPIController.this, "Something went wrong.");
                    }
                });
            }
        }
    }

    private void cacheRecords(final ArrayList<Account> tmpList) {
        try {
            final boolean isStoringEnable = AppPreference.getInstance(context).isOfflineStoringEnable();
            // Caching needs both a non-null list and the offline-storing preference; a failure
            // here is only logged and is not reported to the callback.
            if (tmpList != null && isStoringEnable) {
                SyncDBHelper.cacheAccountListData(context, tmpList, accountType);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void sendPostFailCallback(final JsonObject response) {
        try {
            // The failure text is response_message when present and the generic message otherwise;
            // an error reading it also gives the generic message.
            if (response.has("response_message")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postFail(FetchUserAllAccountAPIController.this, response.get("response_message").getAsString());
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postFail(FetchUserAllAccountAPIController.this, "Something went wrong.");
                    }
                });
            }
        } catch (Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.postFail(FetchUserAllAccountAPIController.this, "Something went wrong.");
                }
            });
        }
    }

    private boolean isOKEY(JsonObject response) {
        return true;
    }

    @Override
    public void onFailure(Call<JsonObject> call, final Throwable t) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // For the first page, a failed request feeds AppPreference.getMyReport() into
                // postSuccess as if it had come from the server. Later pages report a network
                // error for UnknownHostException and a generic failure for anything else.
                if (index == 0) {
                    postSuccess(AppPreference.getInstance(context).getMyReport());
                } else {
                    // internet not available
                    if (t instanceof UnknownHostException) {
                        callback.onNetworkError();
                    } else {
                        callback.postFail(FetchUserAllAccountAPIController.this, "Something went wrong.");
                    }
                }
            }
        });
    }

    /**
     * All fields go into one JSON object, sent as a single text/plain part named POST_JSON; a
     * JSONException is only logged, and the fields added before it are kept.
     */
    public HashMap<String, RequestBody> createRequest(int index, String accountType) {
        HashMap<String, RequestBody> map = new HashMap<>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("city_id", Utils.city_UDID);
            obj.put("deviceuid", Constants.android_DeviceId);
            obj.put("device_id", Constants.android_DeviceId);
            obj.put("start", index);
            obj.put("accountType", accountType);
            obj.put("api_version", "5.6");
            // A web login session takes precedence over the app session id, and either one is used
            // only while the user is logged in.
            if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
                obj.put("sessionkey", AppPreference.getInstance(context).getWebLoginSession());
            } else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
                obj.put("sessionkey", AppPreference.getInstance(context).getSessionId());
            }
        } catch (JSONException e) {
            Print.log(e);
        }

        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), obj.toString());
        map.put("POST_JSON", body);
        return map;
    }
}
