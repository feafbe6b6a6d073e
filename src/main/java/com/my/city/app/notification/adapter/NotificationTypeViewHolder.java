/*
 * Shows one notification type string as a clickable row and reports clicks upward. Binding sets
 * the title, copies it to the row's content description, and picks the selected or plain
 * background by comparing the row position with the adapter's selected position. A row click sends
 * the current adapter position to the interaction listener in a Bundle under "pos".
 */
package com.my.city.app.notification.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;

public class NotificationTypeViewHolder extends BaseViewHolder<String> implements View.OnClickListener {

    private final ImageView mIcon;
    private final TextView mTitle;
    private final View mRow;

    public NotificationTypeViewHolder(View view) {
        super(view);
        mIcon = view.findViewById(R.id.icon);
        mTitle = view.findViewById(R.id.title);
        mRow = view.findViewById(R.id.row);
    }

    public static NotificationTypeViewHolder getInstance(ViewGroup parent, int viewType,
                                                         FragmentActivity activity, Fragment fragment,
                                                         RecyclerView.Adapter<BaseViewHolder> viewAdapter) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_notification_type, parent, false);
        NotificationTypeViewHolder result = new NotificationTypeViewHolder(v);
        result.setActivity(activity);
        result.setFragment(fragment);
        result.setViewAdapter(viewAdapter);
        result.setViewType(viewType);
        return result;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolderBase, int pos, String aContent) {
        try {
            mTitle.setText(aContent);
            setAccessibleText();
            mRow.setOnClickListener(this);
            // The cast needs the holder to belong to a NotificationTypeAdapter. With any other
            // adapter, the ClassCastException is logged below, so the title and click listener are
            // set but the background stays as it was.
            if (((NotificationTypeAdapter) getViewAdapter()).getSelectedPosition() == pos) {
                mRow.setBackground(getContext().getDrawable(R.drawable.filter_btn_bg_select));
            } else {
                mRow.setBackgroundResource(R.drawable.filter_btn_bg);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void setAccessibleText() {
        try {
            // Lets screen readers announce the type name for the whole row.
            mRow.setContentDescription(mTitle.getText());
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.row) {
                Bundle bundle = new Bundle();
                // Read at click time rather than taken from the bound pos, so it follows the row's
                // current place. It can be RecyclerView.NO_POSITION while the row is being
                // removed.
                bundle.putInt("pos", getAdapterPosition());
                getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
            }
        } catch (Exception e) {

        }
    }
}
