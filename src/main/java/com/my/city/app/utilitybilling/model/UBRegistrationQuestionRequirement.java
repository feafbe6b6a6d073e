package com.my.city.app.utilitybilling.model;

/** A field the city asks for to find an existing utility account (T text, N number, D date). */
public class UBRegistrationQuestionRequirement {

    private String fieldName;
    private String displayName;
    private String dataType;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
