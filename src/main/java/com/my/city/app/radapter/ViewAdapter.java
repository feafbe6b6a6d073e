/*
 * Base RecyclerView adapter holding an item list, the owning activity or fragment or both, an
 * interaction listener and a layout manager. Subclasses supply view holders and a tag. Binding
 * hands each holder its item, the listener and this adapter, so holders can report interactions
 * back.
 */
package com.my.city.app.radapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.rviewholder.BaseViewHolder;

import java.util.ArrayList;

public abstract class ViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private InteractionListener interactionListener;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Starts empty. setData(ArrayList) stores the caller's list object itself, so later changes
     * made through either reference are shared.
     */
    protected ArrayList<T> data = new ArrayList<>();
    private Fragment baseFragment;
    private FragmentActivity baseActivity;

    /**
     * Each constructor sets only what it is given, so getActivity or getFragment can return null.
     */
    public ViewAdapter(Fragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    public ViewAdapter(FragmentActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public ViewAdapter(FragmentActivity baseActivity, Fragment baseFragment) {
        this.baseFragment = baseFragment;
        this.baseActivity = baseActivity;
    }

    public FragmentActivity getActivity() {
        return baseActivity;
    }

    public Fragment getFragment() {
        return baseFragment;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewholder, int position) {
        viewholder.onBindViewHolder(viewholder, position, data.get(position));
        // The listener and adapter are set again on every bind, so a recycled holder picks up the
        // current listener.
        viewholder.setInteractionListener(interactionListener);
        viewholder.setViewAdapter(this);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Neither setData notifies the RecyclerView, so callers must call a notify method after
     * changing the data.
     */
    public void setData(ArrayList<T> data) throws Exception {
        this.data = data;
    }

    public ArrayList<T> getData() {
        return data;
    }

    protected InteractionListener getInteractionListener() {
        return interactionListener;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * Appends a single item rather than replacing the list, first creating the list if it was set
     * to null.
     */
    public void setData(T t) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(t);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public abstract String getTag();

    public interface InteractionListener {
        void onInteraction(ViewAdapter viewAdapter, Bundle bundle);
    }
}
