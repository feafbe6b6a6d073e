/*
 * Holds one reported issue as a serializable set of mostly string fields, filled either by the
 * response parser or by a static factory that rebuilds a cached offline report. The factory maps
 * the cached report's keys into a single issue JSON object, wraps it in a one-element array,
 * passes it to ResponseParser.parseIssues_array and returns the first parsed bean, so offline and
 * parsed issues end up as the same type. createReportedIssueObject copies fields the other way,
 * into a ReportedIssue, turning the time and coordinate strings into doubles. Most other members
 * are accessors, with a few getters that derive a value.
 */
package com.my.city.app.beans;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;

import com.my.city.app.Print;
import com.my.city.app.parser.ResponseParser;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Serializable so instances can go through Java serialization, which also needs every
 * element type held in its lists to be serializable.
 */
public class IssueBean implements Serializable {

    /**
     * These string fields start as empty text rather than null, so reading one before it is set
     * gives "" instead of a null.
     */
    private String report_id = "";
    private String report_number = "";
    private String report_title = "";
    private String report_header = "";
    private String report_type = "";
    private String report_address = "";
    private String report_historyUrl = "";
    /**
     * Starts as "{}", the text of an empty JSON object; the JSONObject overload of
     * setReport_details stores the object's text form here.
     */
    private String report_details = "{}";
    /**
     * Starts as "0" rather than empty text, so a bean that never gets a timestamp still holds a
     * number.
     */
    private String report_timeStamp = "0";
    private String latitude = "";
    private String longitude = "";
    private String report_status = "";
    private String report_statusColor = "";
    /**
     * Set to an empty list in the constructor, unlike the lists declared further down.
     */
    private ArrayList<HistoryObject> historyObjects;
    private String added_on = "";
    private String department_id = "";
    private String rai_issue_type = "";
    private String subtype = "";
    private String history_url = "";
    private String default_status = "";
    private String sub_type = "";
    private String cross_street = "";

    private String light_pole_number = "";

    private String plate = "";
    private String make = "";
    private String model = "";
    private String color = "";
    private String inspection_time = "";
    private String permit_no = "";
    private String permit_type = "";
    private String inspection_code = "";

    private ArrayList<String> issue_image;
    private ArrayList<Comment> comment;
    private ArrayList<CommendInfo> commend_info;
    private ArrayList<CrimeInfo> crime_info;
    private ArrayList<FormData> form_data;
    /**
     * Not set by the constructor, so this stays null until setIssueTypes is called.
     */
    private ArrayList<IssueStatus> issueTypes;

    /**
     * The fields from here to newUpdateCount have no initial value and stay null until a setter
     * runs.
     */
    private String description;
    private ArrayList<AssignWorker> assignedWorker;
    private ArrayList<AssignWorker> assignedSupportWorker;
    private String reporter_firstname;
    private String reporter_lastname;
    private String reporter_email;
    private String reporter_phone;
    private ArrayList<IssueAction> issueActionArray;
    private ArrayList<IssueAction> resolutionActionArray;

    private String issue_type_id;

    /**
     * Read by createReportedIssueObject through Double.parseDouble, which throws on null or
     * non-numeric text.
     */
    private String lastVisitedTime;

    /**
     * Kept as text; getNewUpdateCount parses it on each call.
     */
    private String newUpdateCount;

    /**
     * createReportedIssueObject copies this value, not report_id, into the ReportedIssue's report
     * id.
     */
    private String displayWo = "";

    /**
     * Starts as "1", which isCitizenAllowToSendNote reads as allowed.
     */
    private String isCitizenAllowToSendNote = "1";

    /**
     * Not set by the constructor, so this is null until setCarDetails is called.
     */
    private ArrayList<CarDetail> carDetails;

    /**
     * Creates only the image, comment, commend, crime, form and history lists; every other list
     * field stays null.
     */
    public IssueBean() {
        issue_image = new ArrayList<String>();
        comment = new ArrayList<Comment>();
        commend_info = new ArrayList<CommendInfo>();
        crime_info = new ArrayList<CrimeInfo>();
        form_data = new ArrayList<FormData>();
        this.historyObjects = new ArrayList<HistoryObject>();
    }


    /**
     * Builds a bean from a cached offline report: jsonobject is the cached report, image_url_list
     * is a JSON array text of image file names, sync_report_id names the local copy and
     * building_image_url is a file path. Returns null when any step outside the image block
     * throws, for example when the cached "timestamp" is missing, since optString then gives empty
     * text that Long.parseLong rejects.
     */
    public static IssueBean createIssueBeanFromRAICacheReport(Context context, JSONObject jsonobject, String image_url_list, String sync_report_id, String building_image_url) {
        try {
            // Base folder for the image URIs built at the end.
            String img_path = context.getCacheDir().getAbsolutePath();

            // One value serves as id, number and display_wo; for example a sync id of 7 gives
            // "OFFLINE #7".
            String local_report_id = "OFFLINE #" + sync_report_id;
            // Turns milliseconds into seconds by integer division, so "5999" becomes "5"; the same
            // text is also used for the last-visited, timestamp and added_on keys.
            String timestamp = "" + Long.parseLong(jsonobject.optString("timestamp")) / 1000L;
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            // A cached report has not been answered yet, so it gets a fixed PENDING status, zero
            // updates and empty department, bridge, header and history values.
            jsonObject.put("status", "PENDING");
            jsonObject.put("last_visited_timestamp", timestamp);
            jsonObject.put("new_update_count", "0");
            jsonObject.put("id", local_report_id);
            jsonObject.put("number", local_report_id);
            jsonObject.put("display_wo", local_report_id);
            jsonObject.put("type", jsonobject.optString("name"));
            jsonObject.put("issue_type_id", jsonobject.optString("type_id"));
            jsonObject.put("rai_issue_type", jsonobject.optString("type"));
            jsonObject.put("description", jsonobject.optString("notes"));
            jsonObject.put("subtype", jsonobject.optString("subtype"));
            jsonObject.put("department_id", "");
            jsonObject.put("bridge_id", "");
            jsonObject.put("header", "");
            jsonObject.put("history_url", "");
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("added_on", timestamp);

            // Joins street, city, state and zip with single spaces; a missing part gives empty
            // text, so its spaces stay in the address.
            String address = jsonobject.optString("RAI_STREET") + " " + jsonobject.optString("RAI_CITY") + " " + jsonobject.optString("RAI_STATE") + " " + jsonobject.optString("RAI_ZIP");
            jsonObject.put("address", address);
            jsonObject.put("latitude", jsonobject.optString("RAI_LAT"));
            jsonObject.put("longitude", jsonobject.optString("RAI_LONG"));
            // The two-argument optString returns its fallback when the key is absent, so a report
            // without "first_name" is shown as "Anonymous".
            jsonObject.put("reporter_firstname", jsonobject.optString("first_name", "Anonymous"));
            jsonObject.put("reporter_lastname", jsonobject.optString("first_name", ""));
            jsonObject.put("reporter_lastname", jsonobject.optString("last_name", ""));
            jsonObject.put("reporter_email", jsonobject.optString("email", ""));
            jsonObject.put("reporter_phone", jsonobject.optString("phone", ""));
            // Color.rgb(0, 0, 0) is opaque black, the int -16777216, stored here as its decimal
            // text.
            jsonObject.put("statuscolorcode", "" + Color.rgb(0, 0, 0));
            jsonObject.put("issue_image", new JSONArray());
            jsonObject.put("issue_action", new JSONArray());
            jsonObject.put("issue_resolution", new JSONArray());

            // All status names in one pipe-separated string.
            jsonObject.put("default_status", "new|received|assigned|referred|resolved|canceled");
            jsonObject.put("new_status", new JSONArray());

            //Request data
            {
                jsonObject.put("cross_street", "");
                String light_pole_number = "";
                // The pole number is read only when "light_pole_info" is a JSON object; otherwise
                // the key is written as empty text.
                if (jsonobject.has("light_pole_info")) {
                    JSONObject light_pole = jsonobject.optJSONObject("light_pole_info");
                    if (light_pole != null) {
                        light_pole_number = light_pole.optString("pole_number");
                    }
                }
                jsonObject.put("light_pole_number", light_pole_number);

                // Gets every non-null car object as it is, including ones without a plate number.
                JSONArray car_details = new JSONArray();

                /*Car Details*/
                String plate = "";
                String make = "";
                String model = "";
                String color = "";
                if (jsonobject.has("car_info")) {
                    JSONArray car_info_array = jsonobject.optJSONArray("car_info");
                    if (car_info_array != null) {
                        for (int i = 0; i < car_info_array.length(); i++) {
                            JSONObject car_info = car_info_array.optJSONObject(i);
                            String plate_no = "";
                            String car_make = "";
                            String car_model = "";
                            String car_color = "";

                            // A null entry leaves all four values empty, so the plate check below
                            // skips it.
                            if (car_info != null) {
                                car_details.put(car_info);
                                plate_no = car_info.optString("plate_number");
                                car_make = car_info.optString("make");
                                car_model = car_info.optString("model");
                                car_color = car_info.optString("color");
                            }
                            // Only cars with a plate join the four comma lists, and a comma goes
                            // before every entry after the first, so the same index in each list
                            // refers to the same car. For cars {A1, X}, {no plate, Y} and {B2, Z}
                            // this gives plate "A1,B2" and make "X,Z".
                            if (plate_no.length() > 0) {
                                if (plate.length() > 0) {
                                    plate += ",";
                                    make += ",";
                                    model += ",";
                                    color += ",";
                                }
                                plate += plate_no;
                                make += car_make;
                                model += car_model;
                                color += car_color;
                            }
                        }
                    }
                }

                jsonObject.put("plate", plate);
                jsonObject.put("make", make);
                jsonObject.put("model", model);
                jsonObject.put("color", color);
                jsonObject.put("car_details", car_details);

                // The whole form object goes in as text under "json_string", in a single entry
                // with a fixed report_id.
                JSONArray formDataArray = new JSONArray();
                if (jsonobject.has("form_data")) {
                    JSONObject data = jsonobject.optJSONObject("form_data");
                    if (data != null) {
                        JSONObject json = new JSONObject();
                        json.put("report_id", "1234");
                        json.put("json_string", data.toString());
                        formDataArray.put(json);
                    }
                }
                jsonObject.put("form_data", formDataArray);

                // Each commend entry's fNameValue, lNameValue, emailValue and phoneValue become
                // fname, lname, email and phone.
                JSONArray commendInfoArray = new JSONArray();
                if (jsonobject.has("commendOfficer")) {
                    JSONObject commendOfficer = jsonobject.optJSONObject("commendOfficer");
                    if (commendOfficer != null && commendOfficer.has("commend")) {
                        JSONArray commendArray = commendOfficer.optJSONArray("commend");
                        for (int i = 0; i < commendArray.length(); i++) {
                            JSONObject commend = commendArray.optJSONObject(i);
                            if (commend != null) {
                                JSONObject json = new JSONObject();

                                json.put("report_id", "123");
                                json.put("fname", commend.optString("fNameValue", ""));
                                json.put("lname", commend.optString("lNameValue", ""));
                                json.put("email", commend.optString("emailValue", ""));
                                json.put("phone", commend.optString("phoneValue", ""));

                                commendInfoArray.put(json);
                            }
                        }
                    }
                }
                jsonObject.put("commend_info", commendInfoArray);

                //Inspection Location Details
                {
                    // These four keys are only written when "inspection_info" is an object;
                    // otherwise they are left out of the issue JSON.
                    if (jsonobject.has("inspection_info")) {
                        JSONObject inspection_info = jsonobject.optJSONObject("inspection_info");
                        if (inspection_info != null) {
                            jsonObject.put("inspection_time", inspection_info.optString("TimeString", ""));
                            jsonObject.put("permit_no", inspection_info.optString("permitno", ""));
                            jsonObject.put("permit_type", inspection_info.optString("permitType", ""));
                            jsonObject.put("inspection_code", inspection_info.optString("inspectionCode", ""));
                        }
                    }
                }

                // crime_info is always written with all three arrays, which stay empty when
                // "crimeInfo" is missing or not an object.
                JSONObject crime_info = new JSONObject();
                JSONArray victim_info_array = new JSONArray();
                JSONArray offender_info_array = new JSONArray();
                JSONArray witness_info_array = new JSONArray();

                {
                    if (jsonobject.has("crimeInfo")) {
                        JSONObject crimeInfo = jsonobject.optJSONObject("crimeInfo");
                        if (crimeInfo != null) {
                            // Each person entry's fNameValue, lNameValue, emailValue and
                            // phoneValue are copied under keys that begin with the person's role.
                            JSONArray offender_info = crimeInfo.optJSONArray("offenderInfo");
                            JSONArray victim_info = crimeInfo.optJSONArray("victimInfo");
                            JSONArray witness_info = crimeInfo.optJSONArray("witnessInfo");
                            if (offender_info != null && offender_info.length() > 0) {
                                for (int arrayCounter = 0; arrayCounter < offender_info.length(); arrayCounter++) {
                                    JSONObject offend_info = offender_info.optJSONObject(arrayCounter);
                                    JSONObject jsonObject1 = new JSONObject();

                                    jsonObject1.put("offender_fname", offend_info.optString("fNameValue", ""));
                                    jsonObject1.put("offender_lname", offend_info.optString("lNameValue", ""));
                                    jsonObject1.put("offender_email", offend_info.optString("emailValue", ""));
                                    jsonObject1.put("offender_phone", offend_info.optString("phoneValue", ""));

                                    offender_info_array.put(jsonObject1);
                                }
                            }
                            if (victim_info != null && victim_info.length() > 0) {
                                for (int arrayCounter = 0; arrayCounter < victim_info.length(); arrayCounter++) {
                                    JSONObject vicinfo = victim_info.optJSONObject(arrayCounter);
                                    JSONObject jsonObject1 = new JSONObject();
                                    jsonObject1.put("victim_fname", vicinfo.optString("fNameValue", ""));
                                    jsonObject1.put("victim_lname", vicinfo.optString("lNameValue", ""));
                                    jsonObject1.put("victim_email", vicinfo.optString("emailValue", ""));
                                    jsonObject1.put("victim_info", vicinfo.optString("phoneValue", ""));
                                    victim_info_array.put(jsonObject1);

                                }
                            }
                            if (witness_info != null && witness_info.length() > 0) {
                                for (int arrayCounter = 0; arrayCounter < witness_info.length(); arrayCounter++) {
                                    JSONObject witness_info1 = witness_info.optJSONObject(arrayCounter);
                                    JSONObject jsonObject1 = new JSONObject();
                                    jsonObject1.put("witness_fname", witness_info1.optString("fNameValue", ""));
                                    jsonObject1.put("witness_lname", witness_info1.optString("lNameValue", ""));
                                    jsonObject1.put("witness_email", witness_info1.optString("emailValue", ""));
                                    jsonObject1.put("witness_phone", witness_info1.optString("phoneValue", ""));
                                    witness_info_array.put(jsonObject1);
                                }
                            }
                        }
                    }
                }
                crime_info.put("victim_info", victim_info_array);
                crime_info.put("offender_info", offender_info_array);
                crime_info.put("witness_info", witness_info_array);
                jsonObject.put("crime_info", crime_info);
                // A report that exists only on the device has no history and no assigned workers,
                // so these go in as empty arrays.
                JSONArray history_data = new JSONArray();
                jsonObject.put("history_object", history_data);
                jsonObject.put("assingedWorker", new JSONArray());
                jsonObject.put("assingedSupportWorker", new JSONArray());

                jsonObject.put("isSupportWorker", 1);
            }
            // Cached reports are written with the note flag off.
            jsonObject.put("citizen_allow_to_send_note", 0);
            // The array keeps a reference to jsonObject, so the issue_image change made below
            // still reaches the parser.
            jsonArray.put(jsonObject);

            // A failure here is only logged, and the issue keeps the empty issue_image array
            // written earlier, so the rest of the issue is still returned.
            try {
                File building = new File(building_image_url);
                // Images are attached only when the building file exists and the image list text
                // is not empty.
                if (building.exists() && image_url_list.length() > 0) {
                    JSONArray images = new JSONArray(image_url_list);

                    JSONArray image_names = new JSONArray();
                    for (int i = 0; i < images.length(); i++) {

                        String path = Uri.fromFile(new File(img_path + "/" + building.getName() + "/" + images.getString(i))).toString();
                        image_names.put(path);
                    }
                    jsonObject.put("issue_image", image_names);
                }
            } catch (Exception e) {
                Print.log(e);
            }

            // The array holds only one issue, so the first parsed bean is the one built here.
            return ResponseParser.parseIssues_array(jsonArray).get(0);
        } catch (Exception e) {
            Print.log(e);
        }
        return null;
    }

    public String getReport_id() {
        return report_id;
    }

    public void setReport_id(String report_id) {
        this.report_id = report_id;
    }

    public String getReport_number() {
        return report_number;
    }

    public void setReport_number(String report_number) {
        this.report_number = report_number;
    }

    public String getReport_title() {
        return report_title;
    }

    public void setReport_title(String report_title) {
        this.report_title = report_title;
    }

    public String getReport_header() {
        return report_header;
    }

    public void setReport_header(String report_header) {
        this.report_header = report_header;
    }

    public String getReport_type() {
        return report_type;
    }

    public void setReport_type(String report_type) {
        this.report_type = report_type;
    }

    public String getReport_address() {
        return report_address;
    }

    public void setReport_address(String report_address) {
        this.report_address = report_address;
    }

    public String getReport_historyUrl() {
        return report_historyUrl;
    }

    public void setReport_historyUrl(String report_historyUrl) {
        this.report_historyUrl = report_historyUrl;
    }

    public String getReport_details() {
        return report_details;
    }

    public void setReport_details(String report_details) {
        this.report_details = report_details;
    }

    /**
     * Stores the object's text form, so reading it back gives a string, not a JSONObject.
     */
    public void setReport_details(JSONObject report_details) {
        this.report_details = report_details.toString();
    }

    public String getReport_timeStamp() {
        return report_timeStamp;
    }

    public void setReport_timeStamp(String report_timeStamp) {
        this.report_timeStamp = report_timeStamp;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getReport_status() {
        return report_status;
    }

    public void setReport_status(String report_status) {
        this.report_status = report_status;
    }

    public String getReport_statusColor() {
        return report_statusColor;
    }

    public void setReport_statusColor(String report_statusColor) {
        this.report_statusColor = report_statusColor;
    }

    public ArrayList<HistoryObject> getHistoryObjects() {
        return historyObjects;
    }

    public void setHistoryObjects(ArrayList<HistoryObject> historyObjects) {
        this.historyObjects = historyObjects;
    }

    public String getAdded_on() {
        return added_on;
    }

    public void setAdded_on(String added_on) {
        this.added_on = added_on;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public String getRai_issue_type() {
        return rai_issue_type;
    }

    public void setRai_issue_type(String rai_issue_type) {
        this.rai_issue_type = rai_issue_type;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getHistory_url() {
        return history_url;
    }

    public void setHistory_url(String history_url) {
        this.history_url = history_url;
    }

    public String getDefault_status() {
        return default_status;
    }

    public void setDefault_status(String default_status) {
        this.default_status = default_status;
    }

    public String getSub_type() {
        return sub_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public String getCross_street() {
        return cross_street;
    }

    public void setCross_street(String cross_street) {
        this.cross_street = cross_street;
    }

    public String getLight_pole_number() {
        return light_pole_number;
    }

    public void setLight_pole_number(String light_pole_number) {
        this.light_pole_number = light_pole_number;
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

    public String getInspection_time() {
        return inspection_time;
    }

    public void setInspection_time(String inspection_time) {
        this.inspection_time = inspection_time;
    }

    public String getPermit_no() {
        return permit_no;
    }

    public void setPermit_no(String permit_no) {
        this.permit_no = permit_no;
    }

    public String getPermit_type() {
        return permit_type;
    }

    public void setPermit_type(String permit_type) {
        this.permit_type = permit_type;
    }

    public String getInspection_code() {
        return inspection_code;
    }

    public void setInspection_code(String inspection_code) {
        this.inspection_code = inspection_code;
    }

    public ArrayList<String> getIssue_image() {
        return issue_image;
    }

    public void setIssue_image(ArrayList<String> issue_image) {
        this.issue_image = issue_image;
    }

    public ArrayList<Comment> getComment() {
        return comment;
    }

    public void setComment(ArrayList<Comment> comment) {
        this.comment = comment;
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

    public ArrayList<IssueStatus> getIssueTypes() {
        return issueTypes;
    }

    public void setIssueTypes(ArrayList<IssueStatus> issueTypes) {
        this.issueTypes = issueTypes;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<AssignWorker> getAssignedWorker() {
        return assignedWorker;
    }

    public void setAssignedWorker(ArrayList<AssignWorker> assignedWorker) {
        this.assignedWorker = assignedWorker;
    }

    public ArrayList<AssignWorker> getAssignedSupportWorker() {
        return assignedSupportWorker;
    }

    public void setAssignedSupportWorker(ArrayList<AssignWorker> assignedSupportWorker) {
        this.assignedSupportWorker = assignedSupportWorker;
    }

    /**
     * Joins first and last name with one space; a field that was never set shows up as the text
     * "null".
     */
    public String getReporterName() {
        return reporter_firstname + " " + reporter_lastname;
    }

    public String getReporter_firstname() {
        return reporter_firstname;
    }

    public void setReporter_firstname(String reporter_firstname) {
        this.reporter_firstname = reporter_firstname;
    }

    public String getReporter_lastname() {
        return reporter_lastname;
    }

    public void setReporter_lastname(String reporter_lastname) {
        this.reporter_lastname = reporter_lastname;
    }

    public String getReporter_email() {
        return reporter_email;
    }

    public void setReporter_email(String reporter_email) {
        this.reporter_email = reporter_email;
    }

    public String getReporter_phone() {
        return reporter_phone;
    }

    public void setReporter_phone(String reporter_phone) {
        this.reporter_phone = reporter_phone;
    }

    public ArrayList<IssueAction> getIssueActionArray() {
        return issueActionArray;
    }

    public void setIssueActionArray(ArrayList<IssueAction> issueActionArray) {
        this.issueActionArray = issueActionArray;
    }

    public ArrayList<IssueAction> getResolutionActionArray() {
        return resolutionActionArray;
    }

    public void setResolutionActionArray(ArrayList<IssueAction> resolutionActionArray) {
        this.resolutionActionArray = resolutionActionArray;
    }

    public String getIssue_type_id() {
        return issue_type_id;
    }

    public void setIssue_type_id(String issue_type_id) {
        this.issue_type_id = issue_type_id;
    }

    public String getLastVisitedTime() {
        return lastVisitedTime;
    }

    public void setLastVisitedTime(String lastVisitedTime) {
        this.lastVisitedTime = lastVisitedTime;
    }

    /**
     * Parses the stored count on each call; for example "3" gives 3, while null or "abc" go
     * through the catch to 0.
     */
    public int getNewUpdateCount() {
        try {
            return Integer.parseInt(newUpdateCount);
        } catch (Exception e) {
            // not a number: treat as no updates
        }
        return 0;
    }

    public void setNewUpdateCount(String newUpdateCount) {
        this.newUpdateCount = newUpdateCount;
    }

    public String getDisplayWo() {
        return displayWo;
    }

    public void setDisplayWo(String displayWo) {
        this.displayWo = displayWo;
    }

    public void setIsCitizenAllowToSendNote(String isCitizenAllowToSendNote) {
        this.isCitizenAllowToSendNote = isCitizenAllowToSendNote;
    }

    /**
     * Only "1", compared case-insensitively, means allowed; any other text, such as "true" or "0",
     * gives false.
     */
    public boolean isCitizenAllowToSendNote() {
        return this.isCitizenAllowToSendNote.equalsIgnoreCase("1");
    }

    public void setCarDetails(ArrayList<CarDetail> carDetails) {
        this.carDetails = carDetails;
    }

    public ArrayList<CarDetail> getCarDetails() {
        return carDetails;
    }

    /**
     * Copies the bean's fields into the given ReportedIssue and returns that same object. The
     * copying stops at the first exception: if the latitude is empty text, Double.parseDouble
     * throws there, and the longitude, address and every later field are left unset, but the issue
     * is still returned.
     */
    public static ReportedIssue createReportedIssueObject(IssueBean issueBean, ReportedIssue issue) {
        try {
            issue.setRai_department_id(issueBean.getDepartment_id());
            issue.setIssue_type(issueBean.getRai_issue_type());
            issue.setIssue_type_id(issueBean.getIssue_type_id());
            // The display work-order value, not report_id, becomes the issue's report id.
            issue.setReport_id(issueBean.getDisplayWo());
            issue.setIssue_name(issueBean.getReport_type());
            issue.setSubtype(issueBean.getSubtype());
            issue.setIssue_image(issueBean.getIssue_image());
            issue.setIssue_description(issueBean.getDescription());
            issue.setIssue_status(issueBean.getReport_status());
            issue.setIssue_status_colorcode(issueBean.getReport_statusColor());
            // added_on, lastVisitedTime, latitude and longitude must hold number text here; null
            // or empty text throws and ends the copy.
            issue.setIssue_submitted_date(Double.parseDouble(issueBean.getAdded_on()));
            issue.setIssue_lastupdated_date(Double.parseDouble(issueBean.getLastVisitedTime()));
            issue.setIssue_latitude(Double.parseDouble(issueBean.getLatitude()));
            issue.setIssue_longitude(Double.parseDouble(issueBean.getLongitude()));
            issue.setIssue_address(issueBean.getReport_address());
            issue.setLight_pole_number(issueBean.getLight_pole_number());
            issue.setCross_street(issueBean.getCross_street());
            issue.setPlate(issueBean.getPlate());
            issue.setMake(issueBean.getMake());
            issue.setModel(issueBean.getModel());
            issue.setColor(issueBean.getColor());
            issue.setPermit_type(issueBean.getPermit_type());
            issue.setPermit_no(issueBean.getPermit_no());
            issue.setInspection_code(issueBean.getInspection_code());
            issue.setInspection_time(issueBean.getInspection_time());
            issue.setCommend_info(issueBean.getCommend_info());
            issue.setForm_data(issueBean.getForm_data());
            issue.setCrime_info(issueBean.getCrime_info());
            issue.setCarDetails(issueBean.getCarDetails());
        } catch (Exception e) {
            Print.printMessage(e);
        }
        return issue;
    }
}
