/*
 * Adapter for rows of Survey items that can be filtered by title. setData keeps a master copy in
 * mOrginalList, and each filter pass scans that copy and swaps the inherited data list for the
 * matches. Because of this, narrowing and then widening a search works against the complete set
 * and not just the rows currently shown.
 */
package com.my.city.survey.adapter;

import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.my.city.app.beans.Survey;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.survey.viewholder.SurveyViewHolder;

import java.util.ArrayList;

public class SurveyListAdapter extends ViewAdapter<Survey> implements Filterable {

    private ItemFilter mFilter;
    /**
     * The master list. setData appends to it, so repeated calls keep the earlier entries.
     */
    private ArrayList<Survey> mOrginalList;

    public SurveyListAdapter(Fragment baseFragment) {
        super(baseFragment);
        mFilter = new ItemFilter();
        mOrginalList = new ArrayList<>();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return SurveyViewHolder.getInstance(viewGroup, viewType, (AppCompatActivity) getActivity(), getFragment(), this);
    }

    @Override
    public void setData(ArrayList<Survey> list) throws Exception {
        super.setData(list);
        mOrginalList.addAll(list);
    }

    @Override
    public String getTag() {
        return "SurveyListAdapter";
    }

    @Override
    public Filter getFilter() {
        return this.mFilter;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is a case-insensitive substring test. For example, "park" matches "Harmany
            // Park Project". An empty constraint matches every item.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            ArrayList<Survey> list = mOrginalList;
            int count = list.size();
            // The capacity is sized to the master list, which is the largest result possible.
            ArrayList<Survey> nList = new ArrayList<Survey>(count);

            for (Survey item : list) {
                if (item.getTitle().toLowerCase().contains(filterString) ) {
                    nList.add(item);
                }
            }
            results.values = nList;
            results.count = nList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls publishResults on the main thread, so the inherited data field is
            // replaced and the rows are redrawn there.
            data = (ArrayList<Survey>) results.values;
            notifyDataSetChanged();
        }
    }
}
