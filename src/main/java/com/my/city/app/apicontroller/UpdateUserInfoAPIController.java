/*
 * Updates the logged-in user's profile and password, then stores the user data the server returns.
 * postData builds a JSON parameter map and calls queryList, which cancels any earlier call before
 * posting. postSuccess sends the reply to ParseAsyncTask, which saves the returned user_data
 * through AppPreference on a background thread. The task passes the resulting UserInfo to the
 * callback, or the server's message to postFail when no user data came back. Each newInstance call
 * gives a separate controller.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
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
 * This is a APIController used for updating the logged-in user's info on the server
 */

public class UpdateUserInfoAPIController extends APIController<JsonObject> {

    /**
     * Instantiates a new APIController for updating the user info on the server
     *
     * @param context The current context.
     */
    public UpdateUserInfoAPIController(Context context) {

        super(context);
    }

    /**
     * create object of UpdateUserInfoAPIController
     *
     * @param context The current context.
     * @return {@link UpdateUserInfoAPIController}
     */
    public static UpdateUserInfoAPIController newInstance(final Context context) {

        UpdateUserInfoAPIController apiController = new UpdateUserInfoAPIController(context);

        apiController.resetRequestObject();

        return apiController;

    }


    @Override
    public void queryList() {

        cancelWebService();

        // Posts the parameters from createRequest, which include the POST_JSON entry only if
        // createRequestForAPICall ran before this.
        service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getUpdateUserInfoAPI(),
                createRequest());

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void postSuccess(JsonObject response) {

        try {

            // Both setters must run before execute. doInBackground reads the controller's context
            // to save the user, and onPostExecute needs the callback.
            ParseAsyncTask asyncTask = new ParseAsyncTask();

            asyncTask.setAPIController(this);

            asyncTask.setCallback(callback);

            asyncTask.execute(response);

        } catch (Exception e) {

            Print.printMessage(e);
        }

    }

    public UpdateUserInfoAPIController postData(String firstName, String lastName, String emailAddress,
                                                String phoneNumber, String oldPassword, String newPassword) {

        // Must come before queryList so that the posted request carries the JSON part.
        createRequestForAPICall(firstName, lastName, emailAddress, phoneNumber, oldPassword, newPassword);

        queryList();

        return this;

    }

    /**
     * Builds the request parameters for the user info update
     * @param fName First Name
     * @param lName Last Name
     * @param email Email Address (not sent)
     * @param phoneNumber Phone Number
     * @param oldPassword Old Password
     * @param newPassword New Password
     * @return {@link HashMap<String, RequestBody>}
     */
    public HashMap<String, RequestBody> createRequestForAPICall(String fName, String lName, String email, String phoneNumber,
                                                                String oldPassword, String newPassword) {

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("city_id", Utils.city_UDID);

            jsonObject.put("device_id", Constants.android_DeviceId);

            jsonObject.put("api_version", "5.6");


            // The web login session wins when the user is logged in. Otherwise the plain session
            // id is used if stored, and with neither, the update goes without a session_key.
            if (AppPreference.getInstance(context).isHasWebLoginSession()
                    && AppPreference.getInstance(context).isUserLogin()) {

                jsonObject.put("session_key", AppPreference.getInstance(context).getWebLoginSession());

            } else {

                if (AppPreference.getInstance(context).hasSessionData()
                        && AppPreference.getInstance(context).isUserLogin()) {

                    jsonObject.put("session_key", AppPreference.getInstance(context).getSessionId());


                }


            }

            // First and last names are trimmed before sending, while the phone number is sent as
            // given. Fields that are null are omitted, so the server receives only the values
            // supplied.
            if (fName != null)
                jsonObject.put("FirstName", fName.trim());

            if (lName != null)
                jsonObject.put("LastName", lName.trim());

            if (phoneNumber != null)
                jsonObject.put("PhoneNumber", phoneNumber);

            // Passwords go only as a pair. If either one is null, neither is sent, so a
            // profile-only update carries no password fields.
            if (oldPassword != null && newPassword != null) {
                jsonObject.put("NewPassword", newPassword);
                jsonObject.put("OldPassword", oldPassword);
            }


        } catch (Exception e) {

            Print.printMessage(e);

        }


        HashMap<String, RequestBody> requestParams = createRequest();

        // Adds the JSON to the map from createRequest as a multipart field named POST_JSON.
        requestParams.put("POST_JSON", RequestBody.create(MediaType.parse("multipart/form-data"),
                jsonObject.toString()));

        return requestParams;
    }


    public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, UserInfo> {

        private WebControllerCallback callback;

        private UpdateUserInfoAPIController apiController;

        private String responseMessage;

        @Override
        protected UserInfo doInBackground(JsonObject... params) {

            responseMessage = "";

            JsonObject response = params[0];

            // With no response_code the value stays 0, and the task returns null, which ends in
            // postFail.
            int responseCode = 0;

            if (response.has("response_code")) {

                responseCode = response.get("response_code").getAsInt();

            }

            if (response.has("response_message")) {

                responseMessage = response.get("response_message").getAsString();
            }

            // Code 1 on its own is not enough. The reply must also contain
            // response_data.user_data, and any failure while parsing or saving it is printed and
            // then treated as null.
            if (responseCode == 1) {

                if (response.has("response_data")) {

                    try {

                       JsonObject responseData = response.getAsJsonObject("response_data");

                        if(responseData.has("user_data")) {

                            JsonObject userData = responseData.getAsJsonObject("user_data");

                            JSONObject userDataObject = new JSONObject(userData.toString());

                            // Saves the returned user data through AppPreference and hands the
                            // UserInfo that saveUserData returns on to the callback.
                            UserInfo userInfo = AppPreference.getInstance(apiController.context).saveUserData(userDataObject);

                            return userInfo;

                        }

                    } catch (Exception e ) {

                        Print.printMessage(e);

                    }

                }


            }


            return null;

        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(UserInfo userInfo) {

            // Runs on the main thread. A null result, whether from a rejected code, missing data
            // or a parse error, reports the server's response_message, or an empty string when
            // none was sent.
            if (userInfo != null) {

                callback.postSuccess(userInfo);

            } else {

                callback.postFail(getAPIController(), responseMessage);
            }

        }

        /**
         * Get the current callback
         *
         * @return {@link WebControllerCallback}
         */
        public WebControllerCallback getCallback() {

            return callback;
        }

        /**
         * Set the current callback
         *
         * @param callback the callback
         */
        public void setCallback(WebControllerCallback callback) {

            this.callback = callback;
        }

        public UpdateUserInfoAPIController getAPIController() {

            return apiController;
        }

        public void setAPIController(UpdateUserInfoAPIController apiController) {

            this.apiController = apiController;
        }
    }

}
