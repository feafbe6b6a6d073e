/*
 * Renders one waste-calendar zone row in a RecyclerView and reports taps on it back to the hosting
 * screen. getInstance inflates the row and hands the holder its activity, fragment, adapter and
 * view type. onBindViewHolder then fills the title, frequency text and notification icon from a
 * WasteAddressZone and keeps that bean in a field. onClick later packs that bean into a Bundle
 * with the row's adapter position for the interaction listener.
 */
package com.my.city.app.wastercalendar.viewholder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.app.wastercalendar.beans.WasteAddressZone;

public class WasteZoneViewHolder extends BaseViewHolder<WasteAddressZone> implements View.OnClickListener {
    private final LinearLayout mRow;
    private final ImageView notification_on;
    private final ImageView notification_off;
    private final TextView mTitle, mDescription;
    /**
     * Last bound bean, read by onClick; a click before the first bind would send null under
     * "data".
     */
    private WasteAddressZone data;

    public WasteZoneViewHolder(View itemView) {
        super(itemView);
        mRow = itemView.findViewById(R.id.row);
        mTitle = itemView.findViewById(R.id.title);
        mDescription = itemView.findViewById(R.id.description);
        this.notification_on = itemView.findViewById(R.id.ic_notification_on);
        this.notification_off = itemView.findViewById(R.id.ic_notification_off);
    }

    public static WasteZoneViewHolder getInstance(ViewGroup parent, int viewType, FragmentActivity activity, Fragment fragment,
                                                  RecyclerView.Adapter<BaseViewHolder> viewholder) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyt_waste_zone_view_holder, parent, false);
        WasteZoneViewHolder holder = new WasteZoneViewHolder(view);
        holder.setActivity(activity);
        holder.setFragment(fragment);
        holder.setViewAdapter(viewholder);
        holder.setViewType(viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, WasteAddressZone data) {
        try {
            this.data = data;

            mRow.setOnClickListener(this);

            mTitle.setText(this.data.getWaste_calendar_category_name());
            mDescription.setText(this.data.getFrequency_desc());

            // Exactly one of the two bell icons is made visible on every bind, so a recycled row
            // never keeps the previous item's state.
            if (this.data.hasNotificationPref()) {
                notification_on.setVisibility(View.VISIBLE);
                notification_off.setVisibility(View.GONE);
            } else {
                notification_on.setVisibility(View.GONE);
                notification_off.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            Bundle bundle = new Bundle();
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
            // removed or before it is laid out.
            bundle.putInt("pos", getAdapterPosition());
            bundle.putSerializable("data", data);
            // If the adapter is not a ViewAdapter, the cast throws; if no interaction listener is
            // set, the call throws. In either case the catch only logs the error, so the tap is
            // dropped.
            getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }
}
