/*
 * Fetches the token response that carries the API base URL and reports the result to waiting
 * TokenCallback listeners. One shared instance from getController keeps the listener list.
 * startWebService replaces that list with a single listener and starts the base service with
 * pageCallback, while postData sends the request only when none is already running. A
 * response_code of "1" with a response_data object saves that data as the app token and passes
 * AppToken's base URL on through postCallbackSuccess. pageCallback then sets
 * UILApplication.BASE_URL, resets WebServiceController, notifies each listener and empties the
 * list.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.beans.AppToken;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBaseUrlAPIController extends APIController<JsonObject> {

	/**
	 * Shared instance: getController creates it once and afterwards only swaps in the caller's
	 * context.
	 */
	private static GetBaseUrlAPIController controller = null;
	
	/**
	 * Listeners waiting on the current request; every outcome in pageCallback notifies the
	 * non-null ones and then clears the list.
	 */
	private ArrayList<TokenCallback> callbacks = new ArrayList<TokenCallback>();
	
	public GetBaseUrlAPIController(Context context) {
		super(context);
	}

	public static GetBaseUrlAPIController getController(Context context) {
		if(controller==null){
			controller = new GetBaseUrlAPIController(context);
		}
		controller.context = context;
		return controller;
	}
	
	public APIController<JsonObject> startWebService(TokenCallback callback) {
		// Drops listeners left over from an earlier request, so only this caller, plus any added
		// later through registerCallback, is notified.
		callbacks.clear();
		callbacks.add(callback);
		return super.startWebService(pageCallback);
	}

	public GetBaseUrlAPIController postData(){
		// While a request is in flight nothing new is sent; a second caller can use
		// registerCallback to hear the running request's outcome instead.
		if (isWebServiceRunning() == false) {
			controller.queryList();
		}
		return this;
	}

	@Override
	public void queryList() {
		cancelWebService();
		service  = WebServiceController.getInstance(context).createTokenAPICaller().getBaseUrl(createRequest());
	}

	@Override
	public void postSuccess(JsonObject jsonObject) {
		try {
			String response_code = jsonObject.get("response_code").getAsString();
			JsonObject response_data = null;
			if(jsonObject.has("response_data")){
				response_data = jsonObject.get("response_data").getAsJsonObject();
			}
			// Only code "1" together with a response_data object counts as success; for example,
			// code "0" or a missing response_data fails with the fixed message.
			if (response_data != null && response_code != null && response_code.trim().length() > 0 && response_code.equalsIgnoreCase("1")) {
				AppPreference.getInstance(context).setAppToken(response_data.toString());
				postCallbackSuccess(AppToken.getInstance(context).getBaseURLForAPI());
			} else {
				postCallbackFail("Something went wrong.");
			}
		} catch (Exception e) {
			Print.log(e);
			// A missing response_code makes get() return null and the chained call throw, which
			// lands here and fails with an empty message.
			postCallbackFail("");
		}
	}

	@Override
	public HashMap<String, RequestBody> createRequest(){
		
		String city_id = Utils.city_UDID;
		// An empty city id is sent as "PREVIEW".
		if(city_id.trim().length()==0){
			city_id="PREVIEW";
		}
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("city_id", city_id);
			jsonObj.put("api_version", "5.6");
			jsonObj.put("deviceuid", Constants.android_DeviceId);
			jsonObj.put("app_type", "CITY");
			// The web login session key is sent only when a web session exists and the user is
			// logged in.
			if(AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()){
				jsonObj.put("session_key", ""+AppPreference.getInstance(context).getWebLoginSession());
			}

		} catch (JSONException e) {
			Print.printMessage(e);
		} 
		
		HashMap<String,RequestBody> request = new HashMap<String,RequestBody>();
		request.put("POST_JSON", RequestBody.create(MediaType.parse("multipart/form-data"), jsonObj.toString()));
		return request;
	}
	
	private final WebControllerCallback pageCallback = new WebControllerCallback<String>() {

		@Override
		public void pre() {
		}

		@Override
		public void postSuccess(String result) {
			UILApplication.BASE_URL = result;
			WebServiceController.reset();
			Print.printMessage("GetBaseUrlAPIController", ("callbacks count " + callbacks.size()));
			for (TokenCallback callback : callbacks) {
				if(callback!=null){
					callback.onSuccess();
				}
			}
			callbacks.clear();
		}

		@Override
		public void postFail(APIController controller, String response_message) {
			Print.printMessage("GetBaseUrlAPIController", ("callbacks count " + callbacks.size()));
			for (TokenCallback callback : callbacks) {
				if(callback!=null){
					callback.onFail();
				}
			}
			callbacks.clear();
		}

		@Override
		public void onTokenExp() {
			// Token expiry empties the list without calling any listener.
			callbacks.clear();
		}

		@Override
		public void onNetworkError() {
			Print.printMessage("GetBaseUrlAPIController", ("callbacks count " + callbacks.size()));
			for (TokenCallback callback : callbacks) {
				if(callback!=null){
					callback.onNetworkError();
				}
			}
			callbacks.clear();
		}
	};

	/**
	 * Appends without clearing, so a listener added twice is notified twice.
	 */
	public void registerCallback(TokenCallback callback){
		callbacks.add(callback);
	}

	public interface TokenCallback{
		void onSuccess();
		void onFail();
		void onNetworkError();
	}
}
