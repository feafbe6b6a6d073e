/*
 * Shows and saves notification preferences for a single account, and the account type string picks
 * one of two flows. For "UB" accounts it fetches the account's notification settings from the
 * server and fills two pages: an email-reminder switch on page 0, and utility usage, leak, billing
 * and consumption alerts on page 1. It then validates the input and posts an edited copy. For "WA"
 * accounts it builds a row of waste-calendar zone labels and loads each zone's reminder channels,
 * day and time. It saves the address first when the account has no identifier, then saves the
 * reminder. Shared state (account, notificationInfo, selection maps, page and zone indexes) must
 * be set up in onCreate and onViewCreated before any click handler runs.
 */
package com.my.city.app.account;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.RAI.adapter.DisplayHelper;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.EditUBNotificationInfoAPIController;
import com.my.city.app.apicontroller.GetUBNotificationInfoAPIController;
import com.my.city.app.apicontroller.GetWasteSettingAPIController;
import com.my.city.app.apicontroller.SaveWasteAddressAPIController;
import com.my.city.app.apicontroller.SaveWasteNotificationAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.IncodeSiteSetting;
import com.my.city.app.beans.TrashInfo;
import com.my.city.app.beans.WasteNotificationInfo;
import com.my.city.app.geocoder.GeoResult;
import com.my.city.app.recycle.RecycleFragment;
import com.my.city.app.utilitybilling.dialog.UBDialogFragment;
import com.my.city.app.utilitybilling.model.GetWasteSettingModel;
import com.my.city.app.utilitybilling.model.UBInsiteNotificationInfo;
import com.my.city.app.utilitybilling.model.UBNotificationInfo;
import com.my.city.app.utilitybilling.model.UBTSMNotificationInfo;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.wastercalendar.beans.WasteAddressZone;
import com.my.city.app.wastercalendar.fragment.WasteCalendarFragment;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Acts as its own click, checked-change and focus listener, so each of the three callbacks
 * dispatches on the view id of the widget that fired it.
 */
public class NotificationPreferencesFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {

    public static final int NOTIFICATION_UPDATED_REQUEST_CODE = 665;


    /**
     * Root view stored in onViewCreated; every findViewById in the helpers goes through it, so
     * none of them may run before onViewCreated has assigned it.
     */
    private View v;
    /**
     * Only one of the two bottom buttons is visible at a time (see updateBottomButton), and both
     * route to bottomButtonPressed, which decides from currentPageIndex whether to advance or
     * save.
     */
    private Button firstPageButton, secondPageButton;

    private LinearLayout ll_UBAccountUI, ll_wasteAccountUI, ll_updateProfile;
    private LinearLayout ll_insiteNotificationInfo, ll_tsmNotificationInfo;

    private LinearLayout ll_leakAlert;

    private LinearLayout ll_billingThresholdAlert;

    private LinearLayout ll_consumptionThresholdAlert;

    private LinearLayout ll_waterThreshold, ll_electricThreshold, ll_gasThreshold;

    /**
     * Waste-account widgets; they are looked up only in setupWasteAccountTypeUI and stay null for
     * UB accounts.
     */
    private EditText et_wasteDayPicker, et_wasteTimePicker, et_insiteNotificationEmail;

    private MaskedEditText et_phoneNumber;

    /**
     * et_email belongs to the waste layout, while et_tsmNotificationEmail and
     * et_billingThresholdAmount belong to the UB alerts page.
     */
    private EditText et_email, et_tsmNotificationEmail, et_billingThresholdAmount;
    private MaskedEditText et_tsmNotificationPhone;

    private TextInputLayout til_email, til_phoneNumber;

    private TextView tv_billingThresholdStats, tv_waterThresholdStats, tv_electricThresholdStats, tv_gasThresholdStats, tv_usageAlertText, tv_usageAlertEmail, tv_usageAlertVoice;
    /**
     * Despite the tv_ prefix these are Switch widgets, and their checked state, not
     * wasteReminderNotificationSelection, is what callSaveAndUpdateWasteNotification turns into
     * the saved reminder types.
     */
    private Switch tv_wasteReminderText, tv_wasteReminderEmail, tv_wasteReminderPush;

    private Switch sw_emailReminders, sw_utilityUsageAlerts, sw_leakAlerts, sw_billingThresholdAlerts, sw_consumptionThresholdAlerts;
    private EditText et_waterConsumptionThreshold, et_electricConsumptionThreshold, et_gasConsumptionThreshold;

    /**
     * Stays -1 only until onViewCreated, which sets it to 0 or to the "zone_index" argument;
     * loadPreferenceForZoneIndex then keeps it equal to the highlighted zone.
     */
    private int selectedCalendarIndex = -1;
    /**
     * Waste channel selection built in setupWasteAccountNotificationTypeData with TEXT, EMAIL and
     * PUSH keys and toggled by updateWasteReminderNotificationType; saving reads the switches
     * instead.
     */
    private Map<NotificationType, Boolean> wasteReminderNotificationSelection;

    /**
     * Starts as an empty Account and is replaced by the "account" argument when one is passed.
     */
    private Account account;
    /**
     * Holds the "action" argument; the value "EDIT_NOTIFICATION_PREFERENCES" switches the fragment
     * from registration flow to edit flow (button labels, skip link, toolbar back button, where
     * the page goes after saving).
     */
    private String action;

    /**
     * Server copy of the UB settings; it starts as a placeholder with empty insite and TSM parts
     * and is replaced in the fetch's postSuccess.
     */
    private UBNotificationInfo notificationInfo;
    /**
     * True only when the site setting exists and enables email reminders; when false, page 0 is
     * skipped and the toolbar back button never returns to it.
     */
    private boolean isEmailReminderSettingOn;

    /**
     * UB usage-alert channel selection with all four keys present (see
     * setupUBAccountNotificationTypeData); validateInputs and updateNotificationInfo unbox get()
     * results, which relies on every key being present.
     */
    private Map<NotificationType, Boolean> utilityUsageNotificationSelection;

    /**
     * 0 means the insite email page is shown and 1 means the TSM alerts page; it is written only
     * by switchPage.
     */
    private int currentPageIndex;

    /**
     * US currency format; for example 82.5 becomes "$82.50" in the billing stats and threshold
     * field.
     */
    private NumberFormat currencyFormat;
    /**
     * Formats to exactly two decimals, for example 3.456 becomes "3.46"; also used in
     * onFocusChange to round the typed billing amount.
     */
    private DecimalFormat twoDecimalsFormat;

    /**
     * Defaults to 7:00 today and is the time picker's starting value; only onTimeSet changes it,
     * so a saved time loaded into the text field does not move it.
     */
    private Calendar wasteNotificationTime;
    /**
     * Index into daySelections; the string at this index is what gets saved as the day type.
     */
    private int selectedDayPosition;
    /**
     * Both the labels shown in the day dialog and the values sent to the server; saved day types
     * are matched against them case-insensitively.
     */
    private final String[] daySelections = new String[]{"Day of", "Day before"};

    /**
     * Parsed billing threshold; 0 means no amount, and validateInputs rejects an enabled billing
     * alert while it is 0.
     */
    private double billingThresholdAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getSupportFragmentManager();
        account = new Account();

        // Formatters and the default reminder time are created here because initUI and the fetch
        // callbacks use them as soon as the view exists.
        currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
        twoDecimalsFormat = new DecimalFormat("0.00");

        wasteNotificationTime = Calendar.getInstance();
        wasteNotificationTime.set(Calendar.HOUR_OF_DAY, 7);
        wasteNotificationTime.set(Calendar.MINUTE, 0);

        // Gives updateBottomButton and validateInputs non-null insite and TSM parts to read before
        // the fetch in getUBAccountNotificationPreferences returns.
        notificationInfo = new UBNotificationInfo();
        notificationInfo.setInsiteNotificationInfo(new UBInsiteNotificationInfo());
        notificationInfo.setTsmNotificationInfo(new UBTSMNotificationInfo());
        IncodeSiteSetting setting = UILApplication.application.getIncodeUtilitySiteSetting();
        // A missing site setting counts as email reminders being off.
        isEmailReminderSettingOn = setting != null && setting.isEmailRemindersEnabled();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notification_preferences, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle b = getArguments();
        // Defaults to the first zone; a "zone_index" argument replaces it.
        selectedCalendarIndex = 0;
        if (b != null) {
            if (b.getSerializable("account") != null)
                account = (Account) b.getSerializable("account");
            if (!TextUtils.isEmpty(b.getString("action")))
                action = b.getString("action");

            selectedCalendarIndex = b.getInt("zone_index", 0);
        }
        v = view;
        // Pan mode moves the window instead of resizing it when the keyboard opens over the
        // threshold and contact fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // initUI must come before the type-specific loading below, because those steps write into
        // widgets that initUI looks up.
        initUI();
        updateToolbarUI();

        // UB data arrives asynchronously, so its widgets are filled in the fetch's postSuccess;
        // the WA path fills everything now, and loadPreferenceForZoneIndex runs last so a zone's
        // saved contact details replace what updateUIWithUserData wrote.
        if (account.getAccountType().equalsIgnoreCase("UB"))
            getUBAccountNotificationPreferences();
        else if (account.getAccountType().equalsIgnoreCase("WA")) {
            callGetWasteSettingAPI();
            updateUIWithUserData();
            loadPreferenceForZoneIndex(selectedCalendarIndex);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands nav bar icon handling back to MainActivity, which updateToolbarUI turned off while
        // this page was open.
        MainActivity.automaticallyChangeNavBarIcons = true;
    }

    /**
     * Zone labels are given ids 0..n-1 in setupWasteAccountTypeUI, so any tapped id below the zone
     * count is treated as a zone tap; that test runs before the resource-id branches. Any
     * exception in a handler is logged rather than thrown.
     */
    @Override
    public void onClick(View v) {
        try {
            int resourceId = v.getId();
            if (account != null && account.getZones().size() > 0 &&
                    resourceId < account.getZones().size())
            {
                // Clears every zone's highlight before loadPreferenceForZoneIndex, which also
                // clears them and then highlights only the tapped one.
                for (int i = 0; i < account.getZones().size(); i++) {
                    account.getZones().get(i).setSelected(false);
                    updateCalendarLabelUI(i, account.getZones().get(i).getSelected());
                }
                loadPreferenceForZoneIndex(resourceId);
            } else if (resourceId == R.id.tv_skip) {
                skip();
            } else if (resourceId == R.id.tv_usageAlertText || resourceId == R.id.tv_usageAlertEmail || resourceId == R.id.tv_usageAlertVoice) {
                updateUsageAlertNotificationType(resourceId);
            } else if (resourceId == R.id.tv_wasteReminderText || resourceId == R.id.tv_wasteReminderEmail || resourceId == R.id.tv_wasteReminderPush) {
                // waste reminder switches are handled in onCheckedChanged
            } else if (resourceId == R.id.btn_firstPage || resourceId == R.id.btn_secondPage) {
                bottomButtonPressed();
            } else if (resourceId == R.id.et_wasteTimePicker) {
                openTimePickerDialog();
            } else if (resourceId == R.id.et_wasteDayPicker) {
                openDaySelectionDialog();
            }
        } catch (Exception exception) {
            Print.printMessage(exception.getMessage());
        }
    }
    /**
     * Highlights one zone and fills the waste form from that zone's saved preference, or from
     * profile data and defaults when it has none; an index at or past the zone count changes
     * nothing.
     */
    public void loadPreferenceForZoneIndex(int index) {
        if (account == null)
            return;
        if (index >= account.getZones().size())
            return;

        for (int i = 0; i < account.getZones().size(); i++) {
            account.getZones().get(i).setSelected(false);
            updateCalendarLabelUI(i, account.getZones().get(i).getSelected());
        }

        account.getZones().get(index).setSelected(true);
        updateCalendarLabelUI(index, account.getZones().get(index).getSelected());

        // Recorded so callSaveAndUpdateWasteNotification saves against the zone now on screen.
        this.selectedCalendarIndex = index;

        WasteNotificationInfo preference = account.getZones().get(selectedCalendarIndex).
                getPreference();
        UserInfo userInfo = AppPreference.getInstance(getContext()).getUserData();


        // Profile contact details are the fallback and are replaced below when the zone has a
        // saved preference.
        if (!TextUtils.isEmpty(userInfo.getEmail()))
            et_email.setText(userInfo.getEmail());
        else
            et_email.setText("");

        // The pattern strips parentheses, whitespace and hyphens so the masked field receives
        // digits only, for example "(123) 456-7890" becomes "1234567890".
        if (!TextUtils.isEmpty(userInfo.getPhoneNumber()))
            et_phoneNumber.setText(userInfo.getPhoneNumber().replaceAll("[()\\s-]+", "").trim());
        else
            et_phoneNumber.setText("");


        // Resetting all three switches first means a channel the new zone doesn't list is shown as
        // off; each change also fires onCheckedChanged, which hides the matching contact input.
        tv_wasteReminderEmail.setChecked(false);
        tv_wasteReminderPush.setChecked(false);
        tv_wasteReminderText.setChecked(false);

        // "h:mm a" renders the default 7:00 as "7:00 AM".
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dt = new SimpleDateFormat(
                "h:mm a");
        et_wasteTimePicker.setText(dt.format(wasteNotificationTime.getTime()));
        et_wasteDayPicker.setText(daySelections[0]);
        selectedDayPosition = 0;


        if (preference != null) {
            // A saved preference replaces the profile contact details even when its values are
            // blank.
            et_email.setText(preference.getEmail());
            et_phoneNumber.setText(preference.getPhone().replaceAll("[()\\s-]+", "").trim());

            // Types are "|"-separated and matched case-insensitively, for example "email|push"
            // turns on Email and Push; unknown tokens are ignored. The countTokens guard keeps
            // nextToken from running on an empty string, where it would throw.
            String types = preference.getWasteReminderType();
            StringTokenizer st = new StringTokenizer(types, "|");

            if (st.countTokens() > 0)
                do {
                    String str = st.nextToken();
                    if (str.equalsIgnoreCase("push")) {
                        tv_wasteReminderPush.setChecked(true);

                    } else if (str.equalsIgnoreCase("email")) {
                        tv_wasteReminderEmail.setChecked(true);
                    }
                    else if (str.equalsIgnoreCase("text")) {
                        tv_wasteReminderText.setChecked(true);
                    }
                } while (st.hasMoreTokens());

            // The saved time text is shown as-is; wasteNotificationTime is not updated, so the
            // picker still opens at its own value.
            if (preference.getTime().length() > 0)
                et_wasteTimePicker.setText(preference.getTime());

            // Any day type other than "Day before" leaves the "Day of" default in place.
            if (preference.getDayType().trim().length() > 0) {
                if (preference.getDayType().equalsIgnoreCase(daySelections[1])) {
                    selectedDayPosition = 1;
                    et_wasteDayPicker.setText(daySelections[1]);
                }
            }
        }

        // A Switch calls its listener only when its state changes, so these explicit calls make
        // the email and phone input visibility match the final switch states even when a switch
        // kept its old value.
        updateSingleNotificationTypeUI(R.id.tv_wasteReminderEmail, tv_wasteReminderEmail.isChecked());
        updateSingleNotificationTypeUI(R.id.tv_wasteReminderPush, tv_wasteReminderPush.isChecked());
        updateSingleNotificationTypeUI(R.id.tv_wasteReminderText, tv_wasteReminderText.isChecked());
    }
    /**
     * On focus the formatted text is replaced by the raw number (45.5 instead of "$45.50") so the
     * user edits plain digits. On blur, empty text sets the amount to 0; otherwise a leading
     * currency symbol is removed, the value is rounded to two decimals and shown as currency, for
     * example "12.349" gives 12.35 and "$12.35". A parse failure is logged, and the amount keeps
     * its previous value.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.et_billingThresholdAmount) {
            // With an amount of 0 the field text is left unchanged on focus.
            if (hasFocus && billingThresholdAmount != 0) {
                et_billingThresholdAmount.setText(String.valueOf(billingThresholdAmount));
            }
            if (!hasFocus && et_billingThresholdAmount.getText().toString().equalsIgnoreCase("")) {
                billingThresholdAmount = 0;
            } else if (!hasFocus) {
                try {
                    // remove the currency formatting first
                    String currencyText = et_billingThresholdAmount.getText().toString();
                    if (!TextUtils.isEmpty(currencyText) && currencyText.startsWith(Currency.getInstance(Locale.US).getSymbol())) {
                        currencyText = currencyText.substring(1);
                    }
                    double amount = Double.parseDouble(currencyText);
                    // Format-then-parse rounds the number through twoDecimalsFormat, so the stored
                    // amount equals what the field displays.
                    billingThresholdAmount = twoDecimalsFormat.parse(twoDecimalsFormat.format(amount)).doubleValue();
                    String currency = currencyFormat.format(billingThresholdAmount);
                    et_billingThresholdAmount.setText(currency);
                } catch (Exception e) {
                    Print.printMessage(e.getMessage());
                }
            }
        }
    }

    /**
     * Only the master usage-alert switch and the three waste switches have branches; the other UB
     * switches are listened to, but their state is only read when saving.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.sw_utilityUsageAlerts) {
            LinearLayout ll_usageAlertsSegment = v.findViewById(R.id.ll_usageAlertsSubSettings);
            if (isChecked)
                ll_usageAlertsSegment.setVisibility(View.VISIBLE);
            else {
                // Switching the master off also clears the sub-alerts, the channel buttons and the
                // selection map; switching it back on only shows the section again and does not
                // restore the earlier choices.
                sw_leakAlerts.setChecked(false);
                sw_billingThresholdAlerts.setChecked(false);
                sw_consumptionThresholdAlerts.setChecked(false);
                ll_usageAlertsSegment.setVisibility(View.GONE);
                updateSingleNotificationTypeUI(R.id.tv_usageAlertText, false);
                updateSingleNotificationTypeUI(R.id.tv_usageAlertEmail, false);
                updateSingleNotificationTypeUI(R.id.tv_usageAlertVoice, false);
                resetNotificationMapSelection(utilityUsageNotificationSelection);
            }
        } else if (id == R.id.tv_wasteReminderText) {
            updateSingleNotificationTypeUI(R.id.tv_wasteReminderText, tv_wasteReminderText.isChecked());
        } else if (id == R.id.tv_wasteReminderEmail) {
            updateSingleNotificationTypeUI(R.id.tv_wasteReminderEmail, tv_wasteReminderEmail.isChecked());
        } else if (id == R.id.tv_wasteReminderPush) {
            updateSingleNotificationTypeUI(R.id.tv_wasteReminderPush, tv_wasteReminderPush.isChecked());
        }
    }
    /**
     * Shows the profile email read-only on page 0, then requests this account's settings by number
     * and identifier. On success it replaces notificationInfo and fills both pages. Null data and
     * failures leave the placeholder, and failures only show a toast.
     */
    private void getUBAccountNotificationPreferences() {
        UserInfo userInfo = AppPreference.getInstance(getContext()).getUserData();
        et_insiteNotificationEmail.setText(userInfo.getEmail());
        String accountIdentifier  = account.getAccountIdentifier();
        String accountNumber = account.getAccountNumber();

        GetUBNotificationInfoAPIController getUBNotificationInfoApiController = GetUBNotificationInfoAPIController.newInstance(getContext());
        getUBNotificationInfoApiController.postData(accountNumber, accountIdentifier);

        getUBNotificationInfoApiController.startWebService(new WebControllerCallback<UBNotificationInfo>() {
            @Override
            public void pre() {
                showProgressDialog();
            }

            @Override
            public void postSuccess(UBNotificationInfo data) {
                dismissProgressDialog();
                if (data != null) {
                    notificationInfo = data;
                    updateUIWithUserData();
                }
            }

            @Override
            public void postFail(APIController apiController, String responseMessage) {
                dismissProgressDialog();
                showToast(responseMessage);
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
    /**
     * Fills the billing and consumption stat texts and unit hints from the TSM data, for example
     * an electric unit of "kWh" gives the hint "Electric (kWh)"; it returns early when there is no
     * TSM part.
     */
    private void getAccountBillingUsageStats() {
        UBTSMNotificationInfo tsmNotificationInfo = notificationInfo.getTsmNotificationInfo();
        if (tsmNotificationInfo == null)
            return;
        if (tsmNotificationInfo.isBillingThresholdAlertAvailable()) {
            double averageBillAmount = tsmNotificationInfo.getAverageBillAmount();
            double highestBillAmount = tsmNotificationInfo.getHighestBillAmount();

            // Both amounts go through the US currency format, so an average of 82.5 reads
            // "$82.50".
            String stat = String.format("Your average bill for the last 12 months was %s." +
                            "Your highest bill in the last 12 months was %s.", currencyFormat.format(averageBillAmount),
                    currencyFormat.format(highestBillAmount));
            tv_billingThresholdStats.setText(stat);
        }

        if (tsmNotificationInfo.isConsumptionThresholdAlertAvailable()) {
            if (tsmNotificationInfo.hasWaterService()) {
                double waterAverageDailyUse = tsmNotificationInfo.getWaterAverageDailyUse();
                String waterUnit = tsmNotificationInfo.getWaterUnit();
                String stat = String.format("Average daily use = %s %s", twoDecimalsFormat.format(waterAverageDailyUse), waterUnit);
                tv_waterThresholdStats.setText(stat);

                TextInputLayout til_water = v.findViewById(R.id.til_waterThresholdInputLayout);
                til_water.setHint("Water (" + waterUnit + ")");
            }

            if (tsmNotificationInfo.hasElectricService()) {
                double electricAverageDailyUse = tsmNotificationInfo.getElectricAverageDailyUse();
                String electricUnit = tsmNotificationInfo.getElectricUnit();
                String stat = String.format("Average daily use = %s %s", twoDecimalsFormat.format(electricAverageDailyUse), electricUnit);
                tv_electricThresholdStats.setText(stat);

                TextInputLayout til_electric = v.findViewById(R.id.til_electricThresholdInputLayout);
                til_electric.setHint("Electric (" + electricUnit + ")");
            }

            if (tsmNotificationInfo.hasGasService()) {
                double gasAverageDailyUse = tsmNotificationInfo.getGasAverageDailyUse();
                String gasUnit = tsmNotificationInfo.getGasUnit();
                String stat = String.format("Average daily use = %s %s", twoDecimalsFormat.format(gasAverageDailyUse), gasUnit);
                tv_gasThresholdStats.setText(stat);

                TextInputLayout til_gas = v.findViewById(R.id.til_gasThresholdInputLayout);
                til_gas.setHint("Gas (" + gasUnit + ")");
            }
        }
    }
    /**
     * Fills the widgets for the account type. For UB it also decides navigation: with neither
     * email reminders nor TSM there is nothing to edit, so edit mode shows a closing dialog and
     * registration moves to the completion page; with only TSM it jumps straight to page 1. For
     * WA, the account-level saved contact wins over the profile.
     */
    private void updateUIWithUserData() {
        if (account.getAccountType().equalsIgnoreCase("UB")) {
            // Both control sets are filled even when one page will not be shown.
            updateControlsFromInsiteSettings();
            updateControlsFromTSMSettings();
            // check if Email reminders or Utility reminder is enabled
            // otherwise, navigate to next page
            if (!isEmailReminderSettingOn && !notificationInfo.isTSMEnabled()) {
                if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("EDIT_NOTIFICATION_PREFERENCES"))
                    showErrorDialog(getString(R.string.notification_settings_not_available));
                else
                    openAccountRegistrationCompletionPage();
            } else if (!isEmailReminderSettingOn) {
                // since the first page doesn't need to be shown, that means
                // Utility Reminder is enabled
                switchPage(1);
            }
        } else if (account.getAccountType().equalsIgnoreCase("WA")) {
            UserInfo user = AppPreference.getInstance(getContext()).getUserData();
            WasteNotificationInfo data = account.getWasteNotificationInfo();
            if (data != null)
                et_email.setText(data.getEmail());
            else if (!TextUtils.isEmpty(user.getEmail()))
                et_email.setText(user.getEmail());

            if (data != null)
                et_phoneNumber.setText(data.getPhone().replaceAll("[()\\s-]+", "").trim());
            else if (!TextUtils.isEmpty(user.getPhoneNumber()))
                et_phoneNumber.setText(user.getPhoneNumber().replaceAll("[()\\s-]+", "").trim());
        }
    }
    /**
     * Flips the tapped usage channel in the map and repaints it; selecting any channel also turns
     * the master switch on, which shows the sub-settings through onCheckedChanged. Deselecting the
     * last channel leaves the master on. Ids that map to no type are ignored.
     */
    private void updateUsageAlertNotificationType(int resourceId) {
        NotificationType notificationType = getNotificationType(resourceId);

        if (notificationType == null)
            return;
        if (utilityUsageNotificationSelection.containsKey(notificationType)) {
            Boolean selected = !utilityUsageNotificationSelection.get(notificationType);
            utilityUsageNotificationSelection.put(notificationType, selected);
            updateSingleNotificationTypeUI(resourceId, selected);
            if (selected && !sw_utilityUsageAlerts.isChecked())
                sw_utilityUsageAlerts.setChecked(true);
        }
    }
    /**
     * Flips the waste channel entry in the map and syncs the contact input visibility, without
     * touching the switches; it is used while loading saved types.
     */
    private void updateWasteReminderNotificationType(int resourceId) {
        NotificationType notificationType = getNotificationType(resourceId);

        if (notificationType == null)
            return;
        if (wasteReminderNotificationSelection.containsKey(notificationType)) {
            Boolean selected = !wasteReminderNotificationSelection.get(notificationType);
            wasteReminderNotificationSelection.put(notificationType, selected);
            updateSingleNotificationTypeUI(resourceId, selected);
        }
    }
    /**
     * Usage and waste widgets share TEXT and EMAIL; PUSH comes only from the waste push switch and
     * VOICE only from the usage voice button. Any other id gives null.
     */
    private NotificationType getNotificationType(int resourceId) {
        if (resourceId == R.id.tv_usageAlertText || resourceId == R.id.tv_wasteReminderText)
            return NotificationType.TEXT;
        else if (resourceId == R.id.tv_usageAlertEmail || resourceId == R.id.tv_wasteReminderEmail)
            return NotificationType.EMAIL;
        else if (resourceId == R.id.tv_wasteReminderPush)
            return NotificationType.PUSH;
        else if (resourceId == R.id.tv_usageAlertVoice)
            return NotificationType.VOICE;
        return null;
    }
    /**
     * The id here is a zone index used as a view id. The fill comes from the background itself or
     * from its layer with id R.id.layer; any other background is left unpainted. Selected labels
     * get a primary fill with white text, and unselected ones the reverse.
     */
    private void updateCalendarLabelUI(int resourceId, boolean selected) {

        TextView textView = v.findViewById(resourceId);
        if (textView == null)
            return;

        GradientDrawable drawable = null;
        if (textView.getBackground() instanceof GradientDrawable) {
            drawable = (GradientDrawable) textView.getBackground();
        } else if (textView.getBackground() instanceof LayerDrawable) {
            drawable = (GradientDrawable)
                    ((LayerDrawable) textView.getBackground()).findDrawableByLayerId(R.id.layer);
        }
        if (drawable != null) {
            if (selected) {
                drawable.setColor((ContextCompat.getColor(getContext(), R.color.primary)));
                textView.setTextColor((ContextCompat.getColor(getContext(), R.color.white)));
            } else {
                drawable.setColor((ContextCompat.getColor(getContext(), R.color.white)));
                textView.setTextColor((ContextCompat.getColor(getContext(), R.color.primary)));
            }
        }
    }
    /**
     * Has two separate effects. Waste email and text switches show or hide their contact inputs
     * (push has none). Usage-alert buttons get a selected or white fill, while the waste ids skip
     * the colour change through the empty branches.
     */
    private void updateSingleNotificationTypeUI(int resourceId, boolean selected) {

        TextView textView = v.findViewById(resourceId);
        if (textView == null)
            return;
        GradientDrawable drawable = null;
        if (textView.getBackground() instanceof GradientDrawable) {
            drawable = (GradientDrawable) textView.getBackground();
        } else if (textView.getBackground() instanceof LayerDrawable) {
            drawable = (GradientDrawable)
                    ((LayerDrawable) textView.getBackground()).findDrawableByLayerId(R.id.layer);
        }
        if(selected){
            if(resourceId == R.id.tv_wasteReminderEmail) {
                til_email.setVisibility(View.VISIBLE);
            }
            else if(resourceId == R.id.tv_wasteReminderText) {
                til_phoneNumber.setVisibility(View.VISIBLE);
            }
        }
        else{
            if(resourceId == R.id.tv_wasteReminderEmail) {
                til_email.setVisibility(View.GONE);
            }
            else if(resourceId == R.id.tv_wasteReminderText) {
                til_phoneNumber.setVisibility(View.GONE);
            }
        }
        if (drawable != null) {
            if (selected) {
                if (resourceId == R.id.tv_wasteReminderText || resourceId == R.id.tv_wasteReminderEmail || resourceId == R.id.tv_wasteReminderPush) {
                } else {
                    drawable.setColor((ContextCompat.getColor(getContext(), R.color.ub_notification_type_selected)));
                }
            } else {
                if (resourceId == R.id.tv_wasteReminderText || resourceId == R.id.tv_wasteReminderEmail || resourceId == R.id.tv_wasteReminderPush) {
                } else {
                    drawable.setColor((ContextCompat.getColor(getContext(), R.color.white)));
                }
            }
        }
    }
    /**
     * Leaves for the home screen without saving anything; nothing happens when MainActivity has no
     * instance.
     */
    private void skip() {
        if (MainActivity.instance != null) {
            MainActivity.instance.moveToHome();
        }
    }
    /**
     * Order matters. UB page 0 with TSM available only advances to page 1, without validating or
     * saving. Everything else must pass validateInputs. A WA account without an identifier saves
     * its address first, and that save's success calls this method again. With a "flowEndFragment"
     * argument only the RecycleFragment value triggers a save, after which the whole back stack is
     * cleared and the recycle page opens.
     */
    private void bottomButtonPressed() {
        if (account.getAccountType().equalsIgnoreCase("UB")) {
            if (currentPageIndex == 0 && notificationInfo.isTSMEnabled()) {
                switchPage(1);
                return;
            }
        }

        if (!validateInputs())
            return;

        if (account.getAccountType().equalsIgnoreCase("WA")) {
            if(account.getAccountIdentifier() == null || account.getAccountIdentifier().isEmpty()){
                callSaveWasteAddress();
                return;
            }

            // when the flow ends at the recycle page, save and then open that page
            Bundle bundle = getArguments();
            // Without that argument the save ends in completePageBaseOnAction, which chooses
            // between popping back and the registration completion page.
            if (bundle != null && bundle.containsKey("flowEndFragment")) {
                String flowEndFragment = bundle.getString("flowEndFragment");
                if (!TextUtils.isEmpty(flowEndFragment) && flowEndFragment.equalsIgnoreCase(RecycleFragment.class.getSimpleName())) {
                    callSaveAndUpdateWasteNotification(new Callback<String>() {
                        @Override
                        public void reply(String dataValue) {
                            if (dataValue != null && dataValue.length() > 0) {
                                showToast(dataValue);
                            }
                            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            openWasteWikiPage();
                        }
                    });
                }
            } else {
                // otherwise save and complete the page according to the action
                callSaveAndUpdateWasteNotification(new Callback<String>() {
                    @Override
                    public void reply(String dataValue) {
                        completePageBaseOnAction(dataValue);
                    }
                });
            }
        } else if (account.getAccountType().equalsIgnoreCase("UB")) {
            updateNotificationInfo();
        }
    }
    /**
     * Builds the address request from the location and service address stored on the account. On
     * success it copies the identifier and number returned by the controller onto the account and
     * re-enters bottomButtonPressed, which then passes the identifier check and saves the
     * notification. Failures only show a toast.
     */
    private void callSaveWasteAddress(){
        GeoResult selectedAddress = new GeoResult();
        selectedAddress.setLongitude(account.getWasteLocationLng());
        selectedAddress.setLatitude(account.getWasteLocationLat());
        selectedAddress.setCityLine(account.getServiceAddressCity());
        selectedAddress.setStreetLine(account.getServiceAddress());
        selectedAddress.setPostalCode(account.getServiceAddressZip());
        selectedAddress.setStateLine(account.getServiceAddressState());

        SaveWasteAddressAPIController saveWasteAddressAPIController = SaveWasteAddressAPIController.getController(getContext());
        saveWasteAddressAPIController.postData(selectedAddress, null);
        saveWasteAddressAPIController.setWebControllerCallback(new WebControllerCallback<ArrayList<TrashInfo>>() {
            @Override
            public void pre() {
                showProgressDialog();
            }

            @Override
            public void postSuccess(ArrayList<TrashInfo> trashInfos) {
                dismissProgressDialog();
                account.setAccountIdentifier(saveWasteAddressAPIController.getWasteAccount().getAccountIdentifier());
                account.setAccountNumber(saveWasteAddressAPIController.getWasteAccount().getAccountNumber());
                bottomButtonPressed();
            }

            @Override
            public void postFail(APIController apiController, String response_message) {
                dismissProgressDialog();
                showToast(response_message);
            }

            @Override
            public void onNetworkError() {
                dismissProgressDialog();
                showToast(getString(R.string.no_internet));
            }

            @Override
            public void onTokenExp() {
                dismissProgressDialog();
                showToast(getString(R.string.something_wrong));
            }
        });
        saveWasteAddressAPIController.startWebService();
    }
    /**
     * Saves the highlighted zone's reminder. Nothing is sent when the account is null or
     * selectedCalendarIndex is outside the zone list. The callback receives the server result
     * string before the progress dialog is dismissed, and exceptions are logged.
     */
    private void callSaveAndUpdateWasteNotification(Callback<String> booleanCallback) {
        try {
            if (account != null && (this.selectedCalendarIndex >= 0 && this.selectedCalendarIndex < account.getZones().size())) {
                SaveWasteNotificationAPIController saveWasteNotificationAPIController = SaveWasteNotificationAPIController.getController(getContext());

                String notificationTypes = "";

                String phoneNumber = et_phoneNumber.getText().toString();
                String email = et_email.getText().toString();

                // Types are joined in a fixed order, email then text then push, whatever order
                // they were loaded in; all three give "email|text|push", text and push give
                // "text|push", and none give "".
                if (tv_wasteReminderEmail.isChecked()) {
                    notificationTypes = "email";
                }
                if (tv_wasteReminderText.isChecked()) {
                    if (notificationTypes.length() == 0) {
                        notificationTypes = "text";
                    } else {
                        notificationTypes = notificationTypes + "|text";
                    }
                }
                if (tv_wasteReminderPush.isChecked()) {
                    if (notificationTypes.length() == 0) {
                        notificationTypes = "push";
                    } else {
                        notificationTypes = notificationTypes + "|push";
                    }
                }

                String dayValue = daySelections[selectedDayPosition];

                String timeValue = et_wasteTimePicker.getText().toString();

                String calendarId = account.getZones().get(selectedCalendarIndex).getWaste_calendar_id();
                // Stays null when the zone has no saved preference; otherwise the preference's id
                // is sent with the request.
                String notificationId = null;
                if(account != null && account.getZones().get(selectedCalendarIndex).getPreference() != null) {
                    notificationId = account.getZones().get(selectedCalendarIndex).getPreference().getWasteNotificationId();
                }

                saveWasteNotificationAPIController.postData(account.getAccountNumber(), calendarId, notificationTypes, dayValue, timeValue,
                        phoneNumber, email, notificationId);

                // Copied into a final local because the anonymous callback can only capture
                // effectively final variables.
                String finalNotificationTypes = notificationTypes;
                saveWasteNotificationAPIController.setWebControllerCallback(new WebControllerCallback<String>() {
                    @Override
                    public void pre() {
                        showProgressDialog();
                    }

                    @Override
                    public void postSuccess(String result) {
                        try {
                            booleanCallback.reply(result);
                            dismissProgressDialog();
                            // Mirrors the saved values into the account-level notification info,
                            // when one exists, so later reads of it show what was just sent.
                            if (account.getWasteNotificationInfo() != null) {
                                WasteNotificationInfo info = account.getWasteNotificationInfo();
                                info.setDayType(dayValue);
                                info.setTime(timeValue);
                                info.setPhone(phoneNumber);
                                info.setEmail(email);
                                info.setWasteReminderType(finalNotificationTypes);
                            }
                        } catch (Exception ex) {
                            Print.printMessage(ex);
                        }
                    }

                    @Override
                    public void postFail(APIController apiController, String response_message) {
                        dismissProgressDialog();
                        showToast(response_message);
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

                saveWasteNotificationAPIController.startWebService();
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }
    /**
     * Builds a fresh settings object from the widgets instead of editing notificationInfo. The TSM
     * part is added only when the fetched data had TSM enabled. Empty threshold fields count as 0,
     * and a number parseDouble rejects is caught and logged with no request sent. On success the
     * channel map is cleared and completion runs with an empty message, so edit mode shows the
     * default "updated" toast.
     */
    private void updateNotificationInfo() {
        String accountNumber;
        String accountIdentifier;

        try {
            accountNumber = account.getAccountNumber();
            accountIdentifier = account.getAccountIdentifier();

            UBNotificationInfo uB_notificationInfo = new UBNotificationInfo();
            UBInsiteNotificationInfo insiteNotificationInfo = new UBInsiteNotificationInfo();
            insiteNotificationInfo.setEnableEmail(sw_emailReminders.isChecked());
            uB_notificationInfo.setInsiteNotificationInfo(insiteNotificationInfo);

            if (notificationInfo.isTSMEnabled()) {
                UBTSMNotificationInfo ubtsmNotificationInfo = new UBTSMNotificationInfo();
                // set contact info
                String phoneNumber = et_tsmNotificationPhone.getText().toString();
                String email = et_tsmNotificationEmail.getText().toString();
                ubtsmNotificationInfo.setPhoneNumber(phoneNumber);
                ubtsmNotificationInfo.setEmailAddress(email);

                // set utility usage alert notification option selection
                boolean isEmailEnabled = utilityUsageNotificationSelection.get(NotificationType.EMAIL);
                boolean isTextEnabled = utilityUsageNotificationSelection.get(NotificationType.TEXT);
                boolean isPhoneCallEnabled = utilityUsageNotificationSelection.get(NotificationType.VOICE);

                ubtsmNotificationInfo.setEnableEmail(isEmailEnabled);
                ubtsmNotificationInfo.setEnableTextMessage(isTextEnabled);
                ubtsmNotificationInfo.setEnablePhoneCall(isPhoneCallEnabled);

                // set leak alert toggle value
                boolean isLeakEnabled = sw_leakAlerts.isChecked();
                ubtsmNotificationInfo.setEnableLeakAlert(isLeakEnabled);

                // set consumption threshold alert enable toggle
                boolean isConsumptionThresholdEnabled = sw_consumptionThresholdAlerts.isChecked();
                ubtsmNotificationInfo.setEnableConsumptionThresholdAlert(isConsumptionThresholdEnabled);

                // set billing threshold alert enable toggle
                boolean isBillingThresholdEnabled = sw_billingThresholdAlerts.isChecked();
                ubtsmNotificationInfo.setEnableBillingThresholdAlert(isBillingThresholdEnabled);

                // Uses the amount parsed in onFocusChange, not the field text, which holds
                // currency formatting.
                ubtsmNotificationInfo.setBillingThreshold(billingThresholdAmount);

                // empty threshold fields count as 0
                double waterConsumptionThresholdValue = !TextUtils.isEmpty(et_waterConsumptionThreshold.getText().toString()) ? Double.parseDouble(et_waterConsumptionThreshold.getText().toString()) : 0;
                double electricConsumptionThresholdValue = !TextUtils.isEmpty(et_electricConsumptionThreshold.getText().toString()) ? Double.parseDouble(et_electricConsumptionThreshold.getText().toString()) : 0;
                double gasConsumptionThresholdValue = !TextUtils.isEmpty(et_gasConsumptionThreshold.getText().toString()) ? Double.parseDouble(et_gasConsumptionThreshold.getText().toString()) : 0;
                ubtsmNotificationInfo.setWaterConsumptionThreshold(waterConsumptionThresholdValue);
                ubtsmNotificationInfo.setElectricConsumptionThreshold(electricConsumptionThresholdValue);
                ubtsmNotificationInfo.setGasConsumptionThreshold(gasConsumptionThresholdValue);

                uB_notificationInfo.setTsmNotificationInfo(ubtsmNotificationInfo);
            }

            EditUBNotificationInfoAPIController editUBNotificationInfoApiController = EditUBNotificationInfoAPIController.newInstance(getContext());
            editUBNotificationInfoApiController.postData(accountNumber, accountIdentifier, uB_notificationInfo);
            editUBNotificationInfoApiController.startWebService(new WebControllerCallback<Boolean>() {
                @Override
                public void pre() {
                    showProgressDialog();
                }

                @Override
                public void postSuccess(Boolean isSuccess) {
                    dismissProgressDialog();
                    // A response of false counts as a failed save even though the request itself
                    // went through.
                    if (isSuccess) {
                        // reset notification selection status for utility alert page
                        resetNotificationMapSelection(utilityUsageNotificationSelection);
                        completePageBaseOnAction("");
                    } else {
                        showToast(getString(R.string.unable_to_save_notification));
                    }
                }

                @Override
                public void postFail(APIController apiController, String responseMessage) {
                    dismissProgressDialog();
                    showToast(responseMessage);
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
        } catch (Exception exception) {
            Print.printMessage(exception.getMessage());
        }
    }
    /**
     * Asks the server whether waste text reminders are offered. The text option view is shown only
     * when text notification is "active" and the text reminder is "yes", compared
     * case-insensitively, and hidden in every other case. Each lookup is null-checked.
     */
    private void callGetWasteSettingAPI(){
        try {
            GetWasteSettingAPIController getWasteSettingAPIController = GetWasteSettingAPIController.newInstance(getContext());
            getWasteSettingAPIController.postData();
            getWasteSettingAPIController.startWebService(new WebControllerCallback<GetWasteSettingModel>() {
                @Override
                public void pre() {
                    showProgressDialog();
                }

                @Override
                public void postSuccess(GetWasteSettingModel data) {
                    dismissProgressDialog();
                    if (data.getResponseData().getTextNotification().equalsIgnoreCase("active")) {
                        if (data.getResponseData().getTextReminderOn().equalsIgnoreCase("yes")) {
                            //Show
                            if(getView().findViewById(R.id.tv_wasteReminderTextView) != null) {
                                getView().findViewById(R.id.tv_wasteReminderTextView).setVisibility(View.VISIBLE);
                            }
                        }else{
                            if(getView().findViewById(R.id.tv_wasteReminderTextView) != null) {
                                getView().findViewById(R.id.tv_wasteReminderTextView).setVisibility(View.GONE);
                            }
                        }
                    } else{
                        //hide TextView
                        if(getView().findViewById(R.id.tv_wasteReminderTextView) != null) {
                            getView().findViewById(R.id.tv_wasteReminderTextView).setVisibility(View.GONE);
                        }
                    }
                }
                @Override
                public void postFail(APIController apiController, String responseMessage) {
                    dismissProgressDialog();
                    showToast(responseMessage);
                }
                @Override
                public void onNetworkError() {
                    dismissProgressDialog();
                    showToast(NotificationPreferencesFragment.this.getString(R.string.no_internet));
                }

                @Override
                public void onTokenExp() {
                    dismissProgressDialog();
                    showToast(NotificationPreferencesFragment.this.getString(R.string.something_wrong_try_again_later));
                }
            });
        } catch (Exception e) {
            Print.printMessage(e.getMessage());
        }
    }
    /**
     * In edit mode it shows the message (or the default "updated" text), drops
     * WasteCalendarFragment's arguments so it doesn't reuse them, and pops the back stack by the
     * route recorded in the static Constants flags. In registration mode it opens the completion
     * page instead.
     */
    private void completePageBaseOnAction(String message) {
        if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("EDIT_NOTIFICATION_PREFERENCES")) {
            // editing finished: show the result and pop back to the previous page
            if (message != null && message.trim().length() > 0)
                showToast(message);
            else
                showToast(getString(R.string.notification_updated));
            FragmentManager fm = getActivity().getSupportFragmentManager();
            WasteCalendarFragment fragment = (WasteCalendarFragment) fm.findFragmentByTag(WasteCalendarFragment.class.getName());
            if (fragment != null) {
                fragment.setArguments(null);
            }
            if (Constants.IS_FROM_FRAG_PROFILE_ADD_ADDRESS) {
                Constants.IS_FROM_FRAG_PROFILE_ADD_ADDRESS = false;
                Constants.IS_LAST_FRAG_NOTIFICATION_PREF = true;
                // Pops inclusively back to the fourth entry from the top, removing the top four
                // entries; with six entries, entry 2 and everything above it go, leaving entries 0
                // and 1. The stack must hold at least four entries here.
                fm.popBackStack(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 4).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else if (Constants.IS_FROM_FRAG_WASTEACCOUNT_ADDRESS) {
                Constants.IS_LAST_FRAG_NOTIFICATION_PREF = true;
                // Same pattern with the second entry from the top, so the top two entries are
                // removed; unlike the profile branch, this flag is left set.
                fm.popBackStack(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                fm.popBackStack();
            }
        } else {
            openAccountRegistrationCompletionPage();
        }
    }
    /**
     * Opens the recycle page with the account as its argument, replacing content_frame and adding
     * a back-stack entry; it runs right after the stack has been cleared, so back from there
     * reaches the stack's base.
     */
    private void openWasteWikiPage() {
        try {
            RecycleFragment fragmentRecycle = new RecycleFragment();

            Bundle b = new Bundle();
            b.putSerializable("account", account);

            fragmentRecycle.setArguments(b);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragmentRecycle);
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (Exception exception) {
            Print.printMessage(exception);
        }
    }
    /**
     * Opens the registration completion page with no arguments, replacing content_frame and adding
     * a back-stack entry.
     */
    private void openAccountRegistrationCompletionPage() {
        try {
            RegisterAccountCompletionFragment registerAccountCompletionFragment = new RegisterAccountCompletionFragment();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, registerAccountCompletionFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }
    /**
     * Returns false at the first failing rule after showing its toast. UB rules apply only when
     * TSM is enabled. WA rules check email format, and require an email or phone only for a switch
     * that is both visible and checked. A threshold text that parseDouble rejects throws out of
     * this method; when it is reached from onClick, that handler's catch logs it.
     */
    private boolean validateInputs() {
        if (account.getAccountType().equalsIgnoreCase("UB")) {
            if (notificationInfo.isTSMEnabled()) {
                // validate email and phone
                String emailValue = et_tsmNotificationEmail.getText().toString();
                String phoneValue = et_tsmNotificationPhone.getText().toString();
                double waterConsumptionThresholdValue = !TextUtils.isEmpty(et_waterConsumptionThreshold.getText().toString()) ? Double.parseDouble(et_waterConsumptionThreshold.getText().toString()) : 0;
                double electricConsumptionThresholdValue = !TextUtils.isEmpty(et_electricConsumptionThreshold.getText().toString()) ? Double.parseDouble(et_electricConsumptionThreshold.getText().toString()) : 0;
                double gasConsumptionThresholdValue = !TextUtils.isEmpty(et_gasConsumptionThreshold.getText().toString()) ? Double.parseDouble(et_gasConsumptionThreshold.getText().toString()) : 0;

                boolean isEmailEnabled = utilityUsageNotificationSelection.get(NotificationType.EMAIL);
                boolean isPhoneNumberDependent = isPhoneDependentNotification(utilityUsageNotificationSelection);

                // A selected email channel needs an address, and any address given must match the
                // platform's email pattern even when email is not selected.
                if (isEmailEnabled && TextUtils.isEmpty(emailValue)) {
                    Functions.showToast(getContext(), getString(R.string.required_email));
                    return false;
                }
                if (!TextUtils.isEmpty(emailValue) && !Patterns.EMAIL_ADDRESS.matcher(emailValue).matches()) {
                    Functions.showToast(getContext(), getString(R.string.invalid_email_address));
                    return false;
                }
                // Text or voice channels need a phone number (see isPhoneDependentNotification).
                if (TextUtils.isEmpty(phoneValue) && isPhoneNumberDependent) {
                    Functions.showToast(getContext(), getString(R.string.is_phone_dependent));
                    return false;
                }

                // verify utility usage alerts
                if (sw_utilityUsageAlerts.isChecked() && !didSelectANotificationType(utilityUsageNotificationSelection)) {
                    Functions.showToast(getContext(), getString(R.string.select_utility_usage_alert_notification_type));
                    return false;
                }
                // Used as a flag: it becomes 1 when any sub-alert is on, and a master switch with
                // no sub-alert is rejected.
                int selectedCount = 0;

                if (sw_leakAlerts.isChecked() || sw_billingThresholdAlerts.isChecked() || sw_consumptionThresholdAlerts.isChecked()) {
                    selectedCount += 1;
                }
                if (sw_utilityUsageAlerts.isChecked() && selectedCount == 0) {
                    Functions.showToast(getContext(), getString(R.string.select_utility_usage_alert_sub_alert));
                    return false;
                }
                if (sw_billingThresholdAlerts.isChecked()) {
                    if (billingThresholdAmount == 0) {
                        Functions.showToast(getContext(), getString(R.string.required_amount_billing_threshold));
                        return false;
                    }
                }
                // Reused to count non-zero thresholds; for example water 0, electric 12.5 and gas
                // empty give a count of 1, which satisfies an enabled consumption alert.
                selectedCount = 0;

                if (waterConsumptionThresholdValue != 0) {
                    selectedCount += 1;
                }
                if (electricConsumptionThresholdValue != 0) {
                    selectedCount += 1;
                }
                if (gasConsumptionThresholdValue != 0) {
                    selectedCount += 1;
                }

                if (sw_consumptionThresholdAlerts.isChecked() && selectedCount == 0) {
                    Functions.showToast(getContext(), getString(R.string.required_amount_consumption_threshold));
                    return false;
                }
            }
        } else if (account.getAccountType().equalsIgnoreCase("WA")) {
            String emailId = et_email.getText().toString();
            String phone = et_phoneNumber.getText().toString();
            boolean textEnabled;
            // Only a visible, checked text switch needs a phone, so a hidden text option never
            // blocks saving.
            if(tv_wasteReminderText != null && tv_wasteReminderText.getVisibility() == View.VISIBLE && tv_wasteReminderText.isChecked())
                 textEnabled = true;
            else
                 textEnabled = false;

            if (!TextUtils.isEmpty(emailId) && !Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
                Functions.showToast(getContext(), getString(R.string.invalid_email_address));
                return false;
            }
            // An empty email with a visible, checked email switch is reported with the
            // invalid-email message.
            if(emailId.length() == 0) {
                if(tv_wasteReminderEmail != null && tv_wasteReminderEmail.getVisibility() == View.VISIBLE && tv_wasteReminderEmail.isChecked()) {
                    Functions.showToast(getContext(), getString(R.string.invalid_email_address));
                    return false;
                }
            }
            if(textEnabled && TextUtils.isEmpty(phone)){
                Functions.showToast(getContext(), getString(R.string.is_phone_dependent));
                return false;
            }

        }
        return true;
    }
    /**
     * True when TEXT or VOICE is selected, the two channels that need a phone number; EMAIL and
     * PUSH never count.
     */
    private boolean isPhoneDependentNotification(Map<NotificationType, Boolean> notificationTypeMap) {
        for (NotificationType notificationType : notificationTypeMap.keySet()) {
            if ((notificationType == NotificationType.TEXT || notificationType == NotificationType.VOICE) && notificationTypeMap.get(notificationType))
                return true;
        }
        return false;
    }
    /**
     * True when any channel in the map is selected, PUSH included.
     */
    private boolean didSelectANotificationType(Map<NotificationType, Boolean> notificationMap) {
        for (NotificationType notificationType : notificationMap.keySet()) {
            if (notificationMap.get(notificationType))
                return true;
        }
        return false;
    }
    /**
     * Looks up the shared widgets, then branches on account type. The skip link is hidden in edit
     * mode. The first button's background is mutated before recolouring so that other views using
     * the same drawable keep their colour.
     */
    private void initUI() {
        TextView tv_skip = v.findViewById(R.id.tv_skip);
        tv_skip.setOnClickListener(this);
        if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("EDIT_NOTIFICATION_PREFERENCES"))
            tv_skip.setVisibility(View.GONE);

        firstPageButton = v.findViewById(R.id.btn_firstPage);
        Drawable tempShape = ((GradientDrawable) firstPageButton.getBackground()).mutate();
        ((GradientDrawable) tempShape).setColor(ContextCompat.getColor(getContext(), R.color.primary));
        firstPageButton.setBackground(tempShape);
        firstPageButton.setOnClickListener(this);

        secondPageButton = v.findViewById(R.id.btn_secondPage);
        GradientDrawable secondPageBackground = (GradientDrawable) secondPageButton.getBackground();
        // the second button reuses the first button's mutated shape
        tempShape = tempShape.mutate();
        ((GradientDrawable) tempShape).setColor(ContextCompat.getColor(getContext(), R.color.primary));
        secondPageButton.setBackground(tempShape);
        secondPageButton.setOnClickListener(this);

        ll_UBAccountUI = v.findViewById(R.id.ll_UBAccountUI);
        ll_insiteNotificationInfo = v.findViewById(R.id.ll_insiteNotificationInfo);
        ll_tsmNotificationInfo = v.findViewById(R.id.ll_tsmNotificationInfo);

        ll_wasteAccountUI = v.findViewById(R.id.ll_wasteAccountUILayout);
        ll_updateProfile = v.findViewById(R.id.updateProfileLayout);

        // For UB the selection map is created here, before the fetch can fill it, and switchPage
        // runs while notificationInfo is still the placeholder. For WA the widgets must exist
        // before the saved types are applied, because that step changes contact input visibility.
        if (account != null && account.getAccountType().equalsIgnoreCase("UB")) {
            switchPage(currentPageIndex);
            setupUBAccountTypeUI();
            setupUBAccountNotificationTypeData();
        } else if (account != null && account.getAccountType().equalsIgnoreCase("WA")) {
            updateBottomButton();
            setupWasteAccountTypeUI();
            setupWasteAccountNotificationTypeData();
        }
    }
    /**
     * Shows one page and hides the other, then refreshes the bottom buttons, which depend on
     * currentPageIndex.
     */
    private void switchPage(int pageIndex) {

        currentPageIndex = pageIndex;
        if (pageIndex == 0) {
            ll_insiteNotificationInfo.setVisibility(View.VISIBLE);
            ll_tsmNotificationInfo.setVisibility(View.GONE);

        } else {
            ll_tsmNotificationInfo.setVisibility(View.VISIBLE);
            ll_insiteNotificationInfo.setVisibility(View.GONE);

        }
        updateBottomButton();
    }
    /**
     * Sets bottom button labels and visibility. UB edit mode labels the first button "save" when
     * TSM is off or "continue" on page 0, and the second button is always "save". UB registration
     * labels the second button "continue". Page 0 shows only the first button and page 1 only the
     * second. WA always shows only the second button.
     */
    private void updateBottomButton() {
        if (account.getAccountType().equalsIgnoreCase("UB")) {
            if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("EDIT_NOTIFICATION_PREFERENCES")) {
                if (!notificationInfo.isTSMEnabled()) {
                    firstPageButton.setText(getString(R.string.save));
                } else if (currentPageIndex == 0) {
                    firstPageButton.setText(getString(R.string.continue_text));
                }
                secondPageButton.setText(getString(R.string.save));
            } else {
                secondPageButton.setText(getString(R.string.continue_text));
            }

            if (currentPageIndex == 0) {
                firstPageButton.setVisibility(View.VISIBLE);
                secondPageButton.setVisibility(View.GONE);
            } else {
                firstPageButton.setVisibility(View.GONE);
                secondPageButton.setVisibility(View.VISIBLE);
            }
        } else {
            firstPageButton.setVisibility(View.GONE);
            secondPageButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("EDIT_NOTIFICATION_PREFERENCES"))
                secondPageButton.setText(getString(R.string.save));
            else
                secondPageButton.setText(getString(R.string.continue_text));
        }
    }
    /**
     * Looks up the UB alert widgets and hides the waste layout. The profile email field is made
     * read-only.
     */
    private void setupUBAccountTypeUI() {
        ll_leakAlert = v.findViewById(R.id.ll_leakAlerts);
        ll_billingThresholdAlert = v.findViewById(R.id.ll_billingThresholdAlerts);
        ll_consumptionThresholdAlert = v.findViewById(R.id.ll_consumptionThresholdAlerts);
        ll_waterThreshold = v.findViewById(R.id.ll_waterThreshold);
        ll_electricThreshold = v.findViewById(R.id.ll_electricThreshold);
        ll_gasThreshold = v.findViewById(R.id.ll_gasThreshold);
        et_tsmNotificationEmail = v.findViewById(R.id.et_tsmNotificationEmail);
        et_tsmNotificationPhone = v.findViewById(R.id.et_tsmNotificationPhone);

        et_insiteNotificationEmail = v.findViewById(R.id.et_insiteNotificationEmail);
        Functions.disableEditTextEditing(et_insiteNotificationEmail);

        tv_billingThresholdStats = v.findViewById(R.id.tv_billingThresholdStats);
        tv_waterThresholdStats = v.findViewById(R.id.tv_waterThresholdStats);
        tv_electricThresholdStats = v.findViewById(R.id.tv_electricThresholdStats);
        tv_gasThresholdStats = v.findViewById(R.id.tv_gasThresholdStats);

        et_billingThresholdAmount = v.findViewById(R.id.et_billingThresholdAmount);
        et_waterConsumptionThreshold = v.findViewById(R.id.et_waterConsumptionThreshold);
        et_electricConsumptionThreshold = v.findViewById(R.id.et_electricConsumptionThreshold);
        et_gasConsumptionThreshold = v.findViewById(R.id.et_gasConsumptionThreshold);

        et_billingThresholdAmount.setOnFocusChangeListener(this);
        et_billingThresholdAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard clears focus, which fires onFocusChange to parse and format
                // the amount; returning false lets the editor's default handling run too.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    et_billingThresholdAmount.clearFocus();
                }
                return false;
            }
        });

        sw_emailReminders = v.findViewById(R.id.sw_emailReminders);
        sw_utilityUsageAlerts = v.findViewById(R.id.sw_utilityUsageAlerts);
        sw_leakAlerts = v.findViewById(R.id.sw_leakAlerts);
        sw_billingThresholdAlerts = v.findViewById(R.id.sw_billingThresholdAlerts);
        sw_consumptionThresholdAlerts = v.findViewById(R.id.sw_consumptionThresholdAlerts);

        sw_emailReminders.setOnCheckedChangeListener(this);
        sw_utilityUsageAlerts.setOnCheckedChangeListener(this);
        sw_leakAlerts.setOnCheckedChangeListener(this);
        sw_billingThresholdAlerts.setOnCheckedChangeListener(this);
        sw_consumptionThresholdAlerts.setOnCheckedChangeListener(this);
        ll_wasteAccountUI.setVisibility(View.GONE);
        ll_updateProfile.setVisibility(View.GONE);
    }
    private void updateControlsFromInsiteSettings() {
        UBInsiteNotificationInfo insiteNotificationInfo = notificationInfo.getInsiteNotificationInfo();

        // Reflects the server's insite email flag on the page 0 switch.
        sw_emailReminders.setChecked(insiteNotificationInfo.isEnableEmail());
    }
    /**
     * Fills page 1 from the TSM data, or hides it and returns when TSM is off or has no data. Only
     * allowed channels are shown, made clickable and restored from saved flags. The master switch
     * turns on when any channel is allowed and any is enabled, or when any sub-alert is on. The
     * page is hidden again at the end, so which page shows is left to switchPage.
     */
    private void updateControlsFromTSMSettings() {
        LinearLayout ll_tsmNotificationInfo = v.findViewById(R.id.ll_tsmNotificationInfo);
        if (notificationInfo.isTSMEnabled() && notificationInfo.getTsmNotificationInfo() != null) {
            ll_tsmNotificationInfo.setVisibility(View.VISIBLE);
        } else {
            ll_tsmNotificationInfo.setVisibility(View.GONE);
            return;
        }

        UBTSMNotificationInfo tsmInfo = notificationInfo.getTsmNotificationInfo();

        tv_usageAlertText = v.findViewById(R.id.tv_usageAlertText);
        tv_usageAlertEmail = v.findViewById(R.id.tv_usageAlertEmail);
        tv_usageAlertVoice = v.findViewById(R.id.tv_usageAlertVoice);

        // Collected in text, email, voice order so the segment builder rounds the outer ends of
        // only the visible buttons.
        List<TextView> textViews = new ArrayList<>();
        if (tsmInfo.isAllowTextNotification()) {
            tv_usageAlertText.setVisibility(View.VISIBLE);
            tv_usageAlertText.setOnClickListener(this);
            textViews.add(tv_usageAlertText);
        } else {
            tv_usageAlertText.setVisibility(View.GONE);
        }

        if (tsmInfo.isAllowEmailNotification()) {
            tv_usageAlertEmail.setVisibility(View.VISIBLE);
            tv_usageAlertEmail.setOnClickListener(this);
            textViews.add(tv_usageAlertEmail);
        } else {
            tv_usageAlertEmail.setVisibility(View.GONE);
        }

        if (tsmInfo.isAllowPhoneNotification()) {
            tv_usageAlertVoice.setVisibility(View.VISIBLE);
            tv_usageAlertVoice.setOnClickListener(this);
            textViews.add(tv_usageAlertVoice);
        } else {
            tv_usageAlertVoice.setVisibility(View.GONE);
        }

        LinearLayout lyt_segment = v.findViewById(R.id.ll_usageAlertsSegment);
        generateSegmentBackgroundForLayout(textViews, lyt_segment);

        if (tsmInfo.isAllowTextNotification()) {
            boolean shouldEnableTextNotification = tsmInfo.isEnableTextMessage();
            NotificationType notificationType = getNotificationType(R.id.tv_usageAlertText);
            utilityUsageNotificationSelection.put(notificationType, shouldEnableTextNotification);
            updateSingleNotificationTypeUI(R.id.tv_usageAlertText, shouldEnableTextNotification);
        }

        if (tsmInfo.isAllowPhoneNotification()) {
            boolean shouldEnablePhoneNotification = tsmInfo.isEnablePhoneCall();
            NotificationType notificationType = getNotificationType(R.id.tv_usageAlertVoice);
            utilityUsageNotificationSelection.put(notificationType, shouldEnablePhoneNotification);
            updateSingleNotificationTypeUI(R.id.tv_usageAlertVoice, shouldEnablePhoneNotification);
        }

        if (tsmInfo.isAllowEmailNotification()) {
            boolean shouldEnableEmailNotification = tsmInfo.isEnableEmail();
            NotificationType notificationType = getNotificationType(R.id.tv_usageAlertEmail);
            utilityUsageNotificationSelection.put(notificationType, shouldEnableEmailNotification);
            updateSingleNotificationTypeUI(R.id.tv_usageAlertEmail, shouldEnableEmailNotification);
        }

        // if at least one of the notification type is selected, the main toggle should be set to True
        boolean usageAlertLinked = tsmInfo.isAllowEmailNotification() || tsmInfo.isAllowPhoneNotification() || tsmInfo.isAllowTextNotification();
        boolean isUsageAlertEnabled = tsmInfo.isEnableEmail() || tsmInfo.isEnablePhoneCall() || tsmInfo.isEnableTextMessage();
        // Setting the master switch on fires onCheckedChanged, which makes the sub-settings
        // section visible.
        if (usageAlertLinked && isUsageAlertEnabled)
            sw_utilityUsageAlerts.setChecked(true);

        // leak alert option
        if (tsmInfo.isLeakAlertAvailable()) {
            ll_leakAlert.setVisibility(View.VISIBLE);
        } else {
            ll_leakAlert.setVisibility(View.GONE);
        }

        // billing threshold alert option
        if (tsmInfo.isBillingThresholdAlertAvailable()) {
            ll_billingThresholdAlert.setVisibility(View.VISIBLE);
            // A saved billing threshold of 0 leaves the field empty and billingThresholdAmount at
            // 0.
            if (tsmInfo.getBillingThreshold() != 0) {
                billingThresholdAmount = tsmInfo.getBillingThreshold();
                String currency = currencyFormat.format(billingThresholdAmount);
                et_billingThresholdAmount.setText(currency);
            }
        } else {
            ll_billingThresholdAlert.setVisibility(View.GONE);
        }

        // consumption threshold alert option
        if (tsmInfo.isConsumptionThresholdAlertAvailable()) {
            ll_consumptionThresholdAlert.setVisibility(View.VISIBLE);
            if (tsmInfo.hasWaterService()) {
                ll_waterThreshold.setVisibility(View.VISIBLE);
                // Thresholds are shown with String.valueOf, so a saved 150 appears as "150.0".
                if (tsmInfo.getWaterConsumptionThreshold() != 0) {
                    et_waterConsumptionThreshold.setText(String.valueOf(tsmInfo.getWaterConsumptionThreshold()));
                }
            } else {
                ll_waterThreshold.setVisibility(View.GONE);
            }

            if (tsmInfo.hasElectricService()) {
                ll_electricThreshold.setVisibility(View.VISIBLE);
                if (tsmInfo.getElectricConsumptionThreshold() != 0) {
                    et_electricConsumptionThreshold.setText(String.valueOf(tsmInfo.getElectricConsumptionThreshold()));
                }
            } else {
                ll_electricThreshold.setVisibility(View.GONE);
            }

            if (tsmInfo.hasGasService()) {
                ll_gasThreshold.setVisibility(View.VISIBLE);
                if (tsmInfo.getGasConsumptionThreshold() != 0) {
                    et_gasConsumptionThreshold.setText(String.valueOf(tsmInfo.getGasConsumptionThreshold()));
                }
            } else {
                ll_gasThreshold.setVisibility(View.GONE);
            }

            getAccountBillingUsageStats();
        } else {
            ll_consumptionThresholdAlert.setVisibility(View.GONE);
        }

        // based on sub alert toggle data, update main toggle value as well as sub alerts UI
        if (tsmInfo.isLeakAlertAvailable() && tsmInfo.isEnableLeakAlert()) {
            sw_leakAlerts.setChecked(true);
        }

        if (tsmInfo.isBillingThresholdAlertAvailable() && tsmInfo.isEnableBillingThresholdAlert()) {
            sw_billingThresholdAlerts.setChecked(true);
        }

        if (tsmInfo.isConsumptionThresholdAlertAvailable() && tsmInfo.isEnableConsumptionThresholdAlert()) {
            sw_consumptionThresholdAlerts.setChecked(true);
        }

        if (sw_leakAlerts.isChecked() || sw_billingThresholdAlerts.isChecked() || sw_consumptionThresholdAlerts.isChecked())
            sw_utilityUsageAlerts.setChecked(true);

        // Saved phone numbers are stripped of parentheses, spaces and hyphens before going into
        // the masked field.
        if (!TextUtils.isEmpty(tsmInfo.getPhoneNumber())) {
            et_tsmNotificationPhone.setText(tsmInfo.getPhoneNumber().replaceAll("[()\\s-]+", "").trim());
        }
        if (!TextUtils.isEmpty(tsmInfo.getEmailAddress())) {
            et_tsmNotificationEmail.setText(tsmInfo.getEmailAddress());
        }

        ll_tsmNotificationInfo.setVisibility(View.GONE);
        updateBottomButton();
    }
    /**
     * Styles a row of segment buttons. A single button is fully rounded. Otherwise the first is
     * left-rounded, the last right-rounded and any middle ones get top and bottom borders, with a
     * 1dp divider inserted after every button but the last; three buttons give left, middle, right
     * and two dividers. An empty list changes nothing.
     */
    private void generateSegmentBackgroundForLayout(List<TextView> textViews, LinearLayout segment) {
        if (textViews.size() == 1) {
            textViews.get(0).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.full_rounded_border_view_primary_color));
        } else {
            for (int i = 0; i < textViews.size(); i++) {
                TextView tv = textViews.get(i);
                if (i == 0) {
                    tv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.left_rounded_border_view_primary_color));
                } else if (i == textViews.size() - 1) {
                    tv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.right_rounded_border_view_primary_color));
                } else {
                    tv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.top_bottom_border_view_primary_color));
                }

                // When the waste text switch exists but is hidden, a button labelled "Email" is
                // left-rounded and the first divider gets no colour; for UB accounts the switch is
                // null, so this never applies.
                if (tv_wasteReminderText != null && tv_wasteReminderText.getVisibility() == View.GONE && tv.getText().equals("Email")) {
                    tv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.left_rounded_border_view_primary_color));
                }
                if (i < textViews.size() - 1) {
                    View view = new View(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayHelper.convertDpToPx(getContext(), 1f), ViewGroup.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    view.setLayoutParams(params);
                    if(tv_wasteReminderText == null || tv_wasteReminderText.getVisibility() != View.GONE || i != 0)
                        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));

                    // The divider is placed right after its button's current position, so earlier
                    // inserted dividers don't shift it.
                    int index = segment.indexOfChild(textViews.get(i));
                    segment.addView(view, index + 1);
                }
            }
        }
    }
    /**
     * All four types start unselected; PUSH is included although no usage-alert button maps to it.
     */
    private void setupUBAccountNotificationTypeData() {
        utilityUsageNotificationSelection = new HashMap<>();
        utilityUsageNotificationSelection.put(NotificationType.TEXT, false);
        utilityUsageNotificationSelection.put(NotificationType.EMAIL, false);
        utilityUsageNotificationSelection.put(NotificationType.PUSH, false);
        utilityUsageNotificationSelection.put(NotificationType.VOICE, false);
    }
    /**
     * Creates one tappable label per zone, with the zone's category name and its list position as
     * view id, then wires the switches and read-only day and time pickers. Fields are filled from
     * defaults and then from the account-level saved info; loadPreferenceForZoneIndex later
     * applies the zone's own preference. Exceptions are logged, leaving later widgets unset.
     */
    private void setupWasteAccountTypeUI() {
        try {
            et_email = v.findViewById(R.id.et_email);
            et_phoneNumber = v.findViewById(R.id.et_phoneNumber);
           til_phoneNumber = v.findViewById(R.id.til_phoneNumber);
            til_email = v.findViewById(R.id.til_email);
            tv_wasteReminderText = v.findViewById(R.id.tv_wasteReminderText);
            tv_wasteReminderEmail = v.findViewById(R.id.tv_wasteReminderEmail);
            tv_wasteReminderPush = v.findViewById(R.id.tv_wasteReminderPush);

            List<Switch> switchList=new ArrayList<>();
            switchList.add(tv_wasteReminderText);
            switchList.add(tv_wasteReminderEmail);
            switchList.add(tv_wasteReminderPush);

            LinearLayout segment = v.findViewById(R.id.ll_wasteCalendarsSegment);

            List<TextView> textViews = new ArrayList<>();
            if (account != null) {
                for (int i = 0; i < account.getZones().size(); i++) {
                    TextView tv_addressExtension = (TextView) getLayoutInflater().inflate(R.layout.lyt_calendar_opt, null);
                    tv_addressExtension.setText(account.getZones().get(i).getWaste_calendar_category_name());
                    // Using the position as id is what lets onClick and updateCalendarLabelUI find
                    // zones by index.
                    tv_addressExtension.setId(i);
                    tv_addressExtension.setOnClickListener(this);
                    segment.addView(tv_addressExtension);
                    textViews.add(tv_addressExtension);
                }

                generateSegmentBackgroundForLayout(textViews, segment);
            }

            et_wasteDayPicker = v.findViewById(R.id.et_wasteDayPicker);
            et_wasteTimePicker = v.findViewById(R.id.et_wasteTimePicker);

            tv_wasteReminderText.setOnCheckedChangeListener(this);
            tv_wasteReminderEmail.setOnCheckedChangeListener(this);
            tv_wasteReminderPush.setOnCheckedChangeListener(this);
            et_wasteDayPicker.setOnClickListener(this);
            et_wasteTimePicker.setOnClickListener(this);

            disableEditTextEditing(et_wasteDayPicker);
            disableEditTextEditing(et_wasteTimePicker);

            @SuppressLint("SimpleDateFormat") SimpleDateFormat dt = new SimpleDateFormat(
                    "h:mm a");
            et_wasteTimePicker.setText(dt.format(wasteNotificationTime.getTime()));
            et_wasteDayPicker.setText(daySelections[0]);
            selectedDayPosition = 0;

            ll_updateProfile.setVisibility(View.VISIBLE);
            ll_UBAccountUI.setVisibility(View.GONE);

            if (account.getWasteNotificationInfo() != null) {
                WasteNotificationInfo notificationInfo = account.getWasteNotificationInfo();

                if (notificationInfo.getTime().length() > 0)
                    et_wasteTimePicker.setText(notificationInfo.getTime());

                if (notificationInfo.getDayType().trim().length() > 0) {
                    if (notificationInfo.getDayType().equalsIgnoreCase(daySelections[1])) {
                        selectedDayPosition = 1;
                        et_wasteDayPicker.setText(daySelections[1]);
                    }
                }
            }
        }
        catch (Exception e){
            Print.printMessage(e);
        }
    }
    /**
     * Builds the waste channel map with all entries off, then flips an entry for each saved token;
     * each flip toggles, so a repeated token such as "email|email" ends unselected. Exceptions are
     * logged.
     */
    private void setupWasteAccountNotificationTypeData() {
        try {
            wasteReminderNotificationSelection = new HashMap<>();
            wasteReminderNotificationSelection.put(NotificationType.TEXT, false);
            wasteReminderNotificationSelection.put(NotificationType.EMAIL, false);
            wasteReminderNotificationSelection.put(NotificationType.PUSH, false);

            if (account.getWasteNotificationInfo() != null) {
                String types = account.getWasteNotificationInfo().getWasteReminderType();
                StringTokenizer st = new StringTokenizer(types, "|");

                if (st.countTokens() > 0)
                    do {
                        String str = st.nextToken();
                        if (str.equalsIgnoreCase("push")) {
                            updateWasteReminderNotificationType(R.id.tv_wasteReminderPush);
                        } else if (str.equalsIgnoreCase("email")) {
                            updateWasteReminderNotificationType(R.id.tv_wasteReminderEmail);
                        }
                        else if (str.equalsIgnoreCase("text")) {
                            updateWasteReminderNotificationType(R.id.tv_wasteReminderText);
                        }
                    } while (st.hasMoreTokens());
            }
        }
        catch(Exception ex){
            Print.printMessage(ex);
        }
    }
    /**
     * Shows the two day options with the current one marked; choosing the option already selected
     * does nothing, and any other choice updates the position and field text.
     */
    private void openDaySelectionDialog() {
        ArrayList<String> days = new ArrayList<>(Arrays.asList(daySelections));
        UBDialogFragment ubDialogFragment = new UBDialogFragment();
        ubDialogFragment.setCancelable(true);
        ubDialogFragment.setData(days, "Day");
        ubDialogFragment.setTextViewRefAndLastPosition(et_wasteDayPicker, selectedDayPosition);
        ubDialogFragment.setOnItemSelectedListener(new UBDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object object) {
                if (selectedDayPosition == position)
                    return;
                selectedDayPosition = position;
                et_wasteDayPicker.setText(daySelections[selectedDayPosition]);
            }

            @Override
            public void onNothingSelected() {

            }
        });
        // Shown through getFragmentManager(), the manager this fragment belongs to.
        ubDialogFragment.show(getFragmentManager(), "wasteDayDialog");
    }
    /**
     * Opens a 12-hour picker starting at wasteNotificationTime; a chosen 18:30 updates the
     * calendar and shows "6:30 PM".
     */
    private void openTimePickerDialog() {
        int hour = wasteNotificationTime.get(Calendar.HOUR_OF_DAY);
        int minute = wasteNotificationTime.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                wasteNotificationTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                wasteNotificationTime.set(Calendar.MINUTE, minute);
                @SuppressLint("SimpleDateFormat") SimpleDateFormat dt = new SimpleDateFormat(
                        "h:mm a");
                et_wasteTimePicker.setText(dt.format(wasteNotificationTime.getTime()));
            }
        }, hour, minute, false);
        timePickerDialog.show();
    }
    /**
     * Sets every existing key to false; replacing a value for an existing key is not a structural
     * change, so iterating keySet meanwhile does not throw ConcurrentModificationException.
     */
    private void resetNotificationMapSelection(Map<NotificationType, Boolean> notificationMap) {
        for (NotificationType notificationType : notificationMap.keySet()) {
            notificationMap.put(notificationType, false);
        }
    }
    /**
     * Making the field non-focusable keeps the keyboard away and sends taps to the field's click
     * listener, which opens the picker.
     */
    private void disableEditTextEditing(EditText editText) {
        editText.setOnKeyListener(null);
        editText.setCursorVisible(false);
        editText.setFocusable(false);
    }
    /**
     * Sets a white title on a primary bar. Edit mode shows a back button that returns from page 1
     * to page 0 when email reminders exist and otherwise goes back. Registration mode locks the
     * drawer and hides back. Automatic nav bar icon changes stay off until onDestroy.
     */
    private void updateToolbarUI() {
        if (MainActivity.instance != null) {
            MainActivity.actionbar_tv_title.setText(getActivity().getString(R.string.notification_preferences));
            MainActivity.actionbar_tv_title.setTextColor(Color.parseColor("#ffffff"));
            MainActivity.topbar_rl_bg.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));

            if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("EDIT_NOTIFICATION_PREFERENCES")) {
                MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
                MainActivity.instance.showHideDrawer(false);
                MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
                MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);


                MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentPageIndex == 1 && isEmailReminderSettingOn) {
                            switchPage(0);
                        } else
                            getActivity().onBackPressed();
                    }
                });
            } else {
                MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
                MainActivity.instance.lockSlidingDrawer();
                MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
                MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
            }

            MainActivity.automaticallyChangeNavBarIcons = false;
        }
    }
    /**
     * Shows a message that can't be dismissed by tapping outside; its only button goes back out of
     * this page, and failures are logged.
     */
    private void showErrorDialog(String errorMessage) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            builder.setMessage(errorMessage);
            builder.setCancelable(false);

            builder.setPositiveButton(
                    getString(R.string.alert_close),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception exception) {
                                Print.printMessage(exception);
                            }
                        }
                    });

            AlertDialog alert11 = builder.create();
            alert11.show();
        } catch (Exception exception) {
            Print.printMessage(exception);
        }
    }

    /**
     * Channel keys for both selection maps; PUSH is used only by waste reminders and VOICE only by
     * usage alerts.
     */
    private enum NotificationType {
        TEXT, EMAIL, PUSH, VOICE
    }
}
