/*
 * Serializable weapon record of type, make, model and serial strings with an integer id; setters
 * trim input and isValidate reports whether all four strings are filled.
 */
package com.my.city.app.requestpatrol.model;

import java.io.Serializable;

public class Weapon implements Serializable {
    /**
     * Fields start as "" and every string setter throws NullPointerException on null, so getters
     * and isValidate never see null.
     */
    private String weaponType = "";
    private String weaponMake = "";
    private String weaponModel = "";
    private String weaponSerial = "";
    private int id;

    public void setWeaponType(String weaponType) {
        this.weaponType = weaponType.trim();
    }

    public String getWeaponType() {
        return weaponType;
    }

    public void setWeaponMake(String weaponMake) {
        this.weaponMake = weaponMake.trim();
    }

    public String getWeaponMake() {
        return weaponMake;
    }

    public void setWeaponModel(String weaponModel) {
        this.weaponModel = weaponModel.trim();
    }

    public String getWeaponModel() {
        return weaponModel;
    }

    public void setWeaponSerial(String weaponSerial) {
        this.weaponSerial = weaponSerial.trim();
    }

    public String getWeaponSerial() {
        return weaponSerial;
    }

    /**
     * The id is stored as given and is not checked by isValidate.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }


    /**
     * For example, a serial set to "   " is stored as "" and makes this return false even when the
     * other three fields are set.
     */
    public boolean isValidate() {
        return weaponType.length() > 0 && weaponMake.length() > 0 && weaponModel.length() > 0 && weaponSerial.length() > 0;
    }
}
