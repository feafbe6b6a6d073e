/*
 * Deletes a reported issue by its issue id through the RAI caller and reports either true or a
 * failure message to the callback through the handler. getController keeps one shared instance,
 * updating its context and resetting its request object each time. postData stores the id, so a
 * parameterless queryList repeats it. The request is a set of separate multipart form-data fields
 * rather than one JSON text. An earlier call that has not started is canceled before a new one
 * replaces it.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.net.UnknownHostException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

public class DeleteRAIReportAPIController extends APIController<JsonObject> {

    /**
     * Shared by every caller of getController, so issue_id persists from one request to the next.
     */
    private static DeleteRAIReportAPIController controller;
    private String issue_id;

    public DeleteRAIReportAPIController(Context context) {
        super(context);
    }

    @Override
    public void queryList() {
        queryList(issue_id);
    }

    public static DeleteRAIReportAPIController getController(Context context ){
        if(controller == null){
            controller = new DeleteRAIReportAPIController(context);
        }
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    public DeleteRAIReportAPIController postData(String issue_id){
        // Goes through the static instance, which equals this whenever the object came from
        // getController.
        controller.queryList(issue_id);
        return this;
    }
    private void queryList(String issue_id){
        this.issue_id = issue_id;
        cancelWebService();
        // The old call is canceled first, so service only references the newest request.
        service = WebServiceController.getInstance(context).createRAIAPICaller().deleteRAIReport(APIConstant.getRAIDeleteAPI(),createRequest(issue_id));
    }

    @Override
    public void cancelWebService() {
        // Only a call that has not been executed and is not already canceled gets canceled.
        if(service != null && !service.isExecuted() && !service.isCanceled()){
            service.cancel();
        }
    }

    @Override
    protected void postSuccess(JsonObject jsonObject) {
        try{
            // WebServiceController.isOKEY decides success, and the callback then receives only
            // true, with nothing from the body.
            if(WebServiceController.isOKEY(jsonObject)){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postSuccess(true);
                    }
                });
            }else{
                sendPostFailCallback(jsonObject);
            }
        }catch (Exception e){
            // If composing the failure from the body throws too, a generic postFail is still
            // posted.
            try {
                sendPostFailCallback(jsonObject);
            }catch (Exception e1){
                Print.log(e1);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postFail(DeleteRAIReportAPIController.this,"Something went wrong.");
                    }
                });

            }
        }
    }
    private void sendPostFailCallback(final JsonObject jsonObject){
        try {
            // The message is read when the runnable runs; a body without response_message gets the
            // generic text.
            if(jsonObject.has("response_message")){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postFail(DeleteRAIReportAPIController.this,jsonObject.get("response_message").getAsString());
                    }
                });
            }else{
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postFail(DeleteRAIReportAPIController.this,"Something went wrong.");
                    }
                });
            }
        }catch (Exception e){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.postFail(DeleteRAIReportAPIController.this,"Something went wrong.");
                }
            });
        }
    }

    private boolean isOKEY(JsonObject jsonObject){
        try{
            // True only when my_issues exists and is a JSON array. getAsJsonArray casts the
            // member, so a non-array throws ClassCastException, which is logged and yields false.
            if(jsonObject.has("my_issues")){
                jsonObject.getAsJsonArray("my_issues");
                return true;
            }
        }catch (Exception e){
            Print.log(e);
        }
        return false;
    }

    @Override
    public void onFailure(Call<JsonObject> call, final Throwable throwable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A failed host lookup is reported as a network error; any other failure gets the
                // generic message.
                if(throwable instanceof UnknownHostException){
                    callback.onNetworkError();
                }else {
                    callback.postFail(DeleteRAIReportAPIController.this, "Something went wrong.");
                }
            }
        });

    }

    /*
     * Requested parameter for rai report
     * city_id
     * api_version
     * device_id
     * issue_id
     * sessionkey
     * */
    private HashMap<String, RequestBody> createRequest(String issue_id) {
        // Each value is its own form-data part. sessionkey prefers the web login session, falls
        // back to the stored session id, and is left out unless the user is logged in.
        HashMap<String,RequestBody> hashMap = new HashMap<>();
        hashMap.put("city_id",RequestBody.create(MediaType.parse("multipart/form-data"), Utils.city_UDID));
        hashMap.put("api_version",RequestBody.create(MediaType.parse("multipart/form-data"), "5.6"));
        hashMap.put("device_id",RequestBody.create(MediaType.parse("multipart/form-data"), ""+Constants.android_DeviceId));
        hashMap.put("issue_id",RequestBody.create(MediaType.parse("multipart/form-data"), issue_id));
        if(AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
            hashMap.put("sessionkey",RequestBody.create(MediaType.parse("multipart/form-data"),AppPreference.getInstance(context).getWebLoginSession()));
        } else if(AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
            hashMap.put("sessionkey", RequestBody.create(MediaType.parse("multipart/form-data"), AppPreference.getInstance(context).getSessionId()));
        }

        return hashMap;
    }


}
