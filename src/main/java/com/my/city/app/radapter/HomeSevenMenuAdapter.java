/*
 * Adapter for dashboard menu items that builds each row through HomeSevenViewHolder, passing it
 * the stored activity, fragment and this adapter; the item list and binding come from ViewAdapter.
 */
package com.my.city.app.radapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.app.rviewholder.HomeSevenViewHolder;

public class HomeSevenMenuAdapter extends ViewAdapter<DashboardMenu> {

    public HomeSevenMenuAdapter(FragmentActivity baseActivity) {
        super(baseActivity);
    }

    public HomeSevenMenuAdapter(Fragment baseFragment) {
        super(baseFragment);
    }

    public HomeSevenMenuAdapter(FragmentActivity baseActivity, Fragment baseFragment) {
        super(baseActivity, baseFragment);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        return HomeSevenViewHolder.getInstance(parent, viewtype, getActivity(), getFragment(), this);
    }

    @Override
    public String getTag() {
        // Fixed name that every instance of this adapter returns.
        return "HomeSevenMenuAdapter";
    }

}
