/*
 * Requests the read-history timeline through the RAI API caller using one shared controller
 * instance. Each getController call resets the request; postData then cancels any pending call and
 * starts a new one. The reply reaches the callback as raw JSON text.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;

public class ReadHistoryTimelineAPIController extends APIController<JsonObject> {
	private static ReadHistoryTimelineAPIController controller;

	public ReadHistoryTimelineAPIController(Context context) {
		super(context);
	}

	public static ReadHistoryTimelineAPIController getController(Context context) {
		if (controller == null) {
			controller = new ReadHistoryTimelineAPIController(context);
		}
		controller.context = context;
		controller.resetRequestObject();
		return controller;
	}

	public ReadHistoryTimelineAPIController postData() {
		controller.queryList();
		return this;
	}

	@Override
	public void queryList() {
		cancelWebService();
		service = WebServiceController.getInstance(context).createRAIAPICaller().readHistoryTime(APIConstant.getRAIHistoryTimelineAPI(), createRequest());
	}

	@Override
	public void postSuccess(JsonObject jsonObject) {
		// A null reply throws inside the try and is reported through postCallbackFail with an
		// empty message.
		try {
			if (callback != null) {
				callback.postSuccess(jsonObject.toString());
			}
		} catch (Exception e) {
			Print.log(e);
			postCallbackFail("");
		}
	}
}
