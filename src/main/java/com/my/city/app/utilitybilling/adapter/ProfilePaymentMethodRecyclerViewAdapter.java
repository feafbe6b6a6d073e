/*
 * Plain RecyclerView adapter that lists a profile's payment methods from a list given at
 * construction. Each row shows the method's display name and, only for the default method, the
 * fixed text "Default payment method". Taps go from the row's ViewHolder to an optional
 * ItemClickListener, which receives the view and adapter position and can fetch the item with
 * getItem.
 */
package com.my.city.app.utilitybilling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.utilitybilling.model.UBPaymentMethod;

import java.util.List;

public class ProfilePaymentMethodRecyclerViewAdapter extends RecyclerView.Adapter<ProfilePaymentMethodRecyclerViewAdapter.ViewHolder> {

    private List<UBPaymentMethod> data;
    private LayoutInflater inflater;
    private Context context;

    public ProfilePaymentMethodRecyclerViewAdapter(Context context, List<UBPaymentMethod> contacts) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The list is kept by reference, so changes the caller makes to it appear once the adapter
        // is notified.
        this.data = contacts;
    }

    @Override
    public ProfilePaymentMethodRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.payment_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProfilePaymentMethodRecyclerViewAdapter.ViewHolder holder, int position) {
        try {
            UBPaymentMethod contacts = data.get(position);
            final String cardNumber = contacts.getDisplayName();
            final boolean isDefault = contacts.isDefault();
            holder.cardDisplayDescription.setText(cardNumber);

            // The sub-info line is hidden again for non-default items, so a recycled row that
            // showed it for a default method does not keep it.
            if (isDefault) {
                holder.cardSubInfo.setVisibility(View.VISIBLE);
                final String defaultCardStr = "Default payment method";
                holder.cardSubInfo.setText(defaultCardStr);
            } else {
                holder.cardSubInfo.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list size directly, so the list passed in must not be null.
        return data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView cardDisplayDescription;
        TextView cardSubInfo;

        ViewHolder(View itemView) {
            super(itemView);
            cardDisplayDescription = itemView.findViewById(R.id.cardDisplayDescription);
            cardSubInfo = itemView.findViewById(R.id.cardSubInfo);
            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, taps are ignored. The position can be NO_POSITION (-1) if the
            // row is being removed.
            if (itemClickListener != null) itemClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public UBPaymentMethod getItem(int id) {
        return data.get(id);
    }

    /**
     * Optional; stays null until setClickListener is called.
     */
    private ItemClickListener itemClickListener;

    public void setClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
