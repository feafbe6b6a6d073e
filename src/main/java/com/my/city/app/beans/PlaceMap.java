/*
 * Holds the map settings for one place as strings, each starting as "" rather than null, so a
 * fresh instance never returns null. Most setters keep that rule by replacing a null argument with
 * "". setServer_id and setMap_type store their argument unchanged, so those two fields can become
 * null after being set.
 */
package com.my.city.app.beans;

/**
 * The Class PlaceMap.
 */
public class PlaceMap {

	/** The id. */
	private String id = "";
	/** The server_id. */
	private String server_id = "";
	/** The city_id. */
	private String city_id = "";
	/** The image. */
	private String image = "";
	/** The openDirectly. */
	private String openDirectly = "";
	/** The openAs. */
	private String openAs = "";
	/** The placeId. */
	private String placeId = "";
	/** The pdf_url. */
	private String pdf_url = "";
	/** The map_in_bg. */
	private String map_in_bg = "";

	/** The show_hotspot_pin. */
	private String show_hotspot_pin = "";

	/** The map_type. */
	private String map_type = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id == null ? "" : id;
	}

	public String getServer_id() {
		return server_id;
	}

	/**
	 * Passing null here makes getServer_id return null, even though the field starts as "".
	 */
	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id == null ? "" : city_id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image == null ? "" : image;
	}

	public String getOpenDirectly() {
		return openDirectly;
	}

	/**
	 * The flag is free text; no check limits it to any set of values, and only null is changed, to
	 * "".
	 */
	public void setOpenDirectly(String openDirectly) {
		this.openDirectly = openDirectly == null ? "" : openDirectly;
	}

	public String getOpenAs() {
		return openAs;
	}

	public void setOpenAs(String openAs) {
		this.openAs = openAs == null ? "" : openAs;
	}

	public String getPlaceId() {
		return placeId;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId == null ? "" : placeId;
	}

	public String getPdf_url() {
		return pdf_url;
	}

	public void setPdf_url(String pdf_url) {
		this.pdf_url = pdf_url == null ? "" : pdf_url;
	}

	public String getMap_in_bg() {
		return map_in_bg;
	}

	public void setMap_in_bg(String map_in_bg) {
		this.map_in_bg = map_in_bg == null ? "" : map_in_bg;
	}

	public String getShow_hotspot_pin() {
		return show_hotspot_pin;
	}

	public void setShow_hotspot_pin(String show_hotspot_pin) {
		this.show_hotspot_pin = show_hotspot_pin == null ? ""
				: show_hotspot_pin;
	}

	public String getMap_type() {
		return map_type;
	}

	/**
	 * No null replacement: setMap_type(null) leaves map_type null, replacing its initial "".
	 */
	public void setMap_type(String map_type) {
		this.map_type = map_type;
	}

}
