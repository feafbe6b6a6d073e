/*
 * Exposes the done button and the success container of the fragment_survey_complete layout through
 * final fields. It provides static ways to get an instance, either by inflating the layout or by
 * wrapping an existing view. Inflation goes through ViewDataBinding.inflateInternal with that
 * layout id, and wrapping goes through ViewDataBinding.bind, whose result is cast to this type.
 * Overloads lacking a component argument pass DataBindingUtil.getDefaultComponent(), so callers
 * can use the shorter forms.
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

public abstract class FragmentSurveyCompleteBinding extends ViewDataBinding {
  @NonNull
  public final Button doneBtn;

  @NonNull
  public final LinearLayout successLayout;

  /**
   * Stores the two views handed in by the concrete subclass; they are final and never reassigned,
   * so replacing views means creating a new binding.
   */
  protected FragmentSurveyCompleteBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button doneBtn, LinearLayout successLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.doneBtn = doneBtn;
    this.successLayout = successLayout;
  }

  @NonNull
  public static FragmentSurveyCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; attachToRoot decides whether the inflated view is
    // added to root or only sized by it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSurveyCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSurveyCompleteBinding>inflateInternal(inflater, R.layout.fragment_survey_complete, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSurveyCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSurveyCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses no parent and attachToRoot false, so the caller decides where the returned root view is
    // placed.
    return ViewDataBinding.<FragmentSurveyCompleteBinding>inflateInternal(inflater, R.layout.fragment_survey_complete, null, false, component);
  }

  public static FragmentSurveyCompleteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSurveyCompleteBinding bind(@NonNull View view, @Nullable Object component) {
    // Succeeds only for a view whose layout is fragment_survey_complete, since the cast expects
    // the binding class mapped to that id.
    return (FragmentSurveyCompleteBinding)bind(component, view, R.layout.fragment_survey_complete);
  }
}
