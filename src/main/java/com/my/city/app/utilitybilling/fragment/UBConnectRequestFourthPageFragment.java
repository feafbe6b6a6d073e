/*
 * Fills a review screen from the activity's UBConnectRequestData and lets the user go back or
 * submit. onCreateView inflates the page, takes the model from the hosting
 * UBConnectRequestActivity, wires the views and fills them if the page is already visible.
 * setUserVisibleHint refills them each time the page becomes visible once the view exists. Edit
 * icons and the back button ask the activity to change pager page, and submit hides the pager from
 * accessibility services and swaps in a confirmation fragment.
 */
package com.my.city.app.utilitybilling.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.R;
import com.my.city.app.utilitybilling.UBConnectRequestActivity;
import com.my.city.app.utilitybilling.model.UBConnectRequestData;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;

import java.text.SimpleDateFormat;

/** Last page of a connect request: reviews what was entered on the first three pages and submits the request. */
public class UBConnectRequestFourthPageFragment extends Fragment implements View.OnClickListener {
    /**
     * Null until onCreateView runs; setUserVisibleHint checks it so no view is touched before it
     * exists.
     */
    private View rootView;
    private UBConnectRequestActivity parentActivity;
    private UBConnectRequestData connectRequestModel;

    private CustomTextView tv_name, tv_phoneNumber, tv_startDate;
    private CustomTextView tv_serviceAddressLine, tv_serviceAddressCity, tv_mailingAddressLine, tv_mailingAddressCity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_ub_connect_fourth_page, container, false);
        // The hosting activity must be a UBConnectRequestActivity, or this cast throws.
        parentActivity = (UBConnectRequestActivity) getActivity();
        connectRequestModel = parentActivity.getConnectRequestModel();
        initUI();
        // Covers the hint arriving before the view was created, when setUserVisibleHint could not
        // fill the fields yet.
        if (getUserVisibleHint()) {
            reloadReviewInformation();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rootView != null) {
            reloadReviewInformation();
        }
    }

    @Override
    public void onClick(View v) {
        // One click listener serves the submit and back buttons and the three edit icons, told
        // apart by view id.
        int id = v.getId();
        if (id == R.id.btn_submit) {
            submitRequest();
        } else if (id == R.id.btn_back || id == R.id.iv_edit_mailingAddress) {
            parentActivity.changeViewPagerPage(-1);
        } else if (id == R.id.iv_edit_serviceAddress) {
            parentActivity.changeViewPagerPage(-2);
        } else if (id == R.id.iv_edit_personalInfo) {
            parentActivity.changeViewPagerPage(-3);
        }
    }

    private void initUI() {
        Button btnSubmit = rootView.findViewById(R.id.btn_submit);
        // The submit button's background must be a GradientDrawable, because it is cast and filled
        // with Constants.topBar_Color; the back button uses that color for its text instead.
        btnSubmit.setTextColor(Color.WHITE);
        ((GradientDrawable) btnSubmit.getBackground()).setColor(Constants.topBar_Color);
        btnSubmit.setOnClickListener(this);

        Button btnBack = rootView.findViewById(R.id.btn_back);
        btnBack.setTextColor(Constants.topBar_Color);
        btnBack.setOnClickListener(this);

        tv_name = rootView.findViewById(R.id.tv_connectReview_name);
        tv_phoneNumber = rootView.findViewById(R.id.tv_connectReview_phoneNumber);
        tv_startDate = rootView.findViewById(R.id.tv_connectReview_startDate);
        tv_serviceAddressLine = rootView.findViewById(R.id.tv_connectReview_serviceAddressLine);
        tv_serviceAddressCity = rootView.findViewById(R.id.tv_connectReview_serviceAddressCity);
        tv_mailingAddressLine = rootView.findViewById(R.id.tv_connectReview_mailingAddressLine);
        tv_mailingAddressCity = rootView.findViewById(R.id.tv_connectReview_mailingAddressCity);

        rootView.findViewById(R.id.iv_edit_personalInfo).setOnClickListener(this);
        rootView.findViewById(R.id.iv_edit_serviceAddress).setOnClickListener(this);
        rootView.findViewById(R.id.iv_edit_mailingAddress).setOnClickListener(this);
    }

    private void reloadReviewInformation() {
        // Business requests show the business name; others show first and last name joined by a
        // space.
        if (connectRequestModel.isBusiness()) {
            tv_name.setText(connectRequestModel.getBusinessName());
        } else {
            tv_name.setText(String.format("%s %s", connectRequestModel.getFirstName(), connectRequestModel.getLastName()));
        }
        tv_phoneNumber.setText(connectRequestModel.getPhoneNumber());
        // With no start date the field keeps whatever text it already had.
        if (connectRequestModel.getStartDate() != null) {
            // Formats the getTime() value as a two-digit month, two-digit day and four-digit year
            // separated by slashes, in the device's default locale.
            tv_startDate.setText(new SimpleDateFormat("MM/dd/yyyy").format(connectRequestModel.getStartDate().getTime()));
        }
        tv_serviceAddressLine.setText(addressLine(connectRequestModel.getPhysicalAddressLine1(), connectRequestModel.getPhysicalAddressLine2()));
        // Builds a "City, State Zip" line from the physical address; the mailing line below uses
        // the same pattern.
        tv_serviceAddressCity.setText(String.format("%s, %s %s", connectRequestModel.getPhysicalAddressCity(),
                connectRequestModel.getPhysicalAddressState(), connectRequestModel.getPhysicalAddressZipCode()));
        tv_mailingAddressLine.setText(addressLine(connectRequestModel.getMailingAddressLine1(), connectRequestModel.getMailingAddressLine2()));
        tv_mailingAddressCity.setText(String.format("%s, %s %s", connectRequestModel.getMailingAddressCity(),
                connectRequestModel.getMailingAddressState(), connectRequestModel.getMailingAddressZipCode()));
    }

    private String addressLine(String line1, String line2) {
        // Lines A and B give A, a newline and B, while A with an empty or null second line gives
        // just A.
        return TextUtils.isEmpty(line2) ? line1 : line1 + "\n" + line2;
    }

    private void submitRequest() {
        // Both the page and the whole pager are hidden, with their descendants, from accessibility
        // services before the confirmation fragment takes content_frame.
        rootView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        parentActivity.getViewPager().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

        FragmentTransaction transaction = parentActivity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, new UBServiceRequestConfirmationFragment());
        transaction.commit();
    }
}
