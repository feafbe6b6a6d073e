/*
 * Carries the fields of one push notification as strings and builds it from a parsed JSON payload
 * or from an Android Bundle of extras. The three factories copy the same keys (type, title,
 * vibrate, message and issueID) and differ only in their source type and in what a missing key
 * becomes.
 */
package com.my.city.app.beans;

import android.os.Bundle;

import com.my.city.app.Print;

import java.io.Serializable;

import org.json.JSONObject;

public class PushNotification implements Serializable {

    private String type, sound, title, vibrate;
    private String message,issueID;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVibrate() {
        return vibrate;
    }

    public void setVibrate(String vibrate) {
        this.vibrate = vibrate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    public String getIssueID() {
        return issueID;
    }

    public void setIssueID(String issueID) {
        this.issueID = issueID;
    }

    /**
     * optString without a fallback turns a missing key into an empty string. A payload lacking
     * "type" therefore gives type "" here, while the JSON overload of createFromExtra gives "0".
     */
    public static PushNotification createFromJSON(JSONObject mObject) {
        PushNotification model = new PushNotification();
        model.setType(mObject.optString("type"));
        model.setTitle(mObject.optString("title"));
        model.setVibrate(mObject.optString("vibrate"));
        model.setMessage(mObject.optString("message"));
        model.setMessage(mObject.optString("message"));
        model.setIssueID(mObject.optString("issueID"));
        return model;
    }

    public static PushNotification createFromExtra(Bundle mObject) {
        try {
            PushNotification model = new PushNotification();
            // Bundle.getString with a default returns that default when the key is absent, so a
            // missing type becomes "0" and a missing issueID becomes "-1".
            model.setType(mObject.getString("type", "0"));
            model.setTitle(mObject.getString("title", ""));
            model.setVibrate(mObject.getString("vibrate", ""));
            model.setMessage(mObject.getString("message", ""));
            model.setMessage(mObject.getString("message", ""));
            model.setIssueID(mObject.getString("issueID", "-1"));
            return model;
        } catch (Exception e) {
            Print.log(e);
            return null;
        }
    }

    /**
     * Uses the same fallbacks as the Bundle overload, read through optString: type "0", issueID
     * "-1" and the other fields empty. A failure is logged and null is returned.
     */
    public static PushNotification createFromExtra(JSONObject mObject) {
        try {
            PushNotification model = new PushNotification();
            model.setType(mObject.optString("type", "0"));
            model.setTitle(mObject.optString("title", ""));
            model.setVibrate(mObject.optString("vibrate", ""));
            model.setMessage(mObject.optString("message", ""));
            model.setMessage(mObject.optString("message", ""));
            model.setIssueID(mObject.optString("issueID", "-1"));
            return model;
        } catch (Exception e) {
            Print.log(e);
            return null;
        }
    }


}
