/*
 * Wraps one request-patrol history entry held as a JSONObject and reads fields from it as strings,
 * using fallbacks for missing values. getDate prefers the check-in timestamp in seconds, formatted
 * for display, and otherwise returns the stored added date text. Java serialization keeps the JSON
 * object out of the default field data and writes it after those fields as its JSON text, then
 * parses it back on read.
 */
package com.my.city.app.requestpatrol.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RPHistory implements Serializable {
    public final static String TEXT_NOTE = "text_note";
    public final static String ADDED_DATE = "added_date";
    public final static String TIME_STAMP = "checkin_timestamp";
    public final static String CHECK_IN_TIME = "checkin_time";
    public final static String NOTE_ID = "notes_id";
    public final static String SHARE_CITIZEN = "chk_share_citizen";


    /**
     * Left out of default serialization; writeObject and readObject carry it as a string instead.
     */
    private transient JSONObject data;
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
    SimpleDateFormat dateFormat1 = new SimpleDateFormat("MMM dd  hh:mm a");
    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public String getString(String key) {
        // A missing key gives "" rather than null, so callers can test length without a null
        // check.
        return data.optString(key, "");
    }


    public String getTitle() {
        // With no action_title, the title is "#" plus the note id, so notes_id 42 gives "#42".
        return data.optString("action_title", "#" + getString(NOTE_ID));
    }

    public String getNote() {
        return getString(TEXT_NOTE);
    }

    public String getDate() {
        // If the timestamp is missing or not numeric, Long.parseLong throws, the catch swallows
        // it, and the added_date text is returned unchanged.
        String date = getString(ADDED_DATE);
        try {
            // timestamp is in seconds
            Date date1 = new Date(Long.parseLong(getString(TIME_STAMP)) * 1000L);
            date = dateFormat1.format(date1);
        } catch (Exception e) {
        }
        return date;
    }

    public String getStaffName() {
        return getString("staff_name");
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The default fields are written first and the JSON text second, and readObject must read
        // them in that same order.
        out.defaultWriteObject();
        out.writeObject(data != null ? data.toString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String json = (String) in.readObject();
        try {
            data = json != null ? new JSONObject(json) : null;
        } catch (JSONException e) {
            // A malformed JSON string is reported as an IOException so it fails like any other
            // stream error.
            throw new IOException(e.getMessage());
        }
    }
}
