/*
 * Lists accounts in a RecyclerView, showing each account's number and its pending-activity amount
 * formatted as currency. The adapter keeps a reference to the caller's list, so the caller's later
 * edits show once the adapter is notified. Row taps go from each ViewHolder to the listener
 * registered with setClickListener, along with the row's adapter position. The listener can then
 * fetch that account with getItem.
 */
package com.my.city.app.utilitybilling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Account;
import com.my.city.app.utils.Functions;

import java.util.List;

public class UBPendingActivityRecyclerViewAdapter
        extends RecyclerView.Adapter<UBPendingActivityRecyclerViewAdapter.ViewHolder> {
    private List<Account> data;
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;
    private Context context;

    public UBPendingActivityRecyclerViewAdapter(Context context, List<Account> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.ub_pending_activity_row_item_layout,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Any failure while binding is passed to Print.printMessage. For example, if
        // getAccountFinancial returns null, the account number is already set but the pending
        // label keeps its earlier text, which for a recycled row can be another account's amount.
        try {
            Account account = data.get(position);
            holder.accountNumberLabel.setText(account.getAccountNumber());
            holder.pendingActivityLabel
                    .setText(Functions.formatAsCurrency(account.getAccountFinancial().getPendingActivity()));
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView accountNumberLabel;
        TextView pendingActivityLabel;

        ViewHolder(View itemView) {
            super(itemView);
            accountNumberLabel = itemView.findViewById(R.id.tv_accountNumber);
            pendingActivityLabel = itemView.findViewById(R.id.tv_accountPendingActivity);
            // The holder itself is the click target, and itemClickListener is read at tap time. So
            // a listener registered after the rows were created still receives taps.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps made before a listener is registered are ignored. getAdapterPosition can yield
            // -1 (NO_POSITION) while the adapter is updating, and that value is passed on
            // unchanged.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public Account getItem(int position) {
        return data.get(position);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
