/*
 * Groups an account's notification settings: a flag for smart-meter support, and the two separate
 * setting objects. The flag and the objects are set independently, so this class does not tie the
 * TSM object to the flag.
 */
package com.my.city.app.utilitybilling.model;

/** Notification preferences of a utility account: bill reminders and, where the city has smart meters (TSM), usage alerts. */
public class UBNotificationInfo {

    private boolean isTSMEnabled;
    /**
     * Both setting objects stay null until their setters run, so callers must check for null
     * before reading their fields.
     */
    private UBInsiteNotificationInfo insiteNotificationInfo;
    private UBTSMNotificationInfo tsmNotificationInfo;

    public boolean isTSMEnabled() {
        return isTSMEnabled;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this qualifier.
     */
    public void setTSMEnabled(boolean TSMEnabled) {
        isTSMEnabled = TSMEnabled;
    }

    public UBInsiteNotificationInfo getInsiteNotificationInfo() {
        return insiteNotificationInfo;
    }

    public void setInsiteNotificationInfo(UBInsiteNotificationInfo insiteNotificationInfo) {
        this.insiteNotificationInfo = insiteNotificationInfo;
    }

    public UBTSMNotificationInfo getTsmNotificationInfo() {
        return tsmNotificationInfo;
    }

    public void setTsmNotificationInfo(UBTSMNotificationInfo tsmNotificationInfo) {
        this.tsmNotificationInfo = tsmNotificationInfo;
    }
}
