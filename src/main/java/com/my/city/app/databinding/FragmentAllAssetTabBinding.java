/*
 * Holds final references to the four views of the fragment_all_asset_tab layout: an image, a
 * RecyclerView, a RelativeLayout and a SwipeRefreshLayout. It also offers static factories that
 * either inflate that layout or wrap a view already inflated from it. Every inflate overload ends
 * in ViewDataBinding.inflateInternal with R.layout.fragment_all_asset_tab, and both bind overloads
 * end in ViewDataBinding.bind with the same id. The object returned is therefore a concrete
 * subclass picked by the binding library, not this abstract type. The overloads without a
 * component fill in DataBindingUtil.getDefaultComponent().
 */
package com.my.city.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.my.city.app.R;

public abstract class FragmentAllAssetTabBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgNorecord;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final RelativeLayout noRecord;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * The views are assigned once into final fields, so a binding keeps pointing at the views found
   * when it was built; _localFieldCount goes to the base class unchanged.
   */
  protected FragmentAllAssetTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgNorecord, RecyclerView list, RelativeLayout noRecord,
      SwipeRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgNorecord = imgNorecord;
    this.list = list;
    this.noRecord = noRecord;
    this.refreshLayout = refreshLayout;
  }

  @NonNull
  public static FragmentAllAssetTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Per LayoutInflater rules, attachToRoot true adds the inflated layout to root, while false
    // uses root only for layout parameters and returns the view unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAllAssetTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAllAssetTabBinding>inflateInternal(inflater, R.layout.fragment_all_asset_tab, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAllAssetTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAllAssetTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached root view that has no parent layout
    // parameters until the caller adds it somewhere.
    return ViewDataBinding.<FragmentAllAssetTabBinding>inflateInternal(inflater, R.layout.fragment_all_asset_tab, null, false, component);
  }

  public static FragmentAllAssetTabBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAllAssetTabBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of a fragment_all_asset_tab layout, because the
    // library picks the binding class from that layout id.
    return (FragmentAllAssetTabBinding)bind(component, view, R.layout.fragment_all_asset_tab);
  }
}
