/*
 * Maps Android layout resource ids and root-view tags to the data-binding classes for this app's
 * layouts. getDataBinder looks up a layout resource id in a sparse table to get a small internal
 * index from 1 to 16. That index picks a switch branch, which checks the root view's tag string
 * before building the matching binding. getLayoutId goes the other way, turning a tag string back
 * into a resource id, and convertBrIdToString turns a binding variable index into its name. All
 * lookup tables are static, filled once when their class loads and only read afterwards, and
 * collectDependencies supplies one more mapper, from the base adapters library.
 */
package com.my.city.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.my.city.app.databinding.FragmentAllAssetTabBindingImpl;
import com.my.city.app.databinding.FragmentSurveyCompleteBindingImpl;
import com.my.city.app.databinding.FragmentSurveyTabBindingImpl;
import com.my.city.app.databinding.LayoutFragmentCreateSurveyBindingImpl;
import com.my.city.app.databinding.LayoutFragmentSurveyResultBindingImpl;
import com.my.city.app.databinding.LayoutSurveyDividerBindingImpl;
import com.my.city.app.databinding.LayoutSurveyFormFiveBindingImpl;
import com.my.city.app.databinding.LayoutSurveyFormTwoBindingImpl;
import com.my.city.app.databinding.LayoutSurveyFormTypeDropdownBindingImpl;
import com.my.city.app.databinding.LayoutSurveyFormTypeTextAreaBindingImpl;
import com.my.city.app.databinding.LayoutSurveyFormTypeTextBindingImpl;
import com.my.city.app.databinding.LayoutSurveyFormYesNoBindingImpl;
import com.my.city.app.databinding.LayoutSurveyResultBindingImpl;
import com.my.city.app.databinding.LayoutSurveyResultTextBindingImpl;
import com.my.city.app.databinding.LayoutWasteAccountSelectBindingImpl;
import com.my.city.app.databinding.ListDividerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal indices start at 1 because SparseIntArray.get returns 0 for a missing key, so an
   * index of 0 can only mean the layout id is not handled by this mapper.
   */
  private static final int LAYOUT_FRAGMENTALLASSETTAB = 1;
  private static final int LAYOUT_FRAGMENTSURVEYCOMPLETE = 2;
  private static final int LAYOUT_FRAGMENTSURVEYTAB = 3;
  private static final int LAYOUT_LAYOUTFRAGMENTCREATESURVEY = 4;
  private static final int LAYOUT_LAYOUTFRAGMENTSURVEYRESULT = 5;
  private static final int LAYOUT_LAYOUTSURVEYDIVIDER = 6;
  private static final int LAYOUT_LAYOUTSURVEYFORMTYPETEXT = 7;
  private static final int LAYOUT_LAYOUTSURVEYFORMTYPETEXTAREA = 8;
  private static final int LAYOUT_LAYOUTSURVEYFORMFIVE = 9;
  private static final int LAYOUT_LAYOUTSURVEYFORMTWO = 10;
  private static final int LAYOUT_LAYOUTSURVEYFORMTYPEDROPDOWN = 11;
  private static final int LAYOUT_LAYOUTSURVEYFORMYESNO = 12;
  private static final int LAYOUT_LAYOUTSURVEYRESULT = 13;
  private static final int LAYOUT_LAYOUTSURVEYRESULTTEXT = 14;
  private static final int LAYOUT_LAYOUTWASTEACCOUNTSELECT = 15;
  private static final int LAYOUT_LISTDIVIDER = 16;

  /**
   * Keyed by R.layout resource id, with one of the LAYOUT_ constants above as the value; the
   * initial capacity of 16 matches the number of entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(16);

  static {
    // Each layout id gets a distinct index; a new layout needs an entry here, a matching switch
    // case in getDataBinder, and its tag string in InnerLayoutIdLookup, or it will not bind.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_all_asset_tab, LAYOUT_FRAGMENTALLASSETTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_survey_complete, LAYOUT_FRAGMENTSURVEYCOMPLETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_survey_tab, LAYOUT_FRAGMENTSURVEYTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_fragment_create_survey, LAYOUT_LAYOUTFRAGMENTCREATESURVEY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_fragment_survey_result, LAYOUT_LAYOUTFRAGMENTSURVEYRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_survey_divider, LAYOUT_LAYOUTSURVEYDIVIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_survey_form__type_text, LAYOUT_LAYOUTSURVEYFORMTYPETEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_survey_form__type_text_area, LAYOUT_LAYOUTSURVEYFORMTYPETEXTAREA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_survey_form_five, LAYOUT_LAYOUTSURVEYFORMFIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_survey_form_two, LAYOUT_LAYOUTSURVEYFORMTWO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_survey_form_type_dropdown, LAYOUT_LAYOUTSURVEYFORMTYPEDROPDOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_survey_form_yes_no, LAYOUT_LAYOUTSURVEYFORMYESNO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_survey_result, LAYOUT_LAYOUTSURVEYRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_survey_result_text, LAYOUT_LAYOUTSURVEYRESULTTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_waste_account_select, LAYOUT_LAYOUTWASTEACCOUNTSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_divider, LAYOUT_LISTDIVIDER);
  }

  /**
   * Returns a new binding for one root view, throws when a known layout's view is untagged or
   * carries the wrong tag, and returns null when the layout id is not in the table.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.list_divider yields 16 and reaches the last case, while any unlisted
    // id yields 0, skips the block and ends at the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be handled, so an untagged view for an
      // unknown layout still returns null instead of throwing.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case works the same way: the tag must equal "layout/" plus the layout name plus "_0",
      // and any other value, such as another layout's tag, raises IllegalArgumentException that
      // includes the received tag.
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTALLASSETTAB: {
          // equals is called on the literal, so a tag that is not a String simply fails the match
          // and falls through to the exception rather than causing a ClassCastException.
          if ("layout/fragment_all_asset_tab_0".equals(tag)) {
            return new FragmentAllAssetTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_all_asset_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSURVEYCOMPLETE: {
          if ("layout/fragment_survey_complete_0".equals(tag)) {
            return new FragmentSurveyCompleteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_survey_complete is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSURVEYTAB: {
          if ("layout/fragment_survey_tab_0".equals(tag)) {
            return new FragmentSurveyTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_survey_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFRAGMENTCREATESURVEY: {
          if ("layout/layout_fragment_create_survey_0".equals(tag)) {
            return new LayoutFragmentCreateSurveyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_fragment_create_survey is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFRAGMENTSURVEYRESULT: {
          if ("layout/layout_fragment_survey_result_0".equals(tag)) {
            return new LayoutFragmentSurveyResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_fragment_survey_result is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSURVEYDIVIDER: {
          if ("layout/layout_survey_divider_0".equals(tag)) {
            return new LayoutSurveyDividerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_survey_divider is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSURVEYFORMTYPETEXT: {
          if ("layout/layout_survey_form__type_text_0".equals(tag)) {
            return new LayoutSurveyFormTypeTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_survey_form__type_text is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSURVEYFORMTYPETEXTAREA: {
          if ("layout/layout_survey_form__type_text_area_0".equals(tag)) {
            return new LayoutSurveyFormTypeTextAreaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_survey_form__type_text_area is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSURVEYFORMFIVE: {
          if ("layout/layout_survey_form_five_0".equals(tag)) {
            return new LayoutSurveyFormFiveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_survey_form_five is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSURVEYFORMTWO: {
          if ("layout/layout_survey_form_two_0".equals(tag)) {
            return new LayoutSurveyFormTwoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_survey_form_two is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSURVEYFORMTYPEDROPDOWN: {
          if ("layout/layout_survey_form_type_dropdown_0".equals(tag)) {
            return new LayoutSurveyFormTypeDropdownBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_survey_form_type_dropdown is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSURVEYFORMYESNO: {
          if ("layout/layout_survey_form_yes_no_0".equals(tag)) {
            return new LayoutSurveyFormYesNoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_survey_form_yes_no is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSURVEYRESULT: {
          if ("layout/layout_survey_result_0".equals(tag)) {
            return new LayoutSurveyResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_survey_result is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSURVEYRESULTTEXT: {
          if ("layout/layout_survey_result_text_0".equals(tag)) {
            return new LayoutSurveyResultTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_survey_result_text is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTWASTEACCOUNTSELECT: {
          if ("layout/layout_waste_account_select_0".equals(tag)) {
            return new LayoutWasteAccountSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_waste_account_select is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTDIVIDER: {
          if ("layout/list_divider_0".equals(tag)) {
            return new ListDividerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_divider is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0, because every case in the switch either returns or
    // throws.
    return null;
  }

  /**
   * Covers a layout whose root is made of several views; it returns null for a null or empty array
   * before any lookup, and it checks only the tag of the first view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        // For a known layout, a missing tag on the first view throws here even though the switch
        // below cannot produce a binding.
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so any tagged array for a known layout falls through and the
      // method returns null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: the tag "layout/list_divider_0" returns
   * R.layout.list_divider, and a null or unlisted tag returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A HashMap miss gives null, so unboxing straight into an int would throw a
    // NullPointerException; the null check turns a miss into 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Translates a binding variable index into its name using InnerBrLookup, so 2 gives "presenter";
   * an index outside 0 to 4 gives null from SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new one-element list on each call holding the base adapters mapper, so callers
   * receive a fresh list every time.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Names of binding variables indexed from 0, where index 0 holds "_all"; the table is held in a
   * nested class, so it is filled on the first call to convertBrIdToString.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "formData");
      sKeys.put(2, "presenter");
      sKeys.put(3, "text1");
      sKeys.put(4, "text2");
    }
  }

  /**
   * Keys must be exactly the tag strings compared in getDataBinder, and values exactly the
   * resource ids keyed in INTERNAL_LAYOUT_ID_LOOKUP, or getLayoutId and getDataBinder will
   * disagree about a layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(16);

    static {
      sKeys.put("layout/fragment_all_asset_tab_0", R.layout.fragment_all_asset_tab);
      sKeys.put("layout/fragment_survey_complete_0", R.layout.fragment_survey_complete);
      sKeys.put("layout/fragment_survey_tab_0", R.layout.fragment_survey_tab);
      sKeys.put("layout/layout_fragment_create_survey_0", R.layout.layout_fragment_create_survey);
      sKeys.put("layout/layout_fragment_survey_result_0", R.layout.layout_fragment_survey_result);
      sKeys.put("layout/layout_survey_divider_0", R.layout.layout_survey_divider);
      sKeys.put("layout/layout_survey_form__type_text_0", R.layout.layout_survey_form__type_text);
      sKeys.put("layout/layout_survey_form__type_text_area_0", R.layout.layout_survey_form__type_text_area);
      sKeys.put("layout/layout_survey_form_five_0", R.layout.layout_survey_form_five);
      sKeys.put("layout/layout_survey_form_two_0", R.layout.layout_survey_form_two);
      sKeys.put("layout/layout_survey_form_type_dropdown_0", R.layout.layout_survey_form_type_dropdown);
      sKeys.put("layout/layout_survey_form_yes_no_0", R.layout.layout_survey_form_yes_no);
      sKeys.put("layout/layout_survey_result_0", R.layout.layout_survey_result);
      sKeys.put("layout/layout_survey_result_text_0", R.layout.layout_survey_result_text);
      sKeys.put("layout/layout_waste_account_select_0", R.layout.layout_waste_account_select);
      sKeys.put("layout/list_divider_0", R.layout.list_divider);
    }
  }
}
