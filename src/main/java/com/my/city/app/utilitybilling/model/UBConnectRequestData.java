/*
 * Collects the answers of a start-service request as mutable fields, each set on its own, so they
 * can be filled in any order. Any field left unset stays null, or false for the business flag.
 * Identity data come in two kinds: a business name with a tax id, or a first and last name with
 * SSN and driver licence number and state. A phone number and two addresses are kept beside them:
 * the physical address with its start date, and a mailing address. The tax id, SSN and both
 * licence fields have setters but no getters here, so they can be stored but not read back through
 * this class.
 */
package com.my.city.app.utilitybilling.model;

import java.util.Calendar;

/** What a resident enters on the pages of a utility connect (start service) request. */
public class UBConnectRequestData {

    /**
     * Plain flag, false by default. Nothing in this class clears the business or the personal
     * fields when it changes, so both sets can hold values at the same time.
     */
    private boolean isBusiness;
    private String phoneNumber;
    private String businessName;
    private String taxIdNumber;
    private String firstName;
    private String lastName;
    /**
     * Stored as the plain string given. No masking or format check happens here.
     */
    private String ssn;
    private String driverLicenseNumber;
    private String driverLicenseState;

    /**
     * The setter stores the caller's Calendar and the getter returns that same object, so changing
     * either one moves this request's start date.
     */
    private Calendar startDate;
    private String physicalAddressLine1;
    private String physicalAddressLine2;
    private String physicalAddressCity;
    private String physicalAddressState;
    private String physicalAddressZipCode;

    /**
     * The mailing address is kept apart from the physical one. Nothing here copies one into the
     * other when they are the same, so a caller that wants both filled must set each field.
     */
    private String mailingAddressLine1;
    private String mailingAddressLine2;
    private String mailingAddressCity;
    private String mailingAddressState;
    private String mailingAddressZipCode;

    public boolean isBusiness() {
        return isBusiness;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this qualifier.
     */
    public void setBusiness(boolean business) {
        isBusiness = business;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setTaxIdNumber(String taxIdNumber) {
        this.taxIdNumber = taxIdNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * The setter name uses capitals (SSN) while the field is lower case, so tools that derive
     * property names from setters see a different name than the field.
     */
    public void setSSN(String ssn) {
        this.ssn = ssn;
    }

    public void setDriverLicenseNumber(String driverLicenseNumber) {
        this.driverLicenseNumber = driverLicenseNumber;
    }

    public void setDriverLicenseState(String driverLicenseState) {
        this.driverLicenseState = driverLicenseState;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

    public String getPhysicalAddressLine1() {
        return physicalAddressLine1;
    }

    public void setPhysicalAddressLine1(String physicalAddressLine1) {
        this.physicalAddressLine1 = physicalAddressLine1;
    }

    public String getPhysicalAddressLine2() {
        return physicalAddressLine2;
    }

    public void setPhysicalAddressLine2(String physicalAddressLine2) {
        this.physicalAddressLine2 = physicalAddressLine2;
    }

    public String getPhysicalAddressCity() {
        return physicalAddressCity;
    }

    public void setPhysicalAddressCity(String physicalAddressCity) {
        this.physicalAddressCity = physicalAddressCity;
    }

    public String getPhysicalAddressState() {
        return physicalAddressState;
    }

    public void setPhysicalAddressState(String physicalAddressState) {
        this.physicalAddressState = physicalAddressState;
    }

    public String getPhysicalAddressZipCode() {
        return physicalAddressZipCode;
    }

    public void setPhysicalAddressZipCode(String physicalAddressZipCode) {
        this.physicalAddressZipCode = physicalAddressZipCode;
    }

    public String getMailingAddressLine1() {
        return mailingAddressLine1;
    }

    public void setMailingAddressLine1(String mailingAddressLine1) {
        this.mailingAddressLine1 = mailingAddressLine1;
    }

    public String getMailingAddressLine2() {
        return mailingAddressLine2;
    }

    public void setMailingAddressLine2(String mailingAddressLine2) {
        this.mailingAddressLine2 = mailingAddressLine2;
    }

    public String getMailingAddressCity() {
        return mailingAddressCity;
    }

    public void setMailingAddressCity(String mailingAddressCity) {
        this.mailingAddressCity = mailingAddressCity;
    }

    public String getMailingAddressState() {
        return mailingAddressState;
    }

    public void setMailingAddressState(String mailingAddressState) {
        this.mailingAddressState = mailingAddressState;
    }

    public String getMailingAddressZipCode() {
        return mailingAddressZipCode;
    }

    public void setMailingAddressZipCode(String mailingAddressZipCode) {
        this.mailingAddressZipCode = mailingAddressZipCode;
    }
}
