/*
 * Adapts a list of notification type strings to rows built by NotificationTypeViewHolder and
 * remembers which row is selected. Holders read the selection only while binding, so after
 * setSelectedPosition the rows must be rebound before the highlight changes.
 */
package com.my.city.app.notification.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;

public class NotificationTypeAdapter extends ViewAdapter<String> {

    /**
     * -1 matches no row, since adapter positions start at 0.
     */
    private int mSelectedPosition = -1;

    public NotificationTypeAdapter(Fragment baseFragment) {
        super(baseFragment);
    }

    public NotificationTypeAdapter(FragmentActivity baseActivity) {
        super(baseActivity);
    }

    public NotificationTypeAdapter(FragmentActivity baseActivity, Fragment baseFragment) {
        super(baseActivity, baseFragment);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return NotificationTypeViewHolder.getInstance(viewGroup, viewType, getActivity(), getFragment(), this);
    }

    @Override
    public String getTag() {
        return "NotificationTypeAdapter";
    }

    public void setSelectedPosition(int position) {
        this.mSelectedPosition = position;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }
}
