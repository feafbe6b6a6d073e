/*
 * Holds one menu entry as plain strings, with a getter and setter for each field and no other
 * logic. Most setters replace a null argument with an empty string, so later string handling need
 * not check for null. setServer_id and setId instead store whatever they are given. Every field
 * stays null until its setter runs. Accessor names mix two spellings, such as getmenu_item_id next
 * to getMenu_item_url, so any code that looks up accessors by name must match these exact
 * spellings.
 */
package com.my.city.app.beans;

/**
 * The Class NewsFeedMenu.
 */
public class NewsFeedMenu {

	/** The id. */
	private String id;

	/** The menu item category id. */
	private String menu_item_category_id;

	/** The menu item displayOnMenu. */
	private String menu_item_displayOnMenu;

	/** The menu item displayOnDashboard. */
	private String menu_item_displayOnDashboard;

	/** The menu item data. */
	private String menu_item_data;

	/** The menu item type. */
	private String menu_item_type;

	/** The menu item name. */
	private String menu_item_name;

	/** The menu item icon. */
	private String menu_item_icon;

	/** The menu item subtype. */
	private String menu_item_subtype;

	/** The menu item detail id. */
	private String menu_item_detail_id;

	/** The menu item parent id. */
	private String menu_item_parent_id;

	/** The menu item sort order. */
	private String menu_item_sort_order;

	/** The menu item id. */
	private String menu_item_id;

	/** The menu item url. */
	private String menu_item_url;

	/** The menu item details. */
	private String menu_item_details;

	/** The server id. */
	private String server_id;

	/**
	 * Returns null if setServer_id was never called or was given null, since that setter does no
	 * null replacement.
	 */
	public String getServer_id() {
		return server_id;
	}

	/**
	 * Stores the argument unchanged, so null stays null here, unlike in most setters of this
	 * class.
	 */
	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	/**
	 * Returns null if setmenu_item_id was never called, because the field has no initial value;
	 * after any call it is never null.
	 */
	public String getmenu_item_id() {
		return menu_item_id;
	}

	/**
	 * A null argument becomes "", so setmenu_item_id(null) followed by getmenu_item_id() gives an
	 * empty string rather than null.
	 */
	public void setmenu_item_id(String menu_item_id) {
		this.menu_item_id = menu_item_id == null ? "" : menu_item_id;
	}

	public String getMenu_item_url() {
		return menu_item_url;
	}

	public void setMenu_item_url(String menu_item_url) {
		this.menu_item_url = menu_item_url == null ? "" : menu_item_url;
	}

	public String getMenu_item_data() {
		return menu_item_data;
	}

	public void setMenu_item_data(String menu_item_data) {
		this.menu_item_data = menu_item_data == null ? "" : menu_item_data;
	}

	public String getmenu_item_type() {
		return menu_item_type;
	}

	public void setmenu_item_type(String menu_item_type) {
		this.menu_item_type = menu_item_type == null ? "" : menu_item_type;
	}

	public String getmenu_item_name() {
		return menu_item_name;
	}

	public void setmenu_item_name(String menu_item_name) {
		this.menu_item_name = menu_item_name == null ? "" : menu_item_name;
	}

	public String getmenu_item_icon() {
		return menu_item_icon;
	}

	public void setmenu_item_icon(String menu_item_icon) {
		this.menu_item_icon = menu_item_icon == null ? "" : menu_item_icon;
	}

	public String getmenu_item_subtype() {
		return menu_item_subtype;
	}

	/**
	 * Follows the same null-to-empty rule as the other menu item setters; a non-null value, even
	 * an empty or blank one, is kept as it is.
	 */
	public void setmenu_item_subtype(String menu_item_subtype) {
		this.menu_item_subtype = menu_item_subtype == null ? ""
				: menu_item_subtype;
	}

	public String getmenu_item_detail_id() {
		return menu_item_detail_id;
	}

	public void setmenu_item_detail_id(String menu_item_detail_id) {
		this.menu_item_detail_id = menu_item_detail_id == null ? ""
				: menu_item_detail_id;
	}

	public String getmenu_item_parent_id() {
		return menu_item_parent_id;
	}

	public void setmenu_item_parent_id(String menu_item_parent_id) {
		this.menu_item_parent_id = menu_item_parent_id == null ? ""
				: menu_item_parent_id;
	}

	public String getmenu_item_sort_order() {
		return menu_item_sort_order;
	}

	/**
	 * The sort order is kept as text, so comparing two values as strings puts "10" before "9"
	 * unless the caller parses them first.
	 */
	public void setmenu_item_sort_order(String menu_item_sort_order) {
		this.menu_item_sort_order = menu_item_sort_order == null ? ""
				: menu_item_sort_order;
	}

	public String getmenu_item_details() {
		return menu_item_details;
	}

	public void setmenu_item_details(String menu_item_details) {
		this.menu_item_details = menu_item_details == null ? ""
				: menu_item_details;
	}

	public String getMenu_item_category_id() {
		return menu_item_category_id;
	}

	public void setMenu_item_category_id(String menu_item_category_id) {
		this.menu_item_category_id = menu_item_category_id == null ? ""
				: menu_item_category_id;
	}

	public String getMenu_item_displayOnMenu() {
		return menu_item_displayOnMenu;
	}

	/**
	 * The flag is kept as text; no check limits it to any set of values, so whatever string the
	 * caller passes is stored.
	 */
	public void setMenu_item_displayOnMenu(String menu_item_displayOnMenu) {
		this.menu_item_displayOnMenu = menu_item_displayOnMenu == null ? ""
				: menu_item_displayOnMenu;
	}

	public String getMenu_item_displayOnDashboard() {
		return menu_item_displayOnDashboard;
	}

	public void setMenu_item_displayOnDashboard(
			String menu_item_displayOnDashboard) {
		this.menu_item_displayOnDashboard = menu_item_displayOnDashboard == null ? ""
				: menu_item_displayOnDashboard;
	}

	public String getId() {
		return id;
	}

	/**
	 * No null replacement here: id keeps null if given null, so callers comparing ids should allow
	 * for it.
	 */
	public void setId(String id) {
		this.id = id;
	}

}
