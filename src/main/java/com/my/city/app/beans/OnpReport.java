/*
 * Serializable record of one request. It holds contact details, vehicle identity (plate state and
 * number, VIN, make, model, color), a location with coordinates, notes, status, exemption type, an
 * extension window, a device uid and bookkeeping timestamps. Every field is a String stored
 * exactly as set. Dates, coordinates and codes therefore reach callers unparsed and may be null.
 */
package com.my.city.app.beans;

import java.io.Serializable;

/** An overnight parking request of the user, as listed by the ONP reports API. */
public class OnpReport implements Serializable {
    /**
     * id, cityhash_id and menu_id are separate identifiers, each stored independently with no
     * check that they agree.
     */
    private String id;
    private String cityhash_id;
    private String menu_id;
    private String request_source;
    private String email;
    private String phone;
    private String name;
    private String plate_state;
    /**
     * Plate state, plate number and VIN are free text, with no format, length or checksum check in
     * this class.
     */
    private String plate_number;
    private String vin;
    private String vehicle_make;
    private String vehicle_model;
    private String vehicle_color;
    private String location;
    /**
     * Coordinates are Strings, so an absent value is null rather than 0.0, and each must be parsed
     * before any numeric use.
     */
    private String latitude;
    private String longitude;
    private String notes;
    /**
     * date_of_request, ext_from, ext_till, addedon, updatedon and record_timestamp are raw
     * Strings. Comparing them as text orders correctly only when every value shares one
     * fixed-width format. For example, "9" sorts after "10".
     */
    private String date_of_request;
    /**
     * status and exemption_type hold whatever code the data carries, and this class defines no
     * allowed set of values.
     */
    private String status;
    private String exemption_type;
    private String extended_by;
    /**
     * ext_from and ext_till form an extension window, and nothing here checks that the start comes
     * before the end.
     */
    private String ext_from;
    private String ext_till;
    private String deviceuid;
    private String addedon;
    private String updatedon;
    private String record_timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCityhash_id(String cityhash_id) {
        this.cityhash_id = cityhash_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public void setRequest_source(String request_source) {
        this.request_source = request_source;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlate_state() {
        return plate_state;
    }

    public void setPlate_state(String plate_state) {
        this.plate_state = plate_state;
    }

    public String getPlate_number() {
        return plate_number;
    }

    public void setPlate_number(String plate_number) {
        this.plate_number = plate_number;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getVehicle_make() {
        return vehicle_make;
    }

    public void setVehicle_make(String vehicle_make) {
        this.vehicle_make = vehicle_make;
    }

    public String getVehicle_model() {
        return vehicle_model;
    }

    public void setVehicle_model(String vehicle_model) {
        this.vehicle_model = vehicle_model;
    }

    public String getVehicle_color() {
        return vehicle_color;
    }

    public void setVehicle_color(String vehicle_color) {
        this.vehicle_color = vehicle_color;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setDate_of_request(String date_of_request) {
        this.date_of_request = date_of_request;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setExemption_type(String exemption_type) {
        this.exemption_type = exemption_type;
    }

    public void setExtended_by(String extended_by) {
        this.extended_by = extended_by;
    }

    public void setExt_from(String ext_from) {
        this.ext_from = ext_from;
    }

    public void setExt_till(String ext_till) {
        this.ext_till = ext_till;
    }

    public void setDeviceuid(String deviceuid) {
        this.deviceuid = deviceuid;
    }

    public void setAddedon(String addedon) {
        this.addedon = addedon;
    }

    public void setUpdatedon(String updatedon) {
        this.updatedon = updatedon;
    }

    public String getRecord_timestamp() {
        return record_timestamp;
    }

    public void setRecord_timestamp(String record_timestamp) {
        this.record_timestamp = record_timestamp;
    }
}
