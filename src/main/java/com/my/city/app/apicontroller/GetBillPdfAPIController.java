/*
 * Requests the PDF info for one transaction and returns it as a string. postData builds the JSON
 * body through createRequestForAPICall and then calls queryList, which sends createRequest() to
 * the bill PDF URL. postSuccess hands the raw response to ParseAsyncTask, which reads it off the
 * main thread. The task then calls the controller's callback with either the response_data string
 * or the response_message.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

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

public class GetBillPdfAPIController extends APIController<JsonObject> {

	
	public GetBillPdfAPIController(Context context) {
		super(context);
	}

	public static GetBillPdfAPIController newInstance(Context context) {
		GetBillPdfAPIController controller = new GetBillPdfAPIController(context);
		controller.resetRequestObject();
		return controller;
	}
	
	@Override
	public void queryList() {
		cancelWebService();
		service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getBillPdfAPI(), createRequest());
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

	public GetBillPdfAPIController postData(String transactionId){
		createRequestForAPICall(transactionId);
		queryList();
		return this;
	}

	public HashMap<String, RequestBody> createRequestForAPICall(String transactionId){

		JSONObject json = new JSONObject();

		try {
			json.put("city_id", Utils.city_UDID);
			json.put("device_id", Constants.android_DeviceId);
			json.put("api_version", "5.6");
			// The web login session key wins; the stored session id is used only when there is no
			// web session, and neither is sent unless the user is logged in.
			if(AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()){
				json.put("session_key", AppPreference.getInstance(context).getWebLoginSession());
			} else if(AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()){
				json.put("session_key", AppPreference.getInstance(context).getSessionId());
			}
			json.put("transactionId", transactionId);
		} catch (Exception e) {
			Print.printMessage(e);
		}

		HashMap<String,RequestBody> request = createRequest();
		// The JSON text is added as the "POST_JSON" part of the map that createRequest returns.
		request.put("POST_JSON", RequestBody.create(MediaType.parse("multipart/form-data"), json.toString()));

		return request;
	}
	
	/**
	 * Static task that holds only the references set on it, so setCallback and setAPIController
	 * must run before execute.
	 */
	public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, String> {

		private WebControllerCallback callback;
		private GetBillPdfAPIController apiController;
		private String responseMessage;

		public ParseAsyncTask(){

		}

		@Override
		protected String doInBackground(JsonObject... params) {
			// Reset here and read later in onPostExecute, which AsyncTask runs only after
			// doInBackground finishes.
			responseMessage = "";
			String pdfInfo = null;
			JsonObject responseJsonObject = params[0];
			// A missing response_code stays 0, so the task yields null and reports failure.
			int response_code = 0;

			if(responseJsonObject.has("response_code")) {
				response_code = responseJsonObject.get("response_code").getAsInt();
			}

			if(responseJsonObject.has("response_message")) {
				responseMessage = responseJsonObject.get("response_message").getAsString();
			}

			if (response_code == 1) {
				if (responseJsonObject.has("response_data")) {
					// getAsString expects response_data to be a JSON primitive.
					pdfInfo = responseJsonObject.get("response_data").getAsString();
					return pdfInfo;
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String pdfInfo) {
			// Null and empty both fail. For example, {"response_code":1,"response_data":""}
			// returns "", so postFail is called with the response_message, or with "" when none
			// came.
			if(!TextUtils.isEmpty(pdfInfo)){
				callback.postSuccess(pdfInfo);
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

		public GetBillPdfAPIController getAPIController() {
			return apiController;
		}

		public void setAPIController(GetBillPdfAPIController apiController) {
			this.apiController = apiController;
		}
	}

}
