/*
 * Fetches the city's utility-billing registration questions and turns them into
 * UBRegistrationQuestionRequirement objects. postData builds the JSON body and calls queryList to
 * send it. postSuccess passes the response to ParseAsyncTask, which reads response_code and
 * response_message off the main thread and parses response_data through
 * parseQuestionRequirementsJson. onPostExecute then calls the callback's postSuccess with the
 * list, or postFail with the server message.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utilitybilling.model.UBRegistrationQuestionRequirement;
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

public class GetCityUBQuestionsAPIController extends APIController<JsonObject> {

	public GetCityUBQuestionsAPIController(Context context) {
		super(context);
	}

	public static GetCityUBQuestionsAPIController newInstance(Context context) {
		GetCityUBQuestionsAPIController controller = new GetCityUBQuestionsAPIController(context);
		controller.resetRequestObject();
		return controller;
	}

	@Override
	public void queryList() {
		cancelWebService();
		service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getUBQuestionsAPI(), createRequest());
	}

	@Override
	protected void postSuccess(JsonObject jsonObject) {
		try {
			ParseAsyncTask asyncTask = new ParseAsyncTask();
			asyncTask.setCallback(callback);
			asyncTask.setAPIController(this);
			asyncTask.execute(jsonObject);
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	public GetCityUBQuestionsAPIController postData() {
		createRequestForAPICall();
		queryList();
		return this;
	}

	public HashMap<String, RequestBody> createRequestForAPICall() {

		JSONObject json = new JSONObject();

		try {
			json.put("city_id", Utils.city_UDID);
			json.put("device_id", Constants.android_DeviceId);
			json.put("api_version", "5.6");
			// The web login session key is used first and the stored session id second, and either
			// is sent only for a logged-in user.
			if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
				json.put("session_key", AppPreference.getInstance(context).getWebLoginSession());
			} else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
				json.put("session_key", AppPreference.getInstance(context).getSessionId());
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}

		HashMap<String, RequestBody> request = createRequest();
		// The JSON text becomes the "POST_JSON" part of the map returned by createRequest.
		request.put("POST_JSON", RequestBody.create(MediaType.parse("multipart/form-data"), json.toString()));

		return request;
	}

	/**
	 * Static task: callback and controller must be set before execute, since the task keeps no
	 * other link to them.
	 */
	public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, List<UBRegistrationQuestionRequirement>> {

		private WebControllerCallback callback;
		private GetCityUBQuestionsAPIController apiController;
		private String responseMessage;

		public ParseAsyncTask() {

		}

		@Override
		protected List<UBRegistrationQuestionRequirement> doInBackground(JsonObject... params) {
			responseMessage = "";
			List<UBRegistrationQuestionRequirement> dataList = new ArrayList<>();
			JsonObject responseJsonObject = params[0];
			int response_code = 0;

			if (responseJsonObject.has("response_code")) {
				response_code = responseJsonObject.get("response_code").getAsInt();
			}

			if (responseJsonObject.has("response_message")) {
				responseMessage = responseJsonObject.get("response_message").getAsString();
			}

			// Only code 1 with a response_data key yields a list; every other case returns null
			// and becomes postFail.
			if (response_code == 1) {
				if (responseJsonObject.has("response_data")) {
					// If response_data is not an array or fails to parse, the error is logged and
					// the empty list created above is still returned, so the caller sees success
					// with no questions.
					try {
						dataList = parseQuestionRequirementsJson(responseJsonObject.getAsJsonArray("response_data").toString());
					} catch (Exception e) {
						Print.printMessage(e);
					}
					return dataList;
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(List<UBRegistrationQuestionRequirement> dataList) {
			// An empty list counts as success; only null fails.
			if (dataList != null) {
				callback.postSuccess(dataList);
			} else {
				callback.postFail(getAPIController(), responseMessage);
			}
		}

		public WebControllerCallback getCallback() {
			return callback;
		}

		public void setCallback(WebControllerCallback callback) {
			this.callback = callback;
		}

		public void setAPIController(GetCityUBQuestionsAPIController apiController) {
			this.apiController = apiController;
		}

		public GetCityUBQuestionsAPIController getAPIController() {
			return apiController;
		}
	}

	/**
	 * Builds one requirement per array element from FieldName, DisplayName and DataType, each ""
	 * when absent. Null or empty input gives an empty list. An element that is not an object ends
	 * the loop but keeps what was built before it; for example, a bad third element leaves two
	 * entries.
	 */
	public static List<UBRegistrationQuestionRequirement> parseQuestionRequirementsJson(final String responseData) {
		List<UBRegistrationQuestionRequirement> questionRequirements = new ArrayList<>();
		if (responseData == null || TextUtils.isEmpty(responseData)) {
			return questionRequirements;
		}
		try {
			JSONArray responseArray = new JSONArray(responseData);
			JSONObject dataObject = null;
			UBRegistrationQuestionRequirement questionRequirement = null;
			for (int i = 0; i < responseArray.length(); i++) {
				dataObject = responseArray.getJSONObject(i);
				if (dataObject != null) {
					questionRequirement = new UBRegistrationQuestionRequirement();
					questionRequirement.setFieldName(dataObject.optString("FieldName"));
					questionRequirement.setDisplayName(dataObject.optString("DisplayName"));
					questionRequirement.setDataType(dataObject.optString("DataType"));
					questionRequirements.add(questionRequirement);
				}
			}
		} catch (Exception e) {
			Print.printMessage(e.getMessage());
		}
		return questionRequirements;
	}

	/**
	 * Fixed two-entry sample in the FieldName/DisplayName/DataType shape that
	 * parseQuestionRequirementsJson reads.
	 */
	private String returnDemoData() {
		return "[{\"FieldName\":\"AccountNumber\",\"DisplayName\":\"Account Number\",\"DataType\":\"T\"},"
				+ "{\"FieldName\":\"LastPaymentAmount\",\"DisplayName\":\"Last Payment Amount\",\"DataType\":\"N\"}"
				+ "],";
	}
}
