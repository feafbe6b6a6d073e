/*
 * Abstract data binding type for layout_survey_form_type_dropdown that exposes a row LinearLayout,
 * a caption text view and a CustomEditView for the chosen value, and holds two bindable variables:
 * a SurveyFormDataViewPresenter and a SurveyFormData. A concrete subclass implements the two
 * setters, which store the values that the getters return. Each static inflate or bind overload
 * without a component argument passes DataBindingUtil's default component to its deprecated
 * overload, which inflates the layout resource or binds an existing view as this type.
 */
package com.my.city.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.my.city.app.R;
import com.my.city.app.utils.CustomEditView;
import com.my.city.app.utils.CustomTextView;
import com.my.city.survey.data.SurveyFormData;
import com.my.city.survey.presenters.SurveyFormDataViewPresenter;

public abstract class LayoutSurveyFormTypeDropdownBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout row;

  @NonNull
  public final CustomTextView txtCaption;

  @NonNull
  public final CustomEditView txtCaptionValue;

  @Bindable
  protected SurveyFormDataViewPresenter mPresenter;

  @Bindable
  protected SurveyFormData mFormData;

  /**
   * The subclass supplies the three mapped views and its local field count, which is forwarded to
   * ViewDataBinding.
   */
  protected LayoutSurveyFormTypeDropdownBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout row, CustomTextView txtCaption,
      CustomEditView txtCaptionValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.row = row;
    this.txtCaption = txtCaption;
    this.txtCaptionValue = txtCaptionValue;
  }

  /**
   * Each setter is implemented by the concrete subclass, which stores the value in the matching
   * field.
   */
  public abstract void setPresenter(@Nullable SurveyFormDataViewPresenter presenter);

  @Nullable
  public SurveyFormDataViewPresenter getPresenter() {
    return mPresenter;
  }

  public abstract void setFormData(@Nullable SurveyFormData formData);

  @Nullable
  public SurveyFormData getFormData() {
    return mFormData;
  }

  @NonNull
  public static LayoutSurveyFormTypeDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSurveyFormTypeDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view is not
    // added to it.
    return ViewDataBinding.<LayoutSurveyFormTypeDropdownBinding>inflateInternal(inflater, R.layout.layout_survey_form_type_dropdown, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSurveyFormTypeDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSurveyFormTypeDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds the root view itself.
    return ViewDataBinding.<LayoutSurveyFormTypeDropdownBinding>inflateInternal(inflater, R.layout.layout_survey_form_type_dropdown, null, false, component);
  }

  @NonNull
  public static LayoutSurveyFormTypeDropdownBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSurveyFormTypeDropdownBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view already inflated from layout_survey_form_type_dropdown instead of inflating a
    // new one.
    return (LayoutSurveyFormTypeDropdownBinding)bind(component, view, R.layout.layout_survey_form_type_dropdown);
  }
}
