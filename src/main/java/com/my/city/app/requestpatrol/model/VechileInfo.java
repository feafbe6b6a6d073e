/*
 * Serializable vehicle record with make, model, color and VIN strings plus an id; each string
 * setter trims its argument, and isValidate needs all four strings to be non-empty after trimming.
 */
package com.my.city.app.requestpatrol.model;

import java.io.Serializable;

public class VechileInfo implements Serializable {

    private int id;
    private String VMake = "";
    private String VModel = "";
    private String VColor = "";
    private String VVIN = "";

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Trimming turns "  " into "", which then fails isValidate; a null argument throws
     * NullPointerException, so the fields are never null.
     */
    public void setVMake(String VMake) {
        this.VMake = VMake.trim();
    }

    public String getVMake() {
        return VMake;
    }

    public void setVModel(String VModel) {
        this.VModel = VModel.trim();
    }

    public String getVModel() {
        return VModel;
    }

    public void setVColor(String VColor) {
        this.VColor = VColor.trim();
    }

    public String getVColor() {
        return VColor;
    }

    public void setVVIN(String VVIN) {
        this.VVIN = VVIN.trim();
    }

    public String getVVIN() {
        return VVIN;
    }

    /**
     * The id plays no part in this check.
     */
    public boolean isValidate() {
        return VMake.length() > 0 && VModel.length() > 0 && VColor.length() > 0 && VVIN.length() > 0;
    }
}
