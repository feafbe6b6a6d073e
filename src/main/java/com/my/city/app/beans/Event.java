/*
 * Plain data holder for one event record: ids, title, venue, description, start and end dates and
 * times, recurrence type, coordinates and menu id, all kept as strings, plus a numeric start
 * timestamp and a first-of-day flag. Most String setters replace null with an empty string, so
 * those getters return "" rather than null once set. setServer_id stores its argument unchanged,
 * and any field never set stays null. The class is Serializable and Cloneable, and clone makes a
 * field-by-field copy, which is enough here because every field is a String or a primitive.
 */
package com.my.city.app.beans;

import java.io.Serializable;

public class Event implements Cloneable, Serializable {

  private String
      id,
      server_id,
      event_id,
      event_title,
      event_venue,
      event_description,
      event_startdate,
      event_enddate;

  /**
   * These strings are stored exactly as given apart from the null-to-empty rule; no parsing or
   * format check happens in this class.
   */
  private String event_starttime, event_endtime, event_iterative_type, event_OriginalStartDate;
  private String event_latitude, event_longitude, menu_id;
  /**
   * Kept separately from the date strings and never derived from them here; it stays 0 until
   * setEvent_startDate_timestamp is called.
   */
  private long event_startDate_timestamp;
  /**
   * Defaults to false and is only changed through setFirstEventOfDay; nothing in this class
   * computes it from the dates.
   */
  private boolean isFirstEventOfDay;

  /**
   * Left protected, so only this package and subclasses can call it; Object.clone copies each
   * field reference, and the strings are immutable.
   */
  @Override
  protected Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String getMenuId() {
    return menu_id;
  }

  public void setMenuId(String _menu_id) {
    // A null menu id is stored as "", so getMenuId returns null only if this setter was never
    // called.
    menu_id = _menu_id == null ? "" : _menu_id;
  }

  public String getServer_id() {
    return server_id;
  }

  /**
   * Unlike the other String setters, this keeps null as given, so getServer_id can return null
   * even after being set.
   */
  public void setServer_id(String _server_id) {
    this.server_id = _server_id;
  }

  public String getId() {
    return id;
  }

  public void setId(String _id) {
    this.id = _id == null ? "" : _id;
  }

  public String getEvent_id() {
    return event_id;
  }

  public void setEvent_id(String _event_id) {
    this.event_id = _event_id == null ? "" : _event_id;
  }

  public String getEvent_title() {
    return event_title;
  }

  public void setEvent_title(String _event_title) {
    this.event_title = _event_title == null ? "" : _event_title;
  }

  public String getEvent_venue() {
    return event_venue;
  }

  public void setEvent_venue(String _event_venue) {
    this.event_venue = _event_venue == null ? "" : _event_venue;
  }

  public String getEvent_description() {
    return event_description;
  }

  public void setEvent_description(String _event_description) {
    this.event_description = _event_description == null ? "" : _event_description;
  }

  public String getEvent_startdate() {
    return event_startdate;
  }

  public void setEvent_startdate(String _event_startdate) {
    this.event_startdate = _event_startdate == null ? "" : _event_startdate;
  }

  public String getEvent_enddate() {
    return event_enddate;
  }

  public void setEvent_enddate(String _event_enddate) {
    this.event_enddate = _event_enddate == null ? "" : _event_enddate;
  }

  public String getEvent_starttime() {
    return event_starttime;
  }

  public void setEvent_starttime(String _event_starttime) {
    this.event_starttime = _event_starttime == null ? "" : _event_starttime;
  }

  public String getEvent_endtime() {
    return event_endtime;
  }

  public void setEvent_endtime(String _event_endtime) {
    this.event_endtime = _event_endtime == null ? "" : _event_endtime;
  }

  public String getEvent_iterative_type() {
    return event_iterative_type;
  }

  public void setEvent_iterative_type(String _event_iterative_type) {
    this.event_iterative_type = _event_iterative_type == null ? "" : _event_iterative_type;
  }

  public String getEvent_latitude() {
    return event_latitude;
  }

  public void setEvent_latitude(String _event_latitude) {
    this.event_latitude = _event_latitude == null ? "" : _event_latitude;
  }

  public String getEvent_longitude() {
    return event_longitude;
  }

  public void setEvent_longitude(String _event_longitude) {
    this.event_longitude = _event_longitude == null ? "" : _event_longitude;
  }

  public long getEvent_startDate_timestamp() {
    return event_startDate_timestamp;
  }

  public void setEvent_startDate_timestamp(long _event_startDate_timestamp) {
    this.event_startDate_timestamp = _event_startDate_timestamp;
  }

  public String getEvent_OriginalStartDate() {
    return event_OriginalStartDate;
  }

  public void setEvent_OriginalStartDate(String _event_OriginalStartDate) {
    this.event_OriginalStartDate = _event_OriginalStartDate == null ? "" : _event_OriginalStartDate;
  }

  public boolean isFirstEventOfDay() {
    return isFirstEventOfDay;
  }

  /**
   * Set by the caller; no other method here reads or changes it.
   */
  public void setFirstEventOfDay(boolean _isFirstEventOfDay) {
    isFirstEventOfDay = _isFirstEventOfDay;
  }
}
