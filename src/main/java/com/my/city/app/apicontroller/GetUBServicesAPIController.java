/*
 * Fetches the utility billing services for one account and delivers them to the registered
 * callback. postData builds a single POST_JSON part holding the city, device, API version, the
 * account identifier and, for a logged-in user, a session key. queryList then sends that part to
 * the UB services endpoint. When a response arrives, postSuccess hands it to ParseAsyncTask, which
 * reads the response envelope off the main thread and reports either the parsed service list or
 * the server's message.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utilitybilling.model.UBAccountService;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Get the UB services details
 * */
public class GetUBServicesAPIController extends APIController<JsonObject>
{
	/**
	 * Instantiates a new GetUBServicesAPI controller .
	 *
	 * @param context
	 *            the context pass to APIController
	 */
	public GetUBServicesAPIController(Context context)
	{
		super(context);
	}

	/**
	 * newInstance calls resetRequestObject on the new controller before returning it; building one
	 * with the plain constructor skips that step.
	 */
	public static GetUBServicesAPIController newInstance(Context context)
	{
		GetUBServicesAPIController getUBServicesAPIController = new GetUBServicesAPIController(context);
		getUBServicesAPIController.resetRequestObject();
		return getUBServicesAPIController;
	}

	@Override
	public void queryList()
	{
		cancelWebService();
		this.service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getUBServicesAPI(), createRequest());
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
	 * The payload is put into the request before queryList sends it, and the controller itself is
	 * returned so callers can chain on it.
	 */
	public GetUBServicesAPIController postData(String accountNumber)
	{
		createRequestForAPICall(accountNumber);
		queryList();
		return this;
	}

	public HashMap<String, RequestBody> createRequestForAPICall(String accountNumber)
	{
		JSONObject data = new JSONObject();
		try
		{
			data.put("city_id", Utils.city_UDID);
			data.put("device_id", Constants.android_DeviceId);
			data.put("api_version", "5.6");
			data.put("accountIdentifier", accountNumber);

			// A web-login session key wins when one exists and the user is logged in. Otherwise
			// the stored session id is used under the same login check, and a logged-out user
			// sends no session_key at all.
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
			// The exception is only logged, so the request still goes out with whatever fields
			// were put before it was thrown.
			Print.printMessage(e);
		}
		HashMap<String, RequestBody> mMap = createRequest();
		// The whole payload travels as one JSON string under the POST_JSON key, declared as
		// multipart/form-data.
		mMap.put("POST_JSON", RequestBody.create(MediaType.parse("multipart/form-data"), data.toString()));
		return mMap;
	}

	/** Inner Class to parse the GetUBServices request response */
	public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, ArrayList<UBAccountService>>
	{
		private WebControllerCallback callback;
		/**
		 * Filled in doInBackground and read in onPostExecute, so a failure report carries the
		 * server's text, or "" when none was sent.
		 */
		private String responseMessage;
		private GetUBServicesAPIController apiController;

		@Override
		protected ArrayList<UBAccountService> doInBackground(JsonObject... jsonObjects)
		{
			responseMessage = "";
			ArrayList<UBAccountService> mUbAccountServices = null;
			// A missing response_code leaves 0 here, which the check below treats as failure.
			int responseCode = 0;
			JsonObject jsonObject = jsonObjects[0];

			if (jsonObject.has("response_code"))
				responseCode = jsonObject.get("response_code").getAsInt();

			if (jsonObject.has("response_message"))
				responseMessage = jsonObject.get("response_message").getAsString();

			// Only response_code 1 with a response_data key is parsed; any other code leaves the
			// result null, which leads to postFail.
			if (responseCode == 1 && jsonObject.has("response_data"))
			{
				JsonArray reponseData = null;
				try
				{
					reponseData = jsonObject.getAsJsonArray("response_data");

					// An empty array returns null, so "response_data": [] is reported as a failure
					// with the server message rather than as an empty list.
					if (reponseData == null || reponseData.size() == 0)
					{
						return null;
					}

					// The array is turned back into JSON text because the shared parser in
					// GetUBAccountDetailAPIController takes a string.
					mUbAccountServices = GetUBAccountDetailAPIController.parseUBAccountServices(reponseData.toString());
				}
				catch (Exception e)
				{
					// If response_data is not an array or parsing throws, the result stays null
					// and the failure path runs.
					Print.printMessage(e);
				}
			}
			return mUbAccountServices;
		}

		@Override
		protected void onPostExecute(ArrayList<UBAccountService> mUbAccountServices)
		{
			// onPostExecute runs on the main thread; a null result maps to postFail with this
			// task's controller, anything else to postSuccess.
			if (mUbAccountServices != null)
				callback.postSuccess(mUbAccountServices);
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


		public void setAPIController(GetUBServicesAPIController apiController)
		{
			this.apiController = apiController;
		}

		public GetUBServicesAPIController getAPIController()
		{
			return this.apiController;
		}
	}

}
