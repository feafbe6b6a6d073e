/*
 * Serializable holder for a vehicle make with its models and colors, each kept as one plain String
 * that is stored and returned as given, with no splitting, parsing or validation.
 */
package com.my.city.app.beans;

import java.io.Serializable;

public class CarDetail implements Serializable {
    private String make;
    private String models;
    private String colors;

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModels() {
        return models;
    }

    public void setModels(String models) {
        this.models = models;
    }

    public String getColors() {
        return colors;
    }

    public void setColors(String colors) {
        this.colors = colors;
    }
}
