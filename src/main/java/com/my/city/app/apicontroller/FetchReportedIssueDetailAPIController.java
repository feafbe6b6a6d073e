/*
 * Fetches one reported issue's detail from the server and delivers the first parsed issue to the
 * caller. getController returns a single shared instance, pointed at the given context and reset
 * on each call. postData, or the no-argument queryList, stores the issue id, cancels any running
 * call and starts a multipart request built by createRequest. The reply arrives in postSuccess or
 * onFailure, which pass results through handler to callback as postSuccess, postFail or
 * onNetworkError. When offline storing is enabled, a usable issue is also given to SyncDBHelper
 * for caching.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.IssueBean;
import com.my.city.app.database.SyncDBHelper;
import com.my.city.app.parser.ResponseParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

public class FetchReportedIssueDetailAPIController extends APIController<JsonObject> {

    public FetchReportedIssueDetailAPIController(Context context) {
        super(context);
    }

    /**
     * Shared instance returned by getController; because it is static, every caller reuses the
     * same issue_id and service state.
     */
    private static FetchReportedIssueDetailAPIController controller;
    /**
     * Last requested issue id, kept so the no-argument queryList can repeat the same request.
     */
    private String issue_id;

    @Override
    public void queryList() {
        // Repeats the request with the issue id stored by the previous call, for example on a
        // retry.
        queryList(issue_id);
    }

    public static FetchReportedIssueDetailAPIController getController(Context context) {
        if (controller == null)
            controller = new FetchReportedIssueDetailAPIController(context);
        // The context is replaced on every fetch so the shared instance works with the current
        // caller's context, and resetRequestObject clears request state left from the previous
        // use.
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    public FetchReportedIssueDetailAPIController postData(String issue_id) {
        controller.queryList(issue_id);

        return this;
    }

    private void queryList(String issue_id) {
        this.issue_id = issue_id;
        // Any request still in flight is cancelled first, so an older response cannot be delivered
        // after this one starts.
        cancelWebService();
        service = WebServiceController.getInstance(context).createRAIAPICaller().fetchRAIReportDetail(APIConstant.getReportedIssueDetailAPI(), createRequest(issue_id));
    }

    @Override
    protected void postSuccess(JsonObject response) {
        try {
            // WebServiceController.isOKEY decides success; on failure the server's
            // response_message, if present, becomes the failure text.
            if (WebServiceController.isOKEY(response)) {
                JSONObject jsonResponse = new JSONObject(response.toString());
                jsonResponse = jsonResponse.optJSONObject("response_data");
                // An absent or empty response_data object falls through without any callback.
                if (jsonResponse != null && jsonResponse.length() > 0) {
                    ArrayList<IssueBean> beanList = ResponseParser.parseIssues_array(jsonResponse.optJSONArray("issues"));
                    // An empty issues array is read as the server withholding the issue; for
                    // example, "issues": [] produces the permission-denied message.
                    if (beanList.size() > 0) {
                        IssueBean issueBean = beanList.get(0);
                        // Only an issue that has report details reaches the caller; a first entry
                        // without them produces no callback at all.
                        if (issueBean != null && issueBean.getReport_details() != null) {
                            callSuccess(issueBean);
                            // The raw JSON of the first issue is cached rather than the parsed
                            // bean, keyed by report id, together with the report timestamp;
                            // saveOnlyWhenExist is passed as true.
                            cacheIssueDetailAPIResponse(jsonResponse.optJSONArray("issues").optJSONObject(0).toString(), issueBean.getReport_id(), issueBean, true);
                        }
                    } else {
                        sendPostFailMessage("You have been denied permission to access this issue.");
                    }
                }
            } else {
                sendPostFailCallback(response);
            }
        } catch (Exception e) {
            // Any parsing error falls back to the server's message; if building that message
            // throws too, the generic message is sent instead.
            try {
                sendPostFailCallback(response);
            } catch (Exception e1) {
                Print.log(e1);
                sendPostFailMessage("Something went wrong.");
            }
        }
    }

    private void cacheIssueDetailAPIResponse(final String result, final String issueID, final IssueBean issueBean, final boolean saveOnlyWhenExist) {
        try {
            if (AppPreference.getInstance(context).isOfflineStoringEnable()) {
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The report timestamp string must be numeric for Long.parseLong to turn
                        // it into the cache timestamp.
                        SyncDBHelper.cacheIssueDetailAPIResponse(context, result, issueID, Long.parseLong(issueBean.getReport_timeStamp()), saveOnlyWhenExist);
                    }
                });
                th.run();
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void callSuccess(final IssueBean issueBean) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.postSuccess(issueBean);
            }
        });
    }

    public void sendPostFailMessage(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.postFail(FetchReportedIssueDetailAPIController.this, message);
            }
        });
    }

    private void sendPostFailCallback(final JsonObject response) {
        try {
            // The failure text is the server's response_message when present and the generic
            // message otherwise; any error while reading it also yields the generic message.
            if (response.has("response_message")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postFail(FetchReportedIssueDetailAPIController.this, response.get("response_message").getAsString());
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postFail(FetchReportedIssueDetailAPIController.this, "Something went wrong.");
                    }
                });
            }
        } catch (Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.postFail(FetchReportedIssueDetailAPIController.this, "Something went wrong.");
                }
            });
        }
    }

    private boolean isOKEY(JsonObject response) {
        try {
            if (response.has("my_issues")) {
                response.getAsJsonArray("my_issues");
                return true;
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return false;
    }

    @Override
    public void onFailure(Call<JsonObject> call, final Throwable t) {
        // An UnknownHostException, raised when the host name cannot be resolved, is reported as a
        // network error; every other failure becomes a generic postFail.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // internet not available
                if (t instanceof UnknownHostException)
                    callback.onNetworkError();
                else
                    callback.postFail(FetchReportedIssueDetailAPIController.this, "Something went wrong.");
            }
        });
    }

    private HashMap<String, RequestBody> createRequest(String issue_id) {
        HashMap<String, RequestBody> map = new HashMap<>();
        // Each field is its own multipart/form-data part. device_id and deviceuid carry the same
        // device id, and the "" + prefix turns a null id into the text "null".
        map.put("city_id", RequestBody.create(MediaType.parse("multipart/form-data"), Utils.city_UDID));
        map.put("api_version", RequestBody.create(MediaType.parse("multipart/form-data"), "5.6"));
        map.put("device_id", RequestBody.create(MediaType.parse("multipart/form-data"), "" + Constants.android_DeviceId));
        map.put("deviceuid", RequestBody.create(MediaType.parse("multipart/form-data"), "" + Constants.android_DeviceId));
        map.put("issue_id", RequestBody.create(MediaType.parse("multipart/form-data"), issue_id));
        // A logged-in user's web login session takes precedence over the app session id; if
        // neither exists, or the user is not logged in, no sessionkey part is sent.
        if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
            map.put("sessionkey", RequestBody.create(MediaType.parse("multipart/form-data"), AppPreference.getInstance(context).getWebLoginSession()));
        } else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
            map.put("sessionkey", RequestBody.create(MediaType.parse("multipart/form-data"), AppPreference.getInstance(context).getSessionId()));
        }
        return map;
    }
}
