/*
 * Holds one configured tab as plain strings: title, icon, HTML body, several platform-specific
 * URLs, display flags, ordering and status. Every setter except setIcon turns null into "", so a
 * value that came from a missing source reads back as an empty string. A field never passed
 * through its setter, or an icon set to null, reads back as null. There is no validation or
 * parsing; callers interpret every value.
 */
package com.my.city.app.beans;

public class HtmlTab {
    /**
     * The only field whose setter stores null as given.
     */
    private String icon;
    private String id;
    private String server_id;
    private String city_id;
    private String title;
    private String menu_id;
    private String url;
    private String ios_app_url;
    private String html;
    private String form_url;
    private String ios_url;
    private String android_app_url;
    private String android_url;
    /**
     * open_external_browser, is_cache, show_alert and device_id_needed are kept as text; this
     * class neither interprets nor checks their values.
     */
    private String open_external_browser;
    private String is_cache;
    private String navigation_type;
    private String show_alert;
    private String device_id_needed;
    /**
     * Kept as text, so comparing two values directly puts "10" before "9"; parse to a number
     * before ordering tabs by it.
     */
    private String sort_order;
    private String status;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Getters return the field as is, so reading a field that no setter has touched gives null,
     * not "".
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        // Null becomes "" here and in each setter below, so code can call string methods on any
        // field once its setter has run.
        this.id = (id == null ? "" : id);
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = (server_id == null ? "" : server_id);
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = (city_id == null ? "" : city_id);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = (title == null ? "" : title);
    }

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = (menu_id == null ? "" : menu_id);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = (url == null ? "" : url);
    }

    public String getIos_app_url() {
        return ios_app_url;
    }

    public void setIos_app_url(String ios_app_url) {
        this.ios_app_url = (ios_app_url == null ? "" : ios_app_url);
    }

    public String getIos_url() {
        return ios_url;
    }

    public void setIos_url(String ios_url) {
        this.ios_url = (ios_url == null ? "" : ios_url);
    }

    public String getAndroid_app_url() {
        return android_app_url;
    }

    public void setAndroid_app_url(String android_app_url) {
        this.android_app_url = (android_app_url == null ? "" : android_app_url);
    }

    public String getAndroid_url() {
        return android_url;
    }

    public void setAndroid_url(String android_url) {
        this.android_url = (android_url == null ? "" : android_url);
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = (html == null ? "" : html);
    }

    public String getForm_url() {
        return form_url;
    }

    public void setForm_url(String form_url) {
        this.form_url = (form_url == null ? "" : form_url);
    }

    public String getOpen_external_browser() {
        return open_external_browser;
    }

    public void setOpen_external_browser(String open_external_browser) {
        this.open_external_browser = (open_external_browser == null ? "" : open_external_browser);
    }

    public String getIs_cache() {
        return is_cache;
    }

    public void setIs_cache(String is_cache) {
        this.is_cache = (is_cache == null ? "" : is_cache);
    }

    public String getNavigation_type() {
        return navigation_type;
    }

    public void setNavigation_type(String navigation_type) {
        this.navigation_type = (navigation_type == null ? "" : navigation_type);
    }

    public String getShow_alert() {
        return show_alert;
    }

    public void setShow_alert(String show_alert) {
        this.show_alert = (show_alert == null ? "" : show_alert);
    }

    public String getDevice_id_needed() {
        return device_id_needed;
    }

    public void setDevice_id_needed(String device_id_needed) {
        this.device_id_needed = (device_id_needed == null ? "" : device_id_needed);
    }

    public String getSort_order() {
        return sort_order;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = (sort_order == null ? "" : sort_order);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = (status == null ? "" : status);
    }
}
