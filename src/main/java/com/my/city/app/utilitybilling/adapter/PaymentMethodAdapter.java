/*
 * Shows payment methods as selectable cards in a RecyclerView built on ViewAdapter. The adapter
 * only creates holders. Each holder binds one UBPaymentMethod, styles the card by the item's
 * selected flag and picks one of four card icons by row position. A tap does not change the
 * selection itself: the holder puts the item, the flipped selected flag and the adapter position
 * in a Bundle and hands it to the interaction listener. The card's look changes only after that
 * handler updates the data and the row is bound again.
 */
package com.my.city.app.utilitybilling.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.app.utilitybilling.model.UBPaymentMethod;

public class PaymentMethodAdapter extends ViewAdapter<UBPaymentMethod> {

    /**
     * Card icons are used in turn. The bind step picks one by position modulo four, so icons
     * repeat every four rows whatever the payment method is.
     */
    private static int[] cardImageArray = {R.drawable.ic_credit_amber_md,
            R.drawable.ic_credit_blue_md,
            R.drawable.ic_credit_light_green_md,
            R.drawable.ic_credit_red_md};

    public PaymentMethodAdapter(Fragment baseFragment) {
        super(baseFragment);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is only passed through to the holder.
        return PaymentMethodViewHolder.getInstance(parent, viewType, getActivity(), getFragment(), this);
    }

    @Override
    public String getTag() {
        return "PaymentMethodAdapter";
    }

    private static class PaymentMethodViewHolder extends BaseViewHolder<UBPaymentMethod> implements View.OnClickListener {
        /**
         * Set on each bind and read by onClick, so after recycling it refers to the item the row
         * currently shows.
         */
        private UBPaymentMethod data;
        private final TextView mTitle;
        private final MaterialCardView cardView;
        private final ImageView selectedMark;
        private final View backgroundCardInner;
        private final AppCompatImageView mIcon;

        public PaymentMethodViewHolder(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.iv_accountTypeIcon);
            selectedMark = itemView.findViewById(R.id.selectedMark);
            mTitle =itemView.findViewById(R.id.tv_accountTypeLabel);
            cardView = itemView.findViewById(R.id.row);
            backgroundCardInner = itemView.findViewById(R.id.backgroundCardInner);
        }

        public static PaymentMethodViewHolder getInstance(ViewGroup parent, int viewType,
                                                            FragmentActivity activity, Fragment fragment,
                                                            RecyclerView.Adapter<BaseViewHolder> viewAdapter) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyt_payment_method_selection, parent, false);
            PaymentMethodViewHolder viewHolder = new PaymentMethodViewHolder(view);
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
                        // The flag sent is the opposite of the current one: a selected card
                        // reports false and an unselected one reports true. The item itself is
                        // left unchanged here.
                        boolean isSelected = !data.isSelected();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        bundle.putBoolean("isSelected", isSelected);
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row is
                        // being removed when tapped.
                        bundle.putInt("position", getAdapterPosition());
                        getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
                    }
                }

            } catch (Exception e) {
                Print.printMessage(e);
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position, UBPaymentMethod data) {
            try {
                this.data = data;
                // The listener is set again on every bind; each call replaces the previous one
                // with the same holder.
                cardView.setOnClickListener(this);
                // The two display names go on separate lines; for example, names "A" and "B" give
                // "A\nB".
                String titleStr = data.getDisplayNameOne() +  "\n" + data.getDisplayNameTwo();
                mTitle.setText(titleStr);
                // Must run after setText, because the content description is copied from the title
                // text.
                setAccessibilityText();

                final int primaryDarkColor = ContextCompat.getColor(getContext(), R.color.primary);
                final int colorGrayText = ContextCompat.getColor(getContext(), R.color.default_gray_text);
                final int cardStrokeColor = ContextCompat.getColor(getContext(), R.color.light_blue);

                // Both branches set every styled view, so a recycled holder never keeps the
                // previous row's look. Only the text colour, the check mark and the inner
                // background differ; the stroke colour is the same in both.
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

                // Example: position 6 gives 6 % 4 = 2, which is the third drawable in
                // cardImageArray.
                int itemTypeRoot = position % 4;
                mIcon.setImageResource(cardImageArray[itemTypeRoot]);
            } catch (Exception ex) {
                // Any failure while binding is only logged, and the row keeps whatever it showed
                // before.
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
