/*
 * A serializable pet entry with a trimmed name and an id; it counts as valid only when the trimmed
 * name is non-empty.
 */
package com.my.city.app.requestpatrol.model;

import java.io.Serializable;

public class PetInfo implements Serializable {
    private String petName = "";
    private int id;

    public void setPetName(String petName) {
        // Because of the trim, a name of only spaces leaves isValidate false.
        this.petName = petName.trim();
    }

    public String getPetName() {
        return petName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public boolean isValidate() {
        return petName.length() > 0;
    }
}
