/*
 * Holds one linked account: a waste address when accountType is "WA" in any letter case, otherwise
 * a utility billing account. It also carries data loaded for the account later, such as zones,
 * notification settings, financials, transactions, services, autopay and a LoadStatus. getRawData
 * writes the account as JSON with one of two key sets, chosen by the same type test, and the
 * display getters derive text from the fields. Two accounts are equal when their types match
 * ignoring case and their numbers match exactly.
 */
package com.my.city.app.beans;

import com.my.city.app.utilitybilling.model.UBAccountService;
import com.my.city.app.utilitybilling.model.UBAccountTransaction;
import com.my.city.app.utilitybilling.model.UBAutoPay;
import com.my.city.app.wastercalendar.beans.WasteAddressZone;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** A user's linked account: a utility billing account ("UB") or a waste address ("WA"). */
public class Account implements Serializable {

    /**
     * Progress of loading an account's details; loadStatus stays null until a caller sets one of
     * these.
     */
    public enum LoadStatus {
        LOADING, LOADED_SUCCESS, LOADED_FAIL
    }

    /**
     * Any value other than "WA", ignoring case, including null, is treated as a utility billing
     * account by getRawData and getAccountTypeName.
     */
    private String accountType;
    private String accountNumber;
    /**
     * Written as "Id" only in the utility billing JSON; the waste address JSON identifies the
     * account by accountNumber.
     */
    private String accountIdentifier;
    private String status;
    private String firstName;
    private String lastName;
    private String serviceAddress;
    private String serviceAddressCity;
    private String serviceAddressState;
    private String serviceAddressZip;
    private String mailingAddressLine1;
    private String mailingAddressLine2;
    private String mailingAddressCity;
    private String mailingAddressState;
    private String mailingAddressZip;
    private String userEmail;
    private String phoneNumber;
    private boolean onAmp;
    private boolean hasServiceRequests;
    private String pdfInfo;
    /**
     * Defaults to 0.0 until set; getRawData writes it as text, for example "0.0".
     */
    private double latitude;
    private double longitude;
    /**
     * Starts as an empty list, but setZones can replace it with null. Java serialization of an
     * Account also writes this and the other object fields below, so their types must be
     * Serializable too.
     */
    private ArrayList<WasteAddressZone> zones = new ArrayList<>();
    private WasteNotificationInfo wasteNotificationInfo;
    private AccountFinancial accountFinancial;
    /**
     * The transaction, service and autopay fields stay null until their setters run.
     */
    private ArrayList<UBAccountTransaction> ubAccountTransactions;
    private ArrayList<UBAccountService> ubAccountServices;
    private UBAutoPay autoPayInfo;
    private LoadStatus loadStatus;

    /** Sample accounts of the given type, used until the account list API is live. */
    public static ArrayList<Account> getDemoAccounts(String type) {
        ArrayList<Account> accounts = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            Account account = new Account();
            account.setAccountType(type);
            account.setAccountNumber("10000" + i);
            account.setAccountIdentifier("10000" + i);
            account.setServiceAddress(i + "00 Main Street");
            account.setServiceAddressCity("Springfield");
            account.setServiceAddressState("IL");
            account.setServiceAddressZip("62701");
            accounts.add(account);
        }
        return accounts;
    }

    /** The account as JSON, with the keys of the account APIs that {@code GetAccountUserAPIController} parses. */
    public JSONObject getRawData() throws JSONException {
        JSONObject json = new JSONObject();
        // The test matches getAccountTypeName, so a type such as "wa" also takes this branch.
        if ("WA".equalsIgnoreCase(accountType)) {
            // org.json's put removes a key whose value is null, so unset fields are missing from
            // the JSON rather than written as null.
            json.put("waste_address_id", accountNumber);
            json.put("street_address", serviceAddress);
            json.put("city", serviceAddressCity);
            json.put("state", serviceAddressState);
            json.put("zip", serviceAddressZip);
            json.put("latitude", String.valueOf(latitude));
            json.put("longitude", String.valueOf(longitude));
        } else {
            json.put("Id", accountIdentifier);
            json.put("AccountNumber", accountNumber);
            json.put("Status", status);
            json.put("FirstName", firstName);
            json.put("LastName", lastName);
            json.put("ServiceAddressLocation", serviceAddress);
            json.put("ServiceAddressCity", serviceAddressCity);
            json.put("ServiceAddressState", serviceAddressState);
            json.put("ServiceAddressZip", serviceAddressZip);
            json.put("ContactAddressLine1", mailingAddressLine1);
            json.put("ContactAddressLine2", mailingAddressLine2);
            json.put("ContactAddressCity", mailingAddressCity);
            json.put("ContactAddressState", mailingAddressState);
            json.put("ContactAddressZip", mailingAddressZip);
            json.put("EmailAddress", userEmail);
            json.put("PhoneNumber", phoneNumber);
            // The only non-string value, always present and false by default.
            json.put("IsOnAmp", onAmp);
        }
        return json;
    }

    public String getAccountTypeName() {
        return "WA".equalsIgnoreCase(accountType) ? "Waste Address" : "Utility Billing";
    }

    public String getDisplayName() {
        // Missing names become empty and trim removes the leftover space. "Ann" with no last name
        // gives "Ann", so the result is "Ann - 100001". With neither name only accountNumber is
        // returned, which may itself be null.
        String name = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
        return name.isEmpty() ? accountNumber : name + " - " + accountNumber;
    }

    public String getFullAddress() {
        // City and state are joined with ", " only when text already precedes them, so with no
        // street, city "Springfield" gives "Springfield". The zip is always preceded by a space:
        // "100 Main Street, Springfield, IL 62701".
        StringBuilder address = new StringBuilder(serviceAddress == null ? "" : serviceAddress);
        for (String part : new String[]{serviceAddressCity, serviceAddressState}) {
            if (part != null && !part.isEmpty()) {
                address.append(address.length() > 0 ? ", " : "").append(part);
            }
        }
        if (serviceAddressZip != null && !serviceAddressZip.isEmpty()) {
            address.append(" ").append(serviceAddressZip);
        }
        return address.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Account)) return false;
        Account other = (Account) o;
        // An account whose type or number is null equals only itself, since this == o is then the
        // only path to true.
        return accountType != null && accountType.equalsIgnoreCase(other.accountType)
                && accountNumber != null && accountNumber.equals(other.accountNumber);
    }

    @Override
    public int hashCode() {
        // Upper-casing the type keeps this consistent with the case-insensitive equals: "wa" and
        // "WA" with number "5" both give "WA".hashCode() * 31 + "5".hashCode().
        return (accountType == null ? 0 : accountType.toUpperCase().hashCode()) * 31
                + (accountNumber == null ? 0 : accountNumber.hashCode());
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountIdentifier() {
        return accountIdentifier;
    }

    public void setAccountIdentifier(String accountIdentifier) {
        this.accountIdentifier = accountIdentifier;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getServiceAddress() {
        return serviceAddress;
    }

    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    public String getServiceAddressCity() {
        return serviceAddressCity;
    }

    public void setServiceAddressCity(String serviceAddressCity) {
        this.serviceAddressCity = serviceAddressCity;
    }

    public String getServiceAddressState() {
        return serviceAddressState;
    }

    public void setServiceAddressState(String serviceAddressState) {
        this.serviceAddressState = serviceAddressState;
    }

    public String getServiceAddressZip() {
        return serviceAddressZip;
    }

    public void setServiceAddressZip(String serviceAddressZip) {
        this.serviceAddressZip = serviceAddressZip;
    }

    public void setMailingAddressLine1(String mailingAddressLine1) {
        this.mailingAddressLine1 = mailingAddressLine1;
    }

    public void setMailingAddressLine2(String mailingAddressLine2) {
        this.mailingAddressLine2 = mailingAddressLine2;
    }

    public void setMailingAddressCity(String mailingAddressCity) {
        this.mailingAddressCity = mailingAddressCity;
    }

    public void setMailingAddressState(String mailingAddressState) {
        this.mailingAddressState = mailingAddressState;
    }

    public void setMailingAddressZip(String mailingAddressZip) {
        this.mailingAddressZip = mailingAddressZip;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isOnAmp() {
        return onAmp;
    }

    public void setOnAmp(boolean onAmp) {
        this.onAmp = onAmp;
    }

    public boolean haServiceRequests() {
        return hasServiceRequests;
    }

    public void setHasServiceRequests(boolean hasServiceRequests) {
        this.hasServiceRequests = hasServiceRequests;
    }

    public String getPdfInfo() {
        return pdfInfo;
    }

    public void setPdfInfo(String pdfInfo) {
        this.pdfInfo = pdfInfo;
    }

    /**
     * Returns whatever setLatitude stored, for either account type.
     */
    public double getWasteLocationLat() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getWasteLocationLng() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public ArrayList<WasteAddressZone> getZones() {
        return zones;
    }

    public void setZones(ArrayList<WasteAddressZone> zones) {
        this.zones = zones;
    }

    public WasteNotificationInfo getWasteNotificationInfo() {
        return wasteNotificationInfo;
    }

    public void setWasteNotificationInfo(WasteNotificationInfo wasteNotificationInfo) {
        this.wasteNotificationInfo = wasteNotificationInfo;
    }

    public AccountFinancial getAccountFinancial() {
        return accountFinancial;
    }

    public void setAccountFinancial(AccountFinancial accountFinancial) {
        this.accountFinancial = accountFinancial;
    }

    public ArrayList<UBAccountTransaction> getUbAccountTransactions() {
        return ubAccountTransactions;
    }

    public void setUbAccountTransactions(ArrayList<UBAccountTransaction> ubAccountTransactions) {
        this.ubAccountTransactions = ubAccountTransactions;
    }

    public void setUBAccountServices(ArrayList<UBAccountService> ubAccountServices) {
        this.ubAccountServices = ubAccountServices;
    }

    public UBAutoPay getAutoPayInfo() {
        return autoPayInfo;
    }

    public void setAutoPayInfo(UBAutoPay autoPayInfo) {
        this.autoPayInfo = autoPayInfo;
    }

    public LoadStatus getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(LoadStatus loadStatus) {
        this.loadStatus = loadStatus;
    }
}
