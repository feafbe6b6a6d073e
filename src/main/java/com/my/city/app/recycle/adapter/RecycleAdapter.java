/*
 * Shows a list of Recycle items in a RecyclerView and lets the list be narrowed by title text.
 * setData keeps the full list both in the base adapter and in orginalDataList. ItemFilter searches
 * that full list and then swaps the adapter's displayed data for the matches. onCreateViewHolder
 * reads the grid flag to pick a grid-style or row-style holder for each new item view.
 */
package com.my.city.app.recycle.adapter;

import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.my.city.app.beans.Recycle;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.recycle.viewholder.RecycleRowViewHolder;
import com.my.city.app.recycle.viewholder.RecycleViewHolder;
import com.my.city.app.rviewholder.BaseViewHolder;

import java.util.ArrayList;

public class RecycleAdapter extends ViewAdapter<Recycle> implements Filterable {
    /**
     * One filter instance is shared, so each getFilter call returns the same object.
     */
    ItemFilter filter = new ItemFilter();
    private boolean viewTypeGrid;
    /**
     * Holds the list as last passed to setData, so that every filter pass searches all items
     * rather than the result of the previous filter.
     */
    private ArrayList<Recycle> orginalDataList;

    public RecycleAdapter(Fragment baseFragment) {
        super(baseFragment);

    }

    public RecycleAdapter(FragmentActivity baseActivity) {
        super(baseActivity);

    }

    public RecycleAdapter(FragmentActivity baseActivity, Fragment baseFragment) {
        super(baseActivity, baseFragment);

    }

    @Override
    public void setData(ArrayList<Recycle> mData) throws Exception {
        super.setData(mData);
        // Keeps the same list reference that the base class received; a later filter replaces only
        // the displayed data, not this list.
        orginalDataList = mData;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The flag is read when a holder is created, so changing it affects only holders created
        // afterwards.
        if (isViewTypeGrid())
            return RecycleViewHolder.getInstance(parent, viewType, getActivity(), getFragment(), this);
        else
            return RecycleRowViewHolder.getInstance(parent, viewType, getActivity(), getFragment(), this);
    }

    @Override
    public String getTag() {
        return "RecycleAdapter";
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The search is case-insensitive: a constraint of "Glass" becomes "glass", which
            // matches a title such as "Glass Bottles". An empty constraint matches every title.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            final ArrayList<Recycle> list = orginalDataList;
            int count = list.size();
            final ArrayList<Recycle> nlist = new ArrayList<Recycle>();
            Recycle filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                if (filterableString.getTitle().toLowerCase().contains(filterString)) {
                    nlist.add(filterableString);
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence contraint, Filter.FilterResults results) {
            // Replaces the inherited displayed list with the matches and redraws. The original
            // list is left untouched, so clearing the constraint brings back every item.
            data = (ArrayList<Recycle>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Set this before the list's views are created, since onCreateViewHolder consults it.
     */
    public void setViewTypeGrid(boolean mViewTypeGrid) {
        viewTypeGrid = mViewTypeGrid;
    }

    public boolean isViewTypeGrid() {
        return viewTypeGrid;
    }
}
