/*
 * Holds one city app's identifiers and name as four strings, filled through setters and read
 * through getters. The setters store values as given, including null, unlike the null-to-""
 * setters in Category and CityHall.
 */
package com.my.city.app.beans;

public class City {
    /**
     * All four fields stay null until their setter runs.
     */
    private String city_id;
    private String whitelabel_id;
    private String app_name;
    private String app_identifier;

    public String getWhitelabel_id() {
        return whitelabel_id;
    }

    public void setWhitelabel_id(String whitelabel_id) {
        this.whitelabel_id = whitelabel_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_identifier() {
        return app_identifier;
    }

    public void setApp_identifier(String app_identifier) {
        this.app_identifier = app_identifier;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }
}
