/*
 * Groups the victim, offender and witness lists for one crime record; each list starts empty, so a
 * getter returns a list, not null, until a setter replaces it.
 */
package com.my.city.app.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing an instance also serializes every list element, so Victim, Offender and Witness must
 * be serializable.
 */
public class CrimeInfo implements Serializable {
    private ArrayList<Victim> victim_info = new ArrayList<>();
    private ArrayList<Offender> offender_info = new ArrayList<>();
    private ArrayList<Witness> witness_info = new ArrayList<>();

    public ArrayList<Victim> getVictim_info() {
        return victim_info;
    }

    /**
     * Stores the given list itself, null included, replacing the empty default.
     */
    public void setVictim_info(ArrayList<Victim> victim_info) {
        this.victim_info = victim_info;
    }

    public ArrayList<Offender> getOffender_info() {
        return offender_info;
    }

    public void setOffender_info(ArrayList<Offender> offender_info) {
        this.offender_info = offender_info;
    }

    public ArrayList<Witness> getWitness_info() {
        return witness_info;
    }

    public void setWitness_info(ArrayList<Witness> witness_info) {
        this.witness_info = witness_info;
    }
}
