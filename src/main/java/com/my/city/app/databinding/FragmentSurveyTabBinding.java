/*
 * Gives typed access to the search field, its container, the TabLayout and the ViewPager of the
 * fragment_survey_tab layout. The concrete FragmentSurveyTabBindingImpl below fills these fields
 * from views it looks up by id. Static inflate overloads create the layout through
 * ViewDataBinding.inflateInternal, and bind overloads attach to an existing view through
 * ViewDataBinding.bind; both use R.layout.fragment_survey_tab. When no component is passed, the
 * shorter forms supply DataBindingUtil.getDefaultComponent().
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.my.city.app.R;
import com.my.city.app.utils.CustomEditView;

public abstract class FragmentSurveyTabBinding extends ViewDataBinding {
  @NonNull
  public final CustomEditView searchEdit;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Takes the four views in a fixed order that FragmentSurveyTabBindingImpl matches when it casts
   * its bindings array, so adding a view means changing both constructors together.
   */
  protected FragmentSurveyTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomEditView searchEdit, LinearLayout searchLayout, TabLayout tabLayout,
      ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchEdit = searchEdit;
    this.searchLayout = searchLayout;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public static FragmentSurveyTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing root with attachToRoot false sizes the layout for root without adding it; true adds
    // it immediately.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSurveyTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSurveyTabBinding>inflateInternal(inflater, R.layout.fragment_survey_tab, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSurveyTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSurveyTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false give a detached view, as fragments need when the
    // framework attaches the view itself.
    return ViewDataBinding.<FragmentSurveyTabBinding>inflateInternal(inflater, R.layout.fragment_survey_tab, null, false, component);
  }

  public static FragmentSurveyTabBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSurveyTabBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from fragment_survey_tab, because the cast expects the binding class the
    // library maps to that layout.
    return (FragmentSurveyTabBinding)bind(component, view, R.layout.fragment_survey_tab);
  }
}
