/*
 * Abstract data binding class for R.layout.layout_survey_result. It holds the container
 * LinearLayout, the txtCaption text view and a bindable SurveyFormData, whose setter
 * LayoutSurveyResultBindingImpl implements by writing the caption. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). bind attaches to a view already inflated from the same
 * layout and casts the result.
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
import com.my.city.app.utils.CustomTextView;
import com.my.city.survey.data.SurveyFormData;

public abstract class LayoutSurveyResultBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final CustomTextView txtCaption;

  /**
   * Read by getFormData and by the subclass when it binds the caption; assigned only through
   * setFormData.
   */
  @Bindable
  protected SurveyFormData mFormData;

  protected LayoutSurveyResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, CustomTextView txtCaption) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.txtCaption = txtCaption;
  }

  public abstract void setFormData(@Nullable SurveyFormData formData);

  @Nullable
  public SurveyFormData getFormData() {
    return mFormData;
  }

  @NonNull
  public static LayoutSurveyResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root supplies layout parameters, and it becomes the parent only when attachToRoot is true.
   */
  @Deprecated
  @NonNull
  public static LayoutSurveyResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutSurveyResultBinding>inflateInternal(inflater, R.layout.layout_survey_result, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSurveyResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSurveyResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the view is not attached and gets no layout parameters from a container.
    return ViewDataBinding.<LayoutSurveyResultBinding>inflateInternal(inflater, R.layout.layout_survey_result, null, false, component);
  }

  public static LayoutSurveyResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSurveyResultBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from layout_survey_result.
    return (LayoutSurveyResultBinding)bind(component, view, R.layout.layout_survey_result);
  }
}
