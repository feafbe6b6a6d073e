package com.my.city.app.utilitybilling.model;

/** The utility billing (Insite) notification settings of an account: e-mailed bill reminders. */
public class UBInsiteNotificationInfo {

    private boolean enableEmail;

    public boolean isEnableEmail() {
        return enableEmail;
    }

    public void setEnableEmail(boolean enableEmail) {
        this.enableEmail = enableEmail;
    }
}
