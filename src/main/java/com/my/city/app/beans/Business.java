/*
 * Holds one business listing as a mutable bean of text fields: identifiers, contact details,
 * per-day opening hours, map coordinates, category and display attributes, deal text and
 * custom-link settings. Each field is read and written through a plain getter and setter pair.
 * Nearly every setter turns null into an empty string, and a few also strip unwanted text, so a
 * field that has been set reads back non-null while one never set still reads null. Being
 * Serializable, whole instances can be passed or stored through Java serialization.
 */
package com.my.city.app.beans;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it and makes bytes written by the earlier shape fail to deserialize.
 */
public class Business implements Serializable {
    /**
     * Fields stay null until their setter runs; only the setters convert null to an empty string,
     * so code reading a bean built without calling every setter must still handle null.
     */
    private String id;
    private String business_item_id;
    /**
     * Set through setServer_id, which, alone among the setters, stores null as given instead of
     * replacing it with an empty string.
     */
    private String server_id;

    private String business_name;

    private String business_sub_category;

    private String business_shoppingCenter;
    private String business_phone;
    private String business_address;
    private String business_email;
    private String business_website;
    /**
     * A combined hours text, kept apart from the seven per-day fields below; its setter also
     * removes brackets and the word null.
     */
    private String business_open_hours;

    /**
     * One text per weekday, Sunday first; each setter only maps null to an empty string and does
     * not parse or validate the content.
     */
    private String business_hours_sun;
    private String business_hours_mon;
    private String business_hours_tue;
    private String business_hours_wed;
    private String business_hours_thu;
    private String business_hours_fri;
    private String business_hours_sat;

    private String business_description;
    /**
     * Coordinates are kept as text; a stored empty string means no usable position, since the
     * setters map both null and the exact text 0 to it.
     */
    private String business_latitude;
    private String business_longitude;
    /**
     * Flag-like values such as these are held as strings, not booleans, so callers compare text;
     * an unset flag reads as null and a null input reads as an empty string.
     */
    private String business_isFeatured;
    private String business_isNew;
    private String business_local_deal;
    private String business_local_deal_description;
    private String business_thumb;
    private String business_category_name;
    private String business_separate_tab;
    private String business_category_icon;
    private String business_category_order;
    private String business_display_type;
    private String business_menu_id;
    private String business_parent_id;
    private String business_totlaPunches;
    private String checkIn;


    /**
     * Five text settings grouped under the custom URL prefix; like the rest, they are only
     * normalized for null.
     */
    private String business_custom_url;
    private String business_custom_url_button_title;
    private String business_custom_url_navigation_type;
    private String business_custom_url_open_external;
    private String business_custom_url_device_id_needed;

    public String getServer_id() {
        return server_id;
    }

    /**
     * Stores the argument unchanged, so passing null leaves getServer_id returning null, unlike
     * the other getters after their setters run.
     */
    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getBusiness_parent_id() {
        return business_parent_id;
    }

    public void setBusiness_parent_id(String business_parent_id) {
        // The null-to-empty mapping repeated in the setters below lets callers test these fields
        // with isEmpty() or equals without a null check, once the setter has been called.
        this.business_parent_id = business_parent_id == null ? "" : business_parent_id;
    }

    public String getBusiness_item_id() {
        return business_item_id;
    }

    public void setBusiness_item_id(String business_item_id) {
        this.business_item_id = business_item_id == null ? "" : business_item_id;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name == null ? "" : business_name;
    }

    public String getBusiness_sub_category() {
        return business_sub_category;
    }

    public void setBusiness_sub_category(String business_sub_category) {
        this.business_sub_category = business_sub_category == null ? "" : business_sub_category;
    }

    public String getBusiness_shoppingCenter() {
        return business_shoppingCenter;
    }

    public void setBusiness_shoppingCenter(String business_shoppingCenter) {
        this.business_shoppingCenter = business_shoppingCenter == null ? "" : business_shoppingCenter;
    }

    public String getBusiness_phone() {
        return business_phone;
    }

    public void setBusiness_phone(String business_phone) {
        this.business_phone = business_phone == null ? "" : business_phone;
    }

    public String getBusiness_address() {
        return business_address;
    }

    public void setBusiness_address(String business_address) {
        this.business_address = business_address == null ? "" : business_address;
    }

    public String getBusiness_email() {
        return business_email;
    }

    public void setBusiness_email(String business_email) {
        this.business_email = business_email == null ? "" : business_email;
    }

    public String getBusiness_website() {
        return business_website;
    }

    public void setBusiness_website(String business_website) {
        this.business_website = business_website == null ? "" : business_website;
    }

    public String getBusiness_open_hours() {
        return business_open_hours;
    }

    public void setBusiness_open_hours(String business_open_hours) {
        // The regex removes every occurrence of the substring null and every (, ), { or }
        // character. For example, Mon (9-5) null becomes Mon 9-5 followed by a trailing space,
        // since the space before null is kept; null inside a longer word is removed too, so
        // annulled becomes aned.
        this.business_open_hours = business_open_hours == null ? "" : business_open_hours.replaceAll("null|[(){}]","");
    }

    public String getBusiness_hours_sun() {
        return business_hours_sun;
    }

    public void setBusiness_hours_sun(String business_hours_sun) {
        this.business_hours_sun = business_hours_sun == null ? "" : business_hours_sun;
    }

    public String getBusiness_hours_mon() {
        return business_hours_mon;
    }

    public void setBusiness_hours_mon(String business_hours_mon) {
        this.business_hours_mon = business_hours_mon == null ? "" : business_hours_mon;
    }

    public String getBusiness_hours_tue() {
        return business_hours_tue;
    }

    public void setBusiness_hours_tue(String business_hours_tue) {
        this.business_hours_tue = business_hours_tue == null ? "" : business_hours_tue;
    }

    public String getBusiness_hours_wed() {
        return business_hours_wed;
    }

    public void setBusiness_hours_wed(String business_hours_wed) {
        this.business_hours_wed = business_hours_wed == null ? "" : business_hours_wed;
    }

    public String getBusiness_hours_thu() {
        return business_hours_thu;
    }

    public void setBusiness_hours_thu(String business_hours_thu) {
        this.business_hours_thu = business_hours_thu == null ? "" : business_hours_thu;
    }

    public String getBusiness_hours_fri() {
        return business_hours_fri;
    }

    public void setBusiness_hours_fri(String business_hours_fri) {
        this.business_hours_fri = business_hours_fri == null ? "" : business_hours_fri;
    }

    public String getBusiness_hours_sat() {
        return business_hours_sat;
    }

    public void setBusiness_hours_sat(String business_hours_sat) {
        this.business_hours_sat = business_hours_sat == null ? "" : business_hours_sat;
    }

    public String getBusiness_description() {
        return business_description;
    }

    public void setBusiness_description(String business_description) {
        this.business_description = business_description == null ? "" : business_description;
    }

    public String getBusiness_latitude() {
        return business_latitude;
    }

    public void setBusiness_latitude(String business_latitude) {
        // equalsIgnoreCase compares the whole string, so only the exact text 0 is cleared; 0.0, 00
        // or 0 with surrounding spaces are stored unchanged.
        this.business_latitude = business_latitude == null || business_latitude.equalsIgnoreCase("0") ? "" : business_latitude;
    }

    public String getBusiness_longitude() {
        return business_longitude;
    }

    public void setBusiness_longitude(String business_longitude) {
        // Same rule as the latitude setter: null and exactly 0 become an empty string, and any
        // other text, including 0.0, is kept.
        this.business_longitude = business_longitude == null || business_longitude.equalsIgnoreCase("0") ? "" : business_longitude;
    }

    public String getBusiness_isFeatured() {
        return business_isFeatured;
    }

    public void setBusiness_isFeatured(String business_isFeatured) {
        this.business_isFeatured = business_isFeatured == null ? "" : business_isFeatured;
    }

    public String getBusiness_isNew() {
        return business_isNew;
    }

    public void setBusiness_isNew(String business_isNew) {

        this.business_isNew = business_isNew == null ? "" : business_isNew;
    }

    public String getBusiness_local_deal() {
        return business_local_deal;
    }

    public void setBusiness_local_deal(String business_local_deal) {
        this.business_local_deal = business_local_deal == null ? "" : business_local_deal;
    }

    public String getBusiness_local_deal_description() {
        return business_local_deal_description;
    }

    public void setBusiness_local_deal_description(String business_local_deal_description) {
        this.business_local_deal_description = business_local_deal_description == null ? "" : business_local_deal_description;
    }

    public String getBusiness_thumb() {
        return business_thumb;
    }

    public void setBusiness_thumb(String business_thumb) {
        // Removes every occurrence of the text null anywhere in the value, not just a value equal
        // to it: null alone becomes empty, and a path ending in /null ends in / instead.
        this.business_thumb = business_thumb == null ? "" : business_thumb.replaceAll("null","");
    }

    public String getBusiness_category_name() {
        return business_category_name;
    }

    public void setBusiness_category_name(String business_category_name) {
        this.business_category_name = business_category_name == null ? "" : business_category_name;
    }

    public String getBusiness_separate_tab() {
        return business_separate_tab;
    }

    public void setBusiness_separate_tab(String business_separate_tab) {
        this.business_separate_tab = business_separate_tab == null ? "" : business_separate_tab;
    }

    public String getBusiness_category_icon() {
        return business_category_icon;
    }

    public void setBusiness_category_icon(String business_category_icon) {
        this.business_category_icon = business_category_icon == null ? "" : business_category_icon;
    }

    public String getBusiness_category_order() {
        return business_category_order;
    }

    public void setBusiness_category_order(String business_category_order) {
        // The order value is kept as text, so sorting on it directly compares characters, placing
        // 10 before 9; parse it first to sort numerically.
        this.business_category_order = business_category_order == null ? "" : business_category_order;
    }

    public String getBusiness_display_type() {
        return business_display_type;
    }

    public void setBusiness_display_type(String business_display_type) {
        this.business_display_type = business_display_type == null ? "" : business_display_type;
    }

    public String getBusiness_menu_id() {
        return business_menu_id;
    }

    public void setBusiness_menu_id(String business_menu_id) {
        this.business_menu_id = business_menu_id == null ? "" : business_menu_id;
    }

    public String getBusiness_totlaPunches() {
        return business_totlaPunches;
    }

    public void setBusiness_totlaPunches(String business_totlaPunches) {
        // Kept as text, so arithmetic needs parsing, and the empty string stored for a null input
        // will not parse as a number.
        this.business_totlaPunches = business_totlaPunches == null ? "" : business_totlaPunches;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public void setCheckIn(String checkIn) {
        // Null becomes an empty string; any other value, including blank text, is stored without
        // trimming.
        this.checkIn = checkIn == null ? "" : checkIn;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // The local id also maps null to empty, so getId and getBusiness_item_id never return null
        // after being set, whereas getServer_id can.
        this.id = id == null ? "" : id;
    }

    public String getBusiness_custom_url() {
        return business_custom_url;
    }

    public void setBusiness_custom_url(String business_custom_url) {
        this.business_custom_url = business_custom_url == null ? "" : business_custom_url;
    }

    public String getBusiness_custom_url_button_title() {
        return business_custom_url_button_title;
    }

    public void setBusiness_custom_url_button_title(String business_custom_url_button_title) {
        this.business_custom_url_button_title = business_custom_url_button_title == null ? "" : business_custom_url_button_title;
    }

    public String getBusiness_custom_url_navigation_type() {
        return business_custom_url_navigation_type;
    }

    public void setBusiness_custom_url_navigation_type(String business_custom_url_navigation_type) {
        this.business_custom_url_navigation_type = business_custom_url_navigation_type == null ? "" : business_custom_url_navigation_type;
    }

    public String getBusiness_custom_url_open_external() {
        return business_custom_url_open_external;
    }

    public void setBusiness_custom_url_open_external(String business_custom_url_open_external) {
        this.business_custom_url_open_external = business_custom_url_open_external == null ? "" : business_custom_url_open_external;
    }

    public String getBusiness_custom_url_device_id_needed() {
        return business_custom_url_device_id_needed;
    }

    public void setBusiness_custom_url_device_id_needed(String business_custom_url_device_id_needed) {
        // Last of the custom link settings; as with the others, null becomes an empty string and
        // the text is not checked.
        this.business_custom_url_device_id_needed = business_custom_url_device_id_needed == null ? "" : business_custom_url_device_id_needed;
    }
}
