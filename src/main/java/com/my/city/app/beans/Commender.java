/*
 * Plain, non-Serializable holder with a getter and setter for each of four person fields, each
 * value stored as given.
 */
package com.my.city.app.beans;

/** The person commending an employee in a RAI report, kept as JSON in AppPreference. */
public class Commender {
    /**
     * The field names match those in CommendInfo, so values can be copied between the two classes
     * field by field.
     */
    private String fname;
    private String lname;
    private String email;
    private String phone;

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
