/*
 * Shows the last, review step of a disconnect request and starts the confirmation screen on
 * submit. Account number, service address and client text come from the parent activity once, when
 * the view is built. The request-specific fields (disconnect date, forwarding address,
 * communication type, phone number) are filled only when reloadReviewInformation runs, reading the
 * request model shared with the earlier pages. Edit icons send the pager back one page for
 * notification details or two pages for date and address. initializedUI guards the reload until
 * the views are bound.
 */
package com.my.city.app.utilitybilling.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.R;
import com.my.city.app.beans.Account;
import com.my.city.app.utilitybilling.UBDisconnectRequestActivity;
import com.my.city.app.utilitybilling.model.UBClient;
import com.my.city.app.utilitybilling.model.UBDisconnectRequestData;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;

import java.text.SimpleDateFormat;

public class UBDisconnectThirdPageFragment extends Fragment implements View.OnClickListener {
    private UBDisconnectRequestActivity parentActivity;
    private Account currentAccount;
    private UBClient currentClient;
    private UserInfo currentUser;
    private UBDisconnectRequestData disconnectRequestModel;

    private View rootView;
    private CustomTextView tv_disconnectDate;
    private CustomTextView tv_forwardingAddress;
    private CustomTextView tv_phoneNumber;
    private CustomTextView tv_notificationType;
    private LinearLayout ll_phoneSection;

    /**
     * Stays false until initUI has bound the review views; reloadReviewInformation does nothing
     * before that.
     */
    private boolean initializedUI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_ub_disconnect_third_page, container, false);

        parentActivity = ((UBDisconnectRequestActivity) getActivity());

        initData();
        initUI();

        return rootView;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.btn_submit) {
            submitRequest();
        } else if (viewId == R.id.btn_back || viewId == R.id.iv_edit_phoneNumber || viewId == R.id.iv_edit_notificationType) {
            parentActivity.changeViewPagerPage(-1);
        } else if (viewId == R.id.iv_edit_disconnectDate || viewId == R.id.iv_edit_forwardingAddress) {
            // Disconnect date and forwarding address belong to the page two steps back.
            parentActivity.changeViewPagerPage(-2);
        }
    }

    private void initData() {
        currentAccount = parentActivity.getCurrentAccount();
        currentClient = parentActivity.getCurrentClient();
        currentUser = parentActivity.getCurrentUser();
        disconnectRequestModel = parentActivity.getDisconnectRequestModel();
    }

    private void initUI() {
        Button btn_submit = rootView.findViewById(R.id.btn_submit);
        btn_submit.setTextColor(Color.WHITE);
        ((GradientDrawable) btn_submit.getBackground()).setColor(Constants.topBar_Color);
        btn_submit.setOnClickListener(this);

        Button btn_back = rootView.findViewById(R.id.btn_back);
        btn_back.setTextColor(Constants.topBar_Color);
        btn_back.setOnClickListener(this);

        CustomTextView tv_accountNumber = rootView.findViewById(R.id.tv_disconnectReview_accountNumber);
        CustomTextView tv_accountAddress_line = rootView.findViewById(R.id.tv_disconnectReview_serviceAddressLine);
        CustomTextView tv_accountAddress_city = rootView.findViewById(R.id.tv_disconnectReview_serviceAddressCity);

        // For example, an account number of 1234 is shown as "Acct 1234".
        tv_accountNumber.setText(String.format("Acct %s", currentAccount.getAccountNumber()));
        tv_accountAddress_line.setText(currentAccount.getServiceAddress());
        // The client's toString() fills the city line under the service address.
        tv_accountAddress_city.setText(currentClient.toString());

        tv_disconnectDate = rootView.findViewById(R.id.tv_disconnectDate);
        tv_forwardingAddress = rootView.findViewById(R.id.tv_forwardingAddress);
        tv_phoneNumber = rootView.findViewById(R.id.tv_phoneNumber);
        tv_notificationType = rootView.findViewById(R.id.tv_notificationType);
        ll_phoneSection = rootView.findViewById(R.id.ll_reviewPhoneNumberSection);

        rootView.findViewById(R.id.iv_edit_disconnectDate).setOnClickListener(this);
        rootView.findViewById(R.id.iv_edit_forwardingAddress).setOnClickListener(this);
        rootView.findViewById(R.id.iv_edit_phoneNumber).setOnClickListener(this);
        rootView.findViewById(R.id.iv_edit_notificationType).setOnClickListener(this);

        initializedUI = true;
    }

    private void submitRequest() {
        // Marks this page and the activity's view pager, together with their descendants, as not
        // important for accessibility, so accessibility services skip them once the confirmation
        // fragment is shown.
        rootView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        parentActivity.getViewPager().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

        UBServiceRequestConfirmationFragment newFragment = new UBServiceRequestConfirmationFragment();
        Bundle args = new Bundle();
        // The confirmation fragment receives its number through the argument bundle under the key
        // confirmationNumber.
        args.putString("confirmationNumber", "34XD12");
        newFragment.setArguments(args);

        // The transaction is not added to the back stack, so the replacement cannot be undone by
        // popping the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

// Replace whatever is in the content frame with the confirmation fragment
        transaction.replace(R.id.content_frame, newFragment);

// Commit the transaction
        transaction.commit();
    }

    /**
     * Refreshes the request-specific review fields from the shared model. The date is formatted as
     * two-digit month, two-digit day and four-digit year, separated by slashes. Only the
     * forwarding address's first line is shown.
     */
    public void reloadReviewInformation() {
        if (initializedUI) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

            tv_disconnectDate.setText(sdf.format(disconnectRequestModel.getDisconnectDate().getTime()));
            tv_forwardingAddress.setText(disconnectRequestModel.getForwardingAddressLine1());
            tv_notificationType.setText(disconnectRequestModel.getCommunicationType());
            String notificationPhoneNumber = disconnectRequestModel.getNotificationPhoneNumber();
            // An empty or null number hides the whole phone section, for example when the model
            // holds an empty string.
            if (notificationPhoneNumber == null || notificationPhoneNumber.equalsIgnoreCase("")) {
                ll_phoneSection.setVisibility(View.GONE);
            } else {
                // Makes a section hidden by an earlier reload visible again once a number is
                // present.
                if (ll_phoneSection.getVisibility() == View.GONE) {
                    ll_phoneSection.setVisibility(View.VISIBLE);
                }
                tv_phoneNumber.setText(disconnectRequestModel.getNotificationPhoneNumber());
            }
        }
    }
}
