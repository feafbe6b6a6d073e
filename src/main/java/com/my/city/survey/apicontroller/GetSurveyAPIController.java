/*
 * Fetches the survey list and delivers it split into open and closed surveys. queryList cancels
 * any running call and issues a GET with the form built by createRequest. A JSON response given to
 * postSuccess, or a direct startWebService call, is handed to ParseAsyncTask. That task checks
 * response_code on a background thread and fills the controller's two shared survey lists. Back on
 * the main thread, it passes the callback either a Bundle of both lists or the response message.
 */
package com.my.city.survey.apicontroller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.apicontroller.WebServiceController;
import com.my.city.app.beans.Survey;
import com.my.city.app.utils.AppPreference;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSurveyAPIController extends APIController<JsonObject> {

    /**
     * Filled by ParseAsyncTask in the background and read in onPostExecute; the task holds the
     * controller and writes into these lists itself.
     */
    public ArrayList<Survey> openSurvey = new ArrayList<>();
    public ArrayList<Survey> closedSurvey = new ArrayList<>();

    public GetSurveyAPIController(Context ctx) {
        super(ctx);
    }

    /**
     * Sets context on the instance as well as passing it to the constructor, and resets the
     * request object before handing the controller out.
     */
    public static GetSurveyAPIController getController(Context ctx) {
        GetSurveyAPIController con = new GetSurveyAPIController(ctx);
        con.context = ctx;
        con.resetRequestObject();
        return con;
    }


    public GetSurveyAPIController postData() {
        queryList();
        return this;
    }

    @Override
    protected void postSuccess(JsonObject data) {
        // Without a callback there is nobody to report to, so no parse task is started and the
        // response is dropped.
        try {
            if (this.callback != null) {
                ParseAsyncTask task = new ParseAsyncTask();
                task.setAPIController(this);
                task.setCallback(callback);
                task.execute(data);
            }
        } catch (Exception e) {
            Print.printMessage(e);
            this.postCallbackFail("");
        }
    }

    @Override
    public void queryList() {
        // Cancelling first keeps at most one call from this controller stored in service at a
        // time.
        cancelWebService();
        final String urlWithParam = "API path goes here";
        this.service = WebServiceController.getInstance(this.context).createGetMainAPICaller().callURL(urlWithParam, createRequest());
    }

    @Override
    public APIController<JsonObject> startWebService() {
        try {
            if (this.callback != null) {
                ParseAsyncTask task = new ParseAsyncTask();
                task.setAPIController(this);
                task.setCallback(callback);
                task.execute();
            }
        } catch (Exception e) {
            Print.printMessage(e);
            this.postCallbackFail("");
        }
        return this;
    }

    @Override
    public HashMap<String, RequestBody> createRequest() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("api_version", "5.6");
            // A web-login session wins over the plain session id, and both require isUserLogin;
            // otherwise no session key is sent at all. The same value goes under two key
            // spellings.
            if(AppPreference.getInstance(this.context).isHasWebLoginSession() && AppPreference.getInstance(this.context).isUserLogin()) {
                jsonObject.put("sessionkey", AppPreference.getInstance(this.context).getWebLoginSession());
                jsonObject.put("session_key", AppPreference.getInstance(this.context).getWebLoginSession());
            } else if (AppPreference.getInstance(this.context).hasSessionData() && AppPreference.getInstance(this.context).isUserLogin()) {
                jsonObject.put("sessionkey", AppPreference.getInstance(this.context).getSessionId());
                jsonObject.put("session_key", AppPreference.getInstance(this.context).getSessionId());
            }
            // The whole JSON payload travels as a single POST_JSON part. If building it throws,
            // the error is only logged and the parent's request map is still returned.
            addPart("POST_JSON", jsonObject.toString());
        } catch (Exception e) {
            Print.printMessage(e);
        }
        return super.createRequest();
    }

    public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, Boolean> {
        private WebControllerCallback callback;
        private GetSurveyAPIController apiController;
        private String responseMessage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(JsonObject... response) {
            this.responseMessage = "";
            try {
                if (response != null && response.length > 0) {
                    JsonObject responseObj = response[0];
                    // Defaults to 1, so a response without response_code counts as success. For
                    // example, a response_code of 0 returns false, and onPostExecute reports
                    // response_message through postFail.
                    int responseCode = 1;
                    if (responseObj.has("response_code")) {
                        responseCode = responseObj.get("response_code").getAsInt();
                    }
                    if (responseObj.has("response_message")) {
                        this.responseMessage = responseObj.get("response_message").getAsString();
                    }
                    if (responseCode != 1) {
                        return false;
                    }
                    if (responseObj.has("response_data")) {
                        responseObj.getAsJsonObject("response_data");
                    }
                }
                // Runs whenever the code check passes, whatever response_data holds.
                createDummyData();
                return true;
            } catch (Exception e) {
                Print.e(e);
                return false;
            }
        }

        /**
         * Parses two fixed JSON arrays of objects with title, close_date and open_date. Five go to
         * openSurvey and two to closedSurvey. A parse error is logged and stops filling, leaving
         * whatever was added so far.
         */
        private void createDummyData() {
            try {
                String dumpyOpen = "[{\"title\":\"Homeless Help\",\"close_date\":\"01-31-2021 11:59 PM\",\"open_date\":\"01-04-2021 11:59 PM\"},{\"title\":\"Central 70 Project\",\"close_date\":\"01-17-2021 11:59 PM\",\"open_date\":\"01-03-2021 11:59 PM\"},{\"title\":\"3rd Street Bridge Project\",\"close_date\":\"01-13-2021 11:59 PM\",\"open_date\":\"01-01-2021 11:59 PM\"},{\"title\":\"Harmany Park Project\",\"close_date\":\"01-03-2021 11:59 PM\",\"open_date\":\"12-15-2020 11:59 PM\"},{\"title\":\"Is Your Voice Heard\",\"close_date\":\"01-15-2021 11:59 PM\",\"open_date\":\"01-03-2020 11:59 PM\"}]";
                JSONArray openArr = new JSONArray(dumpyOpen);

                String dumpyClose = "[{\"title\":\"Reopening Plans\",\"close_date\":\"12-30-2020 11:59 PM\",\"open_date\":\"12-01-2020 11:59 PM\"},{\"title\":\"COVID-19 Response\",\"close_date\":\"12-30-2020 11:59 PM\",\"open_date\":\"12-03-2020 11:59 PM\"}]";
                JSONArray closeArr = new JSONArray(dumpyClose);

                for (int i = 0; i < openArr.length(); i++) {
                    JSONObject obj = openArr.getJSONObject(i);
                    Survey survey = new Survey(obj);
                    apiController.openSurvey.add(survey);
                }

                for (int i = 0; i < closeArr.length(); i++) {
                    JSONObject obj = closeArr.getJSONObject(i);
                    Survey survey = new Survey(obj);
                    apiController.closedSurvey.add(survey);
                }

            } catch (Exception e){
                Print.printMessage(e);
            }
        }


        @Override
        protected void onPostExecute(final Boolean success) {
            if (success) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("openList", apiController.openSurvey);
                bundle.putSerializable("closeList", apiController.closedSurvey);
                this.callback.postSuccess(bundle);
            } else {
                this.callback.postFail(apiController, this.responseMessage);
            }
        }

        public WebControllerCallback getCallback() {
            return callback;
        }

        /**
         * Both the callback and the controller must be set before execute; onPostExecute
         * dereferences them without null checks.
         */
        public void setCallback(WebControllerCallback callback) {
            this.callback = callback;
        }


        public GetSurveyAPIController getAPIController() {
            return apiController;
        }

        public void setAPIController(GetSurveyAPIController apiController) {
            this.apiController = apiController;
        }
    }
}
