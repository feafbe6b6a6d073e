/*
 * Serializable status description with a name, type, image, color and sort order, each stored
 * exactly as set.
 */
package com.my.city.app.beans;

import java.io.Serializable;

public class IssueStatus implements Serializable {
    private String name;
    private String type;
    private String image;
    private String color;
    /**
     * sortOrder is a primitive int, so a status that was never given an order holds 0 and cannot
     * be told apart from an explicit 0.
     */
    private int sortOrder;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
