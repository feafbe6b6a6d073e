/*
 * Abstract RecyclerView holder for rows of item type T. Whoever creates a holder supplies the host
 * activity or fragment, the adapter, an interaction listener and the view type. Subclasses
 * implement onBindViewHolder to fill the row for a position and item. getContext prefers the
 * activity, falls back to the fragment's context, and returns null when neither is set, so those
 * setters must run before binding code needs a context.
 */
package com.my.city.app.rviewholder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.radapter.ViewAdapter;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private FrameLayout viewStub;
    protected FragmentActivity activity;
    protected Fragment fragment;
    private ViewAdapter.InteractionListener interactionListener;
    private RecyclerView.Adapter<BaseViewHolder> viewAdapter;

    /**
     * Holds only what setViewType stored; it is protected so subclasses can read it directly.
     */
    protected int viewType;

    /**
     * Receives the holder, the adapter position and the item to bind; the holder parameter is
     * raw-typed.
     */
    public abstract void onBindViewHolder(BaseViewHolder holder, int position, T data);

    public Fragment getFragment() {
        return fragment;
    }

    public BaseViewHolder(View itemView) {
        super(itemView);


    }

    public void setViewType(int ViewType) {
        this.viewType = ViewType;
    }

    public int getViewType() {
        return this.viewType;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentActivity getActivity() {
        return this.activity;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * When both are set the activity wins; fragment.getContext() can itself return null if the
     * fragment is not attached.
     */
    public Context getContext() {
        if (this.activity != null) {
            return activity;
        } else if (this.fragment != null) {
            return fragment.getContext();
        } else {
            return null;
        }
    }

    public RecyclerView.Adapter<BaseViewHolder> getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(RecyclerView.Adapter<BaseViewHolder> viewAdapter) {
        this.viewAdapter = viewAdapter;
    }

    public void setInteractionListener(ViewAdapter.InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public ViewAdapter.InteractionListener getInteractionListener() {
        return this.interactionListener;
    }
}
