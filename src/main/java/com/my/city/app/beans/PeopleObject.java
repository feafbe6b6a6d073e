/*
 * Plain holder for one person entry. It holds local, server, city, menu and people ids, a name and
 * image, the descriptive fields age, gender, race and body, a show_argb value and a sort order.
 * All are Strings stored as set, with no validation.
 */
package com.my.city.app.beans;

/** A person of a People category (PEOPLE_OBJECT table). */
public class PeopleObject {
    private String id;
    private String server_id;
    private String city_id;
    private String menu_id;
    /**
     * people_id is separate from id and server_id, and none of the three is derived from another
     * here.
     */
    private String people_id;
    private String name;
    private String image;
    /**
     * age is a String, so it may hold any text, must be parsed before numeric use, and is null
     * when unset.
     */
    private String age;
    private String gender;
    private String race;
    private String body;
    /**
     * show_argb is kept as text, and nothing in this class parses or converts it.
     */
    private String show_argb;
    /**
     * sort_order compares as text, so "10" comes before "9". Parse it before sorting numerically.
     */
    private String sort_order;

    public void setId(String id) {
        this.id = id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public String getPeople_id() {
        return people_id;
    }

    public void setPeople_id(String people_id) {
        this.people_id = people_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getRace() {
        return race;
    }

    public void setRace(String race) {
        this.race = race;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setShow_argb(String show_argb) {
        this.show_argb = show_argb;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }
}
