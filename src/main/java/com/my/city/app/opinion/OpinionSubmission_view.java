/*
 * Hosts a fragment form where a user enters an issue title, start and end dates, a description and
 * a reason, picks one of three bundled backgrounds or a camera or gallery image, and submits it to
 * a server. Submitting runs postData, then openLoginActivity, which either launches a login screen
 * or calls validation; a local broadcast with action WEB_LOGIN_OPINION runs validation again
 * later. validation turns the chosen dates into milliseconds, then createZip packs the background
 * image into a cached zip on a background task, and its completion calls call_submitApi to send
 * the fields, user details, session key and zip. Form text, parsed dates, the selected background
 * index and the zip file are fields shared by these steps. The static cityInfo list loaded in
 * onCreate must be filled before the login and dialog checks read its first entry.
 */
package com.my.city.app.opinion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gun0912.tedpermission.PermissionListener;
import com.image.ImageUtils;
import com.image.MediaObject;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.WebLoginActivity;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.SubmitOpinionAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.OpinionBackground;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBParser;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AlertDialogManager;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomEditView;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.CustomViewPager;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.my.city.app.utils.ZIPCreatorTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class OpinionSubmission_view extends BaseFragment implements View.OnClickListener, AlertDialogManager.AlertListener {
    /**
     * Root view inflated in onCreateView; init and clearForm look up and reset the form widgets
     * through it.
     */
    private View v;
    private CustomViewPager opinionBg_pager;
    private BackgroundPagerAdapter pagerAdapter;
    private CustomTextView title_view, startDate_view, endDate_view, descri_view, reason_view, submitBt, upload_view, tv_tapUpload, selBg_view, select_view, tv_startDate, tv_endDate;
    private CustomEditView edt_issueTitle, edt_description, edt_reason;
    /**
     * Contact dialog built by showUserDetailDialog; crossClickListener and the submit button
     * dismiss it after starting createZip.
     */
    Dialog LoginDialog;
    /**
     * View whose positionTag backgroundSelected reads; null means nothing is picked, which gives
     * selectedBg -1.
     */
    public View selectedBackground = null;
    /**
     * Static list filled by fetchCityInfoDetail on a background thread; openLoginActivity and
     * validateForm read entry 0, so they depend on that load having finished with at least one
     * row.
     */
    public static List<CityInfo> cityInfo;
    TextView tvCross, tvsubHeader;
    EditText firstName, lastName, eMail, phoneNumber;
    String pathUri;
    /**
     * Contact values read from the dialog in validateForm; call_submitApi reassigns first, last
     * and email from stored user data.
     */
    String first = "", last = "", email = "", phone = "";
    CustomTextView dlg_submitBt, dlg_cancelBt;
    boolean isDoneClicked = false;
    private ScrollView parentScrollView;

    private List<OpinionBackground> backgrounds;
    private Spannable titleSpann;
    private Spannable startDateSpann;
    private Spannable endDateSpann;
    private Spannable descriptionSpann;
    private Spannable reasonSpann;
    /**
     * Index into backgrounds: 0 to 2 are the bundled colours that createZip maps to drawables, 3
     * and up are images added by processActivityResult, and -1 blocks submission in validation.
     */
    private int selectedBg = -1;
    private String title = "";
    /**
     * Epoch milliseconds as decimal text, or empty when no date is set; validation rebuilds it and
     * call_submitApi parses it back with Long.parseLong.
     */
    private String startMilli = "";
    private String stopMilli = "";
    private String timezone = "";
    private String description = "";
    private String reason = "";
    /**
     * Chosen dates as year-month-day text with a 1-based month and no zero padding, written by the
     * date picker callback and split on "-" by validation and datePickerDialog.
     */
    private String start_DT = "";
    private String stop_DT = "";
    /**
     * MediaStore row created by captureImage for the camera to write into; onActivityResult
     * resolves it to a file path because the capture result is read through this URI, not through
     * the returned Intent.
     */
    private Uri mCapturedImageURI;
    /**
     * Zip written in the app cache by createZip and read by call_submitApi, so createZip must run
     * first.
     */
    private File zipFile;

    /**
     * Receiver registered in onCreateView and removed in both onDestroyView and onDestroy.
     */
    private BroadcastReceiver mLoginReceiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // City info loads once per fragment creation, before any view exists, so it has time to
        // finish before the user taps submit.
        super.onCreate(savedInstanceState);

        fetchCityInfoDetail(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver is registered before inflating, so a login broadcast arriving while the
        // view exists runs validation on the current field values.
        setupBroadcast();
        v = inflater.inflate(R.layout.lyt_opinion_form, null);
        init();
        setListener();
        setBackgroundPager();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also called from onDestroyView; the try/catch in unregisterBroad logs any exception from
        // the second call or from a missing activity.
        unregisterBroad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterBroad();
    }

    // region Setup Receiver
    private void setupBroadcast() {

        try {
            // Any broadcast with the WEB_LOGIN_OPINION action reruns the whole validation path,
            // which can end in createZip and the upload.
            mLoginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        Print.printMessage("Call Broadcast Opinion");
                        validation();
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }
            };

            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("WEB_LOGIN_OPINION");
            // The action string must match the key_action extra passed to WebLoginActivity and the
            // menu item name in openLoginActivity.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginReceiver, mFilter);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void unregisterBroad() {

        try {
            // Exceptions are logged, not thrown, so teardown continues even if the receiver was
            // never registered.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginReceiver);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }
    // endregion

    private void init() {

        parentScrollView = v.findViewById(R.id.parentScrollView);
        title_view = v.findViewById(R.id.title_view);
        startDate_view = v.findViewById(R.id.startDt_view);
        endDate_view = v.findViewById(R.id.endDt_view);
        descri_view = v.findViewById(R.id.description_view);
        reason_view = v.findViewById(R.id.issueReson_view);
        upload_view = v.findViewById(R.id.uploadTxt_view);
        selBg_view = v.findViewById(R.id.selBg_view);
        tv_startDate = v.findViewById(R.id.tv_startDate);
        tv_endDate = v.findViewById(R.id.tv_endDate);
        tv_tapUpload = v.findViewById(R.id.tapToSel_view);
        select_view = v.findViewById(R.id.select_view);
        submitBt = v.findViewById(R.id.submitBt);
        tv_tapUpload = v.findViewById(R.id.tapToSel_view);

        edt_issueTitle = v.findViewById(R.id.edt_issueTitle);
        edt_description = v.findViewById(R.id.edt_description);
        edt_reason = v.findViewById(R.id.edt_issueReson);

        // Focus and cursor are turned off so the form opens without an active text field.
        edt_issueTitle.clearFocus();
        edt_issueTitle.setCursorVisible(false);
        edt_description.clearFocus();
        edt_description.setCursorVisible(false);
        edt_reason.clearFocus();
        edt_reason.setCursorVisible(false);

        // Each hint is uppercased and its last character coloured red; an empty hint would make
        // the span start at -1 and throw.
        titleSpann  = new SpannableString(edt_issueTitle.getHint().toString().toUpperCase());
        startDateSpann  = new SpannableString(tv_startDate.getHint().toString().toUpperCase());
        endDateSpann = new SpannableString(tv_endDate.getHint().toString().toUpperCase());
        descriptionSpann = new SpannableString(edt_description.getHint().toString().toUpperCase());
        reasonSpann = new SpannableString(edt_reason.getHint().toString().toUpperCase());
        tv_tapUpload.setText(tv_tapUpload.getText().toString().toUpperCase());
        titleSpann.setSpan(new ForegroundColorSpan(Color.RED), titleSpann.length() - 1, titleSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        startDateSpann.setSpan(new ForegroundColorSpan(Color.RED), startDateSpann.length() - 1, startDateSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        endDateSpann.setSpan(new ForegroundColorSpan(Color.RED), endDateSpann.length() - 1, endDateSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        descriptionSpann.setSpan(new ForegroundColorSpan(Color.RED), descriptionSpann.length() - 1, descriptionSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        reasonSpann.setSpan(new ForegroundColorSpan(Color.RED), reasonSpann.length() - 1, reasonSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the three edit fields receive the coloured hints; the two date spans are built but
        // not set on any view here.
        edt_issueTitle.setHint(titleSpann);
        edt_description.setHint(descriptionSpann);
        edt_reason.setHint(reasonSpann);

        // Set all Text Capital
        edt_issueTitle.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        // setFilters replaces the whole filter array, so any filter from the layout on these
        // fields is dropped in favour of AllCaps.
        edt_description.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        edt_reason.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        opinionBg_pager = v.findViewById(R.id.opinionBg_pager);
    }

    private void setListener() {
        tv_startDate.setOnClickListener(this);
        tv_endDate.setOnClickListener(this);
        select_view.setOnClickListener(this);
        submitBt.setOnClickListener(this);
    }

    private void setBackgroundPager() {
        // Each tile is a third of the screen width after 8 density-scaled pixels; for example dw
        // 1080 and density 3 give (1080 - 24) / 3 = 352, and the pager becomes 362 pixels tall.
        int homeWidth = (int) ((Global.dw - (8 * Global.density)) / 3);
        ViewGroup.LayoutParams params = opinionBg_pager.getLayoutParams();
        params.height = homeWidth + 10;
        backgrounds = new ArrayList<>();
        // Three placeholder entries fill positions 0 to 2, the indexes createZip maps to the
        // bundled colour drawables.
        for (int i = 0; i < 3; i++) {
            backgrounds.add(new OpinionBackground());
        }

        pagerAdapter = new BackgroundPagerAdapter(OpinionSubmission_view.this, backgrounds, homeWidth);
        opinionBg_pager.setAdapter(pagerAdapter);
    }

    private void notifyAdapter() {
        if (pagerAdapter != null) {
            pagerAdapter.upDateArray(backgrounds);
            // The adapter is set again after updating its list, so the pager rebuilds its pages
            // including any newly added image.
            opinionBg_pager.setAdapter(pagerAdapter);
        }
    }

    /**
     * Converts the selected view's position tag into selectedBg; a missing or unparseable tag
     * leaves the previous index unchanged, while a null view resets it to -1.
     */
    public void backgroundSelected() {
        if (selectedBackground != null) {
            try {
                selectedBg = Integer.parseInt(selectedBackground.getTag(R.string.positionTag).toString());
            } catch (Exception ignore) {
            }
        } else
            selectedBg = -1;
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so only the four listeners set in setListener reach
        // these branches.
        if (v == tv_startDate)
            datePickerDialog(tv_startDate);
        else if (v == tv_endDate)
            datePickerDialog(tv_endDate);
        else if (v == select_view)
            getMedia();
        else if (v == submitBt)
            postData();
    }

    public void postData() {
        openLoginActivity();
    }

    private void openLoginActivity() {
        // With login required, a stored web session plus a logged-in user goes straight to
        // validation; otherwise the login screen opens once, guarded by the static isStarted flag,
        // and validation waits for the WEB_LOGIN_OPINION broadcast.
        if (Constants.IS_LOGIN_NEEDED) {
            if (AppPreference.getInstance(getContext()).isHasWebLoginSession()
                    && AppPreference.getInstance(getContext()).isUserLogin()) {
                validation();
            } else if (!WebLoginActivity.isStarted)
            {
                Intent intent = new Intent(getContext(), WebLoginActivity.class);
                intent.putExtra("is_profile_page", false);
                intent.putExtra("show_header", true);
                intent.putExtra("key_menu_id", "-1");
                intent.putExtra("is_dashboard_menu", false);
                intent.putExtra("use_as_dialog", true);
                intent.putExtra("key_action", "WEB_LOGIN_OPINION");
                // The flag is set before starting the activity so a second tap does not launch
                // another login screen.
                WebLoginActivity.isStarted = true;
                getContext().startActivity(intent);
            }
        } else {
            AppPreference appPreference = AppPreference.getInstance(getContext());
            // Requires fetchCityInfoDetail to have loaded at least one city; an empty or null list
            // throws here.
            CityInfo cityInfo = OpinionSubmission_view.cityInfo.get(0);
            // The menu-item login starts when MainActivity exists and the user is not logged in
            // for this city, or when the city enables the default popup login and all stored user
            // info is empty; otherwise the form is validated at once.
            if (MainActivity.instance != null && (!appPreference.checkUserLogin(OpinionSubmission_view.cityInfo.get(0))
                    || (cityInfo.isDefaultPopupLoginEnable() &&
                            appPreference.isAllUserInfoEmpty()))) {
                MainActivity.instance.startLoginActivityForMenuItem("WEB_LOGIN_OPINION", false);
            } else {
                validation();

            }
        }
    }

    /**
     * Reads and trims the form, rebuilds the date milliseconds, and on the first failing check
     * shows one toast in this order: title, dates, description, reason, background; only when all
     * pass does it call createZip.
     */
    private void validation() {
        title = edt_issueTitle.getText().toString().trim();
        startMilli = "";
        stopMilli = "";
        // Short standard-time name of the device zone, sent as user_timezone.
        timezone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        description = edt_description.getText().toString().trim();
        reason = edt_reason.getText().toString().trim();

        // An empty string yields no parts and leaves startMilli empty; text such as year-3-15
        // splits into three parts, month 3 becomes Calendar index 2, and the hour and minute stay
        // at the current time.
        String[] split = start_DT.equalsIgnoreCase("") ? new String[]{} : start_DT.split("-");
        if (split.length > 0) {
            int year = Integer.parseInt(split[0]);
            int month = Integer.parseInt(split[1]) - 1;
            int day = Integer.parseInt(split[2]);
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            // Appending to the cleared string stores the milliseconds as text, so an empty
            // startMilli still means no date was chosen.
            startMilli = startMilli + cal.getTimeInMillis();
        }
        String[] split1 = stop_DT.equalsIgnoreCase("") ? new String[]{} : stop_DT.split("-");
        if (split1.length > 0) {
            int year = Integer.parseInt(split1[0]);
            int month = Integer.parseInt(split1[1]) - 1;
            int day = Integer.parseInt(split1[2]);
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            stopMilli = stopMilli + cal.getTimeInMillis();
        }
        if (title.equalsIgnoreCase(""))
            Functions.showToast(getContext(), "Please enter issue title");
        else if (startMilli.equalsIgnoreCase("") || stopMilli.equalsIgnoreCase(""))
            Functions.showToast(getContext(), "Please enter issue start/stop date");
        else if (description.equalsIgnoreCase(""))
            Functions.showToast(getContext(), "Please describe issue in detail");
        else if (reason.equalsIgnoreCase(""))
            Functions.showToast(getContext(), "Please enter reason of issue");
        else {
            Functions.hideKeyboard(getContext(), submitBt);
            // The background check comes after the keyboard is hidden, so the toast is not
            // covered.
            if (selectedBg == -1)
                Functions.showToast(getContext(), "Please select background");
            else {
                createZip();
            }
        }
    }

    public void showUserDetailDialog() {

        // When web login is required the dialog is not shown and nothing is submitted from here.
        if (AppPreference.getInstance(getContext()).isWebLoginRequired()) {
            return;
        }
        LoginDialog = new Dialog(getActivity());
        LoginDialog.setCancelable(true);
        LoginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LoginDialog.setContentView(R.layout.rai_login_dialog);
        LoginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        firstName = LoginDialog.findViewById(R.id.edt_firstName);
        lastName = LoginDialog.findViewById(R.id.edt_lastName);
        eMail = LoginDialog.findViewById(R.id.edt_email);
        phoneNumber = LoginDialog.findViewById(R.id.edt_phoneNumber);
        tvCross = LoginDialog.findViewById(R.id.tvCross);
        tvsubHeader = LoginDialog.findViewById(R.id.dialogTitle);
        // With an active web session and logged-in user the fields show stored data read-only.
        if (AppPreference.getInstance(getContext()).isHasWebLoginSession()
                && AppPreference.getInstance(getContext()).isUserLogin()) {
            firstName.setEnabled(false);
            lastName.setEnabled(false);
            eMail.setEnabled(false);
            phoneNumber.setEnabled(false);
        }
        // fill existing information if user data is available else keep blank
        UserInfo userData = AppPreference.getInstance(getContext()).getUserData();
        if (userData != null) {
            firstName.setText(userData.getFirstName());
            lastName.setText(userData.getLastName());
            eMail.setText(userData.getEmail());
            phoneNumber.setText(userData.getPhoneNumber());
        }

        dlg_cancelBt = LoginDialog.findViewById(R.id.rai_login_cancel);
        dlg_submitBt = LoginDialog.findViewById(R.id.rai_login_submit);
        dlg_cancelBt.setText("Stay Anonymous");
        dlg_submitBt.setText("Save & Use");

        // In the valet menu the sub header is collapsed by zeroing its height and top margin.
        if (Utils.isValet_Menu) {
            ((LinearLayout.LayoutParams) tvsubHeader.getLayoutParams()).topMargin = 0;
            ((LinearLayout.LayoutParams) tvsubHeader.getLayoutParams()).height = 0;
        }

        tvCross.setOnClickListener(crossClickListener);
        dlg_cancelBt.setOnClickListener(crossClickListener);

        // The dialog closes only after validateForm passes; on failure it stays open with the
        // toast shown.
        dlg_submitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OpinionSubmission_view.this.validateForm(getContext())) {
                    createZip();
                    LoginDialog.dismiss();
                }
            }
        });
        LoginDialog.show();
    }

    /**
     * To check the validation of the form (any required field left blank fails the validation).
     *
     * @param context context
     * @return Returns true if all fields are valid otherwise false if anyone fails.
     */
    private boolean validateForm(Context context) {
        // Returns false at the first failure after showing a toast. First name uses this class's
        // cityInfo, the other rules use MainActivity.cityInfo, and both need entry 0.
        first = "";
        last = "";
        email = "";
        phone = "";
        first = firstName.getText().toString();
        last = lastName.getText().toString();
        email = eMail.getText().toString();
        phone = phoneNumber.getText().toString();

        if (cityInfo.get(0).isFirstNameRequired() && (Functions.trim(first).length() <= 0)) {
            Functions.showToast(context, "Please enter first name.");
            return false;
        }
        if (MainActivity.cityInfo.get(0).isLastNameRequired() && (Functions.trim(last).length() <= 0)) {
            Functions.showToast(context, "Please enter last name.");
            return false;
        }
        if (MainActivity.cityInfo.get(0).isEmailRequired()) {
            // A required email must be non-empty and pass validateEmail; an optional email is
            // checked only when the trimmed text is non-empty.
            if ((Functions.trim(email).length() <= 0) || !Functions.validateEmail(email)) {
                Functions.showToast(context, "Please enter a valid email address.");
                return false;
            }
        } else if (Functions.trim(email).length() != 0 && (Functions.trim(email).length() <= 0 || !Functions.validateEmail(email))) {
            Functions.showToast(context, "Please enter a valid email address.");
            return false;
        }
        if (MainActivity.cityInfo.get(0).isPhoneRequired()) {
            // A required phone must be 14 to 20 characters inclusive, counted on the raw text; for
            // example 13 characters fails and 14 passes.
            if (phone.length() < 14 || phone.length() > 20) {
                Functions.showToast(context, "Please enter correct Phone number.");
                return false;
            }
        }
        return true;
    }

    /**
     * Shared by the close icon and the Stay Anonymous button; both ask for confirmation before
     * uploading without contact details.
     */
    View.OnClickListener crossClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new AlertDialogManager(getActivity(), false, "Alert", "You will not receive email notification when opinion is approved, Want to continue",
                    "Yes", "No", new AlertDialogManager.AlertListener() {
                @Override
                public void onAlertClick(final int buttonClicked) {
                    // -1 is DialogInterface.BUTTON_POSITIVE, the Yes button; No leaves the dialog
                    // open.
                    if (buttonClicked == -1) {
                        createZip();
                        LoginDialog.dismiss();
                    }
                }
            }).show();
        }
    };


    /**
     * Opens a picker seeded with the field's stored date or today, then on confirm keeps the end
     * date on or after the start date and the start date on or before the end date.
     */
    private void datePickerDialog(final CustomTextView textView) {
        isDoneClicked = false; // reset
        String start_DT = "";
        if (textView.getId() == tv_startDate.getId())
            start_DT = this.start_DT;
        else if (textView.getId() == tv_endDate.getId())
            start_DT = this.stop_DT;

        String[] split = start_DT.equalsIgnoreCase("") ? new String[]{} : start_DT.split("-");
        if (split.length <= 0) {
            Calendar c1 = Calendar.getInstance(); // Current Date
            // Today is written with a 1-based month to match the stored text, since
            // DatePickerFragment subtracts 1 again.
            split = new String[]{c1.get(Calendar.YEAR) + "", c1.get(Calendar.MONTH) + 1 + "", c1.get(Calendar.DAY_OF_MONTH) + ""};
        }
        DialogFragment newFragment = new DatePickerFragment(textView, split[0], split[1], split[2], new DatePickerFragment.OnDateSet() {
            @Override
            public void onDateSet(DatePicker _view, int year, int monthOfYear, int dayOfMonth) {
                try {
                    // For the end field with a start date set, a later year is accepted, the same
                    // year compares month then day, and an earlier year is rejected with a toast.
                    // With start month 3 and day 10 in the same year, picking monthOfYear 2 and
                    // day 9 gives month 3 and day 9 < 10, so the toast shows.
                    if (textView.getId() == tv_endDate.getId() && !OpinionSubmission_view.this.start_DT.equalsIgnoreCase("")) {
                        String[] array_date = OpinionSubmission_view.this.start_DT.split("-");
                        int start_year = Integer.parseInt(array_date[0]);
                        int start_month = Integer.parseInt(array_date[1]);
                        int start_day = Integer.parseInt(array_date[2]);

                        if (start_year < year)
                            textView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        else if (start_year == year) {
                            if (start_month == monthOfYear + 1) {
                                if (start_day <= dayOfMonth)
                                    textView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                else
                                    Functions.showToast(MainActivity.instance, getContext().getString(R.string.tst_selectAftr_startDate));
                            } else if (start_month <= monthOfYear + 1)
                                textView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            else
                                Functions.showToast(MainActivity.instance, getContext().getString(R.string.tst_selectAftr_startDate));
                        } else {
                            Functions.showToast(MainActivity.instance, getContext().getString(R.string.tst_selectAftr_startDate));
                        }
                    } else if (textView.getId() == tv_startDate.getId() && !stop_DT.equalsIgnoreCase("")) {
                        String[] array_date = stop_DT.split("-");
                        int stop_year = Integer.parseInt(array_date[0]);
                        int stop_month = Integer.parseInt(array_date[1]);
                        int stop_day = Integer.parseInt(array_date[2]);

                        if (stop_year > year) {
                            textView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        } else if (stop_year == year) {
                            if (stop_month == monthOfYear + 1) {
                                if (stop_day >= dayOfMonth)
                                    textView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                else
                                    Functions.showToast(MainActivity.instance, getContext().getString(R.string.tst_selectBefore_stopDate));
                            } else if (stop_month >= monthOfYear + 1)
                                textView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            else
                                Functions.showToast(MainActivity.instance, getContext().getString(R.string.tst_selectBefore_stopDate));
                        } else
                            Functions.showToast(MainActivity.instance, getContext().getString(R.string.tst_selectBefore_stopDate));
                    } else
                        textView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

                    // The stored date is copied back from the field text, so a rejected pick keeps
                    // the previous value, and an empty field stores empty.
                    if (textView.getId() == tv_startDate.getId())
                        OpinionSubmission_view.this.start_DT = textView.getText().toString();
                    else
                        stop_DT = textView.getText().toString();
                    isDoneClicked = false;
                } catch (Exception ignore) {
                }
            }
        });
        // Shown through MainActivity's fragment manager rather than this fragment's child manager.
        newFragment.show(MainActivity.instance.getSupportFragmentManager(), "Choose Date");

    }

    private void getMedia() {
        // The listener is this fragment, so onAlertClick receives the button: Capture is the
        // positive button and Gallery the negative one.
        new AlertDialogManager(MainActivity.instance, true, null, "\nSelect options\n", "Capture", "Gallery", this).show();
    }


    @Override
    public void onAlertClick(final int buttonClicked) {
        // The source is chosen only after storage permission is granted; a denial does nothing.
        checkStoragePermission(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE, matching
                // Capture and Gallery.
                if (buttonClicked == -1)
                    captureImage();
                else if (buttonClicked == -2)
                    getSingleImage();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {

            }
        });
    }


    private void getSingleImage() {

        Intent galleryIntent = new Intent();

        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        if (UILApplication.application != null) {
            UILApplication.application.setIsOpenCameraGalleryApp(true);
        }
        // The enum ordinal is the request code, which onActivityResult and processActivityResult
        // compare against.
        startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), Functions.MediaCallingType.SINGLE_IMAGE.ordinal());
    }

    private void captureImage() {

        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "sdfsdfs.png");
            // Inserting an empty MediaStore row yields a content URI for the camera app to write
            // the full-size photo into.
            mCapturedImageURI = getContext().getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
            if (UILApplication.application != null) {
                UILApplication.application.setIsOpenCameraGalleryApp(true);
            }
            startActivityForResult(intent, Functions.MediaCallingType.TAKE_PHOTO.ordinal());
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Appends the image as a new selected, offline background at index 3 or later and refreshes
     * the pager; camera photos are first recompressed in place to at most 800 by 800 via
     * ImageUtils.
     */
    public void processActivityResult(int requestCode, String path) {
        OpinionBackground background = new OpinionBackground();
        if (requestCode == Functions.MediaCallingType.SINGLE_IMAGE.ordinal()) {
            background.setUrl(path);
        } else if (requestCode == Functions.MediaCallingType.TAKE_PHOTO.ordinal()) {
            background.setUrl(path);
            ImageUtils.compressImage(getContext(), path, path, null, 800, 800);
        }

        background.setSelected(true);
        background.setOffline(true);
        backgrounds.add(background);
        notifyAdapter();
    }

    /**
     * Only RESULT_OK is handled; a cancelled pick adds nothing, and a failure while resolving the
     * path is logged without adding a background.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                String mImagePath = "";
                if (requestCode == Functions.MediaCallingType.SINGLE_IMAGE.ordinal()) {
                    Uri selectedImageUri = data.getData();
                    mImagePath = Functions.getImagePath(MainActivity.instance, selectedImageUri);
                } else if (requestCode == Functions.MediaCallingType.TAKE_PHOTO.ordinal()) {
                    // Uses the URI saved by captureImage; if the fragment was recreated in
                    // between, that field is null and the exception is caught.
                    mImagePath = ImageUtils.getRealPathFromURI(getContext(), mCapturedImageURI.toString());
                }
                processActivityResult(requestCode, mImagePath);
            } catch (Exception e) {
                Print.printMessage(e);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    // region Create ZIP
    public void createZip() {
        JSONObject obj = new JSONObject();
        List<MediaObject> mMediaToUploadList = new ArrayList<>();
        MediaObject mediaObject = null;

        switch (selectedBg) {
            case 0:
                mediaObject = new MediaObject(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.opinion_color_1),
                        MediaObject.MEDIA_TYPE.IMAGE.ordinal(), null);
                break;
            case 1:
                mediaObject = new MediaObject(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.opinion_color_2),
                        MediaObject.MEDIA_TYPE.IMAGE.ordinal(), null);
                break;
            case 2:
                mediaObject = new MediaObject(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.opinion_color_3),
                        MediaObject.MEDIA_TYPE.IMAGE.ordinal(), null);
                break;
            default:
                // selectedBg is -1 only when validation is bypassed, as in the contact dialog
                // path; get(-1) would throw here.
                mediaObject = new MediaObject(backgrounds.get(selectedBg).getUrl(), null, MediaObject.MEDIA_TYPE.IMAGE.ordinal(), null,
                        800, 800);
                break;
        }

        mMediaToUploadList.add(mediaObject);
        new Functions();
        // The same cache file name is reused on every submission, so each run replaces the
        // previous zip.
        zipFile = new File(getContext().getCacheDir(), "ZIP_FILE.zip");

        ZIPCreatorTask zipCreatorTask = new ZIPCreatorTask(getContext(),
                obj, mMediaToUploadList, zipFile.getAbsolutePath(), true, false) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The upload starts only after the zip task completes, so the file exists before
                // call_submitApi attaches it.
                call_submitApi();
            }
        };

        // The progress dialog opens before the task starts; offline, only a toast shows and no zip
        // is built.
        if (Constants.isOnline(getContext())) {
            MainActivity.showProgressDialog();
            zipCreatorTask.execute();
        } else
            Functions.showToast(getContext(), getContext().getResources().getString(R.string.no_internet));
    }
    // endregion

    // region submitOpinion API Call
    private void call_submitApi() {
        // Sends each form value as a named part; start and end milliseconds are parsed back and
        // formatted by Utils, so both must be non-empty here.
        SubmitOpinionAPIController controller = SubmitOpinionAPIController.getController(getContext());

        controller.addPart("menu_id", Constants.parent_id);
        controller.addPart("title", title);
        controller.addPart("start_date", Utils.getMilli2OpinionFormat(Long.parseLong(startMilli)));
        controller.addPart("end_date", Utils.getMilli2OpinionFormat(Long.parseLong(stopMilli)));
        controller.addPart("user_timezone", timezone);
        controller.addPart("description", description);
        controller.addPart("why_issue_listed", reason);
        controller.addPart("session_id", "");
        try {

            // Fetch pre-stored userData to fill in already filled personal information
            UserInfo userData = AppPreference.getInstance(getContext()).getUserData();
            // Stored user data, when present, replaces the contact values; without it all four
            // reset to empty.
            if (userData != null) {
                first = userData.getFirstName();
                last = userData.getLastName();
                email = userData.getEmail();
            } else {
                first = "";
                last = "";
                email = "";
                phone = "";
            }

            // Contact parts are added only when stored user data exists, whether or not the web
            // login session branch applies; otherwise the opinion is sent without them.
            if (Constants.IS_LOGIN_NEEDED && AppPreference.getInstance(getContext()).isHasWebLoginSession()
                    && AppPreference.getInstance(getContext()).isUserLogin()) {
                userData = AppPreference.getInstance(getContext()).getUserData();
                if (userData != null) {
                    first = userData.getFirstName();
                    last = userData.getLastName();
                    email = userData.getEmail();
                    controller.addPart("first_name", userData.getFirstName());
                    controller.addPart("last_name", userData.getLastName());
                    controller.addPart("email", userData.getEmail());
                    controller.addPart("phone", userData.getPhoneNumber());
                    controller.addPart("user_name", first + " " + last);
                    controller.addPart("user_email", email);
                }
            } else if (userData != null) {
                controller.addPart("first_name", userData.getFirstName());
                controller.addPart("last_name", userData.getLastName());
                controller.addPart("email", userData.getEmail());
                controller.addPart("phone", userData.getPhoneNumber());
                controller.addPart("user_name", first + " " + last);
                controller.addPart("user_email", email);
            }
            controller.addPart("app", "mycity");
            controller.addPart("device_id", Constants.android_DeviceId);
            controller.addPart("city_id", AppPreference.getInstance(getContext()).getCityId());
            // The web login session key takes priority; otherwise a stored session id is sent when
            // the user is logged in, and with neither, no sessionkey part is added.
            if (AppPreference.getInstance(getContext()).isHasWebLoginSession() && Constants.IS_LOGIN_NEEDED && AppPreference.getInstance(getContext()).isUserLogin()) {
                controller.addPart("sessionkey", AppPreference.getInstance(getContext()).getWebLoginSession());
            } else if (AppPreference.getInstance(getContext()).hasSessionData() && AppPreference.getInstance(getContext()).isUserLogin()) {
                controller.addPart("sessionkey", AppPreference.getInstance(getContext()).getSessionId());
            }
        } catch (Exception e) {
            Print.log(e);
        }

        // The zip from createZip is attached under the part name background.
        controller.postZipFile(zipFile, "background");
        controller.setWebControllerCallback(getSubmitOpinionAPICallback());
        // Connectivity is checked again because time has passed during zipping.
        if (Constants.isOnline(getContext())) {
            controller.postData();
            controller.startWebService();
        } else
            Functions.showToast(getContext(), getContext().getResources().getString(R.string.no_internet));
    }


    private WebControllerCallback getSubmitOpinionAPICallback() {
        // Every outcome dismisses the progress dialog that createZip and pre opened; only success
        // goes on to parse the response.
        return new WebControllerCallback<String>() {

            @Override
            public void pre() {
                MainActivity.showProgressDialog();
            }

            @Override
            public void postSuccess(String data) {
                parseSubmitOpinionAPIResponse(data);
                MainActivity.dismissProgressDialog();
            }

            @Override
            public void postFail(APIController apiController, String response_message) {
                MainActivity.dismissProgressDialog();
            }

            @Override
            public void onNetworkError() {
                MainActivity.dismissProgressDialog();
            }

            @Override
            public void onTokenExp() {
                MainActivity.dismissProgressDialog();
            }
        };
    }


    /**
     * A null or empty body, or one the shared response parser rejects, counts as a failed
     * submission; success clears the form and confirms with a toast.
     */
    private void parseSubmitOpinionAPIResponse(String result) {
        if (result == null || result.length() <= 0)
            Functions.showToast(getContext(), "Your Opinion is not submitted.");
        else if (!UILApplication.application.responseParser.parse_submitOpinion(result))
            Functions.showToast(getContext(), "Your Opinion is not submitted.");
        else {
            clearForm();
            Functions.showToast(getContext(), "Your Opinion is submitted.");
        }

        MainActivity.dismissProgressDialog();
    }

    /**
     * Only the visible text and scroll position are reset; start_DT, stop_DT and selectedBg keep
     * their values.
     */
    public void clearForm() {
        edt_issueTitle.setText("");
        edt_description.setText("");
        edt_reason.setText("");
        tv_startDate.setText("");
        tv_endDate.setText("");
        parentScrollView.scrollTo(0, 0);
    }

    // endregion


    public static void fetchCityInfoDetail(final Activity context) {
        try {
            new AsyncTask<Void, Void, List<CityInfo>>() {

                @Override
                protected List<CityInfo> doInBackground(Void... params) {
                    try {
                        DBParser parser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                        // A failed query is logged and cityInfo keeps its earlier value, which may
                        // still be null.
                        cityInfo = parser.getCityInfo(context);
                    } catch (Exception ex) {
                        Print.printMessage("fetchCityInfo", "fetchCityInfoDetail Async Task", ex);
                    }

                    return cityInfo;
                }

                @Override
                protected void onPostExecute(List<CityInfo> result) {
                    super.onPostExecute(result);
                }
            }.execute();

        } catch (Exception ex) {
            Print.printMessage("fetchCityInfo", "fetchCityInfoDetail", ex);
        }
    }


    @SuppressLint("ValidFragment")
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        int mYear, mMonth, mDay;

        public DatePickerFragment(CustomTextView textView, String year, String month, String day, OnDateSet onDate) {
            super();
            // Month arrives 1-based as text and is stored 0-based for DatePickerDialog; for
            // example "3" becomes 2. Non-numeric text throws NumberFormatException.
            mDay = Integer.parseInt(day);
            mMonth = Integer.parseInt(month) - 1;
            mYear = Integer.parseInt(year);
            this.onDateSet = onDate;
        }

        public DatePickerFragment() {
            super();
            this.onDateSet = null;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (onDateSet == null) {
                // made again by the system, without the form that takes the date
                setShowsDialog(false);
                dismissAllowingStateLoss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new IBSDatePickerDialog(getActivity(), this, mYear, mMonth, mDay);
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Forwards the picked date with its 0-based month to the callback from
            // datePickerDialog.
            onDateSet.onDateSet(view, year, month, day);
        }


        private final OnDateSet onDateSet;

        public interface OnDateSet {
            void onDateSet(DatePicker view, int year, int month, int day);
        }

        /**
         * Themed DatePickerDialog that delivers a date only from the positive button.
         */
        public class IBSDatePickerDialog extends DatePickerDialog {

            public IBSDatePickerDialog(final Context context, final OnDateSetListener callBack, final int year, final int monthOfYear, final int dayOfMonth) {
                super(context, R.style.DialogTheme, callBack, year, monthOfYear, dayOfMonth);
            }

            public IBSDatePickerDialog(final Context context, final int theme, final OnDateSetListener callBack, final int year, final int monthOfYear, final int dayOfMonth) {
                super(context, theme, callBack, year, monthOfYear, dayOfMonth);
            }

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Only the positive button reaches the superclass handling that reports the date;
                // other buttons skip it.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    super.onClick(dialog, which);
                }
            }

            /**
             * Left empty so the superclass onStop does not run when the dialog stops.
             */
            @Override
            protected void onStop() {
            }
        }

    }
}
