/*
 * Holds the settings of a single menu entry, nearly all as strings, plus a public shortcut number
 * and a drawable flag. Most setters turn a null argument into an empty string, so their getters
 * then return "" instead of null; the rest store the argument as given. Four settings
 * (enableLogin, webLoginHeader, enableLoginPage, askUserAuthentication) have no string getter and
 * are read back only as booleans that are true when the stored text equals "yes", ignoring case.
 * Instances can be serialized and copied through clone.
 */
package com.my.city.app.beans;

import java.io.Serializable;

public class Menus implements Cloneable,Serializable
{
	/**
	 * Public and starts at -1; nothing in this class reads or writes it, so callers set and check
	 * it directly.
	 */
	public int shortcutMenu_no = -1;

	/**
	 * Each of these stays null until its setter runs; after any setter call, a field whose setter
	 * replaces null with "" can no longer be null.
	 */
	private String id, menu_item_id, menu_item_type, menu_item_name, menu_item_icon, menu_item_subtype, menu_item_detail_id, menu_item_parent_id, menu_item_sort_order, menu_item_details, menu_item_url, menu_item_data, show_alert,
			menu_webCatch, menu_web_navigationType, menu_web_openExternalBrowser, dashboard_type, sidemenu_icon, menu_item_category_id, menu_item_displayOnMenu, menu_item_displayOnDashboard, menu_HeaderName, server_id;
	/**
	 * enableLogin and webLoginHeader are set through setEnableWebLogin and setWebLoginHeader and
	 * read only as "yes" tests, while menu_cat_display_type keeps whatever its setter is given,
	 * null included.
	 */
	private String enableLogin, webLoginHeader, menu_cat_display_type;
	/**
	 * Starts false, so an instance reports not-from-drawable unless setFromDrawable(true) is
	 * called.
	 */
	private boolean isFromDrawable = false;
	private String menu_item_bgcolor;
	private String android_app_url, android_url, show_list_category;
	private String rai_kml_url, restrict_user_location_by_kml, location_in_city_mandatory;
	/**
	 * Starts as "" rather than null, so getEnable_all_issues returns a non-null value even before
	 * its setter is called, and the setter keeps it that way.
	 */
	private String enable_all_issues = "";
	private String rai_default_screen;
	private String show_post_comments, show_view_comments;
	private String device_id_needed;
	private String enable_custom_bg;
	private String default_city, default_state;
	private String ios_url, ios_app_url, menu_item_app_url;
	/**
	 * Neither has a string getter; enableLoginPage is read only by isMenuItemLoginRequired, and
	 * askUserAuthentication only by getAskUserAuthentication.
	 */
	private String enableLoginPage, askUserAuthentication;
	private String business_category_bg;

	public String getBusiness_category_bg()
	{
		return business_category_bg;
	}

	public void setBusiness_category_bg(String business_category_bg)
	{
		this.business_category_bg = business_category_bg;
	}

	public String getShow_list_category()
	{
		return show_list_category;
	}

	public void setShow_list_category(String show_list_category)
	{
		// Null becomes "", so setShow_list_category(null) followed by getShow_list_category()
		// returns "" and callers can call string methods on the result without a null check.
		this.show_list_category = show_list_category != null ? show_list_category : "";
	}

	public boolean isFromDrawable()
	{
		return isFromDrawable;
	}

	public void setFromDrawable(boolean isFromDrawable)
	{
		this.isFromDrawable = isFromDrawable;
	}

	public String getShow_post_comments()
	{
		return show_post_comments;
	}

	public void setShow_post_comments(String show_post_comments)
	{
		this.show_post_comments = show_post_comments != null ? show_post_comments : "";
	}

	public String getShow_view_comments()
	{
		return show_view_comments;
	}

	public void setShow_view_comments(String show_view_comments)
	{
		this.show_view_comments = show_view_comments != null ? show_view_comments : "";
	}

	public String getMenu_item_app_url()
	{
		return menu_item_app_url;
	}

	public void setMenu_item_app_url(String menu_item_app_url)
	{
		this.menu_item_app_url = menu_item_app_url != null ? menu_item_app_url : "";
	}

	public String getIos_url()
	{
		return ios_url;
	}

	public void setIos_url(String ios_url)
	{
		this.ios_url = ios_url != null ? ios_url : "";
	}

	public String getIos_app_url()
	{
		return ios_app_url;
	}

	public void setIos_app_url(String ios_app_url)
	{
		this.ios_app_url = ios_app_url != null ? ios_app_url : "";
	}

	public String getAndroid_url()
	{
		return android_url;
	}

	public void setAndroid_url(String android_url)
	{
		this.android_url = android_url != null ? android_url : "";
	}

	public String getAndroid_app_url()
	{
		return android_app_url;
	}

	public void setAndroid_app_url(String android_app_url)
	{
		this.android_app_url = android_app_url != null ? android_app_url : "";
	}

	public String getMenu_item_bgcolor()
	{
		return menu_item_bgcolor;
	}

	public void setMenu_item_bgcolor(String menu_item_bgcolor)
	{
		this.menu_item_bgcolor = menu_item_bgcolor != null ? menu_item_bgcolor : "";
	}

	public String getServer_id()
	{
		return server_id;
	}

	public void setServer_id(String server_id)
	{
		// Unlike most setters here, this stores the argument unchanged, so getServer_id can return
		// null after setServer_id(null) or before any call.
		this.server_id = server_id;
	}

	public String getmenu_item_id()
	{
		return menu_item_id;
	}

	public void setmenu_item_id(String menu_item_id)
	{
		this.menu_item_id = menu_item_id != null ? menu_item_id : "";
	}

	public String getMenu_item_url()
	{
		return menu_item_url;
	}

	public void setMenu_item_url(String menu_item_url)
	{
		this.menu_item_url = menu_item_url != null ? menu_item_url : "";
	}

	public String getMenu_item_data()
	{
		return menu_item_data;
	}

	public void setMenu_item_data(String menu_item_data)
	{
		this.menu_item_data = menu_item_data != null ? menu_item_data : "";
	}

	public String getmenu_item_type()
	{
		return menu_item_type;
	}

	public void setmenu_item_type(String menu_item_type)
	{
		this.menu_item_type = menu_item_type != null ? menu_item_type : "";
	}

	public String getmenu_item_name()
	{
		return menu_item_name;
	}

	public void setmenu_item_name(String menu_item_name)
	{
		this.menu_item_name = menu_item_name != null ? menu_item_name : "";
	}

	public String getmenu_item_icon()
	{
		return menu_item_icon;
	}

	public void setmenu_item_icon(String menu_item_icon)
	{
		this.menu_item_icon = menu_item_icon != null ? menu_item_icon : "";
	}

	public String getmenu_item_subtype()
	{
		return menu_item_subtype;
	}

	public void setmenu_item_subtype(String menu_item_subtype)
	{
		this.menu_item_subtype = menu_item_subtype != null ? menu_item_subtype : "";
	}

	public String getmenu_item_detail_id()
	{
		return menu_item_detail_id;
	}

	public void setmenu_item_detail_id(String menu_item_detail_id)
	{
		this.menu_item_detail_id = menu_item_detail_id != null ? menu_item_detail_id : "";
	}

	public String getmenu_item_parent_id()
	{
		return menu_item_parent_id;
	}

	public void setmenu_item_parent_id(String menu_item_parent_id)
	{
		this.menu_item_parent_id = menu_item_parent_id != null ? menu_item_parent_id : "";
	}

	public String getmenu_item_sort_order()
	{
		return menu_item_sort_order;
	}

	public void setmenu_item_sort_order(String menu_item_sort_order)
	{
		this.menu_item_sort_order = menu_item_sort_order != null ? menu_item_sort_order : "";
	}

	public String getmenu_item_details()
	{
		return menu_item_details;
	}

	public void setmenu_item_details(String menu_item_details)
	{
		this.menu_item_details = menu_item_details != null ? menu_item_details : "";
	}

	public String getMenu_item_category_id()
	{
		return menu_item_category_id;
	}

	public void setMenu_item_category_id(String menu_item_category_id)
	{
		this.menu_item_category_id = menu_item_category_id != null ? menu_item_category_id : "";
	}

	public String getMenu_item_displayOnMenu()
	{
		return menu_item_displayOnMenu;
	}

	public void setMenu_item_displayOnMenu(String menu_item_displayOnMenu)
	{
		this.menu_item_displayOnMenu = menu_item_displayOnMenu != null ? menu_item_displayOnMenu : "";
	}

	public String getMenu_item_displayOnDashboard()
	{
		return menu_item_displayOnDashboard;
	}

	public void setMenu_item_displayOnDashboard(String menu_item_displayOnDashboard)
	{
		this.menu_item_displayOnDashboard = menu_item_displayOnDashboard != null ? menu_item_displayOnDashboard : "";
	}

	public String getMenu_HeaderName()
	{
		return menu_HeaderName;
	}

	public void setMenu_HeaderName(String menu_HeaderName)
	{
		this.menu_HeaderName = menu_HeaderName != null ? menu_HeaderName : "";
	}

	public String getShow_alert()
	{
		return show_alert;
	}

	public void setShow_alert(String show_alert)
	{
		this.show_alert = show_alert != null ? show_alert : "";
	}

	public String getMenu_webCatch()
	{
		return menu_webCatch;
	}

	public void setMenu_webCatch(String menu_webCatch)
	{
		this.menu_webCatch = menu_webCatch != null ? menu_webCatch : "";
	}

	public String getMenu_web_navigationType()
	{
		return menu_web_navigationType;
	}

	public void setMenu_web_navigationType(String menu_web_navigationType)
	{
		this.menu_web_navigationType = menu_web_navigationType != null ? menu_web_navigationType : "";
	}

	public String getMenu_web_openExternalBrowser()
	{
		return menu_web_openExternalBrowser;
	}

	public void setMenu_web_openExternalBrowser(String menu_web_openExternalBrowser)
	{
		this.menu_web_openExternalBrowser = menu_web_openExternalBrowser != null ? menu_web_openExternalBrowser : "";
	}

	public String getSidemenu_icon()
	{
		return sidemenu_icon;
	}

	public void setSidemenu_icon(String sidemenu_icon)
	{
		this.sidemenu_icon = sidemenu_icon != null ? sidemenu_icon : "";
	}

	public String getDashboard_type()
	{
		return dashboard_type;
	}

	public void setDashboard_type(String dashboard_type)
	{
		this.dashboard_type = dashboard_type != null ? dashboard_type : "";
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		// Null becomes "", so getId returns "" after setId(null), but still null if setId was
		// never called.
		this.id = id != null ? id : "";
	}

	public String getDevice_id_needed()
	{
		return this.device_id_needed;
	}

	public void setDevice_id_needed(String device_id_needed)
	{
		this.device_id_needed = device_id_needed != null ? device_id_needed : "";
	}

	public String getRai_kml_url()
	{
		return this.rai_kml_url;
	}

	public void setRai_kml_url(String rai_kml_url)
	{
		this.rai_kml_url = rai_kml_url != null ? rai_kml_url : "";
	}

	public String getRestrict_user_location_by_kml()
	{
		return restrict_user_location_by_kml;
	}

	public void setRestrict_user_location_by_kml(String _restrict_user_location_by_kml)
	{
		// Stored as given with no null replacement, so the getter can return null.
		restrict_user_location_by_kml = _restrict_user_location_by_kml;
	}

	public String getLocation_in_city_mandatory()
	{
		return location_in_city_mandatory;
	}

	public void setLocation_in_city_mandatory(String _location_in_city_mandatory)
	{
		// Stored as given with no null replacement, so the getter can return null.
		location_in_city_mandatory = _location_in_city_mandatory;
	}

	public String getEnable_all_issues()
	{
		return enable_all_issues;
	}

	public void setEnable_all_issues(String enable_all_issues)
	{
		this.enable_all_issues = enable_all_issues != null ? enable_all_issues : "";
	}

	public String getMenu_cat_display_type()
	{
		return menu_cat_display_type;
	}

	public void setMenu_cat_display_type(String menu_cat_display_type)
	{
		// No null replacement here, unlike most setters in this class.
		this.menu_cat_display_type = menu_cat_display_type;
	}

	public String getRai_default_screen()
	{
		return rai_default_screen;
	}

	public void setRai_default_screen(String rai_default_screen)
	{
		// Stored as given; null stays null.
		this.rai_default_screen = rai_default_screen;
	}

	public String getDefault_city()
	{
		return default_city;
	}

	public void setDefault_city(String default_city)
	{
		// Stored as given; null stays null, so callers must check it before use.
		this.default_city = default_city;
	}

	public String getDefault_state()
	{
		return default_state;
	}

	public void setDefault_state(String default_state)
	{
		// Stored as given; null stays null.
		this.default_state = default_state;
	}

	public String getEnable_custom_bg()
	{
		return enable_custom_bg;
	}

	public void setEnable_custom_bg(String enable_custom_bg)
	{
		// Stored as given; null stays null.
		this.enable_custom_bg = enable_custom_bg;
	}

	/**
	 * Object.clone copies every field, so the copy holds the same string references and primitive
	 * values; since strings are immutable, calling setters on the copy leaves the original
	 * unchanged. Because the class implements Cloneable, super.clone does not throw
	 * CloneNotSupportedException here.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	public boolean getEnableWebLogin()
	{
		// Comparing from the constant side makes a null enableLogin give false rather than throw;
		// for example "YES" gives true, while "true", "1" or an unset value give false.
		return "yes".equalsIgnoreCase(enableLogin) ? true : false;
	}

	/**
	 * The setter name differs from the field it fills; the text is stored unchanged and only
	 * interpreted later by getEnableWebLogin.
	 */
	public void setEnableWebLogin(String enableLogin)
	{
		this.enableLogin = enableLogin;
	}

	public boolean getWebLoginHeader()
	{
		// Same "yes" test as getEnableWebLogin: null or any text other than "yes" in some casing
		// yields false.
		return "yes".equalsIgnoreCase(webLoginHeader) ? true : false;
	}

	public void setWebLoginHeader(String webLoginHeader)
	{
		this.webLoginHeader = webLoginHeader;
	}
	
	public void setEnableLoginPage(String enableLoginPage)
	{
		// Stored unchanged, null included; isMenuItemLoginRequired handles null itself.
		this.enableLoginPage = enableLoginPage;
	}
	
	public boolean isMenuItemLoginRequired()
	{
		// The null check must come first because the call is made on the field; "Yes" or "yes"
		// give true, and null, "" or "no" give false.
		if (enableLoginPage != null && enableLoginPage.equalsIgnoreCase("yes")) {

			return true;
		}

		return false;
	}
	
	public boolean getAskUserAuthentication()
	{
		// As in isMenuItemLoginRequired, the null check guards the method call on the field, so an
		// unset value yields false instead of a NullPointerException.
		if (askUserAuthentication != null && askUserAuthentication.equalsIgnoreCase("yes")) {

			return true;
		}

		return false;
	}

	public void setAskUserAuthentication(String askUserAuthentication)
	{
		// Stored unchanged, null included; only getAskUserAuthentication reads it.
		this.askUserAuthentication = askUserAuthentication;
	}
}
