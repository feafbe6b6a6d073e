/*
 * Searches for issues near the user for one issue type and menu, and returns them as NearestIssue
 * objects. A shared static instance remembers the last issue type and menu id so queryList can
 * repeat the search. The request sends each parameter as its own multipart part. postSuccess
 * accepts a response only when response_status.response_code is 1 and builds one NearestIssue per
 * element of response_status.response_data. Results and failures go to the callback directly, with
 * no handler in between.
 */
package com.my.city.app.apicontroller;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.NearestIssue;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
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

public class GetSearchNearestIssueAPIController extends APIController<JsonObject> {


    private static GetSearchNearestIssueAPIController controller;
    /**
     * Last searched issue type and menu id, reused by queryList().
     */
    private String issue_type_id;
    private String ITEM_MENU_ID;
    private boolean hasMore;

    public GetSearchNearestIssueAPIController(Context context) {
        super(context);

    }

    @Override
    public void queryList() {
        queryNearestIssue(issue_type_id,ITEM_MENU_ID);
    }

    /**
     * Every caller gets the same instance with its context replaced and request reset, so the
     * remembered search values carry over between callers.
     */
    public static GetSearchNearestIssueAPIController getSearchNearestIssueAPIController(Context context) {
        if (controller == null)
            controller = new GetSearchNearestIssueAPIController(context);
        controller.context = context;
        controller.resetRequestObject();

        return controller;
    }

    /**
     * The search runs on the shared instance, and this is returned for chaining.
     */
    public GetSearchNearestIssueAPIController postData(String issue_type_id,String ITEM_MENU_ID) {
        controller.queryNearestIssue(issue_type_id,ITEM_MENU_ID);
        return this;
    }

    private void queryNearestIssue(String issue_type_id,String ITEM_MENU_ID) {
        // The values are stored before the call so that a later queryList() repeats this search.
        this.issue_type_id=issue_type_id;
        this.ITEM_MENU_ID=ITEM_MENU_ID;
        cancelWebService();
        // issue_type_id must be non-null because it is trimmed; the values are passed in
        // createRequest's own order, menu id first and issue type second.
        service = WebServiceController.getInstance(context).createRAIAPICaller().searchNearestIssue(APIConstant.getNearestIssueAPI(), createRequest(ITEM_MENU_ID,issue_type_id.trim()));
    }

    @Override
    public void cancelWebService() {
        // A call is cancelled only when one exists, has not been executed and is not already
        // cancelled; otherwise it is left alone.
        if (service != null && !service.isExecuted() && !service.isCanceled()) {
            service.cancel();
        }

    }

    public boolean isHasMore() {
        return hasMore;
    }

    @Override
    protected void postSuccess(JsonObject jsonResponse) {
        try {
            if (isOKEY(jsonResponse)) {
                ArrayList<NearestIssue> lit = new ArrayList<>();
                // The data array sits inside response_status, not at the top level; each element
                // is passed to NearestIssue as its own JSON text.
                JsonArray jsonArray = jsonResponse.getAsJsonObject("response_status")
                        .getAsJsonArray("response_data");

                for(int i=0;i<jsonArray.size();i++){
                    lit.add(new NearestIssue(jsonArray.get(i).getAsJsonObject().toString()));
                }

                // The callback is invoked directly, so an exception thrown inside it is caught
                // below and is followed by a generic postFail.
                callback.postSuccess(lit);
            } else
                callback.postFail(this, jsonResponse.get("response_message").getAsString());
        } catch (Exception e) {
            // A failed response without a top-level response_message also ends here, since Gson's
            // get returns null and getAsString then throws.
            Print.log(e);
            callback.postFail(this, "Something went wrong.");
        }

    }

    public static boolean isOKEY(JsonObject object) {
        try {
            // Any missing or non-numeric part of response_status.response_code makes this false;
            // {"response_status":{"response_code":1}} counts as OK and a code of 0 does not.
            int rc = object.getAsJsonObject("response_status").get("response_code").getAsInt();
            return rc == 1;
        } catch (Exception e) {
            Print.log(e);
            return false;
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // An unresolvable host is reported as a network error; every other failure gets the
        // generic message.
        if (t instanceof UnknownHostException) {
            callback.onNetworkError();
        }else {
            callback.postFail(this, "Something went wrong.");
        }
    }




    public HashMap<String, RequestBody> createRequest(String menu_id,String issue_type_id) {
        final HashMap<String, RequestBody> postParamerter = new HashMap<>();
        // Each value is its own multipart/form-data part rather than one POST_JSON part.
        postParamerter.put("city_id", RequestBody.create(MediaType.parse("multipart/form-data"), Utils.city_UDID));
        postParamerter.put("api_version", RequestBody.create(MediaType.parse("multipart/form-data"), "5.6"));
        postParamerter.put("menu_id", RequestBody.create(MediaType.parse("multipart/form-data"), menu_id));
        // Appending an empty string turns the device id into text, giving "null" when it is unset.
        postParamerter.put("device_id", RequestBody.create(MediaType.parse("multipart/form-data"), Constants.android_DeviceId+""));
        postParamerter.put("issue_type_id", RequestBody.create(MediaType.parse("multipart/form-data"), issue_type_id));
        // Session key: the web login session when present and the user is logged in, else the
        // stored session id under the same login check, else none.
        if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
            postParamerter.put("sessionkey", RequestBody.create(MediaType.parse("multipart/form-data"), AppPreference.getInstance(context).getWebLoginSession()));
        } else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin())
            postParamerter.put("sessionkey", RequestBody.create(MediaType.parse("multipart/form-data"), AppPreference.getInstance(context).getSessionId()));

        return postParamerter;
    }


    private void dummy(){

        ArrayList<NearestIssue> mDisplayList=new ArrayList<>();
        mDisplayList.addAll(parseResponsedummy());
        callback.postSuccess(mDisplayList);
    }
    private ArrayList<NearestIssue> parseResponsedummy() {
        ArrayList<NearestIssue> lit=new ArrayList<>();



        try
        {
            String jsonLocation = Functions.loadJSONFromAsset(((Activity)context), "near.json");
            Print.printMessage("Near",jsonLocation);

            JSONObject jsonObject=new JSONObject(jsonLocation);

           JSONArray jsonArray=jsonObject.optJSONObject("response_status").optJSONArray("response_data");

            Print.printMessage("Near","Dummy Array "+jsonArray.length());

            if(jsonArray!=null && jsonArray.length()>0){
                for(int i=0;i<jsonArray.length();i++){
                    lit.add(new NearestIssue(jsonArray.getJSONObject(i).toString()));
                }
            }

        }
        catch (JSONException e)
        {
            Print.log(e);
        }
        return lit;
    }


}
