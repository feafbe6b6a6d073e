/*
 * Holds one reported issue as a plain Serializable bean: permit and inspection details, location,
 * vehicle details, status and dates, plus lists of images, comments, commend, crime and form
 * entries. Every field is only read and written through its own getter and setter pair; no method
 * derives one field from another. Most list fields start as empty lists, so callers can append
 * without a null check, but carDetails stays null until setCarDetails is called. Getters hand back
 * the live list objects, so changes a caller makes to a returned list change the bean itself.
 */
package com.my.city.app.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization covers the list fields too, so serializing a bean whose lists hold elements
 * fails unless Comment, CommendInfo, CrimeInfo, FormData and CarDetail are Serializable as well.
 */
public class ReportedIssue implements Serializable {
	
	//*********************************permit data field***************
	private String permit_type;
	private String permit_no;
	private String inspection_code;
	private String inspection_time;
	/**
	 * This field's getter and setter sit here among the field declarations rather than with the
	 * other accessors; it is an ordinary String property like the rest.
	 */
	private String rai_department_id;
	
	public String getRai_department_id() {
		return rai_department_id;
	}
	public void setRai_department_id(String rai_department_id) {
		this.rai_department_id = rai_department_id;
	}
	/**
	 * The location and vehicle strings below are null until set, so code that displays them must
	 * handle null.
	 */
	private String light_pole_number;
	private String cross_street;
	private String plate;
	private String make;
	private String model;
	private String color;
	
	private String issue_type;
	private String issue_type_id;
	private String report_id;
	private String issue_name;
	private String subtype;
	private String issue_description;
	private String issue_status;
	private String issue_status_colorcode;
	/**
	 * Both dates are kept as raw double values with no conversion anywhere in this class; whatever
	 * unit the setter receives is what the getter returns.
	 */
	private double issue_submitted_date;
	private double issue_lastupdated_date;
	/**
	 * Coordinates default to 0.0 when never set, which cannot be told apart from a real zero
	 * latitude or longitude.
	 */
	private double issue_latitude;
	private double issue_longitude;
	private String issue_address;
	/**
	 * Starts as an empty list rather than null, so an issue without images has size 0.
	 */
	private ArrayList<String> issue_image=new ArrayList<String>();
	/**
	 * Unlike the other lists this one is never initialised, so getCarDetails returns null until
	 * setCarDetails supplies a list.
	 */
	private ArrayList<CarDetail> carDetails;
	private ArrayList<Comment> comment=new ArrayList<Comment>();
	private ArrayList<CommendInfo> commend_info=new ArrayList<CommendInfo>();
	private ArrayList<CrimeInfo> crime_info=new ArrayList<CrimeInfo>();
	private ArrayList<FormData> form_data=new ArrayList<FormData>();
	/**
	 * Defaults to false; nothing else in the bean reads it, so it only carries a selection flag
	 * for whoever sets it.
	 */
	private boolean isSelected;
	
	public String getIssue_type() {
		return issue_type;
	}
	public void setIssue_type(String issue_type) {
		this.issue_type = issue_type;
	}
	public String getIssue_type_id() {
		return issue_type_id;
	}
	public void setIssue_type_id(String issue_type_id) {
		this.issue_type_id = issue_type_id;
	}
	public String getReport_id() {
		return report_id;
	}
	public void setReport_id(String report_id) {
		this.report_id = report_id;
	}
	public String getIssue_name() {
		return issue_name;
	}
	public void setIssue_name(String issue_name) {
		this.issue_name = issue_name;
	}
	public String getSubtype() {
		return subtype;
	}
	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}
	public String getIssue_description() {
		return issue_description;
	}
	public void setIssue_description(String issue_description) {
		this.issue_description = issue_description;
	}
	public String getIssue_status() {
		return issue_status;
	}
	public void setIssue_status(String issue_status) {
		this.issue_status = issue_status;
	}
	public String getIssue_status_colorcode() {
		return issue_status_colorcode;
	}
	public void setIssue_status_colorcode(String issue_status_colorcode) {
		this.issue_status_colorcode = issue_status_colorcode;
	}
	public double getIssue_submitted_date() {
		return issue_submitted_date;
	}
	public void setIssue_submitted_date(double issue_submitted_date) {
		this.issue_submitted_date = issue_submitted_date;
	}
	public double getIssue_lastupdated_date() {
		return issue_lastupdated_date;
	}
	public void setIssue_lastupdated_date(double issue_lastupdated_date) {
		this.issue_lastupdated_date = issue_lastupdated_date;
	}
	public double getIssue_latitude() {
		return issue_latitude;
	}
	public void setIssue_latitude(double issue_latitude) {
		this.issue_latitude = issue_latitude;
	}
	public double getIssue_longitude() {
		return issue_longitude;
	}
	public void setIssue_longitude(double issue_longitude) {
		this.issue_longitude = issue_longitude;
	}
	public String getIssue_address() {
		return issue_address;
	}
	public void setIssue_address(String issue_address) {
		this.issue_address = issue_address;
	}
	/**
	 * Returns the same list instance the bean holds, not a copy.
	 */
	public ArrayList<String> getIssue_image() {
		return issue_image;
	}
	/**
	 * Replaces the list reference outright; passing null here makes the getter return null instead
	 * of the default empty list.
	 */
	public void setIssue_image(ArrayList<String> issue_image) {
		this.issue_image = issue_image;
	}
	public ArrayList<Comment> getComment() {
		return comment;
	}
	public void setComment(ArrayList<Comment> comment) {
		this.comment = comment;
	}
	public String getLight_pole_number() {
		return light_pole_number;
	}
	public void setLight_pole_number(String light_pole_number) {
		this.light_pole_number = light_pole_number;
	}
	public String getCross_street() {
		return cross_street;
	}
	public void setCross_street(String cross_street) {
		this.cross_street = cross_street;
	}
	public String getPlate() {
		return plate;
	}
	public void setPlate(String plate) {
		this.plate = plate;
	}
	public String getMake() {
		return make;
	}
	public void setMake(String make) {
		this.make = make;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getPermit_type() {
		return permit_type;
	}
	public void setPermit_type(String permit_type) {
		this.permit_type = permit_type;
	}
	public String getPermit_no() {
		return permit_no;
	}
	public void setPermit_no(String permit_no) {
		this.permit_no = permit_no;
	}
	public String getInspection_code() {
		return inspection_code;
	}
	public void setInspection_code(String inspection_code) {
		this.inspection_code = inspection_code;
	}
	public String getInspection_time() {
		return inspection_time;
	}
	public void setInspection_time(String inspection_time) {
		this.inspection_time = inspection_time;
	}
	public ArrayList<CommendInfo> getCommend_info() {
		return commend_info;
	}
	public void setCommend_info(ArrayList<CommendInfo> commend_info) {
		this.commend_info = commend_info;
	}
	public ArrayList<CrimeInfo> getCrime_info() {
		return crime_info;
	}
	public void setCrime_info(ArrayList<CrimeInfo> crime_info) {
		this.crime_info = crime_info;
	}
	public ArrayList<FormData> getForm_data() {
		return form_data;
	}
	public void setForm_data(ArrayList<FormData> form_data) {
		this.form_data = form_data;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public void setCarDetails(ArrayList<CarDetail> carDetails) {
		this.carDetails = carDetails;
	}
	public ArrayList<CarDetail> getCarDetails() {
		return carDetails;
	}

	
}
