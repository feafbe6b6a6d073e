/*
 * Holds one place record as strings, with getter and setter pairs; it implements Serializable, so
 * instances can go through Java object serialization. Most setters replace a null argument with
 * "", and a few do more. The week day and week end setters delete the text "null" inside the
 * value, and the latitude and longitude setters treat "0" as no coordinate. setServer_id,
 * setWeb_view_type and the daily and per-day opening hour setters store their argument as it is,
 * so those fields can be null. Any field read before its setter is called is null.
 */
package com.my.city.app.beans;

import java.io.Serializable;

/**
 * The Class Places.
 */
public class Places implements Serializable {

	/** The id. */
	private String id;
	/** The server_id. */
	private String server_id;
	/** The place_menu_id. */
	private String place_menu_id;
	/** The place_city. */
	private String place_city;
	/** The place_state. */
	private String place_state;
	/** The place_zip. */
	private String place_zip;
	/** The place_description. */
	private String place_description;
	/** The place_category_id. */
	private String place_category_id;
	/** The place_category_order. */
	private String place_category_order;
	/** The place_display_type. */
	private String place_display_type;
	/** The place_id. */
	private String place_id;
	/** The place_title. */
	private String place_title;
	/** The place_address. */
	private String place_address;
	/** The place_phone. */
	private String place_phone;
	/** The place_website. */
	private String place_website;
	/** The place_kml. */
	private String place_kml;
	/** The place_openhours. */
	private String place_openhours;
	/** The place_weekDays. */
	private String place_weekDays;
	/** The place_weekEnds. */
	private String place_weekEnds;
	/** The place_latitude. */
	private String place_latitude;
	/** The place_longitude. */
	private String place_longitude;
	/** The place_thumb. */
	private String place_thumb;
	/** The place_sort_order. */
	private String place_sort_order;
	/** The web_view_type. */
	private String web_view_type;
	/** The Sunday opening hours. */
	private String placeOpenHoursSun;
	/** The Monday opening hours. */
	private String placeOpenHoursMon;
	/** The Tuesday opening hours. */
	private String placeOpenHoursTue;
	/** The Wednesday opening hours. */
	private String placeOpenHoursWed;
	/** The Thursday opening hours. */
	private String placeOpenHoursThu;
	/** The Friday opening hours. */
	private String placeOpenHoursFri;
	/** The Saturday opening hours. */
	private String placeOpenHoursSat;
	/** The Daily opening hours. */
	private String placeDailyOpenHours;

	/** The sort_order. */
	private String sort_order;

	public String getServer_id() {
		return server_id;
	}

	/**
	 * Stores null unchanged, unlike setId below, which turns null into "".
	 */
	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id == null ? "" : id;
	}

	public String getPlace_menu_id() {
		return place_menu_id;
	}

	public void setPlace_menu_id(String place_menu_id) {
		this.place_menu_id = place_menu_id == null ? "" : place_menu_id;
	}

	public String getPlace_city() {
		return place_city;
	}

	public void setPlace_city(String place_city) {
		this.place_city = place_city == null ? "" : place_city;
	}

	public String getPlace_state() {
		return place_state;
	}

	public void setPlace_state(String place_state) {
		this.place_state = place_state == null ? "" : place_state;
	}

	public String getPlace_zip() {
		return place_zip;
	}

	public void setPlace_zip(String place_zip) {
		this.place_zip = place_zip == null ? "" : place_zip;
	}

	public String getPlace_description() {
		return place_description;
	}

	public void setPlace_description(String place_description) {
		this.place_description = place_description == null ? ""
				: place_description;
	}

	public String getPlace_category_id() {
		return place_category_id;
	}

	public void setPlace_category_id(String place_category_id) {
		this.place_category_id = place_category_id == null ? ""
				: place_category_id;
	}

	public String getPlace_category_order() {
		return place_category_order;
	}

	/**
	 * Category order is kept as text; ordering by it compares strings unless the caller parses
	 * them.
	 */
	public void setPlace_category_order(String place_category_order) {
		this.place_category_order = place_category_order == null ? ""
				: place_category_order;
	}

	public String getPlace_display_type() {
		return place_display_type;
	}

	public void setPlace_display_type(String place_display_type) {
		this.place_display_type = place_display_type == null ? ""
				: place_display_type;
	}

	/**
	 * Returns null until setPlace_id is called; the setters for this and the following place
	 * getters sit further down the class.
	 */
	public String getPlace_id() {
		return place_id;
	}

	public String getPlace_title() {
		return place_title;
	}

	public String getPlace_address() {
		return place_address;
	}

	public String getPlace_phone() {
		return place_phone;
	}

	public String getPlace_website() {
		return place_website;
	}

	public String getPlace_kml() {
		return place_kml;
	}

	public String getPlace_openhours() {
		return place_openhours;
	}

	public String getPlace_weekDays() {
		return place_weekDays;
	}

	/**
	 * replaceAll removes every lower-case occurrence of the four letters "null", not only a whole
	 * null value. For example, "Mon-Fri 9-5 null" becomes "Mon-Fri 9-5 " and "null" alone becomes
	 * "". The match is case-sensitive, so "NULL" is kept, and the letters are removed even inside
	 * a longer word. A null argument gives "".
	 */
	public void setPlace_weekDays(String place_weekDays) {
		this.place_weekDays = place_weekDays != null ? place_weekDays
				.replaceAll("null", "") : "";
	}

	public String getPlace_weekEnds() {
		return place_weekEnds;
	}

	/**
	 * Applies the same removal as setPlace_weekDays: "Sat-Sun null" becomes "Sat-Sun ", keeping
	 * the trailing space, since nothing trims the result.
	 */
	public void setPlace_weekEnds(String place_weekEnds) {
		this.place_weekEnds = place_weekEnds != null ? place_weekEnds
				.replaceAll("null", "") : "";
	}

	public String getPlace_latitude() {
		return place_latitude;
	}

	public String getPlace_longitude() {
		return place_longitude;
	}

	public String getPlace_thumb() {
		return place_thumb;
	}

	public String getPlace_sort_order() {
		return place_sort_order;
	}

	public void setPlace_id(String place_id) {
		this.place_id = place_id == null ? "" : place_id;
	}

	public void setPlace_title(String place_title) {
		this.place_title = place_title == null ? "" : place_title;
	}

	public void setPlace_address(String place_address) {
		this.place_address = place_address == null ? "" : place_address;
	}

	public void setPlace_phone(String place_phone) {
		this.place_phone = place_phone == null ? "" : place_phone;
	}

	public void setPlace_website(String place_website) {
		this.place_website = place_website == null ? "" : place_website;
	}

	public void setPlace_kml(String place_kml) {
		this.place_kml = place_kml == null ? "" : place_kml;
	}

	public void setPlace_openhours(String place_openhours) {
		this.place_openhours = place_openhours == null ? "" : place_openhours;
	}

	/**
	 * Only the exact text "0" counts as no coordinate, so "0" and null both become "", while "0.0"
	 * or " 0" are kept as given. For a digit, equalsIgnoreCase behaves the same as equals.
	 */
	public void setPlace_latitude(String place_latitude) {
		this.place_latitude = place_latitude == null
				|| place_latitude.equalsIgnoreCase("0") ? "" : place_latitude;
	}

	/**
	 * Follows the same rule as setPlace_latitude: null or exactly "0" gives "", so an empty string
	 * marks a place with no longitude.
	 */
	public void setPlace_longitude(String place_longitude) {
		this.place_longitude = place_longitude == null
				|| place_longitude.equalsIgnoreCase("0") ? ""
				: place_longitude;
	}

	public void setPlace_thumb(String place_thumb) {
		this.place_thumb = place_thumb == null ? "" : place_thumb;
	}

	public void setPlace_sort_order(String place_sort_order) {
		this.place_sort_order = place_sort_order == null ? ""
				: place_sort_order;
	}

	/**
	 * sort_order is a separate field from place_sort_order; each has its own setter, and neither
	 * is copied into the other.
	 */
	public String getSort_order() {
		return sort_order;
	}

	public void setSort_order(String sort_order) {
		this.sort_order = sort_order == null ? "" : sort_order;
	}

	public String getWeb_view_type() {
		return web_view_type;
	}

	/**
	 * Stored unchanged; null stays null, unlike the place field setters above.
	 */
	public void setWeb_view_type(String web_view_type) {
		this.web_view_type = web_view_type;
	}

	/**
	 * The daily and per-day opening hours are independent fields; no setter here derives one from
	 * another, and each keeps null as given.
	 */
	public void setPlaceDailyOpenHours(String hours) {
		this.placeDailyOpenHours = hours;
	}

	public String getPlaceDailyOpenHours() {
		return placeDailyOpenHours;
	}

	/**
	 * Stored as given with no null replacement or cleanup, unlike the removal of "null" done for
	 * week days and week ends.
	 */
	public void setPlaceOpenHoursSun(String hours) {
		this.placeOpenHoursSun = hours;
	}

	public String getPlaceOpenHoursSun() {
		return placeOpenHoursSun;
	}

	public void setPlaceOpenHoursMon(String hours) {
		this.placeOpenHoursMon = hours;
	}

	public String getPlaceOpenHoursMon() {
		return placeOpenHoursMon;
	}

	public void setPlaceOpenHoursTue(String hours) {
		this.placeOpenHoursTue = hours;
	}

	public String getPlaceOpenHoursTue() {
		return placeOpenHoursTue;
	}

	public void setPlaceOpenHoursWed(String hours) {
		this.placeOpenHoursWed = hours;
	}

	public String getPlaceOpenHoursWed() {
		return placeOpenHoursWed;
	}

	public void setPlaceOpenHoursThu(String hours) {
		this.placeOpenHoursThu = hours;
	}

	public String getPlaceOpenHoursThu() {
		return placeOpenHoursThu;
	}

	public void setPlaceOpenHoursFri(String hours) {
		this.placeOpenHoursFri = hours;
	}

	public String getPlaceOpenHoursFri() {
		return placeOpenHoursFri;
	}

	public void setPlaceOpenHoursSat(String hours) {
		this.placeOpenHoursSat = hours;
	}

	public String getPlaceOpenHoursSat() {
		return placeOpenHoursSat;
	}

}
