/*
 * Wraps one issue record parsed from a JSON string and reads each field on demand, with a default
 * when a key is missing. Text fields default to an empty string, coordinates to 0 and the detail
 * flag to false. If the string does not parse, the constructor leaves jsonObject null.
 */
package com.my.city.app.beans;

import com.my.city.app.Print;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearestIssue implements Serializable
{
	public static String TAG = "NearestIssue";

	public JSONObject jsonObject;

	public NearestIssue(String jsonStr)
	{
		try
		{
			jsonObject = new JSONObject(jsonStr);
		}
		catch (Exception e)
		{

		}
	}

	public double getLatitude()
	{
		try
		{
			// optString also returns numeric JSON values as text: 12.5 becomes "12.5" and parses
			// back to 12.5. A non-numeric string such as "n/a" throws here, which is logged, and
			// the method falls through to 0.
			return Double.parseDouble(jsonObject.optString("latitude", "0"));
		}
		catch (Exception e)
		{
			Print.printMessage(TAG, "getLatitude", e);
		}

		return 0;
	}

	public double getLongitude()
	{
		try
		{
			return Double.parseDouble(jsonObject.optString("longitude", "0"));
		}
		catch (Exception e)
		{
			Print.printMessage(TAG, "getLongitude", e);
		}

		return 0;
	}

	public String getIssue_name()
	{
		return jsonObject.optString("issue_name", "");
	}

	public String getIssue_address()
	{
		return jsonObject.optString("address", "");
	}

	public String getIssue_status()
	{
		return jsonObject.optString("issue_status", "");
	}

	public String getIssue_status_colorcode()
	{
		return jsonObject.optString("issue_status_colorcode", "");
	}

	public String getIssue_description()
	{
		return jsonObject.optString("issue_description", "");
	}

	public double getIssue_submitted_date()
	{
		// Unlike the coordinate getters, this parse is not wrapped. A non-numeric added_on throws
		// NumberFormatException to the caller, while a missing one yields 0.0.
		return Double.parseDouble(jsonObject.optString("added_on", "0"));
	}

	public ArrayList<String> getIssue_image()
	{
		ArrayList<String> imagesList = new ArrayList<String>();
		try
		{
			// optJSONArray gives null when issue_image is absent or not an array, which leaves the
			// result empty. An exception partway through keeps the images already added.
			JSONArray array = jsonObject.optJSONArray("issue_image");
			if (array != null)
			{
				for (int i = 0; i < array.length(); i++)
				{
					imagesList.add(array.getString(i));
				}
			}
		}
		catch (Exception e)
		{

		}

		return imagesList;
	}

	public String getId()
	{
		return jsonObject.optString("id", "");
	}

	public boolean isAllowOpenDetail()
	{
		try
		{
			// Only the value 1, whether sent as a string or a number, enables detail. A missing
			// key defaults to "0" and gives false, and 1.0 becomes "1.0", which also gives false.
			return jsonObject.optString("allow_open_detail", "0").equalsIgnoreCase("1") ? true : false;
		}
		catch (Exception e)
		{
			Print.printMessage(e);
		}

		return false;
	}

	public String getSubType()
	{
		return jsonObject.optString("sub_type", "");
	}

	public boolean showInfoWindowImage()
	{
		// Returns true whatever the JSON holds.
		return true;
	}
}
