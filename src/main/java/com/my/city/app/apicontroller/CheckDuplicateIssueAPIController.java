/*
 * Asks the server whether a new issue report would duplicate an existing one at the same place and
 * category. postData stores the location and category in fields and starts the call; queryList
 * calls createRequest, which reads those fields to build the POST_JSON part. The reply goes
 * through postSuccess to ParseAsyncTask, which packs the server message and, when present, the
 * allow_duplicate flag into a Bundle for the callback.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class CheckDuplicateIssueAPIController extends APIController<JsonObject>{

	/**
	 * Factory and the only way to get an instance, since the constructor is private; it calls
	 * resetRequestObject before returning.
	 */
	public static CheckDuplicateIssueAPIController newInstance(Context context){

		CheckDuplicateIssueAPIController controller	= new CheckDuplicateIssueAPIController(context);
		controller.resetRequestObject();
		
		return controller;
	}

	private CheckDuplicateIssueAPIController(Context context) {
		super(context);
	}

	/**
	 * Set by postData and read by createRequest, so they hold the values of the most recent
	 * postData call.
	 */
	private String latitude, longitude, address, city, state, zip, subType, type;

	@Override
	public void queryList() {

		cancelWebService();
		service = WebServiceController
				.getInstance(context)
				.createGetMainAPICaller()
				.callURL(APIConstant.getCheckDuplicateIssueAPI(),
						 createRequest());
	}

	/**
	 * The argument order is type before subType; swapping them at a call site sends each value
	 * under the other key.
	 */
	public CheckDuplicateIssueAPIController postData(String latitude, String longitude, String address,
										 String city, String state, String zip, String type, String subType){

		this.latitude   = latitude;
		this.longitude  = longitude;
		this.address    = address;
		this.city       = city;
		this.state      = state;
		this.zip        = zip;
		this.type       = type;
		this.subType    = subType;

		// queryList calls createRequest again as it starts the call, so the fields above must be
		// set before it runs.
		createRequest();
		queryList();
		return this;
	}
	
	@Override
	protected void postSuccess(JsonObject jsonObject) {
		try {

			ParseAsyncTask parseAsyncTask = new ParseAsyncTask();
			parseAsyncTask.setAPIController(this);
			parseAsyncTask.setCallback(callback);
			parseAsyncTask.execute(jsonObject);
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	@Override
	public HashMap<String, RequestBody> createRequest() {

		// Starts from the base parts and adds the POST_JSON part to them.
		HashMap<String,  RequestBody> partMap 	= super.createRequest();

		try {

			JSONObject jsonObject	= new JSONObject();
			// org.json removes a key when put is given a null value, so any null field is left out
			// of the body.
			jsonObject.put("latitude", latitude);
			jsonObject.put("longitude", longitude);
			jsonObject.put("address", address);
			jsonObject.put("city", city);
			jsonObject.put("state", state);
			jsonObject.put("zip", zip);
			jsonObject.put("subtype", subType);
			jsonObject.put("type", type);

			jsonObject.put("city_id",			Utils.city_UDID);
			jsonObject.put("device_id",			Constants.android_DeviceId);
			jsonObject.put("api_version",		"5.6");


			// Session choice: web login session first, then app session id, and none if the user
			// is not logged in.
			if(AppPreference.getInstance(context).isHasWebLoginSession() &&
					AppPreference.getInstance(context).isUserLogin()){
				jsonObject.put("session_key",		AppPreference.getInstance(context).getWebLoginSession());
			} else {
				if(AppPreference.getInstance(context).hasSessionData() &&
						AppPreference.getInstance(context).isUserLogin()){
					jsonObject.put("session_key",		AppPreference.getInstance(context).getSessionId());
				}
			}

			partMap.put("POST_JSON", RequestBody.create(
					MediaType.parse("multipart/form-data"), jsonObject.toString()));

		} catch (Exception e) {
			// If a put throws, the map is returned without POST_JSON.
			Print.printMessage(e);
		}

		return partMap;
	}

	public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, Bundle> {

		private WebControllerCallback callback;
		private CheckDuplicateIssueAPIController apiController;
		private String responseMessage;
		
		public ParseAsyncTask() {}

		public WebControllerCallback getCallback() {
			return callback;
		}

		public void setCallback(WebControllerCallback callback) {
			this.callback = callback;
		}

		@Override
		protected Bundle doInBackground(JsonObject... params) {

			responseMessage				= "";
			// A Bundle is returned on every path, so the message key is always present, even when
			// the reply has no response_message.
			Bundle bundle				= new Bundle();
			JsonObject jsonObject		= params[0];
			int responseCode			= 0;

			if(jsonObject.has("response_code")) {
				responseCode	= jsonObject.get("response_code").getAsInt();
			}

			if(jsonObject.has("response_message")) {
				responseMessage		= jsonObject.get("response_message").getAsString();
			}
			bundle.putString("message", responseMessage);

			// allowDuplicate is added only when the code is 1 and response_data is an object
			// holding allow_duplicate; a missing key or non-object data throws here, and the
			// bundle then holds only the message.
			if(responseCode == 1){
				if(jsonObject.has("response_data")) {

					try {
						JsonObject jsonData = jsonObject.getAsJsonObject("response_data");
						bundle.putString("allowDuplicate", jsonData.get("allow_duplicate").getAsString());

					} catch (Exception e){
						Print.printMessage(e);
					}

				}
			}

			return bundle;
		}

		@Override
		protected void onPostExecute(Bundle responseData) {

			// The bundle is handed to callback.postSuccess on the main thread, and the caller
			// reads allowDuplicate from it.
			if(responseData != null) {
				callback.postSuccess(responseData);
			} else {
				callback.postFail(getAPIController(), responseMessage);
			}
		}

		public void setAPIController(CheckDuplicateIssueAPIController apiController){
			this.apiController	= apiController;
		}

		public CheckDuplicateIssueAPIController getAPIController(){
			return apiController;
		}
	}

}
