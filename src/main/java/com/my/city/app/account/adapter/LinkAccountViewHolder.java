/*
 * Row for one "link account" option, showing a label and an icon chosen by account type. Tapping
 * the row toggles a highlight stroke on the card. It then sends the account and the new selected
 * state to the interaction listener. Selection is read back from the card's stroke color rather
 * than kept in a field, so the card itself holds the state.
 */
package com.my.city.app.account.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.RAI.adapter.DisplayHelper;
import com.my.city.app.beans.Account;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;

public class LinkAccountViewHolder extends BaseViewHolder<Account> implements View.OnClickListener {
    private final ImageView mIcon;
    private final TextView mTitle;
    private final View mRow;
    /**
     * Account from the latest bind; onClick sends it to the listener.
     */
    private Account data;

    /**
     * Constructor
     * @param itemView
     */
    public LinkAccountViewHolder(View itemView) {
        super(itemView);
        mIcon = itemView.findViewById(R.id.iv_accountTypeIcon);
        mTitle = itemView.findViewById(R.id.tv_accountTypeLabel);
        mRow = itemView.findViewById(R.id.row);
    }

    /**
     * Static helper function to create instance of this {@link LinkAccountViewHolder} class
     * @param parent
     * <br></br> {@link ViewGroup}
     * @param viewType
     * <br></br> {@link int}
     * @param activity
     * <br></br> {@link FragmentActivity}
     * @param fragment
     * <br></br> {@link Fragment}
     * @param viewAdapter
     * <br></br> {@link RecyclerView.Adapter}
     * @return {@link LinkAccountViewHolder}
     */
    public static LinkAccountViewHolder getInstance(ViewGroup parent, int viewType, FragmentActivity activity, Fragment fragment, RecyclerView.Adapter<BaseViewHolder> viewAdapter) {
        // Inflated without attaching to the parent, because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyt_link_account_option_row, parent, false);
        LinkAccountViewHolder holder = new LinkAccountViewHolder(view);
        holder.setActivity(activity);
        holder.setFragment(fragment);
        holder.setViewAdapter(viewAdapter);
        holder.setViewType(viewType);
        return holder;
    }

     @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, Account data) {
        try {
            this.data = data;
            mRow.setOnClickListener(this);
            // Type name is lowercased after "Link ", e.g. a type name "Waste Account" shows "Link
            // waste account".
            String accountLinkText = "Link "+data.getAccountTypeName().toLowerCase();
            mTitle.setText(accountLinkText);
            // Type "WA", in any letter case, gets the waste icon; every other type gets the
            // utility billing icon.
            if (data.getAccountType().equalsIgnoreCase("WA")) {
                mIcon.setImageResource(R.drawable.waste_removal_spot);
            } else {
                mIcon.setImageResource(R.drawable.utility_billing);
            }
            // Runs after the label is set, so the description matches the visible text.
            setAccessibilityText();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void setAccessibilityText() {
        try {
            mRow.setContentDescription(mTitle.getText());
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Clicks do nothing unless an interaction listener has been set.
            if (view.getId() == R.id.row && getInteractionListener() != null) {

                // Assumes the row view is a MaterialCardView; any other type throws a
                // ClassCastException, which is caught and printed.
                MaterialCardView mcv = (MaterialCardView) view;
                boolean isSelected = false;
                int color = ContextCompat.getColor(getContext(),R.color.primary);
                int lg = ContextCompat.getColor(getContext(),R.color.light_grey);

               // A stroke that is not the primary color becomes primary, 2dp wide, and is reported
               // as selected. A primary stroke is cleared (width 0, light grey) and reported as
               // unselected, so each tap flips the state.
               if(mcv.getStrokeColor() != color){
                   mcv.setStrokeColor(color);
                   mcv.setStrokeWidth(DisplayHelper.convertDpToPx(getContext(),2));
                   isSelected = true;
               }else{
                   mcv.setStrokeWidth(0);
                   mcv.setStrokeColor(lg);
               }

                // The listener receives the bound account under "data" and the post-tap state
                // under "isSelected".
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                bundle.putBoolean("isSelected",isSelected);
                getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

}
