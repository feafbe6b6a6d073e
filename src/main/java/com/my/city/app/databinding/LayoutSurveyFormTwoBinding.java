/*
 * Abstract data binding type for layout_survey_form_two that exposes the caption EditText and
 * CustomTextView and holds the bindable SurveyFormData, which a concrete subclass applies in
 * setFormData. Each static inflate or bind overload without a component argument passes
 * DataBindingUtil's default component to its deprecated overload. That overload inflates the
 * layout resource or binds an existing view, then returns the result as this type.
 */
package com.my.city.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.my.city.app.R;
import com.my.city.app.utils.CustomTextView;
import com.my.city.survey.data.SurveyFormData;

public abstract class LayoutSurveyFormTwoBinding extends ViewDataBinding {
  @NonNull
  public final EditText edtCaption;

  @NonNull
  public final CustomTextView txtCaption;

  @Bindable
  protected SurveyFormData mFormData;

  /**
   * The subclass supplies the already mapped views and its local field count, which is forwarded
   * to ViewDataBinding.
   */
  protected LayoutSurveyFormTwoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText edtCaption, CustomTextView txtCaption) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edtCaption = edtCaption;
    this.txtCaption = txtCaption;
  }

  public abstract void setFormData(@Nullable SurveyFormData formData);

  @Nullable
  public SurveyFormData getFormData() {
    return mFormData;
  }

  @NonNull
  public static LayoutSurveyFormTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSurveyFormTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view is not
    // added to it.
    return ViewDataBinding.<LayoutSurveyFormTwoBinding>inflateInternal(inflater, R.layout.layout_survey_form_two, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSurveyFormTwoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSurveyFormTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds the root view itself.
    return ViewDataBinding.<LayoutSurveyFormTwoBinding>inflateInternal(inflater, R.layout.layout_survey_form_two, null, false, component);
  }

  @NonNull
  public static LayoutSurveyFormTwoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSurveyFormTwoBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from layout_survey_form_two instead of inflating a new one.
    return (LayoutSurveyFormTwoBinding)bind(component, view, R.layout.layout_survey_form_two);
  }
}
