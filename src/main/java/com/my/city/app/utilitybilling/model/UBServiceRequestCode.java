package com.my.city.app.utilitybilling.model;

/** A type of service request the city offers: its code and the description shown to the resident. */
public class UBServiceRequestCode {

    private String code;
    private String codeDescription;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeDescription() {
        return codeDescription;
    }

    public void setCodeDescription(String codeDescription) {
        this.codeDescription = codeDescription;
    }

    @Override
    public String toString() {
        return codeDescription;
    }
}
