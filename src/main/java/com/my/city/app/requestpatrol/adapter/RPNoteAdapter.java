/*
 * Adapter for RPHistory note entries. Each row holder comes from RPHistoryViewHolder.getInstance
 * with this adapter's activity, fragment and itself, so rows can reach the adapter's interaction
 * listener. The constructors forward to ViewAdapter, and getTag returns a fixed identifier.
 */
package com.my.city.app.requestpatrol.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.requestpatrol.model.RPHistory;
import com.my.city.app.rviewholder.BaseViewHolder;

public class RPNoteAdapter extends ViewAdapter<RPHistory> {

    public RPNoteAdapter(FragmentActivity activity) {
        super(activity);
    }

    public RPNoteAdapter(Fragment fragment) {
        super(fragment);
    }

    public RPNoteAdapter(FragmentActivity activity, Fragment fragment) {
        super(activity, fragment);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return RPHistoryViewHolder.getInstance(viewGroup, viewType, getActivity(), getFragment(), this);
    }

    @Override
    public String getTag() {
        return "RPNoteAdapter";
    }
}
