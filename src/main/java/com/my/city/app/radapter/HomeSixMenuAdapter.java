/*
 * Adapter for dashboard menu items whose rows can be reordered by dragging. HomeSixViewHolder
 * builds the rows, and the ItemTouchHelperAdapter hooks act on the list held by ViewAdapter. A
 * swipe dismissal leaves the list unchanged.
 */
package com.my.city.app.radapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.app.rviewholder.HomeSixViewHolder;
import com.my.city.helper.ItemTouchHelperAdapter;
import com.my.city.helper.OnStartDragListener;

import java.util.Collections;

public class HomeSixMenuAdapter extends ViewAdapter<DashboardMenu> implements ItemTouchHelperAdapter {

    /**
     * Set only by the four-argument constructor; the other constructors leave it null.
     */
    private OnStartDragListener mDragStartListener;

    public HomeSixMenuAdapter(FragmentActivity baseActivity) {
        super(baseActivity);
    }

    public HomeSixMenuAdapter(Fragment baseFragment) {
        super(baseFragment);
    }

    public HomeSixMenuAdapter(FragmentActivity baseActivity, Fragment baseFragment) {
        super(baseActivity, baseFragment);
    }

    public HomeSixMenuAdapter(FragmentActivity baseActivity, Fragment baseFragment, OnStartDragListener listener) {
        super(baseActivity, baseFragment);
        mDragStartListener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        return HomeSixViewHolder.getInstance(parent, viewtype, getActivity(), getFragment(), this);
    }

    @Override
    public String getTag() {
        return "HomeSixMenuAdapter";
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves the item by adjacent swaps so the items in between shift by one and keep their
        // order. Moving 1 to 3 swaps 1-2 then 2-3, turning A,B,C,D into A,C,D,B.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(getData(), i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(getData(), i, i - 1);
            }
        }
        // One move notification is enough, since the list now matches a single item moved from
        // fromPosition to toPosition.
        notifyItemMoved(fromPosition, toPosition);
    }
}
