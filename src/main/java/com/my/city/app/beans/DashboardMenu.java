/*
 * A serializable bean that carries the settings of one dashboard or menu entry, with every value
 * held as a String and reached through plain getters and setters. Most setters turn a null
 * argument into an empty string, but about a third store their argument unchanged, so a maintainer
 * must check each setter before relying on a non-null value. No field has a default, so every
 * getter returns null until its setter has run. Four yes/no settings are read back only as
 * booleans that are true just for a case-insensitive "yes". No method depends on another, and
 * calls may come in any order.
 */
package com.my.city.app.beans;

import java.io.Serializable;

/**
 * Implements Serializable, and since every field is a String the whole state can be written and
 * read with standard Java object serialization.
 */
public class DashboardMenu implements Serializable {

  /**
   * There is no constructor and no initializer, so each of these fields starts as null.
   */
  private String dashboard_type, android_app_url, android_url, menu_item_app_url;
  private String ios_app_url, ios_url, menu_item_bgcolor, menu_item_parent_id, menu_item_id,
      menu_item_details;

  private String menu_item_sort_order, menu_item_url, menu_item_data, menu_item_type,
      menu_item_name;

  private String menu_item_icon, menu_item_subtype, menu_item_detail_id, id, menu_item_category_id;
  private String server_id, menu_item_displayOnMenu, menu_item_displayOnDashboard, show_alert;
  private String menu_web_openExternalBrowser, menu_web_navigationType, menu_webCatch;

  private String show_post_comments,
      show_view_comments,
      show_list_category,
      sidemenu_icon,
      business_category_bg;

  /**
   * The first of these is set through a null-mapping-free setter too, like the other three: all
   * four keep whatever the caller passes, including null.
   */
  private String device_id_needed, enable_all_issues, restrict_user_location_by_kml,
      location_in_city_mandatory;
  /**
   * The KML URL setter maps null to "", but the other four fields on this line are stored exactly
   * as passed.
   */
  private String rai_kml_url, rai_default_screen, menu_cat_display_type, default_city, default_state;

  /**
   * Of these six, only enable_custom_bg and iconBackgroundImage have String getters. The last four
   * are read back only through boolean getters, so their raw text is never exposed.
   */
  private String enable_custom_bg, iconBackgroundImage, enableLogin, webLoginHeader, enableLoginPage,
      askUserAuthentication;

  public String getBusiness_category_bg() {
    return business_category_bg;
  }

  /**
   * Stores the argument as given, unlike the neighbouring show_* setters, so a null passed here is
   * returned as null by the getter.
   */
  public void setBusiness_category_bg(String business_category_bg) {
    this.business_category_bg = business_category_bg;
  }

  public String getShow_list_category() {
    return show_list_category;
  };

  public void setShow_list_category(String show_list_category) {
    // Null is replaced with "", so once this setter has run the getter never returns null and
    // callers can compare its value without a null check.
    this.show_list_category = show_list_category == null ? "" : show_list_category;
  };

  public String getShow_post_comments() {
    return show_post_comments;
  };

  public void setShow_post_comments(String show_post_comments) {
    // Same null-to-empty rule as the other show_* setters.
    this.show_post_comments = show_post_comments == null ? "" : show_post_comments;
  }

  public String getShow_view_comments() {
    return show_view_comments;
  }

  public void setShow_view_comments(String show_view_comments) {
    this.show_view_comments = show_view_comments == null ? "" : show_view_comments;
  }

  public String getMenu_item_app_url() {
    return menu_item_app_url;
  }

  public void setMenu_item_app_url(String _menu_item_app_url) {
    // The four URL setters that follow (iOS and Android) use the same rule: passing null leaves ""
    // stored.
    this.menu_item_app_url = _menu_item_app_url == null ? "" : _menu_item_app_url;
  }

  public String getIos_url() {
    return ios_url;
  }

  public void setIos_url(String _ios_url) {
    this.ios_url = _ios_url == null ? "" : _ios_url;
  }

  public String getIos_app_url() {
    return ios_app_url;
  }

  public void setIos_app_url(String _ios_app_url) {
    this.ios_app_url = _ios_app_url == null ? "" : _ios_app_url;
  }

  public String getAndroid_url() {
    return android_url;
  }

  public void setAndroid_url(String _android_url) {
    this.android_url = _android_url == null ? "" : _android_url;
  }

  public String getAndroid_app_url() {
    return android_app_url;
  }

  public void setAndroid_app_url(String _android_app_url) {
    this.android_app_url = _android_app_url == null ? "" : _android_app_url;
  }

  public String getMenu_item_bgcolor() {
    return menu_item_bgcolor;
  }

  public void setMenu_item_bgcolor(String _menu_item_bgcolor) {
    // The colour is kept as opaque text, and no format is checked here, so any string, including
    // "", is accepted.
    this.menu_item_bgcolor = _menu_item_bgcolor == null ? "" : _menu_item_bgcolor;
  }

  public String getServer_id() {
    return server_id;
  }

  public void setServer_id(String _server_id) {
    // Null becomes "" here, while setId further down keeps null, so the two identifiers behave
    // differently when the source value is missing.
    this.server_id = _server_id == null ? "" : _server_id;
  }

  public String getmenu_item_id() {
    return menu_item_id;
  }

  /**
   * Getters and setters from here to the details field use a lowercase letter after get/set, so
   * bean tools that infer property names from accessor names may name these differently from the
   * camel-cased ones.
   */
  public void setmenu_item_id(String _menu_item_id) {
    this.menu_item_id = _menu_item_id == null ? "" : _menu_item_id;
  }

  public String getMenu_item_url() {
    return menu_item_url;
  }

  public void setMenu_item_url(String _menu_item_url) {
    this.menu_item_url = _menu_item_url == null ? "" : _menu_item_url;
  }

  public String getMenu_item_data() {
    return menu_item_data;
  }

  public void setMenu_item_data(String _menu_item_data) {
    this.menu_item_data = _menu_item_data == null ? "" : _menu_item_data;
  }

  public String getmenu_item_type() {
    return menu_item_type;
  }

  public void setmenu_item_type(String _menu_item_type) {
    this.menu_item_type = _menu_item_type == null ? "" : _menu_item_type;
  }

  public String getmenu_item_name() {
    return menu_item_name;
  }

  public void setmenu_item_name(String _menu_item_name) {
    this.menu_item_name = _menu_item_name == null ? "" : _menu_item_name;
  }

  public String getmenu_item_icon() {
    return menu_item_icon;
  }

  public void setmenu_item_icon(String _menu_item_icon) {
    this.menu_item_icon = _menu_item_icon == null ? "" : _menu_item_icon;
  }

  public String getmenu_item_subtype() {
    return menu_item_subtype;
  }

  public void setmenu_item_subtype(String _menu_item_subtype) {
    this.menu_item_subtype = _menu_item_subtype == null ? "" : _menu_item_subtype;
  }

  public String getmenu_item_detail_id() {
    return menu_item_detail_id;
  }

  public void setmenu_item_detail_id(String _menu_item_detail_id) {
    this.menu_item_detail_id = _menu_item_detail_id == null ? "" : _menu_item_detail_id;
  }

  public String getmenu_item_parent_id() {
    return menu_item_parent_id;
  }

  public void setmenu_item_parent_id(String _menu_item_parent_id) {
    // An empty string, not null, marks a missing parent once this setter has run.
    this.menu_item_parent_id = _menu_item_parent_id == null ? "" : _menu_item_parent_id;
  }

  public String getmenu_item_sort_order() {
    return menu_item_sort_order;
  }

  public void setmenu_item_sort_order(String _menu_item_sort_order) {
    // The sort order is held as text, so ordering by this value as a String compares characters:
    // "10" sorts before "9". A numeric ordering needs the value parsed first.
    this.menu_item_sort_order = _menu_item_sort_order == null ? "" : _menu_item_sort_order;
  }

  public String getmenu_item_details() {
    return menu_item_details;
  }

  public void setmenu_item_details(String _menu_item_details) {
    this.menu_item_details = _menu_item_details == null ? "" : _menu_item_details;
  }

  public String getMenu_item_category_id() {
    return menu_item_category_id;
  }

  public void setMenu_item_category_id(String _menu_item_category_id) {
    this.menu_item_category_id = _menu_item_category_id == null ? "" : _menu_item_category_id;
  }

  public String getMenu_item_displayOnMenu() {
    return menu_item_displayOnMenu;
  }

  public void setMenu_item_displayOnMenu(String _menu_item_displayOnMenu) {
    // The display flags are stored as raw text with null mapped to "", and nothing here interprets
    // them as booleans.
    this.menu_item_displayOnMenu = _menu_item_displayOnMenu == null ? "" : _menu_item_displayOnMenu;
  }

  public String getMenu_item_displayOnDashboard() {
    return menu_item_displayOnDashboard;
  }

  public void setMenu_item_displayOnDashboard(String _menu_item_displayOnDashboard) {
    this.menu_item_displayOnDashboard =
        _menu_item_displayOnDashboard == null ? "" : _menu_item_displayOnDashboard;
  }

  public String getShow_alert() {
    return show_alert;
  }

  public void setShow_alert(String _show_alert) {
    this.show_alert = _show_alert == null ? "" : _show_alert;
  }

  public String getMenu_webCatch() {
    return menu_webCatch;
  }

  public void setMenu_webCatch(String _menu_webCatch) {
    // Same null-to-empty rule as the other web settings on this and the next two setters.
    this.menu_webCatch = _menu_webCatch == null ? "" : _menu_webCatch;
  }

  public String getMenu_web_navigationType() {
    return menu_web_navigationType;
  }

  public void setMenu_web_navigationType(String _menu_web_navigationType) {
    this.menu_web_navigationType = _menu_web_navigationType == null ? "" : _menu_web_navigationType;
  }

  public String getMenu_web_openExternalBrowser() {
    return menu_web_openExternalBrowser;
  }

  public void setMenu_web_openExternalBrowser(String _menu_web_openExternalBrowser) {
    this.menu_web_openExternalBrowser =
        _menu_web_openExternalBrowser == null ? "" : _menu_web_openExternalBrowser;
  }

  public String getId() {
    return id;
  }

  public void setId(String _id) {
    // Stores null as-is, so getId can return null even after this setter has been called.
    this.id = _id;
  }

  public String getDashboard_type() {
    return dashboard_type;
  }

  public void setDashboard_type(String _dashboard_type) {
    this.dashboard_type = _dashboard_type == null ? "" : _dashboard_type;
  }

  public String getSidemenu_icon() {
    return sidemenu_icon;
  }

  public void setSidemenu_icon(String _sidemenu_icon) {
    this.sidemenu_icon = _sidemenu_icon == null ? "" : _sidemenu_icon;
  }

  public String getDevice_id_needed() {
    return device_id_needed;
  }

  public void setDevice_id_needed(String _device_id_needed) {
    this.device_id_needed = _device_id_needed == null ? "" : _device_id_needed;
  }

  public String getRai_kml_url() {
    return rai_kml_url;
  }

  public void setRai_kml_url(String _rai_kml_url) {
    // Null becomes "" here, unlike the location setters that follow, which keep null.
    this.rai_kml_url = _rai_kml_url == null ? "" : _rai_kml_url;
  }

  public String getRestrict_user_location_by_kml() {
    return restrict_user_location_by_kml;
  }

  public void setRestrict_user_location_by_kml(String _restrict_user_location_by_kml) {
    // No null mapping: the value passed is returned unchanged by the getter.
    this.restrict_user_location_by_kml = _restrict_user_location_by_kml;
  }

  public String getLocation_in_city_mandatory() {
    return location_in_city_mandatory;
  }

  public void setLocation_in_city_mandatory(String _location_in_city_mandatory) {
    this.location_in_city_mandatory = _location_in_city_mandatory;
  }

  public String getEnable_all_issues() {
    return enable_all_issues;
  }

  public void setEnable_all_issues(String _enable_all_issues) {

    // Stored exactly as given, null included.
    this.enable_all_issues = _enable_all_issues;

  }

  public String getRai_default_screen() {
    return rai_default_screen;
  }

  public void setRai_default_screen(String _rai_default_screen) {
    this.rai_default_screen = _rai_default_screen;
  }

  public String getMenu_cat_display_type() {
    return menu_cat_display_type;
  }

  public void setMenu_cat_display_type(String _menu_cat_display_type) {
    // The category display type and the default city and state setters below keep null as-is.
    this.menu_cat_display_type = _menu_cat_display_type;
  }

  public String getDefault_city() {
    return default_city;
  }

  public void setDefault_city(String _default_city) {
    this.default_city = _default_city;
  }

  public String getDefault_state() {
    return default_state;
  }

  public void setDefault_state(String _default_state) {
    this.default_state = _default_state;
  }


  public String getEnable_custom_bg() {
    return enable_custom_bg;
  }

  public void setEnable_custom_bg(String _enable_custom_bg) {
    // Stored as given and returned as raw text. Unlike the login settings, no boolean reading of
    // this flag exists in this class.
    this.enable_custom_bg = _enable_custom_bg;
  }

  public void setIconBackgroundImage(String _iconBackgroundImage) {
    this.iconBackgroundImage = _iconBackgroundImage;
  }

  public String getIconBackgroundImage() {
    return iconBackgroundImage;
  }

  /**
   * The setter name differs from its field: it writes enableLogin, which is read only through
   * getEnableWebLogin.
   */
  public void setEnableWebLogin(String _enableLogin) {
    this.enableLogin = _enableLogin;
  }

  public boolean getEnableWebLogin() {
    // Calling equalsIgnoreCase on the literal means a null field yields false rather than
    // throwing. For example, "YES" and "yes" give true, while "true", " yes" (leading space) and
    // null all give false.
    return "yes".equalsIgnoreCase(enableLogin);
  }

  public void setWebLoginHeader(String _webLoginHeader) {
    this.webLoginHeader = _webLoginHeader;
  }

  public boolean getWebLoginHeader() {
    // Same yes-only rule: the header flag is true only when the stored text equals "yes" ignoring
    // case.
    return "yes".equalsIgnoreCase(webLoginHeader);
  }

  public boolean isMenuItemLoginRequired() {
    // Reads enableLoginPage, which is set only by setEnableLoginPage, and it is false until that
    // setter has stored some casing of "yes".
    return "yes".equalsIgnoreCase(enableLoginPage);
  }

  public void setEnableLoginPage(String _enableLoginPage) {
    this.enableLoginPage = _enableLoginPage;
  }

  public boolean getAskUserAuthentication() {
    // False when askUserAuthentication was never set, because the field is still null.
    return "yes".equalsIgnoreCase(askUserAuthentication);
  }

  public void setAskUserAuthentication(String _askUserAuthentication) {
    this.askUserAuthentication = _askUserAuthentication;
  }

}
