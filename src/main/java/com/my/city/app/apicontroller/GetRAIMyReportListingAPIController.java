/*
 * Loads the user's own reported issues one page at a time and keeps the first page for offline
 * use. A single static controller is shared; getController rebinds it to the caller's context and
 * resets its request before each use. postData or queryList sends the start offset. postSuccess
 * checks for a my_issues array, stores the first page in preferences and the local database, and
 * posts the parsed Report list to the callback. It also updates hasMore and the stored timestamp.
 * When the call fails on the first page, the saved response is replayed through postSuccess
 * instead of reporting an error.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.Report;
import com.my.city.app.database.SyncDBHelper;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;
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

public class GetRAIMyReportListingAPIController extends APIController<JsonObject> {

    private static GetRAIMyReportListingAPIController controller;
    /**
     * Taken from the last response that carried has_more; a response without it leaves the
     * previous value in place.
     */
    private boolean hasMore;
    /**
     * Start offset of the last request; queryList() repeats it. Offset 0 marks the first page, the
     * only one that is cached and the only one with an offline fallback.
     */
    private int index;

    public GetRAIMyReportListingAPIController(Context context) {
        super(context);
    }

    /**
     * The same instance is returned to every caller, so a later call with a new context replaces
     * the context an earlier caller set.
     */
    public static GetRAIMyReportListingAPIController getController(Context context) {
        if (controller == null) {
            controller = new GetRAIMyReportListingAPIController(context);
        }
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    public static ArrayList<Report> getMyReportList(Context ctx, JsonObject o) {
        return UILApplication.application.responseParser.parseReport_Response(ctx, o.toString());
    }

    @Override
    public void queryList() {
        queryList(index);
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * The request is made on the shared static instance, which is the same object as this once
     * getController has run.
     */
    public GetRAIMyReportListingAPIController postData(int start) {
        controller.queryList(start);
        return this;
    }

    private void queryList(int index) {
        this.index = index;
        cancelWebService();
        service = WebServiceController.getInstance(context).createRAIAPICaller().getRAIReportList(APIConstant.getRAIMyReportListingAPI(), createRequest(index));
    }

    @Override
    protected void postSuccess(JsonObject jsonResponse) {
        try {
            if (isOKEY(jsonResponse)) {
                // Only the first page is saved, so the offline copy always starts at offset 0.
                if (index == 0) {
                    AppPreference.getInstance(context).saveMyReport(jsonResponse);
                    cacheRecords(jsonResponse);
                }
                final ArrayList<Report> results = new ArrayList<>();
                results.addAll(getMyReportList(context, jsonResponse));
                // The callback is queued through handler rather than called here, with the results
                // already copied into a final list.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postSuccess(results);
                    }
                });
                if (jsonResponse.has("has_more")) {
                    // Any value other than 0, compared ignoring case, means more pages: "1" sets
                    // hasMore true and "0" sets it false.
                    hasMore = !jsonResponse.get("has_more").getAsString().equalsIgnoreCase("0");
                }
                try {
                    // A missing or non-numeric timestamp is only logged, because the page has
                    // already been queued for delivery.
                    AppPreference.getInstance(context).setMyReportTimeStamp(jsonResponse.get("timestamp").getAsLong());
                } catch (Exception e) {
                    Print.printMessage(e);
                }
            } else {
                sendPostFailCallback(jsonResponse);
            }
        } catch (Exception e) {
            // An error anywhere above falls back to the failure path; if building that message
            // also fails, the generic text is posted instead.
            try {
                sendPostFailCallback(jsonResponse);
            } catch (Exception e1) {
                Print.log(e1);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postFail(GetRAIMyReportListingAPIController.this, "Something went wrong.");
                    }
                });
            }
        }
    }


    private void cacheRecords(JsonObject result) {
        if (result != null)
            try {
                // The Gson object is reparsed into org.json because the database helper takes a
                // JSONArray; a missing my_issues array skips caching.
                JSONObject jsonObject = new JSONObject(result.toString());
                JSONArray jsonArray;
                jsonArray = jsonObject.optJSONArray("my_issues");
                if (jsonArray != null) {
                    SyncDBHelper.cacheManageReportDetail(context, jsonArray);
                }
            } catch (Exception ex) {
                Print.printMessage(ex);
            }
    }

    private void sendPostFailCallback(final JsonObject jsonResponse) {
        try {
            // The server's response_message is preferred; without it, or if it cannot be read, the
            // generic text is posted.
            if (jsonResponse.has("response_message")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postFail(GetRAIMyReportListingAPIController.this, jsonResponse.get("response_message").getAsString());
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postFail(GetRAIMyReportListingAPIController.this, "Something went wrong.");
                    }
                });

            }
        } catch (Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.postFail(GetRAIMyReportListingAPIController.this, "Something went wrong.");
                }
            });
        }
    }

    private boolean isOKEY(JsonObject jsonResponse) {
        try {
            if (jsonResponse.has("my_issues")) {
                // Read only to confirm that my_issues is an array; a non-array throws, is logged
                // and makes the response count as not OK.
                jsonResponse.getAsJsonArray("my_issues");
                return true;
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return false;
    }

    @Override
    public void onFailure(Call<JsonObject> call, final Throwable t) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // first page falls back to the cached report list
                if (index == 0) {
                    // The cached response passes through the same checks as a live one, so if it
                    // is absent or lacks my_issues the failure path runs; on this page a network
                    // error is never reported as such.
                    postSuccess(AppPreference.getInstance(context).getMyReport());
                } else if (t instanceof UnknownHostException) {
                    callback.onNetworkError();
                } else {
                    callback.postFail(GetRAIMyReportListingAPIController.this, "Something went wrong.");
                }
            }
        });
    }

    public HashMap<String, RequestBody> createRequest(int start) {
        final HashMap<String, RequestBody> postParamerter = new HashMap<>();
        JSONObject jObjAPIParamData = new JSONObject();
        try {
            jObjAPIParamData.put("city_id", Utils.city_UDID);
            // The device id is sent under both deviceuid and device_id.
            jObjAPIParamData.put("deviceuid", Constants.android_DeviceId);
            jObjAPIParamData.put("device_id",Constants.android_DeviceId);
            jObjAPIParamData.put("start", start);
            jObjAPIParamData.put("api_version", "5.6");

            // Session key selection follows the other controllers, but the field here is named
            // sessionkey; a logged-out user sends none.
            if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin())
                jObjAPIParamData.put("sessionkey", AppPreference.getInstance(context).getWebLoginSession());
            else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin())
                jObjAPIParamData.put("sessionkey", AppPreference.getInstance(context).getSessionId());

        } catch (JSONException e) {
            Print.log(e);
        }
        // The whole parameter set is one text/plain POST_JSON part in a fresh map, not in the map
        // from the no-argument createRequest.
        postParamerter.put("POST_JSON", RequestBody.create(MediaType.parse("text/plain"), jObjAPIParamData.toString()));
        return postParamerter;
    }
}
