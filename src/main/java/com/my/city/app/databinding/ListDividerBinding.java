/*
 * Data binding class for R.layout.list_divider that exposes no views and no variables, so it
 * serves only to inflate that layout or to wrap an existing view of it. The inflate overloads
 * reach ViewDataBinding.inflateInternal with the layout id, and the ones without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.my.city.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.my.city.app.R;

public abstract class ListDividerBinding extends ViewDataBinding {
  /**
   * _localFieldCount is handed straight to ViewDataBinding; this class keeps no state of its own.
   */
  protected ListDividerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ListDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListDividerBinding>inflateInternal(inflater, R.layout.list_divider, root, attachToRoot, component);
  }

  @NonNull
  public static ListDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the view is neither attached nor given a container's layout parameters.
    return ViewDataBinding.<ListDividerBinding>inflateInternal(inflater, R.layout.list_divider, null, false, component);
  }

  public static ListDividerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListDividerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from list_divider.
    return (ListDividerBinding)bind(component, view, R.layout.list_divider);
  }
}
