/*
 * Binds each RaiCategory to a multiple-choice row with its name and a check mark; the selection
 * lives on the RaiCategory objects in the list passed in, so whoever holds that list reads the
 * choices from it afterwards.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.my.city.app.R;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.utils.CustomTextView;

import java.util.List;

/** Rows of the RAI listing issue type filter; tapping a row toggles that issue type. */
public class RAI_ListingIssueTypeAlertAdapter extends BaseAdapter {

    /**
     * The caller's list itself, so changes to it show after notifyDataSetChanged.
     */
    private final List<RaiCategory> arrIssueTypes;
    private final LayoutInflater inflater;

    public RAI_ListingIssueTypeAlertAdapter(Context context, List<RaiCategory> arrIssueTypes) {
        this.arrIssueTypes = arrIssueTypes;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arrIssueTypes.size();
    }

    @Override
    public RaiCategory getItem(int position) {
        return arrIssueTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows skip the inflate; text, check mark and listener are all reset on each
            // bind so a reused row never keeps the previous item's state.
            convertView = inflater.inflate(R.layout.muliple_option_row, parent, false);
        }
        final RaiCategory issueType = arrIssueTypes.get(position);
        ((CustomTextView) convertView.findViewById(R.id.common_custom_textview)).setText(issueType.getRai_cat_name());
        ImageView imgSelect = (ImageView) convertView.findViewById(R.id.img_select);
        imgSelect.setImageResource(R.drawable.rai_check_sign);
        // INVISIBLE rather than GONE keeps the check mark's space, so rows stay aligned whether
        // selected or not.
        imgSelect.setVisibility(issueType.isSelected() ? View.VISIBLE : View.INVISIBLE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                issueType.setSelected(!issueType.isSelected());
                // Flips the flag and redraws the list; a second tap on the same row clears it
                // again.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
