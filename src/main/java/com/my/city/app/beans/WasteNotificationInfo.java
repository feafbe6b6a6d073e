/*
 * Serializable settings for one reminder: its id, reminder type, day type, time, email and phone.
 * Each is a String with a getter and setter and is stored as given.
 */
package com.my.city.app.beans;

import java.io.Serializable;

public class WasteNotificationInfo implements Serializable {
    private String wasteNotificationId;
    /**
     * wasteReminderType and dayType are free text here. This class defines no allowed values, so
     * an unknown code is stored like any other.
     */
    private String wasteReminderType;
    private String dayType;
    /**
     * time is kept as text with no format or range enforced, so parsing and validation fall to the
     * caller.
     */
    private String time;
    private String email;
    private String phone;

    public String getWasteNotificationId() {
        return wasteNotificationId;
    }

    public void setWasteNotificationId(String wasteNotificationId) {
        this.wasteNotificationId = wasteNotificationId;
    }

    public String getWasteReminderType() {
        return wasteReminderType;
    }

    public void setWasteReminderType(String wasteReminderType) {
        this.wasteReminderType = wasteReminderType;
    }

    public String getDayType() {
        return dayType;
    }

    public void setDayType(String dayType) {
        this.dayType = dayType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
