/*
 * Holds the shared request parameters for the geocoder calls, each defaulting to an empty string.
 */
package com.my.city.app.geocoder;

public class APIRequestConfig {
    public String cityID = "";
    public String apiVersion  = "";
    public String deviceId  = "";
    public String menuId = "";
    public String  sessionId  = "";
}
