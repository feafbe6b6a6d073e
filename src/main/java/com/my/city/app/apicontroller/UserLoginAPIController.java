/*
 * Sends a login request and turns the reply into a saved user. postData builds a JSON body with
 * the credentials, city id, device id and a fixed api_version, and adds it to the request map as
 * one multipart part. queryList then stops the previous call and starts a new one against the
 * login URL. When a reply arrives, postSuccess hands the Gson object to a ParseAsyncTask. The task
 * reads response_code and response_message off the UI thread, stores user and session data through
 * AppPreference when the code is 1, and reports to the callback on the UI thread.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * The type argument JsonObject is what the postSuccess override receives.
 */
public class UserLoginAPIController extends APIController<JsonObject> {

    public UserLoginAPIController(Context context) {
        super(context);
    }

    /**
     * Calls resetRequestObject before returning, so the caller gets an instance whose inherited
     * request state has been reset.
     */
    public static UserLoginAPIController getUserLoginAPIController(Context context){
        UserLoginAPIController apiController = new UserLoginAPIController(context);
        apiController.resetRequestObject();
        return apiController;
    }

    @Override
    public void queryList() {
        // Stops the earlier call through the inherited cancelWebService before the service field
        // is overwritten below.
        cancelWebService();
        createRequest();
        // The call handle is kept in the inherited service field, which is what a later
        // cancelWebService works on.
        service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getUserLoginAPI(), createRequest());
    }

    @Override
    protected void postSuccess(JsonObject object) {
        try {
            ParseAsyncTask task = new ParseAsyncTask();
            task.setContext(context);
            task.setAPIController(this);
            task.setCallback(callback);
            // AsyncTask.execute has to be called on the UI thread, and a task instance can run
            // only once, so each reply gets a new task. Any exception thrown while starting it is
            // logged, not rethrown.
            task.execute(object);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * The request is already started when this returns this, so chaining only gives access to the
     * controller.
     */
    public UserLoginAPIController postData(String username, String password){
        createRequest(username, password);
        queryList();
        return this;
    }

    /**
     * Fills a JSON object with username, password, city id from Utils, device id from Constants
     * and api_version "5.6". If a put throws, the error is logged and building continues with
     * whatever was added.
     */
    private HashMap<String, RequestBody> createRequest(String userName, String password){
        JSONObject json = new JSONObject();
        try {
            json.put("username", userName);
            json.put("password", password);
            json.put("city_id", Utils.city_UDID);
            json.put("device_id", Constants.android_DeviceId);
            json.put("api_version", "5.6");
        } catch (Exception e) {
            Print.printMessage(e);
        }
        // The whole JSON text goes into the inherited request map as a single multipart/form-data
        // part under the key POST_JSON.
        HashMap<String, RequestBody> requestParam = createRequest();
        RequestBody jsonRequest = RequestBody.create(MediaType.parse("multipart/form-data"), json.toString());
        requestParam.put("POST_JSON", jsonRequest);
        return requestParam;
    }

    // builds a sample login response
    private JsonObject createDummyObject(){
        JsonParser parser =new JsonParser();
        // The literal has the same top-level shape that doInBackground reads: response_code,
        // response_message, user_data and session_data.
        JsonObject obj = parser.parse("{\"response_code\":1,\"response_message\":\"success\",\"user_data\":{\"first_name\":\"Demo\",\"last_name\":\"Webmaster\",\"user_store_id\":\"2\",\"user_store_user_id\":\"\",\"phone\":\"1234567890\",\"email\":\"support@city-app.example\",\"city_id\":\"a248988373588bd873393dc6a7546ba4\",\"ub_info\":[{\"Id\":\"6350360e-f104-4ffc-bf34-a79a00eb5be3\",\"AccountNumber\":\"B15-000004-000\",\"AccountClass\":\"RES\",\"Status\":\"Active\",\"FirstName\":\"Name\",\"LastName\":\"Tool\",\"ContactFullName\":\"Name Tool\",\"ServiceAddressLocation\":\"Tool1264 ToolStreet\",\"ServiceAddressCity\":\"Lubbock\",\"ServiceAddressState\":\"TX\",\"ServiceAddressZip\":\"79414\",\"ContactAddressLine1\":\"Tool1264 ToolStreet \",\"ContactAddressLine2\":\"\",\"ContactAddressCity\":\"LUBBOCK,\",\"ContactAddressState\":\"TX\",\"ContactAddressZip\":\"79414\",\"EmailAddress\":\"\",\"PhoneNumber\":\"(123) 456-7890\"},{\"Id\":\"befd0d89-b12d-4d8b-a531-a65e0089e992\",\"AccountNumber\":\"mb1-000822-000\",\"AccountClass\":\"RES\",\"Status\":\"Active\",\"FirstName\":\"Alex\",\"LastName\":\"Sample\",\"ContactFullName\":\"Alex Sample\",\"ServiceAddressLocation\":\"300 Elm Road\",\"ServiceAddressCity\":\"Santa Fe\",\"ServiceAddressState\":\"NM\",\"ServiceAddressZip\":\"87501\",\"ContactAddressLine1\":\"line one\",\"ContactAddressLine2\":\"line two\",\"ContactAddressCity\":\"city\",\"ContactAddressState\":\"state\",\"ContactAddressZip\":\"zip\",\"EmailAddress\":\"user1@city-app.example\",\"PhoneNumber\":\"(555) 010-0001\"},{\"Id\":\"0650350c-1646-4723-b2f6-a5bf00bc31da\",\"AccountNumber\":\"mb1-112500-000\",\"AccountClass\":\"RES\",\"Status\":\"Active\",\"FirstName\":\"Jefferson Airplane\",\"LastName\":\"\",\"ContactFullName\":\"Jefferson Airplane\",\"ServiceAddressLocation\":\"400 Elm Road\",\"ServiceAddressCity\":\"SF\",\"ServiceAddressState\":\"NM\",\"ServiceAddressZip\":\"87501\",\"ContactAddressLine1\":\"400 Elm Road\",\"ContactAddressLine2\":\"\",\"ContactAddressCity\":\"SF\",\"ContactAddressState\":\"NM\",\"ContactAddressZip\":\"87505\",\"EmailAddress\":\"USER2@CITY-APP.EXAMPLE\",\"PhoneNumber\":\"\"},{\"Id\":\"7bf38ae5-a97d-4f6b-9e7b-a46600c03231\",\"AccountNumber\":\"ABC-000030-000\",\"AccountClass\":\"RES\",\"Status\":\"Active\",\"FirstName\":\"Johnny\",\"LastName\":\"Dooit\",\"ContactFullName\":\"Johnny Dooit\",\"ServiceAddressLocation\":\"700 SAMPLE St\",\"ServiceAddressCity\":\"Lubbock\",\"ServiceAddressState\":\"TX\",\"ServiceAddressZip\":\"79414\",\"ContactAddressLine1\":\"New Address\",\"ContactAddressLine2\":\"\",\"ContactAddressCity\":\"New City\",\"ContactAddressState\":\"New State\",\"ContactAddressZip\":\"New Zip\",\"EmailAddress\":\"USER2@CITY-APP.EXAMPLE\",\"PhoneNumber\":\"\"},{\"Id\":\"5be47bc7-caf6-4522-8a14-a90300be4012\",\"AccountNumber\":\"WAL-000000-006\",\"AccountClass\":\"RES\",\"Status\":\"Active\",\"FirstName\":\"Meter\",\"LastName\":\"Tester\",\"ContactFullName\":\"Meter Tester\",\"ServiceAddressLocation\":\"100 Main St\",\"ServiceAddressCity\":\"Lubbock\",\"ServiceAddressState\":\"TX\",\"ServiceAddressZip\":\"79414\",\"ContactAddressLine1\":\"100 Main St\",\"ContactAddressLine2\":\"\",\"ContactAddressCity\":\"Lubbock\",\"ContactAddressState\":\"TX\",\"ContactAddressZip\":\"79414\",\"EmailAddress\":\"user3@city-app.example\",\"PhoneNumber\":\"(555) 010-0002\"},{\"Id\":\"74d556bf-a4ba-4a08-b55b-a45600b58770\",\"AccountNumber\":\"mbp-222200-001\",\"AccountClass\":\"RES\",\"Status\":\"Active\",\"FirstName\":\"Buffalo\",\"LastName\":\"Springfield\",\"ContactFullName\":\"Buffalo Springfield\",\"ServiceAddressLocation\":\"500p Elm Road\",\"ServiceAddressCity\":\"SF\",\"ServiceAddressState\":\"NM\",\"ServiceAddressZip\":\"87501\",\"ContactAddressLine1\":\"600 Elm Road\",\"ContactAddressLine2\":\"\",\"ContactAddressCity\":\"Santa Fe\",\"ContactAddressState\":\"NM\",\"ContactAddressZip\":\"87501\",\"EmailAddress\":\"user4@city-app.example\",\"PhoneNumber\":\"\"},{\"Id\":\"fbb1b476-afe5-42c8-888b-a8aa00ae29aa\",\"AccountNumber\":\"001-000005-000\",\"AccountClass\":\"RES\",\"Status\":\"Active\",\"FirstName\":\"Name\",\"LastName\":\"Tool\",\"ContactFullName\":\"Name Tool\",\"ServiceAddressLocation\":\"Tool6736 ToolStreet\",\"ServiceAddressCity\":\"Lubbock\",\"ServiceAddressState\":\"TX\",\"ServiceAddressZip\":\"79414\",\"ContactAddressLine1\":\"Tool6736 ToolStreet \",\"ContactAddressLine2\":\"\",\"ContactAddressCity\":\"Lubbock,\",\"ContactAddressState\":\"TX\",\"ContactAddressZip\":\"79414\",\"EmailAddress\":\"USER2@CITY-APP.EXAMPLE\",\"PhoneNumber\":\"(123) 123-1234\"},{\"Id\":\"605c9a59-eb19-4aef-bcf2-a84801123f0b\",\"AccountNumber\":\"MER-000001-000\",\"AccountClass\":\"RES\",\"Status\":\"New\",\"FirstName\":\"Jordan\",\"LastName\":\"Example\",\"ContactFullName\":\"Jordan Example\",\"ServiceAddressLocation\":\"200 Oak Dr\",\"ServiceAddressCity\":\"Lubbock\",\"ServiceAddressState\":\"TX\",\"ServiceAddressZip\":\"79414\",\"ContactAddressLine1\":\"1234 56th Street\",\"ContactAddressLine2\":\"\",\"ContactAddressCity\":\"Lubbock\",\"ContactAddressState\":\"TX\",\"ContactAddressZip\":\"79444\",\"EmailAddress\":\"\",\"PhoneNumber\":\"(555) 010-0003\"},{\"Id\":\"6b3ecbf9-bd19-4b4b-847a-a7b4004f5374\",\"AccountNumber\":\"745-000001-000\",\"AccountClass\":\"RES\",\"Status\":\"Active\",\"FirstName\":\"Casey\",\"LastName\":\"Doe\",\"ContactFullName\":\"Casey Doe\",\"ServiceAddressLocation\":\"800 Sample Ln\",\"ServiceAddressCity\":\"Dallas\",\"ServiceAddressState\":\"TX\",\"ServiceAddressZip\":\"75207\",\"ContactAddressLine1\":\"800 Sample Ln\",\"ContactAddressLine2\":\"\",\"ContactAddressCity\":\"Dallas\",\"ContactAddressState\":\"TX\",\"ContactAddressZip\":\"75207\",\"EmailAddress\":\"user5@city-app.example\",\"PhoneNumber\":\"\"},{\"Id\":\"6fadab4a-3c70-49e4-85cc-a76d00fd7292\",\"AccountNumber\":\"mb1-959002-000\",\"AccountClass\":\"RES\",\"Status\":\"Disconnect\",\"FirstName\":\"Name\",\"LastName\":\"Tool\",\"ContactFullName\":\"Name Tool\",\"ServiceAddressLocation\":\"Tool8028 ToolStreet\",\"ServiceAddressCity\":\"Lubbock\",\"ServiceAddressState\":\"TX\",\"ServiceAddressZip\":\"79414\",\"ContactAddressLine1\":\"Tool8028 ToolStreet \",\"ContactAddressLine2\":\"\",\"ContactAddressCity\":\"LUBBOCK,\",\"ContactAddressState\":\"TX\",\"ContactAddressZip\":\"79414\",\"EmailAddress\":\"\",\"PhoneNumber\":\"\"}],\"id\":\"238\"},\"session_data\":{\"city_id\":\"a248988373588bd873393dc6a7546ba4\",\"device_id\":\"1234\",\"user_id\":\"238\",\"session_id\":\"SESSION_ID_PLACEHOLDER\",\"date_added\":\"2019-12-10 23:02:34\",\"expiry\":\"2019-12-11 00:02:34\",\"access_token\":\"ACCESS_TOKEN_PLACEHOLDER\",\"refresh_token\":\"REFRESH_TOKEN_PLACEHOLDER\"}}").getAsJsonObject();
        return obj;
    }

    /**
     * The task yields the saved UserInfo, or null for any failure. Callback, context and
     * controller must all be set before execute, because doInBackground and onPostExecute use
     * them.
     */
    public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, UserInfo>{

        private WebControllerCallback callback;
        private Context context;
        private UserLoginAPIController APIController;
        /**
         * A default of 0 means a reply without response_code counts as failure. These two fields
         * carry values from doInBackground to onPostExecute.
         */
        private int response_code = 0;
        /**
         * Defaults to empty, so postFail receives "" when the reply has no response_message.
         */
        private String response_message = "";



        @Override
        protected UserInfo doInBackground(JsonObject... objects) {
            UserInfo userInfo = null;
            // Only the first argument is read; postSuccess passes exactly one object.
            JsonObject object = objects[0];
            if (object.has("response_code")) {
                response_code = object.get("response_code").getAsInt();
            }
            if (object.has("response_message")) {
                response_message = object.get("response_message").getAsString();
            }

            // Example: {"response_code":1,"user_data":{...},"session_data":{...}} stores both
            // parts and returns a UserInfo. A code of 0, or a missing user_data, leaves userInfo
            // null, which onPostExecute reports as failure.
            if(response_code == 1 && object.has("user_data")) {
                try {
                    JSONObject json = new JSONObject(object.getAsJsonObject("user_data").toString());
                    // AppPreference takes org.json objects, so the Gson subtree is converted
                    // through its string form. The UserInfo returned by saveUserData becomes the
                    // task result.
                    userInfo = AppPreference.getInstance(context).saveUserData(json);
                    // If session_data is absent, getAsJsonObject returns null and toString throws.
                    // That exception is caught below, and because userInfo is already set, the
                    // task still reports success.
                    JSONObject json2 = new JSONObject(object.getAsJsonObject("session_data").toString());
                    AppPreference.getInstance(context).saveSessionData(json2);
                } catch (Exception e) {
                    // Any conversion or save error is only logged; the outcome depends only on
                    // whether userInfo was assigned first.
                    Print.printMessage(e);
                }
            }
            return userInfo;
        }


        @Override
        protected void onPostExecute(UserInfo userInfo) {
            /*
            * Runs on the UI thread after doInBackground(Params...). The specified result is the value returned by doInBackground(Params...).
*/
            if(userInfo != null){
                // The callback is used as a raw type, so the UserInfo is passed as a plain object.
                // A callback that was never set throws here.
                callback.postSuccess(userInfo);
            }else{
                // Passes the controller so the receiver can tell which request failed. The message
                // is the server's response_message, or "" if it had none.
                callback.postFail(getAPIController(), response_message);
            }


        }

        public WebControllerCallback getCallback() {
            return callback;
        }

        public void setCallback(WebControllerCallback callback) {
            this.callback = callback;
        }

        public Context getContext() {
            return context;
        }

        /**
         * This context is what doInBackground passes to AppPreference.getInstance, so it must be
         * set before execute.
         */
        public void setContext(Context context) {
            this.context = context;
        }

        public UserLoginAPIController getAPIController() {
            return APIController;
        }

        /**
         * Lets onPostExecute name this controller in postFail.
         */
        public void setAPIController(UserLoginAPIController APIController)
        {
            this.APIController = APIController;
        }
    }
}
