package com.my.city.app.beans;

/** One user/password row of a restricted-access CSV (e.g. a union book number and its SSN). */
public class BookNumber {
    private String userField;
    private String passField;

    public String getUserField() {
        return userField;
    }

    public void setUserField(String userField) {
        this.userField = userField;
    }

    public String getPassField() {
        return passField;
    }

    public void setPassField(String passField) {
        this.passField = passField;
    }
}
