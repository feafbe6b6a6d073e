/*
 * Loads the notification settings of one utility-billing account and turns them into a
 * UBNotificationInfo. postData builds a POST_JSON part with the city, device, API version, the
 * account number and id, and an optional session key, and then queryList calls the
 * notification-info endpoint. postSuccess hands the response to ParseAsyncTask, whose
 * doInBackground checks response_code and parses response_data with parseUBNotificationInfo.
 * onPostExecute passes the result, or the server message, to the shared callback.
 * parseUBNotificationInfo fills the TSM settings only when tsm_enabled is true, and always tries
 * to fill the insite email setting.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utilitybilling.model.UBInsiteNotificationInfo;
import com.my.city.app.utilitybilling.model.UBNotificationInfo;
import com.my.city.app.utilitybilling.model.UBTSMNotificationInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class GetUBNotificationInfoAPIController extends APIController<JsonObject> {

	public GetUBNotificationInfoAPIController(Context context) {
		super(context);
	}

	public static GetUBNotificationInfoAPIController newInstance(Context context) {
		GetUBNotificationInfoAPIController controller = new GetUBNotificationInfoAPIController(context);
		controller.resetRequestObject();
		return controller;
	}

	@Override
    public void queryList() {
		// Runs cancelWebService before service is replaced by the new call.
		cancelWebService();
       service= WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getUBNotificationInfoAPI(), createRequest());
    }

	@Override
	protected void postSuccess(JsonObject result) {
		try {
			// Each response gets a new task whose controller and callback are set before execute.
			// An exception here is only printed, and the callback hears nothing.
			ParseAsyncTask parseAsyncTask = new ParseAsyncTask();
			parseAsyncTask.setAPIController(this);
			parseAsyncTask.setCallback(callback);
			parseAsyncTask.execute(result);
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	public GetUBNotificationInfoAPIController postData(String accountNumber, String accountId){

		createRequestForAPICall(accountNumber, accountId);
		queryList();

		return this;

	}

	public HashMap<String, RequestBody> createRequestForAPICall(String accountNumber, String accountId) {
		JSONObject postData = new JSONObject();
		try {

			postData.put("city_id", Utils.city_UDID);
			postData.put("device_id", Constants.android_DeviceId);
			postData.put("api_version", "5.6");
			// With org.json, putting a null accountNumber or accountId removes that key, so the
			// request goes out without it.
			postData.put("account_number", accountNumber);
			postData.put("AccountId", accountId);

			// The web-login session takes priority over the stored session id, and both require a
			// logged-in user.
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



	public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, UBNotificationInfo> {

		private WebControllerCallback callback;
		private String responseMessage;

		private GetUBNotificationInfoAPIController apiController;

		@Override
		protected UBNotificationInfo doInBackground(JsonObject... params) {

			responseMessage = "";
			int responseCode = 0;
			// Created up front so that a parsing exception still returns this empty object. With
			// response_code 1 and any response_data, the task therefore never returns null, and
			// onPostExecute always reports success.
			UBNotificationInfo ubNotificationInfo = new UBNotificationInfo();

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
						JsonObject responseDataObject = result.getAsJsonObject("response_data");

						ubNotificationInfo = parseUBNotificationInfo(responseDataObject.toString());
					}catch (Exception e){
						Print.printMessage(e);
					}
					return ubNotificationInfo;
				}else{
					// response_code 1 without response_data gives null. So does any other code,
					// including a missing one that stays 0. Either way the result is postFail with
					// response_message.
					return null;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(UBNotificationInfo responseObject) {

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

		public GetUBNotificationInfoAPIController getAPIController() {
			return apiController;
		}

		public void setAPIController(GetUBNotificationInfoAPIController apiController) {
			this.apiController = apiController;
		}
	}

	public static UBNotificationInfo parseUBNotificationInfo(String response){

		// Never returns null. A null or empty string gives a default object, and an exception
		// leaves whatever was set before it.
		UBNotificationInfo ubNotificationInfo = new UBNotificationInfo();

		try {

			if(response != null && !TextUtils.isEmpty(response)) {

				JSONObject obj = new JSONObject(response);

				// tsm_enabled defaults to false, and only a true value leads to reading
				// tsm_notifications.
				ubNotificationInfo.setTSMEnabled(obj.optBoolean("tsm_enabled", false));

				if(ubNotificationInfo.isTSMEnabled()){
					UBTSMNotificationInfo ubTSMNotificationInfo = new UBTSMNotificationInfo();
					// If tsm_enabled is true but tsm_notifications is missing, tsmObj is null. The
					// exception then skips everything after it, insite data included, and the TSM
					// info stays unset.
					JSONObject tsmObj = obj.optJSONObject("tsm_notifications");

					ubTSMNotificationInfo.setPhoneNumber(tsmObj.optString("PhoneNumber"));
					ubTSMNotificationInfo.setEmailAddress(tsmObj.optString("EmailAddress"));
					ubTSMNotificationInfo.setEnableLeakAlert(tsmObj.optBoolean("EnableLeakAlert"));
					ubTSMNotificationInfo.setEnableConsumptionThresholdAlert(tsmObj.optBoolean("EnableConsumptionThresholdAlert"));
					ubTSMNotificationInfo.setEnableBillingThresholdAlert(tsmObj.optBoolean("EnableBillingThresholdAlert"));
					// Missing numeric keys give NaN from optDouble, missing booleans give false
					// and missing strings give empty strings.
					ubTSMNotificationInfo.setBillingThreshold(tsmObj.optDouble("BillingThreshold"));
					ubTSMNotificationInfo.setWaterConsumptionThreshold(tsmObj.optDouble("WaterConsumptionThreshold"));
					ubTSMNotificationInfo.setElectricConsumptionThreshold(tsmObj.optDouble("ElectricConsumptionThreshold"));
					ubTSMNotificationInfo.setWaterUnit(tsmObj.optString("WaterUnit"));
					ubTSMNotificationInfo.setElectricUnit(tsmObj.optString("ElectricUnit"));
					// The setter names differ from the JSON keys here and below, for example
					// AllowPhoneNotifications, LeakAlertSignUpAvailable and AverageBillForAccount.
					// Match on the key strings when adding fields.
					ubTSMNotificationInfo.setAllowPhoneNotification(tsmObj.optBoolean("AllowPhoneNotifications"));
					ubTSMNotificationInfo.setAllowTextNotification(tsmObj.optBoolean("AllowTextNotifications"));
					ubTSMNotificationInfo.setAllowEmailNotification(tsmObj.optBoolean("AllowEmailNotifications"));
					ubTSMNotificationInfo.setLeakAlertAvailable(tsmObj.optBoolean("LeakAlertSignUpAvailable"));
					ubTSMNotificationInfo.setConsumptionThresholdAlertAvailable(tsmObj.optBoolean("ConsumptionThresholdAlertSignUpAvailable"));
					ubTSMNotificationInfo.setBillingThresholdAlertAvailable(tsmObj.optBoolean("BillingThresholdAlertSignUpAvailable"));
					ubTSMNotificationInfo.setEnableEmail(tsmObj.optBoolean("EnableEmail"));
					ubTSMNotificationInfo.setEnablePhoneCall(tsmObj.optBoolean("EnablePhoneCall"));
					ubTSMNotificationInfo.setEnableTextMessage(tsmObj.optBoolean("EnableTextMessage"));
					ubTSMNotificationInfo.setWaterAverageDailyUse(tsmObj.optDouble("WaterAverageDailyUse"));
					ubTSMNotificationInfo.setElectricAverageDailyUse(tsmObj.optDouble("ElectricAverageDailyUse"));
					ubTSMNotificationInfo.setAverageBillAmount(tsmObj.optDouble("AverageBillForAccount"));
					ubTSMNotificationInfo.setHighestBillAmount(tsmObj.optDouble("HighestBillAmount"));
					ubTSMNotificationInfo.setHasElectricService(tsmObj.optBoolean("HasElectricService"));
					ubTSMNotificationInfo.setHasGasService(tsmObj.optBoolean("HasGasService"));
					ubTSMNotificationInfo.setHasWaterService(tsmObj.optBoolean("HasWaterService"));
					ubTSMNotificationInfo.setGasAverageDailyUse(tsmObj.optDouble("GasAverageDailyUse"));
					ubTSMNotificationInfo.setGasConsumptionThreshold(tsmObj.optDouble("GasConsumptionThreshold"));
					ubTSMNotificationInfo.setGasUnit(tsmObj.optString("GasUnit"));
					ubNotificationInfo.setTsmNotificationInfo(ubTSMNotificationInfo);
				}

				UBInsiteNotificationInfo ubInsiteNotificationInfo = new UBInsiteNotificationInfo();

				// A missing notifications object makes insiteObj null. The exception is caught,
				// and the insite info stays unset.
				JSONObject insiteObj = obj.optJSONObject("notifications");
				// Email is on only when both flags are true: EnableEmail true with
				// EnableBillReminders false gives false.
				boolean enableEmail = insiteObj.optBoolean("EnableEmail") && insiteObj.optBoolean("EnableBillReminders");
				ubInsiteNotificationInfo.setEnableEmail(enableEmail);

				ubNotificationInfo.setInsiteNotificationInfo(ubInsiteNotificationInfo);

			}

		} catch (Exception e) {
			Print.printMessage(e.getMessage());
		}

		return ubNotificationInfo;
	}
}
