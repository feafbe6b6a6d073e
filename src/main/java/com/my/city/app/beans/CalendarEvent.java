/*
 * Holds one calendar event as plain String fields, with dates, times, coordinates and ids all kept
 * as text, plus a boolean that marks waste pickup events. Values are stored and returned exactly
 * as set, with no parsing, defaults or checks. Every String field is null until its setter runs,
 * and any date comparison or coordinate use must parse the text first.
 */
package com.my.city.app.beans;

/** An event of the CALENDAR table, or a waste pickup built from TrashInfo. */
public class CalendarEvent {
    private String id;
    private String server_id;
    private String menu_id;
    private String calendar_type;
    /**
     * Start and end dates are raw text in whatever format the caller stored, so ordering events
     * means parsing them elsewhere.
     */
    private String startdate;
    private String enddate;
    private String title;
    private String description;
    private String venue;
    private String image;
    private String starttime;
    private String endtime;
    /**
     * rec_type, iteration_enddate and event_length are stored as text beside the dates, and this
     * class neither expands nor interprets them.
     */
    private String rec_type;
    private String iteration_enddate;
    private String event_length;
    private String addedon;
    private String updatedon;
    private String event_id;
    private String event_pid;
    private String address;
    /**
     * Coordinates are Strings here, unlike Account's doubles, so a caller must parse them and
     * handle null or empty text before use.
     */
    private String latitude;
    private String longitude;
    private String cityhash_id;
    /**
     * False by default, so an event counts as a waste pickup only after
     * setWasteCalendarEvent(true).
     */
    private boolean wasteCalendarEvent;

    public void setId(String id) {
        this.id = id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public void setCalendar_type(String calendar_type) {
        this.calendar_type = calendar_type;
    }


    /**
     * Returns the stored text unchanged, or null if setStartdate was never called.
     */
    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getRec_type() {
        return rec_type;
    }

    public void setRec_type(String rec_type) {
        this.rec_type = rec_type;
    }

    public void setIteration_enddate(String iteration_enddate) {
        this.iteration_enddate = iteration_enddate;
    }

    public String getEvent_length() {
        return event_length;
    }

    public void setEvent_length(String event_length) {
        this.event_length = event_length;
    }

    public void setAddedon(String addedon) {
        this.addedon = addedon;
    }

    public void setUpdatedon(String updatedon) {
        this.updatedon = updatedon;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_pid() {
        return event_pid;
    }

    public void setEvent_pid(String event_pid) {
        this.event_pid = event_pid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setCityhash_id(String cityhash_id) {
        this.cityhash_id = cityhash_id;
    }

    public boolean isWasteCalendarEvent() {
        return wasteCalendarEvent;
    }

    public void setWasteCalendarEvent(boolean wasteCalendarEvent) {
        this.wasteCalendarEvent = wasteCalendarEvent;
    }
}
