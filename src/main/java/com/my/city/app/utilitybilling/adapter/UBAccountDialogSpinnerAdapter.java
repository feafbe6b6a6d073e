/*
 * Adapts a list of accounts for a spinner-style dialog list, showing each account's display name
 * in the app's regular font and allowing search by name. Two lists are kept: accounts is the full
 * list given at construction, and mObjects is what the adapter currently shows. CustomFilter
 * always searches the full list and publishResults replaces mObjects, so filters do not narrow one
 * another and an empty query brings back every account.
 */
package com.my.city.app.utilitybilling.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.my.city.app.R;
import com.my.city.app.beans.Account;
import com.my.city.app.utils.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class UBAccountDialogSpinnerAdapter  extends BaseAdapter{
    Context mContext;
    private List<Account> mObjects = new ArrayList<>();
    private Holder holder;
    LayoutInflater inflater;
    private CustomFilter mFilter;

    ArrayList<Account> accounts;
    Typeface typeface;
    Fragment frg;
    public UBAccountDialogSpinnerAdapter(Context context, Fragment frg, ArrayList<Account> arr) {
        // With a null context nothing is set up and getCount reports zero, so no rows are
        // requested.
        if (context != null) {
            mContext = context;
            this.frg = frg;
            this.accounts = arr;
            // mObjects gets its own list of the same entries, so replacing or filtering it leaves
            // the accounts list unchanged.
            mObjects.addAll(accounts);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The font is loaded from the assets folder under fonts/, using the file name held in
            // the font_regular string. This needs the fragment to be attached to an activity.
            typeface = Typeface.createFromAsset(frg.getActivity().getAssets(), "fonts/" + context.getString(R.string.font_regular));
        }
    }

    public int getCount() {
        return mContext == null ? 0 : mObjects.size();
    }

    public Account getItem(int position) {
        return mObjects.get(position);
    }

    public long getItemId(int position) {
        // Positions double as ids, so an account's id changes when filtering moves it to another
        // row.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            // A new Holder is made only together with a new row, and its views are looked up again
            // on every call.
            convertView = inflater.inflate(R.layout.row, null);
            holder = new Holder();
        }

        holder.imageView = (ImageView) convertView.findViewById(R.id.row_icon);
        holder.imageView.setVisibility(View.GONE);
        holder.textView = (CustomTextView) convertView.findViewById(R.id.row_title);
        holder.textView.setText(mObjects.get(position).getDisplayName());
        holder.textView.setTextColor(mContext.getResources().getColor(R.color.grey_button));
        holder.textView.setTypeface(typeface);
        return convertView;
    }

    private class Holder {
        ImageView imageView;
        CustomTextView textView;
    }

    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new CustomFilter();
        }
        return mFilter;
    }

    private class CustomFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            FilterResults results = new FilterResults();
            // Matching is a case-insensitive substring test on display names; for example, the
            // query "aB" matches "Tab".
            if (constraint != null && constraint.length() != 0)
            {
                ArrayList<Account> filterList = new ArrayList<>();
                for (int i = 0; i < accounts.size(); i++)
                {
                    Account account = accounts.get(i);
                    if  (account.getDisplayName().toLowerCase().contains(constraint.toString().toLowerCase()))
                    {
                        filterList.add(account);
                    }
                }
                results.values = filterList;
                results.count = filterList.size();
            }
            else
            {
                // A null or empty query returns a copy of the full list.
                ArrayList<Account> filterList = new ArrayList<>(accounts);
                results.values = filterList;
                results.count = filterList.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the filter's result, then redraws the rows.
            mObjects = (List<Account>) results.values;
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
