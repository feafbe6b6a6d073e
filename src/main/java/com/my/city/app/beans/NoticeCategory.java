/*
 * Holds one notice category as strings behind getter and setter pairs. setId and setServer_id keep
 * null as given, while the other setters turn null into "". Any field not yet set reads as null.
 */
package com.my.city.app.beans;

/**
 * 
 * The Class NoticeCategory.
 */
public class NoticeCategory {

	/** The id. */
	private String id;

	/** The server_id. */
	private String server_id;

	/** The city_id. */
	private String city_id;

	/** The menu_id. */
	private String menu_id;

	/** The name. */
	private String name;

	/** The sort_order. */
	private String sort_order;

	/** The notice_cat_id. */
	private String notice_cat_id;

	/** The show_categories_in_segment. */
	private String show_categories_in_segment;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getServer_id() {
		return server_id;
	}

	/**
	 * Stored unchanged, so null is kept here, unlike in setCity_id and the setters after it.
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

	public String getMenu_id() {
		return menu_id;
	}

	public void setMenu_id(String menu_id) {
		this.menu_id = menu_id == null ? "" : menu_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public String getSort_order() {
		return sort_order;
	}

	/**
	 * Kept as text, so ordering categories by this value compares strings unless the caller parses
	 * it.
	 */
	public void setSort_order(String sort_order) {
		this.sort_order = sort_order == null ? "" : sort_order;
	}

	public String getNotice_cat_id() {
		return notice_cat_id;
	}

	public void setNotice_cat_id(String notice_cat_id) {
		this.notice_cat_id = notice_cat_id == null ? "" : notice_cat_id;
	}

	public String getShow_categories_in_segment() {
		return show_categories_in_segment;
	}

	/**
	 * The value is kept as text with no check on its content; only a null argument is replaced, by
	 * "".
	 */
	public void setShow_categories_in_segment(
			String show_categories_in_segment) {
		this.show_categories_in_segment = show_categories_in_segment == null ? ""
				: show_categories_in_segment;
	}

}
