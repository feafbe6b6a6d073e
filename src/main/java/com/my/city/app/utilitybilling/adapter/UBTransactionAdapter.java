/*
 * Binds account transaction rows for a ViewAdapter subclass. Each row shows the transaction date
 * as month name, day and year, its type, and its amount as US currency, plus a PDF icon only for
 * bill transactions that carry PDF info. onCreateViewHolder delegates to the holder's getInstance,
 * which inflates the row and wires in the activity, fragment, adapter and view type. Tapping a
 * bill row sends a Bundle with action OPEN_PDF and the transaction to the holder's interaction
 * listener.
 */
package com.my.city.app.utilitybilling.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.app.utilitybilling.model.UBAccountTransaction;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class UBTransactionAdapter extends ViewAdapter<UBAccountTransaction> {
    /**
     * Value placed under the "action" key of the interaction Bundle, so the receiver can compare
     * against this constant to recognise a PDF request.
     */
    public static final String OPEN_PDF = "open_pdf";
    public UBTransactionAdapter(FragmentActivity baseActivity, Fragment baseFragment) {
        super(baseActivity, baseFragment);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return UBTransactionViewHolder.getInstance(viewGroup, viewType,
                getActivity(), getFragment(), this);
    }

    @Override
    public String getTag() {
        return "UBTransactionAdapter";
    }

    private static class UBTransactionViewHolder extends BaseViewHolder<UBAccountTransaction> implements View.OnClickListener {

        TextView tv_ub_row_transactionDate;
        TextView tv_ub_row_transactionType;
        TextView tv_ub_row_balanceAmount;
        ImageView iv_ub_row_transactionPdf;
        public View dividerOne;

        /**
         * The transaction last bound to this holder. onClick reads it, so it is set at the start
         * of onBindViewHolder, before the click listener is attached.
         */
        private UBAccountTransaction data;
        private final View mRow;

        public UBTransactionViewHolder(View itemView) {
            super(itemView);
            mRow = itemView;

            tv_ub_row_transactionDate = itemView.findViewById(R.id.tv_ub_row_transactionDate);
            tv_ub_row_transactionType = itemView.findViewById(R.id.tv_ub_row_transactionType);
            tv_ub_row_balanceAmount = itemView.findViewById(R.id.tv_ub_row_balanceAmount);
            iv_ub_row_transactionPdf = itemView.findViewById(R.id.iv_ub_row_transactionPdf);
            dividerOne = itemView.findViewById(R.id.divider1);

        }

        /**
         * Builds the holder and sets its activity, fragment, adapter and view type before
         * returning it, so every created holder carries this context from the start.
         */
        public static BaseViewHolder getInstance(ViewGroup parent, int viewType, FragmentActivity activity,
                                                 Fragment fragment, UBTransactionAdapter viewAdapter) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ub_transaction_history_row, parent, false);
            UBTransactionViewHolder holder = new UBTransactionViewHolder(view);
            holder.setActivity(activity);
            holder.setFragment(fragment);
            holder.setViewAdapter(viewAdapter);
            holder.setViewType(viewType);

            return holder;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position, UBAccountTransaction transaction) {
            try {
                this.data = transaction;

                // The icon needs both conditions. A bill transaction whose PDF info is null or
                // empty stays hidden, because TextUtils.isEmpty treats null as empty.
                if (transaction.isBillTransaction() && !TextUtils.isEmpty(transaction.getPdfInfo())) {
                    iv_ub_row_transactionPdf.setVisibility(View.VISIBLE);
                } else {
                    iv_ub_row_transactionPdf.setVisibility(View.GONE);
                }

                // The pattern pads the day to two digits, so the fifth of a month shows as 05. The
                // US currency format turns an amount of 1234.5 into $1,234.50.
                SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
                NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
                tv_ub_row_transactionDate.setText(sdf.format(transaction.getTransactionDate()));
                tv_ub_row_transactionType.setText(transaction.getTransactionType());
                tv_ub_row_balanceAmount.setText(format.format(transaction.getTransactionAmount()));

                // Only the first row shows the top divider. Every other position hides it
                // explicitly, so a recycled holder that once sat at position 0 does not keep it.
                if (position == 0) {
                    dividerOne.setVisibility(View.VISIBLE);
                } else {
                    dividerOne.setVisibility(View.GONE);
                }
                // The holder re-registers itself as the row's listener on every bind, pointing at
                // the transaction just stored in data.
                mRow.setOnClickListener(this);
            } catch (Exception e) {
                Print.log(e);
            }
        }

        @Override
        public void onClick(View view) {
            try {
                // Only taps on the whole row of a bill transaction start the PDF request, and
                // other transactions do nothing. If no transaction was ever bound, the resulting
                // exception is caught below.
                if (view == mRow && data.isBillTransaction()) {
                    onPDFClick();
                }
            } catch (Exception e) {
                Print.printMessage(e);
            }
        }
        private void onPDFClick() {
            try {
                // With no interaction listener, the tap is dropped. Otherwise the bundle carries
                // the action under "action" and the serialized transaction under "data".
                if (getInteractionListener() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("action", OPEN_PDF);
                    bundle.putSerializable("data", data);

                    getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
                }
            } catch (Exception e) {
                Print.printMessage(e);
            }
        }
    }
}
