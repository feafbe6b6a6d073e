/*
 * Pairs a name with a list of Event objects.
 */
package com.my.city.app.beans;

import java.util.ArrayList;

public class CalendarParent {
    String name;
    ArrayList<Event> calendarObj = new ArrayList<>();

    public String getName() {
        return name;
    }

    public ArrayList<Event> getCalendarObj() {
        return calendarObj;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCalendarObj(ArrayList<Event> calendarObj) {
        // Copies the given list, so later changes to the caller's list do not reach this one; a
        // null argument throws NullPointerException. getCalendarObj, by contrast, returns the
        // stored list itself.
        this.calendarObj = new ArrayList<>(calendarObj);
    }
}
