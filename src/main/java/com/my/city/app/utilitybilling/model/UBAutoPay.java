/*
 * Holds an account's auto-pay setup. isEnrolled derives the enrollment state from the source id
 * and the payment day, with no separate flag stored.
 */
package com.my.city.app.utilitybilling.model;

import java.io.Serializable;

/** Auto-pay enrollment of a utility account: the payment method and the day of the month it is drafted. */
public class UBAutoPay implements Serializable {

    private String userEmail;
    private String accountIdentifier;
    private String sourceId;
    private int paymentDay;

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setAccountIdentifier(String accountIdentifier) {
        this.accountIdentifier = accountIdentifier;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public int getPaymentDay() {
        return paymentDay;
    }

    public void setPaymentDay(int paymentDay) {
        this.paymentDay = paymentDay;
    }

    public boolean isEnrolled() {
        // Both parts are needed: sourceId "  " with day 15 gives false, because trim leaves an
        // empty string, and a real id with day 0, the int default, also gives false.
        return sourceId != null && !sourceId.trim().isEmpty() && paymentDay > 0;
    }
}
