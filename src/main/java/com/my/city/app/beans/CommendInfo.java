/*
 * Serializable contact details (first name, last name, email, phone) tied to a report id, with the
 * same four person fields as Commender plus the id.
 */
package com.my.city.app.beans;

import java.io.Serializable;

public class CommendInfo implements Serializable {
    private String report_id;
    private String fname;
    private String lname;
    private String email;
    private String phone;

    /**
     * Stores the id as given, and nothing here checks that it is non-null or refers to an existing
     * report.
     */
    public void setReport_id(String report_id) {
        this.report_id = report_id;
    }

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
