package com.my.city.app.beans;

import java.io.Serializable;

/**
 * Serializable selectable option made of an id, a data string and a selected flag. The flag starts
 * false and changes only through setSelected, and the setters store values unchecked.
 */
public class ChoiceOption implements Serializable {
    private String id;
    private String data;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
