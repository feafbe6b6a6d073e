/*
 * Holds one account's notification settings and usage figures as a plain mutable bean with no
 * logic: each private field has a getter and a setter that read or assign it directly. Nothing is
 * validated or derived here, so thresholds, averages and units hold exactly what a caller last
 * set. Any field never set keeps the Java default of null, false or 0.0. The fields fall into
 * contact details, channel flags, alert-type flags, per-service thresholds and averages, unit
 * labels, and per-service presence flags.
 */
package com.my.city.app.utilitybilling.model;

public class UBTSMNotificationInfo {

    /**
     * Contact values are kept as the strings given, with no format check, and stay null until set.
     */
    private String phoneNumber;
    private String emailAddress;

    /**
     * These allow flags and the enablePhoneCall group below are separate fields for each channel.
     * No setter ties one group to the other, so an enable flag can be true while the matching
     * allow flag is false.
     */
    private boolean allowPhoneNotification;
    private boolean allowTextNotification;
    private boolean allowEmailNotification;

    /**
     * Availability flags for the three alert kinds, kept apart from the enableLeakAlert group.
     * Nothing here limits an enabled alert to one that is available.
     */
    private boolean leakAlertAvailable;
    private boolean consumptionThresholdAlertAvailable;
    private boolean billingThresholdAlertAvailable;

    private boolean enablePhoneCall;
    private boolean enableTextMessage;
    private boolean enableEmail;

    private boolean enableLeakAlert;
    private boolean enableConsumptionThresholdAlert;
    private boolean enableBillingThresholdAlert;

    /**
     * Thresholds are raw doubles with no range check, so negative, NaN or infinite values are
     * stored as passed. An unset threshold reads as 0.0, which looks the same as an explicit zero.
     */
    private double billingThreshold;
    private double waterConsumptionThreshold;
    private double electricConsumptionThreshold;

    /**
     * Unit labels are separate strings from the numbers they describe. The class converts nothing,
     * so changing a unit label does not rescale any stored threshold or average.
     */
    private String waterUnit;
    private String electricUnit;

    /**
     * Averages and bill amounts are stored as given. averageBillAmount and highestBillAmount are
     * never compared, so nothing keeps the highest at or above the average.
     */
    private double waterAverageDailyUse;
    private double electricAverageDailyUse;
    private double averageBillAmount;
    private double highestBillAmount;

    /**
     * Service presence flags. Gas has its own unit, average and threshold fields, but there is no
     * gas-specific enable flag among the fields.
     */
    private boolean hasWaterService;
    private boolean hasElectricService;
    private boolean hasGasService;
    private String gasUnit;
    private double gasAverageDailyUse;

    private double gasConsumptionThreshold;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public boolean isAllowPhoneNotification() {
        return allowPhoneNotification;
    }

    public void setAllowPhoneNotification(boolean allowPhoneNotification) {
        this.allowPhoneNotification = allowPhoneNotification;
    }

    public boolean isAllowTextNotification() {
        return allowTextNotification;
    }

    public void setAllowTextNotification(boolean allowTextNotification) {
        this.allowTextNotification = allowTextNotification;
    }

    public boolean isAllowEmailNotification() {
        return allowEmailNotification;
    }

    public void setAllowEmailNotification(boolean allowEmailNotification) {
        this.allowEmailNotification = allowEmailNotification;
    }

    public boolean isLeakAlertAvailable() {
        return leakAlertAvailable;
    }

    public void setLeakAlertAvailable(boolean leakAlertAvailable) {
        this.leakAlertAvailable = leakAlertAvailable;
    }

    public boolean isConsumptionThresholdAlertAvailable() {
        return consumptionThresholdAlertAvailable;
    }

    public void setConsumptionThresholdAlertAvailable(boolean consumptionThresholdAlertAvailable) {
        this.consumptionThresholdAlertAvailable = consumptionThresholdAlertAvailable;
    }

    public boolean isBillingThresholdAlertAvailable() {
        return billingThresholdAlertAvailable;
    }

    public void setBillingThresholdAlertAvailable(boolean billingThresholdAlertAvailable) {
        this.billingThresholdAlertAvailable = billingThresholdAlertAvailable;
    }

    public boolean isEnablePhoneCall() {
        return enablePhoneCall;
    }

    public void setEnablePhoneCall(boolean enablePhoneCall) {
        this.enablePhoneCall = enablePhoneCall;
    }

    public boolean isEnableTextMessage() {
        return enableTextMessage;
    }

    public void setEnableTextMessage(boolean enableTextMessage) {
        this.enableTextMessage = enableTextMessage;
    }

    public boolean isEnableEmail() {
        return enableEmail;
    }

    public void setEnableEmail(boolean enableEmail) {
        this.enableEmail = enableEmail;
    }

    public boolean isEnableLeakAlert() {
        return enableLeakAlert;
    }

    public void setEnableLeakAlert(boolean enableLeakAlert) {
        this.enableLeakAlert = enableLeakAlert;
    }

    public boolean isEnableConsumptionThresholdAlert() {
        return enableConsumptionThresholdAlert;
    }

    public void setEnableConsumptionThresholdAlert(boolean enableConsumptionThresholdAlert) {
        this.enableConsumptionThresholdAlert = enableConsumptionThresholdAlert;
    }

    public boolean isEnableBillingThresholdAlert() {
        return enableBillingThresholdAlert;
    }

    public void setEnableBillingThresholdAlert(boolean enableBillingThresholdAlert) {
        this.enableBillingThresholdAlert = enableBillingThresholdAlert;
    }

    public double getBillingThreshold() {
        return billingThreshold;
    }

    public void setBillingThreshold(double billingThreshold) {
        this.billingThreshold = billingThreshold;
    }

    public double getWaterConsumptionThreshold() {
        return waterConsumptionThreshold;
    }

    public void setWaterConsumptionThreshold(double waterConsumptionThreshold) {
        this.waterConsumptionThreshold = waterConsumptionThreshold;
    }

    public double getElectricConsumptionThreshold() {
        return electricConsumptionThreshold;
    }

    public void setElectricConsumptionThreshold(double electricConsumptionThreshold) {
        this.electricConsumptionThreshold = electricConsumptionThreshold;
    }

    public String getWaterUnit() {
        return waterUnit;
    }

    public void setWaterUnit(String waterUnit) {
        this.waterUnit = waterUnit;
    }

    public String getElectricUnit() {
        return electricUnit;
    }

    public void setElectricUnit(String electricUnit) {
        this.electricUnit = electricUnit;
    }

    public double getWaterAverageDailyUse() {
        return waterAverageDailyUse;
    }

    public void setWaterAverageDailyUse(double waterAverageDailyUse) {
        this.waterAverageDailyUse = waterAverageDailyUse;
    }

    public double getElectricAverageDailyUse() {
        return electricAverageDailyUse;
    }

    public void setElectricAverageDailyUse(double electricAverageDailyUse) {
        this.electricAverageDailyUse = electricAverageDailyUse;
    }

    public double getAverageBillAmount() {
        return averageBillAmount;
    }

    public void setAverageBillAmount(double averageBillAmount) {
        this.averageBillAmount = averageBillAmount;
    }

    public double getHighestBillAmount() {
        return highestBillAmount;
    }

    public void setHighestBillAmount(double highestBillAmount) {
        this.highestBillAmount = highestBillAmount;
    }

    /**
     * This accessor is named without an is or get prefix, and so are hasElectricService and
     * hasGasService. Tools that match JavaBeans accessor names will therefore not pair them with
     * their setHas setters.
     */
    public boolean hasWaterService() {
        return hasWaterService;
    }

    public void setHasWaterService(boolean hasWaterService) {
        this.hasWaterService = hasWaterService;
    }

    public boolean hasElectricService() {
        return hasElectricService;
    }

    public void setHasElectricService(boolean hasElectricService) {
        this.hasElectricService = hasElectricService;
    }

    public boolean hasGasService() {
        return hasGasService;
    }

    public void setHasGasService(boolean hasGasService) {
        this.hasGasService = hasGasService;
    }

    public String getGasUnit() {
        return gasUnit;
    }

    public void setGasUnit(String gasUnit) {
        this.gasUnit = gasUnit;
    }

    public double getGasAverageDailyUse() {
        return gasAverageDailyUse;
    }

    public void setGasAverageDailyUse(double gasAverageDailyUse) {
        this.gasAverageDailyUse = gasAverageDailyUse;
    }

    public double getGasConsumptionThreshold() {
        return gasConsumptionThreshold;
    }

    public void setGasConsumptionThreshold(double gasConsumptionThreshold) {
        this.gasConsumptionThreshold = gasConsumptionThreshold;
    }
}
