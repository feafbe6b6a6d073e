/*
 * Adapts a list of WasteAddressZone items to a RecyclerView-style adapter, building each row
 * through WasteZoneViewHolder and supporting removal and reinsertion of single rows with matching
 * change notifications.
 */
package com.my.city.app.wastercalendar.adaptor;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.app.wastercalendar.beans.WasteAddressZone;
import com.my.city.app.wastercalendar.viewholder.WasteZoneViewHolder;

public class WasteZoneAdaptor extends ViewAdapter<WasteAddressZone> {
    public WasteZoneAdaptor(Fragment baseFragment) {
        super(baseFragment);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return WasteZoneViewHolder.getInstance(parent, viewType, getActivity(), getFragment(), this);
    }
    /**
     * Remove the item from the backing list first and then notify, so the notified position still
     * matches the list index.
     */
    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Calling this with the item and the index passed to removeItem returns the list to its
     * earlier order.
     */
    public void restoreItem(WasteAddressZone item, int position) {
        data.add(position, item);
        notifyItemInserted(position);
    }

    @Override
    public String getTag() {
        return "WasteZoneAdaptor";
    }
}
