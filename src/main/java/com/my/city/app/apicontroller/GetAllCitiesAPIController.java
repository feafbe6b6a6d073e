/*
 * Fetches the city list as a JSON array through one shared static controller. getController reuses
 * that instance, points it at the caller's context and resets its request; queryList then adds the
 * POST_JSON part and calls the all-cities URL. Results and failures are posted through handler to
 * the callback, with the array passed on as a string.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonArray;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Utils;

import java.net.UnknownHostException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class GetAllCitiesAPIController extends APIController<JsonArray>{
    /**
     * A single instance shared by all callers, holding whichever context was passed to the most
     * recent getController call.
     */
    private static GetAllCitiesAPIController controller;

    public GetAllCitiesAPIController(Context context) {
        super(context);
    }

    public static GetAllCitiesAPIController getController(Context context){
        if (controller == null)
            controller = new GetAllCitiesAPIController(context);
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }


    /**
     * Runs queryList on the static instance, which is this same object when it came from
     * getController.
     */
    public GetAllCitiesAPIController postData(){
        controller.queryList();
        return this;
    }

    @Override
    public void queryList(){

        // Sends isPreviewApp "0", the current city id and an empty container_app_id, and is the
        // same whether or not a city id is set.
        cancelWebService();
        String apiURL = null;

        try{
            JSONObject jsonObject = new JSONObject();
            apiURL = APIConstant.getAllCitiesAPI();
            jsonObject.put("isPreviewApp", "0");
            jsonObject.put("city_id", Utils.city_UDID);
            if (Utils.city_UDID.length() == 0) {
                apiURL = APIConstant.getAllCitiesAPI();
                jsonObject.put("isPreviewApp", "0");
            }
            jsonObject.put("container_app_id", "");
            addPart("POST_JSON",jsonObject.toString());
        }catch (Exception e){
            Print.printMessage(e);
        }
        service = WebServiceController.getInstance(context).createGetMainAPICaller().callURLForJSONArray(apiURL,createRequest());
    }

    /**
     * Clears the stored city-location-denied flag before handing the array to the callback as a
     * string. Both steps run through handler.
     */
    @Override
    protected void postSuccess(final JsonArray response) {
        try{
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AppPreference.getInstance(context).setCityLocationPermissionDenied(false);
                    callback.postSuccess(response.toString());
                }
            });
        }
        catch (Exception e){
            Print.log(e);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.postFail(GetAllCitiesAPIController.this,"Something went wrong.");
                }
            });
        }
    }

    /**
     * An UnknownHostException, as when the host cannot be resolved, goes to onNetworkError. Any
     * other failure gives the generic message.
     */
    @Override
    public void onFailure(Call<JsonArray> call, final Throwable t) {
        handler.post(new Runnable() {
            @Override
            public void run() {
            if(t instanceof UnknownHostException)
                 callback.onNetworkError();
            else
                callback.postFail(GetAllCitiesAPIController.this,"Something went wrong.");
            }
        });
    }

    /**
     * Builds a new map on every call with the same POST_JSON fields as queryList. A JSONException
     * is logged and the map is returned without the part.
     */
    @Override
    public HashMap<String, RequestBody> createRequest() {
        HashMap<String,okhttp3.RequestBody> map =  new HashMap<String,RequestBody>();

        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("isPreviewApp", "0");
            if (Utils.city_UDID.length() == 0) {
                jsonObject.put("isPreviewApp", "0");
            }
            jsonObject.put("city_id", Utils.city_UDID);
            jsonObject.put("container_app_id", "");
            map.put("POST_JSON", RequestBody.create(MediaType.parse("multipart/form-data"),jsonObject.toString()));
        }catch (JSONException e){
            Print.printMessage(e);
        }
        return map;
    }

}
