/*
 * Binds the layout_survey_form_five layout, which has date and time input fields and a caption. It
 * also carries two layout variables: a SurveyFormData and a SurveyFormDataViewPresenter. The view
 * fields are fixed at construction. The variables are stored in protected @Bindable fields whose
 * setters are abstract, so the concrete subclass decides how a new value reaches the views.
 * Instances come from the inflate overloads, which call ViewDataBinding.inflateInternal, or from
 * the bind overloads, which call ViewDataBinding.bind. Both use R.layout.layout_survey_form_five,
 * with DataBindingUtil.getDefaultComponent() filled in when no component is given.
 */
package com.my.city.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public abstract class LayoutSurveyFormFiveBinding extends ViewDataBinding {
  @NonNull
  public final CustomEditView datePicker;

  @NonNull
  public final CustomEditView timePicker;

  @NonNull
  public final CustomTextView txtCaption;

  /**
   * Stays null until setFormData is called on the concrete binding.
   */
  @Bindable
  protected SurveyFormData mFormData;

  /**
   * Stays null until setPresenter is called.
   */
  @Bindable
  protected SurveyFormDataViewPresenter mPresenter;

  /**
   * Only the three views are passed in; the two variables are not constructor arguments and must
   * be set afterwards.
   */
  protected LayoutSurveyFormFiveBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomEditView datePicker, CustomEditView timePicker,
      CustomTextView txtCaption) {
    super(_bindingComponent, _root, _localFieldCount);
    this.datePicker = datePicker;
    this.timePicker = timePicker;
    this.txtCaption = txtCaption;
  }

  /**
   * Implemented by the concrete subclass, which is expected to store the value in mFormData so
   * getFormData returns it.
   */
  public abstract void setFormData(@Nullable SurveyFormData formData);

  @Nullable
  public SurveyFormData getFormData() {
    // Returns whatever was last stored, including null.
    return mFormData;
  }

  /**
   * Implemented by the concrete subclass; getPresenter reads mPresenter, so the two stay
   * consistent only if the setter stores there.
   */
  public abstract void setPresenter(@Nullable SurveyFormDataViewPresenter presenter);

  @Nullable
  public SurveyFormDataViewPresenter getPresenter() {
    return mPresenter;
  }

  @NonNull
  public static LayoutSurveyFormFiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the layout to root, false only sizes it for root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSurveyFormFiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutSurveyFormFiveBinding>inflateInternal(inflater, R.layout.layout_survey_form_five, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSurveyFormFiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSurveyFormFiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a detached root view, with no parent and no attachment.
    return ViewDataBinding.<LayoutSurveyFormFiveBinding>inflateInternal(inflater, R.layout.layout_survey_form_five, null, false, component);
  }

  public static LayoutSurveyFormFiveBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSurveyFormFiveBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from layout_survey_form_five for the cast to match.
    return (LayoutSurveyFormFiveBinding)bind(component, view, R.layout.layout_survey_form_five);
  }
}
