/*
 * Submits a new issue report through the RAI API caller using one shared controller instance,
 * sending a file when one is set. Callers fetch the instance with getController, fill the request,
 * then call postData. On success the raw JSON reply reaches the callback as a string.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.apicontroller.apicaller.RAIReportAPICaller;

public class ReportAnIssueAPIController extends APIController<JsonObject> {
	private static ReportAnIssueAPIController controller;

	public ReportAnIssueAPIController(Context context) {
		super(context);
	}

	public static ReportAnIssueAPIController getController(Context context) {
		if (controller == null) {
			controller = new ReportAnIssueAPIController(context);
		}
		controller.context = context;
		// The shared instance is reset on each fetch so fields from an earlier report are not
		// resubmitted with the next one.
		controller.resetRequestObject();
		return controller;
	}

	public ReportAnIssueAPIController postData() {

		controller.queryList();

		return this;
	}

	@Override
	public void queryList() {
		cancelWebService();
		RAIReportAPICaller raiReportAPICaller = WebServiceController.getInstance(context).createRAIAPICaller();
		String url = APIConstant.getReportAndIssueAPI();
		// A set file body selects the multipart overload of reportAnIssue; otherwise only the
		// request fields are posted.
		if (fileBodyObject != null) {
			service = raiReportAPICaller.reportAnIssue(url, createRequest(), fileBodyObject);
		} else {
			service = raiReportAPICaller.reportAnIssue(url, createRequest());
		}
	}

	@Override
	public void postSuccess(JsonObject jsonObject) {
		// A null reply makes toString throw, and the catch turns that into a failure callback with
		// an empty message.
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
