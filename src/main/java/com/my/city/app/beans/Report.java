package com.my.city.app.beans;

import com.my.city.app.Print;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * This class is for reported issue, it holds the details
 * of a report and its raw server data.
 */
@SuppressWarnings("serial")
public class Report implements Serializable {

	/** The category of report. */
	String report_Category,
	/** The unique id of report. */
	report_id,
	/** The sub category of report. */
	report_SubCategory,report_lastAction_date, 
	report_description,report_status,report_url,report_status_color,  
	/** Report issue type. */
	report_issue_type,cityReportId,thirdParty;
	
	private String newUpdateCount,mediaName,zipFilePath;  
	
	private long lastVisitedTime,added_on,updatedTimeStamp;
	
	private boolean isSync=true;
	
	private String syncId,rawText,displayWo;

	/**
	 * @param report_status_color the report_status_color to set
	 */
	public void setReport_status_color(String report_status_color) {
		this.report_status_color = report_status_color;
	}

	
	/**
	 * @return the report_status_color
	 */
	public String getReport_status_color() {
		return report_status_color;
	}


	/**
	 * @return the report_id
	 */
	public String getReport_id() {
		return report_id;
	}


	/**
	 * @param report_id the report_id to set
	 */
	public void setReport_id(String report_id) {
		this.report_id = report_id;
	}


	/**
	 * @return the report_Category
	 */
	public String getReport_Category() {
		return report_Category;
	}


	/**
	 * @param report_Category the report_Category to set
	 */
	public void setReport_Category(String report_Category) {
		this.report_Category = report_Category;
	}


	/**
	 * @return the report_SubCategory
	 */
	public String getReport_SubCategory() {
		return report_SubCategory!=null ? report_SubCategory.trim() :"";
	}


	/**
	 * @param report_SubCategory the report_SubCategory to set
	 */
	public void setReport_SubCategory(String report_SubCategory) {
		this.report_SubCategory = report_SubCategory;
	}


	/**
	 * @return the report_lastAction_date
	 */
	public String getReport_lastAction_date() {
		return report_lastAction_date;
	}


	/**
	 * @param report_lastAction_date the report_lastAction_date to set
	 */
	public void setReport_lastAction_date(String report_lastAction_date) {
		this.report_lastAction_date = report_lastAction_date;
	}


	/**
	 * @return the report_description
	 */
	public String getReport_description() {
		return report_description;
	}


	/**
	 * @param report_description the report_description to set
	 */
	public void setReport_description(String report_description) {
		this.report_description = report_description;
	}


	/**
	 * @return the report_status
	 */
	public String getReport_status() {
		return report_status;
	}


	/**
	 * @param report_status the report_status to set
	 */
	public void setReport_status(String report_status) {
		this.report_status = report_status;
	}


	/**
	 * @return the report_url
	 */
	public String getReport_url() {
		return report_url;
	}


	/**
	 * @param report_url the report_url to set
	 */
	public void setReport_url(String report_url) {
		this.report_url = report_url;
	}
	
	
	
	/**
	 * @return the report_issue_type
	 */
	public String getReport_issue_type() {
		return report_issue_type;
	}


	/**
	 * @param report_issue_type the report_issue_type to set
	 */
	public void setReport_issue_type(String report_issue_type) {
		this.report_issue_type = report_issue_type;
	}


	public String getCityReportId() {
		return cityReportId;
	}

	public void setCityReportId(String cityReportId) {
		this.cityReportId = cityReportId;
	}
	
	

	public void setThirdParty(String thirdParty) {
		this.thirdParty = thirdParty;
	}

	public String getRawText() {
		return rawText;
	}

	public void setRawText(String rawText) {
		this.rawText = rawText;
	}

	public boolean hasRated() {
		try {
			JSONObject obj=new JSONObject(getRawText());
			return  !obj.optString("hasRated").equalsIgnoreCase("no") ;
		} catch (Exception e) {
			Print.log(e);
		}
		return false;
	}
	
	public int getRatingValue() {
		try {
			JSONObject obj=new JSONObject(getRawText());
			return  obj.optInt("ratingValue");
		} catch (Exception e) {
			Print.log(e);
		}
		return 1;
	}
	
	public String getRatingColor() {
		try {
			JSONObject obj=new JSONObject(getRawText());
			return  obj.optString("ratingColor","255,0,0");
		} catch (Exception e) {
			Print.log(e);
		}
		return "255,0,0";
	}
	
	public String getRatingId() {
		try {
			JSONObject obj=new JSONObject(getRawText());
			return  obj.optString("ratingID","");
		} catch (Exception e) {
			Print.log(e);
		}
		return "";
	}

	
	public long getLastVisitedTime() {
		return lastVisitedTime;
	}


	public void setLastVisitedTime(String lastVisitedTime) {
		try {
			this.lastVisitedTime = Long.parseLong(lastVisitedTime);
		} catch (Exception e) {
			Print.log(e);
			this.lastVisitedTime=0;
		}
	}

	public int getNewUpdateCount() {
		try {
			return Integer.parseInt(newUpdateCount);
		} catch (Exception e) {
		}
		return 0;
	}


	public void setNewUpdateCount(String newUpdateCount) {
		this.newUpdateCount = newUpdateCount;
	}
	

	public String getZipFilePath() {
		return zipFilePath;
	}


	public void setZipFilePath(String zipFilePath) {
		this.zipFilePath = zipFilePath;
	}


	public String getMediaName() {
		return mediaName;
	}


	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	

	public boolean getIsSync() {
		return isSync;
	}


	public void setIsSync(boolean isSync) {
		this.isSync = isSync;
	}


	public String getSyncId() {
		return syncId;
	}


	public void setSyncId(String syncId) {
		this.syncId = syncId;
	}


	public long getAdded_on() {
		return added_on;
	}

	public void setAdded_on(String strAdded_on) {
		try {
			this.added_on =Long.parseLong(strAdded_on);
		} catch (Exception e) {
			Print.log(e);
			this.added_on = 0;
		}
	}


	public String getDisplayWo() {
		return displayWo;
	}


	public void setDisplayWo(String displayWo) {
		this.displayWo = displayWo;
	}


	/**
	 * @return the updatedTimeStamp
	 */
	public long getUpdatedTimeStamp() {
		return updatedTimeStamp;
	}


	/**
	 * @param updatedTimeStamp the updatedTimeStamp to set
	 */
	public void setUpdatedTimeStamp(String updatedTimeStamp) {
		try {
			this.updatedTimeStamp = Long.parseLong(updatedTimeStamp);
		} catch (Exception e) {
			Print.log(e);
			this.updatedTimeStamp = 0;
		}
	}

	
	
	

}
