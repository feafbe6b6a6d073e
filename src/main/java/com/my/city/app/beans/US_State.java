package com.my.city.app.beans;

/** A US state (abbreviation and full name) of the US_STATE table. */
public class US_State {
    private int id;
    private String state_short;
    private String state_long;

    public void setId(int id) {
        this.id = id;
    }

    public String getState_short() {
        return state_short;
    }

    public void setState_short(String state_short) {
        this.state_short = state_short;
    }

    public void setState_long(String state_long) {
        this.state_long = state_long;
    }
}
