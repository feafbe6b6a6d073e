package com.my.city.app.utilitybilling.model;

import java.util.Calendar;

/** What a resident enters on the pages of a utility disconnect (stop service) request. */
public class UBDisconnectRequestData {

    private String accountIdentifier;
    /**
     * The setter stores the caller's Calendar and the getter returns the same object, so later
     * changes to it change the disconnect date.
     */
    private Calendar disconnectDate;
    private String forwardingAddressLine1;
    private String forwardingAddressLine2;
    private String forwardingAddressCity;
    private String forwardingAddressState;
    private String forwardingAddressZipCode;
    /**
     * E-mail and phone are stored side by side. Nothing here checks them against
     * communicationType, so both, one or neither may be set.
     */
    private String notificationEmail;
    private String notificationPhoneNumber;
    /**
     * A free string with no fixed set of values in this class. A null or unexpected value passes
     * through unchanged.
     */
    private String communicationType;

    public void setAccountIdentifier(String accountIdentifier) {
        this.accountIdentifier = accountIdentifier;
    }

    public Calendar getDisconnectDate() {
        return disconnectDate;
    }

    public void setDisconnectDate(Calendar disconnectDate) {
        this.disconnectDate = disconnectDate;
    }

    public String getForwardingAddressLine1() {
        return forwardingAddressLine1;
    }

    public void setForwardingAddressLine1(String forwardingAddressLine1) {
        this.forwardingAddressLine1 = forwardingAddressLine1;
    }

    public void setForwardingAddressLine2(String forwardingAddressLine2) {
        this.forwardingAddressLine2 = forwardingAddressLine2;
    }

    public void setForwardingAddressCity(String forwardingAddressCity) {
        this.forwardingAddressCity = forwardingAddressCity;
    }

    public void setForwardingAddressState(String forwardingAddressState) {
        this.forwardingAddressState = forwardingAddressState;
    }

    public void setForwardingAddressZipCode(String forwardingAddressZipCode) {
        this.forwardingAddressZipCode = forwardingAddressZipCode;
    }

    public void setNotificationEmail(String notificationEmail) {
        this.notificationEmail = notificationEmail;
    }

    public String getNotificationPhoneNumber() {
        return notificationPhoneNumber;
    }

    public void setNotificationPhoneNumber(String notificationPhoneNumber) {
        this.notificationPhoneNumber = notificationPhoneNumber;
    }

    public String getCommunicationType() {
        return communicationType;
    }

    public void setCommunicationType(String communicationType) {
        this.communicationType = communicationType;
    }
}
