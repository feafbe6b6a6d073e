/*
 * Requests utility-billing account details for one or several accounts and builds Account objects
 * from the reply. postData builds a POST_JSON part with the city, device, API version, an optional
 * session key and the account numbers, and then queryList calls the account-detail endpoint.
 * postSuccess passes the response to ParseAsyncTask, which checks response_code and parses
 * response_data with parseGetUBAccountDetailResponse. That method assembles each account from its
 * basic, financial, transaction, service and autopay sections using the static helpers below.
 * onPostExecute sends the list, or a failure message, to the shared callback.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.AccountFinancial;
import com.my.city.app.utilitybilling.model.UBAccountService;
import com.my.city.app.utilitybilling.model.UBAccountTransaction;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUBAccountDetailAPIController extends APIController<JsonObject> {

	/**
	 * Set only by the single-account postData and then handed to ParseAsyncTask. The list overload
	 * leaves any earlier value in place, so a later list request can still fail with that number.
	 */
	private String accountNumber;

	public GetUBAccountDetailAPIController(Context context) {
		super(context);
	}

	public static GetUBAccountDetailAPIController newInstance(final Context context) {
		GetUBAccountDetailAPIController controller = new GetUBAccountDetailAPIController(context);
		controller.resetRequestObject();
		return controller;
	}

	public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, ArrayList<Account>> {

		private WebControllerCallback callback;

		private GetUBAccountDetailAPIController apiController;
		private String responseMessage;
		/**
		 * When non-empty, onPostExecute sends this account number to postFail instead of the
		 * server message.
		 */
		private String accountNumber;

		@Override
		protected ArrayList<Account> doInBackground(final JsonObject... params) {
			responseMessage = "";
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
						// An empty array skips the return, leaves the if block and reaches the
						// final return null. Zero accounts is therefore reported as a failure, not
						// as an empty list.
						if(responseDataArray!=null && responseDataArray.size()!=0) {
							return GetUBAccountDetailAPIController.parseGetUBAccountDetailResponse(responseDataArray.toString());
						}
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
		protected void onPostExecute(final ArrayList<Account> responseObject) {
			if(responseObject != null){
				callback.postSuccess(responseObject);
			}else if(!TextUtils.isEmpty(accountNumber)){
				callback.postFail(getAPIController(), accountNumber);
			} else {
				callback.postFail(getAPIController(), responseMessage);
			}
		}

		public WebControllerCallback getCallback() {
			return callback;
		}

		public void setCallback(final WebControllerCallback callback) {
			this.callback = callback;
		}

		public GetUBAccountDetailAPIController getAPIController() {
			return apiController;
		}

		public void setAPIController(final GetUBAccountDetailAPIController apiController) {
			this.apiController = apiController;
		}

        public void setAccountNumber(final String accountNumber) {
            this.accountNumber = accountNumber;
        }
    }

	public static ArrayList<Account> parseGetUBAccountDetailResponse(final String response){

		try {
			// One formatter is shared by due_date and by every transaction Date in this response.
			// Both must match this pattern, with a literal T between date and time and no zone.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			JSONArray responseArray = new JSONArray(response);

			ArrayList<Account> accountList = new ArrayList<>();

			for (int i = 0; i < responseArray.length(); i++) {

				// account stays null when an element has no ub_detail or when parseUBAccountJson
				// returns null. Such elements are dropped at the end, along with any autopay data
				// they carry.
				Account account = null;

				JSONObject obj = responseArray.optJSONObject(i);
				if(obj != null) {

					if(obj.has("ub_detail")) {
						JSONObject detailObj = obj.optJSONObject("ub_detail");

						// A ub_detail that is not an object makes detailObj null. The exception
						// that follows reaches the outer catch, which returns null for the whole
						// list.
						account = GetAccountUserAPIController.parseUBAccountJson(detailObj.optJSONObject("AccountBasic"));
						if (account != null) {

							if (detailObj.has("AccountFinancial")) {
								AccountFinancial accountFinancial = parseAccountFinancialJsonObject(detailObj.optJSONObject("AccountFinancial"));
								if (accountFinancial != null) {
									// statement_balance, due_date and current_bill_transaction_id
									// are read from ub_detail itself, not from the
									// AccountFinancial object. They are written onto it only when
									// AccountFinancial parsed to non-null.
									accountFinancial.setStatementBalance(Functions.parseDouble(detailObj.optString("statement_balance")));
									accountFinancial.setDueDate(Functions.parseDateTime(formatter, detailObj.optString("due_date")));
									accountFinancial.setCurrentBillTransactionId(detailObj.optString("current_bill_transaction_id", ""));
									account.setAccountFinancial(accountFinancial);
								}
							}

							if (detailObj.has("AccountTransactions")) {
								ArrayList<UBAccountTransaction> ubAccountTransactionArrayList
										= new ArrayList<UBAccountTransaction>();
								JSONArray accountTransArray = detailObj.optJSONArray("AccountTransactions");

								if (accountTransArray != null) {
									for (int j = 0; j < accountTransArray.length(); j++) {
										JSONObject accountTransObj = accountTransArray.optJSONObject(j);
										if (accountTransObj != null) {
											UBAccountTransaction ubAccountTrans = parseUBTransactionObject(accountTransObj, formatter);
											if (ubAccountTrans != null) {
												// Each transaction copies its parent account's
												// number and user email. A transaction whose parsing
												// failed is left out.
												ubAccountTrans.setAccountNumber(account.getAccountNumber());
												ubAccountTrans.setUserEmail(account.getUserEmail());
												ubAccountTransactionArrayList.add(ubAccountTrans);
											}
										}
									}
								}
								// When AccountTransactions is present but is not an array, the
								// account gets an empty list rather than none.
								account.setUbAccountTransactions(ubAccountTransactionArrayList);
							}

							if (detailObj.has("AccountServices")) {
								ArrayList<UBAccountService> ubAccountServices = new ArrayList<>();
								JSONArray accountServiceArray = detailObj.optJSONArray("AccountServices");

								if (accountServiceArray != null) {
									for (int k = 0; k < accountServiceArray.length(); k++) {
										JSONObject accountServiceObj = accountServiceArray.optJSONObject(k);
										if (accountServiceObj != null) {
											UBAccountService ubAccountService = parseUBAccountServiceObject(accountServiceObj);
											ubAccountServices.add(ubAccountService);
										}
									}
								}
								account.setUBAccountServices(ubAccountServices);
							}
						}
					}

					// Autopay is attached only to an account already built from ub_detail in the
					// same element. It is re-serialised to a string for
					// GetAutoPayInfoAPIController.parseAutoPayInfo.
					if(obj.has("ub_autopay")){
						if(account != null && obj.optJSONObject("ub_autopay") != null) {
							account.setAutoPayInfo(GetAutoPayInfoAPIController.parseAutoPayInfo(obj.optJSONObject("ub_autopay").toString()));
						}
					}
				}

				if(account != null) {
					accountList.add(account);
				}

			}

			return accountList;

		} catch (Exception e) {
			// Any exception while parsing any element returns null for the whole response, which
			// ParseAsyncTask reports as a failure.
			Print.printMessage(e);
			return null;
		}
	}

	public static ArrayList<UBAccountService> parseUBAccountServices(final String response){

		// Null or empty input returns null. An element that is not a JSON object makes
		// getJSONObject throw, which also returns null rather than a partial list.
		if(TextUtils.isEmpty(response))
			return null;

		try {
			ArrayList<UBAccountService> ubAccountServices = new ArrayList<>();

			JSONArray accountServiceArray = new JSONArray(response);

			for(int i = 0 ; i < accountServiceArray.length() ; i++){
				JSONObject accountServiceObj = accountServiceArray.getJSONObject(i);
				ubAccountServices.add(parseUBAccountServiceObject(accountServiceObj));
			}

			return ubAccountServices;

		}catch (Exception e){
			Print.printMessage(e);
			return null;
		}

	}

	/**
	 * Missing string keys become empty strings and a missing IsSmartMeter becomes false, so a
	 * service object is produced even from an empty JSON object.
	 */
	public static UBAccountService parseUBAccountServiceObject(final JSONObject accServiceObj) {
	    try{
            UBAccountService ubAccountService = new UBAccountService();
            ubAccountService.setMeterGroup(accServiceObj.optString("MeterGroup",""));
            ubAccountService.setAccountIdentifier(accServiceObj.optString("AccountId",""));
            ubAccountService.setServiceDescription(accServiceObj.optString("Description",""));
            ubAccountService.setIsSmartMeter(accServiceObj.optBoolean("IsSmartMeter",false));
            ubAccountService.setRemoteReadId(accServiceObj.optString("RemoteReadId",""));
            ubAccountService.setServiceId(accServiceObj.optString("Id"));
            ubAccountService.setLatitude(accServiceObj.optString("Latitude"));
            ubAccountService.setLongitude(accServiceObj.optString("Longitude"));


            return ubAccountService;
        }catch (final Exception e){
	        Print.printMessage(e);
	        return null;
        }
    }

	private static UBAccountTransaction parseUBTransactionObject(final JSONObject transObject, final SimpleDateFormat formatterWithTimeStamp){

		try {
			UBAccountTransaction ubAccountTransaction = new UBAccountTransaction();
			// A missing Amount is passed as the string 0.0 and a missing Date as an empty string;
			// how these parse is left to Functions.
			ubAccountTransaction.setTransactionAmount(Functions.parseDouble(transObject.optString("Amount", "0.0")));
			ubAccountTransaction.setTransactionType(transObject.optString("TransactionType",""));
			ubAccountTransaction.setTransactionId(transObject.optString("Id",""));
			ubAccountTransaction.setTransactionDate(Functions.parseDateTime(formatterWithTimeStamp, transObject.optString("Date")));

			return ubAccountTransaction;
		} catch (final Exception e) {
			Print.printMessage(e);
		}

		return null;
	}

	/**
	 * Returns null only for null input. An absent AccountId becomes empty, and an absent Balance,
	 * ItemizedBalance or PendingActivity becomes 0, so an empty object gives a zero-balance
	 * AccountFinancial.
	 */
	public static AccountFinancial parseAccountFinancialJsonObject(final JSONObject accountFinancialJObject) {
		if (accountFinancialJObject != null) {
			AccountFinancial accountFinancial = new AccountFinancial();
			accountFinancial.setAccountId(accountFinancialJObject.optString("AccountId", ""));
			accountFinancial.setBalance(accountFinancialJObject.optDouble("Balance", 0));
			accountFinancial.setItemizedBalance(accountFinancialJObject.optDouble("ItemizedBalance", 0));
			accountFinancial.setPendingActivity(accountFinancialJObject.optDouble("PendingActivity", 0));
			return accountFinancial;
		}
		return null;
	}

	@Override
	public void queryList() {
		// Runs cancelWebService before service is replaced by the new call to the account-detail
		// endpoint.
		cancelWebService();
		service= WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getApiGetUBAccountDetail(), createRequest());
    }

	@Override
	protected void postSuccess(final JsonObject result) {
		try {
			ParseAsyncTask parseAsyncTask = new ParseAsyncTask();
			parseAsyncTask.setAPIController(this);
			parseAsyncTask.setCallback(callback);
			parseAsyncTask.setAccountNumber(accountNumber);
			parseAsyncTask.execute(result);
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	public GetUBAccountDetailAPIController postData(final Account account) {
		ArrayList<Account> accountArrayList = new ArrayList<>();
        // The single account's number is kept so a failed lookup can be reported by number. The
        // account is then sent as a one-item list.
        accountNumber = account.getAccountNumber();
        accountArrayList.add(account);

        createRequestForAPICall(accountArrayList);
        queryList();

        return this;
	}

	public GetUBAccountDetailAPIController postData(final ArrayList<Account> accountArrayList) {

		createRequestForAPICall(accountArrayList);
		queryList();

		return this;
	}

    public HashMap<String, RequestBody> createRequestForAPICall(final ArrayList<Account> accountArrayList) {
        JSONObject postData = new JSONObject();
        try {

            postData.put("city_id", Utils.city_UDID);
            postData.put("device_id", Constants.android_DeviceId);
            postData.put("api_version", "5.6");

            // The web-login session takes priority over the stored session id. Both need a
            // logged-in user, and without one no session_key is sent.
            if(AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()){
                postData.put("session_key", AppPreference.getInstance(context).getWebLoginSession());

            }else if(AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()){
                postData.put("session_key", AppPreference.getInstance(context).getSessionId());
            }

            // Account numbers keep the list's order: accounts A then B give ["A","B"]. An empty
            // list sends an empty array.
            JSONArray jsonArray = new JSONArray();
	        for(int i=0; i<accountArrayList.size(); i++){
	            jsonArray.put(accountArrayList.get(i).getAccountNumber());
            }

            postData.put("account_numbers",jsonArray);

        } catch (Exception e) {
            Print.printMessage(e);
        }

        HashMap<String, RequestBody> param = createRequest();
        param.put("POST_JSON", RequestBody.create(MediaType.parse("multipart/form-data"), postData.toString()));
        return param;
    }
}
