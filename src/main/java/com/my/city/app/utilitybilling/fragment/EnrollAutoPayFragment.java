/*
 * Lets the user enroll a utility billing account in auto pay, change the enrolled card and draft
 * day, or cancel auto pay. The account, its list of payment methods and its row position come in
 * as fragment arguments; the allowed draft days are built from the site setting, and both choices
 * are shown in horizontal lists with single selection. When the account is already enrolled, its
 * current card and day are selected at startup, and the save and cancel buttons replace the enroll
 * button. A successful request sends a local broadcast carrying the updated account and its
 * position, then pops this fragment off the back stack.
 */
package com.my.city.app.utilitybilling.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.AddUpdateAutoPayAPIController;
import com.my.city.app.apicontroller.CancelAutoPayAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.IncodeSiteSetting;
import com.my.city.app.beans.PaymentDate;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.utilitybilling.adapter.PaymentMethodAdapter;
import com.my.city.app.utilitybilling.adapter.PaymentSelectionDateAdapter;
import com.my.city.app.utilitybilling.model.UBAutoPay;
import com.my.city.app.utilitybilling.model.UBPaymentMethod;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class EnrollAutoPayFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Broadcast actions sent through LocalBroadcastManager; each intent carries the account and
     * its list position so a receiver can update the matching row.
     */
    public static final String ACTION_ADD_AUTOPAYINFO = "action_add_autopayinfo";
    public static final String ACTION_UPDATE_AUTOPAYINFO = "action_update_autopayinfo";
    public static final String ACTION_CANCEL_AUTOPAYINFO = "action_cancel_autopayinfo";

    /**
     * Bounds of the draft day range; a site setting can only narrow it within these days.
     */
    private static final int DEFAULT_MIN_DAY = 1;
    private static final int DEFAULT_MAX_DAY = 28;

    private RecyclerView paymentMethodList, paymentDayList;
    private ArrayList<PaymentDate> paymentDates = new ArrayList<>();
    private ArrayList<UBPaymentMethod> paymentMethods;
    /**
     * Index of the single selected payment method in paymentMethods, or -1 when none is selected;
     * kept in step with selectedPaymentMethod and the items' selected flags.
     */
    private int selectedPaymentMethodIndex = -1;
    private UBPaymentMethod selectedPaymentMethod = null;
    /**
     * Index into paymentDates of the selected day, or -1 for none; same rule as the payment method
     * index.
     */
    private int selectedPaymentDateIndex = -1;
    private PaymentDate selectedPaymentDate;


    private PaymentMethodAdapter mPaymentMethodAdapter;
    private PaymentSelectionDateAdapter mPaymentSelectionDateAdapter;
    private Account account;
    private UBAutoPay autoPayInfo;
    /**
     * List position of the account as passed in; it is only sent back in broadcasts.
     */
    private int accountPosition;
    /**
     * Kept as a field so a second cancel tap can see whether a request is still running.
     */
    private CancelAutoPayAPIController cancelAutoPayAPIController;
    private AddUpdateAutoPayAPIController enrollInAutoPayAPIController;

    private View rootView;

    public EnrollAutoPayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_enroll_auto_pay, container, false);

        // The arguments are read only when an "account" key is present; without it account and
        // paymentMethods stay null, and loadData shows the error dialog.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("account")) {
            account = (Account) bundle.getSerializable("account");
            paymentMethods = (ArrayList<UBPaymentMethod>) bundle.getSerializable("paymentMethods");
            accountPosition = bundle.getInt("position");
            if (account != null) {
                autoPayInfo = account.getAutoPayInfo();
            }

            // Clears every selected flag on the incoming methods so that selection starts empty
            // and only the enrolled match below, or a user tap, marks one.
            if (paymentMethods != null)
                for (UBPaymentMethod ubPaymentMethod : paymentMethods) {
                    ubPaymentMethod.setSelected(false);
                }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initUI sets up the RecyclerViews that the adapter methods attach to, and
        // loadData fills paymentDates before the date adapter gets its data.
        updateHeader();
        initUI(view);
        loadData();
        addPaymentSelectionDateAdapter();
    }

    /**
     * Builds the draft day list and attaches the payment method list, or shows an error dialog
     * that closes the screen when there are no methods.
     */
    private void loadData() {
        UILApplication app = (UILApplication) getActivity().getApplication();
        IncodeSiteSetting incodeUtilitySiteSetting = app.getIncodeUtilitySiteSetting();
        int minPaymentDay = DEFAULT_MIN_DAY;
        int maxPaymentDay = DEFAULT_MAX_DAY;
        // The site setting may narrow the allowed range, but never beyond the default days
        if (incodeUtilitySiteSetting != null && incodeUtilitySiteSetting.isRestrictDraftDateRange()) {
            maxPaymentDay = incodeUtilitySiteSetting.getDraftDateMaxPaymentDay();
            minPaymentDay = incodeUtilitySiteSetting.getDraftDateMinPaymentDay();
            // An inverted setting falls back to the full default range, e.g. min 10 and max 3 give
            // days 1 to 28.
            if (minPaymentDay > maxPaymentDay) {
                minPaymentDay = DEFAULT_MIN_DAY;
                maxPaymentDay = DEFAULT_MAX_DAY;
            }
            // Each bound is clamped on its own, e.g. min 0 and max 31 give days 1 to 28, and min 5
            // and max 20 give 16 days, 5 to 20.
            minPaymentDay = minPaymentDay < DEFAULT_MIN_DAY ? DEFAULT_MIN_DAY : minPaymentDay;
            maxPaymentDay = maxPaymentDay > DEFAULT_MAX_DAY ? DEFAULT_MAX_DAY : maxPaymentDay;

        }
        // The guard keeps a recreated view from adding the same days a second time, since the list
        // is a field that outlives the view.
        if (paymentDates.isEmpty()) {
            for (int i = minPaymentDay; i <= maxPaymentDay; i++) {
                paymentDates.add(new PaymentDate().setDayNumber(i));
            }
        }

        if (paymentMethods == null || paymentMethods.size() == 0) {
            showErrorDialog(getString(R.string.unable_to_get_payment_methods));
        } else {
            addPaymentMethodSelectionAdapter();
        }
    }

    private boolean isEnrolled() {
        return autoPayInfo != null && autoPayInfo.isEnrolled();
    }

    private void addPaymentSelectionDateAdapter() {
        try {
            // The adapter is built once and keeps the same list; the listener and the RecyclerView
            // binding are redone every time so a new view gets them.
            if (mPaymentSelectionDateAdapter == null) {
                mPaymentSelectionDateAdapter = new PaymentSelectionDateAdapter(this);
                mPaymentSelectionDateAdapter.setData(paymentDates);
            }
            mPaymentSelectionDateAdapter.setInteractionListener(new ViewAdapter.InteractionListener() {
                @Override
                public void onInteraction(ViewAdapter adapter, Bundle data) {
                    try {
                        // The adapter reports a tap as a Bundle with the item under "data", its
                        // new selected state and its list position.
                        PaymentDate paymentDate = (PaymentDate) data.getSerializable("data");
                        boolean isSelected = data.getBoolean("isSelected", false);
                        int position = data.getInt("position");

                        updateSelectedPaymentDate(paymentDate, isSelected, position);

                    } catch (Exception e) {
                        Print.printMessage(e);
                    }

                }
            });
            paymentDayList.setAdapter(mPaymentSelectionDateAdapter);

            // Preselects the enrolled day by matching day numbers; if the saved day is outside the
            // current range, no day is selected.
            if (isEnrolled()) {
                for (int i = 0; i < paymentDates.size(); i++) {
                    PaymentDate paymentDate = paymentDates.get(i);
                    if (paymentDate.getDayNumber() == autoPayInfo.getPaymentDay()) {
                        updateSelectedPaymentDate(paymentDate, true, i);
                    }
                }
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void addPaymentMethodSelectionAdapter() {
        try {
            if (mPaymentMethodAdapter == null) {
                mPaymentMethodAdapter = new PaymentMethodAdapter(this);
                mPaymentMethodAdapter.setData(paymentMethods);
            }
            mPaymentMethodAdapter.setInteractionListener(new ViewAdapter.InteractionListener() {
                @Override
                public void onInteraction(ViewAdapter adapter, Bundle data) {
                    try {
                        UBPaymentMethod paymentMethod = (UBPaymentMethod) data.getSerializable("data");
                        boolean isSelected = data.getBoolean("isSelected", false);
                        int position = data.getInt("position");
                        updateSelectedPaymentMethod(paymentMethod, isSelected, position);

                    } catch (Exception e) {
                        Print.printMessage(e);
                    }

                }
            });
            paymentMethodList.setAdapter(mPaymentMethodAdapter);

            // Preselects the enrolled card by comparing source ids without regard to case; methods
            // with an empty id are skipped. If several match, the last wins, because each
            // selection clears the one before it.
            if (isEnrolled()) {
                for (int i = 0; i < paymentMethods.size(); i++) {
                    UBPaymentMethod paymentMethod = paymentMethods.get(i);
                    String paymentMethodSourceId = paymentMethod.getSourceId();
                    if (!TextUtils.isEmpty(paymentMethodSourceId) && paymentMethodSourceId.equalsIgnoreCase(autoPayInfo.getSourceId())) {
                        updateSelectedPaymentMethod(paymentMethod, true, i);
                    }
                }
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Keeps at most one method selected: selecting clears the flag at the old index first, and
     * deselecting clears the flag at the stored index whatever position is passed. E.g. with index
     * 2 selected, a tap on 4 unsets item 2, sets item 4 and scrolls to 4.
     */
    private void updateSelectedPaymentMethod(UBPaymentMethod paymentMethod, boolean isSelected, int position) {
        if (paymentMethod != null) {
            if (isSelected) {
                if (selectedPaymentMethodIndex != -1) {
                    paymentMethods.get(selectedPaymentMethodIndex).setSelected(false);
                }
                selectedPaymentMethod = paymentMethod;
                selectedPaymentMethodIndex = position;
                paymentMethods.get(selectedPaymentMethodIndex).setSelected(true);

            } else {
                if (selectedPaymentMethodIndex != -1) {
                    paymentMethods.get(selectedPaymentMethodIndex).setSelected(false);
                }
                selectedPaymentMethodIndex = -1;
                selectedPaymentMethod = null;
            }

            // The whole adapter is refreshed because two items can change their flags.
            mPaymentMethodAdapter.notifyDataSetChanged();
            if (selectedPaymentMethodIndex != -1)
                paymentMethodList.scrollToPosition(selectedPaymentMethodIndex);
        }
    }

    /**
     * Same single-selection rule as for payment methods, applied to the draft days.
     */
    private void updateSelectedPaymentDate(PaymentDate paymentDate, boolean isSelected, int position) {
        if (paymentDate != null) {
            if (isSelected) {
                if (selectedPaymentDateIndex != -1) {
                    paymentDates.get(selectedPaymentDateIndex).setSelected(false);
                }
                selectedPaymentDate = paymentDate;
                selectedPaymentDateIndex = position;
                paymentDates.get(selectedPaymentDateIndex).setSelected(true);

            } else {
                if (selectedPaymentDateIndex != -1) {
                    paymentDates.get(selectedPaymentDateIndex).setSelected(false);
                }
                selectedPaymentDateIndex = -1;
                selectedPaymentDate = null;
            }

            mPaymentSelectionDateAdapter.notifyDataSetChanged();
            if (selectedPaymentDateIndex != -1) {
                paymentDayList.scrollToPosition(selectedPaymentDateIndex);
            }
        }
    }

    /**
     * Styles the buttons with the app's theme colors and, for an enrolled account, hides the
     * enroll button and header text and shows the save and cancel buttons. This relies on
     * autoPayInfo being set in onCreateView before this runs.
     */
    private void initUI(View v) {
        try {
            Button enrollButton = (Button) v.findViewById(R.id.enrollAutoPay);
            enrollButton.setOnClickListener(this);
            GradientDrawable gradientDrawable = (GradientDrawable) enrollButton.getBackground();
            gradientDrawable.setColor(Constants.topBar_Color);
            enrollButton.setTextColor(Constants.font_color);
            paymentMethodList = (RecyclerView) v.findViewById(R.id.paymentMethodList);
            paymentDayList = (RecyclerView) v.findViewById(R.id.paymentDayList);
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext());
            layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
            paymentMethodList.setLayoutManager(layoutManager1);
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
            layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
            paymentDayList.setLayoutManager(layoutManager2);
            if (isEnrolled()) {
                v.findViewById(R.id.enrollAutoPayHeaderText).setVisibility(View.GONE);
                ((LinearLayout) v.findViewById(R.id.enrolledAccountButtonsLayout)).setVisibility(View.VISIBLE);
                enrollButton.setVisibility(View.GONE);
                Button cancelAutoPay = (Button) v.findViewById(R.id.btn_cancelAutopay);
                cancelAutoPay.setTextColor(Constants.topBar_Color);
                Button btnSave = (Button) v.findViewById(R.id.btn_save);
                GradientDrawable btnSaveGradientDrawable = (GradientDrawable) btnSave.getBackground();
                // mutate gives this button its own drawable state, so the color change does not
                // spread to other views that share the same background drawable.
                btnSaveGradientDrawable.mutate();
                btnSaveGradientDrawable.setColor(Constants.topBar_Color);
                btnSave.setTextColor(Constants.font_color);
                cancelAutoPay.setOnClickListener(this);
                btnSave.setOnClickListener(this);

            }

        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Sets the shared action bar in MainActivity for this screen: title, colors, back arrow and an
     * unlocked sliding drawer. Any failure is only logged.
     */
    private void updateHeader() {
        try {
            MainActivity.actionbar_tv_title.setText(getString(R.string.ub_title_enrollautopay));
            MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
            MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
            MainActivity.instance.showActionBarShadow();
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
            MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
            MainActivity.instance.unlockSlidingDrawer();
        } catch (Exception e) {
            Print.printMessage(e);
        }

    }

    @Override
    public void onClick(View v) {
        try {
            // The enroll and save buttons differ only in the mode string sent to the server, which
            // also picks the success message.
            if (v.getId() == R.id.enrollAutoPay) {
                onAddUpdateAutoPay("mode_add_autopay");
            } else if (v.getId() == R.id.btn_cancelAutopay) {
                onCancelAutoPayClick();
            } else if (v.getId() == R.id.btn_save) {
                onAddUpdateAutoPay("mode_update_autopay");
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void onCancelAutoPayClick() {
        try {
            // A tap while a cancel request is still running is ignored, so the request cannot be
            // sent twice.
            if (cancelAutoPayAPIController != null && cancelAutoPayAPIController.isWebServiceRunning())
                return;
            // Asks first; the confirm button shows the cancel text in upper case, and only
            // confirming sends the request.
            showConfirmationDialog(getString(R.string.msg_cancel_autopay),
                    getString(R.string.cancel_autopay).toUpperCase(), getString(R.string.btn_cancel), new OnConfirmationListener() {

                        @Override
                        public void onConfirm() {
                            callCancelAutoPayAPI();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } catch (Exception e) {
            Print.log(e);
        }

    }

    /**
     * Sends the cancel request for the account, with a progress dialog shown while it runs. On
     * success a message dialog appears, and only its button broadcasts the cancel and closes the
     * screen.
     */
    private void callCancelAutoPayAPI() {
        try {
            cancelAutoPayAPIController = CancelAutoPayAPIController.newInstance(getActivity());
            cancelAutoPayAPIController.postData(account);
            cancelAutoPayAPIController.startWebService(new WebControllerCallback() {
                @Override
                public void pre() {
                    showProgressDialog();
                }

                @Override
                public void postSuccess(Object obj) {

                    try {
                        dismissProgressDialog();

                        showMessageDialog(getString(R.string.ub_cancl_unroll_successfully, account.getAccountNumber()), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {

                                try {
                                    // Passing null clears the account's auto pay info inside
                                    // sendBroadcast, so receivers get the account in its
                                    // unenrolled state.
                                    sendBroadcast(ACTION_CANCEL_AUTOPAYINFO, null);

                                    FragmentManager fm = getActivity().getSupportFragmentManager();
                                    fm.popBackStack();
                                } catch (Exception e) {
                                    Print.log(e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }

                @Override
                public void postFail(APIController apiController, String response_message) {
                    dismissProgressDialog();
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
                    showToast(getString(R.string.something_wrong_try_again_later));
                }
            });
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Both a day and a card must be chosen; otherwise a toast asks for them and no request is
     * made.
     */
    private void onAddUpdateAutoPay(String modeUpdate) {
        try {
            if (selectedPaymentDate == null || selectedPaymentMethod == null) {
                Functions.showToast(getContext(), getString(R.string.ub_please_select_card_and_payment_day));
                return;
            }
            callEnrollInAutoPayAPI(modeUpdate);
        } catch (Exception e) {
            Print.printMessage(e);
        }

    }

    /**
     * Sends the chosen day number, the card's source id and the account in the given mode. The new
     * controller replaces the field, so tryToDismissProgressDialog checks the latest request.
     */
    private void callEnrollInAutoPayAPI(final String mode) {
        enrollInAutoPayAPIController = AddUpdateAutoPayAPIController.newInstance(getContext());
        enrollInAutoPayAPIController.setMode(mode);
        enrollInAutoPayAPIController.postData(selectedPaymentDate.getDayNumber(), selectedPaymentMethod.getSourceId(), account);
        enrollInAutoPayAPIController.startWebService(new WebControllerCallback<UBAutoPay>() {
            @Override
            public void pre() {
                showProgressDialog();
            }

            @Override
            public void postSuccess(UBAutoPay autoPayInfo) {
                tryToDismissProgressDialog();
                // The returned auto pay info is stored on the account and broadcast under
                // ACTION_ADD_AUTOPAYINFO before the screen closes.
                sendBroadcast(ACTION_ADD_AUTOPAYINFO, autoPayInfo);
                Functions.showToast(getContext(), mode.equalsIgnoreCase("mode_add_autopay") ?
                        getString(R.string.ub_unroll_successfully) : getString(R.string.ub_unroll_update_successfully));

                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.popBackStack();
            }

            @Override
            public void postFail(APIController apiController, String response_message) {
                tryToDismissProgressDialog();
                // An HTTP 401 failure shows no toast; any other failure shows the server's
                // message.
                if (apiController.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED)
                    showToast(response_message);
            }

            @Override
            public void onNetworkError() {
                tryToDismissProgressDialog();
                Functions.showToast(getContext(), getString(R.string.no_internet));
            }

            @Override
            public void onTokenExp() {
                tryToDismissProgressDialog();
                showToast(getString(R.string.something_wrong_try_again_later));
            }
        });
    }


    /**
     * Dismisses the progress dialog only when no enroll request is known to be running; it is
     * called from that request's callbacks.
     */
    private void tryToDismissProgressDialog() {
        if ((enrollInAutoPayAPIController == null || !enrollInAutoPayAPIController.isWebServiceRunning())) {
            dismissProgressDialog();
        }
    }

    private void showErrorDialog(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setMessage(message);
        // Cannot be dismissed by back or an outside tap, so the close button, which pops this
        // fragment, is the only way out.
        dialogBuilder.setCancelable(false);

        dialogBuilder.setPositiveButton(
                getString(R.string.alert_close),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
        );

        AlertDialog ad = dialogBuilder.create();
        ad.show();

    }

    /**
     * Writes autoPayInfo into the shared account object before putting it in the intent, so this
     * fragment's account changes as well as the broadcast copy.
     */
    private void sendBroadcast(String action, UBAutoPay autoPayInfo) {
        Intent intent = new Intent();
        intent.setAction(action);
        account.setAutoPayInfo(autoPayInfo);
        intent.putExtra("account", account);
        intent.putExtra("position", accountPosition);

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

}
