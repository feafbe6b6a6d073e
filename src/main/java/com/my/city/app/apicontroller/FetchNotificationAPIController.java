/*
 * Fetches a page of notifications from the server, starting at a given offset, and delivers the
 * list to the callback on the handler's thread. A single static controller is reused:
 * getController rebinds its context and resets the request before each use. postData(start)
 * records the offset in index and starts the call. postSuccess builds the list, caches it offline
 * for the first page only, and updates hasMore from the reply's has_more flag. When the first
 * page's request fails, onFailure replays the reply stored by AppPreference.getMyReport through
 * postSuccess instead of reporting an error.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.Notification;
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

public class FetchNotificationAPIController extends APIController<com.google.gson.JsonObject> {
    /**
     * Shared by every getController call; each call overwrites its context with the caller's.
     */
    private static FetchNotificationAPIController controller;
    /**
     * Stays false until a reply carrying has_more is parsed, and keeps its previous value when a
     * reply lacks that key.
     */
    private boolean hasMore = false;
    /**
     * Offset of the last requested page; 0 marks the first page, which decides both caching and
     * the fallback in onFailure.
     */
    private int index;

    public FetchNotificationAPIController(Context context) {
        super(context);
    }

    public static FetchNotificationAPIController getController(Context context) {
        if (controller == null) {
            controller = new FetchNotificationAPIController(context);
        }
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    public static ArrayList<Notification> getNotificationList(Context context, JsonObject dashboardResponse) {
        return parse(new JSONArray());
    }

    private static ArrayList<Notification> parse(JSONArray notification_data_array) {
        return Notification.getDemoData();
    }

    /**
     * Reads cached notifications asynchronously from SyncDBHelper and passes them through parse to
     * callback; if the lookup throws, callback gets an empty list so it still receives a reply.
     */
    public static void getCachedRecord(final Context context, final Callback<ArrayList<Notification>> callback) {
        try {
            SyncDBHelper.getInstance(context).getCachedNotificationList(context, new Callback<JSONArray>() {
                @Override
                public void reply(JSONArray notification_data_array) {
                    callback.reply(parse(notification_data_array));
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
            callback.reply(new ArrayList<Notification>());
        }
    }

    @Override
    public void queryList() {
        // Repeats the request with the last stored offset.
        queryList(index);
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public FetchNotificationAPIController postData(int start) {
        // Goes through the static controller, which is the same object as this when it was
        // obtained from getController.
        controller.queryList(start);
        return this;
    }

    private void queryList(int start) {
        // Stored before the call so that postSuccess and onFailure know which page the reply
        // belongs to.
        this.index = start;
        cancelWebService();
        service = WebServiceController.getInstance(context).createGetMainAPICaller().getMain(APIConstant.getNotificationAPI(), createRequest(start));
    }

    @Override
    protected void postSuccess(final com.google.gson.JsonObject parent) {
        try {
            if (isOKEY(parent)) {
                final ArrayList<Notification> result = new ArrayList<>();
                ArrayList<Notification> notificationArrayList = getNotificationList(context, parent);
                result.addAll(notificationArrayList);
                // Only the first page is written to the offline cache, so later pages do not
                // replace it.
                if (index == 0) {
                    cacheRecords(notificationArrayList);
                }
                // The callback runs on the handler's thread and receives result, a separate
                // ArrayList from the one passed to cacheRecords.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postSuccess(result);
                    }
                });

                if (parent.has("has_more")) {
                    // Any value other than "0" in any case means more pages; e.g. "1" sets true
                    // and "0" sets false.
                    hasMore = !parent.get("has_more").getAsString().equalsIgnoreCase("0");
                }
            } else {
                sendPostFailCallback(parent);
            }
        } catch (Exception e) {
            // If building the list throws, the reply is still reported as a failure; if even that
            // throws, a generic message is posted.
            try {
                sendPostFailCallback(parent);
            } catch (Exception e1) {
                Print.log(e1);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postFail(FetchNotificationAPIController.this, "Something went wrong.");
                    }
                });
            }
        }
    }

    private void cacheRecords(ArrayList<Notification> notification_data_array) {
        try {
            // Caches only when the user enabled offline storing; errors are logged and do not
            // affect the callback.
            boolean offlineStoringEnable = AppPreference.getInstance(context).isOfflineStoringEnable();
            if (notification_data_array != null && offlineStoringEnable) {
                SyncDBHelper.cacheNotificationListData(context, notification_data_array);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Posts the server's response_message as the failure text, or a generic message when it is
     * missing or cannot be read as a string.
     */
    private void sendPostFailCallback(final com.google.gson.JsonObject parent) {
        try {
            if (parent.has("response_message")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postFail(FetchNotificationAPIController.this, parent.get("response_message").getAsString());
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postFail(FetchNotificationAPIController.this, "Something went wrong.");
                    }
                });
            }
        } catch (Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.postFail(FetchNotificationAPIController.this, "Something went wrong.");
                }
            });
        }
    }

    @Override
    public void onFailure(retrofit2.Call<JsonObject> call, final Throwable t) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // For the first page, the stored reply goes through the normal success path,
                // including caching, instead of an error.
                if (index == 0) {
                    postSuccess(AppPreference.getInstance(context).getMyReport());
                } else if (t instanceof UnknownHostException) {
                    // An UnknownHostException goes to onNetworkError; other errors get a generic
                    // message.
                    callback.onNetworkError();
                } else {
                    callback.postFail(FetchNotificationAPIController.this, "Something went wrong.");
                }
            }
        });
    }

    /**
     * Builds one POST_JSON text part holding city, device, start offset and, when logged in, a
     * session key, with the web login session taking priority. A JSONException is logged, and the
     * partly filled JSON is still placed in params.
     */
    public HashMap<String, RequestBody> createRequest(int start) {
        HashMap<String, RequestBody> params = new HashMap<>();
        JSONObject dashboard_request = new JSONObject();
        try {
            dashboard_request.put("city_id", Utils.city_UDID);
            dashboard_request.put("deviceuid", Constants.android_DeviceId);
            dashboard_request.put("device_id", Constants.android_DeviceId);
            dashboard_request.put("start", start);
            dashboard_request.put("api_version", "5.6");
            // add AppPreference values
            if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
                dashboard_request.put("sessionkey", AppPreference.getInstance(context).getWebLoginSession());
            } else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
                dashboard_request.put("sessionkey", AppPreference.getInstance(context).getSessionId());
            }
        } catch (JSONException e) {
            Print.log(e);
        }
        params.put("POST_JSON", RequestBody.create(MediaType.parse("text/plain"), dashboard_request.toString()));
        return params;
    }

    private boolean isOKEY(com.google.gson.JsonObject parent) {
        return true;
    }
}
