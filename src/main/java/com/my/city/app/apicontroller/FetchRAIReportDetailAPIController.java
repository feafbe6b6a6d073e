/*
 * Fetches the detail of one reported issue by id and delivers the parsed IssueBean to the callback
 * through handler. A single static controller is reused: getController rebinds context and resets
 * request state, postData stores the issue id and starts the multipart request, and queryList()
 * repeats it with the stored id. postSuccess reads response_data.issues and hands the first issue
 * to the callback when it has report details. It then caches that issue's raw JSON if offline
 * storing is on. An empty issues array is reported as a permission denial.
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

public class FetchRAIReportDetailAPIController extends APIController<com.google.gson.JsonObject> {
    /**
     * Shared by every getController call; each call overwrites its context with the caller's.
     */
    private static FetchRAIReportDetailAPIController controller;
    /**
     * Last requested id; queryList() reuses it to repeat the request.
     */
    private String issue_id;

    public FetchRAIReportDetailAPIController(Context context) {
        super(context);
    }

    @Override
    public void queryList() {
        queryList(issue_id);
    }

    public static FetchRAIReportDetailAPIController getController(Context context) {
        if (controller == null) {
            controller = new FetchRAIReportDetailAPIController(context);
        }
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    public FetchRAIReportDetailAPIController postData(String issue_id) {
        controller.queryList(issue_id);
        return this;
    }

    private void queryList(String issue_id) {
        this.issue_id = issue_id;
        cancelWebService();
        // Stored in service so the next request can cancel this one.
        service = WebServiceController.getInstance(context).createRAIAPICaller().fetchRAIReportDetail(APIConstant.getGetIssueDetailAPIUrl(), createRequest(issue_id));
    }

    @Override
    protected void postSuccess(final com.google.gson.JsonObject parent) {
        try {
            // A reply that fails WebServiceController's check is reported through
            // sendPostFailCallback.
            if (WebServiceController.isOKEY(parent)) {
                // The Gson reply is re-parsed as org.json so that ResponseParser can read the
                // issues array.
                JSONObject response_data = new JSONObject(parent.toString()).optJSONObject("response_data");
                if (response_data != null && response_data.length() > 0) {
                    ArrayList<IssueBean> issues_array = ResponseParser.parseIssues_array(response_data.optJSONArray("issues"));
                    // Only the first issue is used; an empty array is reported as a denied
                    // permission rather than as a parse error.
                    if (issues_array.size() > 0) {
                        IssueBean issueBean = issues_array.get(0);
                        if (issueBean != null && issueBean.getReport_details() != null) {
                            // The success callback is posted before the cache write starts.
                            callSuccess(issueBean);
                            // Caches the raw JSON of the first issue under its report id, with
                            // saveOnlyWhenExist passed as true.
                            cacheIssueDetailAPIResponse(response_data.optJSONArray("issues").optJSONObject(0).toString(), issueBean.getReport_id(), issueBean, true);
                        }
                    } else {
                        sendPostFailMessage("You have been denied permission to access this issue.");
                    }

                }
            } else {
                sendPostFailCallback(parent);
            }
        } catch (Exception e) {
            try {
                sendPostFailCallback(parent);
            } catch (Exception e1) {
                Print.log(e1);
                sendPostFailMessage("Something went wrong.");
            }
        }
    }

    /**
     * Skipped unless offline storing is enabled; any exception raised here, such as one from a
     * report_timeStamp that is not a whole number, is logged.
     */
    private void cacheIssueDetailAPIResponse(final String result, final String issueID, final IssueBean issueBean, final boolean saveOnlyWhenExist) {
        try {
            if (AppPreference.getInstance(context).isOfflineStoringEnable()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SyncDBHelper.cacheIssueDetailAPIResponse(context, result, issueID, Long.parseLong(issueBean.getReport_timeStamp()), saveOnlyWhenExist);
                    }
                }).run();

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

    /**
     * Posts message to callback.postFail on the handler's thread.
     */
    public void sendPostFailMessage(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.postFail(FetchRAIReportDetailAPIController.this, message);
            }
        });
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
                        callback.postFail(FetchRAIReportDetailAPIController.this, parent.get("response_message").getAsString());
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postFail(FetchRAIReportDetailAPIController.this, "Something went wrong.");
                    }
                });
            }
        } catch (Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.postFail(FetchRAIReportDetailAPIController.this, "Something went wrong.");
                }
            });
        }
    }

    @Override
    public void onFailure(retrofit2.Call<JsonObject> call, final Throwable t) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // No cached fallback here: an UnknownHostException goes to onNetworkError, and
                // other errors get a generic message.
                if (t instanceof UnknownHostException) {
                    callback.onNetworkError();
                } else {
                    callback.postFail(FetchRAIReportDetailAPIController.this, "Something went wrong.");
                }
            }
        });
    }

    /**
     * Returns true only when the reply has a my_issues member that is a JSON array; getAsJsonArray
     * throws otherwise, which is logged and yields false.
     */
    private boolean isOKEY(com.google.gson.JsonObject parent) {
        try {
            if (parent.has("my_issues")) {
                parent.getAsJsonArray("my_issues");
                return true;
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return false;
    }

    /**
     * Each field is sent as its own multipart part rather than as one POST_JSON body; a session
     * key is added only when the user is logged in, with the web login session taking priority.
     */
    private HashMap<String, RequestBody> createRequest(String issue_id) {
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("city_id", RequestBody.create(MediaType.parse("multipart/form-data"), Utils.city_UDID));
        params.put("api_version", RequestBody.create(MediaType.parse("multipart/form-data"), "5.6"));
        params.put("device_id", RequestBody.create(MediaType.parse("multipart/form-data"), "" + Constants.android_DeviceId));
        params.put("deviceuid", RequestBody.create(MediaType.parse("multipart/form-data"), "" + Constants.android_DeviceId));
        params.put("issue_id", RequestBody.create(MediaType.parse("multipart/form-data"), issue_id));
        if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
            params.put("sessionkey", RequestBody.create(MediaType.parse("multipart/form-data"), AppPreference.getInstance(context).getWebLoginSession()));
        } else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
            params.put("sessionkey", RequestBody.create(MediaType.parse("multipart/form-data"), AppPreference.getInstance(context).getSessionId()));
        }
        return params;
    }
}
