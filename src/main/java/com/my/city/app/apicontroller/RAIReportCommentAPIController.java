/*
 * Posts a comment on a reported issue to the server, with an attached file when one has been set,
 * through one shared controller instance. Callers fetch the instance with getController, fill its
 * request, then call postData; the raw JSON reply goes to the callback as a string.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.apicontroller.apicaller.RAIReportAPICaller;

public class RAIReportCommentAPIController extends APIController<JsonObject> {
	private static RAIReportCommentAPIController controller;

	public RAIReportCommentAPIController(Context context) {
		super(context);
	}

	public static RAIReportCommentAPIController getController(Context context) {
		if (controller == null) {
			controller = new RAIReportCommentAPIController(context);
		}
		// The shared instance can outlive an earlier screen, so each fetch gives it the caller's
		// context and resets its request object before new data is added.
		controller.context = context;
		controller.resetRequestObject();
		return controller;
	}

	public RAIReportCommentAPIController postData() {

		controller.queryList();

		return this;
	}

	@Override
	public void queryList() {
		cancelWebService();
		RAIReportAPICaller raiReportAPICaller = WebServiceController.getInstance(context).createRAIAPICaller();
		String url = APIConstant.getRAICommentAPIUrl();
		// A set file body selects the multipart upload; without one only the request fields are
		// sent.
		if (fileBodyObject != null) {
			service = raiReportAPICaller.addCommentAPI(url, createRequest(), fileBodyObject);
		} else {
			service = raiReportAPICaller.addCommentAPI(url, createRequest());
		}
	}

	@Override
	public void postSuccess(JsonObject jsonObject) {
		// If jsonObject is null, toString throws, and the catch reports a failure with an empty
		// message.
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
