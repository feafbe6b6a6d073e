/*
 * Shows selectable payment dates as cards, one per PaymentDate, in a RecyclerView built on
 * ViewAdapter. Each holder shows the date's day number as its title and styles the card by the
 * item's selected flag. A tap sends the item, the flipped selected flag and the adapter position
 * in a Bundle to the interaction listener. The holder changes nothing itself, so the new look
 * appears only after the handler updates the data and the row is bound again.
 */
package com.my.city.app.utilitybilling.adapter;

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
import com.my.city.app.beans.PaymentDate;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;

public class PaymentSelectionDateAdapter extends ViewAdapter<PaymentDate> {

    public PaymentSelectionDateAdapter(Fragment baseFragment) {
        super(baseFragment);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows share one layout, so viewType is only forwarded.
        return PaymentSelectionDateViewHolder.getInstance(parent, viewType, getActivity(), getFragment(), this);
    }

    @Override
    public String getTag() {
        return "PaymentMethodAdapter";
    }

    private static class PaymentSelectionDateViewHolder extends BaseViewHolder<PaymentDate> implements View.OnClickListener {
        /**
         * Replaced on every bind; onClick reads it to build the event for the row's current item.
         */
        private PaymentDate data;
        private final TextView mTitle;
        private final MaterialCardView cardView;
        private final ImageView selectedMark;
        private final View backgroundCardInner;

        public PaymentSelectionDateViewHolder(View itemView) {
            super(itemView);
            selectedMark = itemView.findViewById(R.id.selectedMark);
            mTitle =itemView.findViewById(R.id.tv_accountTypeLabel);
            cardView = itemView.findViewById(R.id.row);
            backgroundCardInner = itemView.findViewById(R.id.backgroundCardInner);
        }

        public static PaymentSelectionDateViewHolder getInstance(ViewGroup parent, int viewType,
                                                                 FragmentActivity activity, Fragment fragment,
                                                                 RecyclerView.Adapter<BaseViewHolder> viewAdapter) {
            // attachToRoot is false because RecyclerView attaches the inflated row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyt_payment_date_selection, parent, false);
            PaymentSelectionDateViewHolder viewHolder = new PaymentSelectionDateViewHolder(view);
            viewHolder.setActivity(activity);
            viewHolder.setFragment(fragment);
            viewHolder.setViewAdapter(viewAdapter);
            viewHolder.setViewType(viewType);
            return viewHolder;
        }

        @Override
        public void onClick(View view) {
            try {
                if (view.getId() == R.id.row){
                    if (getInteractionListener() != null) {
                        MaterialCardView cardView = (MaterialCardView) view;
                        // Reports the opposite of the current flag, so the listener learns the
                        // state the user asked for; the PaymentDate itself is not modified here.
                        boolean isSelected = !data.isSelected();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        bundle.putBoolean("isSelected", isSelected);
                        // This can be RecyclerView.NO_POSITION (-1) when the row is tapped while
                        // being removed.
                        bundle.putInt("position", getAdapterPosition());
                        getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
                    }
                }

            } catch (Exception e) {
                Print.printMessage(e);
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position, PaymentDate data) {
            try {
                this.data = data;
                cardView.setOnClickListener(this);
                // If the day number is an int, passing it straight to setText would make it be
                // read as a string resource id. Concatenating with "" turns it into text instead,
                // for example 15 becomes "15".
                mTitle.setText(data.getDayNumber() + "");
                // Must follow setText, since the content description copies the title's current
                // text.
                setAccessibilityText();
                final int primaryDarkColor = ContextCompat.getColor(getContext(), R.color.primary);
                final int colorGrayText = ContextCompat.getColor(getContext(), R.color.default_gray_text);
                final int colorTransparent = ContextCompat.getColor(getContext(), R.color.transparent);
                final int cardStrokeColor = ContextCompat.getColor(getContext(), R.color.light_blue);

                // Each branch sets all four styled views, so a recycled holder cannot keep the
                // selected look of an earlier row. The stroke colour is identical either way.
                if (data.isSelected()){
                    cardView.setStrokeColor(cardStrokeColor);
                    mTitle.setTextColor(primaryDarkColor);
                    selectedMark.setVisibility(View.VISIBLE);
                    backgroundCardInner.setBackgroundColor(cardStrokeColor);
                } else {
                    cardView.setStrokeColor(cardStrokeColor);
                    mTitle.setTextColor(colorGrayText);
                    selectedMark.setVisibility(View.GONE);
                    backgroundCardInner.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                }
            } catch (Exception ex) {
                // Binding errors are only logged, and the row keeps its earlier content.
                Print.log(ex);
            }
        }

        private void setAccessibilityText(){
            try {
                cardView.setContentDescription(mTitle.getText());
            } catch (Exception e) {
                Print.printMessage(e);
            }
        }

    }
}
