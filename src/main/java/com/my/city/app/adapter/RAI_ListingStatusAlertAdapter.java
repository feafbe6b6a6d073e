/*
 * Binds each RAIListing_Status to a multiple-choice row with its status text and a check mark;
 * tapping flips the status's own selected flag, so the caller's list carries the chosen statuses.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.my.city.app.R;
import com.my.city.app.beans.RAIListing_Status;
import com.my.city.app.utils.CustomTextView;

import java.util.ArrayList;

/** Rows of the RAI listing status filter; tapping a row toggles that status. */
public class RAI_ListingStatusAlertAdapter extends BaseAdapter {

    /**
     * The caller's list itself; selections are written into its elements.
     */
    private final ArrayList<RAIListing_Status> arrStatus;
    private final LayoutInflater inflater;

    public RAI_ListingStatusAlertAdapter(Context context, ArrayList<RAIListing_Status> arrStatus) {
        this.arrStatus = arrStatus;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arrStatus.size();
    }

    @Override
    public RAIListing_Status getItem(int position) {
        return arrStatus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.muliple_option_row, parent, false);
        }
        // Fetched fresh per bind and captured by the click listener below, which is replaced on
        // every bind so a recycled row toggles its current status.
        final RAIListing_Status status = arrStatus.get(position);
        ((CustomTextView) convertView.findViewById(R.id.common_custom_textview)).setText(status.getStatusValue());
        ImageView imgSelect = (ImageView) convertView.findViewById(R.id.img_select);
        imgSelect.setImageResource(R.drawable.rai_check_sign);
        // Shown only for selected statuses; INVISIBLE keeps the row layout the same either way.
        imgSelect.setVisibility(status.isSelected() ? View.VISIBLE : View.INVISIBLE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status.setSelected(!status.isSelected());
                // Redraws every row so the toggled check mark appears at once.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
