/*
 * RecyclerView adapter for Report rows, built on ViewAdapter, which owns the data list and does
 * the binding. Row holders come from MyReportRowViewHolder.getInstance. removeItem and restoreItem
 * change the list at a single index and notify only that position, so a removed report can be put
 * back where it was.
 */
package com.my.city.app.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.my.city.app.beans.Report;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.app.rviewholder.MyReportRowViewHolder;

import java.util.List;

public class PendingReportAdapter extends ViewAdapter<Report> {

    public PendingReportAdapter(FragmentActivity activity, Fragment fragment, List<Report> data) {
        super(activity, fragment);
        // The reports are copied into the base class's list, so later changes to the caller's list
        // are not reflected here.
        this.data.addAll(data);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return MyReportRowViewHolder.getInstance(parent, viewType, getActivity(), getFragment(), this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public String getTag() {
        return "PendingReportAdapter";
    }

    /**
     * The position must be a valid index. restoreItem can then reinsert the same item at that
     * index.
     */
    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void restoreItem(Report item, int position) {
        data.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
    }
}
