/*
 * Lets the user pick which account types to link, then opens the setup screen for the first type
 * picked. The offered types ("UB", "WA") come from the first MainActivity.cityInfo entry and are
 * shown in a two-column grid through LinkAccountAdapter, whose selection callbacks add or remove
 * type names in an insertion-ordered set. Continue saves the set in AppPreference when more than
 * one type is chosen, then opens either the UB selection screen or the waste location screen; Skip
 * asks MainActivity to move home. While shown, the fragment restyles MainActivity's static toolbar
 * views and keeps automaticallyChangeNavBarIcons off until it is destroyed.
 */
package com.my.city.app.account;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.RAI.RaiLocation_Fr;
import com.my.city.app.account.adapter.LinkAccountAdapter;
import com.my.city.app.beans.Account;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class LinkAccountFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Boolean argument key; when its value is true, onCreateView makes the root view consume
     * back-key presses.
     */
    public static final String LAUNCH_AFTER_FIRST_SIGN_IN = "launch_after_first_sign_in";

    private RecyclerView mRecyclerView;
    /**
     * Types offered in the grid, in the order UB then WA, each present only if the city enables
     * it.
     */
    private ArrayList<Account> accountOptions = new ArrayList<>();
    /**
     * Ticked type names in the order they were ticked; the first element decides which screen
     * Continue opens.
     */
    private Set<String> selectedAccountOptions;
    private boolean isLaunchAfterSignIn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onCreateView because a fragment replaced onto the back stack
        // keeps its instance and re-runs only its view callbacks, so entries are not appended
        // twice on return.
        setLicensedAccountOptions();
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if(id == R.id.btn_continue) {
                continueLinkAccount();
            } else if(id == R.id.tv_skip) {
                skip();
            }
        } catch (Exception e) {
            Print.printMessage(e.getMessage());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.lyt_link_account_page, null);

        // Recreated with each view, so coming back from a later screen starts with an empty
        // selection. A missing argument bundle leaves the back key working.
        selectedAccountOptions = new LinkedHashSet<>();
        isLaunchAfterSignIn = false;
        Bundle bundle = getArguments();
        if(bundle != null) {
            isLaunchAfterSignIn = bundle.getBoolean(LAUNCH_AFTER_FIRST_SIGN_IN);
        }

        if(isLaunchAfterSignIn) {
            //To disable the back button operation
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            // Returning true for an ACTION_DOWN of KEYCODE_BACK consumes the press. Key events
            // only reach this listener while the root view holds focus, which is why it is made
            // focusable in touch mode and focused first.
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return event.getAction() == KeyEvent.ACTION_DOWN &&
                            keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
        updateToolbarUI(view);
        setAdapter();
    }

    @Override
    public void onDestroy() {
        // Restores the flag that updateToolbarUI cleared. This runs on destroy, not when the view
        // is replaced, so the flag stays false while this fragment sits on the back stack.
        MainActivity.automaticallyChangeNavBarIcons = true;
        super.onDestroy();
    }

    private void setAdapter() {
        try {
            LinkAccountAdapter adapter = new LinkAccountAdapter(this);
            // The adapter reports each toggle as a bundle holding the Account under "data" and the
            // flag "isSelected"; a missing flag counts as false, so the type is removed. Example:
            // tick WA, tick UB, untick WA leaves {"UB"}. The set ignores repeated adds and
            // removals of absent names.
            adapter.setInteractionListener((viewAdapter, bundle) -> {
                try {
                    Account accountOption = (Account) bundle.getSerializable("data");
                    if(accountOption != null) {
                        String accountOptionName = accountOption.getAccountType();
                        if(bundle.getBoolean("isSelected", false)) {
                            selectedAccountOptions.add(accountOptionName);
                        } else {
                            selectedAccountOptions.remove(accountOptionName);
                        }
                    }
                } catch (Exception e) {
                    Print.printMessage(e);
                }
            });

            adapter.setData(accountOptions);
            mRecyclerView.setAdapter(adapter);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void skip() {
        if(MainActivity.instance != null) {
            MainActivity.instance.moveToHome();
        }
    }

    private void continueLinkAccount() {
        // With nothing ticked, a toast explains why, and nothing is stored or opened.
        if(selectedAccountOptions.size() == 0) {
            Toast.makeText(getContext(), "Please select at least 1 account type to continue", Toast.LENGTH_LONG).show();
            return;
        }

        // A single choice is not saved. RegisterAccountCompletionFragment checks whether this
        // stored set is empty to decide whether to show its setup-other-accounts button.
        if(selectedAccountOptions.size() > 1) {
            AppPreference.getInstance(getContext()).setMultipleAccountLinkingOptions(selectedAccountOptions);
        }

        try {
            // Only the first ticked type is opened here. Example: ticking WA then UB stores both
            // and opens the waste address screen. Names other than UB or WA, compared ignoring
            // case, open nothing.
            Iterator iterator = selectedAccountOptions.iterator();
            String account = (String) iterator.next();

            if(account.equalsIgnoreCase("UB")) {
                openUBAddAccountSelectionPage();
            } else if(account.equalsIgnoreCase("WA")) {
                openWasteAddressScreen();
            }

        } catch (Exception e) {
            Print.printMessage(e.getMessage());
        }
    }

    private void openUBAddAccountSelectionPage() {
        UBAddAccountSelectionFragment fragment = new UBAddAccountSelectionFragment();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Keeps this screen on the back stack, so back returns here with a freshly built view.
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void openWasteAddressScreen() {
        try {
            RaiLocation_Fr fragment = new RaiLocation_Fr();

            Constants.goto_Addnotes = false;
            Constants.isLocation_required = true;

            Bundle bundle = new Bundle();
            bundle.putString("from", "ADD_WASTE_ACCOUNT_FRAGMENT");
            fragment.setArguments(bundle);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void initUI(View view) {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);

        Button continueButton = view.findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(this);

        // Assumes the button's layout background is a GradientDrawable; its fill is set to the
        // primary color at runtime.
        GradientDrawable drawable = (GradientDrawable) continueButton.getBackground();
        drawable.setColor(ContextCompat.getColor(getContext(), R.color.primary));
        continueButton.setBackground(drawable);

        TextView skipButton = view.findViewById(R.id.tv_skip);
        skipButton.setOnClickListener(this);
    }

    private void updateToolbarUI(View view) {
        // Called from onViewCreated, so the shared toolbar is restyled each time the view is
        // rebuilt, including on return from the back stack.
        MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
        MainActivity.instance.lockSlidingDrawer();

        //Replace the phone icon with that of a back icon
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
        MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
        // The toolbar back icon goes through the activity's onBackPressed, separately from the key
        // listener set in onCreateView.
        MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        MainActivity.automaticallyChangeNavBarIcons = false;

        MainActivity.actionbar_tv_title.setText(AppPreference.getInstance(getContext()).getCityName());
        MainActivity.actionbar_tv_title.setTextColor(Color.parseColor("#ffffff"));
        MainActivity.topbar_rl_bg.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.primary));
    }

    private void setLicensedAccountOptions() {
        try {
            boolean utilityBillingEnable = false;
            boolean wasteAddressEnable = false;

            // Only the first city entry is read. A null or empty list leaves both flags false and
            // the grid empty, so Continue can only show the toast.
            if ((MainActivity.cityInfo != null) && (MainActivity.cityInfo.size() > 0) ) {
                wasteAddressEnable = MainActivity.cityInfo.get(0).isWasteAddressEnable();
                utilityBillingEnable = MainActivity.cityInfo.get(0).isUtilityBillingEnabled();
            }

            if(utilityBillingEnable) {
                Account account = new Account();
                account.setAccountType("UB");
                accountOptions.add(account);
            }

            if(wasteAddressEnable) {
                Account account = new Account();
                account.setAccountType("WA");
                accountOptions.add(account);
            }

        } catch (Exception e) {
            Print.printMessage(e);
        }
    }
}
