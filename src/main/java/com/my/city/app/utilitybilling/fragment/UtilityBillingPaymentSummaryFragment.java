/*
 * Shows a review screen for one utility bill payment, submits it, and then shows a success screen
 * with a confirmation code. The arguments bundle supplies the payment, the linked accounts and the
 * saved payment methods. Submit hands the payment to IncodePaymentProcessAPIController. The
 * callbacks switch the view between the summary, loading and success states, using
 * layoutPageNumber to record which one is active. After success, Done or the action-bar back arrow
 * pops back past the payment flow. If the enrol box is checked and there is exactly one account,
 * it then opens EnrollAutoPayFragment.
 */
package com.my.city.app.utilitybilling.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.analytics.Analytics;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.IncodePaymentProcessAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.IncodeSiteSetting;
import com.my.city.app.utilitybilling.model.UBPayment;
import com.my.city.app.utilitybilling.model.UBPaymentMethod;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Handles its own three buttons as the click listener and also drives the shared MainActivity
 * action bar while it is shown.
 */
public class UtilityBillingPaymentSummaryFragment extends BaseFragment implements OnClickListener{
    private SimpleDateFormat dateFormat;
    private TextView cardDetailInfo, cardDetailExp, summaryFeesLabel, subtotal, fees,
        total, confirmationNumberLabel;
    private CheckBox enrollAutoPayChkBox;
    private View loadingLayout, successLayout, autoPayLayout;
    private UBPayment payment;
    /**
     * View state: 1 is the editable summary, 2 is the loading overlay while the request runs, and
     * 3 is the success panel. updateUI reads it so a recreated view comes back in the same state.
     */
    private int layoutPageNumber = 1;
    private ProgressBar loadingBar;
    /**
     * May stay null when the bundle has no "account" key. The auto-pay checks in updateUI and
     * openEnrollAutoPayScreen depend on its size.
     */
    private ArrayList<Account> accountList;
    private ArrayList<UBPaymentMethod> paymentMethods;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used only to format the payment date in the fees summary line, for example a date in
        // March 2024 becomes "03/05/2024".
        dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        initData();
    }

    /**
     * Reads the arguments once in onCreate. The lists are read only when their keys exist, so
     * absent keys leave the fields null rather than failing the cast.
     */
    private void initData() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            payment = (UBPayment) bundle.getSerializable("payment");
            if (bundle.containsKey("account")) {
                accountList = (ArrayList<Account>) bundle.getSerializable("account");
            }
            if (bundle.containsKey("paymentMethods")) {
                paymentMethods = (ArrayList<UBPaymentMethod>) bundle.getSerializable("paymentMethods");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ub_payment_summary,
            container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initUI must run first because updateHeader and updateUI both use the views it looks up.
        initUI(view);
        updateHeader();
        updateUI();
    }

    /**
     * Fills the summary from the payment and restores the overlay state. Any exception, such as a
     * null payment or accountList, is logged, and the remaining views keep their inflated
     * defaults.
     */
    private void updateUI(){
        try {
            UBPaymentMethod method = payment.getPaymentMethod();

            cardDetailInfo.setText(payment.getPaymentMethod().getDisplayNameOne());
            // The second display name is shown as an expiry date only when non-empty. Methods
            // without one, perhaps bank accounts, hide the row instead of showing a bare label.
            if(!TextUtils.isEmpty(method.getDisplayNameTwo())) {
                cardDetailExp.setVisibility(View.VISIBLE);
                cardDetailExp.setText("Expiration date " + method.getDisplayNameTwo());
            } else
                cardDetailExp.setVisibility(View.GONE);

            summaryFeesLabel.setText(
                getString(R.string.ub_fees_summary,
                    dateFormat.format(payment.getPaymentDate().getTime())));
            subtotal.setText(Functions.formatAsCurrency(payment.getPaymentAmount()));
            fees.setText(Functions.formatAsCurrency(payment.getTransactionFee()));
            total.setText(Functions.formatAsCurrency(payment.getTotalPaymentAmount()));

            // In states 2 and 3 the back arrow is hidden so the user cannot leave while a payment
            // is in flight or already done. In state 1 it keeps the visibility that updateHeader
            // gave it.
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            if (layoutPageNumber==2) {
                loadingLayout.setVisibility(View.VISIBLE);
                successLayout.setVisibility(View.GONE);
                MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
            } else if(layoutPageNumber==3){
                loadingLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
                MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
            } else {
                loadingLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
            }

            IncodeSiteSetting incodeSetting =
                UILApplication.application.getIncodeUtilitySiteSetting();
            // The auto-pay offer needs the site setting turned on. It is hidden for more than one
            // account, hidden when the single account is already enrolled, and shown otherwise. An
            // empty list fails the size checks and also shows it.
            if (incodeSetting != null && incodeSetting.isAllowAutoPayments()) {
                if (accountList.size() > 1) {
                    autoPayLayout.setVisibility(View.GONE);
                } else if (accountList.size() != 1 || !accountList.get(0).getAutoPayInfo().isEnrolled()) {
                    autoPayLayout.setVisibility(View.VISIBLE);
                } else {
                    autoPayLayout.setVisibility(View.GONE);
                }
            } else {
                autoPayLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Looks up every view and wires the three buttons to this fragment's onClick. It also tints
     * Cancel's text and the Submit and Done backgrounds with the theme colour.
     */
    private void initUI(View view) {
        try {
            cardDetailInfo = (TextView) view.findViewById(R.id.cardDetailInfo);
            cardDetailExp = (TextView) view.findViewById(R.id.cardDetailExp);
            summaryFeesLabel = (TextView) view.findViewById(R.id.summaryFeeslbl);
            subtotal = (TextView) view.findViewById(R.id.subtotal);
            fees = (TextView) view.findViewById(R.id.fees);
            total = (TextView) view.findViewById(R.id.total);
            loadingLayout = view.findViewById(R.id.lodingLayout);
            loadingBar = (ProgressBar) view.findViewById(R.id.loadingBar);
            successLayout = view.findViewById(R.id.successLayout);
            autoPayLayout = view.findViewById(R.id.autoPayLayout);
            confirmationNumberLabel = (TextView) view.findViewById(R.id.tv_confirmationNumber);
            enrollAutoPayChkBox = (CheckBox) view.findViewById(R.id.enrollAutoPay);

            Button btnCancel = (Button)view.findViewById(R.id.cancelBtn);
            Button btnSubmit = (Button)view.findViewById(R.id.submitBtn);
            Button btnDone = (Button)view.findViewById(R.id.doneBtn);

            btnCancel.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            btnDone.setOnClickListener(this);

            btnCancel.setTextColor(Constants.topBar_Color);
            // Assumes the button backgrounds are GradientDrawables. Any other drawable throws
            // ClassCastException, which is logged and stops the remaining tinting.
            GradientDrawable shape =  (GradientDrawable) btnSubmit.getBackground();
            shape.setColor(Constants.topBar_Color);

            shape =  (GradientDrawable) btnDone.getBackground();
            shape.setColor(Constants.topBar_Color);

        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Sets the shared action bar title, colours and back arrow for this screen. It also hides the
     * slider icon and locks the drawer so the user stays inside the flow.
     */
    private void updateHeader() {
        try {
            MainActivity.actionbar_tv_title
                .setText(getString(R.string.ub_payment_summary));
            MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
            MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
            MainActivity.instance.showActionBarShadow();
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
            MainActivity.actionbar_left_back
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // After a successful payment, the back arrow acts like Done so the
                            // user is taken out of the whole payment flow rather than back to the
                            // summary.
                            if (successLayout.getVisibility() == View.VISIBLE)
                                onDoneBtnClick();
                            else
                                getActivity().onBackPressed();
                        } catch (Exception e) {
                            Print.printMessage(e);
                        }
                    }
                });
            MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
            MainActivity.instance.lockSlidingDrawer();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Cancel goes back one entry, Submit starts the payment, and Done leaves the flow after
     * success.
     */
    @Override
    public void onClick(View v) {
        try {
            if(v.getId() == R.id.cancelBtn)
                getActivity().onBackPressed();
            else if(v.getId() == R.id.submitBtn)
                callSubmit();
            else if(v.getId() == R.id.doneBtn)
                onDoneBtnClick();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Reads the checkbox before popping. The pop removes this fragment, and its state must be
     * captured first so the enrol choice survives.
     */
    private void onDoneBtnClick() {
        boolean isAutoPayEnroll = enrollAutoPayChkBox.isChecked();
        // 1 = pop inclusive: also removes the payment fragment entry itself
        getFragmentManager().popBackStack("UtilityBillingPaymentFragment", 1);

        if (isAutoPayEnroll)
            openEnrollAutoPayScreen();
    }

    /**
     * Opens enrolment only for exactly one account, passing that account and the saved methods.
     * For zero or several accounts nothing happens, matching the cases where updateUI hides the
     * offer.
     */
    private void openEnrollAutoPayScreen() {
        try {
            if (accountList != null && accountList.size() == 1) {
                EnrollAutoPayFragment enrollAutoPayFragment = new EnrollAutoPayFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("account", accountList.get(0));
                bundle.putSerializable("paymentMethods", paymentMethods);
                enrollAutoPayFragment.setArguments(bundle);

                getFragmentManager().beginTransaction().replace(R.id.content_frame, enrollAutoPayFragment)
                    .addToBackStack(null).commit();
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Hides every action-bar exit and locks the drawer before the request starts, so no navigation
     * can interrupt the payment.
     */
    private void callSubmit() {
        MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
        MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
        MainActivity.instance.lockSlidingDrawer();
        callPaymentProcessAPI();
    }

    private void callPaymentProcessAPI(){
        try {
            IncodePaymentProcessAPIController controller =
                IncodePaymentProcessAPIController.newInstance(getContext());
            // The payment must be posted to the controller before startWebService, which sends it
            // and reports back through the callbacks below.
            controller.postData(payment);
            controller.startWebService(new WebControllerCallback<String>() {
                @Override
                public void pre() {
                    // Moves to state 2 and turns on back-press disabling for the duration of the
                    // request.
                    showLoadingLayout();
                }

                @Override
                public void postSuccess(String result) {
                    try {
                        // Only a non-empty result is treated as success, and it is stored on the
                        // payment as the confirmation number. A null or empty body is reported as
                        // a failure and returns to the editable summary.
                        if (result!=null && !result.equalsIgnoreCase("")) {
                            payment.setConfirmationNumber(result);
                            // Back-press disabling stays on after success, so the only exits are
                            // Done and the action-bar arrow.
                            setBackPressDisable(true);
                            Analytics.logEvent(getActivity(), "UB_PAYMENT_SUCCESS", null);
                            showSuccessUI(result);
                        } else {
                            Functions.showToast(getContext(),
                                "Unable to get a confirmation number for the payment");
                            Analytics.logEvent(getActivity(), "UB_PAYMENT_FAIL", null);
                            showPaymentSummaryPage();
                        }
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                }

                @Override
                public void postFail(APIController controller, String response_message) {
                    // Shows the server's message and restores state 1 so the user can retry or
                    // cancel. The same rollback follows network and token errors below.
                    showMessageDialog(response_message);
                    showPaymentSummaryPage();
                    Analytics.logEvent(getActivity(), "UB_PAYMENT_FAIL", null);
                }

                @Override
                public void onNetworkError() {
                    showPaymentSummaryPage();
                    showToast(getString(R.string.no_internet_available));
                }

                @Override
                public void onTokenExp() {
                    showPaymentSummaryPage();
                    showToast(getString(R.string.something_wrong_try_again_later));
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Returns to state 1 by hiding both overlays and re-enabling back presses. It leaves the
     * action-bar arrow hidden, because callSubmit hid it.
     */
    private void showPaymentSummaryPage(){
        layoutPageNumber = 1;
        loadingLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        setBackPressDisable(false);
    }

    /**
     * Sets the progress bar to indeterminate because the request gives no progress figures.
     */
    private void showLoadingLayout(){
        loadingLayout.setVisibility(View.VISIBLE);
        layoutPageNumber = 2;
        loadingBar.setIndeterminate(true);
        setBackPressDisable(true);
    }

    /**
     * Switches to state 3. The work is posted with runOnUiThread so the views change on the main
     * thread whichever thread the callback arrives on. A null activity after detaching throws, and
     * the exception is logged.
     */
    private void showSuccessUI(final String confirmationNumber) {
        try {
            Activity activity = getActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        layoutPageNumber = 3;
                        MainActivity.actionbar_tv_title.setText(getString(R.string.ub_payment_success));
                        MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
                        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
                        successLayout.setVisibility(View.VISIBLE);

                        // Builds "Your confirmation code is X." with the code shown in bold.
                        SpannableStringBuilder spannableStrBuilder = new SpannableStringBuilder(
                            "Your confirmation code is "+ confirmationNumber + ".");
                        String confirmStr = spannableStrBuilder.toString();
                        // Index of the first character of the code, found by subtracting its
                        // length and the trailing period from the end. For code "ABC123", the text
                        // is 26 + 6 + 1 = 33 characters, so the index is 33 − 6 − 1 = 26. The span
                        // runs to 33, so the period is bold as well.
                        int confirmationIndex = confirmStr.length() - confirmationNumber.length() - 1;
                        spannableStrBuilder.setSpan(new StyleSpan(Typeface.BOLD), confirmationIndex,
                            confirmStr.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        confirmationNumberLabel.setText(spannableStrBuilder);
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }
}
