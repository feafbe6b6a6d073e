/*
 * Registers an existing account with the server and turns the reply into an Account. postData
 * builds a POST_JSON part from city, device, session and questionnaire data, then starts the call.
 * The reply goes to ParseAsyncTask, which reads the response code and account JSON on a background
 * thread. It then reports success with the Account, or failure with the server message, on the
 * main thread.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.Account;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterExistingUBAccountAPIController extends APIController<JsonObject> {

	public RegisterExistingUBAccountAPIController(Context context) {
		super(context);
	}

	/**
	 * Unlike the shared controllers, each call returns a new instance, so concurrent registrations
	 * don't cancel one another.
	 */
	public static RegisterExistingUBAccountAPIController newInstance(Context context) {
		RegisterExistingUBAccountAPIController controller = new RegisterExistingUBAccountAPIController(context);
		controller.resetRequestObject();
		return controller;
	}

	@Override
	public void queryList() {
		cancelWebService();
		service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getRegisterExistingUBAccountAPI(), createRequest());
	}

	@Override
	protected void postSuccess(JsonObject jsonObject) {
		try {
			ParseAsyncTask dataParseAsyncTask = new ParseAsyncTask();
			dataParseAsyncTask.setAPIController(this);
			dataParseAsyncTask.setCallback(callback);
			dataParseAsyncTask.execute(jsonObject);
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	public RegisterExistingUBAccountAPIController postData(Map<String, String> mapData) {
		createRequestForAPICall(mapData);
		queryList();
		return this;
	}

	/**
	 * The web login session takes precedence over the stored session id, and either is sent only
	 * when the user is logged in. Each map entry becomes an object in the questionnaire array, in
	 * the map's iteration order, e.g. {"q1":"yes"} gives [{"key":"q1","value":"yes"}]. A null map
	 * omits questionnaire entirely. If building the JSON throws, the error is only logged and
	 * whatever was already added is still sent.
	 */
	public HashMap<String, RequestBody> createRequestForAPICall(Map<String, String> mapData) {
		JSONObject request = new JSONObject();
		try {
			request.put("city_id", Utils.city_UDID);
			request.put("device_id", Constants.android_DeviceId);
			request.put("api_version", "5.6");
			if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
				request.put("session_key", AppPreference.getInstance(context).getWebLoginSession());
			} else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
				request.put("session_key", AppPreference.getInstance(context).getSessionId());
			}

			if (mapData != null) {
				JSONArray postArray = new JSONArray();
				Iterator<String> iterator = mapData.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					String value = mapData.get(key);

					JSONObject postObject = new JSONObject();
					postObject.put("key", key);
					postObject.put("value", value);
					postArray.put(postObject);
				}

				request.put("questionnaire", postArray);
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
		HashMap<String, RequestBody> requestMap = createRequest();
		requestMap.put("POST_JSON", RequestBody.create(MediaType.parse("multipart/form-data"), request.toString()));
		return requestMap;
	}

	/**
	 * A null or empty string, or JSON that fails before any account is parsed, yields a blank
	 * Account rather than null. The account comes from the AccountBasic object, then the
	 * AccountFinancial object is attached to it.
	 */
	public static Account parseRegisteredAccountInfo(String registeredAccountString) {
		Account account = new Account();
		if (registeredAccountString != null && !TextUtils.isEmpty(registeredAccountString)) {
			try {
				JSONObject jsonObject = new JSONObject(registeredAccountString);
				JSONObject accountJsonObject = jsonObject.optJSONObject("AccountBasic");
				JSONObject accountFinancialJsonObject = jsonObject.optJSONObject("AccountFinancial");
				account = GetAccountUserAPIController.parseUBAccountJson(accountJsonObject);
				account.setAccountFinancial(GetUBAccountDetailAPIController.parseAccountFinancialJsonObject(accountFinancialJsonObject));
			} catch (Exception e) {
				Print.printMessage(e.getMessage());
			}
		}
		return account;
	}

	public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, Account> {

		private WebControllerCallback callback;
		private RegisterExistingUBAccountAPIController apiController;
		private String responseMessage = "";

		public ParseAsyncTask() {
		}

		@Override
		protected Account doInBackground(JsonObject... jsonObject) {
			// Reset on each run so a message from an earlier reply can't leak into this result.
			responseMessage = "";
			Account account = new Account();
			JsonObject jsonData = jsonObject[0];
			// Defaults to 0, so a reply without response_code is treated as a failure.
			int responseCode = 0;

			if (jsonData.has("response_code")) {
				responseCode = jsonData.get("response_code").getAsInt();
			}
			if (jsonData.has("response_message")) {
				responseMessage = jsonData.get("response_message").getAsString();
			}

			// Only code 1 with response_data succeeds. If parsing then throws, a blank non-null
			// Account is still returned, so the success callback fires. Any other reply returns
			// null, which onPostExecute turns into postFail.
			if (responseCode == 1 && jsonData.has("response_data")) {
				try {
					String responseData = jsonData.getAsJsonObject("response_data").toString();
					account = RegisterExistingUBAccountAPIController.parseRegisteredAccountInfo(responseData);
				} catch (Exception e) {
					Print.printMessage(e);
				}
				return account;
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Account account) {
			if (account != null) {
				callback.postSuccess(account);
			} else {
				callback.postFail(getAPIController(), responseMessage);
			}
		}

		//////////////// get set ////////////////////
		public WebControllerCallback getCallback() {
			return callback;
		}

		public void setCallback(WebControllerCallback callback) {
			this.callback = callback;
		}

		public void setAPIController(RegisterExistingUBAccountAPIController apiController) {
			this.apiController = apiController;
		}

		public RegisterExistingUBAccountAPIController getAPIController() {
			return apiController;
		}

	}
}
