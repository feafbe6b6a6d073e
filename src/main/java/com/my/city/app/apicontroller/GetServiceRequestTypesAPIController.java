/*
 * Fetches the list of service request types for the current city and turns it into
 * UBServiceRequestCode objects. postData first builds a POST_JSON form part with the city, device,
 * API version and, for a logged-in user, a session key, and then queryList calls the
 * service-request-types endpoint. The response reaches postSuccess, which hands it to
 * ParseAsyncTask. Its doInBackground checks response_code and parses response_data through
 * parseServiceRequestCodes, and onPostExecute passes either the list or the server message to the
 * shared callback.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utilitybilling.model.UBServiceRequestCode;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetServiceRequestTypesAPIController extends APIController<JsonObject> {

	public GetServiceRequestTypesAPIController(Context context) {
		super(context);
	}

	public static GetServiceRequestTypesAPIController newInstance(Context context) {
		GetServiceRequestTypesAPIController controller = new GetServiceRequestTypesAPIController(context);
		controller.resetRequestObject();
		return controller;
	}
	
	@Override
    public void queryList() {
		// Runs cancelWebService before the field service is overwritten with the new call.
		cancelWebService();
       service= WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getServiceRequestTypesAPI(), createRequest());
    }

	@Override
	protected void postSuccess(JsonObject result) {
		try {
			// A new task is built for each response, and its controller and callback must be set
			// before execute because onPostExecute reads both. Any exception thrown here is only
			// printed, so the callback is never told.
			ParseAsyncTask parseAsyncTask = new ParseAsyncTask();
			parseAsyncTask.setAPIController(this);
			parseAsyncTask.setCallback(callback);
			parseAsyncTask.execute(result);
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	public GetServiceRequestTypesAPIController postData(){

		createRequestForAPICall();
		queryList();

		return this;
	}

	public HashMap<String, RequestBody> createRequestForAPICall() {
		JSONObject postData = new JSONObject();
		try {

			postData.put("city_id", Utils.city_UDID);
			postData.put("device_id", Constants.android_DeviceId);
			postData.put("api_version", "5.6");

			// The web-login session wins when both it and a user login are present. Otherwise the
			// stored session id is used if session data exists and the user is logged in. With no
			// login, no session_key is sent at all.
			if(AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()){
				postData.put("session_key", AppPreference.getInstance(context).getWebLoginSession());

			}else if(AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()){
				postData.put("session_key", AppPreference.getInstance(context).getSessionId());
			}

		} catch (Exception e) {
			Print.printMessage(e);
		}
		HashMap<String, RequestBody> param = createRequest();
		param.put("POST_JSON", RequestBody.create(MediaType.parse("multipart/form-data"), postData.toString()));
		return param;
	}



	public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, List<UBServiceRequestCode>> {

		private WebControllerCallback callback;
		private String responseMessage;

		private GetServiceRequestTypesAPIController apiController;

		@Override
		protected List<UBServiceRequestCode> doInBackground(JsonObject... params) {

			responseMessage = "";
			// A missing response_code leaves 0, which falls through to null and so to postFail
			// with whatever response_message held, or an empty string.
			int responseCode = 0;

			JsonObject result = params[0];
			if(result.has("response_code")) {
				responseCode = result.get("response_code").getAsInt();
			}

			if(result.has("response_message")) {
				responseMessage = result.get("response_message").getAsString();
			}

			if(responseCode == 1){
				if(result.has("response_data"))
				{
					try {
						JsonArray responseDataArray = result.getAsJsonArray("response_data");
						// An empty response_data array still yields an empty, non-null list, so
						// onPostExecute reports success with no items. A response_data that is not
						// an array throws here and ends in postFail.
						return parseServiceRequestCodes(responseDataArray.toString());
					}catch (Exception e){
						Print.printMessage(e);
						return null;
					}
				}else{
					return null;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<UBServiceRequestCode> responseObject) {

			if(responseObject != null){
				callback.postSuccess(responseObject);
			} else {
				callback.postFail(getAPIController(),responseMessage);
			}
		}

		public WebControllerCallback getCallback() {
			return callback;
		}

		public void setCallback(WebControllerCallback callback) {
			this.callback = callback;
		}

		public GetServiceRequestTypesAPIController getAPIController() {
			return apiController;
		}

		public void setAPIController(GetServiceRequestTypesAPIController apiController) {
			this.apiController = apiController;
		}
	}

	public static List<UBServiceRequestCode> parseServiceRequestCodes(String response){
		List<UBServiceRequestCode> serReqCodeList = new ArrayList<>();

		try {

			// A null or empty string returns an empty list rather than null. If an element is not
			// a JSON object, getJSONObject throws, and the items parsed before it are still
			// returned. Missing value or text keys become empty strings through optString.
			if(response != null && !TextUtils.isEmpty(response)) {
				JSONArray responseArray = new JSONArray(response);

				for (int i = 0; i < responseArray.length(); i++) {

					JSONObject responseObject = responseArray.getJSONObject(i);

					if(responseObject!= null){
						UBServiceRequestCode serReqCode = new UBServiceRequestCode();
						serReqCode.setCode(responseObject.optString("value"));
						serReqCode.setCodeDescription(responseObject.optString("text"));
						serReqCodeList.add(serReqCode);
					}
				}
			}

		} catch (Exception e) {
			Print.printMessage(e.getMessage());
		}

		return serReqCodeList;
	}
}
