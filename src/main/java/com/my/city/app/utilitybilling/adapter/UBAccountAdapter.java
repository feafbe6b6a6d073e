/*
 * Lists utility billing accounts as cards. Each card shows the account's name and service address
 * at once, and shows the amount, due date, pay and PDF controls only after the account's financial
 * details have loaded. Binding reads the site settings from the application to decide whether the
 * autopay and online payment controls are offered. It also switches each card between a spinner, a
 * retry panel and the full bill view based on the account's load status. Each tap becomes a Bundle
 * holding the adapter position, the account and one of the action constants, which is sent to the
 * interaction listener.
 */
package com.my.city.app.utilitybilling.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.AccountFinancial;
import com.my.city.app.beans.IncodeSiteSetting;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UBAccountAdapter extends ViewAdapter<Account> {

    /**
     * These values go under the "action" key of the click Bundle. Receivers compare against them
     * to tell which control was tapped.
     */
    public static final String RETRY_LOADING = "retry_loading";
    public static final String PAY_NOW = "pay_now";
    public static final String MORE_ACTION = "more_action";
    public static final String OPEN_PDF = "open_pdf";
    public static final String OPEN_AUTOPAY = "open_autopay";

    public UBAccountAdapter(FragmentActivity baseActivity, Fragment baseFragment) {
        super(baseActivity, baseFragment);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return UBAccountViewHolder.getInstance(parent, viewType, getActivity(), getFragment(), this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Adds nothing to the base binding; it only delegates to ViewAdapter.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public String getTag() {
        return "UBAccountAdapter";
    }

    private static class UBAccountViewHolder extends BaseViewHolder<Account> implements View.OnClickListener{
        private Account data;
        /**
         * Formats due dates as month/day with no year; for example, March 7 becomes "03/07".
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");
        private final TextView mText1;
        private final TextView mAccountNameTxtV;
        private final TextView mAmountTxtV;
        private final TextView mAddressTxtV;
        private final TextView mDueDateTxtV;
        private final TextView mPayNowTxtV;
        private final TextView mMoreOptionTxtV;
        private final ImageView mPdfIcon;
        private final ProgressBar mAccountDetailProgressBar;
        private final TextView mRetryTextView;
        private final LinearLayout mRetryErrorLayout;

        public UBAccountViewHolder(View v){
            super(v);
            this.mText1 = v.findViewById(R.id.text1);
            this.mAccountNameTxtV = v.findViewById(R.id.text2);
            this.mAmountTxtV = v.findViewById(R.id.text3);
            this.mAddressTxtV = v.findViewById(R.id.text4);
            this.mDueDateTxtV = v.findViewById(R.id.text5);
            this.mPayNowTxtV = v.findViewById(R.id.text6);
            this.mMoreOptionTxtV = v.findViewById(R.id.text7);
            this.mPdfIcon = v.findViewById(R.id.iv_pdf);
            this.mAccountDetailProgressBar = v.findViewById(R.id.accountDetailProgressBar);
            this.mRetryTextView = v.findViewById(R.id.retryTextView);
            this.mRetryErrorLayout = v.findViewById(R.id.retryErrorLayout);
        }


        public static UBAccountViewHolder getInstance(ViewGroup parent,
                                                                 int viewType,
                                                                 FragmentActivity activity,
                                                                 Fragment fragment,
                                                                 RecyclerView.Adapter<BaseViewHolder> viewAdapter){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ub_account_view_holder, parent, false);
            UBAccountViewHolder viewHolder = new UBAccountViewHolder(view);
            viewHolder.setActivity(activity);
            viewHolder.setFragment(fragment);
            viewHolder.setViewAdapter(viewAdapter);
            viewHolder.setViewType(viewType);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position, Account data) {
            try {
                this.data = data;
                // These listeners are set on every bind. The retry, pay and autopay listeners are
                // set only in the branches below where those controls are offered.
                mMoreOptionTxtV.setOnClickListener(this);
                mPdfIcon.setOnClickListener(this);

                // The site settings may be null. A null setting is treated like every feature
                // being off, which hides the autopay link and the pay button.
                IncodeSiteSetting incodeUtilitySiteSetting = UILApplication.application.getIncodeUtilitySiteSetting();

                // The autopay link gets a click listener only when the site allows automatic
                // payments; otherwise it is removed from the layout with GONE.
                if (incodeUtilitySiteSetting != null && incodeUtilitySiteSetting.isAllowAutoPayments()) {
                    mText1.setOnClickListener(this);
                } else {
                    mText1.setVisibility(View.GONE);
                }
                mAccountNameTxtV.setText(data.getDisplayName());
                mAddressTxtV.setText(data.getServiceAddress());
                // The bill fields start out invisible but still take space on each bind, so a
                // recycled card cannot show another account's amount or due date. Only the
                // successful-load branch makes them visible.
                mPayNowTxtV.setVisibility(View.INVISIBLE);
                mAmountTxtV.setVisibility(View.INVISIBLE);
                mDueDateTxtV.setVisibility(View.INVISIBLE);
                mPdfIcon.setVisibility(View.INVISIBLE);

                // The more-actions control is shown only for accounts whose haServiceRequests is
                // true.
                if (data.haServiceRequests()){
                    mMoreOptionTxtV.setVisibility(View.VISIBLE);
                } else {
                    mMoreOptionTxtV.setVisibility(View.GONE);
                }

                // Order matters. LOADING takes priority even when no financial data exists. Any
                // other status with null financial data shows retry, so the third branch runs only
                // for LOADED_SUCCESS with data present. Any other status with data present matches
                // no branch, and the spinner and retry panel stay as they were.
                if (data.getLoadStatus() == Account.LoadStatus.LOADING){
                    mAccountDetailProgressBar.setVisibility(View.VISIBLE);
                    mRetryErrorLayout.setVisibility(View.GONE);
                } else if (data.getLoadStatus() == Account.LoadStatus.LOADED_FAIL || data.getAccountFinancial() == null) {
                    // Show retry option
                    mAccountDetailProgressBar.setVisibility(View.GONE);
                    mRetryErrorLayout.setVisibility(View.VISIBLE);
                    mRetryTextView.setOnClickListener(this);
                } else if (data.getLoadStatus() == Account.LoadStatus.LOADED_SUCCESS && data.getAccountFinancial() != null){
                    mAccountDetailProgressBar.setVisibility(View.GONE);
                    mRetryErrorLayout.setVisibility(View.GONE);

                    mPayNowTxtV.setVisibility(View.VISIBLE);
                    mAmountTxtV.setVisibility(View.VISIBLE);
                    mDueDateTxtV.setVisibility(View.VISIBLE);
                    // The PDF icon is made visible here, but the check below may hide it again.
                    mPdfIcon.setVisibility(View.VISIBLE);

                    AccountFinancial accountFinancial = data.getAccountFinancial();
                    mAmountTxtV.setText(Functions.formatAsCurrency(accountFinancial.getBalance()));
                    // Without the online payment setting, the pay button is removed with GONE
                    // instead of staying only invisible.
                    if (incodeUtilitySiteSetting != null && incodeUtilitySiteSetting.isAllowOnlinePayments()) {
                        mPayNowTxtV.setOnClickListener(this);
                    } else {
                        mPayNowTxtV.setVisibility(View.GONE);
                    }
                    Date dueDate = accountFinancial.getDueDate();
                    // The text is cleared when there is no due date, so a recycled card does not
                    // keep an earlier account's date.
                    if (dueDate != null){
                        mDueDateTxtV.setText(dateFormat.format(dueDate));
                    } else {
                        mDueDateTxtV.setText("");
                    }

                    // The PDF icon needs both the current bill transaction flag and non-empty PDF
                    // info. TextUtils.isEmpty treats null as empty.
                    if (accountFinancial.isCurrentBillTransactionId() && !TextUtils.isEmpty(data.getPdfInfo())){
                        mPdfIcon.setVisibility(View.VISIBLE);
                    } else {
                        mPdfIcon.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                Print.log(e);
            }
        }

        @Override
        public void onClick(View v) {
            try {
                Bundle bundle = new Bundle();
                // The index is the adapter position, which can be NO_POSITION (-1) if the row is
                // leaving the list.
                bundle.putInt("index", getAdapterPosition());
                bundle.putSerializable("data", data);
                // Views are compared by identity. A tap on any other view puts no action in the
                // bundle, but the listener is still called.
                if (v == mPayNowTxtV){
                    bundle.putString("action", PAY_NOW);
                } else if (v == mMoreOptionTxtV){
                    bundle.putString("action", MORE_ACTION);
                } else if (v == mPdfIcon){
                    bundle.putString("action", OPEN_PDF);
                } else if (v == mText1){
                    bundle.putString("action", OPEN_AUTOPAY);
                } else if (v == mRetryTextView){
                    bundle.putString("action", RETRY_LOADING);
                }
                if (getInteractionListener() != null) {
                    getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
                }

            } catch (Exception e) {
                Print.printMessage(e);
            }
        }
    }
}
