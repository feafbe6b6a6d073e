/*
 * Fetches the note history through the RP API caller using one shared controller instance. Callers
 * fetch it with getController, add request data, and call postData. The reply reaches the callback
 * as its raw JSON text.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;

public class RPNoteHistoryAPIController extends APIController<JsonObject> {
	private static RPNoteHistoryAPIController controller;

	public RPNoteHistoryAPIController(Context context) {
		super(context);
	}

	public static RPNoteHistoryAPIController getController(Context context) {
		if (controller == null) {
			controller = new RPNoteHistoryAPIController(context);
		}
		controller.context = context;
		controller.resetRequestObject();
		return controller;
	}

	public RPNoteHistoryAPIController postData() {
		controller.queryList();
		return this;
	}

	@Override
	public void queryList() {
		// Any request still pending on this shared instance is cancelled first, so only the newest
		// request can reach the callback.
		cancelWebService();
		service = WebServiceController.getInstance(context).createRPAPICaller().getRPNoteHistory(APIConstant.getRPNoteHistoryAPI(), createRequest());
	}

	@Override
	public void postSuccess(JsonObject jsonObject) {
		try {
			if (callback != null) {
				callback.postSuccess(jsonObject.toString());
			}
		} catch (Exception e) {
			Print.log(e);
			postCallbackFail("");
		}
	}

	/**
	 * Sends the server's response_message as the failure text. If that key is absent, no callback
	 * fires. If its value can't be read as a string, a generic message is sent instead.
	 */
	private void sendPostFailCallback(final JsonObject jsonObject) {
		try {
			if (jsonObject.has("response_message")) {
				postCallbackFail(jsonObject.get("response_message").getAsString());
			}
		} catch (Exception e) {
			postCallbackFail("Something went wrong.");
		}
	}
}
