package com.my.city.app.account.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.my.city.app.beans.Account;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;

/**
 * A class responsible to hold list of {@link Account}
 * for Account information screen
 *
 **/

public class UserAccountAdapter extends ViewAdapter<Account> {

    /**
     * Constructor
     * @param baseFragment
     * <br></br> {@link Fragment}
     */
    public UserAccountAdapter(Fragment baseFragment) {
        super(baseFragment);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return UserAccountInfoViewHolder.getInstance(parent, viewType, getActivity(), getFragment(), this);
    }

    /**
     * Removes item at a given position
     * @param position
     * <br></br> {@link int}
     */
    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Restore an item at a given position
     * @param item
     * <br></br> {@link Account}
     * @param position
     * <br></br> {@link int}
     */
    public void restoreItem(Account item, int position) {
        data.add(position, item);
        notifyItemInserted(position);
    }

    @Override
    public String getTag() {
        return "UserAccountAdapter";
    }
}
