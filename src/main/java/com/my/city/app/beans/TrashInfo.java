/*
 * Plain holder for a category name and id, a start date, a waste address id, a recurrence value
 * and a FrequencyOption, all passed through unchanged.
 */
package com.my.city.app.beans;

/** A waste pickup schedule (category, start date, recurrence) of a waste address. */
public class TrashInfo {
    private String category;
    private String categoryId;
    /**
     * startDate is an unparsed String, and nothing checks its format.
     */
    private String startDate;
    private String wasteAddressId;
    /**
     * isRecurring is a String, not a boolean. Its meaning comes from comparing text, and null
     * means it was never set.
     */
    private String isRecurring;
    /**
     * frequencyOption is held by reference, so changes made to that object after it is set show up
     * through this holder.
     */
    private FrequencyOption frequencyOption;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getWasteAddressId() {
        return wasteAddressId;
    }

    public void setWasteAddressID(String wasteAddressId) {
        this.wasteAddressId = wasteAddressId;
    }

    public String getIsRecurring() {
        return isRecurring;
    }

    public void setIsRecurring(String isRecurring) {
        this.isRecurring = isRecurring;
    }

    public FrequencyOption getFrequencyOption() {
        return frequencyOption;
    }

    public void setFrequencyOption(FrequencyOption frequencyOption) {
        this.frequencyOption = frequencyOption;
    }
}
