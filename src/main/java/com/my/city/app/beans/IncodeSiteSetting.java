/*
 * Carries one site's settings as plain fields: identity and display name, payment limit and
 * permissions, draft-day bounds, service and notification switches, and connection type. Each
 * value is set on its own through its setter, with no validation or cross-field check. toString
 * renders every field for logging. Until set, booleans read false, the ints and maxAllowedPayment
 * read zero, and strings read null.
 */
package com.my.city.app.beans;

import java.io.Serializable;

/**
 * When User logs in Incode then the server return back the site settings data for that app in JSON format. This settings
 * data is parsed into this controller class.
 */


public class IncodeSiteSetting implements Serializable {
    /**
     * Free text set by the caller; nothing here ties id or configurationId to UTILITY_ID or
     * UTILITY_BILLING_CONFIG_ID.
     */
    private String id;

    private String applicationDisplayName;
    private String configurationId;

    /**
     * A plain double with no range check; because it also reads 0.0 before being set, the value
     * alone cannot tell an unset limit from a zero limit.
     */
    private double maxAllowedPayment;

    private boolean allowOverpayments;
    private boolean allowPartialPayments;
    private boolean allowMultipleAccountsPerTransaction;
    private boolean pendingActivityAffectsAccountBalance;
    private boolean allowOnlinePayments;
    private boolean allowAutoPayments;

    /**
     * Nothing here checks that draftDateMinPaymentDay is not above draftDateMaxPaymentDay or
     * bounds either one; both read 0 until set, whatever restrictDraftDateRange holds.
     */
    private boolean restrictDraftDateRange;
    private int draftDateMinPaymentDay;
    private int draftDateMaxPaymentDay;

    /**
     * Independent switches: setting one changes none of the others.
     */
    private boolean enableConnectService;
    private boolean enableDisconnectService;
    private boolean emailRemindersEnabled;
    private boolean enableNotificationsSignup;
    private boolean showServiceRequests;

    /**
     * Both are free text and null until set; no allowed set of values is enforced here.
     */
    private String notificationsSignupFormType;
    private String siteConnectionType;


    /**
     * Public constants for callers to compare against; this class does not use them itself.
     */
    public final static String UTILITY_ID = "utilities";
    public final static String UTILITY_BILLING_CONFIG_ID = "UtilityBillingConfiguration";


    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setApplicationDisplayName(String applicationDisplayName) {
        this.applicationDisplayName = applicationDisplayName;
    }

    public String getApplicationDisplayName() {
        return applicationDisplayName;
    }

    public void setConfigurationId(String configurationId) {
        this.configurationId = configurationId;
    }

    public String getConfigurationId() {
        return configurationId;
    }

    public void setMaxAllowedPayment(double maxAllowedPayment) {
        this.maxAllowedPayment = maxAllowedPayment;
    }

    public double getMaxAllowedPayment() {
        return maxAllowedPayment;
    }

    /**
     * The accessor pair spells OverPayments with a capital P while the field is allowOverpayments,
     * so bean-style tools name the property allowOverPayments.
     */
    public void setAllowOverPayments(boolean allowOverpayments) {
        this.allowOverpayments = allowOverpayments;
    }

    public boolean isAllowOverPayments() {
        return allowOverpayments;
    }

    public void setAllowPartialPayments(boolean allowPartialPayments) {
        this.allowPartialPayments = allowPartialPayments;
    }

    public boolean isAllowPartialPayments() {
        return allowPartialPayments;
    }

    public void setAllowMultipleAccountsPerTransaction(boolean allowMultipleAccountsPerTransaction) {
        this.allowMultipleAccountsPerTransaction = allowMultipleAccountsPerTransaction;
    }

    public boolean isAllowMultipleAccountsPerTransaction() {
        return allowMultipleAccountsPerTransaction;
    }

    public void setPendingActivityAffectsAccountBalance(boolean pendingActivityAffectsAccountBalance) {
        this.pendingActivityAffectsAccountBalance = pendingActivityAffectsAccountBalance;
    }

    public boolean isPendingActivityAffectsAccountBalance() {
        return pendingActivityAffectsAccountBalance;
    }

    public void setAllowOnlinePayments(boolean allowOnlinePayments) {
        this.allowOnlinePayments = allowOnlinePayments;
    }

    public boolean isAllowOnlinePayments() {
        return allowOnlinePayments;
    }

    public void setAllowAutoPayments(boolean allowAutoPayments) {
        this.allowAutoPayments = allowAutoPayments;
    }

    public boolean isAllowAutoPayments() {
        return allowAutoPayments;
    }

    public void setRestrictDraftDateRange(boolean restrictDraftDateRange) {
        this.restrictDraftDateRange = restrictDraftDateRange;
    }

    public boolean isRestrictDraftDateRange() {
        return restrictDraftDateRange;
    }

    public void setDraftDateMinPaymentDay(int draftDateMinPaymentDay) {
        this.draftDateMinPaymentDay = draftDateMinPaymentDay;
    }

    public int getDraftDateMinPaymentDay() {
        return draftDateMinPaymentDay;
    }

    public void setDraftDateMaxPaymentDay(int draftDateMaxPaymentDay) {
        this.draftDateMaxPaymentDay = draftDateMaxPaymentDay;
    }

    public int getDraftDateMaxPaymentDay() {
        return draftDateMaxPaymentDay;
    }

    public void setEnableConnectService(boolean enableConnectService) {
        this.enableConnectService = enableConnectService;
    }

    public boolean isEnableConnectService() {
        return enableConnectService;
    }

    public void setEnableDisconnectService(boolean enableDisconnectService) {
        this.enableDisconnectService = enableDisconnectService;
    }

    public boolean isEnableDisconnectService() {
        return enableDisconnectService;
    }

    public boolean isEmailRemindersEnabled() {
        return emailRemindersEnabled;
    }

    public void setEmailRemindersEnabled(boolean emailRemindersEnabled) {
        this.emailRemindersEnabled = emailRemindersEnabled;
    }

    public boolean isEnableNotificationsSignup() {
        return enableNotificationsSignup;
    }

    public void setEnableNotificationsSignup(boolean enableNotificationsSignup) {
        this.enableNotificationsSignup = enableNotificationsSignup;
    }

    public String getNotificationsSignupFormType() {
        return notificationsSignupFormType;
    }

    public void setNotificationsSignupFormType(String notificationsSignupFormType) {
        this.notificationsSignupFormType = notificationsSignupFormType;
    }

    public boolean isShowServiceRequests() {
        return showServiceRequests;
    }

    public void setShowServiceRequests(boolean showServiceRequests) {
        this.showServiceRequests = showServiceRequests;
    }

    public void setSiteConnectionType(String siteConnectionType) {
        this.siteConnectionType = siteConnectionType;
    }

    public String getSiteConnectionType() {
        return siteConnectionType;
    }

    /**
     * Each string is wrapped in single quotes, so an unset id prints as id='null', which looks the
     * same as the literal text null.
     */
    @Override
    public String toString() {
        // Lists the fields in declaration order; a field added to the class stays out of this
        // output unless it is also added here.
        return "IncodeSiteSetting{" +
                "id='" + id + '\'' +
                ", applicationDisplayName='" + applicationDisplayName + '\'' +
                ", configurationId='" + configurationId + '\'' +
                ", maxAllowedPayment=" + maxAllowedPayment +
                ", allowOverpayments=" + allowOverpayments +
                ", allowPartialPayments=" + allowPartialPayments +
                ", allowMultipleAccountsPerTransaction=" + allowMultipleAccountsPerTransaction +
                ", pendingActivityAffectsAccountBalance=" + pendingActivityAffectsAccountBalance +
                ", allowOnlinePayments=" + allowOnlinePayments +
                ", allowAutoPayments=" + allowAutoPayments +
                ", restrictDraftDateRange=" + restrictDraftDateRange +
                ", draftDateMinPaymentDay=" + draftDateMinPaymentDay +
                ", draftDateMaxPaymentDay=" + draftDateMaxPaymentDay +
                ", enableConnectService=" + enableConnectService +
                ", enableDisconnectService=" + enableDisconnectService +
                ", emailRemindersEnabled=" + emailRemindersEnabled +
                ", enableNotificationsSignup=" + enableNotificationsSignup +
                ", showServiceRequests=" + showServiceRequests +
                ", notificationsSignupFormType='" + notificationsSignupFormType + '\'' +
                ", siteConnectionType='" + siteConnectionType + '\'' +
                '}';
    }
}
