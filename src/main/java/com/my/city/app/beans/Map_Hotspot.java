/*
 * Plain holder for one hotspot row with these parts: local, server, city and map ids, a title,
 * description and image, geographic coordinates, a rectangle (xpos, ypos, width, height), a
 * reference and a pin icon. Every value is kept as a String, numeric ones included. Callers must
 * parse them and handle null or malformed text themselves.
 */
package com.my.city.app.beans;

/** A hotspot pinned on a place map (MAP_HOTSPOT table). */
public class Map_Hotspot {
    /**
     * id and server_id are separate fields, and neither is derived from the other here.
     */
    private String id;
    private String server_id;
    private String city_id;
    private String title;
    private String description;
    private String image;
    /**
     * Latitude and longitude are Strings, unlike the doubles in CityPhoneDetails, so an unset
     * value is null rather than 0.0.
     */
    private String latitude;
    private String longitude;
    private String map_id;
    /**
     * xpos, ypos, width and height are also Strings, and nothing here ties them to a unit or
     * checks that width and height are non-negative.
     */
    private String xpos;
    private String ypos;
    private String width;
    private String height;
    private String hotspot_reference;
    private String pin_icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMap_id(String map_id) {
        this.map_id = map_id;
    }

    public String getXpos() {
        return xpos;
    }

    public void setXpos(String xpos) {
        this.xpos = xpos;
    }

    public String getYpos() {
        return ypos;
    }

    public void setYpos(String ypos) {
        this.ypos = ypos;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setHotspot_reference(String hotspot_reference) {
        this.hotspot_reference = hotspot_reference;
    }

    public String getPin_icon() {
        return pin_icon;
    }

    public void setPin_icon(String pin_icon) {
        this.pin_icon = pin_icon;
    }
}
