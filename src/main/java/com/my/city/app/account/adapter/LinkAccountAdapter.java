/*
 * Adapter for a list of Account items whose rows are always LinkAccountViewHolder instances. Each
 * holder is given the hosting activity, the fragment and this adapter, so row clicks can be
 * reported back through the adapter.
 */
package com.my.city.app.account.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.my.city.app.beans.Account;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;

/**
 * A class responsible to hold list of {@link Account}
 *
 **/

public class LinkAccountAdapter extends ViewAdapter<Account> {

 /**
     * Constructor
     * @param baseFragment
     * <br></br> {@link Fragment}
     */
    public LinkAccountAdapter(Fragment baseFragment) {
        super(baseFragment);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type produces the same row layout.
        return LinkAccountViewHolder.getInstance(parent, viewType, getActivity(), getFragment(), this);
    }

   

    @Override
    public String getTag() {
        return "LinkAccountAdapter";
    }
}
