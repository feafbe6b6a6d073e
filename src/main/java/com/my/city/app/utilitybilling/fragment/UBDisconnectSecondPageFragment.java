/*
 * Collects the second step of a disconnect request inside the parent activity's view pager: how
 * the user wants to be notified (email, text or phone call) and the phone number for the phone
 * options. The user's email and phone number come from the parent activity, and the request model
 * it holds is shared with the other pages. Radio changes run onCheckedChanged, which enables only
 * the phone field for the chosen option and keeps both fields' numbers in step. Next calls
 * validate(), which shows an error dialog or writes the choices into the shared model before
 * moving the pager on. initData must run before initUI, because initUI reads currentUser.
 */
package com.my.city.app.utilitybilling.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.my.city.app.R;
import com.my.city.app.utilitybilling.UBDisconnectRequestActivity;
import com.my.city.app.utilitybilling.custom.UBConstants;
import com.my.city.app.utilitybilling.model.UBDisconnectRequestData;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomEditView;
import com.my.city.app.utils.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class UBDisconnectSecondPageFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private UBDisconnectRequestActivity parentActivity;
    private UserInfo currentUser;
    private UBDisconnectRequestData disconnectRequestModel;
    private CustomEditView ev_phoneNumberText;
    private CustomEditView ev_phoneNumberPhoneCall;
    /**
     * Holds the option checked before the current change. It is 0 until the first check event, but
     * initUI checks email, so it is normally the email button's id from the start.
     */
    private int lastSelectedRadioButtonId;

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_ub_disconnect_second_page, container, false);

        // Casts the host, so this fragment only works inside UBDisconnectRequestActivity; any
        // other host throws ClassCastException here.
        parentActivity = ((UBDisconnectRequestActivity) getActivity());

        initData();
        initUI(rootView);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        int view_id = view.getId();

        if (view_id == R.id.btn_next) {
            if (validate()) {
                // The pager only moves forward once validate() has accepted the input and stored
                // it in the shared model.
                parentActivity.changeViewPagerPage(1);
            }
        } else if (view_id == R.id.btn_back) {
            parentActivity.changeViewPagerPage(-1);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Both fields are disabled first so that only the chosen phone option ends up enabled.
        // Email, or any other id, leaves both disabled.
        ev_phoneNumberText.setEnabled(false);
        ev_phoneNumberPhoneCall.setEnabled(false);
        if (i == R.id.rb_text) {
            ev_phoneNumberText.setEnabled(true);
        } else if (i == R.id.rb_phoneCall) {
            ev_phoneNumberPhoneCall.setEnabled(true);
        }

        // Carries the number typed under the previous option into the other field. For example,
        // with Text selected the user types a new number and then picks Phone call; because the
        // last id is rb_text, the phone-call field gets the text field's value. If the fields
        // already match, nothing is copied.
        if (!ev_phoneNumberPhoneCall.getText().toString().equalsIgnoreCase(ev_phoneNumberText.getText().toString())) {
            if (lastSelectedRadioButtonId == R.id.rb_text) {
                ev_phoneNumberPhoneCall.setText(ev_phoneNumberText.getText().toString());
            } else if (lastSelectedRadioButtonId == R.id.rb_phoneCall) {
                ev_phoneNumberText.setText(ev_phoneNumberPhoneCall.getText().toString());
            }
        }

        // This must come after the copy above, because the copy depends on which option was
        // selected before this change.
        lastSelectedRadioButtonId = i;
    }

    private void initData() {
        currentUser = parentActivity.getCurrentUser();
        disconnectRequestModel = parentActivity.getDisconnectRequestModel();
    }

    private void initUI(View rootView) {
        Button btn_next = rootView.findViewById(R.id.btn_next);
        btn_next.setTextColor(Color.WHITE);
        ((GradientDrawable) btn_next.getBackground()).setColor(Constants.topBar_Color);
        btn_next.setOnClickListener(this);

        Button btn_back = rootView.findViewById(R.id.btn_back);
        btn_back.setTextColor(Constants.topBar_Color);
        btn_back.setOnClickListener(this);

        CustomTextView tv_userEmail = rootView.findViewById(R.id.tv_userEmail);
        tv_userEmail.setText(currentUser.getEmail());

        ev_phoneNumberText = rootView.findViewById(R.id.ev_phoneNumberText);
        ev_phoneNumberPhoneCall = rootView.findViewById(R.id.ev_phoneNumberPhoneCall);
        // Both fields start disabled because email is the default option checked below.
        ev_phoneNumberText.setEnabled(false);
        ev_phoneNumberPhoneCall.setEnabled(false);
        ev_phoneNumberText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        ev_phoneNumberPhoneCall.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        // Both fields are seeded with the same formatted number, so the copy in onCheckedChanged
        // finds them equal until the user edits one.
        ev_phoneNumberText.setText(PhoneNumberUtils.formatNumber(currentUser.getPhoneNumber()));
        ev_phoneNumberPhoneCall.setText(PhoneNumberUtils.formatNumber(currentUser.getPhoneNumber()));

        RadioGroup rg_commOptions = rootView.findViewById(R.id.rg_communicationOptions);
        rg_commOptions.setOnCheckedChangeListener(this);

        RadioButton rb_email = rootView.findViewById(R.id.rb_email);
        // Checking this button fires onCheckedChanged through the group listener registered above,
        // which sets lastSelectedRadioButtonId to the email id.
        rb_email.setChecked(true);
    }

    /**
     * Returns false after showing a dialog if a phone option is selected with an empty number.
     * Otherwise it stores email, phone number and communication type in the shared model and
     * returns true.
     */
    private boolean validate() {
        List<String> errorMessages = new ArrayList<>();
        String notificationPhoneNumber_text = ((CustomEditView) rootView.findViewById(R.id.ev_phoneNumberText)).getText().toString();
        String notificationPhoneNumber_phoneCall = ((CustomEditView) rootView.findViewById(R.id.ev_phoneNumberPhoneCall)).getText().toString();

        // Stays as None if no known option has been recorded, for example while the id is still 0.
        String communicationType = UBConstants.DisconnectCommunicationNone;
        if (lastSelectedRadioButtonId == R.id.rb_email) {
            communicationType = UBConstants.DisconnectCommunicationEmail;
        } else if (lastSelectedRadioButtonId == R.id.rb_text) {
            communicationType = UBConstants.DisconnectCommunicationText;
        } else if (lastSelectedRadioButtonId == R.id.rb_phoneCall) {
            communicationType = UBConstants.DisconnectCommunicationPhoneCall;
        }

        // Only the text and phone-call options require a number; email needs none.
        if (lastSelectedRadioButtonId == R.id.rb_text) {
            if (notificationPhoneNumber_text == null || notificationPhoneNumber_text.equalsIgnoreCase("")) {
                errorMessages.add("Phone number is required to receive text communication");
            }
        } else if (lastSelectedRadioButtonId == R.id.rb_phoneCall) {
            if (notificationPhoneNumber_phoneCall == null || notificationPhoneNumber_phoneCall.equalsIgnoreCase("")) {
                errorMessages.add("Phone number is required to receive phone call communication");
            }
        }

        // Joins the messages with newlines. The branches above add at most one message, so the
        // loop adds nothing today.
        if (errorMessages.size() > 0) {
            String message = errorMessages.get(0);
            for (int i = 1; i < errorMessages.size(); i++) {
                message += "\n" + errorMessages.get(i);
            }

            new AlertDialog.Builder(getContext())
                    .setTitle("Error")
                    .setMessage(message)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();

            // Returning false keeps the user on this page so the number can be entered.
            return false;
        }

        // The user's email is stored whatever communication type is chosen.
        disconnectRequestModel.setNotificationEmail(currentUser.getEmail());

        // Any selection other than text, including email, stores the phone-call field's text. That
        // is the seeded user number unless it was edited, and the review page shows its phone
        // section whenever this value is non-empty.
        if (lastSelectedRadioButtonId == R.id.rb_text) {
            disconnectRequestModel.setNotificationPhoneNumber(notificationPhoneNumber_text);
        } else {
            disconnectRequestModel.setNotificationPhoneNumber(notificationPhoneNumber_phoneCall);
        }

        disconnectRequestModel.setCommunicationType(communicationType);

        return true;
    }
}
