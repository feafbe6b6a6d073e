/*
 * Offers the service requests available for one utility account and starts the matching request
 * activity with that account. The account comes from the fragment arguments, and the disconnect
 * option appears only when the utility site setting enables it. A click is refused with a toast
 * while there is no account or the account has no identifier.
 */
package com.my.city.app.utilitybilling.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.IncodeSiteSetting;
import com.my.city.app.utilitybilling.UBDisconnectRequestActivity;
import com.my.city.app.utilitybilling.UBServiceLevelRequestActivity;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;

/** Lets the resident choose a service request for a utility account: a service-level request or a disconnect request. */
public class UBServiceRequestSelectionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Null when no arguments were set; onClick then refuses every request.
     */
    private Account currentAccount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentAccount = (Account) getArguments().getSerializable("account");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ub_service_request_selection, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateHeader();
        view.findViewById(R.id.cv_serviceRequest).setOnClickListener(this);

        View cv_disconnectRequest = view.findViewById(R.id.cv_disconnectRequest);
        IncodeSiteSetting setting = UILApplication.application.getIncodeUtilitySiteSetting();
        // With no site setting the disconnect card is hidden, the same as when the setting is off.
        if (setting != null && setting.isEnableDisconnectService()) {
            cv_disconnectRequest.setOnClickListener(this);
        } else {
            cv_disconnectRequest.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (currentAccount == null || TextUtils.isEmpty(currentAccount.getAccountIdentifier())) {
            showToast("This type of request requires an existing account");
            return;
        }
        // Only the two cards have this listener, so any view other than the disconnect card is the
        // service-level card.
        Class<?> requestActivity = v.getId() == R.id.cv_disconnectRequest ? UBDisconnectRequestActivity.class : UBServiceLevelRequestActivity.class;
        Intent intent = new Intent(getActivity(), requestActivity);
        // The account is passed on as an extra under the same "account" key used for the
        // arguments.
        intent.putExtra("account", currentAccount);
        startActivity(intent);
    }

    private void updateHeader() {
        try {
            // Sets up the shared action bar through MainActivity's static views; a failure is
            // logged and the screen still shows.
            MainActivity.actionbar_tv_title.setText(getString(R.string.ub_service_requests));
            MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
            MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
            MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow acts like the system Back button.
                    getActivity().onBackPressed();
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }
}
