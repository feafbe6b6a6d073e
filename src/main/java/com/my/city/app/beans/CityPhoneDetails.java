/*
 * Plain holder for a named contact entry with phone number, address and website as Strings plus a
 * latitude and longitude pair. It does not implement Serializable, and its setters store values
 * without checks.
 */
package com.my.city.app.beans;

public class CityPhoneDetails {
    private String name;
    private String phoneNumber;
    private String address;
    private String website;
    /**
     * Coordinates are primitive doubles, so an entry whose position was never set reads 0.0 rather
     * than null. 0.0/0.0 is a real point and cannot be told apart from a missing position.
     */
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
