/*
 * Collects the mailing address for a connect request, with a checkbox that copies the physical
 * address already stored in the activity's shared request model. onCreateView caches the host
 * activity and runs initData then initUI. These wire the Next, Back and state views to onClick and
 * the checkbox to setSameAsPhysicalAddress. Checking the box disables the inputs and fills them
 * through reloadAddressInformation; unchecking clears them and the state choice. validate checks
 * the required fields and, only on success, writes them into the model's mailing address fields
 * before Next advances the pager.
 */
package com.my.city.app.utilitybilling.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UBConnectRequestThirdPageFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private UBConnectRequestActivity parentActivity;

    private UBConnectRequestData connectRequestModel;

    private Map<String, String> states;
    private ArrayList<String> statesSpinnerList;

    /**
     * Index into statesSpinnerList of the mailing state, or -1 for none; set by the state dialog
     * or by matching the copied physical state name.
     */
    private int selectedStatePos;
    /**
     * Mirrors the checkbox; reloadAddressInformation does nothing while it is false.
     */
    private boolean isSameAsPhysicalAddress;

    private CustomTextView tv_mailingAddressStateSpinner;
    private CustomEditView ev_mailingAddressLine1, ev_mailingAddressLine2, ev_mailingAddressCity, ev_mailingAddressZipCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_ub_connect_third_page, container, false);
        // Requires a UBConnectRequestActivity host, or the cast throws. initData must come before
        // initUI so the model and state list exist before the checkbox can trigger a reload.
        parentActivity = (UBConnectRequestActivity) getActivity();
        initData();
        initUI();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_next){
            // Back moves the pager by -1 without running validate, so edits here are not saved to
            // the model; Next moves by 1 only after validate stores them.
            if(validate()) parentActivity.changeViewPagerPage(1);
        }else if(id == R.id.btn_back){
            parentActivity.changeViewPagerPage(-1);
        }else if(id == R.id.tv_mailingAddressStateSpinner){
            openStatesDialogFragment();
        }
    }

    private void initData(){
        connectRequestModel = parentActivity.getConnectRequestModel();
        // Starts unchecked to match the checkbox, so the inputs begin enabled and filled by the
        // user.
        isSameAsPhysicalAddress = false;

        states = Constants.getStates();
        selectedStatePos = -1;
        statesSpinnerList = new ArrayList<>();
        // Only the map's display names are listed; positions in this list are the indices used by
        // the state dialog, validate and the name lookup in reloadAddressInformation.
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

        Button btnBack = rootView.findViewById(R.id.btn_back);
        btnBack.setTextColor(Constants.topBar_Color);
        btnBack.setOnClickListener(this);

        tv_mailingAddressStateSpinner = rootView.findViewById(R.id.tv_mailingAddressStateSpinner);

        ev_mailingAddressLine1 = rootView.findViewById(R.id.ev_mailingAddressLine1);
        ev_mailingAddressLine2 = rootView.findViewById(R.id.ev_mailingAddressLine2);
        ev_mailingAddressCity = rootView.findViewById(R.id.ev_mailingAddressCity);
        ev_mailingAddressZipCode = rootView.findViewById(R.id.ev_mailingAddressZipCode);

        tv_mailingAddressStateSpinner.setOnClickListener(this);

        // The checkbox is not kept as a field; its state lives only in isSameAsPhysicalAddress,
        // which this listener updates.
        CheckBox cb_isSameAsPhysicalAddress = rootView.findViewById(R.id.cb_isSameAsPhysicalAddress);
        cb_isSameAsPhysicalAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSameAsPhysicalAddress(isChecked);
            }
        });

        if(Functions.isAccessibleOn(getContext())){
            tv_mailingAddressStateSpinner.setText(tv_mailingAddressStateSpinner.getHint());
            tv_mailingAddressStateSpinner.setHint(null);
        }
    }

    /**
     * Keeps the flag and the enabled state of all five inputs in step with the checkbox before
     * filling or clearing them.
     */
    private void setSameAsPhysicalAddress(boolean isSameAsPhysicalAddressVal){
        this.isSameAsPhysicalAddress = isSameAsPhysicalAddressVal;
        ev_mailingAddressLine1.setEnabled(!isSameAsPhysicalAddressVal);
        ev_mailingAddressLine2.setEnabled(!isSameAsPhysicalAddressVal);
        ev_mailingAddressCity.setEnabled(!isSameAsPhysicalAddressVal);
        ev_mailingAddressZipCode.setEnabled(!isSameAsPhysicalAddressVal);
        tv_mailingAddressStateSpinner.setEnabled(!isSameAsPhysicalAddressVal);

        // When checked, the fields are filled from the model. When unchecked, every input is
        // emptied, the line-2 hint restored and the state index reset to -1, so validate reports a
        // missing state until one is chosen again.
        if(isSameAsPhysicalAddressVal){
            reloadAddressInformation();
        }else{
            ev_mailingAddressLine1.setText("");
            ev_mailingAddressLine2.setText("");
            ev_mailingAddressCity.setText("");
            ev_mailingAddressZipCode.setText("");
            tv_mailingAddressStateSpinner.setText("");
            ev_mailingAddressLine2.setHint("Street address line 2");
            selectedStatePos = -1;
        }
    }

    /**
     * Public entry point that refreshes the copied values; it can be called at any time but
     * changes nothing unless the checkbox is checked. The values come from the physical address
     * fields that the second page writes into the model on a successful validate.
     */
    public void reloadAddressInformation(){
        if(!isSameAsPhysicalAddress) return;

        ev_mailingAddressLine1.setText(connectRequestModel.getPhysicalAddressLine1());
        ev_mailingAddressLine2.setText(connectRequestModel.getPhysicalAddressLine2());
        ev_mailingAddressCity.setText(connectRequestModel.getPhysicalAddressCity());
        ev_mailingAddressZipCode.setText(connectRequestModel.getPhysicalAddressZipCode());

        // The state name is shown as stored, and its index is found by a case-insensitive scan of
        // statesSpinnerList; for example, a stored name matching entry 4 sets selectedStatePos to
        // 4. With no match, selectedStatePos keeps its previous value.
        String mailingAddressState = connectRequestModel.getPhysicalAddressState();
        tv_mailingAddressStateSpinner.setText(mailingAddressState);
        for(int i = 0; i < statesSpinnerList.size(); i++){
            if(statesSpinnerList.get(i).equalsIgnoreCase(mailingAddressState)){
                selectedStatePos = i;
                break;
            }
        }
        if(connectRequestModel.getPhysicalAddressLine2().equalsIgnoreCase("")){
            ev_mailingAddressLine2.setHint("");
        }
    }

    private boolean validate(){
        List<String> errors = new ArrayList<>();

        String mailingAddressLine1 = ev_mailingAddressLine1.getText().toString();
        String mailingAddressLine2 = ev_mailingAddressLine2.getText().toString();
        String mailingAddressCity = ev_mailingAddressCity.getText().toString();
        String mailingAddressZipCode = ev_mailingAddressZipCode.getText().toString();

        String mailingAddressState = selectedStatePos >= 0 ? statesSpinnerList.get(selectedStatePos) : "";

        if(mailingAddressLine1 == null || mailingAddressLine1.equalsIgnoreCase("")){
            errors.add("Street address line 1 is required");
        }

        if(mailingAddressCity == null || mailingAddressCity.equalsIgnoreCase("")){
            errors.add("City is required");
        }

        if(mailingAddressState == null || mailingAddressState.equalsIgnoreCase("")){
            errors.add("State is required");
        }

        if(mailingAddressZipCode == null || mailingAddressZipCode.equalsIgnoreCase("")){
            errors.add("Zip is required");
        }

        // Errors are joined with newlines into one dialog; for example, an empty city alone gives
        // just the city message. Returning false keeps the page and leaves the model unchanged.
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

        // Only mailing fields are written; when the checkbox is checked these are the copied
        // physical values read back from the disabled inputs.
        connectRequestModel.setMailingAddressLine1(mailingAddressLine1);
        connectRequestModel.setMailingAddressLine2(mailingAddressLine2);
        connectRequestModel.setMailingAddressCity(mailingAddressCity);
        connectRequestModel.setMailingAddressState(mailingAddressState);
        connectRequestModel.setMailingAddressZipCode(mailingAddressZipCode);

        return true;
    }

    private void openStatesDialogFragment(){
        UBDialogFragment dialogFragment = new UBDialogFragment();
        dialogFragment.setCancelable(true);
        dialogFragment.setData(statesSpinnerList, "States");
        // Passes the state view and the current index so the dialog can show the last choice; the
        // listener below stores the picked position, which validate later maps back to a name.
        dialogFragment.setTextViewRefAndLastPosition(tv_mailingAddressStateSpinner, selectedStatePos);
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
