/*
 * Collects the service start date and physical address for a connect request, as one page among
 * others paged by the host activity. onCreateView caches the host activity, then initData builds
 * the date format, a start date set to now and a list of state names, and initUI wires the buttons
 * and picker views to onClick. onClick sends Next through validate. validate either shows every
 * missing-field error in one dialog, or copies the inputs into the activity's shared request model
 * before the page moves on. The date picker and the state dialog write back into startDate and
 * selectedStatePos, which validate reads.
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
import com.my.city.app.utilitybilling.UBConnectRequestActivity;
import com.my.city.app.utilitybilling.dialog.UBDialogFragment;
import com.my.city.app.utilitybilling.model.UBConnectRequestData;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomEditView;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class UBConnectRequestSecondPageFragment extends Fragment implements View.OnClickListener{
    private View rootView;
    private UBConnectRequestActivity parentActivity;

    /**
     * Request model owned by the host activity; this page writes only its start date and physical
     * address fields, and only after validate passes.
     */
    private UBConnectRequestData connectRequestModel;

    private SimpleDateFormat dateFormat;
    /**
     * Selected start date; it starts as the current moment and the date picker updates it in
     * place, so the shown text and the stored value come from one object.
     */
    private Calendar startDate;

    private Map<String,String> states;
    /**
     * State display names; positions in this list are the indices that selectedStatePos and the
     * state dialog refer to.
     */
    private ArrayList<String> statesSpinnerList;

    /**
     * Index into statesSpinnerList of the chosen state, or -1 when none has been chosen; validate
     * turns -1 into an empty state and reports it as missing.
     */
    private int selectedStatePos;

    private CustomTextView tv_startDatePicker, tv_physicalAddressStateSpinner;
    private CustomEditView ev_physicalAddressLine1, ev_physicalAddressLine2, ev_physicalAddressCity, ev_physicalAddressZipCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_ub_connect_second_page, container, false);
        // The cast requires the fragment to be hosted by UBConnectRequestActivity; any other host
        // throws ClassCastException here. initData must run before initUI, because initUI formats
        // startDate with dateFormat.
        parentActivity = (UBConnectRequestActivity) getActivity();
        initData();
        initUI();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_next){
            // Next advances the pager by 1 only after validate succeeds and stores the inputs;
            // Back passes -1 without validating, so edits on this page are not written to the
            // model.
            if(validate()) parentActivity.changeViewPagerPage(1);
        }else if(id == R.id.btn_back){
            parentActivity.changeViewPagerPage(-1);
        }else if(id == R.id.tv_startDatePicker){
            openDatePicker();
        }else if(id == R.id.tv_physicalAddressStateSpinner){
            openStatesDialogFragment();
        }
    }

    private void initData(){
        connectRequestModel = parentActivity.getConnectRequestModel();
        // Month/day/year with two-digit month and day, used for the initial text and again after
        // each date pick.
        dateFormat = new SimpleDateFormat("MM/dd/yyyy");

        states = Constants.getStates();
        selectedStatePos = -1;
        statesSpinnerList = new ArrayList<>();
        // Only the map values (display names) are kept, in the map's key iteration order; the keys
        // are not used elsewhere on this page.
        for(String stateKey : states.keySet()){
            statesSpinnerList.add(states.get(stateKey));
        }
        startDate = Calendar.getInstance();
    }

    private void initUI(){
        Button btnNext = rootView.findViewById(R.id.btn_next);
        btnNext.setTextColor(Color.WHITE);
        // Assumes the Next button's background is a GradientDrawable; recoloring it tints the
        // button with the app's top-bar color while the text stays white.
        GradientDrawable gradientDrawable = (GradientDrawable) btnNext.getBackground();
        gradientDrawable.setColor(Constants.topBar_Color);
        btnNext.setOnClickListener(this);

        Button btnBack = rootView.findViewById(R.id.btn_back);
        btnBack.setTextColor(Constants.topBar_Color);
        btnBack.setOnClickListener(this);

        tv_startDatePicker = rootView.findViewById(R.id.tv_startDatePicker);
        tv_physicalAddressStateSpinner = rootView.findViewById(R.id.tv_physicalAddressStateSpinner);

        ev_physicalAddressLine1 = rootView.findViewById(R.id.ev_physicalAddressLine1);
        ev_physicalAddressLine2 = rootView.findViewById(R.id.ev_physicalAddressLine2);
        ev_physicalAddressCity = rootView.findViewById(R.id.ev_physicalAddressCity);
        ev_physicalAddressZipCode = rootView.findViewById(R.id.ev_physicalAddressZipCode);

        tv_startDatePicker.setText(dateFormat.format(startDate.getTime()));

        tv_startDatePicker.setOnClickListener(this);
        tv_physicalAddressStateSpinner.setOnClickListener(this);

        // With accessibility on, the state hint is moved into the text and the hint cleared, so
        // the prompt shows as the field's text until a state is picked.
        if(Functions.isAccessibleOn(getContext())){
            tv_physicalAddressStateSpinner.setText(tv_physicalAddressStateSpinner.getHint());
            tv_physicalAddressStateSpinner.setHint(null);
        }
    }

    private boolean validate(){
        List<String> errors = new ArrayList<>();

        String physicalAddressLine1 = ev_physicalAddressLine1.getText().toString();
        String physicalAddressLine2 = ev_physicalAddressLine2.getText().toString();
        String physicalAddressCity = ev_physicalAddressCity.getText().toString();
        String physicalAddressZipCode = ev_physicalAddressZipCode.getText().toString();

        // An unselected state (-1) becomes an empty string so it fails the same empty check as the
        // text fields.
        String physicalAddressState = selectedStatePos >= 0 ? statesSpinnerList.get(selectedStatePos) : "";

        if(physicalAddressLine1 == null || physicalAddressLine1.equalsIgnoreCase("")){
            errors.add("Street address line 1 is required");
        }

        if(physicalAddressCity == null || physicalAddressCity.equalsIgnoreCase("")){
            errors.add("City is required");
        }

        if(physicalAddressState == null || physicalAddressState.equalsIgnoreCase("")){
            errors.add("State is required");
        }

        if(physicalAddressZipCode == null || physicalAddressZipCode.equalsIgnoreCase("")){
            errors.add("Zip is required");
        }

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

        // Reached only when every required field is filled, so the model never receives a partial
        // address from this page.
        connectRequestModel.setStartDate(startDate);
        connectRequestModel.setPhysicalAddressLine1(physicalAddressLine1);
        connectRequestModel.setPhysicalAddressLine2(physicalAddressLine2);
        connectRequestModel.setPhysicalAddressCity(physicalAddressCity);
        connectRequestModel.setPhysicalAddressState(physicalAddressState);
        connectRequestModel.setPhysicalAddressZipCode(physicalAddressZipCode);

        return true;
    }

    private void openStatesDialogFragment(){
        UBDialogFragment dialogFragment = new UBDialogFragment();
        dialogFragment.setCancelable(true);
        dialogFragment.setData(statesSpinnerList, "States");
        // The dialog receives the state text view and the current index so it can reflect the last
        // choice; after initData, the listener below is the only place selectedStatePos changes.
        dialogFragment.setTextViewRefAndLastPosition(tv_physicalAddressStateSpinner, selectedStatePos);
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

    private void openDatePicker(){
        // The picker opens on the current startDate. Calendar months are zero-based and
        // DatePickerDialog uses the same base, so picking the third month gives monthSel 2, which
        // Calendar.set takes unchanged and dateFormat prints as 03.
        int day = startDate.get(Calendar.DAY_OF_MONTH);
        int month = startDate.get(Calendar.MONTH);
        int year = startDate.get(Calendar.YEAR);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int yearSel, int monthSel, int daySel) {
                startDate.set(yearSel, monthSel, daySel);
                tv_startDatePicker.setText(dateFormat.format(startDate.getTime()));
            }
        }, year, month, day);

        datePickerDialog.show();
    }


}
