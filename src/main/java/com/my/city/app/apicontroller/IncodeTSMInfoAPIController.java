/*
 * Fetches chart consumption data for one account service over a date range and turns it into a
 * UBTSMInfo for display. postData builds the POST_JSON payload with account, service, start and
 * end dates and a session key. queryList sends it to one of two endpoints, chosen by the
 * isTSMError flag, so that flag has to be set before postData. ParseAsyncTask checks the response
 * envelope in the background and calls parseTSMInfo. That method fills the chart HTML template,
 * the keys, the HTML-encoded chart data and a per-month consumption list.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utilitybilling.model.UBNonTSMConsumptionData;
import com.my.city.app.utilitybilling.model.UBTSMInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Get the incode Chart consumption data details
 */
public class IncodeTSMInfoAPIController extends APIController<JsonObject>
{
	/**
	 * Selects the endpoint in queryList: true uses the normal chart consumption URL, and false,
	 * the default, uses the chart consumption URL. It is public, so it can be set directly or
	 * through setTSMError.
	 */
	public boolean isTSMError = false;
	/**
	 * Instantiates a new IncodeTSMInfoAPI controller .
	 *
	 * @param context
	 *            the context pass to APIController
	 */
	public IncodeTSMInfoAPIController(Context context)
	{
		super(context);
	}

	public static IncodeTSMInfoAPIController newInstance(Context context)
	{
		IncodeTSMInfoAPIController incodeTSMInfoAPIController = new IncodeTSMInfoAPIController(context);
		incodeTSMInfoAPIController.resetRequestObject();
		return incodeTSMInfoAPIController;
	}

	/**
	 * Returns a UBTSMInfo for any input; null or empty text gives an object with nothing set.
	 */
	public static UBTSMInfo parseTSMInfo(String jsonData)
	{
		UBTSMInfo ubtsmInfo = new UBTSMInfo();
		List<UBNonTSMConsumptionData> ubNonTSMConsumptionDataList;

		if (jsonData != null && !TextUtils.isEmpty(jsonData))
		{
			try
			{

				JSONObject jsonObject = new JSONObject(jsonData);
				JSONArray jsonArray = jsonObject.optJSONArray("data-series");
				JSONObject charboJsonObject = jsonObject.optJSONObject("data-tsm-chart-info");
				JSONObject meterJsonObject = jsonObject.optJSONObject("data-tsm-smartmeter-info");
				JSONObject tsmKeyJsonObject = jsonObject.optJSONObject("tsm-chart-key");

				// optString gives "" for a missing tsm-html, which getChartHtmlArgumentPositions
				// hands back as "".
				String tsmHtml = jsonObject.optString("tsm-html");
				tsmHtml = getChartHtmlArgumentPositions(tsmHtml);

				ubtsmInfo.setTsmHtml(tsmHtml);

				// The three key values are read only when tsm-chart-key is present; each missing
				// key inside it becomes "".
				if (tsmKeyJsonObject != null)
				{
					ubtsmInfo.setAppSecret(tsmKeyJsonObject.optString("AppSecret"));
					ubtsmInfo.setAppKey(tsmKeyJsonObject.optString("AppKey"));
					ubtsmInfo.setClientId(tsmKeyJsonObject.optString("siteId"));
				}

				if (jsonArray != null)
				{
					// The raw series is kept as HTML-encoded text, so quotes and angle brackets
					// become entities such as &quot;, next to the parsed list built below.
					ubtsmInfo.setDataSeries(TextUtils.htmlEncode(jsonArray.toString()));
					ubNonTSMConsumptionDataList = new ArrayList<>();
					// Amount, Month and Year default to 0 when absent. An element that is not an
					// object makes getJSONObject throw, which leaves the list unset and also skips
					// the chart and smart meter info. Fields already set above stay in place.
					for (int counter = 0; counter < jsonArray.length(); counter++)
					{
						JSONObject jsonObjectObject = jsonArray.getJSONObject(counter);
						if (jsonObjectObject != null)
						{
							UBNonTSMConsumptionData ubNonTSMConsumptionData = new UBNonTSMConsumptionData();
							ubNonTSMConsumptionData.setAmount(jsonObjectObject.optInt("Amount"));
							ubNonTSMConsumptionData.setMonth(jsonObjectObject.optInt("Month"));
							ubNonTSMConsumptionData.setYear(jsonObjectObject.optInt("Year"));
							ubNonTSMConsumptionDataList.add(ubNonTSMConsumptionData);
						}
					}

					ubtsmInfo.setUbNonTSMConsumptionDataList(ubNonTSMConsumptionDataList);
				}

				if (charboJsonObject != null)
				{
					ubtsmInfo.setChartInfo(TextUtils.htmlEncode(charboJsonObject.toString()));
				}

				if (meterJsonObject != null)
				{
					ubtsmInfo.setSmartMeterInfo(TextUtils.htmlEncode(meterJsonObject.toString()));
				}
			}
			catch (Exception e)
			{
				Print.printMessage(e.getMessage());
			}
		}
		return ubtsmInfo;
	}

	/**
	 * Example: "a[]b[]" becomes "a{0}b{1}". The first "[]" at index 1 gives "a{0}b[]", and the
	 * search resumes from index 2 and finds the next one at index 5. Null or empty input returns
	 * "", and so does any exception.
	 */
	public static String getChartHtmlArgumentPositions(String chartHtml)
	{
		if (TextUtils.isEmpty(chartHtml))
		{
			return "";
		}

		try
		{
			// Replaces each "[]" with a numbered placeholder {0}, {1}, ...
			int index = 0;
			int counter = 0;
			while (index != -1)
			{
				index = chartHtml.indexOf("[]", index);
				if (index != -1)
				{
					chartHtml = chartHtml.substring(0, index) + "{" + counter + "}" + chartHtml.substring(index + 2);
					// Stepping one past the replaced position is enough because the inserted "{n}"
					// never contains "[]", so the loop moves forward and ends.
					index++;
					counter++;
				}
			}
		}
		catch (Exception e)
		{
			Print.printMessage(e.getMessage());
			chartHtml = "";
		}

		return chartHtml;
	}

	public boolean isTSMError()
	{
		return isTSMError;
	}

	public void setTSMError(boolean TSMError)
	{
		isTSMError = TSMError;
	}

	@Override
	public void queryList()
	{
		cancelWebService();
		String url;
		// isTSMError is read at send time, so changing it later does not affect a call already
		// started.
		if(isTSMError){
			url = APIConstant.getIncodeNormalChartConsumptionInfo();
		}
		else {
			url = APIConstant.getIncodeChartConsumptionInfo();
		}
		this.service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(url, createRequest());
	}

	@Override
	protected void postSuccess(JsonObject returnedObject)
	{
		try
		{
			ParseAsyncTask parseAsyncTask = new ParseAsyncTask();
			parseAsyncTask.setAPIController(this);
			parseAsyncTask.setCallback(this.callback);
			parseAsyncTask.execute(returnedObject);
		}
		catch (Exception e)
		{
			Print.printMessage(e);
		}
	}


	/**
	 * The payload is put into the request before queryList sends it; the controller is returned
	 * for chaining.
	 */
	public IncodeTSMInfoAPIController postData(String accountId, String serviceId, Date startDate, Date endDate)
	{
		createRequestForAPICall(accountId, serviceId, startDate, endDate);
		queryList();
		return this;
	}

	public HashMap<String, RequestBody> createRequestForAPICall(String accountId, String serviceId, Date startDate, Date endDate)
	{
		JSONObject data = new JSONObject();
		try
		{
			data.put("city_id", Utils.city_UDID);
			data.put("device_id", Constants.android_DeviceId);
			data.put("api_version", "5.6");
			data.put("AccountId", accountId);
			data.put("ServiceId", serviceId);
			// Both dates are formatted as a four-digit year, month and day joined by hyphens, in
			// the device's default time zone. A null date throws here and is caught, so the dates
			// and the session key are left out of the request.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String startDateString = sdf.format(startDate.getTime());
			String endDateString = sdf.format(endDate.getTime());
			data.put("StartDate", startDateString);
			data.put("EndDate", endDateString);

			// The web-login session is preferred when the user is logged in, then the stored
			// session id; a logged-out user sends no session_key.
			if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin())
			{
				data.put("session_key", AppPreference.getInstance(context).getWebLoginSession());
			}
			else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin())
			{
				data.put("session_key", AppPreference.getInstance(context).getSessionId());
			}
		}
		catch (Exception e)
		{
			Print.printMessage(e);
		}
		HashMap<String, RequestBody> mMap = createRequest();
		// The payload travels as one JSON string under POST_JSON, declared as multipart/form-data.
		mMap.put("POST_JSON", RequestBody.create(MediaType.parse("multipart/form-data"), data.toString()));
		return mMap;
	}

	/** Inner Class to parse the Incode tsmInfo request response */
	public static class ParseAsyncTask extends AsyncTask<JsonObject, Void, UBTSMInfo>
	{
		private WebControllerCallback callback;
		private String responseMessage;
		private IncodeTSMInfoAPIController apiController;

		@Override
		protected UBTSMInfo doInBackground(JsonObject... jsonObjects)
		{
			responseMessage = "";
			UBTSMInfo ubtsmInfo = new UBTSMInfo();
			int responseCode = 0;
			JsonObject jsonObject = jsonObjects[0];

			// A missing response_code leaves 0 here, which fails the success check below.
			if (jsonObject.has("response_code"))
				responseCode = jsonObject.get("response_code").getAsInt();

			if (jsonObject.has("response_message"))
				responseMessage = jsonObject.get("response_message").getAsString();

			// With response_code 1 and a response_data key, a UBTSMInfo is always returned and
			// reported as success, even if parsing fails.
			if (responseCode == 1 && jsonObject.has("response_data"))
			{
				JsonObject jsonResponseData = null;
				try
				{
					jsonResponseData = jsonObject.getAsJsonObject("response_data");
					ubtsmInfo = parseTSMInfo(jsonResponseData.toString());
				}
				catch (Exception e)
				{
					// A response_data that is not an object is logged, and the empty UBTSMInfo
					// created above is returned.
					Print.printMessage(e);
				}

				return ubtsmInfo;
			}
			// null is the only value that onPostExecute turns into postFail, carrying the server
			// message.
			return null;
		}

		@Override
		protected void onPostExecute(UBTSMInfo ubtsmInfo)
		{
			// Runs on the main thread and hands the parsed info, or this task's controller with
			// the message, to the callback.
			if (ubtsmInfo != null)
				callback.postSuccess(ubtsmInfo);
			else
				callback.postFail(getAPIController(), responseMessage);
		}

		public WebControllerCallback getCallback()
		{
			return callback;
		}

		public void setCallback(WebControllerCallback callback)
		{
			this.callback = callback;
		}

		public IncodeTSMInfoAPIController getAPIController()
		{
			return this.apiController;
		}

		public void setAPIController(IncodeTSMInfoAPIController apiController)
		{
			this.apiController = apiController;
		}
	}
}
