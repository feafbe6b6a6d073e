/*
 * Loads the user's waste notification settings, the text-notification and reminder values, and
 * reports them as a GetWasteSettingModel. postData builds a POST_JSON part that holds only the
 * session key, when one applies, and queryList sends it to the waste setting endpoint. postSuccess
 * passes the raw response to ParseAsyncTask. That task checks the envelope in the background and
 * uses parseResponse to fill the model before calling back on the main thread.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utilitybilling.model.GetWasteSettingModel;
import com.my.city.app.utils.AppPreference;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * {@code GetWasteSettingAPIController} class is used to get the waste
 * notification setting api
 */
public class GetWasteSettingAPIController extends APIController<JsonObject>
{
    /**
     * Instantiates a new GetWasteSettingAPI controller .
     *
     * @param context the context pass to APIController
     */
    public GetWasteSettingAPIController(Context context)
    {
        super(context);
    }

    /**
     * newInstance calls resetRequestObject on the new controller before returning it; direct
     * construction skips that step.
     */
    public static GetWasteSettingAPIController newInstance(Context context)
    {
        GetWasteSettingAPIController getWasteSettingAPIController = new GetWasteSettingAPIController(context);
        getWasteSettingAPIController.resetRequestObject();
        return getWasteSettingAPIController;
    }

    @Override
    public void queryList()
    {
        cancelWebService();
        this.service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getWasteSettingAPI(), createRequest());
    }

    /***
     * Post success object.
     */
    @Override
    protected void postSuccess(JsonObject returnedObject)
    {
        try
        {
            GetWasteSettingAPIController.ParseAsyncTask parseAsyncTask = new GetWasteSettingAPIController.ParseAsyncTask();
            parseAsyncTask.setAPIController(this);
            parseAsyncTask.setCallback(this.callback);
            parseAsyncTask.execute(returnedObject);
        }
        catch (Exception e)
        {
            Print.printMessage(e);
        }
    }

    public GetWasteSettingAPIController postData()
    {
        createRequestForAPICall();
        queryList();
        return this;
    }

    /**
     * Unlike the other requests in this package, no city, device or version fields go in. The
     * payload is only session_key, or an empty JSON object for a logged-out user.
     */
    public HashMap<String, RequestBody> createRequestForAPICall()
    {
        JSONObject data = new JSONObject();

        try
        {
            // A web-login session is preferred when the user is logged in; failing that, the
            // stored session id is used; otherwise no key is sent.
            if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin())
            {
                data.put("session_key", AppPreference.getInstance(context).getWebLoginSession());
            }
            else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin())
            {
                data.put("session_key", AppPreference.getInstance(context).getSessionId());
            }
        }
        catch (Exception e)
        {
            Print.printMessage(e);
        }

        HashMap<String, RequestBody> mMap = createRequest();
        // Everything is sent as one JSON string under POST_JSON, declared as multipart/form-data.
        mMap.put("POST_JSON", RequestBody.create(MediaType.parse("multipart/form-data"), data.toString()));
        return mMap;
    }

    /**
     * Returns a model, never null. ResponseData is attached only when the text parses as JSON, so
     * null, empty or malformed input gives a model with its response data left unset.
     */
    public static GetWasteSettingModel parseResponse(String jsonData)
    {
        GetWasteSettingModel waste = new GetWasteSettingModel();
        GetWasteSettingModel.ResponseData data = new GetWasteSettingModel.ResponseData();

        if (jsonData != null && !TextUtils.isEmpty(jsonData))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(jsonData);
                // optString gives "" for an absent key, so a missing setting arrives as an empty
                // string rather than null.
                data.setTextNotification(jsonObject.optString("text_notification"));
                data.setTextReminderOn(jsonObject.optString("text_reminder_on"));
                waste.setResponseData(data);
            }
            catch (Exception e)
            {
                Print.printMessage(e.getMessage());
            }
        }
        return waste;
    }

    /**
     * Inner Class to parse the Get Waste Setting request response
     */
    public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, GetWasteSettingModel>
    {
        private WebControllerCallback callback;
        private String responseMessage;
        private GetWasteSettingAPIController apiController;

        @Override
        protected GetWasteSettingModel doInBackground(JsonObject... jsonObjects)
        {
            // responseMessage is kept for onPostExecute, which passes it to postFail when the
            // result is null.
            responseMessage = "";
            GetWasteSettingModel waste = new GetWasteSettingModel();
            int responseCode = 0;
            // A missing response_code leaves responseCode at 0, which fails the success check
            // below.
            JsonObject jsonObject = jsonObjects[0];

            if (jsonObject.has("response_code"))
                responseCode = jsonObject.get("response_code").getAsInt();

            if (jsonObject.has("response_message"))
                responseMessage = jsonObject.get("response_message").getAsString();

            // Once response_code is 1 and response_data exists, this branch always returns a model
            // and the call is reported as a success, whatever parsing does.
            if (responseCode == 1 && jsonObject.has("response_data"))
            {
                JsonObject jsonResponseData = null;
                try
                {
                    jsonResponseData = jsonObject.getAsJsonObject("response_data");

                    // An empty response keeps the default model
                    if (jsonResponseData != null && !jsonResponseData.entrySet().isEmpty())
                    {
                        // parseResponse reads the two setting keys straight from the response_data
                        // object.
                        waste = parseResponse(jsonResponseData.toString());
                    }
                }
                catch (Exception e)
                {
                    // If response_data is not an object, the exception is logged and the default
                    // model is still returned, so the caller sees success with empty settings.
                    Print.printMessage(e);
                }

                return waste;
            }

            // Returning null is the only route to postFail, e.g. a response_code of 0 or a missing
            // response_data key.
            return null;
        }

        @Override
        protected void onPostExecute(GetWasteSettingModel waste)
        {
            // Runs on the main thread; the callback receives either the model or this task's
            // controller with the server message.
            if (waste != null)
                callback.postSuccess(waste);
            else
                callback.postFail(getAPIController(), responseMessage);
        }

        public WebControllerCallback getCallback()
        {
            return callback;
        }

        public void setCallback(WebControllerCallback callback)
        {
            this.callback = callback;
        }

        public GetWasteSettingAPIController getAPIController()
        {
            return this.apiController;
        }

        public void setAPIController(GetWasteSettingAPIController apiController)
        {
            this.apiController = apiController;
        }
    }
}
