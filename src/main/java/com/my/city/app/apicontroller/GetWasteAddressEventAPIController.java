/*
 * Requests the waste collection events for the app's city and passes the parsed calendar entries
 * to the callback. The payload is built inside the createRequest override, so each send through
 * queryList rebuilds it from the current login preferences; postData only triggers that send.
 * Unlike the sibling controllers, this one parses the response synchronously in postSuccess
 * instead of in a background task.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.TrashInfo;
import com.my.city.app.geocoder.MapRequest;
import com.my.city.app.parser.WasteCalendarParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONObject;

public class GetWasteAddressEventAPIController extends APIController<JsonObject>
{

	public GetWasteAddressEventAPIController(Context context)
	{
		super(context);
	}

	public static GetWasteAddressEventAPIController getController(Context context)
	{
		GetWasteAddressEventAPIController wasteAPI = new GetWasteAddressEventAPIController(context);
		wasteAPI.context = context;
		return wasteAPI;
	}

	@Override
	public void queryList()
	{
		cancelWebService();
		this.service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getWasteEventAPI(), createRequest());
	}

	@Override
	public HashMap<String, RequestBody> createRequest()
	{
		// The extra fields are built on top of the base request. The JSON is added through addPart
		// under POST_JSON, and the map from the base class is what gets returned.
		HashMap<String, RequestBody> mMap = super.createRequest();

		try
		{
			JSONObject data = new JSONObject();
			data.put("city_id", Utils.city_UDID);
			data.put("api_version", "5.6");
			data.put("device_id", Constants.android_DeviceId);
			
			// Session key choice: the web-login session comes first, then the stored session id,
			// each used only when the user is logged in.
			if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin())
			{
				data.put("session_key", AppPreference.getInstance(context).getWebLoginSession());
			}
			else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin())
			{
				data.put("session_key", AppPreference.getInstance(context).getSessionId());
			}
			
			this.addPart("POST_JSON", data.toString());
		}
		catch (Exception e)
		{
			Print.printMessage(e);
		}
		return mMap;
	}

	public GetWasteAddressEventAPIController postData()
	{
		queryList();
		return this;
	}

	@Override
	protected void postSuccess(JsonObject returnedObject)
	{
		try
		{
			ArrayList<Object> updatedObjects = new ArrayList<>();
			String responseMessage = "";
			if (returnedObject != null)
			{
				// The Gson object is re-read through its string form into an org.json object so
				// that optString and optJSONArray can be used.
				JSONObject jsonObject = new JSONObject(returnedObject.toString());
				responseMessage = jsonObject.optString("response_message", "");

				// Parsing runs only when response_data is a JSON array; an object, a null or a
				// missing key leaves the result list empty.
				if (jsonObject.has("response_data") && jsonObject.optJSONArray("response_data") != null)
				{
					// The parser receives the full response text, not just the array.
					ArrayList<TrashInfo> trashInfos = WasteCalendarParser.parse(jsonObject.toString());
					if (trashInfos != null)
					{
						updatedObjects.addAll(trashInfos);
					}
				}
			}

			if (callback != null)
			{
				// An empty result counts as failure, so a city with no events gets postFail with
				// the server message. With no callback set, nothing is reported either way.
				if (updatedObjects.size() > 0)
					callback.postSuccess(updatedObjects);
				else
					callback.postFail(this, responseMessage);
			}
		}
		catch (Exception e)
		{
			// Any exception while parsing is logged and turned into a failure with an empty
			// message.
			MapRequest.log(e);
			postCallbackFail("");
		}
	}

}
