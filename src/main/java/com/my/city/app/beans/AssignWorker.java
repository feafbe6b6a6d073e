package com.my.city.app.beans;

import java.io.Serializable;

/**
 * Holds one worker's profile as String fields filled one at a time through setters. Nothing here
 * parses or checks a value, so the is_staff flag, the assigned_count number and dates such as
 * member_since stay in whatever text form they were set, and each field is null until its setter
 * runs. Because the class is Serializable and every field is a String, Java serialization writes
 * all of them.
 */
public class AssignWorker implements Serializable {
    private String id;
    private String user_id;
    private String firstname;
    private String lastname;
    private String display_name;
    private String email;
    private String picture;
    private String role;
    private String is_staff;
    /**
     * All department ids are held in this one String, and nothing in this class splits it.
     */
    private String department_ids;
    private String assigned_count;
    private String member_since;
    private String last_seen;

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setIs_staff(String is_staff) {
        this.is_staff = is_staff;
    }

    public void setDepartment_ids(String department_ids) {
        this.department_ids = department_ids;
    }

    public void setAssigned_count(String assigned_count) {
        this.assigned_count = assigned_count;
    }

    public void setMember_since(String member_since) {
        this.member_since = member_since;
    }

    public void setLast_seen(String last_seen) {
        this.last_seen = last_seen;
    }
}
