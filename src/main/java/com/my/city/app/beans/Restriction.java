/*
 * Answers whether particular features are restricted for one menu type, using the restriction JSON
 * array that AppPreference returns for that type. getInstance is the only way to build one; it
 * returns null when no array is stored. The constructor indexes the array's objects by their
 * trimmed "id". Each has...Restricted method then looks up one fixed id and passes the entry to
 * hasRestrication, which reads its "hasRestriction" flag.
 */
package com.my.city.app.beans;

import android.content.Context;

import com.my.city.app.Print;
import com.my.city.app.utils.AppPreference;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Restriction {
	
	private JSONArray restrications=new JSONArray();
	/**
	 * Keyed by trimmed id; if two entries share an id, the later one replaces the earlier.
	 */
	private HashMap<String, JSONObject> restricationMap=new HashMap<String, JSONObject>();
	
	private Restriction(JSONArray restricationArray){
		try {
			restrications=restricationArray;
			for(int i=0;i<restrications.length();i++){
				JSONObject obj=restrications.optJSONObject(i);
				if(obj!=null){
					// getString throws when an entry has no "id"; the catch then ends the loop, so
					// entries after that one are never indexed.
					restricationMap.put(obj.getString("id").trim(), obj);
				}	
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}
	
	/**
	 * Callers must null-check the result, since both a missing array and any exception give null.
	 */
	public static Restriction getInstance(Context context,String menuType){
		try {
			JSONArray array=AppPreference.getInstance(context).getRestrictionsByIssueType(menuType);
			if(array!=null){
			return new Restriction(array);	
			}
		} catch (Exception e) {
		  Print.log(e);
		}
		return null;
		
	}
	

	/**
	 * Get time and cost entry restriction
	 * @return
	 */
	public boolean hasTimeAndCostRestricted() {
		try {
			// Example: an entry {"id":"20","hasRestriction":"true"} makes this return true, while
			// a missing id 20 gives false.
			JSONObject obj = restricationMap.get("20");
			return hasRestrication(obj);
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return false;
	}

	/**
	 * Get manage staff restriction
	 * @return
	 */
	public boolean hasManageStaffRestricted() {
		try {
			JSONObject obj = restricationMap.get("19");
			return hasRestrication(obj);
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return false;
	}

	/**
	 * Get share with citizen restriction
	 * @return
	 */
	public boolean hasShareWithCitizenRestricted() {
		try {
			JSONObject obj = restricationMap.get("21");
			return hasRestrication(obj);
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return false;
	}

	public boolean hasAssignWorkerAndSupportWorkerRestricted() {
		try {
			JSONObject obj = restricationMap.get("22");
			return hasRestrication(obj);
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return false;
	}
	
	public boolean hasReportAndIssueRestricted() {
		try {
			JSONObject obj = restricationMap.get("23");
			return hasRestrication(obj);
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return false;
	}
	
	public boolean hasCodeEnforcementRestricted() {
		try {
			JSONObject obj = restricationMap.get("24");
			return hasRestrication(obj);
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return false;
	}
	
	public boolean hasAskAQuestionRestricted() {
		try {
			JSONObject obj = restricationMap.get("25");
			return hasRestrication(obj);
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return false;
	}
	
	public boolean hasRequestAnInspectionLayoutTypeRestricted() {
		try {
			JSONObject obj = restricationMap.get("26");
			return hasRestrication(obj);
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return false;
	}
	
	
	public boolean hasNotifiySupervisorRestricted() {
		try {
			JSONObject obj = restricationMap.get("27");
			return hasRestrication(obj);
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return false;
	}
	
	public boolean hasIssueAccessRestricted() {
		try {
			JSONObject obj = restricationMap.get("28");
			return hasRestrication(obj);
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return false;
	}
	

	/**
	 * Only a case-insensitive "true" after trimming counts, so " TRUE " and a boolean true both
	 * qualify, while any other value, a missing key or a null entry gives false.
	 */
	private boolean hasRestrication(JSONObject obj) {
		if (obj != null && obj.has("hasRestriction")
				&& obj.optString("hasRestriction", "false").trim()
						.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}
	
	

}
