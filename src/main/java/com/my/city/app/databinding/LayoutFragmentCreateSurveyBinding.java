/*
 * Holds final references to the form container, the title text and the submit button of the
 * layout_fragment_create_survey layout. Static inflate overloads create that layout through
 * ViewDataBinding.inflateInternal, and bind overloads wrap an existing view through
 * ViewDataBinding.bind, casting the result to this type. The overloads without a component
 * argument pass DataBindingUtil.getDefaultComponent(). The instance returned is a concrete
 * subclass chosen by the binding library for R.layout.layout_fragment_create_survey.
 */
package com.my.city.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.my.city.app.R;
import com.my.city.app.utils.CustomTextView;

public abstract class LayoutFragmentCreateSurveyBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout formContainer;

  @NonNull
  public final CustomTextView formTitle;

  @NonNull
  public final Button submit;

  /**
   * The views are final, so a caller always reaches the same container, title and button that
   * existed when the binding was created.
   */
  protected LayoutFragmentCreateSurveyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout formContainer, CustomTextView formTitle, Button submit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.formContainer = formContainer;
    this.formTitle = formTitle;
    this.submit = submit;
  }

  @NonNull
  public static LayoutFragmentCreateSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false the layout is only given root's layout parameters and is returned
    // without a parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutFragmentCreateSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutFragmentCreateSurveyBinding>inflateInternal(inflater, R.layout.layout_fragment_create_survey, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutFragmentCreateSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutFragmentCreateSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller is responsible for adding the
    // returned root.
    return ViewDataBinding.<LayoutFragmentCreateSurveyBinding>inflateInternal(inflater, R.layout.layout_fragment_create_survey, null, false, component);
  }

  public static LayoutFragmentCreateSurveyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutFragmentCreateSurveyBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes view is the root of a layout_fragment_create_survey layout.
    return (LayoutFragmentCreateSurveyBinding)bind(component, view, R.layout.layout_fragment_create_survey);
  }
}
