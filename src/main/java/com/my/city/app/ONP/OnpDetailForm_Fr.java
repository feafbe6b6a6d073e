/*
 * Collects the vehicle details of an ONP report: one or more dates, plate number, plate state,
 * make, model, colour and an optional VIN. It stores them through AppPreference and then moves on
 * to OnpLocation_Fr. onViewCreated wires the views (init), loads the lookup lists from the
 * database (setData) and, when eleven saved values exist, refills the form from them
 * (reloadLocalData). Each picker opens a dialog whose listener writes the chosen index into shared
 * position fields, and choosing an entry named "Other" reveals a free-text row for that field.
 * saveValidate reads those fields in a fixed order, stops at the first gap with a toast, and saves
 * and navigates only when every check passes.
 */
package com.my.city.app.ONP;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.R;
import com.my.city.app.adapter.IssueSpinnerAdapter;
import com.my.city.app.beans.US_State;
import com.my.city.app.database.DBParser;
import com.my.city.app.dialog.CarModelDialogFragment;
import com.my.city.app.dialog.ColorListDialogFragment;
import com.my.city.app.dialog.StatePlateDialogFragment;
import com.my.city.app.dialog.VehicleMakeDialogFragment;
import com.my.city.app.opinion.OpinionSubmission_view;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class OnpDetailForm_Fr extends Fragment implements OnClickListener {
    private CustomTextView      txt_addDate;
    private EditText            carPlateNum,
                                edt_vin;
    private ImageView           nextBT;
    private TextView            stateplate_spinner,
                                carMakerSpinner,
                                carModelSpinner,
                                carColorSpinner;

    private EditText            edt_carMake,
                                edt_carModel,
                                edt_carColor;
    private LinearLayout        ll_dateContainer,
                                ll_carMake,
                                ll_carModel,
                                ll_carColor,
                                ll_row;

    private CheckBox            cb_carMake,
                                cb_carModel,
                                cb_carColor;

    private IssueSpinnerAdapter modelAdapter,
                                colorAdapter;

    /**
     * Lookup lists filled by setData; the one-element arrays only hold until then, and after
     * setData each is one slot longer than the database result.
     */
    private String[]            makingList = {""},
                                modelList = {""},
                                colorList = {""};

    boolean                     isMakeSelected = false,
                                isModelSelected = false,
                                isColorSelected = false,
                                isStateSelected = false;
    /**
     * Chosen list indexes: -1 means nothing chosen yet, and -7 means the free-text "Other" value
     * was used instead of a list entry. saveValidate writes these values and reloadLocalData reads
     * them back.
     */
    int                         vehicleMakePos = -1,
                                vehicleModelPos= -1,
                                vehicleColorPos= -1,
                                statePos       = -1;

    boolean                     performing = false;


    ArrayList<US_State> arrUSState = new ArrayList<US_State>();

    /**
     * Current index of each picker, handed back to its dialog as the last position. The dialog
     * listeners and reloadLocalData set these together with the matching *Pos field, so both hold
     * the same value once a choice is made.
     */
    private int stateplate_spinner_getSelectedItemPosition = -1,
                carMakerSpinner_getSelectedItemPosition = -1,
                carModelSpinner_getSelectedItemPosition = -1,
                carColorSpinner_getSelectedItemPosition = -1;

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means any layout_ attributes on the layout's root element
        // are not applied here.
        return inflater.inflate(R.layout.onp_detail_form, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When either navigation flag is set, the form is skipped by popping this fragment off the
        // back stack, and no views are wired.
        if(Constants.goto_OnpMyReport || Constants.goto_OnpHome) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            rootView = view;
            init();
            // init must run before setData, because setData attaches listeners to the views that
            // init looks up.
            setData();

            // Saved data is used only when exactly eleven values come back. Without it, no date
            // row exists until txt_addDate is tapped, so isDateSet stays false until then.
            String[] onpFormSavedData = AppPreference.getInstance(getActivity()).getONPFormData();
            if(onpFormSavedData != null && onpFormSavedData.length == 11){
                reloadLocalData(onpFormSavedData);
            }
        }
    }

    private void setRedStar(EditText view) {
        // Recolours only the last character of the hint, the required-field star, in red. The hint
        // must be non-null and non-empty, otherwise building or spanning it fails.
        Spannable span = new SpannableString(view.getHint().toString());
        span.setSpan(new ForegroundColorSpan(Color.RED), span.length() - 1, span.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setHint(span);
    }

    private void init() {
        carPlateNum = rootView.findViewById(R.id.edt_vehicle_plateNum);
        edt_vin = rootView.findViewById(R.id.edt_vin);
        txt_addDate = rootView.findViewById(R.id.txt_addDate);
        txt_addDate.setOnClickListener(this);
        stateplate_spinner = rootView.findViewById(R.id.stateplate_spinner);
        carMakerSpinner = rootView.findViewById(R.id.carMake_spinner);
        carModelSpinner = rootView.findViewById(R.id.carModel_spinner);
        carColorSpinner = rootView.findViewById(R.id.carColor_spinner);
        nextBT = rootView.findViewById(R.id.rai_nextBt);
        edt_carMake = rootView.findViewById(R.id.edt_carMake);
        edt_carModel = rootView.findViewById(R.id.edt_carModel);
        edt_carColor = rootView.findViewById(R.id.edt_carColor);
        ll_dateContainer = rootView.findViewById(R.id.ll_dateContainer);
        setRedStar(edt_carMake);
        setRedStar(edt_carModel);
        setRedStar(edt_carColor);
        cb_carMake = rootView.findViewById(R.id.cb_carMake);
        cb_carModel = rootView.findViewById(R.id.cb_carModel);
        cb_carColor = rootView.findViewById(R.id.cb_carColor);
        ll_carMake = rootView.findViewById(R.id.ll_carMake);
        ll_carModel = rootView.findViewById(R.id.ll_carModel);
        ll_carColor = rootView.findViewById(R.id.ll_carColor);
        // The free-text rows start hidden and are shown only when "Other" is picked or a saved -7
        // position is restored.
        ll_carMake.setVisibility(View.GONE);
        ll_carModel.setVisibility(View.GONE);
        ll_carColor.setVisibility(View.GONE);


    }

    private void setData() {
        stateplate_spinner.setOnClickListener(this);
        carMakerSpinner.setOnClickListener(this);
        carModelSpinner.setOnClickListener(this);
        carColorSpinner.setOnClickListener(this);

        // Each list is read through a new DBParser over the readable database. The state list is
        // kept as US_State objects so saveValidate can take the short code.
        DBParser mDBParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
        makingList = mDBParser.get_MakeList();
        modelList = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).get_ModelList();
        colorList = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).get_ColorList();
        arrUSState = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).get_USStateList(DBParser.getUSStates);

        // Copies each list into an array one element longer. The extra last slot stays null; for
        // example, 5 makes from the database give a length of 6, with index 5 empty.
        String[] items1 = new String[makingList.length + 1];
        System.arraycopy(makingList, 0, items1, 0, makingList.length);
        makingList = items1;

        String[] items2 = new String[modelList.length + 1];
        System.arraycopy(modelList, 0, items2, 0, modelList.length);
        modelList = items2;

        String[] items3 = new String[colorList.length + 1];
        System.arraycopy(colorList, 0, items3, 0, colorList.length);
        colorList = items3;

        nextBT.setOnClickListener(this);
    }

    /**
     * Reads dataSet in the argument order of saveONPFormData: 0 dates joined with "|", 1 plate, 2
     * and 3 make position and text, 4 and 5 model, 6 and 7 colour, 8 state position, 10 VIN. Index
     * 9 is not read, because the state label comes from arrUSState.
     */
    private void reloadLocalData(String[] dataSet) {

        // Rebuilds one row per saved date. For "A|B", this gives two rows holding A and B. Each
        // row is added only because the row before it is non-empty; canAddDateLayout checks this.
        if(!dataSet[0].equalsIgnoreCase("")){
            String[] items = dataSet[0].split("\\|");
            for(int i=0;i<items.length;i++){
                addDateLayout(items[i]);
            }
        }else{
            // With no saved dates, one blank row is still added so the user has a field to fill.
            addDateLayout("");
        }
        if(!dataSet[1].equalsIgnoreCase("")){
            carPlateNum.setText(dataSet[1]);
        }
        // A position string that is not a number makes parseInt throw here.
        vehicleMakePos = Integer.parseInt(dataSet[2]);
        // The restore cascades: the model is restored only when the make is valid, and the colour
        // only when the model is valid. An out-of-range index leaves that picker and every later
        // one empty.
        if((vehicleMakePos > -1 && makingList.length > vehicleMakePos)|| vehicleMakePos == -7){
            if(vehicleMakePos == -7){
                edt_carMake.setText(dataSet[3]);
                cb_carMake.setChecked(true);
                ll_carMake.setVisibility(View.VISIBLE);
            }else{
                carMakerSpinner.setText(makingList[vehicleMakePos]);
                carMakerSpinner_getSelectedItemPosition = vehicleMakePos;
            }
            // Model uses the same rule as make: -7 restores the typed text, ticks the checkbox and
            // shows the row, while a valid index restores the list label.
            vehicleModelPos = Integer.parseInt(dataSet[4]);
            if((vehicleModelPos > -1 && modelList.length > vehicleModelPos) || vehicleModelPos == -7){
                if(vehicleModelPos == -7){
                    edt_carModel.setText(dataSet[5]);
                    cb_carModel.setChecked(true);
                    ll_carModel.setVisibility(View.VISIBLE);
                }else{
                    carModelSpinner.setText(modelList[vehicleModelPos]);
                    carModelSpinner_getSelectedItemPosition = vehicleModelPos;
                }
                // Colour is restored last in the cascade, with the same -7 versus index handling.
                vehicleColorPos = Integer.parseInt(dataSet[6]);
                if((vehicleColorPos > -1 && colorList.length > vehicleColorPos) || vehicleColorPos == -7){
                    if(vehicleColorPos == -7){
                        edt_carColor.setText(dataSet[7]);
                        cb_carColor.setChecked(true);
                        ll_carColor.setVisibility(View.VISIBLE);
                    }else{
                        carColorSpinner.setText(colorList[vehicleColorPos]);
                        carColorSpinner_getSelectedItemPosition = vehicleColorPos;
                    }
                }
            }
        }

        // The state is restored independently of the vehicle cascade. It is shown by its short
        // code from arrUSState at the saved index.
        statePos = Integer.parseInt(dataSet[8]);
        if(statePos > -1 && arrUSState.size() > statePos){
            stateplate_spinner.setText(arrUSState.get(statePos).getState_short());
            stateplate_spinner_getSelectedItemPosition = statePos;
        }

        // An empty VIN is left unset, so the field keeps its hint.
        if(!dataSet[10].equalsIgnoreCase("")){
            edt_vin.setText(dataSet[10]);
        }


    }

    @Override
    public void onClick(View v) {
        // A single listener serves all clickable views. The next button and txt_addDate are
        // matched by reference, and the pickers are matched by view id.
        if(v == nextBT) {
            Functions.hideKeyboard(getActivity(),rootView);
            saveValidate();
        } else if(v == txt_addDate) {
            addDateLayout("");
        } else if(v.getId() == R.id.stateplate_spinner) {
            openStatePlate();
        }else if(v.getId() == R.id.carMake_spinner) {
            openVehicleTypeMakeDialog();
        } else if(v.getId() == R.id.carModel_spinner) {
            openCarModelDialog();
        } else if(v.getId() == R.id.carColor_spinner) {
            openColorDialog();
        }
    }

    // Vehicle Type Make Dialog
    private void openVehicleTypeMakeDialog() {
        // Passes the dialog the make TextView and the last chosen index. Any exception while
        // building or showing the dialog is caught and ignored.
        try {
            VehicleMakeDialogFragment vehicleMakeDialogFragment = new VehicleMakeDialogFragment();
            vehicleMakeDialogFragment.setCancelable(false);
            vehicleMakeDialogFragment.setTextViewRefAndLastPosition(carMakerSpinner, carMakerSpinner_getSelectedItemPosition);
            vehicleMakeDialogFragment.setOnItemSelectedListener(new VehicleMakeDialogFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object obj) {
                    Functions.hideKeyboard(getActivity(),rootView);
                    // Position -1 from the dialog clears the selection flag. Any other position is
                    // a list index, and an entry equal to "Other", ignoring case, shows the
                    // free-text make row while any other entry hides it.
                    if(position > -1) {
                        if(makingList[position].equalsIgnoreCase("Other")){
                            ll_carMake.setVisibility(View.VISIBLE);
                        }else{
                            ll_carMake.setVisibility(View.GONE);
                        }
                        isMakeSelected = true;
                    } else {
                        isMakeSelected = false;
                    }
                    // The position is stored even when it is -1, so saveValidate then reports the
                    // make as not selected unless free text is used.
                    vehicleMakePos = position;
                    carMakerSpinner_getSelectedItemPosition = position;
                }

                @Override
                public void onNothingSelected() {
                    isMakeSelected = false;
                }
            });
            vehicleMakeDialogFragment.show(getFragmentManager(), "vehicalMake");
        } catch (Exception e) {
        }
    }

    // Car Model Dialog
    private void openCarModelDialog() {
        try {
            CarModelDialogFragment carModelDialogFragment = new CarModelDialogFragment();
            carModelDialogFragment.setCancelable(false);
            // Same contract as the make dialog, applied to modelList and the model free-text row.
            carModelDialogFragment.setTextViewRefAndLastPosition(carModelSpinner, carModelSpinner_getSelectedItemPosition);
            carModelDialogFragment.setOnItemSelectedListener(new CarModelDialogFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object obj) {
                    Functions.hideKeyboard(getActivity(),rootView);
                    if(position > -1) {
                        if(modelList[position].equalsIgnoreCase("Other")){
                            ll_carModel.setVisibility(View.VISIBLE);
                        }else{
                            ll_carModel.setVisibility(View.GONE);
                        }
                        isModelSelected = true;
                    } else {
                        isModelSelected = false;
                    }
                    // Keeps vehicleModelPos and the index handed back to the dialog in step.
                    vehicleModelPos = position;
                    carModelSpinner_getSelectedItemPosition = position;
                }

                @Override
                public void onNothingSelected() {
                    isModelSelected = false;
                }
            });
            carModelDialogFragment.show(getFragmentManager(), "vehicleMakeDialogFragment");
        } catch (Exception e) {
        }
    }

    // Color Dialog
    private void openColorDialog() {
        try {
            ColorListDialogFragment colorListDialogFragment = new ColorListDialogFragment();
            colorListDialogFragment.setCancelable(false);
            // Same contract as the make dialog, applied to colorList and the colour free-text row.
            colorListDialogFragment.setTextViewRefAndLastPosition(carColorSpinner, carColorSpinner_getSelectedItemPosition);
            colorListDialogFragment.setOnItemSelectedListener(new ColorListDialogFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object obj) {
                    Functions.hideKeyboard(getActivity(),rootView);
                    if(position > -1) {
                        if(colorList[position].equalsIgnoreCase("Other")){
                            ll_carColor.setVisibility(View.VISIBLE);
                        }else{
                            ll_carColor.setVisibility(View.GONE);
                        }
                        isColorSelected = true;
                    } else {
                        isColorSelected = false;
                    }
                    // Keeps vehicleColorPos and the index handed back to the dialog in step.
                    vehicleColorPos = position;
                    carColorSpinner_getSelectedItemPosition = position;
                }

                @Override
                public void onNothingSelected() {
                    isColorSelected = false;
                }
            });
            colorListDialogFragment.show(getFragmentManager(), "ColorListDialogFragment");
        } catch (Exception e) {
        }
    }

    // State Plate Dialog
    private void openStatePlate() {
        try {
            StatePlateDialogFragment statePlateDialogFragment = new StatePlateDialogFragment();
            statePlateDialogFragment.setCancelable(false);
            // The state dialog has no "Other" row; it only records the index into arrUSState.
            statePlateDialogFragment.setTextViewRefAndLastPosition(stateplate_spinner, stateplate_spinner_getSelectedItemPosition);
            statePlateDialogFragment.setOnItemSelectedListener(new StatePlateDialogFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object obj) {
                    Functions.hideKeyboard(getActivity(),rootView);
                    if(position > -1) {
                        isStateSelected = true;
                    } else {
                        isStateSelected = false;
                    }
                    // statePos is what gets saved, and stateplate_spinner_getSelectedItemPosition
                    // is what saveValidate checks. Setting both here keeps them equal.
                    statePos = position;
                    stateplate_spinner_getSelectedItemPosition = statePos;
                }

                @Override
                public void onNothingSelected() {
                    isStateSelected = false;
                }
            });
            statePlateDialogFragment.show(getFragmentManager(), "statePlate");
        } catch (Exception e) {
        }
    }

    private void addDateLayout(final String date){
        // A new row is added only when the container is empty or its last row already holds text,
        // so blank rows cannot pile up.
        if(canAddDateLayout()) {

            LayoutInflater inflater = LayoutInflater.from( getActivity() );
            final View convertView = inflater.inflate( R.layout.ly_date,null );

            Button  btn_del = convertView.findViewById(R.id.btn_del);
            // The first row's delete button is made INVISIBLE rather than GONE, so it keeps its
            // space. Rows added later can be deleted.
            if(ll_dateContainer.getChildCount() == 0){
                btn_del.setVisibility(View.INVISIBLE);
            }else{
                btn_del.setVisibility(View.VISIBLE);
            }
            // Deleting removes just this row's view. If the first row is deleted, the next row
            // becomes first while keeping its visible delete button.
            btn_del.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_dateContainer.removeView(convertView);
                }
            });
            final EditText edt_date = convertView.findViewById(R.id.edt_date);
            edt_date.setText(date);
            // The date field opens a picker when tapped, and the picker writes yyyy-MM-dd text
            // back into it.
            edt_date.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    datePickerDialog(edt_date);
                }
            });
            ll_dateContainer.addView(convertView);

        } else {
            Functions.showToast(getActivity(), "Please select date on blank textfiled");
        }
    }

    private boolean isDateSet(){
        boolean isSet = false;
        // Returns false when there are no rows or when any row is blank after trimming. It returns
        // true only when every row has text.
        if(ll_dateContainer != null && ll_dateContainer.getChildCount() > 0){
            for(int i=0; i<ll_dateContainer.getChildCount();i++){
                View rowView = ll_dateContainer.getChildAt(i);
                final EditText edt_date = rowView.findViewById(R.id.edt_date);
                isSet = (edt_date.getText().toString().trim().length() != 0);
                if(!isSet) return isSet;
            }
            return true;
        }else{
            return isSet;
        }
    }

    private boolean canAddDateLayout(){
        boolean canAdd = false;
        if(ll_dateContainer != null) {
            if (ll_dateContainer.getChildCount() > 0) {
                View rowView = ll_dateContainer.getChildAt(ll_dateContainer.getChildCount() - 1);
                final EditText edt_date = rowView.findViewById(R.id.edt_date);
                // Unlike isDateSet, this checks the untrimmed length, so a row holding only spaces
                // still allows a new row.
                canAdd = edt_date.getText().toString().length() > 0;
            } else {
                canAdd = true;
            }
        }
        return canAdd;
    }

    /**
     * Joins every row's text with "|" and drops the trailing bar: rows A and B give "A|B|", then
     * "A|B". At least one row is required; with none, the substring end is -1 and throws.
     * saveValidate guarantees a row through isDateSet.
     */
    private String getCSVDate(){
        String csvDate = "";
        for(int i=0; i<ll_dateContainer.getChildCount();i++){
            View rowView = ll_dateContainer.getChildAt(i);
            final EditText edt_date = rowView.findViewById(R.id.edt_date);
            String date = edt_date.getText().toString();
            csvDate = csvDate + date + "|";
        }

        String modifiedDate = csvDate.substring(0, csvDate.length() - 1);
        return modifiedDate;
    }



    private void saveValidate() {
        String state = "";
        String strModel = "";
        String strMaker = "";
        String strColor = "";
        // Checks run in screen order: dates, plate, state, make, model, colour. The first failure
        // shows a toast and returns before anything is saved.
        if(!isDateSet()){
            Functions.showToast(getActivity(), "Please select date on blank textfiled");
            return;
        } else if (carPlateNum.getText().toString().trim().length() == 0) {
            Functions.showToast(getActivity(), "Enter Plate Number");
            return;
        }
        else if (stateplate_spinner_getSelectedItemPosition > -1) {
            state = arrUSState.get(stateplate_spinner_getSelectedItemPosition).getState_short();
        } else {
            Functions.showToast(getActivity(), "Please select state");
            return;
        }

        // Free text wins only when the checkbox is ticked and the row is visible. If the user
        // ticked the box and then picked a non-"Other" entry, the row is hidden and the list entry
        // is used.
        if(cb_carMake.isChecked() && ll_carMake.getVisibility() == View.VISIBLE){
            if(edt_carMake.getText().toString().trim().length() > 0) {
                // -7 marks the free-text choice, so reloadLocalData restores the typed text
                // instead of a list index.
                vehicleMakePos = -7;
                strMaker = edt_carMake.getText().toString().trim();
            }else{
                Functions.showToast(getActivity(), "Please enter car Making company");
                return;
            }
        } else if (carMakerSpinner_getSelectedItemPosition > -1) {
            vehicleMakePos = carMakerSpinner_getSelectedItemPosition;
            strMaker = makingList[vehicleMakePos];
        } else {
            Functions.showToast(getActivity(), "Not selected car Making company");
            return;
        }

        // Model follows the same free-text-or-list rule as make, with -7 marking typed text.
        if(cb_carModel.isChecked() && ll_carModel.getVisibility() == View.VISIBLE){
            if(edt_carModel.getText().toString().trim().length() > 0) {
                vehicleModelPos = -7;
                strModel = edt_carModel.getText().toString().trim();
            }else{
                Functions.showToast(getActivity(), "Please enter car Model for selected model");
                return;
            }
        } else if (carModelSpinner_getSelectedItemPosition > -1) {
            vehicleModelPos = carModelSpinner_getSelectedItemPosition;
            strModel = modelList[vehicleModelPos];
        } else {
            Functions.showToast(getActivity(), "Not selected car Model for selected model");
            return;
        }

        // Colour follows the same free-text-or-list rule, and it is the last required field.
        if(cb_carColor.isChecked() && ll_carColor.getVisibility() == View.VISIBLE){
            if(edt_carColor.getText().toString().trim().length() > 0) {
                vehicleColorPos = -7;
                strColor = edt_carColor.getText().toString().trim();
            }else{
                Functions.showToast(getActivity(), "Please enter Color of selected model from selected maker");
                return;
            }
        } else if (carColorSpinner_getSelectedItemPosition > -1) {
            vehicleColorPos = carColorSpinner_getSelectedItemPosition;
            strColor = colorList[vehicleColorPos];
        } else {
            Functions.showToast(getActivity(), "Not selected Color of selected model from selected maker");
            return;
        }

        // Safe to call here, because isDateSet already confirmed at least one non-blank row.
        String date = getCSVDate();


        // Arguments are passed in the order reloadLocalData reads them back. The plate and VIN are
        // saved untrimmed, and the state is stored both as a position and as its short code.
        AppPreference.getInstance(getActivity()).saveONPFormData(date,
                carPlateNum.getText().toString(),
                vehicleMakePos, strMaker,
                vehicleModelPos, strModel,
                vehicleColorPos, strColor, statePos,
                state, edt_vin.getText().toString());

        // Navigation happens only after a successful save.
        performNext();
    }



    private void datePickerDialog(final EditText editText){
        // The stored yyyy-MM-dd text is converted to dd/MM/yyyy through Utils.getFormatedDate. An
        // empty result, as for a blank row, falls back to today's date.
        String dateFromData = Utils.getFormatedDate(editText.getText().toString(),"yyyy-MM-dd","dd/MM/yyyy");
        String[] arrDate;
        if(dateFromData.equalsIgnoreCase("")) {
            Calendar cal = Calendar.getInstance();
            int years = cal.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added to give a 1-based month, for example 0
            // becomes "1" for January.
            int mont = cal.get(Calendar.MONTH) + 1;
            int days = cal.get(Calendar.DAY_OF_MONTH);
            // Stored as day, month, year to match the dd/MM/yyyy split below; it is passed to the
            // picker as year, month, day.
            arrDate = new String[]{"" + days, "" + mont,  "" + years};
        }else{
            arrDate = dateFromData.split("/");
        }
        OpinionSubmission_view.DatePickerFragment fragment = new OpinionSubmission_view.DatePickerFragment(null,arrDate[2].trim(),arrDate[1].trim(),arrDate[0].trim(), new OpinionSubmission_view.DatePickerFragment.OnDateSet() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker month is 0-based, so 1 is added. %02d pads single digits, for example
                // month 0 gives "01" and day 7 gives "07".
                editText.setText(String.format("%02d",year)+"-"+String.format("%02d",month+1)+"-"+String.format("%02d",day));
            }
        });
        fragment.show(getActivity().getSupportFragmentManager(), "Choose Date");
    }

    private void performNext() {
        // Replaces whatever is in content_frame with the location step. The back-stack entry is
        // named after the class of the fragment currently there, so content_frame must hold a
        // fragment at this point.
        Fragment fragment = new OnpLocation_Fr();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        fragmentTransaction.commit();
    }



}
