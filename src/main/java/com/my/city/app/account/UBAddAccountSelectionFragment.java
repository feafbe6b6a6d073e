/*
 * Offers the ways to add a utility billing account: start a connect request in
 * UBConnectRequestActivity, open UBAddExistingAccountFragment, or skip to home. The new-account
 * card is shown and clickable only when the Incode site setting exists and enables the connect
 * service. The root view is kept in a field during onViewCreated for initUI to use. While shown,
 * the shared MainActivity toolbar has no left icons, and automatic nav bar icon switching stays
 * off until onDestroy.
 */
package com.my.city.app.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.card.MaterialCardView;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.IncodeSiteSetting;
import com.my.city.app.utilitybilling.UBConnectRequestActivity;
import com.my.city.app.utils.UILApplication;

public class UBAddAccountSelectionFragment extends BaseFragment implements View.OnClickListener{
    private static String TAG = UBAddAccountSelectionFragment.class.getSimpleName();
    /**
     * Request code passed to startActivityForResult and compared in onActivityResult to recognise
     * the connect request's result.
     */
    private static int CONNECT_REQUEST_CODE = 321;

    /**
     * Root view saved in onViewCreated; initUI reads it, so initUI must run after that assignment.
     */
    private View v;

    public UBAddAccountSelectionFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ub_add_account_selection, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        v = view;

        initUI();

        updateToolbarUI();
    }

    private void initUI() {
        MaterialCardView addNewAccountCardView = v.findViewById(R.id.cv_add_new_account);
        IncodeSiteSetting siteSetting = UILApplication.application.getIncodeUtilitySiteSetting();
        // A null setting or a disabled service hides the card and leaves it without a listener, so
        // the new-account path cannot be reached.
        if (siteSetting != null && siteSetting.isEnableConnectService()) {
            addNewAccountCardView.setVisibility(View.VISIBLE);
            addNewAccountCardView.setOnClickListener(this);
        } else {
            addNewAccountCardView.setVisibility(View.GONE);
        }

        View addExistingAccountCardView = v.findViewById(R.id.cv_add_existing_account);
        addExistingAccountCardView.setOnClickListener(this);

        View skipText = v.findViewById(R.id.tv_skip);
        skipText.setOnClickListener(this);
    }

    private void updateToolbarUI() {
        if(MainActivity.instance != null) {
            MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
            MainActivity.instance.lockSlidingDrawer();
            MainActivity.actionbar_tv_title.setText(getActivity().getString(R.string.ub_connect_utility_service));
            MainActivity.actionbar_tv_title.setTextColor(Color.parseColor("#ffffff"));
            MainActivity.topbar_rl_bg.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));

            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            // Both left toolbar icons are hidden, so the toolbar offers no back action on this
            // screen.
            MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);

            MainActivity.automaticallyChangeNavBarIcons = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MainActivity.automaticallyChangeNavBarIcons = true;
    }

    @Override
    public void onClick(View v) {

        // Here v is the clicked view, which shadows the root-view field.
        int id = v.getId();

        if(id == R.id.cv_add_new_account) {
            openConnectRequestPage();
        } else if(id == R.id.cv_add_existing_account) {
            openAddExistingAccountPage();
        } else if(id == R.id.tv_skip) {
            skip();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CONNECT_REQUEST_CODE) {
        }
    }

    private void skip() {
        if(MainActivity.instance != null) {
            MainActivity.instance.moveToHome();
        }
    }

    private void openConnectRequestPage() {
        try {
            // Started from the fragment, so the result is delivered to this fragment's
            // onActivityResult with code 321.
            startActivityForResult(new Intent(getActivity(), UBConnectRequestActivity.class), CONNECT_REQUEST_CODE);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void openAddExistingAccountPage() {
        try {
            UBAddExistingAccountFragment fragment = new UBAddExistingAccountFragment();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            // The back stack entry is named, so it can also be popped by that name.
            fragmentTransaction.addToBackStack("UBAddExistingAccountFragment");
            fragmentTransaction.commit();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }
}
