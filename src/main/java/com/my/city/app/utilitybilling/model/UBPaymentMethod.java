/*
 * Describes one saved payment method with two display texts, a source id, a type string and two
 * flags. getDisplayName and toString give different text: getDisplayName returns only the first
 * name, while toString adds the second name in brackets when that name has text.
 */
package com.my.city.app.utilitybilling.model;

import java.io.Serializable;

/** A saved payment method (card or bank account) of the resident on the city's payment server. */
public class UBPaymentMethod implements Serializable {

    private String displayNameOne;
    private String displayNameTwo;
    private String sourceId;
    private String type;
    /**
     * Both flags are plain booleans, false by default. Nothing here keeps only one method marked
     * default or selected across a list.
     */
    private boolean isDefault;
    private boolean isSelected;

    public String getDisplayNameOne() {
        return displayNameOne;
    }

    public void setDisplayNameOne(String displayNameOne) {
        this.displayNameOne = displayNameOne;
    }

    public String getDisplayNameTwo() {
        return displayNameTwo;
    }

    public void setDisplayNameTwo(String displayNameTwo) {
        this.displayNameTwo = displayNameTwo;
    }

    public String getDisplayName() {
        // Returns the first name alone, even when displayNameTwo is set.
        return displayNameOne;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        // A null, empty or blank second name gives just the first name: "Card 1234" with "  "
        // gives "Card 1234". A non-blank one is appended: "Card 1234" with "Primary" gives "Card
        // 1234 (Primary)".
        if (displayNameTwo == null || displayNameTwo.trim().isEmpty()) {
            return displayNameOne;
        }
        // If displayNameOne is null here, string concatenation writes "null (Primary)".
        return displayNameOne + " (" + displayNameTwo + ")";
    }
}
