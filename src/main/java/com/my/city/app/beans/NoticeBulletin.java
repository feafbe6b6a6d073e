/*
 * Carries one notice record as strings, each read and written through a getter and setter pair
 * with no checks between fields. Setters for the content and reference fields replace null with
 * "". setId and setServre_id store their argument as it is. Any field read before its setter is
 * called is null. The servre_id spelling is part of the accessor names getServre_id and
 * setServre_id, so callers must use it exactly.
 */
package com.my.city.app.beans;

/**
 * The Class NoticeBulletin.
 */
public class NoticeBulletin {

	/** The id. */
	private String id;
	/** The servre_id. */
	private String servre_id;
	/** The category_id. */
	private String category_id;
	/** The city_id. */
	private String city_id;

	/** The menu_id. */
	private String menu_id;

	/** The title. */
	private String title;

	/** The title_placeholder. */
	private String title_placeholder;

	/** The subtitle. */
	private String subtitle;

	/** The subtitle_placeholder. */
	private String subtitle_placeholder;

	/** The html_short_description. */
	private String html_short_description;

	/** The html_description. */
	private String html_description;

	/** The sort_order. */
	private String sort_order;

	/** The date_timestamp. */
	private String date_timestamp;

	/** The notice_id. */
	private String notice_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getServre_id() {
		return servre_id;
	}

	/**
	 * Unlike the setters that follow, this one stores a null argument as null.
	 */
	public void setServre_id(String servre_id) {
		this.servre_id = servre_id;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id == null ? "" : category_id;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	public String getTitle_placeholder() {
		return title_placeholder;
	}

	public void setTitle_placeholder(String title_placeholder) {
		this.title_placeholder = title_placeholder == null ? ""
				: title_placeholder;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle == null ? "" : subtitle;
	}

	public String getSubtitle_placeholder() {
		return subtitle_placeholder;
	}

	public void setSubtitle_placeholder(String subtitle_placeholder) {
		this.subtitle_placeholder = subtitle_placeholder == null ? ""
				: subtitle_placeholder;
	}

	public String getHtml_short_description() {
		return html_short_description;
	}

	/**
	 * The markup is stored verbatim; nothing escapes or checks the HTML, so a caller gets back
	 * exactly what was set, or "" for null.
	 */
	public void setHtml_short_description(String html_short_description) {
		this.html_short_description = html_short_description == null ? ""
				: html_short_description;
	}

	public String getHtml_description() {
		return html_description;
	}

	public void setHtml_description(String html_description) {
		this.html_description = html_description == null ? ""
				: html_description;
	}

	public String getSort_order() {
		return sort_order;
	}

	/**
	 * The sort order is a string, so sorting on it compares text unless the caller parses it: "10"
	 * comes before "9" as text.
	 */
	public void setSort_order(String sort_order) {
		this.sort_order = sort_order == null ? "" : sort_order;
	}

	public String getDate_timestamp() {
		return date_timestamp;
	}

	/**
	 * The timestamp is kept as the given text, with no parsing or format check; only null is
	 * changed, to "".
	 */
	public void setDate_timestamp(String date_timestamp) {
		this.date_timestamp = date_timestamp == null ? "" : date_timestamp;
	}

	public String getNotice_id() {
		return notice_id;
	}

	public void setNotice_id(String notice_id) {
		this.notice_id = notice_id == null ? "" : notice_id;
	}

}
