/*
 * Builds a payment-calculation request and parses the reply into a UBPayment. Callers get an
 * instance from newInstance and call one postData overload. That overload builds a JSON body from
 * either a map of account numbers to amounts, or from selected accounts with balance and due date
 * plus a custom total. It then calls queryList, which sends createRequest() to the
 * calculate-payment URL. postSuccess passes the reply to ParseAsyncTask, which parses it with
 * parsePaymentInfo off the main thread and reports success or failure to the controller's
 * callback.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.AccountFinancial;
import com.my.city.app.utilitybilling.model.UBPayment;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalculatePaymentAPIController extends APIController<JsonObject>{
	
	public static CalculatePaymentAPIController newInstance(Context context){

		CalculatePaymentAPIController controller	= new CalculatePaymentAPIController(context);
		// Resets the inherited request object before any data is added, so a new controller starts
		// without earlier parameters.
		controller.resetRequestObject();
		
		return controller;
	}

	public CalculatePaymentAPIController(Context context) {
		super(context);
	}
	
	@Override
	public void queryList() {
		
		// Cancels any pending call before the service field is replaced, so two calls are never
		// pending on one controller.
		cancelWebService();
		service = WebServiceController
				.getInstance(context)
				.createGetMainAPICaller()
				.callURL(APIConstant.getCalculatePaymentAPI(),
						 createRequest());
	}
	
	@Override
	protected void postSuccess(JsonObject jsonObject) {
		try {

			// Hands over the controller and callback, because the static task has no outer
			// instance and needs them in onPostExecute.
			ParseAsyncTask parseAsyncTask = new ParseAsyncTask();
			parseAsyncTask.setAPIController(this);
			parseAsyncTask.setCallback(callback);
			parseAsyncTask.execute(jsonObject);
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}
	
	public CalculatePaymentAPIController postData(
					Map<String, Double> accountsPaymentMap
					, String sourceId){
		
		// Passing a null list and zero total selects the map branch when the request is built.
		createRequestForAPICall(accountsPaymentMap, sourceId, null, 0);

		queryList();
		return this;
	}

	public CalculatePaymentAPIController postData(
			List<Account> selectedAccounts
			, String sourceId
			, double totalCustomAmount){

		// The null map sends this call to the account branch, which also needs a non-zero total;
		// with a total of 0 no items are written, only sourceId.
		createRequestForAPICall(null, sourceId, selectedAccounts, totalCustomAmount);

		queryList();
		return this;
	}

	public HashMap<String,  RequestBody> createRequestForAPICall(
				Map<String, Double> accountsPaymentMap
				, String sourceId, List<Account> selectedAccounts
				, double totalCustomAmount){

		JSONObject jsonObject	= new JSONObject();

		try {

			jsonObject.put("city_id",			Utils.city_UDID);
			jsonObject.put("device_id",			Constants.android_DeviceId);
			jsonObject.put("api_version",		"5.6");

			
			// A web login session takes precedence over the app session id, and both need the user
			// to be logged in. If neither applies, session_key is left out.
			if(AppPreference.getInstance(context).isHasWebLoginSession() && 
					AppPreference.getInstance(context).isUserLogin()){
				jsonObject.put("session_key",		AppPreference.getInstance(context).getWebLoginSession());
			} else {
				if(AppPreference.getInstance(context).hasSessionData() && 
						AppPreference.getInstance(context).isUserLogin()){
					jsonObject.put("session_key",		AppPreference.getInstance(context).getSessionId());
				}
			}

			JSONArray itemsAray	= new JSONArray();

			// The map branch wins when both inputs are given. For example, {"A1": 25.0} becomes
			// items [{"accountNumber":"A1","amount":25.0}].
			if(accountsPaymentMap != null){

				for (String accountNumber : accountsPaymentMap.keySet()) {

					JSONObject singleAccount = new JSONObject();
					singleAccount.put("accountNumber", accountNumber);
					singleAccount.put("amount", accountsPaymentMap.get(accountNumber));

					itemsAray.put(singleAccount);
				}

				jsonObject.put("items", itemsAray);

			} else if(selectedAccounts != null && totalCustomAmount != 0){

				SimpleDateFormat requiredDateFormat = new SimpleDateFormat("MM/dd/yyyy");

				for(Account account : selectedAccounts){
					AccountFinancial accountFinancial	= account.getAccountFinancial();
					// Accounts without financial data are skipped, so items can end up shorter
					// than selectedAccounts or empty.
					if(accountFinancial != null){

						JSONObject singleAccount = new JSONObject();
						singleAccount.put("accountNumber", account.getAccountNumber());
						singleAccount.put("Balance", accountFinancial.getBalance());
						// A missing due date is sent as an empty string; otherwise it is formatted
						// as month/day/year.
						singleAccount.put("dueDate", accountFinancial.getDueDate() == null ? "":
								requiredDateFormat.format(accountFinancial.getDueDate()));

						itemsAray.put(singleAccount);
					}
				}

				jsonObject.put("items", itemsAray);
				jsonObject.put("total_custom_amount", totalCustomAmount);
			}
			// sourceId is added on every path, even when neither branch matched. An exception from
			// any put is only logged, so the JSON built so far is still used.
			jsonObject.put("sourceId",			sourceId);


		} catch (Exception e) {
			Print.printMessage(e);
		}

		//	PARAMETERS
		HashMap<String,  RequestBody> partMap 	= createRequest();
		// The JSON travels as a single multipart part keyed POST_JSON, next to the parts that
		// createRequest supplies.
		partMap.put("POST_JSON", RequestBody.create(
				MediaType.parse("multipart/form-data"), jsonObject.toString()));

		return partMap;
	}
	
	public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, UBPayment> {

		private WebControllerCallback callback;
		private CalculatePaymentAPIController apiController;
		private String responseMessage;
		
		public ParseAsyncTask() {}

		public WebControllerCallback getCallback() {
			return callback;
		}

		public void setCallback(WebControllerCallback callback) {
			this.callback = callback;
		}

		@Override
		protected UBPayment doInBackground(JsonObject... params) {

			// Reset on each run because onPostExecute reads it on the main thread as the failure
			// message.
			responseMessage				= "";
			UBPayment paymentInfo		= new UBPayment();
			JsonObject jsonObject		= params[0];
			int responseCode			= 0;

			if(jsonObject.has("response_code")) {
				responseCode	= jsonObject.get("response_code").getAsInt();
			}

			if(jsonObject.has("response_message")) {
				responseMessage		= jsonObject.get("response_message").getAsString();
			}

			// Only a response_code of 1 counts as success. A missing code stays 0 and leads to a
			// null result, and so to postFail.
			if(responseCode == 1){
				if(jsonObject.has("response_data")) {

					try {
						// If parsing throws, the empty UBPayment created above is returned, so the
						// callback still gets postSuccess with default values.
						paymentInfo	= parsePaymentInfo(jsonObject.getAsJsonObject("response_data").toString());
					} catch (Exception e){
						Print.printMessage(e);
					}

				} else {
					return null;
				}
			} else {
				return null;
			}

			return paymentInfo;
		}

		@Override
		protected void onPostExecute(UBPayment responseData) {

			// Null marks failure. The message is response_message, or an empty string when the
			// reply had none.
			if(responseData != null) {
				callback.postSuccess(responseData);
			} else {
				callback.postFail(getAPIController(), responseMessage);
			}
		}

		public void setAPIController(CalculatePaymentAPIController apiController){
			this.apiController	= apiController;
		}

		public CalculatePaymentAPIController getAPIController(){
			return apiController;
		}
	}

	/**
	 * Never returns null. Empty or null input gives a fresh UBPayment, and a parse error returns
	 * whatever fields were already set.
	 */
	public static UBPayment parsePaymentInfo(String jsonString){

		UBPayment paymentInfo 	= new UBPayment();
		
		if(jsonString == null || TextUtils.isEmpty(jsonString)){
			return paymentInfo;
		}
		
		try {

			JSONObject jsonPayment	= new JSONObject(jsonString);
			paymentInfo.setTotalPaymentAmount(jsonPayment.optDouble("total"));
			paymentInfo.setPaymentAmount(jsonPayment.optDouble("subtotal"));

			JSONArray feesArray		= jsonPayment.optJSONArray("fees");
			double totalFeeAmount	= 0;
			// Fee amounts are summed: fees [{"amount":1.5},{"amount":0.75}] gives 2.25. optDouble
			// yields NaN for a fee without amount, which makes the sum NaN.
			for(int i=0; feesArray != null && i < feesArray.length(); i ++){

				JSONObject feeObject	= feesArray.optJSONObject(i);
				if(feeObject == null){
					continue;
				}

				totalFeeAmount +=  feeObject.optDouble("amount");
			}

			paymentInfo.setTransactionFee(totalFeeAmount);

			JSONArray itemsArray			= jsonPayment.optJSONArray("items");
			Map<String, Double> itemMap	= paymentInfo.getAccountsPaymentAmount();
			// When items is absent the length call throws. The catch logs it, and total, subtotal
			// and fee set above are still returned.
			for(int i=0; i < itemsArray.length(); i ++){

				JSONObject jsonItem	= itemsArray.optJSONObject(i);
				if(jsonItem == null){
					continue;
				}

				// A repeated accountNumber overwrites the earlier amount in the map.
				itemMap.put(jsonItem.optString("accountNumber"), jsonItem.optDouble("amount"));
			}

		} catch (Exception e) {
			Print.printMessage(e.getMessage());
		}
		
		return paymentInfo;
	}
}
