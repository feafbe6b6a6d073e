/*
 * Holds one service of a utility account as plain mutable state, filled field by field through
 * setters. Only the description and the service id have getters here; the meter group, account
 * identifier, smart-meter flag, remote read id and coordinates can be set but not read back
 * through this class. It is Serializable, so any field type added must also be serializable.
 */
package com.my.city.app.utilitybilling.model;

import java.io.Serializable;

/** A service (meter) of a utility account, as listed by the account detail and services APIs. */
public class UBAccountService implements Serializable {

    private String meterGroup;
    private String accountIdentifier;
    private String serviceDescription;
    /**
     * Primitive flag, so it reads false until setIsSmartMeter is called.
     */
    private boolean isSmartMeter;
    private String remoteReadId;
    private String serviceId;
    /**
     * Coordinates are stored as the strings given, not parsed into numbers, so no range or format
     * is checked.
     */
    private String latitude;
    private String longitude;

    public void setMeterGroup(String meterGroup) {
        this.meterGroup = meterGroup;
    }

    public void setAccountIdentifier(String accountIdentifier) {
        this.accountIdentifier = accountIdentifier;
    }

    public String getServiceDescription() {
        return serviceDescription;
    }

    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public void setIsSmartMeter(boolean isSmartMeter) {
        this.isSmartMeter = isSmartMeter;
    }

    public void setRemoteReadId(String remoteReadId) {
        this.remoteReadId = remoteReadId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
