/*
 * Holds one waste calendar zone parsed from the zones reply, together with an optional
 * notification preference and a selection flag for the list screen. Besides plain accessors, it
 * turns the stored frequency_options JSON and next pickup date into a two-line readable schedule.
 * getFrequency_desc reads the reccuring_frequency key and builds a phrase for daily, weekly,
 * monthly or yearly schedules. It uses getDateDaySuffix to add ordinal endings to day numbers.
 */
package com.my.city.app.wastercalendar.beans;

import android.text.TextUtils;

import com.my.city.app.beans.WasteNotificationInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class WasteAddressZone implements Serializable {
    /**
     * All string fields start empty rather than null, so getters return "" for values that are
     * never set.
     */
    private String waste_calendar_id = "";
    private String waste_calendar_name = "";
    private String waste_calendar_category_name = "";
    private String waste_calendar_description = "";
    private String is_recurring = "";
    private String frequency_options = "";
    private String start_date = "";
    private String next_recurring_timestamp = "";
    private WasteNotificationInfo preference = null;
    /**
     * Boxed Boolean starting at false; setSelected accepts null, so callers unboxing it must allow
     * for that.
     */
    private Boolean selected = false;

    public void setPreference(WasteNotificationInfo _preference){
        this.preference = _preference;
    }
    public WasteNotificationInfo getPreference(){
        return preference;
    }

    public String getIs_recurring() {
        return is_recurring;
    }

    public void setIs_recurring(String is_recurring) {
        this.is_recurring = is_recurring;
    }

    // Ordinal suffix for the trailing day number; 11-19 always take "th"
    private String getDateDaySuffix(String strDate) {
        Boolean endsInTeen = false;
        // The tens digit is the second-last character. For "12" it is '1', so "12" gives "th". For
        // "Jan 1" it is a space, so the teen rule does not apply.
        if (strDate.length() > 1
                && strDate.substring(strDate.length() - 2,
                strDate.length() - 1).equalsIgnoreCase("1")) {
            endsInTeen = true;
        }

        // Only the last character is parsed, so "22" gives 2 and "nd". A non-digit final character
        // throws NumberFormatException to the caller.
        int day = Integer.parseInt(strDate
                .substring(strDate.length() - 1));
        if (endsInTeen) {
            return "th";
        } else if (day == 1) {
            return "st";
        } else if (day == 2) {
            return "nd";
        } else if (day == 3) {
            return "rd";
        } else {
            return "th";
        }
    }

    public String getFrequency_desc() {

        // A blank frequency_options skips parsing and returns an empty string.
        if (!frequency_options.trim().isEmpty()) {
            try {
                JSONObject json = new JSONObject(frequency_options.trim());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String frequencyString = "";
                String dateString = "";
                // The four frequency checks are separate ifs on the same key. An unmatched
                // frequency leaves both parts empty, and the method returns just "\n". A missing
                // key throws and ends in the catch.
                if (json.getString("reccuring_frequency").equalsIgnoreCase("daily")) {
                    frequencyString = "Scheduled daily";
                    // The literal text "null" is treated the same as a missing date. In that case
                    // the second line stays empty.
                    if (next_recurring_timestamp != null && !next_recurring_timestamp.equalsIgnoreCase("null")) {
                        Date dateOrder = format.parse(next_recurring_timestamp);
                        SimpleDateFormat dateOrderFormat = new SimpleDateFormat("EEEE, MMMM d");
                        SimpleDateFormat dateOrderFormatDate = new SimpleDateFormat("d");
                        String orderDateString = dateOrderFormatDate.format(dateOrder);
                        // For a parsed date on a Monday the 21st of March, "EEEE, MMMM d" gives
                        // "Monday, March 21". The "d" pattern gives "21", whose suffix is "st", so
                        // the line reads "Next pickup Monday, March 21st".
                        dateString = "Next pickup " + dateOrderFormat.format(dateOrder) + getDateDaySuffix(orderDateString);
                    }
                }
                if (json.getString("reccuring_frequency").equalsIgnoreCase("yearly")) {
                    ArrayList<String> yearlyDays = new ArrayList<>();
                    JSONArray array = json.getJSONArray("year_dates");
                    SimpleDateFormat sdfInput = new SimpleDateFormat("MM/dd");
                    SimpleDateFormat sdfOutput = new SimpleDateFormat("MMM d");
                    for (int j = 0; j < array.length(); j++) {
                        // Each entry is month/day. "03/05" formats as "Mar 5", and the suffix is
                        // worked out from that string, giving "Mar 5th".
                        Date dateOrder = sdfInput.parse(array.getString(j));
                        yearlyDays.add(sdfOutput.format(dateOrder) + getDateDaySuffix(sdfOutput.format(dateOrder)));
                    }
                    frequencyString = "Scheduled yearly on the " + TextUtils.join(", ", yearlyDays);
                    if (next_recurring_timestamp != null && !next_recurring_timestamp.equalsIgnoreCase("null")) {
                        Date dateOrder = format.parse(next_recurring_timestamp);
                        SimpleDateFormat dateOrderFormat = new SimpleDateFormat("EEEE, MMMM d");
                        SimpleDateFormat dateOrderFormatDate = new SimpleDateFormat("d");
                        String orderDateString = dateOrderFormatDate.format(dateOrder);
                        dateString = "Next pickup " + dateOrderFormat.format(dateOrder) + getDateDaySuffix(orderDateString);
                    }
                }
                if (json.getString("reccuring_frequency").equalsIgnoreCase("monthly")) {
                    ArrayList<String> monthlyDays = new ArrayList<>();
                    JSONArray array = json.getJSONArray("month_dates");
                    for (int j = 0; j < array.length(); j++) {
                        // Month dates are appended as given with a suffix. For example, "1" and
                        // "22" become "1st" and "22nd", and then "Scheduled monthly on the 1st,
                        // 22nd".
                        monthlyDays.add(array.getString(j) + getDateDaySuffix(array.getString(j)));
                    }
                    frequencyString = "Scheduled monthly on the " + TextUtils.join(", ", monthlyDays);
                    if (next_recurring_timestamp != null && !next_recurring_timestamp.equalsIgnoreCase("null")) {
                        Date dateOrder = format.parse(next_recurring_timestamp);
                        SimpleDateFormat dateOrderFormat = new SimpleDateFormat("EEEE, MMMM d");
                        SimpleDateFormat dateOrderFormatDate = new SimpleDateFormat("d");
                        String orderDateString = dateOrderFormatDate.format(dateOrder);
                        dateString = "Next pickup " + dateOrderFormat.format(dateOrder) + getDateDaySuffix(orderDateString);
                    }
                }
                if (json.getString("reccuring_frequency").equalsIgnoreCase("weekly")) {
                    ArrayList<String> weeklyDays = new ArrayList<>();
                    JSONArray array = json.getJSONArray("days_of_week");
                    for (int j = 0; j < array.length(); j++) {
                        String tempDay = array.getString(j);
                        // Only the seven three-letter day names, in any case, are mapped. Any
                        // other value is skipped and leaves no gap in the joined list.
                        if (tempDay.equalsIgnoreCase("mon")) {
                            weeklyDays.add("Mondays");
                        } else if (tempDay.equalsIgnoreCase("tue")) {
                            weeklyDays.add("Tuesdays");
                        } else if (tempDay.equalsIgnoreCase("wed")) {
                            weeklyDays.add("Wednesdays");
                        } else if (tempDay.equalsIgnoreCase("thu")) {
                            weeklyDays.add("Thursdays");
                        } else if (tempDay.equalsIgnoreCase("fri")) {
                            weeklyDays.add("Fridays");
                        } else if (tempDay.equalsIgnoreCase("sat")) {
                            weeklyDays.add("Saturdays");
                        } else if (tempDay.equalsIgnoreCase("sun")) {
                            weeklyDays.add("Sundays");
                        }
                    }

                    frequencyString = "Scheduled weekly on the " + TextUtils.join(", ", weeklyDays);
                    if (next_recurring_timestamp != null && !next_recurring_timestamp.equalsIgnoreCase("null")) {
                        Date dateOrder = format.parse(next_recurring_timestamp);
                        SimpleDateFormat dateOrderFormat = new SimpleDateFormat("EEEE, MMMM d");
                        SimpleDateFormat dateOrderFormatDate = new SimpleDateFormat("d");
                        String orderDateString = dateOrderFormatDate.format(dateOrder);
                        dateString = "Next pickup " + dateOrderFormat.format(dateOrder) + getDateDaySuffix(orderDateString);
                    }
                }
                // The schedule phrase and the next pickup line are joined with a newline. Any
                // exception inside the try, including a date that fails to parse, falls through to
                // the empty-string return.
                return frequencyString + "\n" + dateString;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return "";
    }

    public String getFrequency_options() {
        return frequency_options;
    }

    public void setFrequency_options(String frequency_options) {
        this.frequency_options = frequency_options;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getNext_recurring_timestamp() {
        return next_recurring_timestamp;
    }

    public void setNext_recurring_timestamp(String next_recurring_timestamp) {
        this.next_recurring_timestamp = next_recurring_timestamp;
    }

    public String getWaste_calendar_id() {
        return waste_calendar_id;
    }

    public void setWaste_calendar_id(String waste_calendar_id) {
        this.waste_calendar_id = waste_calendar_id;
    }

    public String getWaste_calendar_name() {
        return waste_calendar_name;
    }

    public void setWaste_calendar_name(String waste_calendar_name) {
        this.waste_calendar_name = waste_calendar_name;
    }

    public String getWaste_calendar_description() {
        return waste_calendar_description;
    }

    public void setWaste_calendar_description(String waste_calendar_description) {
        this.waste_calendar_description = waste_calendar_description;
    }

    public boolean hasNotificationPref() {
        // True only when a preference is attached and its notification id is non-empty.
        return preference != null && !preference.getWasteNotificationId().isEmpty();
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String getWaste_calendar_category_name() {
        return waste_calendar_category_name;
    }

    public void setWaste_calendar_category_name(String waste_calendar_category_name) {
        this.waste_calendar_category_name = waste_calendar_category_name;
    }
}
