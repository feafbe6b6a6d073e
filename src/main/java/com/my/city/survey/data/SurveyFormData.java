/*
 * Holds one survey form field, combining its JSON definition (caption, placeholder, type, sort
 * order, choices) with the user's answers as caption, text, date, time and yes/no values.
 * Definition getters read the JSON on each call with defaults for missing keys. The field is
 * Parcelable: the JSON is sent as a string, followed by the answer fields. The choice list is not
 * parcelled and is rebuilt from the JSON on first use.
 */
package com.my.city.survey.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.my.city.app.Print;
import com.my.city.app.beans.ChoiceOption;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SurveyFormData implements Parcelable {
    private JSONObject rawJsonObject = new JSONObject();
    private String captionValue = "";
    private String dateValue = "";
    private String timeValue = "";
    /**
     * Boxed so null can mean "not answered yet"; writeValue and readValue carry that null through
     * a parcel.
     */
    private Boolean isYesSelected=null;
    private String textValue="";
    /**
     * Starts empty and is filled lazily by getChoiceOptions; it is not written to the parcel.
     */
    private ArrayList<ChoiceOption> choiceOptionArrayList = new ArrayList<>();

    public SurveyFormData() {

    }


    public Boolean isYesSelected() {
        return isYesSelected;
    }

    public void  setYesSelected(boolean isYesSelected) {
        this.isYesSelected = isYesSelected;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }



    public static final Creator CREATOR = new Creator<SurveyFormData>() {
        @Override
        public SurveyFormData createFromParcel(Parcel in) {
            SurveyFormData surveyFormData = new SurveyFormData(in);
            return surveyFormData;
        }

        @Override
        public SurveyFormData[] newArray(int size) {
            return new SurveyFormData[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. If anything throws, for example
     * malformed JSON, the error is logged and the remaining fields keep their defaults.
     */
    public SurveyFormData(Parcel parcel) {
        try {
            rawJsonObject = new JSONObject(parcel.readString());
            captionValue = parcel.readString();
            textValue = parcel.readString();
            dateValue = parcel.readString();
            timeValue = parcel.readString();
            isYesSelected = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Keeps the given object itself, so later changes to it show up in the getters.
     */
    public SurveyFormData(JSONObject rawJsonObject) {
        this.rawJsonObject = rawJsonObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order is the contract with the Parcel constructor; adding a field means
        // adding it at the same position in both.
        parcel.writeString(rawJsonObject.toString());
        parcel.writeString(captionValue);
        parcel.writeString(textValue);
        parcel.writeString(dateValue);
        parcel.writeString(timeValue);
        parcel.writeValue(isYesSelected);
    }

    public int getSortOrder() {
        return rawJsonObject.optInt("sort_order", 0);
    }

    public int getType() {
        // Returns -1 when the definition has no "type" key, so callers can tell it apart from real
        // type values.
        return rawJsonObject.optInt("type", -1);
    }

    public String getCaption() {
        return rawJsonObject.optString("caption", "");
    }

    public String getPlaceholder() {
        return rawJsonObject.optString("placeholder", "");
    }

    public String getCaptionValue() {
        return captionValue;
    }

    public void setCaptionValue(String captionValue) {
        this.captionValue = captionValue;
    }

    public boolean isAllowMultipleSelect() {
        // Only "yes", in any letter case, enables multiple selection; a missing key falls back to
        // "no".
        return rawJsonObject.optString("allow_multiple_select", "no").equalsIgnoreCase("yes");
    }

    public ArrayList<ChoiceOption> getChoiceOptions() {
        try {
            // Parses only while the list is empty, so later calls return the same list. If the
            // JSON has no options, the lookup simply repeats on each call. For example,
            // [{"id":"7","value":"Red"}] yields one option with id "7" and data "Red"; a missing
            // key gives "".
            if (choiceOptionArrayList != null && choiceOptionArrayList.size() == 0) {
                JSONArray jsonArray = rawJsonObject.optJSONArray("dropdown_options");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);
                        ChoiceOption choiceOption = new ChoiceOption();
                        choiceOption.setData(jObj.optString("value"));
                        choiceOption.setId(jObj.optString("id"));
                        choiceOptionArrayList.add(choiceOption);
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops the loop, and the options added before it stay in the list.
            Print.e(e);
        }

        return choiceOptionArrayList;
    }

    @Override
    public String toString() {
        return "SurveyFormData{" +
                "captionValue='" + captionValue + '\'' +
                ", dateValue='" + dateValue + '\'' +
                ", timeValue='" + timeValue + '\'' +
                ", isYesSelected=" + isYesSelected +
                ", choiceOptionArrayList=" + choiceOptionArrayList +
                ", textValue='" + textValue + '\'' +
                '}';
    }

    public void setDateValue(String dateValue) {
        this.dateValue = dateValue;
    }

    public String getDateValue() {
        return dateValue;
    }

    public void setTimeValue(String timeValue) {
        this.timeValue = timeValue;
    }

    public String getTimeValue() {
        return timeValue;
    }

    public static String DATE="Date";
    public static String TIME="Time";
}
