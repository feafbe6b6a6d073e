/*
 * Stores one sub category as a Serializable bean and can flatten it into a JSONObject. Every
 * String field starts as an empty string, and every String setter maps null to "", so the String
 * getters never return null. The type is also trimmed when written, and the contact-info value is
 * trimmed when read. toJSONObject writes every String field plus the login flag under its own key
 * names. It leaves out the selection, position, location, attachment and duplicate-issue state.
 */
package com.my.city.app.beans;

import com.my.city.app.Print;
import com.my.city.app.database.DBParser;

import java.io.Serializable;

import org.json.JSONObject;

/**Model Class for RaiSubcategory
 * <p>
 * This model is used for storing all sub category data.
 * </p>
 */
public class RaiSubcategory implements Serializable {
    /**
     * These empty-string defaults mean a field that was never set is written by toJSONObject as ""
     * rather than null.
     */
    private String id = "", raiSubcat_id = "", raiSubcat_name = "", raiSubcat_type = "", raiSubcat_image = "", raiSubcat_order = "",
            rai_parent_id = "", server_id = "", raiSubcat_autoresponse_text = "";
    private boolean isSelected = false;
    private int indexPosition;
    private String thirdPartyType = "",thirdPartyID = "";
    /**
     * A boxed Boolean with three states: null when never set, otherwise true or false. Unboxing
     * the result of isLocationRequired into a boolean throws while it is still null.
     */
    private Boolean locationRequired;
    /**
     * Package-private and uninitialized, so it is false until setAttachmentRequired is called.
     */
    boolean attachmentRequired;

    private String menuId = "", shareAction = "", sortOrder = "", disclaimerPhone = "",
            disclaimerTitle = "", disclaimerEnabled = "", disclosure = "", formData = "", contactInfoRequired = "", disclaimerText = "", disclaimerURL = "";
    private boolean isLoginRequired = false;
    private boolean isEnableDuplicateIssue = false;
    /**
     * Defaults to 1, matching the fallback in setPreventDuplicateIssue.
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
        this.server_id = server_id == null ? "" : server_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    public String getRaiSubcat_id() {
        return raiSubcat_id;
    }

    public void setRaiSubcat_id(String raiSubcat_id) {
        this.raiSubcat_id = raiSubcat_id == null ? "" : raiSubcat_id;
    }

    public String getRaiSubcat_name() {
        return raiSubcat_name;
    }

    public void setRaiSubcat_name(String raiSubcat_name) {
        this.raiSubcat_name = raiSubcat_name == null ? "" : raiSubcat_name;
    }

    public String getRaiSubcat_type() {
        return raiSubcat_type;
    }

    public void setRaiSubcat_type(String raiSubcat_type) {
        // Trims on write, so " web " is stored as "web" and null is stored as "".
        this.raiSubcat_type = raiSubcat_type != null ? raiSubcat_type.trim() : "";
    }

    public String getRaiSubcat_image() {
        return raiSubcat_image;
    }

    public void setRaiSubcat_image(String raiSubcat_image) {
        this.raiSubcat_image = raiSubcat_image == null ? "" : raiSubcat_image;
    }

    public String getRaiSubcat_order() {
        return raiSubcat_order;
    }

    public void setRaiSubcat_order(String raiSubcat_order) {
        this.raiSubcat_order = raiSubcat_order == null ? "" : raiSubcat_order;
    }

    public String getRai_parent_id() {
        return rai_parent_id;
    }

    public void setRai_parent_id(String rai_parent_id) {
        this.rai_parent_id = rai_parent_id == null ? "" : rai_parent_id;
    }

    public String getRaiSubcat_autoresponse_text() {
        return raiSubcat_autoresponse_text;
    }

    public void setRaiSubcat_autoresponse_text(String raiSubcat_autoresponse_text) {
        this.raiSubcat_autoresponse_text = raiSubcat_autoresponse_text == null ? "" : raiSubcat_autoresponse_text;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getIndexPosition() {
        return indexPosition;
    }

    public void setIndexPosition(int indexPosition) {
        this.indexPosition = indexPosition;
    }

    public String getThirdPartyType() {
        return thirdPartyType;
    }

    public void setThirdPartyType(String thirdPartyType) {
        this.thirdPartyType = thirdPartyType == null ? "" : thirdPartyType;

    }

    public String getThirdPartyID() {
        return thirdPartyID;
    }

    public void setThirdPartyID(String thirdPartyID) {
        this.thirdPartyID = thirdPartyID == null ? "" : thirdPartyID;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId == null ? "" : menuId;
    }

    public String getShareAction() {
        return shareAction;
    }

    public void setShareAction(String shareAction) {
        this.shareAction = shareAction == null ? "" : shareAction;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder == null ? "" : sortOrder;
    }

    public boolean isLoginRequired() {
        return isLoginRequired;
    }

    public void setIsLoginRequired(boolean isLoginRequired) {
        this.isLoginRequired = isLoginRequired;
    }

    public String getDisclaimerPhone() {
        return disclaimerPhone;
    }

    public void setDisclaimerPhone(String disclaimerPhone) {
        this.disclaimerPhone = disclaimerPhone == null ? "" : disclaimerPhone;
    }

    public String getDisclaimerTitle() {
        return disclaimerTitle;
    }

    public void setDisclaimerTitle(String disclaimerTitle) {
        this.disclaimerTitle = disclaimerTitle == null ? "" : disclaimerTitle;
    }

    public String getDisclaimerEnabled() {
        return disclaimerEnabled;
    }

    public void setDisclaimerEnabled(String disclaimerEnabled) {
        this.disclaimerEnabled = disclaimerEnabled == null ? "" : disclaimerEnabled;
    }

    public String getDisclosure() {
        return disclosure;
    }

    public void setDisclosure(String disclosure) {
        this.disclosure = disclosure == null ? "" : disclosure;
    }

    public String getFormData() {
        return formData;
    }

    public void setFormData(String formData) {
        this.formData = formData == null ? "" : formData;
    }

    public String getContactInfoRequired() {
        // Trims on read while the setter stores the raw value, so a stored " yes " is returned as
        // "yes". toJSONObject writes the untrimmed field.
        return contactInfoRequired != null ? contactInfoRequired.trim() : "";
    }

    public void setContactInfoRequired(String contactInfoRequired) {
        this.contactInfoRequired = contactInfoRequired == null ? "" : contactInfoRequired;
    }

    public String getDisclaimerText() {
        return disclaimerText;
    }

    public void setDisclaimerText(String disclaimerText) {
        this.disclaimerText = disclaimerText == null ? "" : disclaimerText;
    }

    public String getDisclaimerURL() {
        return disclaimerURL;
    }

    public void setDisclaimerURL(String disclaimerURL) {
        this.disclaimerURL = disclaimerURL == null ? "" : disclaimerURL;
    }

    /**
     * Builds a fresh JSONObject from the current field values. Several keys differ from the field
     * names: rai_parent_id goes out as "category_id", raiSubcat_id as "subCat_id" and
     * raiSubcat_order as "cat_order".
     */
    public JSONObject toJSONObject() {
        JSONObject mObject = new JSONObject();
        try {
            mObject.put("Id", id);
            mObject.put("category_id", rai_parent_id);
            mObject.put("subCat_id", raiSubcat_id);
            mObject.put("name", raiSubcat_name);
            mObject.put("image", raiSubcat_image);
            mObject.put("cat_order", raiSubcat_order);
            mObject.put("type", raiSubcat_type);
            mObject.put("menu_id", menuId);
            mObject.put("server_id", server_id);
            mObject.put("autoresponse_text", raiSubcat_autoresponse_text);
            // The key name comes from the DBParser constant, so changing that constant also
            // renames this entry in the output.
            mObject.put(DBParser.key_share_action, shareAction);
            mObject.put("sort_order", sortOrder);
            // The boolean is written as the text "yes" or "no", not as a JSON boolean.
            mObject.put("login_required", isLoginRequired ? "yes" : "no");
            mObject.put("disclaimer_phone", disclaimerPhone);
            mObject.put("disclaimer_text", disclaimerText);
            mObject.put("disclaimer_title", disclaimerTitle);
            mObject.put("disclaimer_url", disclaimerURL);
            mObject.put("enable_disclaimer", disclaimerEnabled);
            mObject.put("disclosure", disclosure);
            mObject.put("form_data", formData);
            mObject.put("contact_info_required", contactInfoRequired);
            mObject.put("thirdparty_type", thirdPartyType);
            mObject.put("thirdparty_id", thirdPartyID);
        } catch (Exception e) {
            Print.log(e);
        }
        return mObject;
    }

    public boolean isThirdPartyIssueType() {
        try {
            // Applies the same rule as the category model: a type with visible text such as "api"
            // gives true, while "" or spaces give false. Because the setter already turns null
            // into "", the null check here is a second guard.
            return thirdPartyType != null && !thirdPartyType.trim().isEmpty();
        } catch (Exception e) {
            Print.log(e);
        }
        return false;
    }

    public Boolean isLocationRequired() {
        return locationRequired;
    }

    public void setLocationRequired(Boolean locationRequired) {
        this.locationRequired = locationRequired;
    }

    public void setIsEnableDuplicateIssue(boolean is_enable_duplicate_issue) {
        this.isEnableDuplicateIssue = is_enable_duplicate_issue;
    }
    public boolean isEnableDuplicateIssue() {
        return isEnableDuplicateIssue;
    }


    public int getPreventDuplicateIssue() {
        return preventDuplicateIssue;
    }

    public void setPreventDuplicateIssue(String preventDuplicateIssue) {
        try {
            // Parses text such as "2" to 2. Null, "" or non-numeric input throws, and the catch
            // restores 1 before logging.
            this.preventDuplicateIssue = Integer.parseInt(preventDuplicateIssue);
        } catch (Exception e) {
            this.preventDuplicateIssue = 1;
            Print.printMessage(e);
        }
    }
}
