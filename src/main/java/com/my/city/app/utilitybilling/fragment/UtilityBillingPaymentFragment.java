/*
 * Shows a utility-billing payment screen for the accounts passed in the "account" argument, where
 * the user picks full balance, current statement or a custom amount and a saved payment method,
 * then moves on to a summary screen. onCreate sums the positive balances into the UBPayment held
 * in newPayment, and onViewCreated builds the views and then loads payment methods. Each amount
 * change goes through updatePaymentAmounts, which asks the calculate-payment service for totals
 * and fees and copies the reply back into newPayment. The shared progress dialog closes only once
 * neither web service is still running.
 */
package com.my.city.app.utilitybilling.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.CalculatePaymentAPIController;
import com.my.city.app.apicontroller.GetPaymentMethodsAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.AccountFinancial;
import com.my.city.app.beans.IncodeSiteSetting;
import com.my.city.app.utilitybilling.adapter.UBPendingActivityRecyclerViewAdapter;
import com.my.city.app.utilitybilling.dialog.UBDialogFragment;
import com.my.city.app.utilitybilling.model.UBPayment;
import com.my.city.app.utilitybilling.model.UBPaymentMethod;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class UtilityBillingPaymentFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Public tag string for this fragment.
     */
    public static final String TAG = "UtilityBillingPaymentFragment";

    private TextView tv_currentBalanceValue, tv_paymentAmount, tv_transactionFee;
    private TextView tv_payFullBalance, tv_payMonthBill, tv_payCustomAmount, tv_maxAllowedPayment;
    /**
     * Styled as an input field but made non-editable in initUI, so a tap on it opens the payment
     * method dialog through onClick.
     */
    private EditText tv_paymentMethodSpinner;
    private EditText ev_payCustomAmount;
    private RadioButton rb_payFullBalance, rb_payMonthBill, rb_payCustomAmount;
    private EditText et_securityCode;
    private TextInputLayout til_securityCode;
    private Button btn_pay;

    /**
     * Set from the "account" argument in initObjects and passed on, unchanged, to the
     * calculate-payment service and the summary fragment.
     */
    private ArrayList<Account> accountList;
    /**
     * Display strings kept in the same order as paymentMethods, so a position chosen in the dialog
     * indexes both lists.
     */
    private ArrayList<String> paymentMethodsSpinnerList;
    private ArrayList<UBPaymentMethod> paymentMethods;

    private DecimalFormat twoDecimalFormatter;
    /**
     * Index into paymentMethods of the chosen method; -1 means none is chosen yet, and
     * checkPaymentMethodType then hides the security code field.
     */
    private int selectedPaymentMethodPos;

    private GetPaymentMethodsAPIController paymentMethodsAPIController;
    private CalculatePaymentAPIController calculatePaymentAPIController;

    /**
     * Last custom amount committed from ev_payCustomAmount, rounded to two decimals in
     * onFocusChange; 0 means the field is empty.
     */
    private double customAmount = 0;
    /**
     * Sum of only the positive account balances; for example, balances of 100 and -15 give 100.
     */
    private double totalBalanceOwed = 0;
    private double currentStatementOwed = 0;

    /**
     * Payment being built on this screen; the amount options, the chosen method, the
     * server-calculated totals and the security code are all written into this one object before
     * it is sent to the summary screen.
     */
    private UBPayment newPayment;
    private IncodeSiteSetting incodeSiteSetting;
    /**
     * Set by onActivityResult after a payment method has been added, so that loadData fetches the
     * list again instead of reusing the one already held.
     */
    private boolean refreshPaymentMethods;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only once per fragment instance, so totals and the list of payment methods survive
        // when the view is rebuilt after coming back from the back stack.
        initObjects();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_ub_payment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The site setting may be null; initUI, setupPendingActivityUI, updatePaymentAmounts and
        // processPayment each handle null by skipping the related rules.
        UILApplication app = (UILApplication) getActivity().getApplication();
        incodeSiteSetting = app.getIncodeUtilitySiteSetting();
        updateHeader();
        initUI(view);
        // loadData must come after initUI, because fetching methods leads to updatePaymentAmounts,
        // which writes into the views that initUI finds.
        loadData();
    }

    @Override
    public void onClick(View v) {
        try {
            // The keyboard is hidden before every click action, so a tap on a radio or on the pay
            // button also closes the custom amount keyboard.
            Functions.hideKeyboard(getActivity());
            int viewId = v.getId();
            if (viewId == R.id.tv_paymentMethodSpinner) {
                openPaymentMethodDialog();
            } else if (viewId == R.id.rb_payFullBalance || viewId == R.id.tv_payFullBalance || viewId == R.id.rb_payFullBalance_tv) {
                checkPayFullBalanceOption();
            } else if (viewId == R.id.rb_payMonthBill || viewId == R.id.tv_payMonthBill || viewId == R.id.rb_statement_balance_tv) {
                checkThisMonthBillOption();
            } else if (viewId == R.id.rb_payCustomAmount || viewId == R.id.tv_payCustomAmount) {
                checkCustomAmountOption();
            } else if (viewId == R.id.btn_pay) {
                processPayment();
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 864 is the request code that openAddPaymentMethodPage sets on the add-payment-method
        // fragment; only a RESULT_OK reply for that code marks the methods for reload.
        if (requestCode == 864 && resultCode == Activity.RESULT_OK) {
            refreshPaymentMethods = true;
        }
    }

    private void initObjects() {
        if (getArguments() != null) {
            // The "account" argument is required: if it is missing, accountList stays null and the
            // loop below throws.
            this.accountList = (ArrayList<Account>) getArguments().getSerializable("account");
        }

        // Accounts without financial data are skipped, and negative balances (credits) are ignored
        // rather than subtracted; for example, statement balances of 60 and -5 give
        // currentStatementOwed 60.
        double balance, statementBalance;
        totalBalanceOwed = 0;
        currentStatementOwed = 0;
        customAmount = 0;

        for (int i = 0; i < accountList.size(); i++) {
            AccountFinancial accountFinancial = accountList.get(i).getAccountFinancial();
            if (accountFinancial != null) {
                balance = accountFinancial.getBalance();
                statementBalance = accountFinancial.getStatementBalance();
                if (balance > 0)
                    totalBalanceOwed += balance;
                if (statementBalance > 0)
                    currentStatementOwed += statementBalance;
            }
        }

        twoDecimalFormatter = new DecimalFormat("0.00");
        paymentMethods = new ArrayList<>();
        paymentMethodsSpinnerList = new ArrayList<>();
        // -1 is kept until updatePaymentMethodsUI picks a default or the first method.
        selectedPaymentMethodPos = -1;

        newPayment = initializeAccountPayment(totalBalanceOwed, currentStatementOwed);
    }

    /**
     * Sets the starting amount to the full balance, or 0 when nothing is owed, and stores both
     * totals, which the option labels and the option handlers read later. The payment date is set
     * to the current time.
     */
    private UBPayment initializeAccountPayment(double totalBalanceOwed, double currentStatementPayment) {
        UBPayment newPayment = new UBPayment();
        if (totalBalanceOwed > 0)
            newPayment.setPaymentAmount(totalBalanceOwed);
        else {
            newPayment.setPaymentAmount(0);
        }
        newPayment.setAccountBalancePaymentAmount(totalBalanceOwed);
        newPayment.setStatementPaymentAmount(currentStatementPayment);
        newPayment.setPaymentDate(Calendar.getInstance());
        return newPayment;
    }

    private void initUI(View v) {
        LinearLayout ll_ataLayoutHeader = (LinearLayout) v.findViewById(R.id.ll_accountLayoutHeader);
        ll_ataLayoutHeader.setBackgroundColor(Constants.topBar_Color);

        LinearLayout ll_financialInfo = (LinearLayout) v.findViewById(R.id.ll_financialInfo);
        // Tints the financial info panel by blending 10% of the font color into the top bar color.
        ll_financialInfo.setBackgroundColor(ColorUtils.blendARGB(Constants.topBar_Color, Constants.font_color, 0.1f));

        tv_currentBalanceValue = (TextView) v.findViewById(R.id.tv_currentBalanceValue);
        tv_paymentAmount = (TextView) v.findViewById(R.id.tv_paymentAmount);
        tv_transactionFee = (TextView) v.findViewById(R.id.tv_transactionFee);

        rb_payFullBalance = (RadioButton) v.findViewById(R.id.rb_payFullBalance);
        rb_payMonthBill = (RadioButton) v.findViewById(R.id.rb_payMonthBill);
        rb_payCustomAmount = (RadioButton) v.findViewById(R.id.rb_payCustomAmount);

        tv_payFullBalance = (TextView) v.findViewById(R.id.tv_payFullBalance);
        // The option labels show the totals from initObjects, so they are filled in before any web
        // call.
        tv_payFullBalance.setText(String.format("%s", Functions.formatAsCurrency(newPayment.getAccountBalancePaymentAmount())));

        tv_payMonthBill = (TextView) v.findViewById(R.id.tv_payMonthBill);
        tv_payMonthBill.setText(String.format("%s", Functions.formatAsCurrency(newPayment.getStatementPaymentAmount())));
        tv_payCustomAmount = (TextView) v.findViewById(R.id.tv_payCustomAmount);


        ev_payCustomAmount = (EditText) v.findViewById(R.id.ev_payCustomAmount);
        ev_payCustomAmount.setOnFocusChangeListener(this);
        // Pressing Done clears focus, which fires onFocusChange and commits the typed amount;
        // returning false still lets the default Done handling run.
        ev_payCustomAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ev_payCustomAmount.clearFocus();
                }
                return false;
            }
        });

        rb_payFullBalance.setOnCheckedChangeListener(this);
        rb_payMonthBill.setOnCheckedChangeListener(this);

        LinearLayout ll_customAmountLayout = (LinearLayout) v.findViewById(R.id.ll_customAmountLayout);
        // The custom amount row is shown, and its radio and label are wired, only when there is no
        // site setting or when the setting allows partial or over payments; otherwise
        // rb_payCustomAmount gets no listener.
        if (incodeSiteSetting == null ||
                (incodeSiteSetting.isAllowPartialPayments() || incodeSiteSetting.isAllowOverPayments())) {
            rb_payCustomAmount.setOnCheckedChangeListener(this);
            tv_payCustomAmount.setOnClickListener(this);
            ll_customAmountLayout.setVisibility(View.VISIBLE);
        } else {
            ll_customAmountLayout.setVisibility(View.GONE);
        }

        tv_payFullBalance.setOnClickListener(this);
        tv_payMonthBill.setOnClickListener(this);
        v.findViewById(R.id.rb_payFullBalance_tv).setOnClickListener(this);
        v.findViewById(R.id.rb_statement_balance_tv).setOnClickListener(this);

        tv_paymentMethodSpinner = (EditText) v.findViewById(R.id.tv_paymentMethodSpinner);
        tv_paymentMethodSpinner.setOnClickListener(this);
        disableEditTextEditing(tv_paymentMethodSpinner);

        et_securityCode = (EditText) v.findViewById(R.id.et_securityCode);
        til_securityCode = (TextInputLayout) v.findViewById(R.id.til_securityCode);

        btn_pay = (Button) v.findViewById(R.id.btn_pay);
        // Assumes the button background is a GradientDrawable; it is recolored to the top bar
        // color.
        GradientDrawable drawable = (GradientDrawable) btn_pay.getBackground();
        drawable.setColor(Constants.topBar_Color);
        btn_pay.setTextColor(Constants.font_color);
        btn_pay.setOnClickListener(this);

        // Both amounts read zero until the first calculate-payment reply arrives.
        tv_transactionFee.setText(Functions.formatAsCurrency(0));
        tv_paymentAmount.setText(Functions.formatAsCurrency(0));

        tv_maxAllowedPayment = (TextView) v.findViewById(R.id.tv_maxAllowedPayment);

        LinearLayout ll_payMonthBill = (LinearLayout) v.findViewById(R.id.ll_payMonthBill);
        // The statement option is shown only for a single account that is not on AMP; with a null
        // or empty list both flags are false, so it is shown as well.
        boolean isMultipleAccounts = accountList != null && accountList.size() > 1;
        boolean isOnAmpAccount = accountList != null && accountList.size() == 1 && accountList.get(0).isOnAmp();
        if (!isMultipleAccounts && !isOnAmpAccount) {
            ll_payMonthBill.setVisibility(View.VISIBLE);
        } else {
            ll_payMonthBill.setVisibility(View.GONE);
        }

        setupPendingActivityUI(v);
    }

    /**
     * Fills the pending activity panel and the current balance label. With no site setting it
     * returns early, and tv_currentBalanceValue is never set.
     */
    private void setupPendingActivityUI(View v) {
        if (incodeSiteSetting == null) {
            return;
        }

        LinearLayout ll_pendingActivityInfo = v.findViewById(R.id.ll_pendingActivityInfo);
        // Only negative pending activity is shown. With one account, the panel is hidden when its
        // pending activity is zero or positive; with several accounts, a list of the accounts that
        // have negative pending activity takes the place of the single value.
        if (incodeSiteSetting.isPendingActivityAffectsAccountBalance()) {
            ll_pendingActivityInfo.setVisibility(View.VISIBLE);
            TextView tv_singleAccPendingActivity = v.findViewById(R.id.tv_singleAccountPendingActivity);
            if (accountList.size() == 1) {
                AccountFinancial accountFinancial = accountList.get(0).getAccountFinancial();
                if (accountFinancial.getPendingActivity() < 0) {
                    tv_singleAccPendingActivity.setText(Functions.formatAsCurrency(accountFinancial.getPendingActivity()));
                } else {
                    ll_pendingActivityInfo.setVisibility(View.GONE);
                }
            } else {
                tv_singleAccPendingActivity.setVisibility(View.INVISIBLE);
                RecyclerView rv_pendingActivity = v.findViewById(R.id.rv_pendingActivity);
                rv_pendingActivity.setVisibility(View.VISIBLE);
                rv_pendingActivity.setLayoutManager(new LinearLayoutManager(getContext()));

                List<Account> pendingActivityAccounts = new ArrayList<>();
                for (Account account : accountList) {
                    if (account.getAccountFinancial().getPendingActivity() < 0) {
                        pendingActivityAccounts.add(account);
                    }
                }
                rv_pendingActivity.setAdapter(new UBPendingActivityRecyclerViewAdapter(getContext(), pendingActivityAccounts));
            }
        } else {
            ll_pendingActivityInfo.setVisibility(View.GONE);
        }

        // Sums itemized balances when pending activity affects the balance, otherwise plain
        // balances, positive ones only; for example, 50, -20 and 30 give 80.
        double totalBalance = 0;
        for (Account account : accountList) {
            AccountFinancial accountFinancial = account.getAccountFinancial();
            double balance = incodeSiteSetting.isPendingActivityAffectsAccountBalance()
                    ? accountFinancial.getItemizedBalance() : accountFinancial.getBalance();
            if (balance > 0) {
                totalBalance += balance;
            }
        }

        tv_currentBalanceValue.setText(Functions.formatAsCurrency(totalBalance));
    }

    /**
     * Stops keyboard input and focus so the field acts only as a button; clicks still reach the
     * click listener set before this call.
     */
    private void disableEditTextEditing(EditText editText) {
        editText.setOnKeyListener(null);
        editText.setCursorVisible(false);
        editText.setFocusable(false);
    }

    private void updateHeader() {
        try {
            MainActivity.actionbar_tv_title.setText(getString(R.string.payment));
            MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
            MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
            // Unlocking and then relocking the drawer leaves it locked while this screen is shown;
            // the static MainActivity views are assumed to exist, and any failure is only logged.
            MainActivity.instance.unlockSlidingDrawer();
            MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
            MainActivity.instance.lockSlidingDrawer();
            MainActivity.instance.showActionBarShadow();
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
            MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow delegates to the activity's normal back handling, which pops
                    // this fragment off the back stack.
                    getActivity().onBackPressed();
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void loadData() {
        // New controller instances are made on each view creation, and tryToDismissProgressDialog
        // reads their running state.
        paymentMethodsAPIController = GetPaymentMethodsAPIController.newInstance(getContext());
        calculatePaymentAPIController = CalculatePaymentAPIController.newInstance(getContext());

        // On the first view creation the list is empty, so methods are always fetched; after
        // coming back from the back stack, the held list is reused unless a method was added in
        // the meantime.
        if (paymentMethods == null || paymentMethods.size() == 0 || refreshPaymentMethods) {
            getPaymentMethods();
        } else {
            checkPaymentMethodType();
        }
    }

    private void getPaymentMethods() {
        // postData prepares the request, then startWebService runs it and reports back through the
        // callbacks below.
        paymentMethodsAPIController.postData();
        paymentMethodsAPIController.startWebService(new WebControllerCallback<List<UBPaymentMethod>>() {
            @Override
            public void pre() {
                showProgressDialog();
            }

            @Override
            public void postSuccess(List<UBPaymentMethod> ubPaymentMethods) {
                // The progress dialog is not dismissed here; updatePaymentMethodsUI goes on to
                // start an amount calculation, and the dialog closes when that finishes or when no
                // calculation is needed.
                UtilityBillingPaymentFragment.this.paymentMethods = (ArrayList<UBPaymentMethod>) ubPaymentMethods;
                updatePaymentMethodsUI();
                // Cleared only after the UI has been rebuilt from the new list.
                refreshPaymentMethods = false;
            }

            @Override
            public void postFail(APIController api, String message) {
                tryToDismissProgressDialog();
                showToast(message);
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
     * Rebuilds the display list and selects the method flagged as default; if several are flagged,
     * the last one wins because the loop keeps overwriting the selection.
     */
    private void updatePaymentMethodsUI() {
        paymentMethodsSpinnerList.clear();
        UBPaymentMethod paymentMethod;
        for (int i = 0; i < paymentMethods.size(); i++) {
            paymentMethod = paymentMethods.get(i);
            paymentMethodsSpinnerList.add(paymentMethod.toString());
            if (paymentMethod.isDefault()) {
                tv_paymentMethodSpinner.setText(paymentMethod.toString());
                selectedPaymentMethodPos = i;
                newPayment.setPaymentMethodDisplayName(paymentMethod.getDisplayName());
                newPayment.setPaymentMethodSourceId(paymentMethod.getSourceId());
                newPayment.setPaymentMethod(paymentMethod);
            }
        }

        // Falls back to the first method only when newPayment still has no source id, so after a
        // refresh the earlier source id is kept even though the spinner text is not reset.
        if (newPayment.getPaymentMethodSourceId() == null || newPayment.getPaymentMethodSourceId().equalsIgnoreCase("")) {
            if (paymentMethods.size() > 0) {
                paymentMethod = paymentMethods.get(0);
                tv_paymentMethodSpinner.setText(paymentMethod.toString());
                selectedPaymentMethodPos = 0;
                newPayment.setPaymentMethodSourceId(paymentMethod.getSourceId());
                newPayment.setPaymentMethodDisplayName(paymentMethod.getDisplayName());
                newPayment.setPaymentMethod(paymentMethod);
            }
        }

        // An empty list leaves nothing to calculate against, so the user is told a payment method
        // is needed and the dialog closes if no call is running.
        if (paymentMethods.size() > 0) {
            getInitialCheckOption();
        } else {
            showToast(getString(R.string.payment_method_required));
            tryToDismissProgressDialog();
        }

        // Runs even when the list is empty, so the security code field is hidden in that case.
        checkPaymentMethodType();
    }

    private void checkPaymentMethodType() {
        if (paymentMethods == null || paymentMethods.size() <= 0 || selectedPaymentMethodPos < 0) {
            til_securityCode.setVisibility(View.GONE);
            return;
        }
        String type = paymentMethods.get(selectedPaymentMethodPos).getType();
        // The security code field is shown only for methods whose type is "Card", compared
        // case-insensitively; a null or empty type hides it.
        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("Card")) {
            til_securityCode.setVisibility(View.VISIBLE);
        } else {
            til_securityCode.setVisibility(View.GONE);
        }

    }

    /**
     * Keeps the option already chosen when methods are reloaded, and starts on the full balance
     * when none is chosen; each branch also recalculates the amounts.
     */
    private void getInitialCheckOption() {

        if (rb_payCustomAmount.isChecked()) {
            checkCustomAmountOption();
        } else if (rb_payMonthBill.isChecked()) {
            checkThisMonthBillOption();
        } else {
            checkPayFullBalanceOption();
        }
    }

    /**
     * Sets all three radio states by hand and disables the custom field while another option is
     * active.
     */
    private void checkThisMonthBillOption() {
        rb_payFullBalance.setChecked(false);
        rb_payMonthBill.setChecked(true);
        rb_payCustomAmount.setChecked(false);
        ev_payCustomAmount.setEnabled(false);

        // Uses the statement total stored in newPayment by initializeAccountPayment, not a fresh
        // sum.
        updatePaymentAmounts(newPayment.getStatementPaymentAmount());
    }

    private void checkCustomAmountOption() {
        rb_payFullBalance.setChecked(false);
        rb_payMonthBill.setChecked(false);
        rb_payCustomAmount.setChecked(true);
        ev_payCustomAmount.setEnabled(true);
        // Recalculates with the last committed custom amount; with an empty field this is 0, which
        // resets the amounts without a web call.
        updatePaymentAmounts(customAmount);
    }

    private void openPaymentMethodDialog() {
        UBDialogFragment dialog = new UBDialogFragment();
        dialog.setCancelable(true);
        // The dialog lists the display strings and has a left button that leads to the
        // add-payment-method screen.
        dialog.setData(paymentMethodsSpinnerList, "Payment Methods", true, "Add new payment method");
        dialog.setTextViewRefAndLastPosition(tv_paymentMethodSpinner, selectedPaymentMethodPos);
        dialog.setOnItemSelectedListener(new UBDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int pos, Object object) {
                // Picking the method already selected changes nothing; a new pick updates
                // newPayment and the security code field but does not recalculate the fee.
                if (selectedPaymentMethodPos != pos) {
                    selectedPaymentMethodPos = pos;
                    final UBPaymentMethod paymentMethod = paymentMethods.get(pos);
                    newPayment.setPaymentMethodSourceId(paymentMethod.getSourceId());
                    newPayment.setPaymentMethodDisplayName(paymentMethod.getDisplayName());
                    newPayment.setPaymentMethod(paymentMethod);
                    checkPaymentMethodType();
                }

            }

            @Override
            public void onNothingSelected() {
            }
        });
        dialog.setOnLeftButtonClickListener(new UBDialogFragment.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                openAddPaymentMethodPage();
            }
        });
        // Uses getFragmentManager, while openAddPaymentMethodPage uses the activity's support
        // fragment manager.
        dialog.show(getFragmentManager(), "paymentMethodDialog");
    }

    private void checkPayFullBalanceOption() {
        rb_payFullBalance.setChecked(true);
        rb_payMonthBill.setChecked(false);
        rb_payCustomAmount.setChecked(false);
        ev_payCustomAmount.setEnabled(false);

        // The full-balance option uses the positive-balance sum from initObjects.
        updatePaymentAmounts(totalBalanceOwed);
    }

    /**
     * Checks run in order, and the first one that fails shows a toast and stops: a payment method
     * must exist, the server-calculated total must be above zero, and the total must not exceed a
     * non-zero site maximum.
     */
    private void processPayment() {
        if (paymentMethods == null || paymentMethods.size() == 0) {
            showToast(getString(R.string.payment_method_required));
            return;
        }

        if (newPayment.getTotalPaymentAmount() <= 0) {
            showToast("The payment must be greater than $0.00");
            return;
        }

        // Validate max allowed payment amount
        if (incodeSiteSetting != null) {
            double maxAllowedPayment = incodeSiteSetting.getMaxAllowedPayment();
            // A maximum of 0 means no limit here; for example, with a maximum of 500, a total of
            // 520 is rejected.
            if (maxAllowedPayment != 0 && (newPayment.getTotalPaymentAmount() > maxAllowedPayment)) {
                showToast(String.format("Max allowed payment is %s", Functions.formatAsCurrency(maxAllowedPayment)));
                return;
            }
        }

        // The security code is copied only for card methods, where the field is visible.
        if (til_securityCode.getVisibility() == View.VISIBLE) {
            newPayment.setSecurityCode(et_securityCode.getText().toString());
        }

        final UtilityBillingPaymentSummaryFragment newFragment = new UtilityBillingPaymentSummaryFragment();
        Bundle bundle = new Bundle();
        // The summary screen receives the payment, the accounts and the method list as
        // serializable arguments.
        bundle.putSerializable("payment", newPayment);
        bundle.putSerializable("account", accountList);
        bundle.putSerializable("paymentMethods", paymentMethods);
        newFragment.setArguments(bundle);

        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, newFragment).addToBackStack(null).commit();
    }

    /**
     * Stores the requested amount, shows the maximum warning, and either clears the totals locally
     * when the amount is zero or below, or asks the calculate-payment service for the totals and
     * fees.
     */
    private void updatePaymentAmounts(double paymentAmount) {
        newPayment.setPaymentAmount(paymentAmount);
        if (incodeSiteSetting != null) {
            double maxAllowedPayment = incodeSiteSetting.getMaxAllowedPayment();
            // Unlike processPayment, this warning does not treat a maximum of 0 as unlimited.
            if (paymentAmount > maxAllowedPayment) {
                tv_maxAllowedPayment.setText(String.format("Max allowed payment is %s", Functions.formatAsCurrency(maxAllowedPayment)));
                tv_maxAllowedPayment.setVisibility(View.VISIBLE);
            } else {
                tv_maxAllowedPayment.setVisibility(View.GONE);
            }
        }

        if (newPayment.getPaymentAmount() <= 0) {
            // A freshly constructed UBPayment supplies the totals and fee, so nothing is sent to
            // the server for a zero amount.
            processCalculatedPayment(new UBPayment());
            tryToDismissProgressDialog();
        } else {
            if (paymentMethods != null & paymentMethods.size() > 0) {
                // Uses the first method when none has been selected yet.
                String sourceId = selectedPaymentMethodPos >= 0 ?
                        paymentMethods.get(selectedPaymentMethodPos).getSourceId() :
                        paymentMethods.get(0).getSourceId();

                if (rb_payCustomAmount.isChecked()) {
                    // A custom amount is sent once for the whole account list, together with the
                    // method's source id.
                    calculatePaymentAPIController.postData(accountList, sourceId, customAmount);
                } else {
                    // The per-account map inside newPayment is cleared and refilled in place, then
                    // sent to the service; processCalculatedPayment later replaces it with the
                    // server's map.
                    Map<String, Double> accountsPaymentAmount = newPayment.getAccountsPaymentAmount();
                    accountsPaymentAmount.clear();

                    double paymentAmountPerAccount;
                    for (Account account : accountList) {
                        String accountNumber = account.getAccountNumber();
                        paymentAmountPerAccount = 0;
                        if (rb_payFullBalance.isChecked()) {
                            paymentAmountPerAccount = account.getAccountFinancial().getBalance();
                        } else if (rb_payMonthBill.isChecked()) {
                            paymentAmountPerAccount = account.getAccountFinancial().getStatementBalance();
                        }
                        // Only accounts that owe something are included; for example, full
                        // balances of 40, -10 and 25 send entries of 40 and 25 only.
                        if (paymentAmountPerAccount > 0) {
                            accountsPaymentAmount.put(accountNumber, paymentAmountPerAccount);
                        }
                    }

                    calculatePaymentAPIController.postData(accountsPaymentAmount, sourceId);
                }

                calculatePaymentAPIController.startWebService(new WebControllerCallback<UBPayment>() {
                    @Override
                    public void pre() {
                        showProgressDialog();
                    }

                    @Override
                    public void postSuccess(UBPayment ubPayment) {
                        tryToDismissProgressDialog();
                        // The reply's total, amount, fee and per-account split replace the values
                        // in newPayment.
                        processCalculatedPayment(ubPayment);
                    }

                    @Override
                    public void postFail(APIController api, String message) {
                        tryToDismissProgressDialog();
                        showToast(message);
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
            } else {
                Functions.showToast(getActivity(), getString(R.string.payment_method_required));
            }
        }
    }

    /**
     * Copies the server-calculated figures into newPayment and refreshes the amount and fee
     * labels; processPayment later checks the total copied here.
     */
    private void processCalculatedPayment(UBPayment ubPayment) {
        newPayment.setTotalPaymentAmount(ubPayment.getTotalPaymentAmount());
        newPayment.setPaymentAmount(ubPayment.getPaymentAmount());
        newPayment.setTransactionFee(ubPayment.getTransactionFee());
        newPayment.setAccountsPaymentAmount(ubPayment.getAccountsPaymentAmount());
        updateAmountAndFeeUI();
    }

    private void updateAmountAndFeeUI() {
        // The payment amount label shows the total, which can include the fee, not the amount that
        // was requested.
        tv_paymentAmount.setText(Functions.formatAsCurrency(newPayment.getTotalPaymentAmount()));
        tv_transactionFee.setText(Functions.formatAsCurrency(newPayment.getTransactionFee()));
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        try {
            if (view.getId() == R.id.ev_payCustomAmount) {
                // When the field gains focus with a committed amount, the currency text is swapped
                // for the plain number so it can be edited and parsed again on exit.
                if (hasFocus && customAmount != 0) {
                    ev_payCustomAmount.setText(String.valueOf(customAmount));
                } else if (!hasFocus && ev_payCustomAmount.getText().toString().equalsIgnoreCase("")) {
                    customAmount = 0;
                    updatePaymentAmounts(customAmount);
                } else if (!hasFocus) {
                    // Text that Double.valueOf cannot parse throws; the catch block logs it and
                    // customAmount stays unchanged.
                    double amount = Double.valueOf(ev_payCustomAmount.getText().toString());
                    // Rounds to two decimals by formatting with "0.00" and parsing back; for
                    // example, 7.1289 becomes "7.13" and then 7.13.
                    amount = twoDecimalFormatter.parse(twoDecimalFormatter.format(amount)).doubleValue();
                    customAmount = amount;
                    ev_payCustomAmount.setText(Functions.formatAsCurrency(amount));
                    updatePaymentAmounts(customAmount);
                }

                if (!hasFocus) {
                    Functions.hideKeyboard(getActivity(), ev_payCustomAmount);
                }
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Reacts only to a radio becoming checked. The check methods set the other radios to false,
     * which fires this listener with isChecked false, and those calls are ignored here.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        try {
            int id = compoundButton.getId();
            if (id == R.id.rb_payFullBalance && isChecked) {
                checkPayFullBalanceOption();
            } else if (id == R.id.rb_payMonthBill && isChecked) {
                checkThisMonthBillOption();
            } else if (id == R.id.rb_payCustomAmount && isChecked) {
                checkCustomAmountOption();
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Both web services share one progress dialog, so it stays open until neither controller
     * reports a running call.
     */
    private void tryToDismissProgressDialog() {
        if (!paymentMethodsAPIController.isWebServiceRunning() && !calculatePaymentAPIController.isWebServiceRunning()) {
            dismissProgressDialog();
        }
    }

    private void openAddPaymentMethodPage() {
        try {
            // Adding a payment method needs Android 8.0 (API 26) or later; on older versions an
            // explanatory dialog is shown instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Functions.showSimpleDialog(getContext(), "", getString(R.string.version_not_supported_below_android_8), getString(R.string.alert_close));
                return;
            }

            UBAddPaymentMethodFragment fragment = new UBAddPaymentMethodFragment();
            // The target fragment and request code 864 let the add-payment-method screen report
            // back through onActivityResult.
            fragment.setTargetFragment(this, 864);
            Bundle bundle = new Bundle();
            // Tells the add-payment-method screen which screen opened it.
            bundle.putString("fromCaller", UtilityBillingPaymentFragment.class.getSimpleName());
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }
}
