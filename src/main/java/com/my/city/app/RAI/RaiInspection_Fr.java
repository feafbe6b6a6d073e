/*
 * Drives an inspection-request form with a preferred time slot, a permit number, a permit type and
 * an inspection code picked from dialog lists, a name and a phone number. The picker lists come
 * from the local database, looked up first by the first entry of Constants.mSubcategoryList and
 * otherwise by Constants.selCategory_id. Any earlier saved form values are read back from
 * AppPreference to refill the fields. Pressing next validates every field, stores the values
 * through AppPreference and replaces the content frame with RaiLocation_Fr, passing the category
 * and subcategories on. When Constants.goto_Addnotes is set, the form is skipped and that jump
 * happens at once.
 */
package com.my.city.app.RAI;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.database.DBParser;
import com.my.city.app.dialog.InspectionDialogFragment;
import com.my.city.app.dialog.PermitTypeDialogFragment;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;

public class RaiInspection_Fr extends Fragment implements RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener, View.OnClickListener {

    RadioGroup timeRadioGroup;
    RadioButton noPref_RB, AM_RB, PM_RB;
    EditText permitNumber;
    /**
     * Filled by setData; the two stored positions below index into this array and inspectionCodes.
     */
    String[] permitTypes;
    String[] inspectionCodes;
    EditText name_Edt, phone_Edt;
    TextView permitType_Spinner, inspCode_Spinner;
    /**
     * Root of the inflated layout; the picker listeners also pass it to hideKeyboard.
     */
    View v;
    ImageView nextBT;
    /**
     * radiChcked indexes timeInterval.values(): 0 none, 1 AM, 2 PM, 3 no preference. For the two
     * positions, -1 means nothing has been picked yet.
     */
    int radiChcked = 0, permitType_pos = -1, inspCode_pos = -1;
    boolean performing = false;
    private RaiCategory raiCategory;
    private ArrayList<RaiSubcategory> raiSubcategories;
    private View inspection_time_group;
    private TextView inspection_lbl;

    /**
     * Declaration order matters. saveValidate turns radiChcked into a name with
     * values()[radiChcked], so 1 gives AM, 2 gives PM and 3 gives NO_PREFERENCE, and
     * reloadLocalData matches those names back.
     */
    public enum timeInterval {
        NOTHING,
        AM,
        PM,
        NO_PREFERENCE
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    private void readArguments() {
        try {
            // Any failure, such as a missing arguments bundle, is only logged and leaves both
            // fields null; performNext still forwards them unchanged.
            raiCategory = (RaiCategory) getArguments().getSerializable("RAI_CAT");
            raiSubcategories = (ArrayList<RaiSubcategory>) getArguments().getSerializable("RAI_SUB_CAT");
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.rai_submit_inspection, null);

        // On this path init is never called, so no view fields are looked up and no method that
        // touches them may run.
        if (Constants.goto_Addnotes) {
            performing = true;
            performNext();
        } else {
            init();
            setData();

            // reload locally saved data
            String[] saveData = AppPreference.getInstance(getActivity()).getRAIInspectionData();
            // Only an eight-entry array is used for refill. It runs after setData so saved
            // positions can be checked against the loaded lists, and after the radio listener is
            // attached, so restoring the time also updates the accessibility description.
            if (saveData != null && saveData.length == 8)
                reloadLocalData(saveData);
        }

        return v; // Returning the layout file after inflating
    }


    private void init() {
        timeRadioGroup = (RadioGroup) v.findViewById(R.id.inspection_radioGroup);
        inspection_time_group = v.findViewById(R.id.inspection_time_group);
        inspection_lbl = (TextView) v.findViewById(R.id.inspection_lbl);

        AM_RB = (RadioButton) v.findViewById(R.id.am_RB);
        PM_RB = (RadioButton) v.findViewById(R.id.pm_RB);
        noPref_RB = (RadioButton) v.findViewById(R.id.noPreference_RB);

        permitNumber = (EditText) v.findViewById(R.id.Permit_numEdt);
        // Colours only the final character of the hint red; for a 14-character hint the span runs
        // from 13 to 14.
        Spannable wordtoSpan = new SpannableString(permitNumber.getHint().toString());
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), wordtoSpan.length() - 1, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        permitNumber.setHint(wordtoSpan);
        name_Edt = (EditText) v.findViewById(R.id.name_Edt);
        phone_Edt = (EditText) v.findViewById(R.id.phone_Edt);
        permitType_Spinner = (TextView) v.findViewById(R.id.permitType_spinner);
        inspCode_Spinner = (TextView) v.findViewById(R.id.inspCode_spinner);
        // The two pickers are plain TextViews that open dialog lists when tapped.
        permitType_Spinner.setOnClickListener(this);
        inspCode_Spinner.setOnClickListener(this);
        nextBT = (ImageView) v.findViewById(R.id.rai_nextBt);
        nextBT.setOnClickListener(this);
    }


    private void setData() {

        // The default choice is made before the listener is attached, so it does not trigger
        // onCheckedChanged.
        radiChcked = 3;
        noPref_RB.setChecked(true);
        timeRadioGroup.setOnCheckedChangeListener(this);

        String[] permitTypesLoc = null;
        String[] inspectionCodesLoc = null;
        // The subcategory lookup is tried only when the first subcategory has a non-empty type;
        // these calls pass true, while the category fallback passes false.
        if (Constants.mSubcategoryList != null && Constants.mSubcategoryList.size() > 0 &&
                !Constants.mSubcategoryList.get(0).getRaiSubcat_type().isEmpty()) {
            permitTypesLoc = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).
                    getpermitType(Constants.mSubcategoryList.get(0).getRaiSubcat_id(), true);
            inspectionCodesLoc = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).
                    getInspectionCode(Constants.mSubcategoryList.get(0).getRaiSubcat_id(), true);
        }

        // The subcategory result is used only if it produced at least one permit type. Its
        // inspection codes are then taken as they are, even if empty, which leads to the no-data
        // dialog below.
        if (permitTypesLoc != null && permitTypesLoc.length > 0) {
            permitTypes = permitTypesLoc;
            inspectionCodes = inspectionCodesLoc;
        } else {
            permitTypes = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).
                    getpermitType(Constants.selCategory_id, false);
            inspectionCodes = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).
                    getInspectionCode(Constants.selCategory_id, false);
        }

        // Both lists must be non-empty; otherwise the alert is shown, and tapping either picker
        // later shows it again.
        if (permitTypes != null && permitTypes.length > 0 && inspectionCodes != null && inspectionCodes.length > 0) {
            setParmitTypeData(permitTypes);
            setInspectionCodesData(inspectionCodes);
        } else {
            showNoDataDialog();
        }
    }

    /**
     * Replaces the stored list only when the argument is non-empty; called from setData it
     * receives the array already held.
     */
    private void setParmitTypeData(String[] _permitTypes) {
        if (_permitTypes != null && _permitTypes.length > 0) {
            permitTypes = _permitTypes;
        }
    }

    private void setInspectionCodesData(String[] _inspectionCodes) {
        if (_inspectionCodes != null && _inspectionCodes.length > 0) {
            inspectionCodes = _inspectionCodes;
        }
    }


    /**
     * Reuses the login dialog layout as a plain alert by hiding its inputs, close icon, cancel
     * button and separator. It cannot be cancelled, so OK is the only way to dismiss it.
     */
    private void showNoDataDialog() {
        final Dialog logInDialog = new Dialog(getActivity());
        logInDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        logInDialog.setContentView(R.layout.rai_login_dialog);
        logInDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        logInDialog.findViewById(R.id.edt_firstName).setVisibility(View.GONE);
        logInDialog.findViewById(R.id.edt_lastName).setVisibility(View.GONE);
        logInDialog.findViewById(R.id.edt_email).setVisibility(View.GONE);
        logInDialog.findViewById(R.id.edt_phoneNumber).setVisibility(View.GONE);
        logInDialog.findViewById(R.id.tvCross).setVisibility(View.GONE);
        logInDialog.findViewById(R.id.rai_login_cancel).setVisibility(View.GONE);
        logInDialog.findViewById(R.id.seprator).setVisibility(View.GONE);

        ((TextView) logInDialog.findViewById(R.id.headerTitle))
                .setText("Alert");
        ((TextView) logInDialog.findViewById(R.id.dialogTitle))
                .setText("No Inspection code & Permit type found from database");
        CustomTextView tv_submit = (CustomTextView) logInDialog
                .findViewById(R.id.rai_login_submit);
        tv_submit.setText("OK");
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logInDialog.dismiss();
            }
        });
        logInDialog.setCancelable(false);
        logInDialog.show();
    }


    private void reloadLocalData(String[] saveData) {
        // time interval
        if (saveData[0].equalsIgnoreCase(timeInterval.AM.toString())) {
            // Only the names AM and PM, in any case, restore those buttons; anything else,
            // including NO_PREFERENCE or NOTHING, falls back to no preference.
            radiChcked = 1;
            AM_RB.setChecked(true);
        } else if (saveData[0].equalsIgnoreCase(timeInterval.PM.toString())) {
            radiChcked = 2;
            PM_RB.setChecked(true);
        } else {
            radiChcked = 3;
            noPref_RB.setChecked(true);
        }

        // permit number
        if (!saveData[1].equalsIgnoreCase(""))
            permitNumber.setText(saveData[1]);

        // permit type
        permitType_pos = Integer.parseInt(saveData[2]);
        // parseInt throws NumberFormatException on a non-numeric entry. A saved position that no
        // longer fits the list is reset to -1: with 3 permit types loaded, a saved 5 fails 3 > 5
        // and the user must pick again.
        if (permitType_pos > -1) {
            if (permitTypes.length > permitType_pos)
                permitType_Spinner.setText(permitTypes[permitType_pos]);
            else
                permitType_pos = -1;
        }

        // inspection code
        inspCode_pos = Integer.parseInt(saveData[4]);
        // Same bounds check for the inspection code, read from position 4; positions 3 and 5 are
        // not read here.
        if (inspCode_pos > -1) {
            if (inspectionCodes.length > inspCode_pos)
                inspCode_Spinner.setText(inspectionCodes[inspCode_pos]);
            else
                inspCode_pos = -1;
        }

        // Name and phone come from the last two positions, 6 and 7.
        name_Edt.setText(saveData[6].toString());
        phone_Edt.setText(saveData[7].toString());
    }


    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            // resolutionTime only feeds the spoken description. An unexpected id leaves it at AM
            // while radiChcked drops to 0, which makes saveValidate do nothing.
            String resolutionTime = "AM";
            if (group == timeRadioGroup) {
                switch (checkedId) {
                    case R.id.am_RB:
                        radiChcked = 1;
                        resolutionTime = "AM";
                        break;
                    case R.id.pm_RB:
                        radiChcked = 2;
                        resolutionTime = "PM";
                        break;
                    case R.id.noPreference_RB:
                        radiChcked = 3;
                        resolutionTime = " No Preference";
                        break;
                    default:
                        radiChcked = 0;
                        break;
                }
            }
            // Builds a description such as the label text plus " selected PM" and moves focus to
            // the group, so accessibility services read the new choice.
            inspection_time_group.setContentDescription(inspection_lbl.getText() + " selected " + resolutionTime);
            inspection_time_group.requestFocus();
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    public void onClick(View v) {
        // The next button is matched by reference and the two pickers by id.
        if (v == nextBT) {
            saveValidate();
        } else if (v.getId() == R.id.permitType_spinner) {
            if (permitTypes != null && permitTypes.length > 0) {
                permitType_spinner();
            } else {
                showNoDataDialog();
            }
        } else if (v.getId() == R.id.inspCode_spinner) {
            if (inspectionCodes != null && inspectionCodes.length > 0) {
                inspCode_spinner();
            } else {
                showNoDataDialog();
            }
        }
    }

    private void inspCode_spinner() {
        try {
            InspectionDialogFragment inspectionDialogFragment = new InspectionDialogFragment(inspectionCodes);
            inspectionDialogFragment.setCancelable(false);
            // The picker's TextView and last chosen position are handed to the dialog; this
            // listener itself only stores the index.
            inspectionDialogFragment.setTextViewRefAndLastPosition(inspCode_Spinner, inspCode_pos);
            inspectionDialogFragment.setOnItemSelectedListener(new InspectionDialogFragment.OnItemSelectedListener() {

                @Override
                public void onItemSelected(int position, Object object) {
                    Functions.hideKeyboard(getActivity(), v);
                    // Every position is stored as given, so a negative value leaves inspCode_pos
                    // failing the >= 0 check in saveValidate.
                    if (position > 0) {
                        inspCode_pos = position;
                    } else {
                        inspCode_pos = position;
                    }
                }

                @Override
                public void onNothingSelected() {
                }
            });
            // Any exception while building or showing the dialog is swallowed, so the tap has no
            // effect.
            inspectionDialogFragment.show(getFragmentManager(), "InspectionDialogFragment");
        } catch (Exception ex) {

        }
    }

    private void permitType_spinner() {
        try {
            PermitTypeDialogFragment permitTypeDialogFragments = new PermitTypeDialogFragment(permitTypes);
            permitTypeDialogFragments.setCancelable(false);
            permitTypeDialogFragments.setTextViewRefAndLastPosition(permitType_Spinner, permitType_pos);
            permitTypeDialogFragments.setOnItemSelectedListener(new PermitTypeDialogFragment.OnItemSelectedListener() {

                @Override
                public void onItemSelected(int position, Object object) {
                    Functions.hideKeyboard(getActivity(), v);
                    // Negative positions are ignored, keeping the previous permit type choice.
                    if (position >= 0) {
                        permitType_pos = position;
                    }
                }

                @Override
                public void onNothingSelected() {
                }
            });
            // As with the inspection picker, any failure here is silently dropped.
            permitTypeDialogFragments.show(getFragmentManager(), "PermitTypeDialogFragment");
        } catch (Exception ex) {

        }
    }

    private void saveValidate() {
        // Checks run in a fixed order and stop at the first failure with its toast; with no time
        // selected nothing happens at all. Fields are checked after trimming but saved as typed,
        // so " 12 " passes and is stored with its spaces.
        if (radiChcked > 0) {
            if (Functions.trim(permitNumber.getText().toString()).length() > 0) {
                if (inspCode_pos >= 0) {
                    if (permitType_pos >= 0) {
                        if (Functions.trim(name_Edt.getText().toString()).length() > 0) {
                            if (Functions.trim(phone_Edt.getText().toString()).length() > 0) {
                                // Each picker's position is saved along with its text, so
                                // reloadLocalData can restore the index on a later visit.
                                AppPreference.getInstance(getActivity())
                                        .saveInspection(
                                                timeInterval.values()[radiChcked].toString(),
                                                permitNumber.getText().toString(),
                                                permitType_pos, permitTypes[permitType_pos],
                                                inspCode_pos, inspectionCodes[inspCode_pos],
                                                name_Edt.getText().toString(),
                                                phone_Edt.getText().toString());

                                // Navigation happens only after the save call.
                                performNext();
                            } else {
                                Functions.showToast(getActivity(), "All fields are required");
                            }
                        } else {
                            Functions.showToast(getActivity(), "All fields are required");
                        }
                    } else {
                        Functions.showToast(getActivity(), "Permit Type should not be empty.");
                    }
                } else {
                    Functions.showToast(getActivity(), "Inspection Type should not be empty.");
                }
            } else {
                Functions.showToast(getActivity(), "All fields are required");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar is adjusted once the view exists.
        updateToolbar();
    }

    private void updateToolbar() {
        try {
            // In single-menu mode the side drawer is locked and its left icon hidden; any failure,
            // such as a host that is not MainActivity, is ignored.
            if (Constants.isOnlySingleRAIMenu) {
                ((MainActivity) getActivity()).lockSlidingDrawer();
                MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
        }
    }

    // method to perform Saved/next action
    private void performNext() {
        // Sets the shared goto_Location flag before building the next screen.
        Constants.goto_Location = true;
        Fragment fr = new RaiLocation_Fr();
        Bundle bundle = new Bundle();
        // The "from" tag and the same category and subcategory objects are handed to
        // RaiLocation_Fr.
        bundle.putString("from", "PAGE_FOR_SUBMIT_RAI");
        bundle.putSerializable("RAI_CAT", raiCategory);
        bundle.putSerializable("RAI_SUB_CAT", raiSubcategories);
        fr.setArguments(bundle);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, fr);
        // The back-stack entry is named after the class of the fragment currently in
        // content_frame. It is looked up before commit, so it is still this screen.
        ft.addToBackStack(fm
                .findFragmentById(R.id.content_frame).getClass()
                .getName().toString());
        ft.commit();
    }

    /**
     * Returning false leaves the editor action unconsumed, so the default IME handling runs.
     */
    public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
        return false;
    }

}
