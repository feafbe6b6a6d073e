/*
 * Shows a utility account found for the user and lets them confirm it or go back. Arguments supply
 * an optional Account and a "from" origin. initUI either renders the account at once or first
 * fetches its details through GetUBAccountDetailAPIController, and each result callback (success,
 * failure, network error, token expiry) ends in updateUIWithAccount. On continue, a "home" origin
 * returns to the home screen. Any other origin removes "UB" from the linking options, broadcasts
 * the account locally, and replaces this screen with NotificationPreferencesFragment. While shown,
 * the fragment locks the drawer, restyles the shared toolbar and turns off automatic nav bar icon
 * changes; onDestroy turns that flag back on.
 */
package com.my.city.app.account;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetUBAccountDetailAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Account;
import com.my.city.app.utils.AppPreference;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

public class AccountFoundFragment extends BaseFragment implements View.OnClickListener{
    
    /**
     * Action of the local broadcast sent on continue; receivers find the Account under the
     * "account" extra.
     */
    public static final String UB_ACCOUNT_ADDED_NOTIFICATION = "ub-account-added";
    
    private View view;

    /**
     * Stays "Default" unless the arguments carry "from"; only "home", compared case-insensitively,
     * changes behavior.
     */
    private String mFrom = "Default";

    private Account account;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_account_found, container, false);

        // The root view must hold focus for its key listener to receive key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {

                // Returning true consumes the back key's down event in this view; every other key
                // and action falls through with false.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        return true;
                    }
                }
                return false;
            }
        });
        
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are optional; without them account stays null, which makes initUI fetch
        // details.
        Bundle b = getArguments();
        if (b != null && b.getSerializable("account") != null) {
            account = (Account)b.getSerializable("account");
        }

        if (b != null && b.containsKey("from")) {
            mFrom = b.getString("from");
        }
        
        // initUI reads mFrom and account, so the arguments are parsed first.
        initUI(view);
        
        updateToolbarUI();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the false set in updateToolbarUI so other screens update nav bar icons again.
        MainActivity.automaticallyChangeNavBarIcons = true;
    }

    @Override
    public void onClick(View v) {
        
        try {
            switch (v.getId()) {
                case R.id.btn_thatsNotMe:
                    // Flag 0 pops every entry above the one named "UBAddExistingAccountFragment"
                    // but keeps that entry, returning the user to it.
                    getActivity().getSupportFragmentManager().popBackStack("UBAddExistingAccountFragment", 0);
                    break;
    
                case R.id.btn_continue:

                    if (mFrom.equalsIgnoreCase("home")) {
                        if (MainActivity.instance != null) MainActivity.instance.moveToHome();
                    } else {
                        accountFoundContinue();
                    }
                    
                    break;
            }
        } catch (Exception e) { Print.printMessage(e.getMessage()); }
    }
    
    private void accountFoundContinue()
    {
        // Order: update the linking options, announce the account to local receivers, then
        // navigate away.
        updateAccountLinkingOptions();

        Intent intent = new Intent(UB_ACCOUNT_ADDED_NOTIFICATION);
        intent.putExtra("account", account);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        openNotificationPreferencesPage();
    }

    /**
     * Removes "UB" from the option set returned by the preferences, if present.
     */
    private void updateAccountLinkingOptions() {
        Set<String> multipleAccountLinkingOptions = AppPreference.getInstance(getContext()).getMultipleAccountLinkingOptions();

        if (!multipleAccountLinkingOptions.isEmpty() && multipleAccountLinkingOptions.contains("UB")) {
            multipleAccountLinkingOptions.remove("UB");
        }
    }
    
    private void openNotificationPreferencesPage()
    {
        try {
            NotificationPreferencesFragment accountFoundFragment = new NotificationPreferencesFragment();
            Bundle b = new Bundle();
            b.putSerializable("account", account);
            accountFoundFragment.setArguments(b);
            FragmentTransaction 	fragmentTransaction = 	getActivity().getSupportFragmentManager().beginTransaction();
            // Replaces whatever is in content_frame; adding to the back stack lets back return to
            // this screen.
            fragmentTransaction.replace(R.id.content_frame, accountFoundFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception e) { Print.printMessage(e); }
    }
    
    private void updateUIWithAccount()
    {
        if (account != null)
        {
            TextView tvAccountNumber	= (TextView)view.findViewById(R.id.tv_accountNumber);
            TextView tvAddressLine1		= (TextView)view.findViewById(R.id.tv_addressLine1);
            TextView tvAddressLine2		= (TextView)view.findViewById(R.id.tv_addressLine2);
            TextView tvCustomerName		= (TextView)view.findViewById(R.id.tv_customerName);
            TextView tvAccountBalance	= (TextView)view.findViewById(R.id.tv_accountBalance);

            String 		accountNumber 	= "Account " + account.getAccountNumber();
            String 		addressLine1 	= account.getServiceAddress();
            // With city C, state S and zip Z this reads "C, S Z".
            String 		addressLine2 	= account.getServiceAddressCity() + ", " + account.getServiceAddressState() + " " + account.getServiceAddressZip();

            tvAccountNumber.setText	(accountNumber);
            tvAddressLine1.setText	(addressLine1);
            tvAddressLine2.setText	(addressLine2);

            if (addressLine1.trim().length() == 0)
            {
                tvAddressLine1.setVisibility(View.GONE);
            }

            // When city, state and zip are all empty the line is ", ", which trims to "," and is
            // hidden like a blank line.
            if ((addressLine2.trim().length() == 0) || (addressLine2.trim().equalsIgnoreCase(",")))
            {
                tvAddressLine2.setVisibility(View.GONE);
            }

            if (account.getAccountFinancial() != null)
            {
                // Uses US currency formatting whatever the device locale, e.g. 1234.5 shows as
                // "$1,234.50". The balance line keeps its layout text when no financial data
                // exists.
                tvAccountBalance.setText("Current balance: " + NumberFormat.getCurrencyInstance(Locale.US).format(account.getAccountFinancial().getBalance()));
            }

            // The name comes from the signed-in user's stored data, not from the account.
            tvCustomerName.setText	(AppPreference.getInstance(getContext()).getUserData().getFullName() + ", Customer");
        }
    }

    private void initUI(View rootView) {
        Button btnContinue 		= (Button)rootView.findViewById(R.id.btn_continue);

        // mutate() gives this button its own drawable state, so recoloring it does not change
        // other views sharing the same background resource; the background must be a
        // GradientDrawable.
        GradientDrawable background =  (GradientDrawable) ((GradientDrawable) btnContinue.getBackground()).mutate();
        background.setColor(ContextCompat.getColor(getContext(), R.color.primary));
        btnContinue.setBackground(background);

        Button btnThatsNotMe 	= (Button)rootView.findViewById(R.id.btn_thatsNotMe);

        btnContinue.setOnClickListener(this);
        btnThatsNotMe.setOnClickListener(this);

        if (mFrom.equalsIgnoreCase("home"))
            btnThatsNotMe.setVisibility(View.GONE);
        else
            btnThatsNotMe.setVisibility(View.VISIBLE);

        // Details are fetched when there is no account or it lacks financial data; otherwise the
        // screen renders at once.
        if (account == null || account.getAccountFinancial() == null)
        {
            getDetailForAccount();
        }
        else
        {
            updateUIWithAccount();
        }
    }
    
    
    /**
     * Toolbar views are static fields on MainActivity, so all changes here are skipped when no
     * MainActivity instance exists.
     */
    private void updateToolbarUI()
    {
        if (MainActivity.instance != null)
        {
            MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);

            MainActivity.instance.lockSlidingDrawer();

            MainActivity.actionbar_tv_title.setText(getActivity().getString(R.string.ub_connect_utility_service));
            MainActivity.actionbar_tv_title	.setTextColor(Color.parseColor("#ffffff"));
            MainActivity.topbar_rl_bg.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);

            MainActivity.automaticallyChangeNavBarIcons = false;
        }
    }

    
    private void getDetailForAccount()
    {
        // The API takes a list; here it holds just this one account.
        ArrayList<Account> accountArrayList = new ArrayList<Account>();
        accountArrayList.add(account);

        GetUBAccountDetailAPIController getUBAccountDetailAPIController = GetUBAccountDetailAPIController.newInstance
                (getContext());
        getUBAccountDetailAPIController.postData(accountArrayList);

        getUBAccountDetailAPIController.startWebService(new WebControllerCallback<ArrayList<Account>>()
        {
            @Override
            public void pre()
            {
                showProgressDialog();
            }

            @Override
            public void postSuccess(ArrayList<Account> obj)
            {
                // The first returned account replaces the current one; an empty or null result
                // keeps the old account.
                if(obj!=null && obj.size()>0)
                {
                    account = obj.get(0);
                }
                dismissProgressDialog();
                updateUIWithAccount();
            }

            @Override
            public void postFail(APIController apiController, String message)
            {
                // Failure still renders whatever account is held, after showing the server
                // message.
                dismissProgressDialog();
                showToast(message);
                updateUIWithAccount();
            }

            @Override
            public void onNetworkError()
            {
                dismissProgressDialog();
                updateUIWithAccount();
            }

            @Override
            public void onTokenExp()
            {
                dismissProgressDialog();
                updateUIWithAccount();
            }
        });
    }
}
