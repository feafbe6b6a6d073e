/*
 * Abstract data binding class for R.layout.layout_waste_account_select, with no bindable
 * variables; it only exposes the optionsContainer LinearLayout. Every inflate overload calls
 * ViewDataBinding.inflateInternal with that layout id, and the ones without a component pass
 * DataBindingUtil.getDefaultComponent(). bind wraps a view already inflated from the same layout
 * and casts the result.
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

public abstract class LayoutWasteAccountSelectBinding extends ViewDataBinding {
  /**
   * Final and set once in the constructor from the mapped views; it is the only view this class
   * exposes.
   */
  @NonNull
  public final LinearLayout optionsContainer;

  protected LayoutWasteAccountSelectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout optionsContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.optionsContainer = optionsContainer;
  }

  @NonNull
  public static LayoutWasteAccountSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutWasteAccountSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters, and it becomes the parent only when attachToRoot is true.
    return ViewDataBinding.<LayoutWasteAccountSelectBinding>inflateInternal(inflater, R.layout.layout_waste_account_select, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutWasteAccountSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutWasteAccountSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the view is neither attached nor given a container's layout parameters.
    return ViewDataBinding.<LayoutWasteAccountSelectBinding>inflateInternal(inflater, R.layout.layout_waste_account_select, null, false, component);
  }

  public static LayoutWasteAccountSelectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutWasteAccountSelectBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from layout_waste_account_select.
    return (LayoutWasteAccountSelectBinding)bind(component, view, R.layout.layout_waste_account_select);
  }
}
