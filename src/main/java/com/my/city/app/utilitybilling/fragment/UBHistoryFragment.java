/*
 * Shows the transactions of one utility account, chosen from the accounts held by the parent
 * billing fragment, and opens a bill's PDF when a row asks for it. reloadTransactions is the
 * single refresh path: it runs when the view is created, when the user picks another account, and
 * when a local broadcast reports a load-status change or a refresh. A bill's PDF reference is
 * fetched on the first tap and stored on the transaction, so later taps open it without a request.
 */
package com.my.city.app.utilitybilling.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.BaseFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetBillPdfAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Account;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.utilitybilling.UtilityBillingMainFragment;
import com.my.city.app.utilitybilling.adapter.UBTransactionAdapter;
import com.my.city.app.utilitybilling.dialog.UBAccountDialogFragment;
import com.my.city.app.utilitybilling.model.UBAccountTransaction;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;

import java.util.ArrayList;

/** History tab of utility billing: the transactions of the chosen account; a bill opens its PDF. */
public class UBHistoryFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Source of the accounts list; it is null from the no-argument constructor, and then the list
     * stays empty.
     */
    private final BaseFragment parentFragment;
    private ArrayList<Account> accounts = new ArrayList<>();
    /**
     * Index into accounts; it resets to 0 when the list shrinks below it.
     */
    private int selectedAccountPos;

    private UBTransactionAdapter transactionAdapter;
    private CustomTextView tv_accountSpinner, tv_noHistory;
    private BroadcastReceiver receiver;

    public UBHistoryFragment() {
        parentFragment = null;
    }

    public UBHistoryFragment(BaseFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UtilityBillingMainFragment.ACTION_LOAD_STATUS_CHANGE);
        intentFilter.addAction(UtilityBillingMainFragment.ACTION_REFRESH);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts can arrive before the view exists; the null check skips reloads until
                // onViewCreated has bound the views.
                if (tv_accountSpinner != null) {
                    reloadTransactions();
                }
            }
        };
        // Registered for the whole fragment lifetime, not just while the view is shown, and
        // removed in onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ub_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_accountSpinner = view.findViewById(R.id.tv_historyAccountSpinner);
        tv_accountSpinner.setOnClickListener(this);
        tv_noHistory = view.findViewById(R.id.tv_noHistory);

        RecyclerView rv_transactionHistory = view.findViewById(R.id.rv_transactionHistory);
        rv_transactionHistory.setLayoutManager(new LinearLayoutManager(getContext()));
        transactionAdapter = new UBTransactionAdapter(getActivity(), this);
        transactionAdapter.setInteractionListener(new ViewAdapter.InteractionListener() {
            @Override
            public void onInteraction(ViewAdapter viewAdapter, Bundle bundle) {
                // Only the OPEN_PDF action is handled; the row's transaction travels in the bundle
                // under "data".
                if (UBTransactionAdapter.OPEN_PDF.equalsIgnoreCase(bundle.getString("action"))) {
                    openBillPdf((UBAccountTransaction) bundle.getSerializable("data"));
                }
            }
        });
        rv_transactionHistory.setAdapter(transactionAdapter);
        // First fill, once the adapter is attached.
        reloadTransactions();
    }

    @Override
    public void onClick(View v) {
        // The picker opens only when there is at least one account.
        if (v.getId() == R.id.tv_historyAccountSpinner && accounts.size() > 0) {
            UBAccountDialogFragment dialogFragment = new UBAccountDialogFragment();
            dialogFragment.setCancelable(true);
            dialogFragment.setData(accounts, getString(R.string.ub_accounts));
            dialogFragment.setTextViewRefAndLastPosition(tv_accountSpinner, selectedAccountPos);
            dialogFragment.setOnItemSelectedListener(new UBAccountDialogFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object item) {
                    selectedAccountPos = position;
                    reloadTransactions();
                }

                @Override
                public void onNothingSelected() {
                }
            });
            dialogFragment.show(getChildFragmentManager(), "accountDialog");
        }
    }

    private void reloadTransactions() {
        if (parentFragment instanceof UtilityBillingMainFragment) {
            // Accounts are re-read from the parent on every reload, so newly loaded accounts
            // appear.
            accounts = ((UtilityBillingMainFragment) parentFragment).getAccounts();
        }
        // With the index at 2 and the parent now holding two accounts, the index falls back to 0.
        if (selectedAccountPos >= accounts.size()) {
            selectedAccountPos = 0;
        }
        // A new list on each reload; addAll copies the account's transactions into it rather than
        // handing over the account's own list.
        ArrayList<UBAccountTransaction> transactions = new ArrayList<>();
        if (accounts.size() > 0) {
            Account account = accounts.get(selectedAccountPos);
            tv_accountSpinner.setText(account.getDisplayName());
            if (account.getUbAccountTransactions() != null) {
                transactions.addAll(account.getUbAccountTransactions());
            }
        }
        // The empty message also shows when there are no accounts at all.
        tv_noHistory.setVisibility(transactions.isEmpty() ? View.VISIBLE : View.GONE);
        try {
            transactionAdapter.setData(transactions);
        } catch (Exception e) {
            Print.log(e);
        }
        // The refresh runs even when setData threw, redrawing whatever data the adapter still
        // holds.
        transactionAdapter.notifyDataSetChanged();
    }

    private void openBillPdf(final UBAccountTransaction transaction) {
        // A reference already on the transaction opens at once, with no request.
        if (!TextUtils.isEmpty(transaction.getPdfInfo())) {
            Functions.openDefaultPDFApplicationFromUrl(getContext(), transaction.getPdfInfo());
            return;
        }
        GetBillPdfAPIController controller = GetBillPdfAPIController.newInstance(getContext());
        controller.postData(transaction.getTransactionId());
        controller.startWebService(new WebControllerCallback<String>() {
            @Override
            public void pre() {
                showProgressDialog();
            }

            @Override
            public void postSuccess(String pdfInfo) {
                dismissProgressDialog();
                // Storing the result on the transaction lets the next tap skip the request; the
                // rows are then redrawn.
                transaction.setPdfInfo(pdfInfo);
                transactionAdapter.notifyDataSetChanged();
                Functions.openDefaultPDFApplicationFromUrl(getContext(), pdfInfo);
            }

            @Override
            public void postFail(APIController apiController, String message) {
                dismissProgressDialog();
                // Shows the server's message when there is one, else a generic bill-unavailable
                // text.
                showToast(TextUtils.isEmpty(message) ? getString(R.string.ub_bill_pdf_unavailable) : message);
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
    }
}
