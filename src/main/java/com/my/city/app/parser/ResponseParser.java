/*
 * Turns server JSON into the app's bean objects, stores opinion and comment data through DBParser,
 * and runs the startup API flow. That flow checks the database version and the app update state,
 * then either downloads a new database or updates its records, and finally loads the dashboard
 * images. The static issue parsers keep no state. The instance methods share the cached city list
 * and the "data" array left by the last base API call. Most string parsers drop any text before
 * the first "{" and count a case-insensitive response_message of "Success" as success. The base
 * API path calls the download, then insertLocalMenus, then updateDatabaseRecord, then
 * downloadImages_showDashboard, in that order.
 */
package com.my.city.app.parser;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.beans.AssignWorker;
import com.my.city.app.beans.CarDetail;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.CommendInfo;
import com.my.city.app.beans.Comment;
import com.my.city.app.beans.CrimeInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.FormData;
import com.my.city.app.beans.HistoryObject;
import com.my.city.app.beans.IssueAction;
import com.my.city.app.beans.IssueBean;
import com.my.city.app.beans.IssueStatus;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.Offender;
import com.my.city.app.beans.OnpReport;
import com.my.city.app.beans.Opinion;
import com.my.city.app.beans.OpinionComment;
import com.my.city.app.beans.Report;
import com.my.city.app.beans.ReportedIssue;
import com.my.city.app.beans.Victim;
import com.my.city.app.beans.Witness;
import com.my.city.app.database.DBHelper;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance methods read and write the two fields below, so one instance should not run
 * parseNewBaseAPI and downloadImages_showDashboard on different threads at once without outside
 * locking.
 */
public class ResponseParser {

    /**
     * Standard envelope keys; parseRegister_device reads the code and message through them, while
     * the other parsers spell the same keys out as literals.
     */
    public static final String RESPONSE_CODE = "response_code";
    public static final String RESPONSE_MESSAGE = "response_message";
    public static final String RESPONSE_DATA = "response_data";
    private static final String TAG = "RESPONSE_PARSER";
    /**
     * City rows cached by getCityInfo; it is reloaded from the database only while empty or null,
     * and downloadImages_showDashboard overwrites it with a fresh read.
     */
    private List<CityInfo> cityInfo = new ArrayList<CityInfo>();
    /**
     * Holds the "data" array from the latest parseNewBaseAPI call; it is reset to null at each
     * call, so a response without data never reuses an older array.
     */
    private JSONArray dataArray = null;

    /**
     * Returns true only when response_message contains "success" in any case; a null or empty
     * response returns false without a toast, and malformed JSON throws to the caller. The code is
     * read but not used in the decision.
     */
    public static boolean parseRegister_device(Context context, String response, boolean showToast) throws Exception {
        boolean flag = false;
        if (response != null && response.length() > 0) {
            JSONObject mainJsonObj = new JSONObject(response);
            String code = mainJsonObj.optString(RESPONSE_CODE, "");
            String message = mainJsonObj.optString(RESPONSE_MESSAGE, "");
            // Uses a contains check rather than equality, so a message such as "Device registered
            // successfully" also counts as success, unlike commonParsing, which needs an exact
            // "Success".
            if (message != null && message.toLowerCase().contains("success")) {
                flag = true;
            } else {
                if (showToast) {
                    Functions.showToast(context, message);
                }
            }
        }
        return flag;
    }


    /**
     * Maps each element of the array through parseIssues_Object, keeping the server order; a null
     * or empty array gives an empty list, never null.
     */
    public static ArrayList<IssueBean> parseIssues_array(JSONArray response_array) throws JSONException {
        ArrayList<IssueBean> arr_issues = new ArrayList<IssueBean>();
        if (response_array != null && response_array.length() > 0) {
            int i_Length = response_array.length();
            for (int inI = 0; inI < i_Length; inI++) {
                // getJSONObject throws JSONException when an element is not an object, which
                // aborts the whole list, because this method does not catch it.
                JSONObject obj_ContentObj = response_array.getJSONObject(inI);
                IssueBean obj_Report = parseIssues_Object(obj_ContentObj);
                arr_issues.add(obj_Report);
            }
        }
        return arr_issues;
    }

    /**
     * Builds one IssueBean from a report object, filling every scalar field with an empty or fixed
     * default when its key is missing. Nested lists (history, images, contacts, form data) are set
     * only when their arrays are present and non-empty, so their getters may return whatever
     * IssueBean starts with. A JSONException from the image, contact or form_data loops reaches
     * the caller.
     */
    public static IssueBean parseIssues_Object(JSONObject obj_ContentObj) throws JSONException {
        IssueBean obj_Report = new IssueBean();
        // Last-visited time and update count default to "0" rather than "", so callers can parse
        // them as numbers even when the keys are missing.
        obj_Report.setLastVisitedTime(obj_ContentObj.optString("last_visited_timestamp", "0"));
        obj_Report.setNewUpdateCount(obj_ContentObj.optString("new_update_count", "0"));
        obj_Report.setReport_id(obj_ContentObj.optString("id", ""));
        obj_Report.setReport_number(obj_ContentObj.optString("number", ""));
        obj_Report.setReport_type(obj_ContentObj.optString("type", ""));
        obj_Report.setReport_header(obj_ContentObj.optString("header", ""));
        obj_Report.setReport_historyUrl(obj_ContentObj.optString("histpry_url", ""));
        obj_Report.setReport_address(obj_ContentObj.optString("address", ""));
        // Appending "000" multiplies a numeric string by 1000, e.g. "1500000000" becomes
        // "1500000000000"; a missing key leaves just "000". added_on below gets the same
        // treatment.
        obj_Report.setReport_timeStamp(obj_ContentObj.optString("timestamp", "") + "000");
        obj_Report.setLatitude(obj_ContentObj.optString("latitude", ""));
        obj_Report.setLongitude(obj_ContentObj.optString("longitude", ""));
        obj_Report.setAdded_on(obj_ContentObj.optString("added_on", "") + "000");
        obj_Report.setDepartment_id(obj_ContentObj.optString("department_id", ""));
        obj_Report.setReport_status(obj_ContentObj.optString("status", ""));
        // The status colour is an "r,g,b" triple like the one parseReport_Response splits; when
        // the key is absent this fixed triple is used.
        obj_Report.setReport_statusColor(obj_ContentObj.optString("statuscolorcode", "255,105,105"));
        obj_Report.setDisplayWo(obj_ContentObj.optString("display_wo", ""));
        // Defaults to "1", so a report without this key is treated as allowing the citizen to send
        // notes.
        obj_Report.setIsCitizenAllowToSendNote(obj_ContentObj.optString("citizen_allow_to_send_note", "1"));
        obj_Report.setDescription(obj_ContentObj.optString("description", ""));

        // details is kept as the raw JSONObject and is only set when it is an object, so a string
        // or array value is ignored.
        JSONObject details = obj_ContentObj.optJSONObject("details");
        if (details != null) {
            obj_Report.setReport_details(details);
        }

        obj_Report.setRai_issue_type(obj_ContentObj.optString("rai_issue_type", ""));
        obj_Report.setSubtype(obj_ContentObj.optString("subtype", ""));
        obj_Report.setHistory_url(obj_ContentObj.optString("history_url", ""));
        obj_Report.setDefault_status(obj_ContentObj.optString("default_status", ""));
        obj_Report.setSub_type(obj_ContentObj.optString("sub_type", ""));
        obj_Report.setCross_street(obj_ContentObj.optString("cross_street", ""));
        obj_Report.setLight_pole_number(obj_ContentObj.optString("light_pole_number", ""));
        obj_Report.setPlate(obj_ContentObj.optString("plate", ""));
        obj_Report.setMake(obj_ContentObj.optString("make", ""));
        obj_Report.setModel(obj_ContentObj.optString("model", ""));
        obj_Report.setColor(obj_ContentObj.optString("color", ""));
        obj_Report.setInspection_time(obj_ContentObj.optString("inspection_time", ""));
        obj_Report.setPermit_no(obj_ContentObj.optString("permit_no", ""));
        obj_Report.setPermit_type(obj_ContentObj.optString("permit_type", ""));
        obj_Report.setInspection_code(obj_ContentObj.optString("inspection_code", ""));
        obj_Report.setIssue_type_id(obj_ContentObj.optString("issue_type_id", ""));
        obj_Report.setReporter_firstname(obj_ContentObj.optString("reporter_firstname", ""));
        obj_Report.setReporter_lastname(obj_ContentObj.optString("reporter_lastname", ""));
        obj_Report.setReporter_email(obj_ContentObj.optString("reporter_email", ""));
        obj_Report.setReporter_phone(obj_ContentObj.optString("reporter_phone", ""));

        // History entries skip non-object elements, so the list can be shorter than the JSON
        // array; the list is set only when at least one element existed in the array.
        JSONArray obj_historyObjects = obj_ContentObj.optJSONArray("history_object");
        if (obj_historyObjects != null && obj_historyObjects.length() > 0) {
            ArrayList<HistoryObject> arr_historyItems = new ArrayList<HistoryObject>();
            for (int i = 0, len = obj_historyObjects.length(); i < len; i++) {
                JSONObject objHistoryItems = obj_historyObjects.optJSONObject(i);
                if (objHistoryItems != null) {
                    HistoryObject history = new HistoryObject();

                    history.setHistoryTitle(objHistoryItems.optString("title", ""));
                    history.setSortOrder(objHistoryItems.optInt("sort_order", 0));
                    history.setHistoryDetails(objHistoryItems.optString("details", ""));
                    history.setHistorystaffName(objHistoryItems.optString("staff_name", ""));
                    history.setDateOfUpdate(objHistoryItems.optString("dateofupdate", ""));
                    // Defaults to "no", so history rows without the key are treated as not shared
                    // with the citizen.
                    history.setShare_citizen(objHistoryItems.optString("share_citizen", "no"));
                    history.setTimestamp(objHistoryItems.optLong("timestamp", 0));
                    history.setExternalURL(objHistoryItems.optString("open_url_in_external", ""));
                    // staff_upload holds several image URLs joined by ";", e.g. "a.jpg;b.jpg"
                    // gives a two-item list; an empty value leaves the staff upload list unset.
                    String workerImageUrl = objHistoryItems.optString("staff_upload", "");
                    if (workerImageUrl.length() > 0) {
                        history.setArrStaffUpload(new ArrayList<>(Arrays.asList(workerImageUrl.split(";"))));
                    }

                    arr_historyItems.add(history);
                }
            }
            obj_Report.setHistoryObjects(arr_historyItems);

        }

        // getString throws for a null element, and that exception is not caught here, so it fails
        // the whole parse.
        JSONArray arr_issue_image = obj_ContentObj.optJSONArray("issue_image");
        if (arr_issue_image != null && arr_issue_image.length() > 0) {
            ArrayList<String> arr_issueImage = new ArrayList<String>();
            for (int i = 0; i < arr_issue_image.length(); i++) {
                String image_url = arr_issue_image.getString(i);
                arr_issueImage.add(image_url);
            }
            obj_Report.setIssue_image(arr_issueImage);
        }

        // set comment_info array:
        JSONArray arr_common_Info = obj_ContentObj
                .optJSONArray("commend_info");
        // Commend info entries map fname, lname, email and phone straight across; non-object
        // elements throw through getJSONObject.
        if (arr_common_Info != null && arr_common_Info.length() > 0) {
            ArrayList<CommendInfo> arr_comment_Info = new ArrayList<CommendInfo>();
            for (int i = 0; i < arr_common_Info.length(); i++) {
                CommendInfo obj_commentInfo = new CommendInfo();
                JSONObject obj_commentContent = arr_common_Info.getJSONObject(i);

                obj_commentInfo.setReport_id(obj_commentContent.optString("report_id",
                        ""));
                obj_commentInfo.setFname(obj_commentContent.optString("fname", ""));
                obj_commentInfo.setLname(obj_commentContent.optString("lname", ""));
                obj_commentInfo.setEmail(obj_commentContent.optString("email", ""));
                obj_commentInfo.setPhone(obj_commentContent.optString("phone", ""));

                arr_comment_Info.add(obj_commentInfo);
            }

            obj_Report.setCommend_info(arr_comment_Info);
        }

        // Everything inside this try shares one catch, so an exception at any step prints its
        // message and skips every later assignment in the block. For example, a crime_info object
        // without victim_info leaves statuses, workers, actions and car details unset. form_data
        // below is outside the try and is still parsed.
        try {
            // set Crime_info array:
            JSONObject obj_crime_Info = obj_ContentObj
                    .optJSONObject("crime_info");
            if (obj_crime_Info != null) {
            ArrayList<CrimeInfo> arr_crime_Info = new ArrayList<CrimeInfo>();
            CrimeInfo obj_CrimeInfo = new CrimeInfo();

            // getJSONArray, unlike optJSONArray, throws when victim_info is missing or not an
            // array; the same holds for offender_info and witness_info below.
            JSONArray arr_Victim_Info = obj_crime_Info
                    .getJSONArray("victim_info");
            ArrayList<Victim> arr_Vctm_Info = new ArrayList<Victim>();
            for (int i = 0; i < arr_Victim_Info.length(); i++) {
                Victim obj_Vic_Info = new Victim();
                JSONObject obj_VicItem = arr_Victim_Info.getJSONObject(i);

                obj_Vic_Info.setFname(obj_VicItem.optString("victim_fname", ""));
                obj_Vic_Info.setLname(obj_VicItem.optString("victim_lname", ""));
                obj_Vic_Info.setEmail(obj_VicItem.optString("victim_email", ""));
                obj_Vic_Info.setVictim_info(obj_VicItem.optString("victim_info", ""));

                arr_Vctm_Info.add(obj_Vic_Info);
            }

            obj_CrimeInfo.setVictim_info(arr_Vctm_Info);

            JSONArray arr_Offen_Info = obj_crime_Info.getJSONArray("offender_info");
            ArrayList<Offender> arr_Offend_Info = new ArrayList<Offender>();
            for (int i = 0; i < arr_Offen_Info.length(); i++) {
                Offender obj_Offend_Info = new Offender();
                JSONObject obj_OffenItem = arr_Offen_Info.getJSONObject(i);

                obj_Offend_Info
                        .setFname(obj_OffenItem.optString("offender_fname", ""));
                obj_Offend_Info
                        .setLname(obj_OffenItem.optString("offender_lname", ""));
                obj_Offend_Info
                        .setEmail(obj_OffenItem.optString("offender_email", ""));
                obj_Offend_Info
                        .setPhone(obj_OffenItem.optString("offender_phone", ""));

                arr_Offend_Info.add(obj_Offend_Info);

            }
            obj_CrimeInfo.setOffender_info(arr_Offend_Info);

            JSONArray arr_Witness_Info = obj_crime_Info
                    .getJSONArray("witness_info");
            ArrayList<Witness> arr_Witn_Info = new ArrayList<Witness>();
            for (int i = 0; i < arr_Witness_Info.length(); i++) {
                Witness obj_Witn_Info = new Witness();
                JSONObject obj_WitnItem = arr_Witness_Info.getJSONObject(i);

                obj_Witn_Info
                        .setFname(obj_WitnItem.optString("witness_fname", ""));
                obj_Witn_Info
                        .setLname(obj_WitnItem.optString("witness_lname", ""));
                obj_Witn_Info
                        .setEmail(obj_WitnItem.optString("witness_email", ""));
                obj_Witn_Info
                        .setPhone(obj_WitnItem.optString("witness_phone", ""));

                arr_Witn_Info.add(obj_Witn_Info);
            }
            obj_CrimeInfo.setWitness_info(arr_Witn_Info);

            // All victim, offender and witness lists are held by a single CrimeInfo, which is
            // wrapped in a one-element list to fit the setter.
            arr_crime_Info.add(obj_CrimeInfo);
            obj_Report.setCrime_info(arr_crime_Info);
            }

            // parseIssueStatus accepts null and returns an empty list for it, so the status list
            // is always set once this line runs.
            JSONArray new_status = obj_ContentObj.optJSONArray("new_status");
            obj_Report.setIssueTypes(parseIssueStatus(new_status));

            // Unlike the lists above, the assigned worker list is always set, empty when the key
            // is missing; the support worker list below uses the same field mapping.
            JSONArray assigned_Worker = obj_ContentObj.optJSONArray("assingedWorker");
            ArrayList<AssignWorker> arrworker = new ArrayList<AssignWorker>();
            if (assigned_Worker != null && assigned_Worker.length() > 0) {
                for (int i = 0; i < assigned_Worker.length(); i++) {
                    JSONObject obj_worker = assigned_Worker.getJSONObject(i);
                    AssignWorker worker = new AssignWorker();
                    worker.setAssigned_count(obj_worker.optString("assigned_count", ""));
                    worker.setDepartment_ids(obj_worker.optString("department_ids", ""));
                    worker.setDisplay_name(obj_worker.optString("display_name", ""));
                    worker.setEmail(obj_worker.optString("email", ""));
                    worker.setLast_seen(obj_worker.optString("last_seen", ""));
                    worker.setFirstname(obj_worker.optString("firstname", ""));
                    worker.setLastname(obj_worker.optString("lastname", ""));
                    worker.setPicture(obj_worker.optString("picture", ""));
                    worker.setMember_since(obj_worker.optString("member_since", ""));
                    worker.setRole(obj_worker.optString("role", ""));
                    worker.setIs_staff(obj_worker.optString("is_staff", ""));
                    worker.setId(obj_worker.optString("id", ""));
                    worker.setUser_id(obj_worker.optString("user_id", ""));
                    arrworker.add(worker);
                }
            }
            obj_Report.setAssignedWorker(arrworker);

            JSONArray assign_Worker = obj_ContentObj.optJSONArray("assingedSupportWorker");
            ArrayList<AssignWorker> arrworker2 = new ArrayList<AssignWorker>();

            if (assign_Worker != null && assign_Worker.length() > 0) {
                for (int i = 0; i < assign_Worker.length(); i++) {
                    JSONObject obj_worker = assign_Worker.getJSONObject(i);
                    AssignWorker worker = new AssignWorker();

                    worker.setAssigned_count(obj_worker.optString("assigned_count", ""));
                    worker.setDepartment_ids(obj_worker.optString("department_ids", ""));
                    worker.setDisplay_name(obj_worker.optString("display_name", ""));
                    worker.setEmail(obj_worker.optString("email", ""));
                    worker.setLast_seen(obj_worker.optString("last_seen", ""));
                    worker.setFirstname(obj_worker.optString("firstname", ""));
                    worker.setLastname(obj_worker.optString("lastname", ""));
                    worker.setPicture(obj_worker.optString("picture", ""));
                    worker.setMember_since(obj_worker.optString("member_since", ""));
                    worker.setRole(obj_worker.optString("role", ""));
                    worker.setIs_staff(obj_worker.optString("is_staff", ""));
                    worker.setId(obj_worker.optString("id", ""));
                    worker.setUser_id(obj_worker.optString("user_id", ""));
                    arrworker2.add(worker);
                }
            }
            obj_Report.setAssignedSupportWorker(arrworker2);

            // The one-argument optString returns "" for a missing key, so titles and descriptions
            // are never null here; the resolution list below is built the same way.
            JSONArray issueAction = obj_ContentObj.optJSONArray("issue_action");
            ArrayList<IssueAction> actionArr = new ArrayList<IssueAction>();
            if (issueAction != null && issueAction.length() > 0) {
                for (int i = 0; i < issueAction.length(); i++) {
                    JSONObject issue_action = issueAction.getJSONObject(i);
                    IssueAction action = new IssueAction();
                    action.setTitle(issue_action.optString("title"));
                    action.setDescription(issue_action.optString("description"));
                    actionArr.add(action);
                }
            }
            obj_Report.setIssueActionArray(actionArr);

            JSONArray issueResoluation = obj_ContentObj.optJSONArray("issue_resolution");
            ArrayList<IssueAction> resolutionActionArr = new ArrayList<IssueAction>();
            if (issueResoluation != null && issueResoluation.length() > 0) {
                for (int i = 0; i < issueResoluation.length(); i++) {
                    JSONObject issue_resolution = issueResoluation.getJSONObject(i);
                    IssueAction action = new IssueAction();
                    action.setTitle(issue_resolution.optString("title"));
                    action.setDescription(issue_resolution.optString("description"));
                    resolutionActionArr.add(action);
                }
            }
            obj_Report.setResolutionActionArray(resolutionActionArr);

            // The car colour and model are stored through the plural setters setColors and
            // setModels, while the top-level make, model and color above go to the report itself.
            JSONArray car_detail = obj_ContentObj.optJSONArray("car_details");
            ArrayList<CarDetail> car_arr = new ArrayList<CarDetail>();
            if (car_detail != null && car_detail.length() > 0) {
                for (int i = 0; i < car_detail.length(); i++) {
                    JSONObject carObject = car_detail.getJSONObject(i);
                    CarDetail detail = new CarDetail();
                    detail.setColors(carObject.optString("color"));
                    detail.setMake(carObject.optString("make"));
                    detail.setModels(carObject.optString("model"));
                    car_arr.add(detail);

                }
            }
            obj_Report.setCarDetails(car_arr);

        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }

        // form_data sits outside the try, so it is still parsed after a crime or worker failure,
        // but a non-object element throws JSONException to the caller.
        JSONArray _FormData = obj_ContentObj.optJSONArray("form_data");
        if (_FormData != null && _FormData.length() > 0) {
            ArrayList<FormData> arr_FormData = new ArrayList<FormData>();
            for (int i = 0; i < _FormData.length(); i++) {
                FormData obj_FormData = new FormData();
                JSONObject obj_formObjValue = _FormData.getJSONObject(i);

                obj_FormData.setReport_id(obj_formObjValue.optString("report_id", ""));
                obj_FormData.setJson_string(obj_formObjValue.optString("json_string",
                        ""));
                arr_FormData.add(obj_FormData);
            }
            obj_Report.setForm_data(arr_FormData);
        }

        return obj_Report;
    }


    /**
     * Maps each status object to an IssueStatus with empty or zero defaults. Any JSONException,
     * such as a non-object element, discards the partial result and returns a new empty list, so
     * callers always get a non-null list.
     */
    public static ArrayList<IssueStatus> parseIssueStatus(JSONArray new_status) {
        try {
            ArrayList<IssueStatus> issuesArr = new ArrayList<>();
            if (new_status != null && new_status.length() > 0) {
                for (int i = 0; i < new_status.length(); i++) {
                    JSONObject obj = new_status.getJSONObject(i);
                    IssueStatus status = new IssueStatus();
                    status.setImage(obj.optString("image", ""));
                    status.setName(obj.optString("name", ""));
                    status.setType(obj.optString("type", ""));
                    status.setColor(obj.optString("color", ""));
                    status.setSortOrder(obj.optInt("sort_order", 0));

                    issuesArr.add(status);
                }
            }
            return issuesArr;
        } catch (JSONException e) {
        }
        return new ArrayList<>();
    }

    /**
     * Builds a ReportedIssue with empty or zero defaults. Every list field is always set, empty
     * when its key is absent, which differs from parseIssues_Object. Any exception outside the
     * crime-info block is logged and makes the method return null, so callers must check for null.
     */
    public static ReportedIssue parse_ReportedIssue(JSONObject obj_ContentObj) {
        ReportedIssue obj_ReportedIssue = null;
        try {
            obj_ReportedIssue = new ReportedIssue();
            obj_ReportedIssue.setRai_department_id(obj_ContentObj
                    .optString("rai_department_id", ""));
            obj_ReportedIssue.setIssue_type(obj_ContentObj.optString("issue_type",
                    ""));
            obj_ReportedIssue.setIssue_type_id(obj_ContentObj
                    .optString("issue_type_id", ""));
            obj_ReportedIssue
                    .setReport_id(obj_ContentObj.optString("report_id", ""));
            obj_ReportedIssue.setIssue_name(obj_ContentObj.optString("issue_name",
                    ""));
            obj_ReportedIssue.setSubtype(obj_ContentObj.optString("subtype", ""));
            obj_ReportedIssue.setIssue_description(obj_ContentObj
                    .optString("issue_description", ""));
            obj_ReportedIssue.setIssue_status(obj_ContentObj
                    .optString("issue_status", ""));
            obj_ReportedIssue.setIssue_status_colorcode(obj_ContentObj
                    .optString("issue_status_colorcode", ""));
            // Dates and coordinates are read as doubles with 0 as the fallback, so a missing or
            // non-numeric value becomes 0.0.
            obj_ReportedIssue.setIssue_submitted_date(obj_ContentObj
                    .optDouble("issue_submitted_date", 0));
            obj_ReportedIssue.setIssue_lastupdated_date(obj_ContentObj
                    .optDouble("issue_lastupdated_date", 0));
            obj_ReportedIssue.setIssue_latitude(obj_ContentObj
                    .optDouble("issue_latitude", 0));
            obj_ReportedIssue.setIssue_longitude(obj_ContentObj
                    .optDouble("issue_longitude", 0));
            obj_ReportedIssue.setIssue_address(obj_ContentObj
                    .optString("issue_address", ""));
            obj_ReportedIssue.setLight_pole_number(obj_ContentObj
                    .optString("light_pole_number", ""));
            obj_ReportedIssue.setCross_street(obj_ContentObj
                    .optString("cross_street", ""));
            obj_ReportedIssue.setPlate(obj_ContentObj.optString("plate", ""));
            obj_ReportedIssue.setMake(obj_ContentObj.optString("make", ""));
            obj_ReportedIssue.setModel(obj_ContentObj.optString("model", ""));
            obj_ReportedIssue.setColor(obj_ContentObj.optString("color", ""));
            obj_ReportedIssue.setPermit_type(obj_ContentObj.optString("permit_type",
                    ""));
            obj_ReportedIssue.setPermit_no(obj_ContentObj.optString("permit_no", ""));
            obj_ReportedIssue.setInspection_code(obj_ContentObj
                    .optString("inspection_code", ""));
            obj_ReportedIssue.setInspection_time(obj_ContentObj
                    .optString("inspection_time", ""));
            // set issue_image array:
            JSONArray arr_issue_image = obj_ContentObj.optJSONArray("issue_image");
            // The image list is set even when the key is missing, so getIssue_image never depends
            // on a bean default after this method succeeds.
            ArrayList<String> arr_issueImage = new ArrayList<String>();

            if (arr_issue_image != null) {
                for (int i = 0; i < arr_issue_image.length(); i++) {
                    String image_url = arr_issue_image.getString(i);
                    arr_issueImage.add(image_url);
                }
            }
            obj_ReportedIssue.setIssue_image(arr_issueImage);

            // Set Comment Array:
            JSONArray arr_comment = obj_ContentObj.optJSONArray("comment");
            ArrayList<Comment> arr_comments = new ArrayList<Comment>();

            if (arr_comment != null) {
                for (int i = 0; i < arr_comment.length(); i++) {
                    JSONObject obj_comment = arr_comment.getJSONObject(i);
                    Comment obj_comment_i = new Comment();
                    obj_comment_i.setReport_id(obj_comment.optString("report_id", ""));
                    obj_comment_i.setStaff_name(obj_comment
                            .optString("staff_name", ""));
                    obj_comment_i.setAction(obj_comment.optString("action", ""));
                    obj_comment_i.setDetails(obj_comment.optString("details", ""));
                    obj_comment_i.setShow_on_app(obj_comment
                            .optString("show_on_app", ""));
                    obj_comment_i.setStaff_upload(obj_comment.optString("staff_upload",
                            ""));
                    obj_comment_i.setCustom_action(obj_comment.optString("custom_action",
                            ""));
                    obj_comment_i.setCustom_resolution(obj_comment
                            .optString("custom_resolution", ""));

                    arr_comments.add(obj_comment_i);
                }
            }
            obj_ReportedIssue.setComment(arr_comments);

            // set comment_info array:
            JSONArray arr_common_Info = obj_ContentObj
                    .optJSONArray("commend_info");
            ArrayList<CommendInfo> arr_comment_Info = new ArrayList<CommendInfo>();

            if (arr_common_Info != null) {
                for (int i = 0; i < arr_common_Info.length(); i++) {
                    CommendInfo obj_commentInfo = new CommendInfo();
                    JSONObject obj_commentContent = arr_common_Info.getJSONObject(i);

                    obj_commentInfo.setReport_id(obj_commentContent.optString(
                            "report_id", ""));
                    obj_commentInfo.setFname(obj_commentContent.optString("fname", ""));
                    obj_commentInfo.setLname(obj_commentContent.optString("lname", ""));
                    obj_commentInfo.setEmail(obj_commentContent.optString("email", ""));
                    obj_commentInfo.setPhone(obj_commentContent.optString("phone", ""));

                    arr_comment_Info.add(obj_commentInfo);
                }
            }
            obj_ReportedIssue.setCommend_info(arr_comment_Info);

            // The crime-info block has its own catch, so a failure there only leaves crime info
            // unset and parsing continues with form data and car details.
            try {
                // set Crime_info array:
                JSONObject obj_crime_Info = obj_ContentObj.optJSONObject("crime_info");
                ArrayList<CrimeInfo> arr_crime_Info = new ArrayList<CrimeInfo>();
                CrimeInfo obj_CrimeInfo = new CrimeInfo();

                JSONArray arr_Victim_Info = null;
                JSONArray arr_Offen_Info = null;
                JSONArray arr_Witness_Info = null;

                ArrayList<Victim> arr_Vctm_Info = new ArrayList<Victim>();

                // The victim read is guarded by the crime_info null check, but the offender and
                // witness reads below are not. Whatever they throw is handled by this inner catch.
                if (obj_crime_Info != null) {
                    arr_Victim_Info = obj_crime_Info.optJSONArray("victim_info");
                    if (arr_Victim_Info != null) {
                        for (int i = 0; i < arr_Victim_Info.length(); i++) {

                            Victim obj_Vic_Info = new Victim();
                            JSONObject obj_VicItem = arr_Victim_Info.getJSONObject(i);

                            obj_Vic_Info.setFname(obj_VicItem.optString("victim_fname", ""));
                            obj_Vic_Info.setLname(obj_VicItem.optString("victim_lname", ""));
                            obj_Vic_Info.setEmail(obj_VicItem.optString("victim_email", ""));
                            obj_Vic_Info.setVictim_info(obj_VicItem.optString(
                                    "victim_info", ""));

                            arr_Vctm_Info.add(obj_Vic_Info);
                        }
                    }
                }
                obj_CrimeInfo.setVictim_info(arr_Vctm_Info);

                arr_Offen_Info = obj_crime_Info.optJSONArray("offender_info");
                ArrayList<Offender> arr_Offend_Info = new ArrayList<Offender>();
                if (arr_Offen_Info != null) {
                    for (int i = 0; i < arr_Offen_Info.length(); i++) {
                        Offender obj_Offend_Info = new Offender();
                        JSONObject obj_OffenItem = arr_Offen_Info.getJSONObject(i);

                        obj_Offend_Info.setFname(obj_OffenItem.optString("offender_fname",
                                ""));
                        obj_Offend_Info.setLname(obj_OffenItem.optString("offender_lname",
                                ""));
                        obj_Offend_Info.setEmail(obj_OffenItem.optString("offender_email",
                                ""));
                        obj_Offend_Info.setPhone(obj_OffenItem.optString("offender_phone",
                                ""));

                        arr_Offend_Info.add(obj_Offend_Info);

                    }
                }
                obj_CrimeInfo.setOffender_info(arr_Offend_Info);
                arr_Witness_Info = obj_crime_Info.optJSONArray("witness_info");
                ArrayList<Witness> arr_Witn_Info = new ArrayList<Witness>();
                if (arr_Witness_Info != null) {
                    for (int i = 0; i < arr_Witness_Info.length(); i++) {
                        Witness obj_Witn_Info = new Witness();
                        JSONObject obj_WitnItem = arr_Witness_Info.getJSONObject(i);

                        obj_Witn_Info.setFname(obj_WitnItem.optString("witness_fname", ""));
                        obj_Witn_Info.setLname(obj_WitnItem.optString("witness_lname", ""));
                        obj_Witn_Info.setEmail(obj_WitnItem.optString("witness_email", ""));
                        obj_Witn_Info.setPhone(obj_WitnItem.optString("witness_phone", ""));

                        arr_Witn_Info.add(obj_Witn_Info);
                    }
                }
                obj_CrimeInfo.setWitness_info(arr_Witn_Info);

                // The CrimeInfo is wrapped in a one-element list only when all three groups are
                // read without an exception.
                arr_crime_Info.add(obj_CrimeInfo);
                obj_ReportedIssue.setCrime_info(arr_crime_Info);
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
            }

            JSONArray _FormData = obj_ContentObj.optJSONArray("form_data");
            ArrayList<FormData> arr_FormData = new ArrayList<FormData>();

            if (_FormData != null) {
                for (int i = 0; i < _FormData.length(); i++) {
                    FormData obj_FormData = new FormData();
                    JSONObject obj_formObjValue = _FormData.getJSONObject(i);

                    obj_FormData.setReport_id(obj_formObjValue.optString("report_id",
                            ""));
                    obj_FormData.setJson_string(obj_formObjValue.optString(
                            "json_string", ""));

                    arr_FormData.add(obj_FormData);
                }
            }
            obj_ReportedIssue.setForm_data(arr_FormData);

            JSONArray car_details = obj_ContentObj.optJSONArray("car_details");
            ArrayList<CarDetail> car_arr = new ArrayList<CarDetail>();
            if (car_details != null && car_details.length() > 0) {
                for (int i = 0; i < car_details.length(); i++) {
                    JSONObject carObject = car_details.getJSONObject(i);

                    CarDetail detail = new CarDetail();
                    detail.setColors(carObject.optString("color"));
                    detail.setMake(carObject.optString("make"));
                    detail.setModels(carObject.optString("model"));

                    car_arr.add(detail);

                }
            }
            obj_ReportedIssue.setCarDetails(car_arr);
        } catch (Exception ex) {
            Print.printMessage(ex);
            return null;
        }

        return obj_ReportedIssue;
    }


    //---------------------------PARSE MY REPORTS-----------------------------------
    public ArrayList<Report> parseReport_Response(Context mContext, String response) {

        // Parses the "my_issues" array into Report beans. On any exception it returns the reports
        // built so far and skips saving the response to preferences, because the save is the last
        // step in the try.
        ArrayList<Report> listReports = new ArrayList<Report>();
        JSONObject responseObj = null;
        try {
            responseObj = new JSONObject(response);
            JSONArray dataArr = responseObj.optJSONArray("my_issues");
            Functions.response2File(mContext, responseObj.toString(), "MY REPORT", ".txt");
            if (dataArr != null) {
                if (dataArr.length() > 0) {
                    Functions.response2File(mContext, responseObj.toString(), "510", ".txt");
                    for (int i = 0, len = dataArr.length(); i < len; i++) {
                        JSONObject obj_ContentObj = dataArr.getJSONObject(i);

                        Report obj_report = new Report();
                        obj_report.setReport_id(obj_ContentObj.optString("id", ""));
                        obj_report.setCityReportId(obj_ContentObj.optString("city_report_id", ""));
                        obj_report.setReport_issue_type(obj_ContentObj.optString("issue_type", ""));
                        obj_report.setReport_Category(obj_ContentObj.optString("category", ""));
                        obj_report.setReport_SubCategory(obj_ContentObj.optString(
                                "subcategory", ""));
                        obj_report.setReport_lastAction_date(obj_ContentObj.optString(
                                "last_action_date", ""));
                        obj_report
                                .setReport_description(obj_ContentObj.optString("description",
                                        ""));
                        obj_report.setReport_status(obj_ContentObj.optString("status", ""));
                        obj_report.setReport_url(obj_ContentObj.optString("url", ""));
                        obj_report.setThirdParty(obj_ContentObj.optString("thirdparty", "no"));
                        obj_report.setLastVisitedTime(obj_ContentObj.optString("last_visited_timestamp", "0"));
                        obj_report.setAdded_on(obj_ContentObj.optString("added_on", "0"));
                        // When updated_timestamp is missing, added_on is used instead, so each
                        // report has an update time for ordering and comparison.
                        if (obj_ContentObj.has("updated_timestamp"))
                            obj_report.setUpdatedTimeStamp(obj_ContentObj.optString("updated_timestamp", "0"));
                        else
                            obj_report.setUpdatedTimeStamp(obj_ContentObj.optString("added_on", "0"));
                        obj_report.setNewUpdateCount(obj_ContentObj.optString("new_update_count", "0"));
                        // The whole report object is kept as text, so later code can rebuild it
                        // without another request.
                        obj_report.setRawText(obj_ContentObj.toString());
                        obj_report.setDisplayWo(obj_ContentObj.optString("display_wo", ""));
                        obj_report.setReport_status_color(obj_ContentObj.optString("statuscolorcode", ""));

                        // A three-part status colour is turned into a packed ARGB int stored as a
                        // string; e.g. "255,105,105" becomes Color.rgb(255,105,105) = 0xFFFF6969 =
                        // "-38551". A wrong part count or a non-numeric part clears it to "", and
                        // an empty value is left as is.
                        if (!obj_report.getReport_status_color().equalsIgnoreCase("")) {
                            String[] str = obj_report.getReport_status_color().split(",");
                            if (str.length == 3) {
                                try {
                                    obj_report.setReport_status_color("" + Color.rgb(Integer.parseInt(str[0]), Integer.parseInt(str[1]), Integer.parseInt(str[2])));
                                } catch (Exception e) {
                                    obj_report.setReport_status_color("");
                                }
                            } else {
                                obj_report.setReport_status_color("");
                            }
                        }

                        listReports.add(obj_report);
                    }
                }
            }

            // The raw response, not the parsed list, is saved, and only after the loop finishes
            // without an exception.
            AppPreference.getInstance(mContext).saveReportsData(response);

        } catch (Exception ex) {
        }

        return listReports;
    }


    /**
     * Returns true only for a response_message equal to "Success", ignoring case; the code is read
     * but not used, and unparseable JSON gives false.
     */
    public boolean commonParsing(String str) {
        boolean isSuccess = false;

        // Drops any text before the first "{"; when there is no brace, indexOf gives -1 and
        // Math.max keeps index 0, so the string is unchanged. E.g. "OK{...}" becomes "{...}".
        str = str.substring(Math.max(0, str.indexOf("{")));

        try {
            JSONObject jObject = new JSONObject(str);
            String code = jObject.optString("response_code", "");
            String message = jObject.optString("response_message", "");

            //if success : response_message:"Success"
            if (message.equalsIgnoreCase("Success")) {
                isSuccess = true;
            }

        } catch (JSONException e) {
        }
        return isSuccess;
    }

    //---------------------------PARSE MyResourceOpinions - submit-----------------------------------

    public boolean parse_submitOpinion(String str) {
        // Success needs both a "Success" message and a non-empty opinion array inside
        // response_data; JSON parse errors give false.
        boolean isSuccess = false;

        str = str.substring(Math.max(0, str.indexOf("{")));

        try {
            JSONObject jObject = new JSONObject(str);
            String code = jObject.optString("response_code", "");
            String message = jObject.optString("response_message", "");

            //if success : response_message:"Success"
            if (message.equalsIgnoreCase("Success")) {
                //check the response_data for opinions
                JSONObject json_Data = jObject.optJSONObject("response_data");
                //opinion array - atleast one should be present
                JSONArray opinionArray = json_Data.optJSONArray("opinion");
                if (opinionArray != null && opinionArray.length() > 0) {
                    isSuccess = true;
                }

            }

        } catch (JSONException e) {
        }
        return isSuccess;
    }

    //---------------------------PARSE MyResourceOpinions - GET-----------------------------------

    public String parse_GetOpinion(String str) {
        // Returns the has_more string from response_data, or "" on a non-success message or a JSON
        // parse error. Each opinion object is stored through save_Opinion as a side effect.
        String hasMore = "";
        str = str.substring(Math.max(0, str.indexOf("{")));

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(str);

            String code = jsonObject.optString("response_code", "");
            String message = jsonObject.optString("response_message", "");

            //if success : response_message:"Success"
            if (message.equalsIgnoreCase("Success")) {
                //get the response_data
                JSONObject json_Data = jsonObject.optJSONObject("response_data");
                // has_more is read before the opinions are saved, so it is already set even if a
                // later step throws JSONException; the catch then returns the value read so far.
                hasMore = json_Data.optString("has_more", "");

                //opinion array
                JSONArray opinionArray = json_Data.optJSONArray("opinion");
                if (opinionArray != null && opinionArray.length() > 0) {
                    //iterate through each opinion
                    for (int i = 0, len = opinionArray.length(); i < len; i++) {
                        JSONObject obj_ContentObj = opinionArray.optJSONObject(i);
                        if (obj_ContentObj != null) {
                            // Non-object elements are skipped rather than failing the whole page.
                            save_Opinion(obj_ContentObj);
                        }
                    }

                }
            }


        } catch (JSONException e) {
        }
        return hasMore;
    }

    /**
     * Copies one opinion JSON object into an Opinion bean and writes it to the database. The
     * opinion's old comments are removed first, each incoming comment is then saved through
     * save_opinionComments, and the opinion row is saved last. Missing keys become "", except
     * view_all_comments, which defaults to "yes".
     */
    public void save_Opinion(JSONObject jObject) {
        Opinion newOpinion = new Opinion();
        newOpinion.setOpinionId(jObject.optString("id", ""));
        newOpinion.setTitle(jObject.optString("title", ""));
        newOpinion.setStartDate(jObject.optString("date_start", ""));
        newOpinion.setEndDate(jObject.optString("date_end", ""));
        newOpinion.setDescription(jObject.optString("description", ""));
        newOpinion.setUserName(jObject.optString("user_name", ""));
        newOpinion.setUserEmail(jObject.optString("user_email", ""));
        newOpinion.setReason(jObject.optString("reason_for_listing", ""));
        newOpinion.setBackgroundThumb(jObject.optString("background_thumb", ""));
        newOpinion.setBackgroundUrl(jObject.optString("background_url", ""));
        newOpinion.setSortOrder(jObject.optString("sort_order", ""));

        //additional parameters
        newOpinion.setTotalComments(jObject.optString("total_comments", ""));
        newOpinion.setTotalLikes(jObject.optString("total_likes", ""));
        newOpinion.setTotalDislikes(jObject.optString("total_dislikes", ""));
        newOpinion.setHasMoreComments(jObject.optString("comments_has_more", ""));
        newOpinion.setUserLike(jObject.optString("user_like", ""));
        newOpinion.setView_all_comments(jObject.optString("view_all_comments", "yes"));


        //delete old comments, if any
        new DBParser(UILApplication.application.getDbHelper().getWritableDatabase()).removeSome_OpinionComment(newOpinion.getOpinionId());
        //check for comments
        JSONArray obj_historyObjects = jObject.optJSONArray("comments");

        // The lock is the comments array when one exists, otherwise this parser instance. The
        // comment writes and the opinion save happen under it, after the old comments have been
        // removed.
        synchronized (obj_historyObjects != null ? obj_historyObjects : this) {
            if (obj_historyObjects != null && obj_historyObjects.length() > 0) {
                for (int i = 0, len = obj_historyObjects.length(); i < len; i++) {
                    JSONObject objCommentItems = obj_historyObjects.optJSONObject(i);
                    if (objCommentItems != null)
                        save_opinionComments(objCommentItems);
                }
            }
            //save opinion
            new DBParser(UILApplication.application.getDbHelper().getWritableDatabase()).saveOpinion(newOpinion);
        }
    }

    public void save_opinionComments(JSONObject historyObject) {
        //save comments
        OpinionComment newComment = new OpinionComment();
        // The id is read as an int and turned into a string, so a missing or non-numeric id is
        // stored as "0".
        newComment.setCmntId(historyObject.optInt("id", 0) + "");
        newComment.setCmntDisplayDate(historyObject.optString("date_display", ""));
        newComment.setRefId(historyObject.optString("ref_id", ""));
        newComment.setRefType(historyObject.optString("ref_type", ""));
        newComment.setCmntTimeStamp(historyObject.optString("timestamp", ""));
        newComment.setUserLikes(historyObject.optString("user_likes", ""));
        newComment.setUserName(historyObject.optString("user_name", ""));
        // A comment without a title is stored with the text "Comment" instead of an empty string.
        newComment.setCmnt(historyObject.optString("title", "Comment"));

        // Each call opens its own DBParser on the writable database and saves this one comment.
        new DBParser(UILApplication.application.getDbHelper().getWritableDatabase()).saveOpinionComments(newComment);

    }

    /**
     * Returns false for a non-success message or unparseable JSON, and true otherwise. Errors
     * while saving the returned opinions are swallowed and still return true. Each opinion in the
     * response replaces its stored copy, and that copy's comments.
     */
    public boolean parse_addComment(String str) {

        str = str.substring(Math.max(0, str.indexOf("{")));

        JSONObject jObject;
        try {
            jObject = new JSONObject(str);

            String code = jObject.optString("response_code", "");
            String message = jObject.optString("response_message", "");

            //if success : response_message:"Success"
            if (message.equalsIgnoreCase("Success")) {
                //get the response_data
                JSONObject json_Data = jObject.optJSONObject("response_data");
                //save only the opinion
                try {
                    //opinion array
                    JSONArray opinionArray = json_Data.optJSONArray("opinion");
                    if (opinionArray != null && opinionArray.length() > 0) {
                        //get the new opinion object with comments list
                        for (int i = 0, len = opinionArray.length(); i < len; i++) {
                            JSONObject data = opinionArray.optJSONObject(i);
                            if (data != null) {
                                Opinion newOpinion = new Opinion();
                                newOpinion.setOpinionId(data.optString("id", ""));
                                newOpinion.setTitle(data.optString("title", ""));
                                newOpinion.setStartDate(data.optString("date_start", ""));
                                newOpinion.setEndDate(data.optString("date_end", ""));
                                newOpinion.setDescription(data.optString("description", ""));
                                newOpinion.setUserName(data.optString("user_name", ""));
                                newOpinion.setUserEmail(data.optString("user_email", ""));
                                newOpinion.setReason(data.optString("reason_for_listing", ""));
                                newOpinion.setBackgroundThumb(data.optString("background_thumb", ""));
                                newOpinion.setBackgroundUrl(data.optString("background_url", ""));
                                newOpinion.setSortOrder(data.optString("sort_order", ""));

                                //additional parameters
                                newOpinion.setTotalComments(data.optString("total_comments", ""));
                                newOpinion.setTotalLikes(data.optString("total_likes", ""));
                                newOpinion.setTotalDislikes(data.optString("total_dislikes", ""));
                                newOpinion.setHasMoreComments(data.optString("comments_has_more", ""));
                                newOpinion.setUserLike(data.optString("user_like", ""));
                                newOpinion.setView_all_comments(data.optString("view_all_comments", "yes"));

                                //delete the opinion and its comments
                                new DBParser(UILApplication.application.getDbHelper().getWritableDatabase()).removeSpecific_Opinion(newOpinion.getOpinionId());
                                // Both the opinion row and all its comments are deleted before the
                                // fresh copy is written, so comments missing from the response do
                                // not survive.
                                new DBParser(UILApplication.application.getDbHelper().getWritableDatabase()).removeSpecific_OpinionComment(newOpinion.getOpinionId());

                                //check for comments
                                JSONArray obj_historyObjects = data.optJSONArray("comments");

                                // The lock is the comments array when present, otherwise this
                                // instance. The comments are saved before the opinion row, the
                                // same order save_Opinion uses.
                                synchronized (obj_historyObjects != null ? obj_historyObjects : this) {
                                    if (obj_historyObjects != null && obj_historyObjects.length() > 0) {
                                        for (int j = 0, len2 = obj_historyObjects.length(); j < len2; j++) {
                                            JSONObject objCommentItems = obj_historyObjects.optJSONObject(j);
                                            if (objCommentItems != null)
                                                save_opinionComments(objCommentItems);
                                        }
                                    }
                                    //save opinion
                                    new DBParser(UILApplication.application.getDbHelper().getWritableDatabase()).saveOpinion(newOpinion);

                                }

                            }

                        }

                    }
                } catch (Exception e) {
                }
            } else {
                return false;
            }
        } catch (JSONException e) {
            return false;
        }

        return true;
    }

    /**
     * Stores each comment object in the response's "comments" array through save_opinionComments
     * and returns the has_more string. It returns "" on a non-success message or a JSON parse
     * error.
     */
    public String parse_getOpinionComment(String str) {
        String hasMore = "";

        str = str.substring(Math.max(0, str.indexOf("{")));

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(str);

            String code = jsonObject.optString("response_code", "");
            String message = jsonObject.optString("response_message", "");

            //if success : response_message:"Success"
            if (message.equalsIgnoreCase("Success")) {
                //get the response_data
                JSONObject json_Data = jsonObject.optJSONObject("response_data");
                hasMore = json_Data.optString("has_more", "");

                //comments array
                JSONArray opinionArray = json_Data.optJSONArray("comments");

                if (opinionArray != null && opinionArray.length() > 0) {
                    //iterate through each comment
                    for (int i = 0, len = opinionArray.length(); i < len; i++) {
                        JSONObject obj_ContentObj = opinionArray.optJSONObject(i);
                        if (obj_ContentObj != null) {
                            // Non-object elements are skipped; each saved comment carries its own
                            // ref_id, so no opinion id is passed here.
                            save_opinionComments(obj_ContentObj);
                        }
                    }

                }
            }


        } catch (JSONException e) {
        }
        return hasMore;
    }

    /**
     * Parses the report list into OnpReport beans, copying every field as a string with "" as the
     * default. Any failure prints its message and returns the reports built so far, or an empty
     * list.
     */
    public ArrayList<OnpReport> parseONPReport_Response(String response) {

        ArrayList<OnpReport> listReports = new ArrayList<OnpReport>();
        JSONArray response_array = null;
        try {
            JSONObject outerObj = new JSONObject(response);

            // Here response_data is nested inside response_status rather than sitting at the root.
            // getJSONObject throws when response_status is missing, which ends in an empty list.
            JSONObject mainObj = outerObj.getJSONObject("response_status");
            //GET THE DATA
            response_array = mainObj.optJSONArray("response_data");

            if (response_array != null && response_array.length() > 0) {
                for (int i = 0; i < response_array.length(); i++) {
                    JSONObject obj_ContentObj = response_array.getJSONObject(i);

                    OnpReport obj_report = new OnpReport();
                    obj_report.setId(obj_ContentObj.optString("id", ""));
                    obj_report.setCityhash_id(obj_ContentObj.optString("cityhash_id", ""));
                    obj_report.setMenu_id(obj_ContentObj.optString("menu_id", ""));
                    obj_report.setRequest_source(obj_ContentObj.optString("request_source", ""));
                    obj_report.setEmail(obj_ContentObj.optString("email", ""));
                    obj_report.setPhone(obj_ContentObj.optString("phone", ""));
                    obj_report.setName(obj_ContentObj.optString("name", ""));
                    obj_report.setPlate_state(obj_ContentObj.optString("plate_state", ""));
                    obj_report.setPlate_number(obj_ContentObj.optString("plate_number", ""));
                    obj_report.setVin(obj_ContentObj.optString("vin", ""));
                    obj_report.setVehicle_make(obj_ContentObj.optString("vehicle_make", ""));
                    obj_report.setVehicle_model(obj_ContentObj.optString("vehicle_model", ""));
                    obj_report.setVehicle_color(obj_ContentObj.optString("vehicle_color", ""));
                    obj_report.setLocation(obj_ContentObj.optString("location", ""));
                    obj_report.setLatitude(obj_ContentObj.optString("latitude", ""));
                    obj_report.setLongitude(obj_ContentObj.optString("longitude", ""));
                    obj_report.setNotes(obj_ContentObj.optString("notes", ""));
                    obj_report.setDate_of_request(obj_ContentObj.optString("date_of_request", ""));
                    obj_report.setStatus(obj_ContentObj.optString("status", ""));
                    obj_report.setExemption_type(obj_ContentObj.optString("exemption_type", ""));
                    obj_report.setExtended_by(obj_ContentObj.optString("extended_by", ""));
                    obj_report.setExt_from(obj_ContentObj.optString("ext_from", ""));
                    obj_report.setExt_till(obj_ContentObj.optString("ext_till", ""));
                    obj_report.setDeviceuid(obj_ContentObj.optString("deviceuid", ""));
                    obj_report.setAddedon(obj_ContentObj.optString("addedon", ""));
                    obj_report.setUpdatedon(obj_ContentObj.optString("updatedon", ""));
                    obj_report.setRecord_timestamp(obj_ContentObj.optString("record_timestamp", ""));

                    listReports.add(obj_report);
                }
            }

        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }

        return listReports;
    }


    /**
     * Main response parsing: checks the database version and the app update state,
     * then downloads the database or updates its records.
     */
    public String parseNewBaseAPI(final Context context, final String str_api, final boolean showProgress, final Handler handler) throws Exception {

        // Drives the startup API response. Returns "Error" when a needed database download fails
        // and no MainActivity exists, or when the server reports code "0" before any database was
        // downloaded; otherwise it returns "Success". A JSON parse error or a non-numeric version
        // value throws to the caller.
        JSONObject jsonResponseRoot = null;
        JSONObject jsonResponseStatus = null;

        // Malformed JSON is not caught here; the JSONException reaches the caller through the
        // throws clause.
        jsonResponseRoot = new JSONObject(str_api);

        //************************* RESPONSE STATUS ****************

        jsonResponseStatus = jsonResponseRoot.optJSONObject("response_status");

        // Without a response_status object, no version check, download or record update happens,
        // and the method returns "Success".
        if (jsonResponseStatus != null) {

            String resCode = jsonResponseStatus.optString("response_code", "");
            String resMessage = jsonResponseStatus.optString("response_message", "");

            String dbUrl = jsonResponseStatus.optString("current_database_url", "");
            String dbVersion = jsonResponseStatus.optString("db_version", "");

            double local_major_dbversion = 0.00;


            try {
                // The local major version comes from a fixed literal; with this literal the >= 3.4
                // test passes, so the version comparison below always runs.
                local_major_dbversion = Double.parseDouble("5.6");

                if (local_major_dbversion >= 3.4) {
                    // When the server's db_version differs from the stored version, the download
                    // flag is cleared, which forces the download branch below whenever a database
                    // URL is also sent.
                    if (!dbVersion.equalsIgnoreCase(AppPreference.getInstance(context).getDBVersion().toString())) {
                        AppPreference.getInstance(context).saveDBDownloadStatus(false);
                    }
                }
            } catch (Exception ex) {
            }

            // response_data sits at the root here, beside response_status, not inside it.
            JSONObject jobjData = jsonResponseRoot.optJSONObject("response_data");

            //************************* RESPONSE DATA ****************

            String timeStamp = "0";

            if (jobjData != null) {
                // The timestamp stays "0" when data is missing; it is later stored as the API
                // timestamp by updateDatabaseRecord.
                timeStamp = jobjData.optString("timestamp", "0");
            }


            //****************UPDATE APP LOGIC TO HANDLE FORCED APP UPDATE FUNCTIONALITY
            double current_api_version = -1;
            double min_api_version = -1;
            String ask_for_update = "";
            double latest_live_api_version = -1;
            String android_url = "";

            if (jobjData != null) {
                // Double.valueOf throws NumberFormatException for a non-numeric value. The method
                // does not catch it, so one bad version string aborts the whole call.
                current_api_version = Double.valueOf(jobjData.optString("current_api_version", "-1"));
            }

            if (jobjData != null) {
                min_api_version = Double.valueOf(jobjData.optString("min_api_version", "-1"));
            }

            if (jobjData != null) {
                ask_for_update = jobjData.optString("ask_for_update", "");
            }

            if (jobjData != null) {
                latest_live_api_version = Double.valueOf(jobjData.optString("latest_live_api_version", "-1"));
            }

            if (jobjData != null) {
                android_url = jobjData.optString("android_url", "");
            }

            // The update check runs only when all three server versions are present; a missing one
            // keeps -1 and skips it.
            if (current_api_version != -1 && min_api_version != -1 && latest_live_api_version != -1) {

                double current_api_version_local = 5.6;
                // Worked case with the local value 5.6: min 6.0 and latest 6.2 give 5.6 < 6.0 and
                // 6.2 > 6.0, so the forced dialog shows. Min 5.0, latest 6.2 and ask_for_update
                // "yes" take the second branch. Min 5.0 and latest 5.6 show nothing.
                if (current_api_version_local < min_api_version && latest_live_api_version > min_api_version) {
                    //APP UNCOMPATIBLE - FORCE UPDATE
                    if (MainActivity.instance != null) {
                        MainActivity.instance.showAppUpdateDialog(android_url);
                    }
                } else if (current_api_version_local < latest_live_api_version && ask_for_update.equalsIgnoreCase("yes")) {
                    //new version on play store
                    if (MainActivity.instance != null) {
                        // The optional prompt is shown once: the stored flag is set before the
                        // dialog, so later calls skip it while the flag stays true. The forced
                        // dialog above has no such flag and shows on every call.
                        if (!AppPreference.getInstance(context).getAppUpdateStatus()) {
                            AppPreference.getInstance(context).saveAppUpdateStatus(true);
                            MainActivity.instance.showAppUpdateDialog(android_url);
                        }
                    }
                }
            }


            //*************END OF APP UPDATE LOGIC


            dataArray = null;
            // The field is cleared first, so an absent or empty response_data leaves it null, and
            // updateDatabaseRecord then only saves the timestamp.
            if (jobjData != null && jobjData.length() > 0) {
                dataArray = jobjData.optJSONArray("data");
            }

            /**********
             * DATABASE DOWNLOAD PHASE STARTS HERE
             */
            if (dbUrl.length() > 0 && !AppPreference.getInstance(context).getDBDownloadStatus()) {
                // The download branch runs only with a non-empty database URL and the download
                // flag cleared, either on first launch or by the version mismatch above.
                Print.printMessage("MAIN_API", "Going to download database");

                // This call blocks until the download finishes, so parseNewBaseAPI must not run on
                // the main thread.
                boolean downloadStatus = DBHelper.downloadDBTask(context, dbUrl);

                boolean dbExistStatus = UILApplication.application.getDbHelper().checkDatabse();

                // All three checks must pass: the database file exists, the stored download flag
                // is set, and the download call returned true. Otherwise the retry dialog path
                // runs.
                if (dbExistStatus && AppPreference.getInstance(context).getDBDownloadStatus() && downloadStatus) {
                    Print.printMessage("MAIN_API", "Database downloaded");

                    //now reset the 'DBHelper' to point to the newly downloaded file
                    //so that record update can use it.
                    UILApplication.application.getDbHelper().close();

                    // The helper is closed and cleared so the next getDbHelper call opens the
                    // newly downloaded file. The menu insert and the record update that follow
                    // depend on that order.
                    UILApplication.application.setDbHelper(null);

                    // Shortcut menus kept in preferences are written back into the new database
                    // before records are updated.
                    insertLocalMenus(context);

                    //save the db version as downloaded so that if there is a new db exist in API
                    //we should prefer to download rather than updating records
                    String download_dbVersion = dbVersion;
                    // The server's version is stored so that the next call's comparison matches
                    // and does not start another download.
                    AppPreference.getInstance(context).setDBVersion(download_dbVersion);

                    //pass it for record update
                    updateDatabaseRecord(context, timeStamp, dataArray, showProgress);

                    // Dashboard image loading is reached only through this download path; the
                    // record-update branch below does not call it.
                    downloadImages_showDashboard(context, timeStamp, showProgress, handler);

                } else {
                    // Without a MainActivity there is nothing to show the retry dialog on, so
                    // "Error" is returned; otherwise the dialog is shown, the progress dialog
                    // dismissed, and "Success" returned at the end.
                    if (MainActivity.instance == null) {
                        return "Error";
                    }
                    MainActivity.instance.showReCall_DBDialog();
                    MainActivity.dismissProgressDialog();
                    Print.printMessage("MAIN_API", "MSG APPRefresh");
                }
            }
            /**
             * END OF DOWNLOAD DATABASE
             */
            else if (resCode.equalsIgnoreCase("1") &&
                    AppPreference.getInstance(context).
                            getDBDownloadStatus()) {
                /**********
                 * RECORD UPDATE PHASE STARTS HERE
                 */
                //Database exist. so checking for UPDATING RECORDS'
                Print.printMessage("MAIN_API", " Database record update. Database exist so checking for updating Records!");

                // Records are updated only when the server code is "1" and a database has been
                // downloaded before. Any other combination, apart from the "0" case below, falls
                // through to "Success" with no database work.
                updateDatabaseRecord(context, timeStamp, dataArray, showProgress);

            } else if (resCode.equalsIgnoreCase("0") &&
                    !AppPreference.getInstance(context).
                            getDBDownloadStatus()) {
                /**********
                 * INITIAL APP LAUNCH DATABASE FILE IS NOT EXIST IN API. SHOW ERROR
                 */
                return "Error";
            }
        }

        // Reached on every path that did not return "Error" earlier, including when
        // response_status was missing.
        return "Success";
    }


    /**
     * Writes every shortcut menu held in preferences into the current database. A failure in the
     * try block clears the download flag, and the shortcut insert below still runs.
     */
    public void insertLocalMenus(Context context) {
        try {
            System.out.println("InsertLocalMenus called");

            String menuId = DBParser.tableName[6];
            Functions.trim("MY REPORT");
        } catch (Exception e) {
            // The flag is saved through MainActivity.instance, not the context passed in.
            Print.printMessage(e);
            //on failure, mark the database download as incomplete
            AppPreference.getInstance(MainActivity.instance).saveDBDownloadStatus(false);
        }

        //insert the menus which were loaded in shortcuts
        int shortcutCount = AppPreference.getInstance(context).getShortcutCounter();
        // The bound is inclusive, so a counter of 3 reads shortcuts 0 to 3, four lookups; null
        // slots are skipped.
        for (int i = 0; i <= shortcutCount; i++) {
            Menus prevData = AppPreference.getInstance(context).getShortcut(i);
            if (prevData != null) {
                new DBParser(UILApplication.application.getDbHelper().getWritableDatabase()).saveMenu(prevData);
            }
        }
    }

    /**
     * RECORD UPDATE FUNCTIONALITY
     */
    public String updateDatabaseRecord(final Context context, final String timeStamp, final JSONArray dataArr, final boolean showToast) {
        // An array with entries triggers a schema-compatibility pass, then the record upgrade. A
        // null or empty array only stores the timestamp. Either way the method returns the SUCCESS
        // name.
        if (dataArr != null && dataArr.length() > 0) {
            Print.printMessage("MAIN_API",
                    "Constants.current_OpenCategory == " + Constants.current_OpenCategory);

            //Db schema version related update of records
            UILApplication.application.getDbHelper().backwardCompatibility();

            // The API timestamp is saved only when upgradeDatabase reports success, so a failed
            // upgrade keeps the old timestamp for the next request.
            if (UILApplication.application.getDbHelper().upgradeDatabase(dataArr)) {
                AppPreference.getInstance(context).saveDBApiTimestamp(timeStamp);
            }

            //Record Update complete so delete the record update response file
            File cacheFile = new File(context.getExternalCacheDir()
                    + File.separator + "mycity_responses", "recordsToUpdate");

            // The cached update file at mycity_responses/recordsToUpdate is removed after the
            // upgrade attempt, whether or not it succeeded.
            Functions.removeFile(cacheFile);
            System.out.println("Record and UI is updated now Record file is Removed!");
        } else {
            // With nothing to update, the timestamp is saved anyway, so the next request asks for
            // changes after it.
            AppPreference.getInstance(context).saveDBApiTimestamp(timeStamp);
            System.out.println("No records found for update");
        }
        // The result is always the SUCCESS constant's name, "SUCCESS"; failure is signalled only
        // through the stored timestamp.
        return APIFailMSG.SUCCESS.toString();
    }

    /****
     * Record update failsafe feature
     */
    private void saveDBResponse_array(Context context, JSONArray dataArr) {
        // Writes the update array as JSON text to mycity_responses/recordsToUpdate in the external
        // cache, the same file updateDatabaseRecord deletes. A new directory is created when
        // missing; an existing old file is deleted only when the directory already existed.
        try {
            __FLOOP:
            {
                File appDirectory = new File(context.getExternalCacheDir(), "mycity_responses");

                File logFile = new File(appDirectory, "recordsToUpdate");

                // create app folder
                if (!appDirectory.exists())
                    appDirectory.mkdirs();
                else if (logFile.exists())
                    logFile.delete();
                // A write failure or OutOfMemoryError leaves the labelled block through break,
                // with no log; only errors outside the inner try are logged by the outer catch.
                try {
                    FileOutputStream logStream = new FileOutputStream(new File(appDirectory,
                            "recordsToUpdate"));
                    logStream.write(dataArr.toString().getBytes());
                    logStream.close();
                } catch (Exception ex) {
                    break __FLOOP;
                } catch (OutOfMemoryError ex) {
                    break __FLOOP;
                }
            }
        } catch (Exception ex) {
            Print.printMessage("RESPONSE_PARSER", "saveDBResponse_array", ex);
        } catch (OutOfMemoryError ex) {
        }
    }


    //GET THE CITYINFO
    private CityInfo getCityInfo() {
        // Returns the first cached city row, loading the list from the readable database only when
        // the cache is null or empty. It returns null when no row exists or the load throws.
        try {
            if (cityInfo == null || cityInfo.size() == 0) {
                DBParser db = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                cityInfo = db.getCityInfo(MainActivity.instance);
            }

            if (cityInfo != null && cityInfo.size() > 0) {
                return cityInfo.get(0);
            }

        } catch (Exception ex) {
            Print.printMessage(ex);
        }

        return null;
    }

    //IMAGES DOWNLOAD AND FINAL DASHBOARD SHOW SCREEN
    private void downloadImages_showDashboard(final Context context,
                                              final String timeStamp,
                                              final boolean showProgress,
                                              Handler handler) {

        // Reads the city info and dashboard menus, then posts one Glide load for the background
        // image and one per menu icon to the handler's thread. Database errors clear the download
        // flag so the next launch downloads the database again.
        try {
            cityInfo = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getCityInfo((Activity) context);

            List<DashboardMenu> result = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                    .getDashboardMenu(DBParser.getDashBoard_All, getCityInfo());

            ArrayList<String> urlsToDownload = new ArrayList<>();
            // cityInfo.get(0) throws when no city row exists; the outer catch then handles it like
            // any other failure.
            String bg_url = cityInfo.get(0).getBg_image();

            for (DashboardMenu record : result) {
                urlsToDownload.add(record.getmenu_item_icon());
            }

            // Glide.with needs the handler's thread, typically the main one, so each load is
            // posted rather than run here. Every target callback is empty, and getRequest returns
            // null.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        Glide.with(context)
                                .load(bg_url)
                                .into(new Target<Drawable>() {
                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {

                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {

                                    }

                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {

                                    }

                                    @Override
                                    public void getSize(SizeReadyCallback cb) {

                                    }

                                    @Override
                                    public void removeCallback(SizeReadyCallback cb) {

                                    }

                                    @Override
                                    public void setRequest(Request request) {

                                    }

                                    @Override
                                    public Request getRequest() {
                                        return null;
                                    }

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onStop() {

                                    }

                                    @Override
                                    public void onDestroy() {

                                    }
                                });
                    } catch (Exception ex) {
                        Print.printMessage(TAG, "Download Dashboard Image", ex);
                        Log.e(TAG, "Glide >>> Download Dashboard Image");
                    }
                }
            });

            // Each icon URL gets its own posted runnable, so one failed load is caught and logged
            // without stopping the others.
            for (final String url : urlsToDownload) {


                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Glide.with(context)
                                    .load(url)
                                    .into(new Target<Drawable>() {
                                        @Override
                                        public void onLoadStarted(Drawable placeholder) {

                                        }

                                        @Override
                                        public void onLoadFailed(Drawable errorDrawable) {

                                        }

                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                                        }

                                        @Override
                                        public void onLoadCleared(Drawable placeholder) {

                                        }

                                        @Override
                                        public void getSize(SizeReadyCallback cb) {

                                        }

                                        @Override
                                        public void removeCallback(SizeReadyCallback cb) {

                                        }

                                        @Override
                                        public void setRequest(Request request) {

                                        }

                                        @Override
                                        public Request getRequest() {
                                            return null;
                                        }

                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onStop() {

                                        }

                                        @Override
                                        public void onDestroy() {

                                        }
                                    });
                        } catch (Exception e) {
                            Print.printMessage(TAG, "Download Dashboard Image2", e);
                        }
                    }
                });
            }

        } catch (Exception ex) {
            // Only SQLite errors clear the download flag, and only when MainActivity exists; other
            // errors are printed and ignored.
            try {
                if (ex != null) {
                    ex.printStackTrace();
                }

                // SQLiteDatabaseCorruptException is a subclass of SQLiteException, so the second
                // test alone covers both cases.
                if (ex instanceof SQLiteDatabaseCorruptException || ex instanceof SQLiteException) {
                    Print.logMint("DBFault", "ResponseParser->downloadImages_showDashboard", ex);
                    if (MainActivity.instance != null) {
                        AppPreference.getInstance(MainActivity.instance).saveDBDownloadStatus(false);
                    }

                }

            } catch (Exception e) {
                Print.logMint("Exp2", "exp2", e);
            }

        }
    }
    //************************** FINISHING THE MAIN RESPONSE PARSING************************



    //************************** ISSUE REPORT (*_VERIFICATION) *******************************

    public ArrayList<String[]> parse_InspectionDetails(String str) {

        // Returns permit types first and inspection codes second, each as a String array. If
        // permit_type is missing, the list is empty. If only inspection_code is missing, it holds
        // one array.
        str = str.substring(Math.max(0, str.indexOf("{")));

        JSONObject jObject;
        ArrayList<String[]> returnArray = new ArrayList<>();
        try {
            jObject = new JSONObject(str);

            //GET PERMIT TYPE ARRAY
            JSONArray permitArray = jObject.getJSONArray("permit_type");
            String strPermit[] = new String[permitArray.length()];
            for (int i = 0; i < permitArray.length(); i++) {
                strPermit[i] = permitArray.getString(i);
            }
            returnArray.add(strPermit);
            //GET INSPECTION ARRAY
            JSONArray InsectionArray = jObject.getJSONArray("inspection_code");
            String strInsection[] = new String[InsectionArray.length()];
            for (int i = 0; i < InsectionArray.length(); i++) {
                strInsection[i] = InsectionArray.getString(i);
            }
            // The inspection array is added only after both reads succeed, so callers must check
            // the list size before reading index 1.
            returnArray.add(strInsection);
        } catch (JSONException e) {
        }
        return returnArray;
    }

    //PARSE REPORTED ISSUES
    public ArrayList<ReportedIssue> parse_ReportedIssues(JSONArray response_array) {

        // Parses each object element through parse_ReportedIssue and skips non-objects. That
        // method returns null on failure, so the list can contain null entries. An exception stops
        // the loop but keeps the items already added.
        ArrayList<ReportedIssue> arr_issues = new ArrayList<>();

        if (response_array != null && response_array.length() > 0) {
            try {
                for (int i = 0, len = response_array.length(); i < len; i++) {
                    JSONObject obj_ContentObj = response_array.optJSONObject(i);

                    if (obj_ContentObj != null)
                        arr_issues.add(parse_ReportedIssue(obj_ContentObj));

                }
            } catch (Exception exc) {
            }

        }
        return arr_issues;
    }


    //************************** METHOD FOR PARSING REPORTED ISSUES
    //************************** FINISHED HERE ******************************************************


    public enum APIFailMSG {
        /**
         * Result names for API handling; updateDatabaseRecord returns SUCCESS.toString(), which is
         * "SUCCESS".
         */
        Database_Download_Fail,
        Database_Update_Fail,
        Parsing_Fail,
        SUCCESS
    }

}
