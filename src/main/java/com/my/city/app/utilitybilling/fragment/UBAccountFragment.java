/*
 * Shows the user's utility billing accounts as a list under a header that totals their balances.
 * The account list comes from the parent UtilityBillingMainFragment: loadData reads it once the
 * view exists, and two local broadcast receivers read it again whenever a load status,
 * service-request flag, PDF or autopay record changes, then redraw the header or a row. The
 * receivers are registered in onCreate, before any view exists, and unregistered in onDestroy, so
 * every receiver step that touches views or the adapter checks for them or runs inside a catch.
 * Row actions from the adapter go through handleListItemClick to the payment, service request,
 * PDF, autopay and retry flows. Opening autopay fetches payment methods first, keeps them in a
 * field, and then fetches the account's autopay info before it pushes the enrollment screen.
 */
package com.my.city.app.utilitybilling.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.my.city.app.BaseFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetAutoPayInfoAPIController;
import com.my.city.app.apicontroller.GetPaymentMethodsAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.IncodeSiteSetting;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.utilitybilling.UtilityBillingMainFragment;
import com.my.city.app.utilitybilling.adapter.UBAccountAdapter;
import com.my.city.app.utilitybilling.model.UBAutoPay;
import com.my.city.app.utilitybilling.model.UBPaymentMethod;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Swipe-to-refresh hands reloading to the parent fragment, and the click listener serves only the
 * pay-all button.
 */
public class UBAccountFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Created lazily in setAccountsAdapter during onViewCreated; broadcasts can arrive before
     * then, so receivers check it for null.
     */
    private UBAccountAdapter mUBAccountAdapter;
    private TextView tv_currentBalance, tv_currentBalanceValue, btn_viewPayment;

    private ProgressBar currentBalanceProgressBar;
    /**
     * Reassigned from the parent's getAccounts() in loadData and at the start of each status
     * broadcast; indexes into this list are the row positions passed to notifyItemChanged.
     */
    private ArrayList<Account> accountArrayList = new ArrayList<>();
    /**
     * Cache of payment methods; an empty list means they must be fetched before autopay can open.
     */
    private ArrayList<UBPaymentMethod> paymentMethods = new ArrayList<>();

    /**
     * Used only to format the balance in the zero-or-negative payment prompt; the header total
     * uses Functions.formatAsCurrency instead.
     */
    private NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(Locale.US);
    /**
     * Running total rebuilt from 0.0 on each calculateCurrentBalance pass that gets past the
     * loading check.
     */
    private double currentBalance = 0.0;

    private RecyclerView accountsInfoListView;
    private BroadcastReceiver receiver, receiverAutoPay;
    /**
     * Every use casts this to UtilityBillingMainFragment to read the accounts or ask for a reload.
     */
    private final BaseFragment parentFragment;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Public no-argument constructor, which the fragment framework needs to re-create the
     * fragment; it leaves parentFragment null.
     */
    public UBAccountFragment() {
        parentFragment = null;
    }

    public UBAccountFragment(BaseFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onViewCreated means status broadcasts are received for
        // the whole fragment lifetime, matched by the unregister calls in onDestroy.
        registerBroadcastReceiver();
        registerBroadcastForAutoPayInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcastReceiver();
        unRegisterBroadcastForAutoPayInfo();
    }

    /**
     * Any exception from unregistering is logged and swallowed so that onDestroy always finishes.
     */
    private void unregisterBroadcastReceiver() {
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The three actions below are told apart by case-insensitive comparison in onReceive.
        intentFilter.addAction("ACTION_LOAD_STATUS_CHANGE");
        intentFilter.addAction("ACTION_SERVICE_REQUEST");
        intentFilter.addAction("ACTION_PDF_LOADED");

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String action = intent.getAction();
                    if (action == null) return;
                    /* Get latest account list*/
                    accountArrayList = ((UtilityBillingMainFragment) parentFragment).getAccounts();
                    if (accountArrayList != null) {
                        // With no accounts there is no row to update and no balance to show, so
                        // the broadcast is dropped.
                        if (accountArrayList.size() == 0) return;
                    }

                    if (action.equalsIgnoreCase("ACTION_LOAD_STATUS_CHANGE")) {
                        Account changedAccount = (Account) intent.getSerializableExtra("account");
                        // The account in the extra is matched by account number, not by reference,
                        // via getAccountIndex.
                        int accountIndex = getAccountIndex(changedAccount);
                        // The header is recomputed before the adapter check, so the total updates
                        // even when the list view is not built yet or the account is not in the
                        // list.
                        calculateCurrentBalance(accountArrayList);
                        if (mUBAccountAdapter == null || accountIndex == -1) {
                            return;
                        }
                        mUBAccountAdapter.notifyItemChanged(accountIndex);
                        mUBAccountAdapter.notifyDataSetChanged();
                    } else if (action.equalsIgnoreCase("ACTION_SERVICE_REQUEST")) {
                        /* Notify adapter if in case service request data has been updated*/
                        boolean hasServiceRequestIntent = intent.getBooleanExtra("hasServiceRequest", false);
                        // The same flag from the intent is written to every account, not just one.
                        for (Account account : accountArrayList) {
                            account.setHasServiceRequests(hasServiceRequestIntent);
                        }
                        if (mUBAccountAdapter != null) mUBAccountAdapter.notifyDataSetChanged();
                    } else if (action.equalsIgnoreCase("ACTION_PDF_LOADED")) {
                        Account changedAccount = (Account) intent.getSerializableExtra("account");
                        int accountIndex = getAccountIndex(changedAccount);
                        // Only the row is redrawn here; a loaded PDF does not change any balance,
                        // so the header is left alone.
                        if (mUBAccountAdapter == null || accountIndex == -1) return;
                        mUBAccountAdapter.notifyItemChanged(accountIndex);
                    }
                } catch (Exception ex) {
                    Print.printMessage(ex);
                }
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ubaccount, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initUI must find the views before loadData, whose balance calculation
        // writes to them; setAccountsAdapter then uses the list view and the list loadData
        // fetched.
        initUI(view);
        initDrawable();
        loadData();
        setAccountsAdapter();
    }

    /**
     * Builds the adapter at most once, reattaches the click listener, hands it the current list,
     * and either attaches it to the RecyclerView the first time or just refreshes it afterward. A
     * null list skips all of this.
     */
    private void setAccountsAdapter() {
        try {
            if (this.accountArrayList != null) {
                if (this.mUBAccountAdapter == null) {
                    this.mUBAccountAdapter = new UBAccountAdapter(getActivity(), this);
                }
                // Every row interaction is sent as a Bundle to handleListItemClick, and its
                // exceptions are logged so that one bad tap cannot crash the list.
                this.mUBAccountAdapter.setInteractionListener(new ViewAdapter.InteractionListener() {
                    @Override
                    public void onInteraction(ViewAdapter viewAdapter, Bundle bundle) {
                        try {
                            handleListItemClick(viewAdapter, bundle);
                        } catch (Exception ex) {
                            Print.printMessage(ex);
                        }
                    }
                });

                this.mUBAccountAdapter.setData(this.accountArrayList);
                if (this.accountsInfoListView.getAdapter() == null) {
                    this.accountsInfoListView.setAdapter(mUBAccountAdapter);
                } else this.mUBAccountAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            Print.log(ex);
        }

    }

    /**
     * Rows report the account under "data", the action name under "action" and the row position
     * under "index". The action string picks the flow, and an unrecognised action does nothing.
     */
    private void handleListItemClick(ViewAdapter viewAdapter, Bundle bundle) {
        try {
            Account selectedAccount = (Account) bundle.getSerializable("data");
            String action = bundle.getString("action");
            int position = bundle.getInt("index");

            if (action.equalsIgnoreCase("more_action")) {
                openServiceRequestsPage(selectedAccount);
            } else if (action.equalsIgnoreCase("open_pdf")) {
                openPdf(selectedAccount);
            } else if (action.equalsIgnoreCase("pay_now")) {
                processQuickPayment(selectedAccount);
            } else if (action.equalsIgnoreCase("open_autopay")) {
                // The position travels into the enrollment screen's arguments as "position", the
                // key the autopay receiver reads to find the row.
                getPaymentMethods(selectedAccount, position);
            } else if (action.equalsIgnoreCase("retry_loading")) {
                retryLoadingAccountDetail(selectedAccount, position);
            }
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    /**
     * Runs inside onViewCreated, after initUI, because calculateCurrentBalance sets views
     * directly.
     */
    private void loadData() {
        accountArrayList = ((UtilityBillingMainFragment) parentFragment).getAccounts();
        calculateCurrentBalance(accountArrayList);
    }

    /**
     * Has three outcomes. If any account is still LOADING, it shows the spinner and stops.
     * Otherwise it sums the balances of accounts that have financial data. An account with no
     * financial data whose status is LOADED_FAIL ends the sum and hides the total. For example,
     * balances 20.50 and 30.00 give 50.50 on screen, while [25.00, LOADED_FAIL with no financials]
     * hides the value. An empty list skips both loops and shows a total of 0.00.
     */
    private void calculateCurrentBalance(ArrayList<Account> accountArrayList) {
        try {
            /* Check if any pending uncompleted load status*/
            for (int i = 0; i < accountArrayList.size(); i++) {
                // A single loading account is enough to postpone the whole total, so no partial
                // sum is ever shown.
                if (accountArrayList.get(i).getLoadStatus() == Account.LoadStatus.LOADING) {
                    tv_currentBalanceValue.setVisibility(View.INVISIBLE);
                    currentBalanceProgressBar.setVisibility(View.VISIBLE);
                    btn_viewPayment.setVisibility(View.GONE);
                    return;
                }
            }

            /* now compute amounts*/
            Account.LoadStatus finalLoadStatus = Account.LoadStatus.LOADED_SUCCESS;
            this.currentBalance = 0.0;
            for (int i = 0; i < accountArrayList.size(); i++) {
                // An account with a null financial record and any status other than LOADED_FAIL
                // adds nothing, and the loop goes on past it.
                if (accountArrayList.get(i).getAccountFinancial() != null) {
                    this.currentBalance += accountArrayList.get(i).getAccountFinancial().getBalance();
                } else {
                    if (accountArrayList.get(i).getLoadStatus() == Account.LoadStatus.LOADED_FAIL) {
                        finalLoadStatus = Account.LoadStatus.LOADED_FAIL;
                        break;
                    }
                }
            }

            if (finalLoadStatus == Account.LoadStatus.LOADED_SUCCESS) {
                tv_currentBalanceValue.setVisibility(View.VISIBLE);
                tv_currentBalanceValue.setText(Functions.formatAsCurrency(this.currentBalance));
                currentBalanceProgressBar.setVisibility(View.GONE);

                /* Allow paying all accounts at once*/
                IncodeSiteSetting incodeSiteSetting = UILApplication.application.getIncodeUtilitySiteSetting();
                // The pay-all button is shown only when the site allows online payments and
                // several accounts in one transaction; otherwise this branch leaves the button as
                // it was, which is GONE from initUI or from an earlier loading or failed pass.
                if (incodeSiteSetting != null && incodeSiteSetting.isAllowOnlinePayments() && incodeSiteSetting.isAllowMultipleAccountsPerTransaction()) {
                    btn_viewPayment.setVisibility(View.VISIBLE);
                    btn_viewPayment.setOnClickListener(this);
                }
            } else {
                tv_currentBalanceValue.setVisibility(View.INVISIBLE);
                currentBalanceProgressBar.setVisibility(View.GONE);
                btn_viewPayment.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    /**
     * Recolors the button's existing background with the top bar color, so the layout must give
     * btn_viewPayment a GradientDrawable background or the cast fails.
     */
    private void initDrawable() {
        if (btn_viewPayment != null) {
            //Bg Drawables
            GradientDrawable bgPayment = (GradientDrawable) btn_viewPayment.getBackground();
            bgPayment.setColor(Constants.topBar_Color);
            btn_viewPayment.setTextColor(Constants.font_color);
        }
    }

    /**
     * Looks up and styles the header and list views, and gives the RecyclerView a vertical
     * LinearLayoutManager; every later view access depends on the fields set here.
     */
    private void initUI(View view) {
        this.refreshLayout = view.findViewById(R.id.refreshlayout);
        this.refreshLayout.setOnRefreshListener(this);

        LinearLayout ll_accountLayoutHeader = view.findViewById(R.id.ll_accountLayoutHeader);
        ll_accountLayoutHeader.setBackgroundColor(Constants.topBar_Color);

        tv_currentBalance = view.findViewById(R.id.tv_currentBalance);
        tv_currentBalanceValue = view.findViewById(R.id.tv_currentBalanceValue);
        this.currentBalanceProgressBar = view.findViewById(R.id.currentBalanceProgressBar);
        this.accountsInfoListView = view.findViewById(R.id.accountsInfoListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        this.accountsInfoListView.setLayoutManager(layoutManager);

        tv_currentBalance.setTextColor(Color.WHITE);
        tv_currentBalanceValue.setTextColor(Color.WHITE);

        btn_viewPayment = view.findViewById(R.id.btn_viewPayment);
        // Stays hidden until calculateCurrentBalance decides that a total can be paid.
        btn_viewPayment.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        try {
            // The spinner is cleared at once rather than after loading; the list here changes only
            // when loadData or a receiver next reads the parent's accounts.
            refreshLayout.setRefreshing(false);
            ((UtilityBillingMainFragment)parentFragment).loadAccount();
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    /**
     * Passes the accounts as one serializable list under "account", so a single-account payment
     * and pay-all reach the payment screen in the same shape. The screen replaces content_frame
     * and is added to the back stack under its own tag.
     */
    private void openPaymentPage(ArrayList accounts) {
        UtilityBillingPaymentFragment paymentFragment = new UtilityBillingPaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("account", accounts);
        paymentFragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, paymentFragment, "UtilityBillingPaymentFragment").addToBackStack("UtilityBillingPaymentFragment").commit();
    }

    /**
     * A balance of zero or less asks the user to confirm first: a 0.00 balance gives "Your account
     * shows $0.00 balance. Make a payment anyway?". A positive balance goes straight to payment. A
     * null account, or one without financial data, does nothing.
     */
    private void processQuickPayment(final Account selectedUBAccount) {
        if (selectedUBAccount != null) {
            if (selectedUBAccount.getAccountFinancial() != null) {
                double accountBalance = selectedUBAccount.getAccountFinancial().getBalance();
                if (accountBalance <= 0) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                    alertDialog.setTitle("Continue?");
                    String message = String.format("Your account shows %s balance. Make a payment anyway?", currencyFormatter.format(accountBalance));
                    alertDialog.setMessage(message);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            openQuickPayForSingleAccount(selectedUBAccount);
                            dialogInterface.dismiss();
                        }
                    });
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    alertDialog.show();
                } else {
                    openQuickPayForSingleAccount(selectedUBAccount);
                }
            }
        }
    }

    /**
     * Wraps the one account in a list to match what openPaymentPage expects.
     */
    private void openQuickPayForSingleAccount(Account selectedAccount) {
        ArrayList accounts = new ArrayList();
        accounts.add(selectedAccount);
        openPaymentPage(accounts);
    }

    @Override
    public void onClick(View view) {
        // Pay-all sends the full current account list, not just the accounts with a balance.
        if (view.getId() == R.id.btn_viewPayment) {
            openPaymentPage(accountArrayList);
        }
    }

    /**
     * Opens the service request screen for one account in content_frame, with an untagged back
     * stack entry.
     */
    private void openServiceRequestsPage(Account selectedUBAccount) {
        UBServiceRequestSelectionFragment serviceRequestSelectionFragment = new UBServiceRequestSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("account", selectedUBAccount);

        serviceRequestSelectionFragment.setArguments(bundle);
        this.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, serviceRequestSelectionFragment).addToBackStack(null).commit();
    }

    private void retryLoadingAccountDetail(Account selectedAccount, int position) {
        ((UtilityBillingMainFragment) this.parentFragment).loadSingleAccountDetail(selectedAccount);
        if (this.mUBAccountAdapter != null)
            this.mUBAccountAdapter.notifyItemChanged(position);
    }

    /**
     * Payment methods are fetched only while the cache is empty; once filled, later taps go
     * straight to openAutoPayPage. After a successful fetch with data, the progress dialog is not
     * dismissed here, and openAutoPayPage's callbacks dismiss it.
     */
    private void getPaymentMethods(Account selectedAccount, int position){
        if (this.paymentMethods.size() == 0) {
            GetPaymentMethodsAPIController getPaymentMethodsAPIController = GetPaymentMethodsAPIController.newInstance(getContext());
            getPaymentMethodsAPIController.postData();
            getPaymentMethodsAPIController.startWebService(new WebControllerCallback<List<UBPaymentMethod>>() {
                @Override
                public void pre() {
                    showProgressDialog();
                }

                @Override
                public void postSuccess(List<UBPaymentMethod> response) {
                    // The response is kept even when it is empty, so an empty result leaves the
                    // cache unfilled and the next tap fetches again.
                    paymentMethods = (ArrayList<UBPaymentMethod>) response;
                    if (paymentMethods == null || paymentMethods.size() == 0) {
                        dismissProgressDialog();
                        showErrorDialog(getString(R.string.unable_to_get_payment_methods));
                    } else openAutoPayPage(selectedAccount, position);
                }

                @Override
                public void postFail(APIController apiController, String responseCode) {
                    dismissProgressDialog();
                    // A 401 response closes the progress dialog without showing the error dialog;
                    // every other failure shows it.
                    if (apiController.getResponseCode() != 401) {
                        showErrorDialog(getString(R.string.unable_to_get_payment_methods));
                    }
                }

                @Override
                public void onNetworkError() {
                    dismissProgressDialog();
                    showErrorDialog(getString(R.string.unable_to_get_payment_methods));
                }

                @Override
                public void onTokenExp() {
                    dismissProgressDialog();
                    showErrorDialog(getString(R.string.unable_to_get_payment_methods));
                }
            });
        }else openAutoPayPage(selectedAccount, position);
    }

    /**
     * Needs a non-null account. It requests autopay info by account number, stores the result on
     * that account object, and opens EnrollAutoPayFragment with the account, the cached payment
     * methods and the row position. Failures only show a toast.
     */
    private void openAutoPayPage(Account selectedAccount, int position) {
        if (selectedAccount == null) {
            return;
        }
        try {
            GetAutoPayInfoAPIController getAutoPayInfoAPIController = GetAutoPayInfoAPIController.newInstance(getContext());
            getAutoPayInfoAPIController.postData(selectedAccount.getAccountNumber());
            getAutoPayInfoAPIController.startWebService(new WebControllerCallback<UBAutoPay>() {
                @Override
                public void pre() {
                    showProgressDialog();
                }

                @Override
                public void postSuccess(UBAutoPay autoPay) {
                    dismissProgressDialog();
                    selectedAccount.setAutoPayInfo(autoPay);
                    EnrollAutoPayFragment enrollAutoPayFragment = new EnrollAutoPayFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("account", selectedAccount);
                    bundle.putSerializable("paymentMethods", paymentMethods);
                    bundle.putInt("position", position);
                    enrollAutoPayFragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, enrollAutoPayFragment).addToBackStack(null).commit();
                }

                @Override
                public void postFail(APIController apiController, String responseMessage) {
                    dismissProgressDialog();
                    // Uses the server's message when one is given and a fixed text otherwise.
                    String errorMessage = TextUtils.isEmpty(responseMessage) ? "Failed to get autopay information" : responseMessage;
                    showToast(errorMessage);
                }

                @Override
                public void onNetworkError() {
                    dismissProgressDialog();
                    showToast(getString(R.string.no_internet));
                }

                @Override
                public void onTokenExp() {
                    dismissProgressDialog();
                    showToast(getString(R.string.something_wrong_try_again_later));
                }
            });

        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    /**
     * The enrollment flow reports back through these actions, and the position extra links each
     * broadcast to a row in accountArrayList.
     */
    private void registerBroadcastForAutoPayInfo() {
        try {
            LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(getContext());
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_add_autopayinfo");
            intentFilter.addAction("action_update_autopayinfo");
            intentFilter.addAction("action_cancel_autopayinfo");
            receiverAutoPay = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        if (intent.getAction().equalsIgnoreCase("action_add_autopayinfo")) {
                            Account selectedAccount = (Account) intent.getSerializableExtra("account");
                            // -1 is the default when no position is sent, and no list entry is
                            // changed in that case.
                            int index = intent.getIntExtra("position", -1);
                            if (index >= 0)
                                accountArrayList.get(index).setAutoPayInfo(selectedAccount.getAutoPayInfo());
                            mUBAccountAdapter.notifyItemChanged(index);
                        } else if (intent.getAction().equalsIgnoreCase("action_cancel_autopayinfo")) {
                            Account selectedAccount = (Account) intent.getSerializableExtra("account");
                            int index = intent.getIntExtra("position", -1);
                            // Cancelling clears the autopay info on the entry in place rather than
                            // removing the account.
                            if (index >= 0) accountArrayList.get(index).setAutoPayInfo(null);
                            mUBAccountAdapter.notifyItemChanged(index);
                        }
                    } catch (Exception ex) {
                        // Exceptions from a bad index or a missing adapter are logged here, so a
                        // broadcast never propagates an error.
                        Print.printMessage(ex);
                    }

                }
            };

            localBroadcast.registerReceiver(receiverAutoPay, intentFilter);

        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    /**
     * Paired with registerBroadcastForAutoPayInfo and called from onDestroy; errors are logged and
     * ignored.
     */
    private void unRegisterBroadcastForAutoPayInfo() {
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiverAutoPay);
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    /**
     * The account's PDF info is handed on as a URL to an external PDF viewer; a null or empty
     * value shows a toast instead.
     */
    private void openPdf(final Account account) {
        if (!TextUtils.isEmpty(account.getPdfInfo())) {
            Functions.openDefaultPDFApplicationFromUrl(getContext(), account.getPdfInfo());
        } else {
            Functions.showToast(getContext(), "Invalid PDF file");
        }
    }

    /**
     * The dialog can't be cancelled by back or an outside tap; the user must press its close
     * button.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
         // set dialog message
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(getString(R.string.alert_close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // create alert dialog and show it
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * A linear search that compares account numbers without regard to case and returns the first
     * match. For example, numbers ["100-A", "200-B"] searched with "200-b" give 1. A null list, a
     * null account or no match gives -1, which callers treat as "no row to redraw".
     */
    private int getAccountIndex(Account account) {
        if (this.accountArrayList == null || account == null) return -1;
        for (int i = 0; i < this.accountArrayList.size(); i++) {
            if (this.accountArrayList.get(i).getAccountNumber().equalsIgnoreCase(account.getAccountNumber())) return i;
        }
        return -1;
    }
}
