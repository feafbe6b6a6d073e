/*
 * Row for one linked account. It shows a title and an icon chosen by account type, along with the
 * space-joined service address. A tap on the delete control or anywhere else on the row is
 * reported to the interaction listener. The report carries the adapter position, the account and
 * an action of "remove" or "view". The delete control is hidden on every bind.
 */
package com.my.city.app.account.adapter;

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
import com.my.city.app.beans.Account;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;

/**
 * A class is able to inflate a user account information single line view item.
 * It holds binding instance for a {@link Account} item.
 *
 **/

public class UserAccountInfoViewHolder extends BaseViewHolder<Account> implements View.OnClickListener {
    private final TextView mTitle;
    private final ImageView mIcon;
    private final TextView address;
    private final View mRow;
    private final View deleteAccount;
    private Account data;
    /**
     * Foreground and background layouts are public so code outside the holder can reach them
     * directly.
     */
    public final LinearLayout viewForeground;
    public final LinearLayout viewBackground;
    /**
     * Constructor
     * @param itemView
     * <br></br> {@link View}
     */
    public UserAccountInfoViewHolder(View itemView) {
        super(itemView);
        mTitle = itemView.findViewById(R.id.title);
        mIcon = itemView.findViewById(R.id.icon);
        address = itemView.findViewById(R.id.address);
        mRow = itemView.findViewById(R.id.row);
        deleteAccount = itemView.findViewById(R.id.deleteAccount);
        viewForeground = itemView.findViewById(R.id.view_foreground);
        viewBackground = itemView.findViewById(R.id.view_background);
    }

    /**
     * Static helper function to create instance of this {@link UserAccountInfoViewHolder} class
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
     * @return {@link UserAccountInfoViewHolder}
     */
    public static UserAccountInfoViewHolder getInstance(ViewGroup parent, int viewType, FragmentActivity activity, Fragment fragment, RecyclerView.Adapter<BaseViewHolder> viewAdapter) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyt_user_account_info_view_holder, parent, false);
        UserAccountInfoViewHolder holder = new UserAccountInfoViewHolder(view);
        holder.setActivity(activity);
        holder.setFragment(fragment);
        holder.setViewAdapter(viewAdapter);
        holder.setViewType(viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, Account data) {
        try {
            // Hidden again on every bind, so a recycled row never carries over a visible delete
            // control.
            deleteAccount.setVisibility(View.GONE);
            this.data = data;
            mRow.setOnClickListener(this);
            deleteAccount.setOnClickListener(this);
            // Type "UB", in any letter case, shows the account's display name and a home icon;
            // every other type shows the fixed title "Waste Address" and the waste icon.
            if (data.getAccountType().equalsIgnoreCase("UB")) {
                mTitle.setText(data.getDisplayName());
                mIcon.setImageResource(R.drawable.ic_home_assistant);
            } else {
                mTitle.setText("Waste Address");
                mIcon.setImageResource(R.drawable.ic_waste);
            }
            // Same space-joined address format as the waste account page; null parts print as
            // "null".
            address.setText(data.getServiceAddress()+" " + data.getServiceAddressCity()+" "
                    + data.getServiceAddressState()+" " + data.getServiceAddressZip());
            setAccessibleText();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void setAccessibleText() {
        try {
            // Title and address are joined with a newline and the word "address", e.g. "Waste
            // Address\n address 12 Main St Springfield IL 62701".
            mRow.setContentDescription(mTitle.getText()+"\n address "+address.getText());
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Only the delete control sends "remove"; any other clicked view, including the row,
            // sends "view". Both bundles otherwise carry the same "pos" and "data" keys.
            if (view.getId() == R.id.deleteAccount) {
                Bundle bundle = new Bundle();
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is not
                // bound to a position.
                bundle.putInt("pos", getAdapterPosition());
                bundle.putSerializable("data", data);
                bundle.putString("action", "remove");
                // If no interaction listener is set, the resulting exception is caught and
                // printed, and the tap has no effect.
                getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("pos", getAdapterPosition());
                bundle.putSerializable("data", data);
                bundle.putString("action", "view");
                getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }
}
