/*
 * Holds one request category as a Serializable bean of mostly string values, with a few accessors
 * that derive decisions from them. Many text setters, such as those for name, type and the
 * disclaimer title and text, map null to an empty string. Others, such as id, server_id and
 * disclaimer_url, store the value as given. Three accessors turn strings into decisions: contact
 * info is required only for "yes", a category is third-party when its type has visible text, and
 * the duplicate-prevention value is parsed to an int with 1 as the fallback.
 */
package com.my.city.app.beans;

import com.my.city.app.Print;

import java.io.Serializable;

public class RaiCategory implements Serializable {

    /**
     * These have no initializer, so each getter returns null until its setter has run.
     */
    private String id, rai_cat_id, rai_cat_name, rai_cat_type, rai_cat_image, rai_cat_disclosure, rai_cat_autoresponse_text, location_required, menu_id, form_data;
    private String server_id;
    private String disclaimer_enabled, disclaimer_text, disclaimer_title, allow_multiple_subtypes;
    private String disclaimer_number, disclaimer_url;
    private String thirdPartyType,thirdPartyID;
    /**
     * Read and written through getShareAction and setShareAction, not through accessors named
     * after the field.
     */
    private String issue_access;
    private boolean isSelected;
    /**
     * Starts at "no", so isContactInfoRequired is false until a value is set.
     */
    private String contactInfoRequired = "no";
    private boolean isEnableDuplicateIssue = false;
    /**
     * Package-private with no initializer, so it is false until setAttachmentRequired is called.
     */
    boolean attachmentRequired;
    private int indexPosition;
    private boolean isLoginRequired = false;
    /**
     * Defaults to 1, the same value setPreventDuplicateIssue falls back to when its input does not
     * parse.
     */
    private int preventDuplicateIssue = 1;

    public boolean isAttachmentRequired() {
        return attachmentRequired;
    }

    public void setAttachmentRequired(boolean attachmentRequired) {
        this.attachmentRequired = attachmentRequired;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        // Stored as given, so a null server id reads back as null.
        this.server_id = server_id;
    }

    public String getRai_cat_autoresponse_text() {
        return rai_cat_autoresponse_text;
    }

    public void setRai_cat_autoresponse_text(String rai_cat_autoresponse_text) {
        // Null becomes "", so a category whose data lacks the auto-response text reads back as an
        // empty string rather than null.
        this.rai_cat_autoresponse_text = rai_cat_autoresponse_text == null ? "" : rai_cat_autoresponse_text;

    }

    public String getRai_cat_disclosure() {
        return rai_cat_disclosure;
    }

    public void setRai_cat_disclosure(String rai_cat_disclosure) {
        this.rai_cat_disclosure = rai_cat_disclosure == null ? "" : rai_cat_disclosure;

    }

    public String getRai_cat_id() {
        return rai_cat_id;
    }

    public void setRai_cat_id(String rai_cat_id) {
        this.rai_cat_id = rai_cat_id == null ? "" : rai_cat_id;

    }

    public String getRai_cat_name() {
        return rai_cat_name;
    }

    public void setRai_cat_name(String rai_cat_name) {
        this.rai_cat_name = rai_cat_name == null ? "" : rai_cat_name;

    }

    public String getRai_cat_type() {
        return rai_cat_type;
    }

    public void setRai_cat_type(String rai_cat_type) {
        this.rai_cat_type = rai_cat_type == null ? "" : rai_cat_type;

    }

    public String getRai_cat_image() {
        return rai_cat_image;
    }

    public void setRai_cat_image(String rai_cat_image) {
        this.rai_cat_image = rai_cat_image == null ? "" : rai_cat_image;

    }

    public String getDisclaimer_enabled() {
        return disclaimer_enabled;
    }

    public void setDisclaimer_enabled(String disclaimer_enabled) {
        this.disclaimer_enabled = disclaimer_enabled == null ? "" : disclaimer_enabled;

    }

    public String getDisclaimer_text() {
        return disclaimer_text;
    }

    public void setDisclaimer_text(String disclaimer_text) {
        this.disclaimer_text = disclaimer_text == null ? "" : disclaimer_text;

    }

    public String getDisclaimer_title() {
        return disclaimer_title;
    }

    public void setDisclaimer_title(String disclaimer_title) {
        this.disclaimer_title = disclaimer_title == null ? "" : disclaimer_title;

    }

    public String getDisclaimer_number() {
        return disclaimer_number;
    }

    public void setDisclaimer_number(String disclaimer_number) {
        this.disclaimer_number = disclaimer_number == null ? "" : disclaimer_number;

    }

    public String getDisclaimer_url() {
        return disclaimer_url;
    }

    /**
     * Unlike the disclaimer setters above it, this one keeps null as null.
     */
    public void setDisclaimer_url(String disclaimer_url) {
        this.disclaimer_url = disclaimer_url;
    }

    public String getLocation_required() {
        return location_required;
    }

    public void setLocation_required(String location_required) {
        this.location_required = location_required == null ? "" : location_required;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public String getForm_data() {
        return form_data;
    }

    public void setForm_data(String form_data) {
        this.form_data = form_data;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getallow_multiple_subtypes() {
        return allow_multiple_subtypes;
    }

    public void setallow_multiple_subtypes(String allow_multiple_subtypes) {
        this.allow_multiple_subtypes = allow_multiple_subtypes;
    }

    public int getIndexPosition() {
        return indexPosition;
    }

    public void setIndexPosition(int indexPosition) {
        this.indexPosition = indexPosition;
    }

    public String getShareAction() {
        return issue_access;
    }

    public void setShareAction(String shareAction) {
        this.issue_access = shareAction;
    }

    public void setIsEnableDuplicateIssue(boolean is_enable_duplicate_issue) {
        this.isEnableDuplicateIssue = is_enable_duplicate_issue;
    }
public boolean isEnableDuplicateIssue() {
        return isEnableDuplicateIssue;
    }

    public boolean getIsLoginRequired() {
        return isLoginRequired;
    }

    public void setIsLoginRequired(boolean isLoginRequired) {
        this.isLoginRequired = isLoginRequired;
    }

    public boolean isContactInfoRequired() {
        // Case-insensitive match on "yes": "YES" or "Yes" give true, while "no", "" or any other
        // text give false.
        return contactInfoRequired.equalsIgnoreCase("yes") ? true : false;
    }

    public void setContactInfoRequired(String contactInfoRequired) {
        this.contactInfoRequired = contactInfoRequired;
    }
    public String getThirdPartyType() {
        return thirdPartyType;
    }

    public void setThirdPartyType(String thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
    }

    public String getThirdPartyID() {
        return thirdPartyID;
    }

    public void setThirdPartyID(String thirdPartyID) {
        this.thirdPartyID = thirdPartyID;
    }
    public boolean isThirdPartyIssueType() {
        try {
            // True only for a non-null type with non-whitespace text. For example, "api" gives
            // true and "  " gives false. Any exception is logged and reported as false.
            return thirdPartyType != null && !thirdPartyType.trim().isEmpty();
        } catch (Exception e) {
            Print.log(e);
        }
        return false;
    }
    public int getPreventDuplicateIssue() {
        return preventDuplicateIssue;
    }

    /**
     * Parses the text value: "0" gives 0 and "3" gives 3. Null, "" or "yes" make Integer.parseInt
     * throw NumberFormatException, which is logged and resets the value to 1.
     */
    public void setPreventDuplicateIssue(String preventDuplicateIssue) {
        try {
            this.preventDuplicateIssue = Integer.parseInt(preventDuplicateIssue);
        } catch (Exception e) {
            Print.printMessage(e);
            this.preventDuplicateIssue = 1;
        }
    }
}
