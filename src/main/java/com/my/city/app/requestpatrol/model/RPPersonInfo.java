/*
 * Holds a person's name, phone number and integer id as a serializable record. Setters trim their
 * input, and the two checks report whether both fields are filled and whether the number passes
 * Functions.chkPhoneNumber.
 */
package com.my.city.app.requestpatrol.model;

import com.my.city.app.utils.Functions;

import java.io.Serializable;

public class RPPersonInfo implements Serializable {
    private String personName = "";
    private String personPhoneNumber = "";

    private int id;

    /**
     * A null argument throws NullPointerException from trim, so together with the "" defaults the
     * fields are never null.
     */
    public void setPersonName(String personName) {
        this.personName = personName.trim();
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonPhoneNumber(String personPhoneNumber) {
        this.personPhoneNumber = personPhoneNumber.trim();
    }

    public String getPersonPhoneNumber() {
        return personPhoneNumber;
    }


    public int getId() {
        return id;
    }

    public void setId(int personId) {
        this.id = personId;
    }

    public boolean isValidate() {
        return personName.length() > 0 && personPhoneNumber.length() > 0;
    }

    /**
     * An empty number returns false before Functions.chkPhoneNumber is ever called.
     */
    public boolean chkPhoneNumber() {
        return personPhoneNumber.length() > 0 && Functions.chkPhoneNumber(personPhoneNumber);
    }

}
