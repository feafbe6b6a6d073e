/*
 * Lists US state short names for a picker and narrows them as the user types. The full list stays
 * in states; the filter builds a new matching list on each query and publishResults swaps it into
 * shownStates, which getCount, getItem and getView read.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.my.city.app.R;
import com.my.city.app.beans.US_State;

import java.util.ArrayList;
import java.util.List;

/** List of US states for the plate state picker, filtered by the search text. */
public class USStateSpinnerAdapter extends BaseAdapter implements Filterable {
    private final LayoutInflater inflater;
    /**
     * Unfiltered source, never modified here.
     */
    private final ArrayList<US_State> states;
    /**
     * Starts as a copy holding every state; replaced wholesale by each filter result.
     */
    private List<US_State> shownStates;
    private Filter filter;

    public USStateSpinnerAdapter(Context context, ArrayList<US_State> states) {
        this.inflater = LayoutInflater.from(context);
        this.states = states;
        this.shownStates = new ArrayList<>(states);
    }

    @Override
    public int getCount() {
        return shownStates.size();
    }

    @Override
    public US_State getItem(int position) {
        return shownStates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row, parent, false);
            // Hidden only when inflated; recycled rows stay hidden since nothing shows the icon
            // again.
            convertView.findViewById(R.id.row_icon).setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.row_title)).setText(shownStates.get(position).getState_short());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so every query goes through the same Filter.
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<US_State> filtered = new ArrayList<>();
                    // Trimmed and lower-cased; a null or blank query becomes "", which every name
                    // contains, so the full list comes back.
                    String query = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                    for (US_State state : states) {
                        // Case-insensitive substring match on the short name: "n" keeps e.g. "NY",
                        // "NJ" and "MN".
                        if (state.getState_short().toLowerCase().contains(query)) {
                            filtered.add(state);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = filtered;
                    results.count = filtered.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread after performFiltering finished on a worker thread, so
                    // the swap and redraw happen together.
                    shownStates = (List<US_State>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
