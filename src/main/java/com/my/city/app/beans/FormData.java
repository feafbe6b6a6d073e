/*
 * Holds one form field's definition and the user's answer: caption, placeholder, type code, sort
 * order, validation pattern, required flag, choice options and the entered or selected values.
 * Flags arrive as strings and are read back as booleans. isInputRequired accepts "yes" or "1" in
 * any case, while getAllowMultipleSelect accepts only "yes". Choice options are created lazily and
 * filled from a JSONArray by setDropdownOptions.
 */
package com.my.city.app.beans;

import com.my.city.app.Print;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormData implements Serializable {

  private String caption, regx;
  private String placeholder;
  private int type, sort_order;
  private String captionvalue = "";
  private int selectedRadio = 0;
  private String report_id;
  private String json_string;

  /**
   * Defaults to "0", so isInputRequired returns false until a value is set.
   */
  private String isInputRequired = "0";
  private ArrayList<ChoiceOption> choiceOptionArrayList;
  /**
   * Has no default: setAllowMultipleSelect must be called before getAllowMultipleSelect, which
   * dereferences it.
   */
  private String allowMultipleSelect;
  private String enterTextValue = "";

  public String getCaption() {
    return caption;
  }

  public void setCaption(String _cap) {
    caption = _cap;
  }

  public String getPlaceholder() {
    return placeholder;
  }

  public void setPlaceholder(String _placeHolder) {
    placeholder = _placeHolder;
  }

  public int getType() {
    return type;
  }

  public void setType(int _cap) {
    type = _cap;
  }

  public int getSort_order() {
    return sort_order;
  }

  public void setSort_order(int _sq) {
    sort_order = _sq;
  }

  public String getCaptionvalue() {
    return captionvalue;
  }

  public void setCaptionvalue(String _cap) {
    captionvalue = _cap;
  }

  public int getSelectedRadio() {
    return selectedRadio;
  }

  public void setSelectedRadio(int selectedRadio) {
    this.selectedRadio = selectedRadio;
  }

  public String getReport_id() {
    return report_id;
  }

  public void setReport_id(String report_id) {
    this.report_id = report_id;
  }

  public String getJson_string() {
    return json_string;
  }

  public void setJson_string(String _json_string) {
    this.json_string = _json_string;
  }

  public void setIsInputRequired(String _r) {
    this.isInputRequired = _r;
  }

  public boolean isInputRequired() {
    // For example "YES" or "1" give true, while "0", "no" or "true" give false.
    return isInputRequired.equalsIgnoreCase("yes") || isInputRequired.equalsIgnoreCase("1");
  }

  public ArrayList<ChoiceOption> getChoiceOption() {
    // Creates the list on first access, so callers always get the same non-null list, which they
    // can change directly.
    if (choiceOptionArrayList == null) choiceOptionArrayList = new ArrayList<ChoiceOption>();
    return choiceOptionArrayList;
  }

  public void setAllowMultipleSelect(String _v) {
    allowMultipleSelect = _v;
  }

  public boolean getAllowMultipleSelect() {
    return allowMultipleSelect.equalsIgnoreCase("yes");
  }

  public void setRegx(String _r) {
    regx = _r;
  }

  public String getRegx() {
    return regx;
  }

  /**
   * Appends to the existing options without clearing them, so calling this twice with the same
   * array duplicates every option.
   */
  public void setDropdownOptions(JSONArray _opt) {
    try {
      ArrayList<ChoiceOption> c = getChoiceOption();
      for (int i = 0; i < _opt.length(); i++) {
        JSONObject obj = _opt.getJSONObject(i);
        ChoiceOption choiceOption = new ChoiceOption();
        // Each entry's "value" becomes the option's data and its "id" the option's id; a missing
        // key becomes an empty string through optString.
        choiceOption.setData(obj.optString("value"));
        choiceOption.setId(obj.optString("id"));
        c.add(choiceOption);
      }
    } catch (Exception e) {
      Print.log(e);
    }
  }

  /**
   * Kept apart from captionvalue; this class never copies one into the other.
   */
  public void setEnterTextValue(String enterTextValue) {
    this.enterTextValue = enterTextValue;
  }

  public String getEnterTextValue() {
    return enterTextValue;
  }
}
