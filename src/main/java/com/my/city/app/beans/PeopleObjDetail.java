/*
 * Plain holder for one detail section with local, server, po and city ids, a name, a description
 * and a sort order. All are Strings stored as set.
 */
package com.my.city.app.beans;

/** A titled detail section of a PeopleObject (PEOPLE_DETAIL table). */
public class PeopleObjDetail {
    private String id;
    private String server_id;
    /**
     * po_id is a plain String, and nothing here checks that it refers to an existing record.
     */
    private String po_id;
    private String city_id;
    private String name;
    private String description;
    /**
     * sort_order is a String, so ordering it as text puts "10" before "2". Parse it before sorting
     * numerically.
     */
    private String sort_order;

    public void setId(String id) {
        this.id = id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setPo_id(String po_id) {
        this.po_id = po_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }
}
