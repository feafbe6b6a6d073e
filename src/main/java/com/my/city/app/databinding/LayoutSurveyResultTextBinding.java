/*
 * Abstract data binding class for R.layout.layout_survey_result_text, with two bindable strings,
 * text1 and text2, and no view fields of its own. LayoutSurveyResultTextBindingImpl implements the
 * setters and shows each string in its own text view. The inflate overloads all reach
 * ViewDataBinding.inflateInternal with that layout id, and the ones without a component use
 * DataBindingUtil.getDefaultComponent(). bind wraps a view already inflated from the same layout.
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

public abstract class LayoutSurveyResultTextBinding extends ViewDataBinding {
  /**
   * The current first string: getText1 returns it, and the subclass binds it to the first text
   * view.
   */
  @Bindable
  protected String mText1;

  /**
   * The current second string: getText2 returns it, and the subclass binds it to the second text
   * view.
   */
  @Bindable
  protected String mText2;

  protected LayoutSurveyResultTextBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setText1(@Nullable String text1);

  @Nullable
  public String getText1() {
    return mText1;
  }

  public abstract void setText2(@Nullable String text2);

  @Nullable
  public String getText2() {
    return mText2;
  }

  @NonNull
  public static LayoutSurveyResultTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSurveyResultTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<LayoutSurveyResultTextBinding>inflateInternal(inflater, R.layout.layout_survey_result_text, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSurveyResultTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSurveyResultTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutSurveyResultTextBinding>inflateInternal(inflater, R.layout.layout_survey_result_text, null, false, component);
  }

  public static LayoutSurveyResultTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSurveyResultTextBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from layout_survey_result_text.
    return (LayoutSurveyResultTextBinding)bind(component, view, R.layout.layout_survey_result_text);
  }
}
