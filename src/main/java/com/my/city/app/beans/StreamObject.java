/*
 * Wraps one stream record held as a JSONObject so it can be passed between Android components as a
 * Parcelable. writeToParcel writes the whole object as one JSON string, and the Parcel constructor
 * parses it back. Each getter reads one key, trims it and returns "" when the key is absent. The
 * paired has... methods return true only for non-blank values, and getDepotList wraps each element
 * of the depot array in a DepotObject.
 */
package com.my.city.app.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.my.city.app.Print;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StreamObject implements Parcelable{

	/**
	 * Stays null if the parcelled string fails to parse; getters that wrap their access in try
	 * then fall back to their default.
	 */
	private JSONObject data;
	
	 /**
	  * Android uses this to rebuild instances; it relies on writeToParcel having written exactly
	  * one string.
	  */
	 public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
	        @Override
	        public StreamObject createFromParcel(Parcel in) {
	            return new StreamObject(in);
	        }

	        @Override
	        public StreamObject[] newArray(int size) {
	        	return new StreamObject[size];
	        }
	    };

	    public StreamObject() {
	    	data=new JSONObject();
	    }

	    /**
	     * Reads back the single string written by writeToParcel, so the two must stay in step if
	     * more is ever written.
	     */
	    public StreamObject(Parcel in) {
	        try {
	        	data=new JSONObject(in.readString());
			} catch (Exception e) {
				Print.log(e);
			}
	    }

		public void setData(JSONObject data) {
			this.data = data;
		}

		public JSONObject getData() {
			return data;
		}
		
		public String getTitle(){
			try {
				if(getData().has("stream_title")){
					return getData().optString("stream_title").trim();
				}	
			} catch (Exception e) {
				Print.log(e);
			}
			return "";
		}
		
		public String getDescription(){
			try {
				if(getData().has("stream_desription")){
					return getData().optString("stream_desription").trim();
				}	
			} catch (Exception e) {
				Print.log(e);
			}
			return "";
		}
		
		/**
		 * A value of only spaces counts as absent, e.g. "   " trims to length 0 and gives false.
		 */
		public boolean hasSetOutTime(){
			try {
				if(getData().has("stream_setout_time") && getData().optString("stream_setout_time").trim().length()>0){
					return true;
				}	
			} catch (Exception e) {
				Print.log(e);
			}
			return false;
		}
		
		public String getSetOutTime(){
			try {
				if(getData().has("stream_setout_time")){
					return getData().optString("stream_setout_time").trim();
				}	
			} catch (Exception e) {
				Print.log(e);
			}
			return "";
		}
		
		public boolean hasBackYardComposing(){
			try {
				if(getData().has("txt_backyad_composting") && getData().optString("txt_backyad_composting").trim().length()>0){
					return true;
				}	
			} catch (Exception e) {
				Print.log(e);
			}
			return false;
		}
		
		public String getBackYardComposing(){
			try {
				if(getData().has("txt_backyad_composting")){
					return getData().optString("txt_backyad_composting").trim();
				}	
			} catch (Exception e) {
				Print.log(e);
			}
			return "";
		}
		
		public boolean hasLandFillCart(){
			try {
				if(getData().has("txt_landfill_cart") && getData().optString("txt_landfill_cart").trim().length()>0){
					return true;
				}	
			} catch (Exception e) {
				Print.log(e);
			}
			return false;
		}
		
		public String getLandFillCart(){
			try {
				if(getData().has("txt_landfill_cart")){
					return getData().optString("txt_landfill_cart").trim();
				}	
			} catch (Exception e) {
				Print.log(e);
			}
			return "";
		}
		
		/**
		 * Has no matching has... check; an absent key gives "".
		 */
		public String getLandFillColor(){
			try {
				if(getData().has("txt_landfill_color")){
					return getData().optString("txt_landfill_color").trim();
				}	
			} catch (Exception e) {
				Print.log(e);
			}
			return "";
		}
		
		/**
		 * If the key holds something other than an array, optJSONArray returns null, and the
		 * exception that follows is caught, giving false.
		 */
		public boolean hasDepotDetails(){
			try {
				if(getData().has("depots_details") && getData().optJSONArray("depots_details").length()>0){
					return true;
				}	
			} catch (Exception e) {
				Print.log(e);
			}
			return false;
		}
		
		/**
		 * Returns an empty list when the key is absent; an element that is not a JSON object
		 * reaches setData as null.
		 */
		public ArrayList<DepotObject> getDepotList() {

			ArrayList<DepotObject> depositList=new ArrayList<DepotObject>();
			if(getData().has("depots_details")){
				JSONArray array=getData().optJSONArray("depots_details");
				for(int i=0;i<array.length();i++){
					DepotObject depositObj=new DepotObject();
					depositObj.setData(array.optJSONObject(i));
					depositList.add(depositObj);
				}	
			}	
			return depositList;
		}
		
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Serialises the entire JSON object, so every key survives the round trip, not just those
		// read by the getters.
		out.writeString(data.toString());
	}


	/**
	 * Reads data directly rather than through a has check; optString's default gives "" when the
	 * key is missing.
	 */
	public String getStreamIcon() {
		return data.optString("stream_icon", "");
	}
}
