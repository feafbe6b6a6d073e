/*
 * Gives typed access to the form container, the form title and the total-response text of the
 * layout_fragment_survey_result layout. Instances come either from the inflate overloads, which
 * call ViewDataBinding.inflateInternal with that layout id, or from the bind overloads, which wrap
 * an already inflated view through ViewDataBinding.bind. Forms without a component argument fill
 * in DataBindingUtil.getDefaultComponent(). The concrete class behind the returned object is
 * chosen by the binding library from the layout id.
 */
package com.my.city.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.my.city.app.R;
import com.my.city.app.utils.CustomTextView;

public abstract class LayoutFragmentSurveyResultBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout formContainer;

  @NonNull
  public final CustomTextView formTitle;

  @NonNull
  public final CustomTextView totalResponse;

  /**
   * Both text views share the CustomTextView type, so their order in the argument list must match
   * the order the concrete subclass passes them.
   */
  protected LayoutFragmentSurveyResultBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout formContainer, CustomTextView formTitle,
      CustomTextView totalResponse) {
    super(_bindingComponent, _root, _localFieldCount);
    this.formContainer = formContainer;
    this.formTitle = formTitle;
    this.totalResponse = totalResponse;
  }

  @NonNull
  public static LayoutFragmentSurveyResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated layout to root; false only applies root's layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutFragmentSurveyResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutFragmentSurveyResultBinding>inflateInternal(inflater, R.layout.layout_fragment_survey_result, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutFragmentSurveyResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutFragmentSurveyResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent with no attachment, returning a detached root view.
    return ViewDataBinding.<LayoutFragmentSurveyResultBinding>inflateInternal(inflater, R.layout.layout_fragment_survey_result, null, false, component);
  }

  public static LayoutFragmentSurveyResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutFragmentSurveyResultBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Works only when view was inflated from layout_fragment_survey_result, matching the layout id
    // the cast depends on.
    return (LayoutFragmentSurveyResultBinding)bind(component, view, R.layout.layout_fragment_survey_result);
  }
}
