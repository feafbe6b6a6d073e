/*
 * Serializable holder for one geocoder address. It keeps the text parts of the address, a latitude
 * and longitude, and the server values addressId, magicKey and additionalCallRequired. It only
 * stores what callers set: hasLocation tests the position, reset clears everything except the
 * position, and toString gives the text for the suggestion list.
 */
package com.my.city.app.geocoder;

import java.io.Serializable;

/** An address found by the geocoder: its parts, its position and the server's lookup keys. */
public class GeoResult implements Serializable {
    /**
     * The text parts and addressId start as "", while featureName, subLocality, unit, the two
     * address lines and magicKey start as null; reset restores exactly these defaults.
     */
    private String formattedAddress = "";
    private String streetLine = "";
    private String cityLine = "";
    private String stateLine = "";
    private String postalCode = "";
    private String country = "";
    private String featureName;
    private String subLocality;
    private String unit;
    private String addressLine1;
    private String addressLine2;
    private String addressId = "";
    private String magicKey;
    private boolean additionalCallRequired;
    /**
     * Latitude and longitude both at their default 0 means no position, as hasLocation reads it.
     */
    private double latitude;
    private double longitude;

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public String getStreetLine() {
        return streetLine;
    }

    public void setStreetLine(String streetLine) {
        this.streetLine = streetLine;
    }

    public String getCityLine() {
        return cityLine;
    }

    public void setCityLine(String cityLine) {
        this.cityLine = cityLine;
    }

    public String getStateLine() {
        return stateLine;
    }

    public void setStateLine(String stateLine) {
        this.stateLine = stateLine;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getMagicKey() {
        return magicKey;
    }

    public void setMagicKey(String magicKey) {
        this.magicKey = magicKey;
    }

    public boolean isAdditionalCallRequired() {
        return additionalCallRequired;
    }

    public void setAdditionalCallRequired(boolean additionalCallRequired) {
        this.additionalCallRequired = additionalCallRequired;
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

    public boolean hasLocation() {
        // True when either coordinate is nonzero: (0, 12.5) counts as a location, while a point at
        // exactly (0, 0) does not.
        return latitude != 0 || longitude != 0;
    }

    /** Clears the address parts; the position is kept. */
    public void reset() {
        // Only the address strings and server values are cleared, and additionalCallRequired goes
        // back to false. Latitude and longitude are left as they were, so hasLocation keeps its
        // earlier answer.
        formattedAddress = "";
        streetLine = "";
        cityLine = "";
        stateLine = "";
        postalCode = "";
        country = "";
        featureName = null;
        subLocality = null;
        unit = null;
        addressLine1 = null;
        addressLine2 = null;
        addressId = "";
        magicKey = null;
        additionalCallRequired = false;
    }

    /** Text shown (and filtered on) by the address suggestion list. */
    @Override
    public String toString() {
        // A formattedAddress set to null through the setter comes out as "", so the list never
        // shows the word null.
        return formattedAddress != null ? formattedAddress : "";
    }
}
