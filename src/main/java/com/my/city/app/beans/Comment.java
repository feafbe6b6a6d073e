/*
 * Serializable record of one staff entry on a report, kept as plain strings covering who acted,
 * what was done, its details, upload and display flags, and custom action and resolution texts.
 * Every getter and setter passes its value straight through with no checks or defaults, so unset
 * fields stay null.
 */
package com.my.city.app.beans;

import java.io.Serializable;

/**
 * Because it is Serializable, any field added here must also be serializable for an instance to be
 * serialized.
 */
public class Comment implements Serializable {
	private String report_id, staff_name, action, details, staff_upload,
			show_on_app;

	public String getReport_id() {
		return report_id;
	}

	public void setReport_id(String report_id) {
		this.report_id = report_id;
	}

	public String getStaff_name() {
		return staff_name;
	}

	public void setStaff_name(String staff_name) {
		this.staff_name = staff_name;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getShow_on_app() {
		return show_on_app;
	}

	public void setShow_on_app(String show_on_app) {
		this.show_on_app = show_on_app;
	}

	public String getStaff_upload() {
		return staff_upload;
	}

	public void setStaff_upload(String staff_upload) {
		this.staff_upload = staff_upload;
	}

	/**
	 * Declared apart from the other fields but serialized and defaulted to null like them.
	 */
	private String custom_action;
	private String custom_resolution;

	public String getCustom_action() {
		return custom_action;
	}

	public void setCustom_action(String custom_action) {
		this.custom_action = custom_action;
	}

	public String getCustom_resolution() {
		return custom_resolution;
	}

	public void setCustom_resolution(String custom_resolution) {
		this.custom_resolution = custom_resolution;
	}

}
