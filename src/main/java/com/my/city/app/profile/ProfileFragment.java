/*
 * Builds the signed-in user's profile screen: name, email and phone from stored preferences, a
 * summary of linked utility and waste accounts, and saved payment methods, with links to edit, add
 * and delete flows. On each start, fetchCityInfoDetail gets the city configuration, either from
 * MainActivity's in-memory list or from an async fetch. updatePageBaseOnCityInfo then toggles
 * sections from its flags, and getData and fetchDataIfRequired either call the account and
 * payment-method services or redraw from lists kept from an earlier load. Child pages return
 * through onActivityResult, which sets refresh flags that force a reload on the next start. Both
 * service calls share one progress dialog, and initUI must bind the views before any update method
 * runs.
 */
package com.my.city.app.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.RAI.RaiLocation_Fr;
import com.my.city.app.WebLoginActivity;
import com.my.city.app.account.AccountFragment;
import com.my.city.app.account.EditUtilityAccountInfoFragment;
import com.my.city.app.account.LinkAccountFragment;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.DeleteInsiteAccountAPIController;
import com.my.city.app.apicontroller.GetAccountUserAPIController;
import com.my.city.app.apicontroller.GetPaymentMethodsAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.notification.NotificationFragment;
import com.my.city.app.utilitybilling.adapter.ProfilePaymentMethodRecyclerViewAdapter;
import com.my.city.app.utilitybilling.fragment.UBAddPaymentMethodFragment;
import com.my.city.app.utilitybilling.fragment.UBManagePaymentMethodFragment;
import com.my.city.app.utilitybilling.model.UBPaymentMethod;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Used as the log tag when fetchCityInfoDetail fails.
     */
    public static String TAG = "ProfileFragment";
    private TextView profileName, emailAddress, phoneNumber, utilityInfo, utilityAddress, wasteAccountInfo, wasteAccountAddress;
    private View editProfileBtn, paymentMethodLabel, accPaymentSection, editProfilePasswordLayout;
    /**
     * Created again on every fetchDataIfRequired call; onRefreshData and
     * tryToDismissProgressDialog use whichever instances that call left here.
     */
    private GetAccountUserAPIController getAccountUserAPIController;
    private GetPaymentMethodsAPIController paymentMethodsAPIController;
    /**
     * Filled from the "UB" and "WA" entries of the account response, or from preferences when the
     * request fails. Both lists outlive view recreation while the fragment instance lives, so a
     * return from the back stack can redraw without a new request.
     */
    private ArrayList<Account> ubAccountList;
    private ArrayList<Account> wasteAccountList;
    private TextView errorNoAccount, errorNoPaymentMethods;
    /**
     * Set when a page opened with request code 901 returns RESULT_OK. It is cleared only after a
     * successful account fetch, so a failed reload still asks for another on the next start.
     */
    private boolean refreshAccounts;
    /**
     * Set when the add (864) or manage (865) payment page returns RESULT_OK. It is cleared only by
     * a successful payment-method fetch.
     */
    private boolean refreshPaymentMethods;
    private RecyclerView paymentMethodsRecyclerView;
    /**
     * Replaced by a new adapter each time a non-empty list is drawn.
     */
    private ProfilePaymentMethodRecyclerViewAdapter paymentMethodsAdapter;
    private View utilityAccountInfoContainer;
    private View utilityAccountInfoContainerDivider;
    private View wasteAccountInfoContainer;
    private View wasteAccountInfoContainerDivider;
    /**
     * The list the current adapter was built from; the adapter's click handler indexes into this
     * field by position.
     */
    private List<UBPaymentMethod> paymentMethods;
    /**
     * Re-read from AppPreference on every getData call, so edits saved by the edit-profile page
     * show when this screen starts again.
     */
    private UserInfo userData;
    /**
     * Root view saved in onViewCreated; initUI and updateUserDataUI look up child views through
     * it.
     */
    private View v;
    private TableLayout accountsTableLayout;
    private LinearLayout paymentMethodsLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by fetchCityInfoDetail or onRefreshData. onClick reads its login type for the delete
     * button, and the reply callbacks of the edit pages pass it when redrawing.
     */
    private CityInfo cityInfo;
    private Button btn_delete_ac;
    private View profileline;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflated without attaching to the container, because the fragment manager adds the returned
     * view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be assigned before initUI, which binds every view field through v.
        v = view;
        updateHeader();
        initUI();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs again whenever the screen comes back from a child page on the back stack. City
        // flags, user data and pending refresh flags are therefore re-evaluated on every return,
        // not only the first time.
        fetchCityInfoDetail();
    }

    /**
     * The request codes are the ones this fragment passes to setTargetFragment and
     * startActivityForResult: 864 and 865 for the payment pages, 901 for the account pages, and
     * 101 for the web login activity. Only flags change here; the reload itself happens when
     * onStart calls fetchCityInfoDetail. Any exception is swallowed so that super is still called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if ((requestCode == 864 || requestCode == 865) && resultCode == Activity.RESULT_OK) {
                refreshPaymentMethods = true;
            } else if (requestCode == 901 && resultCode == Activity.RESULT_OK) {
                refreshAccounts = true;
            } else if (Activity.RESULT_OK == resultCode && requestCode == 101) {
                // Clears the static flag that openWebLogin sets just before launching the web
                // login activity.
                WebLoginActivity.isStarted = false;
            }
        } catch (Exception e) {
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // write new method for cityInfo fetch is not in memory than it fetch from api.
    public void fetchCityInfoDetail() {
        // Uses the first entry of MainActivity's static city list when that list is non-null and
        // non-empty. Otherwise it asks MainActivity to fetch the details, and the callback stores
        // and applies the result the same way. Either path ends in updatePageBaseOnCityInfo.
        try {
            if (MainActivity.cityInfo != null && MainActivity.cityInfo.size() > 0) {
                cityInfo = MainActivity.cityInfo.get(0);
                updatePageBaseOnCityInfo(MainActivity.cityInfo.get(0));
            } else {
                MainActivity.fetchCityInfoDetail(getActivity(), new Callback<CityInfo>() {
                    @Override
                    public void reply(CityInfo result) {

                        cityInfo = result;
                        updatePageBaseOnCityInfo(result);

                    }
                });
            }
        } catch (Exception e) {
            Print.printMessage(TAG, "fetchCityInfoDetail", e);
        }
    }

    /**
     * Visible sections are hidden with INVISIBLE, which keeps their space, while the delete button
     * uses GONE. Example: with insite login on, utility billing off and waste addresses on, the
     * account/payment section still shows. An exception in any of these steps is logged, and
     * getData is then not reached.
     */
    private void updatePageBaseOnCityInfo(CityInfo result) {
        try {
            if (result.isWebLoginEnable()) {
                editProfilePasswordLayout.setVisibility(View.INVISIBLE);
            } else {
                editProfilePasswordLayout.setVisibility(View.VISIBLE);

            }
            if (result.isInsiteLoginEnable() && (result.isUtilityBillingEnabled() || result.isWasteAddressEnable())) {
                accPaymentSection.setVisibility(View.VISIBLE);
            } else {
                accPaymentSection.setVisibility(View.INVISIBLE);
            }
            // The login type is trimmed and compared ignoring case. "1" or "2" shows the delete
            // button, and onClick later tells the two apart; any other value removes the button.
            if (result.getLoginType().trim().equalsIgnoreCase("1") || result.getLoginType().trim().equalsIgnoreCase("2")) {
                btn_delete_ac.setVisibility(View.VISIBLE);
            } else {
                btn_delete_ac.setVisibility(View.GONE);
            }
            getData(result);
        } catch (Exception e) {
           Print.printMessage(e);
        }

    }

    /**
     * User details are shown on every call. Accounts and payments load only under the same
     * condition that made the account/payment section visible in updatePageBaseOnCityInfo.
     */
    private void getData(CityInfo result) {
        userData = AppPreference.getInstance(getContext()).getUserData();
        updateUserDataUI();
        if (result.isInsiteLoginEnable() && (result.isUtilityBillingEnabled() || result.isWasteAddressEnable())) {
            fetchDataIfRequired(result);
        }
    }


    /**
     * Payment methods are requested when none are held or a refresh is pending; otherwise the held
     * list is redrawn. Accounts are requested when both lists are null or empty or refreshAccounts
     * is set; otherwise both summaries are redrawn from the held lists. Example: one utility
     * account, no waste accounts and no refresh flag means no account request, only a redraw.
     */
    private void fetchDataIfRequired(CityInfo result) {
        getAccountUserAPIController = GetAccountUserAPIController.newInstance(getContext());
        paymentMethodsAPIController = GetPaymentMethodsAPIController.newInstance(getContext());
        if (result.isUtilityBillingEnabled()) {
            paymentMethodsLayout.setVisibility(View.VISIBLE);
            paymentMethodLabel.setVisibility(View.VISIBLE);
            if (paymentMethods == null || paymentMethods.size() == 0 || refreshPaymentMethods) {
                getPaymentMethods();
            } else {
                updatePaymentMethodsUI(paymentMethods);
            }
        } else {
            // Without utility billing, the payment list and its label are removed from the layout
            // instead of being left as empty space.
            paymentMethodsLayout.setVisibility(View.GONE);
            paymentMethodLabel.setVisibility(View.GONE);
        }
        if ((ubAccountList == null || ubAccountList.size() == 0) && (wasteAccountList == null || wasteAccountList.size() == 0)) {
            getUserAccounts(result);
            // Returning here stops the refreshAccounts branch below from starting a second request
            // for the same data.
            return;
        }
        if (refreshAccounts == false) {
            updateUserAccountUI(ubAccountList, result);
            updateUserWasteAccountUI(wasteAccountList, result);
        } else {
            getUserAccounts(result);
        }
    }

    /**
     * postData is called before startWebService, which runs the request with this callback. pre
     * shows the shared progress dialog, and every outcome closes it through
     * tryToDismissProgressDialog. A 401 failure leaves the screen as it was. Other failures,
     * network errors and token expiry fall back to the lists cached in preferences.
     */
    private void getUserAccounts(final CityInfo cityInfo) {
        getAccountUserAPIController.postData();
        getAccountUserAPIController.startWebService(new WebControllerCallback<HashMap<String, ArrayList<Account>>>() {
            @Override
            public void pre() {
                showProgressDialog();
            }

            @Override
            public void postSuccess(HashMap<String, ArrayList<Account>> bundle) {
                tryToDismissProgressDialog();
                // A null bundle leaves the lists, the refresh flag and the error view unchanged.
                if (bundle != null) {
                    setNoAccountError(false);
                    // Both lists are replaced together, and refreshAccounts is cleared only on
                    // this path.
                    ubAccountList = bundle.get("UB");
                    updateUserAccountUI(ubAccountList, cityInfo);
                    wasteAccountList = bundle.get("WA");
                    updateUserWasteAccountUI(wasteAccountList, cityInfo);
                    refreshAccounts = false;
                }
            }

            @Override
            public void postFail(APIController apiController, String responseMessage) {
                tryToDismissProgressDialog();
                if (apiController.getResponseCode() != 401) {
                    fetchUBAccountsDataFromCache();
                }
            }

            @Override
            public void onNetworkError() {
                tryToDismissProgressDialog();
                fetchUBAccountsDataFromCache();
            }

            @Override
            public void onTokenExp() {
                tryToDismissProgressDialog();
                fetchUBAccountsDataFromCache();
            }
        });
    }

    /**
     * Reads both cached lists off the main thread, then redraws on the main thread in
     * onPostExecute. This redraw uses the cityInfo field rather than the argument given to
     * getUserAccounts.
     */
    private void fetchUBAccountsDataFromCache() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                ubAccountList = AppPreference.getInstance(getContext()).getUBAccounts();
                wasteAccountList = AppPreference.getInstance(getContext()).getWasteAccounts();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Closes the dialog directly rather than through tryToDismissProgressDialog, so it
                // closes even while the payment request is still running.
                dismissProgressDialog();
                updateUserAccountUI(ubAccountList, cityInfo);
                updateUserWasteAccountUI(wasteAccountList, cityInfo);
                // When both cached lists are empty, the offline case gets a no-internet toast.
                // Otherwise the no-account message replaces the account table.
                if (ubAccountList.size() == 0 && wasteAccountList.size() == 0 && !Constants.isOnline(getActivity())) {
                    Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
                } else if (ubAccountList.size() == 0 && wasteAccountList.size() == 0) {
                    setNoAccountError(true);
                }
            }
        }.execute();
    }


    /**
     * The utility row shows only with at least one account and utility billing enabled in the
     * given city info. Otherwise the row and its divider are removed from the layout.
     */
    private void updateUserAccountUI(List<Account> ubAccountList, CityInfo cityInfo) {
        if (ubAccountList != null && ubAccountList.size() > 0 && cityInfo.isUtilityBillingEnabled()) {

            utilityAccountInfoContainerDivider.setVisibility(View.VISIBLE);
            utilityAccountInfoContainer.setVisibility(View.VISIBLE);
            // Example: three accounts give "3 Utility Accounts" over "Multiple addresses". Exactly
            // one account shows its display name and its service address, city, state and zip
            // joined by single spaces.
            if (ubAccountList.size() > 1) {
                utilityInfo.setText(ubAccountList.size() + " Utility Accounts");
                utilityAddress.setText("Multiple addresses");
            } else {
                Account account = ubAccountList.get(0);
                utilityInfo.setText(account.getDisplayName());
                utilityAddress.setText(account.getServiceAddress() + " " + account.getServiceAddressCity() + " " + account.getServiceAddressState() + " " + account.getServiceAddressZip());
            }
        } else {
            utilityAccountInfoContainerDivider.setVisibility(View.GONE);
            utilityAccountInfoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The field is stored first, even for an empty list. An empty list leaves the recycler view
     * with whatever adapter it already had. A non-empty list gets a fresh layout manager and
     * adapter on every call.
     */
    private void updatePaymentMethodsUI(List<UBPaymentMethod> result) {
        this.paymentMethods = result;
        if (paymentMethods.size() > 0) {
            paymentMethodsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            paymentMethodsAdapter = new ProfilePaymentMethodRecyclerViewAdapter(getContext(), paymentMethods);
            paymentMethodsAdapter.setClickListener(new ProfilePaymentMethodRecyclerViewAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Position p maps to the p-th entry of the stored list, and that entry's
                    // source id opens its manage page.
                    UBPaymentMethod method = paymentMethods.get(position);
                    openManagePaymentMethodPage(method.getSourceId());
                }
            });
            paymentMethodsRecyclerView.setAdapter(paymentMethodsAdapter);
        }
    }

    /**
     * Shares the progress dialog with the account request. Success hides the error, redraws and
     * clears refreshPaymentMethods. A server failure shows the no-payment-methods message and
     * hides the list. Network errors and token expiry only close the dialog, leaving any previous
     * list on screen.
     */
    private void getPaymentMethods() {
        paymentMethodsAPIController.postData();
        paymentMethodsAPIController.startWebService(new WebControllerCallback<List<UBPaymentMethod>>() {
            @Override
            public void pre() {
                showProgressDialog();
            }

            @Override
            public void postSuccess(List<UBPaymentMethod> result) {
                tryToDismissProgressDialog();
                setNoPaymentMethodsError(false);
                updatePaymentMethodsUI(result);
                refreshPaymentMethods = false;
            }

            @Override
            public void postFail(APIController apiController, String responseMessage) {
                tryToDismissProgressDialog();
                setNoPaymentMethodsError(true);
            }

            @Override
            public void onNetworkError() {
                tryToDismissProgressDialog();
            }

            @Override
            public void onTokenExp() {
                tryToDismissProgressDialog();
            }
        });
    }

    /**
     * Fills the name and email from userData, which getData reads from preferences just before
     * calling this.
     */
    private void updateUserDataUI() {
        profileName.setText(userData.getFullName());
        emailAddress.setText(userData.getEmail());

        String formattedPhoneNumber = userData.getPhoneNumber();
        // An empty number, or the literal text "null" in any case, removes the phone row from its
        // table. The row stays removed for the life of this view. Any other value is shown through
        // PhoneNumberUtils.formatNumber.
        if (!TextUtils.isEmpty(formattedPhoneNumber) && !formattedPhoneNumber.equalsIgnoreCase("null")) {
            phoneNumber.setText(PhoneNumberUtils.formatNumber(formattedPhoneNumber));
        } else {
            TableLayout userInfoLayout = (TableLayout) v.findViewById(R.id.userInfoLayout);
            TableRow eachRow = (TableRow) v.findViewById(R.id.phoneNumberRow);
            userInfoLayout.removeView(eachRow);
        }
    }

    /**
     * Uses the same visibility rule and count format as the utility row, with one difference. A
     * single waste account shows the fixed label "Waste Account" instead of a display name. Two
     * accounts, for example, show "2 Waste Accounts" over "Multiple addresses".
     */
    private void updateUserWasteAccountUI(List<Account> wasteAccountList, CityInfo cityInfo) {
        boolean isWasteEnable = cityInfo.isWasteAddressEnable();
        // When MainActivity holds a city list, its first entry's waste flag overrides the one
        // passed in.
        if (MainActivity.cityInfo != null && MainActivity.cityInfo.size() > 0) {
            CityInfo mainActivityCityInfo = MainActivity.cityInfo.get(0);
            isWasteEnable = mainActivityCityInfo.isWasteAddressEnable();
        }

        if (wasteAccountList != null && wasteAccountList.size() > 0 && isWasteEnable) {

            wasteAccountInfoContainer.setVisibility(View.VISIBLE);
            wasteAccountInfoContainerDivider.setVisibility(View.VISIBLE);
            if (wasteAccountList.size() > 1) {
                wasteAccountInfo.setText(wasteAccountList.size() + " Waste Accounts");
                wasteAccountAddress.setText("Multiple addresses");
            } else {
                Account account = wasteAccountList.get(0);
                wasteAccountInfo.setText("Waste Account");
                wasteAccountAddress.setText(account.getServiceAddress() + " " + account.getServiceAddressCity() + " " + account.getServiceAddressState() + " " + account.getServiceAddressZip());
            }
        } else {
            wasteAccountInfoContainer.setVisibility(View.GONE);
            wasteAccountInfoContainerDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Writes straight into MainActivity's static toolbar views. It sets a white "Profile" title on
     * the primary-colour bar, shows the back arrow, hides the phone icon, and shows and unlocks
     * the side drawer. The arrow's listener forwards to the activity's back handling, and
     * onDestroyView hides the arrow again.
     */
    private void updateHeader() {
        MainActivity.actionbar_tv_title.setText("Profile");
        MainActivity.actionbar_tv_title.setTextColor(Color.parseColor("#ffffff"));
        MainActivity.topbar_rl_bg.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));
        MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
        MainActivity.instance.showHideDrawer(true);
        MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                   Print.printMessage(e);
                }
            }
        });

        if (MainActivity.instance != null) {
            MainActivity.instance.imgViewLeftSlider.setVisibility(View.VISIBLE);
            MainActivity.instance.unlockSlidingDrawer();
        }
    }

    /**
     * Binds each view field from v and routes the edit, reset-password, add-account, add-payment,
     * delete and both account-container views to onClick. Sections start visible and error
     * messages start hidden. updatePageBaseOnCityInfo and the fetch callbacks adjust them
     * afterwards. Any lookup failure is logged, leaving later fields unbound.
     */
    private void initUI() {
        try {
            profileName = (TextView) v.findViewById(R.id.profileName);
            emailAddress = (TextView) v.findViewById(R.id.emailAddress);
            phoneNumber = (TextView) v.findViewById(R.id.phoneNumber);
            accPaymentSection = v.findViewById(R.id.accPaymentSection);
            editProfilePasswordLayout = v.findViewById(R.id.editProfilePasswordLayout);
            paymentMethodsRecyclerView = v.findViewById(R.id.paymentMethodRecyclerView);
            swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
            wasteAccountInfo = v.findViewById(R.id.wasteAccountInfo);
            wasteAccountAddress = v.findViewById(R.id.wasteAddress);
            btn_delete_ac = v.findViewById(R.id.btn_delete_ac);
            btn_delete_ac.setOnClickListener(this);
            utilityInfo = v.findViewById(R.id.utilityInfo);
            utilityAddress = v.findViewById(R.id.utilityAddress);
            wasteAccountInfoContainer = v.findViewById(R.id.wasteAccountInfoContainer);
            wasteAccountInfoContainerDivider = v.findViewById(R.id.wasteAccountInfoContainerDivider);
            utilityAccountInfoContainer = v.findViewById(R.id.utilityAccountInfoContainer);
            utilityAccountInfoContainerDivider = v.findViewById(R.id.utilityAccountInfoContainerDivider);
            accountsTableLayout = v.findViewById(R.id.accountsTableLayout);
            paymentMethodsLayout = v.findViewById(R.id.paymentInfoContainer);
            paymentMethodLabel = v.findViewById(R.id.paymentMethodLabel);
            errorNoAccount = v.findViewById(R.id.tv_errorNoAccount);
            errorNoPaymentMethods = v.findViewById(R.id.tv_errorNoPaymentMethods);
            editProfileBtn = v.findViewById(R.id.editProfileBtn);
            profileline = v.findViewById(R.id.profileline);

            v.findViewById(R.id.editProfileBtn).setOnClickListener(this);
            v.findViewById(R.id.resetPasswordBtn).setOnClickListener(this);
            v.findViewById(R.id.addAccountBtn).setOnClickListener(this);
            v.findViewById(R.id.addPaymentBtn).setOnClickListener(this);
            v.findViewById(R.id.utilityAccountInfoContainer).setOnClickListener(this);
            v.findViewById(R.id.wasteAccountInfoContainer).setOnClickListener(this);

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // The swipe spinner stops at once; while onRefreshData reloads, the
                        // progress dialog shown by each request is the only indicator.
                        swipeRefreshLayout.setRefreshing(false);
                        onRefreshData();
                    } catch (Exception e) {
                       Print.printMessage(e);
                    }
                }
            });
            accPaymentSection.setVisibility(View.VISIBLE);
            accountsTableLayout.setVisibility(View.VISIBLE);
            paymentMethodsLayout.setVisibility(View.VISIBLE);
            errorNoAccount.setVisibility(View.GONE);
            errorNoPaymentMethods.setVisibility(View.GONE);
        } catch (Exception e) {
           Print.printMessage(e);
        }
    }

    /**
     * After a 2000 ms delay, the check runs on the thread that called onResume, because a Handler
     * built without arguments binds to that thread's looper.
     */
    @Override
    public void onResume() {
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // refresh after returning from notification preferences or utility account editing
                if (Constants.IS_LAST_FRAG_NOTIFICATION_PREF || Constants.IS_LAST_FRAG_EDIT_UB_INFO_FRAG) {
                    // Both flags are cleared before reloading, so one return triggers exactly one
                    // reload.
                    Constants.IS_LAST_FRAG_NOTIFICATION_PREF = false;
                    Constants.IS_LAST_FRAG_EDIT_UB_INFO_FRAG = false;

                    onRefreshData();
                }
            }
        }, 2000);
    }


    /**
     * Unlike fetchDataIfRequired, requests both lists unconditionally, ignoring the city flags and
     * the refresh flags. It reuses the controllers created by the last fetchDataIfRequired call.
     * When cityInfo has not been set yet, it takes MainActivity's first city entry, if there is
     * one.
     */
    private void onRefreshData() {
        try {
            if (cityInfo == null) {
                if (MainActivity.cityInfo != null && MainActivity.cityInfo.size() > 0) {
                    cityInfo = MainActivity.cityInfo.get(0);
                }
            }
            getPaymentMethods();
            getUserAccounts(cityInfo);
        } catch (Exception e) {
           Print.printMessage(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides the back arrow that updateHeader showed, because the toolbar belongs to the activity
     * and outlives this view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
           Print.printMessage(e);
        }
    }

    /**
     * Dispatches by view id. Edit profile and reset password open the same page with different
     * type strings. Adding an account sets a static flag in Constants before opening the link
     * page. The two account containers open the list or edit flow for "UB" or "WA".
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.editProfileBtn) {
            openEditProfilePage("type_update_profile");
        } else if (viewId == R.id.resetPasswordBtn) {
            openEditProfilePage("type_update_password");
        } else if (viewId == R.id.addAccountBtn) {
            Constants.IS_FROM_FRAG_PROFILE_ADD_ADDRESS = true;
            addAccountPage();
        } else if (viewId == R.id.addPaymentBtn) {
            openAddPaymentMethodPage();
        } else if (viewId == R.id.utilityAccountInfoContainer) {
            openAccountPage("UB");
        } else if (viewId == R.id.wasteAccountInfoContainer) {
            openAccountPage("WA");
        } else if (viewId == R.id.btn_delete_ac) {
            // Login type "1" opens the web login flow, and "2" asks for confirmation before
            // calling the delete service. Other values do nothing here; updatePageBaseOnCityInfo
            // already removes the button for them.
            if (cityInfo.getLoginType().trim().equalsIgnoreCase("1")) {
                openWebLogin();
            } else if (cityInfo.getLoginType().trim().equalsIgnoreCase("2")) {
                openDeleteConformationDialog();
            }
        }
    }


    /*delete current  login user API Methods*/
    private void openDeleteConformationDialog() {
        // Cancel only dismisses the dialog. The positive button dismisses it and then starts
        // deleteAccountAPICalls. Failures while building or showing the dialog are only logged.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(getString(R.string.delete_account_profile));
            builder.setMessage(getString(R.string.remove_ub_ac_confirm_msg));
            builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int position) {
                    dialogInterface.dismiss();
                }
            });
            builder.setPositiveButton(getString(R.string.delete_account), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int position) {
                    dialogInterface.dismiss();
                    deleteAccountAPICalls();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            // Button text casing is changed on the shown dialog's own buttons after show().
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);

        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * postData is called with an empty string, then the callback is attached with
     * setWebControllerCallback before startWebService runs. This differs from the other two
     * controllers, which take the callback in startWebService. Every outcome closes the dialog
     * with dismissProgressDialog directly.
     */
    private void deleteAccountAPICalls() {
        try {
            DeleteInsiteAccountAPIController deleteAccApis = DeleteInsiteAccountAPIController.getController(getContext());
            deleteAccApis.postData("");
            deleteAccApis.setWebControllerCallback(new WebControllerCallback<String>() {
                @Override
                public void pre() {
                    showProgressDialog();
                }

                @Override
                public void postSuccess(String list_of_Ac_Data) {
                    try {
                        dismissProgressDialog();
                        if (MainActivity.instance != null) {
                            // After a successful deletion, the user is logged out through
                            // MainActivity's side-menu logout, when the activity instance exists.
                            MainActivity.instance.onSideMenuLogoutCall();
                        }

                    } catch (Exception e) {
                       Print.printMessage(e);
                    }


                }

                @Override
                public void postFail(APIController apiController, String response_message) {
                    dismissProgressDialog();
                    // Each failure path shows a toast: the server's message, the no-internet text,
                    // or a generic error on token expiry.
                    Functions.showToast(getContext(), response_message);
                }

                @Override
                public void onNetworkError() {
                    dismissProgressDialog();
                    Functions.showToast(getContext(), getString(R.string.no_internet));
                }

                @Override
                public void onTokenExp() {
                    dismissProgressDialog();
                    Functions.showToast(getContext(), getString(R.string.something_wrong));
                }

            });
            deleteAccApis.startWebService();
        } catch (Exception ex) {
           Print.printMessage(ex);
        }
    }

    /**
     * Marks web login as required in preferences, then launches WebLoginActivity with request code
     * 101. With an existing web login session, the extras also flag the delete-from-profile path;
     * without one, only is_profile_page=false is sent. isStarted is set true just before launch,
     * and onActivityResult clears it on RESULT_OK.
     */
    private void openWebLogin() {
        AppPreference.getInstance(getContext()).setWebLoginRequired(true);
        Intent intent = new Intent(getContext(), WebLoginActivity.class);
        if (AppPreference.getInstance(getContext()).isHasWebLoginSession()) {
            intent.putExtra("is_profile_page", true);
            intent.putExtra("is_profile_page_delete_ac", true);
        } else {
            intent.putExtra("is_profile_page", false);
        }
        intent.putExtra("show_header", true);
        intent.putExtra("key_menu_id", "");
        intent.putExtra("is_dashboard_menu", false);
        WebLoginActivity.isStarted = true;
        startActivityForResult(intent, 101);
    }

    /**
     * Both requests share one progress dialog, so each callback closes it only when neither
     * controller still reports a running service. Example: accounts finish while payments are
     * still running, so the dialog stays open until the payment callback runs.
     */
    private void tryToDismissProgressDialog() {
        if (!getAccountUserAPIController.isWebServiceRunning() && !paymentMethodsAPIController.isWebServiceRunning()) {
            dismissProgressDialog();
        }
    }

    /**
     * Replaces the content frame with the notification page and adds the change to the back stack,
     * so back returns to this screen.
     */
    private void openNotificationPage() {
        try {
            Fragment fragment = new NotificationFragment();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Picks the list for the type. More than one account opens the list page with request code 901
     * and the account_type string. Otherwise the first entry goes straight to its edit page. The
     * containers are visible only with at least one account, so the non-list case is the
     * single-account case. Example: two waste accounts open AccountFragment with type "WA".
     */
    private void openAccountPage(String type) {
        try {
            Bundle bundle = new Bundle();
            boolean isListPage = true;
            if (type.equalsIgnoreCase("WA")) {
                if (wasteAccountList.size() > 1) {
                    isListPage = true;
                } else {
                    isListPage = false;
                }
                bundle.putSerializable("data", wasteAccountList);
            } else if (type.equalsIgnoreCase("UB")) {
                if (ubAccountList.size() > 1) {
                    isListPage = true;
                } else {
                    isListPage = false;
                }
                bundle.putSerializable("data", ubAccountList);
            }

            if (isListPage) {
                Fragment fragment = new AccountFragment();
                bundle.putString("account_type", type);
                fragment.setArguments(bundle);
                // Request code 901 makes a RESULT_OK return from the list page set refreshAccounts
                // for the next start.
                fragment.setTargetFragment(this, 901);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            } else {
                if (type.equalsIgnoreCase("UB")) {
                    openUtilityEditAccount(ubAccountList.get(0));
                } else if (type.equalsIgnoreCase("WA")) {
                    openWastAccountEditPage(wasteAccountList.get(0));
                }
            }
        } catch (Exception e) {
           Print.printMessage(e);
        }
    }

    //if only one waste account, go to the edit page
    private void openWastAccountEditPage(Account account) {
        // Opens the location page in its waste-account edit mode, after setting two static
        // Constants flags it reads. The arguments carry the account, position 0 and a request to
        // show the delete button. Target request code 901 ties its result to refreshAccounts.
        RaiLocation_Fr fr = new RaiLocation_Fr();
        Constants.goto_Addnotes = false;
        Constants.isLocation_required = true;
        Bundle bundle = new Bundle();
        bundle.putString("from", "EDIT_WASTE_ACCOUNT_FRAGMENT");
        bundle.putSerializable("account", account);
        bundle.putSerializable("pos", 0);
        fr.setCallback(new Callback<Bundle>() {
            @Override
            public void reply(Bundle bundle) {
                try {
                    // Removes the entry at the position carried by the reply bundle and redraws;
                    // once the list is empty, the waste row is hidden. Exceptions here are
                    // ignored.
                    wasteAccountList.remove(bundle.getInt("pos"));
                    updateUserWasteAccountUI(wasteAccountList, cityInfo);
                } catch (Exception ignored) {
                }
            }
        });
        bundle.putSerializable("doesShowDeleteButton", true);
        fr.setTargetFragment(this, 901);
        fr.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fr);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    //if only one utility account, go to the edit page
    private void openUtilityEditAccount(Account account) {
        // Opens the utility edit page with the account, position 0 and the delete button enabled.
        // Target request code 901 ties its result to refreshAccounts.
        try {
            EditUtilityAccountInfoFragment fragment = new EditUtilityAccountInfoFragment();
            fragment.setTargetFragment(this, 901);
            fragment.setCallback(
                    new Callback<Integer>() {
                        @Override
                        public void reply(Integer integer) {
                            try {
                                // Whatever integer the page replies with, the first utility
                                // account is removed and the summary redrawn, which hides the row
                                // once none remain.
                                ubAccountList.remove(0);
                                updateUserAccountUI(ubAccountList, cityInfo);
                            } catch (Exception ignored) {
                            }
                        }
                    }
            );
            Bundle bundle = new Bundle();
            bundle.putSerializable("account", account);
            bundle.putInt("pos", 0);
            bundle.putBoolean("doesShowDeleteButton", true);
            fragment.setArguments(bundle);
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null).commit();
        } catch (Exception e) {
           Print.printMessage(e);
        }
    }

    /**
     * Replaces the content frame with the link-account page. onClick has already set the Constants
     * flag for this entry point.
     */
    private void addAccountPage() {
        LinkAccountFragment fragment;
        try {
            fragment = new LinkAccountFragment();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (Exception e) {
           Print.printMessage(e);
        }
    }

    private void openManagePaymentMethodPage(String sourceId) {
        try {
            // Payment pages need Android 8.0 (API 26) or newer. Older devices get a notice dialog,
            // and this screen stays.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Functions.showSimpleDialog(getContext(), "", getString(R.string.version_not_supported_below_android_8), getString(R.string.alert_close));
                return;
            }
            UBManagePaymentMethodFragment fragment = new UBManagePaymentMethodFragment();
            // Request code 865 lets onActivityResult flag a payment reload when the manage page
            // returns RESULT_OK.
            fragment.setTargetFragment(this, 865);
            Bundle bundle = new Bundle();
            bundle.putString("sourceId", sourceId);
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (Exception e) {
           Print.printMessage(e);
        }
    }

    private void openAddPaymentMethodPage() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Functions.showSimpleDialog(getContext(), "", getString(R.string.version_not_supported_below_android_8), getString(R.string.alert_close));
                return;
            }
            UBAddPaymentMethodFragment fragment = new UBAddPaymentMethodFragment();
            // Request code 864 lets onActivityResult flag a payment reload when the add page
            // returns RESULT_OK; "fromCaller" passes this class's simple name.
            fragment.setTargetFragment(this, 864);
            Bundle bundle = new Bundle();
            bundle.putString("fromCaller", ProfileFragment.class.getSimpleName());
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (Exception e) {
           Print.printMessage(e);
        }
    }

    /**
     * Function to open edit profile page
     */
    private void openEditProfilePage(String type) {
        // The type string is passed as the "type" argument; onClick passes "type_update_profile"
        // or "type_update_password".
        EditProfileFragment fragment;
        try {
            fragment = new EditProfileFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (Exception e) {
           Print.printMessage(e);
        }
    }

    /**
     * Swaps the account table and the no-account message, so only one of the two is visible.
     */
    private void setNoAccountError(boolean shouldDisplayError) {
        if (shouldDisplayError) {
            errorNoAccount.setVisibility(View.VISIBLE);
            accountsTableLayout.setVisibility(View.GONE);
        } else {
            errorNoAccount.setVisibility(View.GONE);
            accountsTableLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the payment list container and the no-payment-methods message, so only one of the two
     * is visible.
     */
    private void setNoPaymentMethodsError(boolean shouldDisplayError) {
        if (shouldDisplayError) {
            errorNoPaymentMethods.setVisibility(View.VISIBLE);
            paymentMethodsLayout.setVisibility(View.GONE);
        } else {
            errorNoPaymentMethods.setVisibility(View.GONE);
            paymentMethodsLayout.setVisibility(View.VISIBLE);
        }
    }

}
