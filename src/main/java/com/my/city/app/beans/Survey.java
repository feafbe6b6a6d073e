/*
 * Wraps a single JSON object that holds all of a survey's state. The object is parcelled as one
 * string and parsed again on the other side, so every key survives, not only the ones read here.
 * Getters read the title and the open and close dates. Dates are parsed from "MM-dd-yyyy hh:mm a"
 * and reformatted with a pattern the caller passes in.
 */
package com.my.city.app.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.my.city.app.Print;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Survey implements Parcelable
{
	public static final Creator CREATOR = new Creator()
	{
		public Survey createFromParcel(Parcel in)
		{
			return new Survey(in);
		}

		@Override
		public Survey[] newArray(int size)
		{
			return new Survey[size];
		}
	};

	/**
	 * Starts empty so the getters fall back to their defaults when the no-arg constructor is used
	 * or parsing a parcel fails.
	 */
	private JSONObject rawJsonObject = new JSONObject();

	public Survey()
	{}

	public Survey(Parcel in)
	{
		try
		{
			// A string that is not valid JSON is logged and the empty object is kept, so the
			// getters then return "".
			rawJsonObject = new JSONObject(in.readString());
		}
		catch (Exception e)
		{
			Print.log(e);
		}
	}

	public Survey(JSONObject jsonObject)
	{
		this.rawJsonObject = jsonObject;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Writes one string, matching the single readString in the Parcel constructor.
		dest.writeString(rawJsonObject.toString());
	}

	public String getTitle()
	{
		return rawJsonObject.optString("title", "");
	}

	public String getCloseDate(String format)
	{
		// Declared outside the try so that a failed parse returns the raw close_date text
		// unchanged, or "" when the key is missing.
		String date = "";
		try
		{
			date = rawJsonObject.optString("close_date", "");
			// "hh" is a 12-hour clock read together with the am/pm marker, and parsing uses the
			// default locale, so the marker text must match that locale.
			Date rawDate = new SimpleDateFormat("MM-dd-yyyy hh:mm a").parse(date);
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			return sdf.format(rawDate);
		}
		catch (Exception e)
		{
			Print.log(e);
		}

		return date;
	}

	public String getOpenDate(String format)
	{
		try
		{
			String date = rawJsonObject.optString("open_date", "");
			Date rawDate = new SimpleDateFormat("MM-dd-yyyy hh:mm a").parse(date);
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			return sdf.format(rawDate);
		}
		catch (Exception e)
		{
			Print.log(e);
		}

		// Unlike getCloseDate, any failure here returns an empty string rather than the raw text.
		return "";
	}
}
