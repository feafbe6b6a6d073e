/*
 * Sends a registration request and reduces the reply to a success flag. postData puts city id,
 * device id, email, password, phone number, first and last name and api_version into one JSON
 * object, adds it as a POST_JSON multipart part, and queryList calls the register URL. postSuccess
 * runs a ParseAsyncTask that yields true only when response_code is 1 and response_data.successful
 * is true. The callback then gets postSuccess(true), or postFail with the server message; nothing
 * is stored locally.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class UserRegisterAPIController extends APIController<JsonObject> {

    public UserRegisterAPIController(Context context) {
        super(context);
    }

    /**
     * Calls resetRequestObject before returning the new instance.
     */
    public static UserRegisterAPIController newInstance(Context context){
        UserRegisterAPIController apiController = new UserRegisterAPIController(context);
        apiController.resetRequestObject();
        return apiController;
    }

    @Override
    public void queryList() {
        cancelWebService();
        // Stops the previous call, then keeps the new call handle in service so it can be stopped
        // later.
        service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getRegisterAPI(), createRequest());
    }

    @Override
    protected void postSuccess(JsonObject object) {
        try {
            // No context is set, because this task only reads the reply and stores nothing.
            ParseAsyncTask task = new ParseAsyncTask();
            task.setAPIController(this);
            task.setCallback(callback);
            task.execute(object);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * The request is already started when this returns this.
     */
    public UserRegisterAPIController postData(String firstName, String lastName, String phoneNumber, String password, String email){
        createRequestForAPICall(firstName, lastName, phoneNumber, password, email);
        queryList();
        return this;
    }

    /**
     * The JSON keys here start with capitals (Email, Password and so on), unlike the lowercase
     * keys of the login body. A put failure is logged and building continues.
     */
    public HashMap<String, RequestBody> createRequestForAPICall(String firstName, String lastName, String phoneNumber, String password, String email){
        JSONObject json = new JSONObject();
        try {
            json.put("city_id", Utils.city_UDID);
            json.put("device_id", Constants.android_DeviceId);
            json.put("Email", email);
            json.put("Password", password);
            json.put("PhoneNumber", phoneNumber);
            json.put("FirstName", firstName);
            json.put("LastName", lastName);
            json.put("api_version", "5.6");

        } catch (Exception e) {
            Print.printMessage(e);
        }
        HashMap<String, RequestBody> requestParam = createRequest();
        RequestBody jsonRequest = RequestBody.create(MediaType.parse("multipart/form-data"), json.toString());
        requestParam.put("POST_JSON", jsonRequest);
        return requestParam;
    }



    /**
     * The result is a Boolean: true only for an explicit successful flag.
     */
    public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, Boolean>{

        private WebControllerCallback callback;
        private UserRegisterAPIController apiController;
        private String responseMessage;

        public ParseAsyncTask(){

        }

        @Override
        protected Boolean doInBackground(JsonObject... objects) {
            int responseCode = 0;
            // Reset on each run so postFail never sees a message from an earlier reply.
            responseMessage = "";
            JsonObject jsonObject = objects[0];
            if(jsonObject.has("response_code")){
                responseCode = jsonObject.get("response_code").getAsInt();
            }
            if(jsonObject.has("response_message")){
                responseMessage = jsonObject.get("response_message").getAsString();
            }
            // Examples: {"response_code":1,"response_data":{"successful":true}} gives true. Code 1
            // with successful false, or without response_data, gives false. Any other code gives
            // false.
            if(responseCode == 1){
                boolean success = false;
                if(jsonObject.has("response_data")){
                    try {
                        JsonObject responseData = jsonObject.getAsJsonObject("response_data");
                        if(responseData.has("successful")){
                            success = responseData.get("successful").getAsBoolean();
                        }
                    } catch (Exception e) {
                        // If response_data or successful has an unexpected type, the error is
                        // logged and success stays false.
                        Print.printMessage(e);
                    }
                }
                return success;
            }else{
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {

            // doInBackground always returns a non-null Boolean, so unboxing here does not throw.
            if(isSuccess){
                // The callback receives only Boolean true, not any parsed server data.
                callback.postSuccess(isSuccess);
            }else{
                callback.postFail(getAPIController(), responseMessage);
            }
        }

        public WebControllerCallback getCallback() {
            return callback;
        }

        public void setCallback(WebControllerCallback callback) {
            this.callback = callback;
        }

        public UserRegisterAPIController getAPIController() {
            return apiController;
        }

        public void setAPIController(UserRegisterAPIController apiController) {
            this.apiController = apiController;
        }
    }
}
