/*
 * Carries one service-level request as four mutable strings, each with a getter and setter.
 * Nothing here parses or checks any of them.
 */
package com.my.city.app.utilitybilling.model;

/** A service-level request on a utility account: the service wanted, instructions and, for Munis sites, the date. */
public class UBServiceLevelRequestData {

    private String accountNumber;
    /**
     * The code itself, not its description, as held by a UBServiceRequestCode.
     */
    private String serviceRequestCode;
    private String specialInstruction;
    /**
     * Held as a string, so its date format is whatever the caller writes; it stays null when not
     * set.
     */
    private String requestDate;

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getServiceRequestCode() {
        return serviceRequestCode;
    }

    public void setServiceRequestCode(String serviceRequestCode) {
        this.serviceRequestCode = serviceRequestCode;
    }

    public String getSpecialInstruction() {
        return specialInstruction;
    }

    public void setSpecialInstruction(String specialInstruction) {
        this.specialInstruction = specialInstruction;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }
}
