/*
 * Holder pairing a status key with a value, an int statusColor and a selected flag that starts
 * false.
 */
package com.my.city.app.beans;

/** A report status offered in the RAI listing status filter. */
public class RAIListing_Status {
    private String statusKey;
    private String statusValue;
    /**
     * statusColor is a primitive int, so it reads 0 when never set, and nothing here says how that
     * int is interpreted.
     */
    private int statusColor;
    private boolean selected;

    public void setStatusKey(String statusKey) {
        this.statusKey = statusKey;
    }

    public String getStatusValue() {
        return statusValue;
    }

    public void setStatusValue(String statusValue) {
        this.statusValue = statusValue;
    }

    public void setStatusColor(int statusColor) {
        this.statusColor = statusColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
