/*
 * Fetches the city's Incode site settings, stores the raw data in preferences and parses it into
 * IncodeSiteSetting objects keyed by Id. postData builds the JSON body and calls queryList to send
 * it. postSuccess hands the response to ParseAsyncTask, which off the main thread checks
 * response_code, saves response_data through AppPreference and parses it with
 * parseIncodeSiteSettings. onPostExecute then gives the callback the map, or calls postFail with
 * the server's response_message. Because the parser is static, it can read the same JSON text
 * without making a request.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.IncodeSiteSetting;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetIncodeSiteSettingsAPIController extends APIController<JsonObject> {

	public GetIncodeSiteSettingsAPIController(Context context) {
		super(context);
	}

	public static GetIncodeSiteSettingsAPIController newInstance(Context context) {
		GetIncodeSiteSettingsAPIController controller = new GetIncodeSiteSettingsAPIController(context);
		controller.resetRequestObject();
		return controller;
	}

	/**
	 * Expects an object holding a "value" array; invalid JSON or a missing array gives an empty
	 * map.
	 */
	public static HashMap<String, IncodeSiteSetting> parseIncodeSiteSettings(String responseData) {
		HashMap<String, IncodeSiteSetting> incodeSiteSettings = new HashMap<>();
		try {
			JSONObject jsonObject = new JSONObject(responseData);
			if (jsonObject.has("value")) {
				JSONArray jsonArray = jsonObject.optJSONArray("value");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++){
						JSONObject jsonObj = jsonArray.optJSONObject(i);
						if(jsonObj != null){
							String id = jsonObj.optString("Id");
							// optString gives "" for a missing Id, so entries without a non-blank
							// Id are skipped.
							if(id!=null && id.trim().length() > 0){
								// Each entry has its own try: an entry that throws, such as one
								// with no Configuration object, is dropped while the others are
								// still added.
								try{
									IncodeSiteSetting incodeSiteSetting = new IncodeSiteSetting();
									incodeSiteSetting.setId(jsonObj.optString("Id", ""));
									incodeSiteSetting.setApplicationDisplayName(jsonObj.optString("ApplicationDisplayName", ""));

									JSONObject configJsonObj = jsonObj.optJSONObject("Configuration");
									incodeSiteSetting.setConfigurationId(configJsonObj.optString("Id", ""));
									// Missing configuration fields fall back to defaults: 0.0 for
									// MaxAllowedPayment, false for every flag, 1 and 28 for the
									// draft-date days, and "" for strings.
									incodeSiteSetting.setMaxAllowedPayment(Functions.parseDouble(configJsonObj.optString("MaxAllowedPayment", "0.0")));
									incodeSiteSetting.setAllowOverPayments(configJsonObj.optBoolean("AllowOverpayments", false));
									incodeSiteSetting.setAllowPartialPayments(configJsonObj.optBoolean("AllowPartialPayments", false));
									incodeSiteSetting.setAllowMultipleAccountsPerTransaction(configJsonObj.optBoolean("AllowMultipleAccountsPerTransaction", false));
									incodeSiteSetting.setPendingActivityAffectsAccountBalance(configJsonObj.optBoolean("PendingActivityAffectsAccountBalance", false));
									incodeSiteSetting.setAllowOnlinePayments(configJsonObj.optBoolean("AllowOnlinePayments", false));
									incodeSiteSetting.setAllowAutoPayments(configJsonObj.optBoolean("AllowAutoPayments", false));
									incodeSiteSetting.setRestrictDraftDateRange(configJsonObj.optBoolean("RestrictDraftDateRange", false));
									incodeSiteSetting.setDraftDateMinPaymentDay(configJsonObj.optInt("DraftDateMinPaymentDay", 1));
									incodeSiteSetting.setDraftDateMaxPaymentDay(configJsonObj.optInt("DraftDateMaxPaymentDay", 28));
									incodeSiteSetting.setEnableConnectService(configJsonObj.optBoolean("EnableConnectService", false));
									incodeSiteSetting.setEnableDisconnectService(configJsonObj.optBoolean("EnableDisconnectService", false));
									incodeSiteSetting.setEmailRemindersEnabled(configJsonObj.optBoolean("EmailRemindersEnabled", false));
									incodeSiteSetting.setEnableNotificationsSignup(configJsonObj.optBoolean("EnableNotificationsSignup", false));
									incodeSiteSetting.setNotificationsSignupFormType(configJsonObj.optString("NotificationsSignupFormType"));
									incodeSiteSetting.setShowServiceRequests(configJsonObj.optBoolean("ShowServiceRequests", false));
									incodeSiteSetting.setSiteConnectionType(configJsonObj.optString("SiteConnectionType", ""));
									// A repeated Id replaces the earlier entry; for example, two
									// entries with Id "A" leave only the second.
									incodeSiteSettings.put(id, incodeSiteSetting);
								}catch (Exception e){
									Print.printMessage(e);
								}
							}
						}
					}
				}
			}
		} catch (Exception e){
			Print.printMessage(e);
		}
		return incodeSiteSettings;
	}

	@Override
	public void queryList() {
		cancelWebService();
		service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getIncodeSiteSetting(), createRequest());
	}

	@Override
	protected void postSuccess(JsonObject jsonObject) {
		try {
			ParseAsyncTask asyncTask = new ParseAsyncTask();
			asyncTask.setAPIController(this);
			asyncTask.setCallback(callback);
			asyncTask.execute(jsonObject);
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	public GetIncodeSiteSettingsAPIController postData(){
		createRequestForAPICall();
		queryList();
		return this;
	}

	public HashMap<String, RequestBody> createRequestForAPICall(){

		JSONObject json = new JSONObject();

		try {
			json.put("city_id", Utils.city_UDID);
			json.put("device_id", Constants.android_DeviceId);
			json.put("api_version", "5.6");
			// The web session key is used first and the stored session id second, and only for a
			// logged-in user.
			if(AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()){
				json.put("session_key", AppPreference.getInstance(context).getWebLoginSession());
			} else if(AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()){
				json.put("session_key", AppPreference.getInstance(context).getSessionId());
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}

		HashMap<String,RequestBody> request = createRequest();
		request.put("POST_JSON", RequestBody.create(MediaType.parse("multipart/form-data"), json.toString()));

		return request;
	}
	
	/**
	 * Static task: apiController must be set before execute, because doInBackground reads its
	 * context.
	 */
	public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, HashMap<String, IncodeSiteSetting>> {

		private WebControllerCallback callback;
		private GetIncodeSiteSettingsAPIController apiController;
		private String responseMessage;

		public ParseAsyncTask(){

		}

		@Override
		protected HashMap<String, IncodeSiteSetting> doInBackground(JsonObject... params) {
			responseMessage = "";
			HashMap<String, IncodeSiteSetting> dataList = null;
			JsonObject responseJsonObject = params[0];
			int response_code = 0;

			if(responseJsonObject.has("response_code")) {
				response_code = responseJsonObject.get("response_code").getAsInt();
			}

			if(responseJsonObject.has("response_message")) {
				responseMessage = responseJsonObject.get("response_message").getAsString();
			}

			if (response_code == 1) {
				if (responseJsonObject.has("response_data")) {
					// toString keeps response_data as JSON text, which is the form
					// parseIncodeSiteSettings reads.
					String responseData  = responseJsonObject.get("response_data").toString();
					// Saved before parsing, so the stored text is written even when no entry
					// parses.
					AppPreference.getInstance(apiController.getContext()).saveIncodeSiteSettings(responseData);
					dataList = GetIncodeSiteSettingsAPIController.parseIncodeSiteSettings(responseData);
					// Any map, even an empty one, is returned as success; null comes only when the
					// code is not 1 or response_data is absent.
					return dataList;
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(HashMap<String, IncodeSiteSetting> dataList) {
			if(dataList!=null){
				callback.postSuccess(dataList);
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

		public GetIncodeSiteSettingsAPIController getAPIController() {
			return apiController;
		}

		public void setAPIController(GetIncodeSiteSettingsAPIController apiController) {
			this.apiController = apiController;
		}
	}

}
