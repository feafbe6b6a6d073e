/*
 * Collects the move-out date and forwarding address for a disconnect request, and shows the
 * current service address read from the host activity's account and client. onCreateView caches
 * the host activity. initData then loads the shared request model, account, client, date format
 * and state list. initUI fills the read-only address views and wires Next, the date view and the
 * state view to onClick. The date picker updates moveOutDate and the state dialog updates
 * selectedStatePos; validate reads both with the forwarding fields and, only when every required
 * field is present, stores them in the model before Next advances.
 */
package com.my.city.app.utilitybilling.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.my.city.app.R;
import com.my.city.app.beans.Account;
import com.my.city.app.utilitybilling.UBDisconnectRequestActivity;
import com.my.city.app.utilitybilling.dialog.UBDialogFragment;
import com.my.city.app.utilitybilling.model.UBClient;
import com.my.city.app.utilitybilling.model.UBDisconnectRequestData;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomEditView;
import com.my.city.app.utils.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class UBDisconnectFirstPageFragment extends Fragment implements View.OnClickListener{
    private View rootView;
    private UBDisconnectRequestActivity parentActivity;

    private Account currentAccount;
    private UBClient currentClient;
    /**
     * Request model owned by the host activity; this page writes its disconnect date and
     * forwarding address only after validate passes.
     */
    private UBDisconnectRequestData disconnectRequestModel;

    private SimpleDateFormat dateFormat;
    /**
     * Chosen move-out date; it starts at the current moment, the date picker updates it in place,
     * and it is stored as the model's disconnect date.
     */
    private Calendar moveOutDate;

    private Map<String,String> states;
    private ArrayList<String> statesSpinnerList;

    /**
     * Index into statesSpinnerList of the forwarding state, or -1 before any choice, which
     * validate reports as a missing state.
     */
    private int selectedStatePos;

    private CustomTextView tv_moveOutDate, tv_stateSpinner;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_ub_disconnect_first_page, container, false);
        // Requires a UBDisconnectRequestActivity host, or the cast throws. initData must run
        // first, because initUI reads currentAccount, currentClient, dateFormat and moveOutDate.
        parentActivity = (UBDisconnectRequestActivity) getActivity();
        initData();
        initUI();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_next){
            // Only Next, the date view and the state view are handled; Next advances the pager by
            // 1 only after validate stores the inputs.
            if(validate()) parentActivity.changeViewPagerPage(1);
        }else if(id == R.id.tv_moveOutDatePicker){
            openDatePicker();
        }else if(id == R.id.tv_stateSpinner){
            openStatesDialogFragment();
        }
    }

    private void initData(){
        disconnectRequestModel = parentActivity.getDisconnectRequestModel();
        currentAccount = parentActivity.getCurrentAccount();
        currentClient = parentActivity.getCurrentClient();

        dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        moveOutDate = Calendar.getInstance();

        states = Constants.getStates();
        selectedStatePos = -1;
        statesSpinnerList = new ArrayList<>();
        // Only the map's display names are kept; list positions are the indices used by the state
        // dialog and validate.
        for(String stateKey : states.keySet()){
            statesSpinnerList.add(states.get(stateKey));
        }
    }

    private void initUI(){
        Button btnNext = rootView.findViewById(R.id.btn_next);
        btnNext.setTextColor(Color.WHITE);
        GradientDrawable gradientDrawable = (GradientDrawable) btnNext.getBackground();
        gradientDrawable.setColor(Constants.topBar_Color);
        btnNext.setOnClickListener(this);

        CustomTextView tv_serviceAddressLine = rootView.findViewById(R.id.tv_serviceAddressLine);
        // The second line shows whatever the client's toString returns; both service-address views
        // are filled once here and are not edited by this page.
        CustomTextView tv_serviceAddressCityStateZip = rootView.findViewById(R.id.tv_serviceAddressCity);

        tv_serviceAddressLine.setText(currentAccount.getServiceAddress());
        tv_serviceAddressCityStateZip.setText(currentClient.toString());

        tv_moveOutDate = rootView.findViewById(R.id.tv_moveOutDatePicker);
        tv_moveOutDate.setOnClickListener(this);
        tv_moveOutDate.setText(dateFormat.format(moveOutDate.getTime()));

        tv_stateSpinner = rootView.findViewById(R.id.tv_stateSpinner);
        tv_stateSpinner.setOnClickListener(this);
    }

    private boolean validate(){
        List<String> errors = new ArrayList<>();

        String forwardingAddressLine1 = ((CustomEditView)rootView.findViewById(R.id.ev_streetAddressLine1)).getText().toString();
        String forwardingAddressLine2 = ((CustomEditView)rootView.findViewById(R.id.ev_streetAddressLine2)).getText().toString();
        String forwardingAddressCity = ((CustomEditView)rootView.findViewById(R.id.ev_city)).getText().toString();
        String forwardingAddressZipCode = ((CustomEditView)rootView.findViewById(R.id.ev_zipCode)).getText().toString();

        // An unselected state (-1) becomes an empty string so it fails the required check like an
        // empty text field.
        String forwardingAddressState = selectedStatePos >= 0 ? statesSpinnerList.get(selectedStatePos) : "";

        if(forwardingAddressLine1 == null || forwardingAddressLine1.equalsIgnoreCase("")){
            errors.add("Street address line 1 is required");
        }

        if(forwardingAddressCity == null || forwardingAddressCity.equalsIgnoreCase("")){
            errors.add("City is required");
        }

        if(forwardingAddressState == null || forwardingAddressState.equalsIgnoreCase("")){
            errors.add("State is required");
        }

        if(forwardingAddressZipCode == null || forwardingAddressZipCode.equalsIgnoreCase("")){
            errors.add("Zip is required");
        }

        // All missing-field errors are joined with newlines into one dialog; for example, an empty
        // city and state give the city message, a newline, then the state message. Returning false
        // keeps the page and leaves the model unchanged.
        if(errors.size() > 0){
            String errorResult = errors.get(0);
            for(int i = 1; i < errors.size(); i++){
                errorResult += "\n" + errors.get(i);
            }
            new AlertDialog.Builder(getContext())
                    .setTitle("Error")
                    .setMessage(errorResult)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            return false;
        }

        // Reached only when all required fields are present, so the model never holds a partial
        // forwarding address from this page.
        disconnectRequestModel.setDisconnectDate(moveOutDate);
        disconnectRequestModel.setForwardingAddressLine1(forwardingAddressLine1);
        disconnectRequestModel.setForwardingAddressLine2(forwardingAddressLine2);
        disconnectRequestModel.setForwardingAddressCity(forwardingAddressCity);
        disconnectRequestModel.setForwardingAddressState(forwardingAddressState);
        disconnectRequestModel.setForwardingAddressZipCode(forwardingAddressZipCode);

        return true;
    }

    private void openDatePicker(){
        // The picker opens on the current moveOutDate. Its month is zero-based like Calendar's, so
        // picking the twelfth month gives monthSel 11, which Calendar.set takes unchanged and
        // dateFormat prints as 12.
        int day = moveOutDate.get(Calendar.DAY_OF_MONTH);
        int month = moveOutDate.get(Calendar.MONTH);
        int year = moveOutDate.get(Calendar.YEAR);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int yearSel, int monthSel, int daySel) {
                moveOutDate.set(yearSel, monthSel, daySel);
                tv_moveOutDate.setText(dateFormat.format(moveOutDate.getTime()));
            }
        }, year, month, day);

        datePickerDialog.show();
    }

    private void openStatesDialogFragment(){
        UBDialogFragment dialogFragment = new UBDialogFragment();
        dialogFragment.setCancelable(true);
        dialogFragment.setData(statesSpinnerList, "States");
        // The dialog gets the state view and the current index so it can reflect the last choice;
        // after initData, the listener below is the only place selectedStatePos changes.
        dialogFragment.setTextViewRefAndLastPosition(tv_stateSpinner, selectedStatePos);
        dialogFragment.setOnItemSelectedListener(new UBDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object object) {
                selectedStatePos = position;
            }

            @Override
            public void onNothingSelected() {

            }
        });
        dialogFragment.show(getFragmentManager(), "stateDialog");
    }


}
