/*
 * Lists choice options as text rows, showing a check mark only on selected options, and narrows
 * the list by a typed substring. The caller's list is kept as the source for filtering, while
 * mObjects holds the rows actually shown; both start with the same items. getFilter lazily creates
 * one CustomFilter. Its matching builds a new list, which publishResults swaps into mObjects
 * before refreshing the view. Selection state is read from each ChoiceOption on every bind, so
 * changing an option's selection and then calling notifyDataSetChanged updates its check mark.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;

import com.my.city.app.R;
import com.my.city.app.beans.ChoiceOption;
import com.my.city.app.utils.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class SelectionAdapter extends BaseAdapter {
    /**
     * Source list scanned by every filter pass; it is the caller's own list reference, so later
     * changes the caller makes to it show up in the next filter.
     */
    List<ChoiceOption> objects;
    LayoutInflater inflater;
    Context mContext;

    /**
     * Rows currently displayed: a copy of the source at construction, later replaced wholesale by
     * each filter result.
     */
    private List<ChoiceOption> mObjects = new ArrayList<>();
    private ViewHolder lastSelectedHolder;
    private CustomFilter mFilter;
    boolean singleOption = true;

    public SelectionAdapter(Context context, List<ChoiceOption> objects) {
        this.mContext = context;
        this.objects = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mObjects.addAll(objects);
    }

    public SelectionAdapter(Context context, List<ChoiceOption> objects, boolean changeSelector) {
        this.mContext = context;
        this.objects = objects;
        this.singleOption = changeSelector;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mObjects.addAll(objects);
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public ChoiceOption getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent and false gives the row layout params from the parent
            // without attaching it.
            convertView = inflater.inflate(R.layout.muliple_option_row, parent, false);
            holder = new ViewHolder();
            holder.textView = (CustomTextView) convertView.findViewById(R.id.common_custom_textview);
            holder.imgSelectUser = (ImageView) convertView.findViewById(R.id.img_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The current position is stored on the check image on every bind, since a recycled row
        // can show a different position each time.
        holder.imgSelectUser.setTag(position);
        // The unselected branch uses GONE, so those rows take no space for the mark.
        if (mObjects.get(position).isSelected()) {
            holder.imgSelectUser.setImageResource(R.drawable.rai_check_sign);
            holder.imgSelectUser.setVisibility(View.VISIBLE);
        } else {
            holder.imgSelectUser.setImageResource(R.drawable.rai_check_sign);
            holder.imgSelectUser.setVisibility(View.GONE);
        }
        holder.textView.setText(mObjects.get(position).getData());
        return convertView;
    }

    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new CustomFilter();
        }
        return mFilter;
    }

    private class CustomFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // Example: the constraint "Park" matches an option whose data is "city parks", because
            // both sides are lowercased before contains.
            if (constraint != null && constraint.length() != 0) {
                List<ChoiceOption> filteredItems = new ArrayList<>();
                for (int i = 0; i < objects.size(); i++) {
                    if (objects
                            .get(i).getData().toLowerCase()
                            .contains(constraint.toString().toLowerCase())) {
                        filteredItems.add(objects.get(i));
                    }
                }
                result.values = filteredItems;
                result.count = filteredItems.size();

            } else {
                // A null or empty constraint restores every source item in a fresh list.
                List<ChoiceOption> filteredItems = new ArrayList<>(objects);
                result.values = filteredItems;
                result.count = filteredItems.size();
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // After this swap, getCount, getItem and the positions in getView all follow the
            // filtered list.
            mObjects = (List<ChoiceOption>) results.values;
            notifyDataSetChanged();
        }

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private class ViewHolder {
        CustomTextView textView;
        ImageView imgSelectUser;
    }
}
