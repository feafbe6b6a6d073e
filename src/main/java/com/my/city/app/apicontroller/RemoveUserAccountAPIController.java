/*
 * Asks the server to remove a linked user account, identified by its account id and the current
 * session key. postData records the id and starts the call. The reply is then read for
 * response_code and response_message, and the callback gets success or failure with that message.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.geocoder.MapRequest;
import com.my.city.app.utils.AppPreference;

import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONObject;

public class RemoveUserAccountAPIController extends APIController<JsonObject> {
	/**
	 * Remembered so the no-argument queryList can resend the request for the same account.
	 */
	private String accountID = "";

	public RemoveUserAccountAPIController(Context context) {
		super(context);
	}

	/**
	 * A new instance is made on every call; nothing is shared between removals.
	 */
	public static RemoveUserAccountAPIController getController(Context context) {
		RemoveUserAccountAPIController controller = new RemoveUserAccountAPIController(context);
		controller.context = context;
		return controller;
	}

	@Override
	public void queryList() {
		queryList(accountID);
	}

	public RemoveUserAccountAPIController postData(String _accountID) {
		queryList(_accountID);
		return this;
	}

	private void queryList(String _accountID) {
		accountID = _accountID;
		cancelWebService();
		String url = APIConstant.getRemoveUserAccountAPI();
		service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(url, createRequest(_accountID));
	}

	@Override
	protected void postSuccess(JsonObject jsonObject) {
		try {
			String responseMessage = "";
			String responseCode = "";
			// With a null reply, responseCode stays "", and a reply without response_code gets
			// "-1"; both take the failure path. For
			// {"response_code":1,"response_message":"Removed"}, optString yields "1", so the
			// callback gets success with "Removed".
			if (jsonObject != null) {
				JSONObject json = new JSONObject(jsonObject.toString());
				responseMessage = json.optString("response_message", "");
				responseCode = json.optString("response_code", "-1");
			}

			if (callback != null) {
				if (responseCode.equalsIgnoreCase("1")) {
					callback.postSuccess(responseMessage);
				} else {
					callback.postFail(this, responseMessage);
				}
			}
		} catch (Exception e) {
			MapRequest.log(e);
			postCallbackFail("");
		}
	}

	/**
	 * POST_JSON holds accountIdentifier and, for a logged-in user, the web login session key in
	 * preference to the stored session id. It is added through addPart, not put into the returned
	 * map here.
	 */
	private HashMap<String, RequestBody> createRequest(String _accountID) {
		HashMap<String, RequestBody> requestMap = createRequest();
		JSONObject request = new JSONObject();
		try {
			request.put("accountIdentifier", _accountID);

			if (AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
				request.put("session_key", AppPreference.getInstance(context).getWebLoginSession());
			} else if (AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
				request.put("session_key", AppPreference.getInstance(context).getSessionId());
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}

		addPart("POST_JSON", request.toString());
		return requestMap;
	}
}
