/*
 * Serializable day entry with a selected flag that starts false.
 */
package com.my.city.app.beans;

import java.io.Serializable;

/** A day of the month offered for the auto-pay payment. */
public class PaymentDate implements Serializable {
    private int dayNumber;
    private boolean selected;

    public int getDayNumber() {
        return dayNumber;
    }

    /**
     * Returns this so calls can chain, as in new PaymentDate().setDayNumber(15). There is no range
     * check, so 0 or 40 is stored as given.
     */
    public PaymentDate setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
