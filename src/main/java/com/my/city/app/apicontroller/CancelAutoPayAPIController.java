/*
 * Sends a request to cancel an account's automatic payment and turns the server's JSON reply into
 * a success or failure callback. postData builds the multipart POST_JSON part from the account and
 * the stored login session, then calls queryList, which calls cancelWebService and starts a call
 * to the delete-auto-pay endpoint. The reply reaches postSuccess, which hands it to ParseAsyncTask
 * to read off the main thread. ParseAsyncTask reports success with the server message when
 * response_code is 1 and response_data is present, and failure with that message otherwise.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.Account;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class CancelAutoPayAPIController extends APIController<JsonObject>{
	
	/**
	 * Factory that builds a controller and calls resetRequestObject before returning it; the
	 * public constructor skips that reset.
	 */
	public static CancelAutoPayAPIController newInstance(Context context){

		CancelAutoPayAPIController controller	= new CancelAutoPayAPIController(context);
		controller.resetRequestObject();
		
		return controller;
	}

	public CancelAutoPayAPIController(Context context) {
		super(context);
	}
	
	@Override
	public void queryList() {
		
		// cancelWebService runs before service is reassigned, so the handle of an earlier call is
		// still reachable when it is cancelled.
		cancelWebService();
		service = WebServiceController
				.getInstance(context)
				.createGetMainAPICaller()
				.callURL(APIConstant.getDeleteAutoPayAPI(),
						 createRequest());
	}
	
	@Override
	protected void postSuccess(JsonObject jsonObject) {
		try {

			// A new task is made for each reply because an AsyncTask instance can be executed only
			// once; if setup throws, the error is only printed and the callback hears neither
			// success nor failure.
			ParseAsyncTask parseAsyncTask = new ParseAsyncTask();
			parseAsyncTask.setAPIController(this);
			parseAsyncTask.setCallback(callback);
			parseAsyncTask.execute(jsonObject);
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}
	
	/**
	 * Builds the request parts for the account, starts the call, and returns this so calls can be
	 * chained.
	 */
	public CancelAutoPayAPIController postData(Account account){
		
		createRequestForAPICall(account);

		queryList();
		return this;
	}

	public HashMap<String,  RequestBody> createRequestForAPICall(Account account){

		JSONObject jsonObject	= new JSONObject();
		
		try {

			// Fields sent with every request: city id, device id and the fixed API version 5.6.
			jsonObject.put("city_id",			Utils.city_UDID);
			jsonObject.put("device_id",			Constants.android_DeviceId);
			jsonObject.put("api_version",		"5.6");

			// With a null account the accountIdentifier key is left out rather than sent empty.
			if(account != null){
				jsonObject.put("accountIdentifier",		account.getAccountNumber());
			}

			// The web login session wins when present and the user is logged in; otherwise the app
			// session id is used; a user who is not logged in sends no session_key.
			if(AppPreference.getInstance(context).isHasWebLoginSession() && 
					AppPreference.getInstance(context).isUserLogin()){
				jsonObject.put("session_key",		AppPreference.getInstance(context).getWebLoginSession());
			} else {
				if(AppPreference.getInstance(context).hasSessionData() && 
						AppPreference.getInstance(context).isUserLogin()){
					jsonObject.put("session_key",		AppPreference.getInstance(context).getSessionId());
				}
			}

			
		} catch (Exception e) {
			// A failed put is only printed, and whatever was already added is still sent.
			Print.printMessage(e);
		}
		
		//	PARAMETERS
		HashMap<String,  RequestBody> partMap 	= createRequest();
		// The whole JSON text travels as one multipart part named POST_JSON, added to the map from
		// createRequest.
		partMap.put("POST_JSON", RequestBody.create(
				MediaType.parse("multipart/form-data"), jsonObject.toString()));

		return partMap;
	}
	
	public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, String> {

		private WebControllerCallback callback;
		private CancelAutoPayAPIController apiController;
		private String responseMessage;
		
		public ParseAsyncTask() {}

		public WebControllerCallback getCallback() {
			return callback;
		}

		public void setCallback(WebControllerCallback callback) {
			this.callback = callback;
		}

		@Override
		protected String doInBackground(JsonObject... params) {

			// Kept in a field so onPostExecute can pass the message on failure.
			responseMessage				= "";
			JsonObject jsonObject		= params[0];
			// A reply without response_code keeps 0 and is treated as failure.
			int responseCode			= 0;
			String responseObject		= null;

			if(jsonObject.has("response_code")) {
				responseCode	= jsonObject.get("response_code").getAsInt();
			}

			if(jsonObject.has("response_message")) {
				responseMessage		= jsonObject.get("response_message").getAsString();
			}

			// Only code 1 with a response_data key counts as success, and the result is the
			// response_message text, not the data; for example
			// {"response_code":1,"response_message":"Cancelled","response_data":{}} yields
			// "Cancelled".
			if(responseCode == 1){
				if(jsonObject.has("response_data")) {

					try {
						responseObject	= responseMessage;
					} catch (Exception e){
						Print.printMessage(e);
					}

				} else {
					return null;
				}
			} else {
				return null;
			}

			return responseObject;
		}

		@Override
		protected void onPostExecute(String responseData) {

			// Runs on the main thread; a null result from doInBackground means failure.
			if(responseData != null) {
				callback.postSuccess(responseData);
			} else {
				callback.postFail(getAPIController(), responseMessage);
			}
		}

		public void setAPIController(CancelAutoPayAPIController apiController){
			this.apiController	= apiController;
		}

		public CancelAutoPayAPIController getAPIController(){
			return apiController;
		}
	}
}
