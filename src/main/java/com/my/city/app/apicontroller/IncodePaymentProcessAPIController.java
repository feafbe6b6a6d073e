/*
 * Submits a utility bill payment through the Incode payment process endpoint and reports the
 * confirmation number it returns. postData turns a UBPayment into a POST_JSON payload. That
 * payload holds the city, device, version, optional session key, payment source, security code and
 * one item per account with its amount. queryList then sends it. The response goes through
 * ParseAsyncTask, which checks response_code in the background and uses
 * parseIncodePaymentProcessResponse to pull out the confirmation number.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utilitybilling.model.UBPayment;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The {@code IncodePaymentProcessAPIController} class is used for Incode payment process.
 *
 */

public class IncodePaymentProcessAPIController extends APIController<JsonObject>
{

    /**
     * Instantiates a new IncodePaymentProcessAPI controller .
     *
     * @param context the context pass to APIController
     */
    public IncodePaymentProcessAPIController(Context context)
    {
        super(context);
    }

    /**
     * newInstance calls resetRequestObject on the new controller before handing it out; the plain
     * constructor does not.
     */
    public static IncodePaymentProcessAPIController newInstance(Context context)
    {
        IncodePaymentProcessAPIController getPaymentMethodSourceAPIController = new IncodePaymentProcessAPIController(context);
        getPaymentMethodSourceAPIController.resetRequestObject();
        return getPaymentMethodSourceAPIController;
    }

    /**
     * Returns "" rather than null for null, empty or malformed text, or for a missing
     * confirmationNumber key. A result from here is therefore never confused with the task's null
     * failure value.
     */
    public static String parseIncodePaymentProcessResponse(String jsonData)
    {
        String confirmationNumber = "";

        if (jsonData != null && !TextUtils.isEmpty(jsonData))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(jsonData);
                confirmationNumber = jsonObject.optString("confirmationNumber", "");
            }
            catch (Exception e)
            {
                Print.printMessage(e.getMessage());
            }
        }
        return confirmationNumber;
    }

    @Override
    public void queryList()
    {
        cancelWebService();
        this.service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getIncodePaymentProcessAPI(), createRequest());
    }

    @Override
    protected void postSuccess(JsonObject returnedObject)
    {
        try
        {
            ParseAsyncTask parseAsyncTask = new ParseAsyncTask();
            parseAsyncTask.setAPIController(this);
            parseAsyncTask.setCallback(this.callback);
            parseAsyncTask.execute(returnedObject);
        }
        catch (Exception e)
        {
            Print.printMessage(e);
        }
    }

    /**
     * The payment is written into the request before queryList sends it; the controller is
     * returned for chaining.
     */
    public IncodePaymentProcessAPIController postData(UBPayment ubPayment)
    {
        createRequestForAPICall(ubPayment);
        queryList();
        return this;
    }

    public HashMap<String, RequestBody> createRequestForAPICall(UBPayment ubPayment)
    {
        JSONObject data = new JSONObject();
        try
        {
            data.put("city_id", Utils.city_UDID);
            data.put("device_id", Constants.android_DeviceId);
            data.put("api_version", "5.6");

            // A web-login session is used first when the user is logged in, then the stored
            // session id; a logged-out user sends no session_key.
            if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin())
            {
                data.put("session_key", AppPreference.getInstance(context).getWebLoginSession());
            }
            else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin())
            {
                data.put("session_key", AppPreference.getInstance(context).getSessionId());
            }

            // A null ubPayment throws here and is caught below. The request then goes out with
            // city, device, version and session key but without sourceId, cvv or items.
            data.put("sourceId", ubPayment.getPaymentMethodSourceId());
            data.put("cvv", ubPayment.getSecurityCode());
            JSONArray itemArray = new JSONArray();
            // Example: a map of A1 to 25.5 and B2 to 10.0 gives items
            // [{"accountNumber":"A1","amount":25.5},{"accountNumber":"B2","amount":10.0}], in the
            // map's own iteration order.
            Map<String, Double> accountsPaymentAmount = ubPayment.getAccountsPaymentAmount();
            Double paymentAmount;
            for (String ubAccountId : accountsPaymentAmount.keySet())
            {
                JSONObject itemObject = new JSONObject();
                itemObject.put("accountNumber", ubAccountId);
                paymentAmount = accountsPaymentAmount.get(ubAccountId);
                // The boxed Double selects put(String, Object), which removes the amount key for a
                // null value and throws for NaN or infinity. Such a throw abandons the loop before
                // items is added to the payload.
                itemObject.put("amount", paymentAmount);
                itemArray.put(itemObject);
            }

            data.put("items", itemArray);
        }
        catch (Exception e)
        {
            // Only logged; the partly built payload is still attached and sent.
            Print.printMessage(e);
        }
        HashMap<String, RequestBody> mMap = createRequest();
        // All fields travel as one JSON string under POST_JSON, declared as multipart/form-data.
        mMap.put("POST_JSON", RequestBody.create(MediaType.parse("multipart/form-data"), data.toString()));
        return mMap;
    }

    /**
     * Inner Class to parse the Incode payment process request response
     */
    public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, String>
    {
        private WebControllerCallback callback;
        private String responseMessage;
        private IncodePaymentProcessAPIController apiController;

        @Override
        protected String doInBackground(JsonObject... jsonObjects)
        {
            // responseMessage is kept for the failure report in onPostExecute; it stays "" when
            // the response has no message.
            responseMessage = "";
            String confirmationNumber = "";
            int responseCode = 0;
            JsonObject jsonObject = jsonObjects[0];

            // A missing response_code leaves 0 here, which fails the success check.
            if (jsonObject.has("response_code"))
                responseCode = jsonObject.get("response_code").getAsInt();

            if (jsonObject.has("response_message"))
                responseMessage = jsonObject.get("response_message").getAsString();

            // Success needs response_code 1 and a response_data key; after that the result is a
            // string, possibly "", so postSuccess fires.
            if (responseCode == 1 && jsonObject.has("response_data"))
            {
                JsonObject jsonResponseData = null;
                try
                {
                    jsonResponseData = jsonObject.getAsJsonObject("response_data");
                    // The object is serialised back to text because
                    // parseIncodePaymentProcessResponse takes a string.
                    confirmationNumber = parseIncodePaymentProcessResponse(jsonResponseData.toString());
                }
                catch (Exception e)
                {
                    // If response_data is not an object, the exception is logged and "" is
                    // returned, which still counts as success.
                    Print.printMessage(e);
                }

                return confirmationNumber;
            }

            // null is the failure signal that onPostExecute turns into postFail with the server
            // message.
            return null;
        }

        @Override
        protected void onPostExecute(String confirmationNumber)
        {
            // Runs on the main thread; an empty confirmation number is still passed to
            // postSuccess, since only null fails.
            if (confirmationNumber != null)
                callback.postSuccess(confirmationNumber);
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

        public IncodePaymentProcessAPIController getAPIController()
        {
            return this.apiController;
        }

        public void setAPIController(IncodePaymentProcessAPIController apiController)
        {
            this.apiController = apiController;
        }
    }

}
