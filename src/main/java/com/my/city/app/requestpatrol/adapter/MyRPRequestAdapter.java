/*
 * Binds RequestPatrol items into a list. Every row holder comes from MyRPViewHolder.getInstance
 * with this adapter's activity, fragment and the adapter itself, so rows can report clicks back
 * through it. The constructors only forward to ViewAdapter.
 */
package com.my.city.app.requestpatrol.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.requestpatrol.model.RequestPatrol;
import com.my.city.app.rviewholder.BaseViewHolder;

public class MyRPRequestAdapter extends ViewAdapter<RequestPatrol> {

    public MyRPRequestAdapter(FragmentActivity activity) {
        super(activity);
    }

    public MyRPRequestAdapter(Fragment fragment) {
        super(fragment);
    }

    public MyRPRequestAdapter(FragmentActivity activity, Fragment fragment) {
        super(activity, fragment);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return MyRPViewHolder.getInstance(viewGroup, viewType, getActivity(), getFragment(), this);
    }

    @Override
    public String getTag() {
        return "MyRPRequestAdapter";
    }
}
