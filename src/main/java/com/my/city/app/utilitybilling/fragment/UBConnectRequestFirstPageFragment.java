/*
 * The first page of a connect request form collects either individual or business identity details
 * plus a phone number, checks them, and copies them into the request model held by the hosting
 * activity. onCreateView inflates the layout, takes the model and state list in initData, then
 * wires the views in initUI. The business checkbox swaps which field group is shown and which
 * branch validate checks. The state picker dialog stores the chosen index in selectedStatePos,
 * which validate maps back to an entry of statesSpinnerList. Only when validate finds no errors
 * does the Next button ask the activity to move its pager to page 1.
 */
package com.my.city.app.utilitybilling.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.my.city.app.R;
import com.my.city.app.utilitybilling.UBConnectRequestActivity;
import com.my.city.app.utilitybilling.custom.SSNTextWatcher;
import com.my.city.app.utilitybilling.custom.TaxIdTextWatcher;
import com.my.city.app.utilitybilling.dialog.UBDialogFragment;
import com.my.city.app.utilitybilling.model.UBConnectRequestData;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomEditView;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UBConnectRequestFirstPageFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * Cast from getActivity in onCreateView, so this fragment can only be hosted by
     * UBConnectRequestActivity; any other host throws ClassCastException.
     */
    private UBConnectRequestActivity parentActivity;
    private UBConnectRequestData connectRequestModel;

    /**
     * Mirrors the business checkbox and decides both which validation branch runs and which fields
     * are written to the model.
     */
    private boolean isBusiness;

    /**
     * Holds the values of the states map in the map's key iteration order, so an index into it
     * only means something against this same list.
     */
    private ArrayList<String> statesSpinnerList;
    private Map<String, String> states;
    /**
     * Index into statesSpinnerList set by the state dialog; -1 means no state has been picked yet.
     */
    private int selectedStatePos;

    private CustomEditView ev_firstName;
    private CustomEditView ev_lastName;
    private CustomEditView ev_SSN;
    private CustomEditView ev_driverLicenseNumber;
    private CustomEditView ev_phoneNumber;
    private CustomEditView ev_businessName;
    private CustomEditView ev_taxIdNumber;

    private CustomTextView tv_driverLicenseStateSpinner;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_ub_connect_first_page, container, false);
        // Must be assigned before initData, which reads the shared request model from the
        // activity.
        parentActivity = (UBConnectRequestActivity) getActivity();

        initData();
        initUI();

        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_next) {
            if (validate()) {
                // The model has already been filled by validate at this point, so the next page
                // sees the entered values.
                parentActivity.changeViewPagerPage(1);
            }
        } else if (id == R.id.tv_driverLicenseStateSpinner) {
            openStatesDialogFragment();
        }
    }

    private void initData() {
        connectRequestModel = parentActivity.getConnectRequestModel();
        // Starts in individual mode; only the checkbox listener changes this afterwards.
        isBusiness = false;

        states = Constants.getStates();
        selectedStatePos = -1;
        statesSpinnerList = new ArrayList<>();
        // If the map iterates keys A then B, the list becomes [states.get(A), states.get(B)] and
        // position 1 selects B's value.
        for (String code: states.keySet()) {
            statesSpinnerList.add(states.get(code));
        }
    }

    private void initUI() {
        Button btnNext = rootView.findViewById(R.id.btn_next);
        btnNext.setTextColor(Color.WHITE);
        ((GradientDrawable) btnNext.getBackground()).setColor(Constants.topBar_Color);

        btnNext.setOnClickListener(this);

        CheckBox cb_isBusiness = rootView.findViewById(R.id.cb_isBusiness);
        cb_isBusiness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setIsBusinessFields(isChecked);
            }
        });

        tv_driverLicenseStateSpinner = rootView.findViewById(R.id.tv_driverLicenseStateSpinner);
        tv_driverLicenseStateSpinner.setOnClickListener(this);

        ev_firstName = rootView.findViewById(R.id.ev_firstName);
        ev_lastName = rootView.findViewById(R.id.ev_lastName);
        ev_SSN = rootView.findViewById(R.id.ev_SSN);
        ev_driverLicenseNumber = rootView.findViewById(R.id.ev_driverLicenseNumber);
        ev_businessName = rootView.findViewById(R.id.ev_businessName);
        ev_taxIdNumber = rootView.findViewById(R.id.ev_taxIdNumber);

        ev_phoneNumber = rootView.findViewById(R.id.ev_phoneNumber);
        // Formats digits as they are typed, so the stored phone number keeps whatever separators
        // the watcher inserts.
        ev_phoneNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        ev_SSN.addTextChangedListener(new SSNTextWatcher(ev_SSN));
        ev_taxIdNumber.addTextChangedListener(new TaxIdTextWatcher(ev_taxIdNumber));

        // With accessibility on, the hint is moved into the text and the hint is cleared.
        if(Functions.isAccessibleOn(getContext())) {
            tv_driverLicenseStateSpinner.setText(tv_driverLicenseStateSpinner.getHint());
            tv_driverLicenseStateSpinner.setHint(null);
        }
    }

    /**
     * Only toggles visibility; text typed into the hidden group stays in its fields, but validate
     * ignores it.
     */
    private void setIsBusinessFields(boolean isChecked) {
        isBusiness = isChecked;
        LinearLayout ll_individualInformation = rootView.findViewById(R.id.ll_individualInformation);
        LinearLayout ll_businessInformation = rootView.findViewById(R.id.ll_businessInformation);
        if (isChecked) {
            ll_individualInformation.setVisibility(View.GONE);
            ll_businessInformation.setVisibility(View.VISIBLE);
        } else {
            ll_individualInformation.setVisibility(View.VISIBLE);
            ll_businessInformation.setVisibility(View.GONE);
        }
    }

    private boolean validate() {
        List<String> errorList = new ArrayList<>();

        String firstName, lastName, ssn, driverLicenseNumber, phoneNumber, businessName, taxIdNumber, driverLicenseState;
        firstName = ev_firstName.getText().toString();
        lastName = ev_lastName.getText().toString();
        ssn = ev_SSN.getText().toString();
        driverLicenseNumber = ev_driverLicenseNumber.getText().toString();
        phoneNumber = ev_phoneNumber.getText().toString();
        businessName = ev_businessName.getText().toString();
        taxIdNumber = ev_taxIdNumber.getText().toString();
        // Stays empty when no state was chosen, which triggers the required-state error below.
        driverLicenseState = "";
        if (selectedStatePos >= 0) {
            driverLicenseState = statesSpinnerList.get(selectedStatePos);
        }

        if (isBusiness) {
            // Only an exactly empty string is rejected, so text made of spaces passes.
            if (businessName == null || businessName.equalsIgnoreCase("")) {
                errorList.add("Business name is required");
            }

            if (taxIdNumber == null || taxIdNumber.equalsIgnoreCase("")) {
                errorList.add("Tax ID number is required");
            } else if (taxIdNumber.length() != 10) {
                errorList.add("Invalid tax ID number");
            }
        } else {
            if (firstName == null || firstName.equalsIgnoreCase("")) {
                errorList.add("First name is required");
            }
            if (lastName == null || lastName.equalsIgnoreCase("")) {
                errorList.add("Last name is required");
            }
            if (ssn == null || ssn.equalsIgnoreCase("")) {
                errorList.add("SSN is required");
            } else if (ssn.length() != 11) {
                errorList.add("Invalid SSN");
            }

            if (driverLicenseNumber == null || driverLicenseNumber.equalsIgnoreCase("")) {
                errorList.add("Driver's license number is required");
            }
            if (driverLicenseState == null || driverLicenseState.equalsIgnoreCase("")) {
                errorList.add("Driver's license state is required");
            }
        }

        // Phone number is required in both modes, so this check sits outside the business branch.
        if (phoneNumber == null || phoneNumber.equalsIgnoreCase("")) {
            errorList.add("Phone number is required");
        }

        // Errors keep the order of the checks and are joined with newlines into one dialog; an
        // individual form left fully empty yields six lines, from first name through phone number.
        if (errorList.size() > 0) {
            String errorMessage = errorList.get(0);
            for (int i = 1; i < errorList.size(); i++) {
                errorMessage += "\n" + errorList.get(i);
            }
            new AlertDialog.Builder(getContext())
                    .setTitle("Error")
                    .setMessage(errorMessage)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();

            return false;
        } else {
            // Writes only the fields of the active mode; the other mode's values already in the
            // model are left as they were.
            connectRequestModel.setBusiness(isBusiness);
            connectRequestModel.setPhoneNumber(phoneNumber);

            if (isBusiness) {
                connectRequestModel.setBusinessName(businessName);
                connectRequestModel.setTaxIdNumber(taxIdNumber);
            } else {
                connectRequestModel.setFirstName(firstName);
                connectRequestModel.setLastName(lastName);
                connectRequestModel.setSSN(ssn);
                connectRequestModel.setDriverLicenseNumber(driverLicenseNumber);
                connectRequestModel.setDriverLicenseState(driverLicenseState);
            }
            return true;
        }
    }

    private void openStatesDialogFragment() {
        UBDialogFragment statesDialogFragment = new UBDialogFragment();
        statesDialogFragment.setCancelable(true);
        statesDialogFragment.setData(statesSpinnerList, "States");
        // Hands the dialog the state label view and the current index; the label may still be
        // showing its hint in place of a chosen state.
        statesDialogFragment.setTextViewRefAndLastPosition(tv_driverLicenseStateSpinner, selectedStatePos);
        statesDialogFragment.setOnItemSelectedListener(new UBDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object object) {
                // Records only the index; validate reads statesSpinnerList at this position when
                // Next is pressed.
                selectedStatePos = position;
            }

            @Override
            public void onNothingSelected() {

            }
        });
        statesDialogFragment.show(getFragmentManager(), "stateDialog");
    }
}
