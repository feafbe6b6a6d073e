/*
 * Collects vehicle entries for a patrol request. The shared RequestPatrol arrives in the "data"
 * argument, and each VechileInfo in its list is shown as one inflated row inside mContainer; each
 * row view's tag is a CarInfoViewHolder. Text watchers in each holder write typed values straight
 * into that row's VechileInfo. A yes/no radio group sets the has-car flag and enables or disables
 * the add button and all row fields. Rows are rebuilt from the list after any delete, and submit
 * validates the entries before passing the same RequestPatrol to RPSegmentPetInfoFragment.
 */
package com.my.city.app.requestpatrol;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.my.city.app.BaseFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.requestpatrol.model.RequestPatrol;
import com.my.city.app.requestpatrol.model.VechileInfo;
import com.my.city.app.utils.Functions;

import java.util.ArrayList;

public class RPSegmentDriveWayVechileInfoFragment extends BaseFragment implements View.OnClickListener {
    private String TAG_RequestPatrolFragment = "RequestPatrolBasicInfoFragment";
    /**
     * Shared model received from the arguments; entries edited here live in its vehicle list, and
     * the same object is handed to the next screen.
     */
    private RequestPatrol requestPatrol;
    /**
     * Holds one inflated row per vehicle entry; enableListData, disableListData and the delete
     * handler expect each child's tag to be its CarInfoViewHolder.
     */
    private LinearLayout mContainer;
    private RadioGroup edtRadioGrop;
    private RadioButton edtRadioYes, edRadioNo;
    /**
     * Add button, enabled only while the has-car answer is yes.
     */
    private View btnAdd;
    private LinearLayout vechileContainer;

    private ArrayList<VechileInfo> vechileInfos = new ArrayList<VechileInfo>();
    /**
     * A fresh creation clears the has-car flag and the vehicle list, so each new visit starts
     * empty; when restoring from saved state the model is left as it is.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments carry a RequestPatrol under "data"; every later step uses this
        // object.
        requestPatrol = (RequestPatrol) getArguments().getSerializable("data");
        if (savedInstanceState == null) {
            resetData();
        }
    }

    private void resetData() {
        try {
            requestPatrol.setIsHasCarAtHome(false);
            requestPatrol.getVechileInfoList().clear();
        } catch (Exception er) {
            Print.log(er);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reqpat_part5, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI must run first because it finds the views that updateUI uses and seeds one blank
        // entry when the list is empty.
        initUI(view);
        updateUI();
    }

    /**
     * Rebuilds the rows from the model, then checks the radio button matching the has-car flag and
     * sets the rows' enabled state to match.
     */
    private void updateUI() {
        try {
            reloadData();
            if (requestPatrol.isHasCarAtHome()) {
                // Checking a button also notifies the group listener set in initUI when the
                // selection changes, which repeats the flag and add-button updates.
                edtRadioYes.setChecked(true);
                enableListData();
            } else {
                edRadioNo.setChecked(true);
                disableListData();
            }

        } catch (Exception er) {
            Print.log(er);
        }
    }

    /**
     * Removes every row and inflates the rows again in list order. Because addVechileInfo sets
     * each id to its index, this renumbers entries: after deleting the second of three, the third
     * becomes id 1 and is titled #2.
     */
    private void reloadData() {
        try {
            mContainer.removeAllViews();
            for (int i = 0; i < requestPatrol.getVechileInfoList().size(); i++) {
                addVechileInfo(requestPatrol.getVechileInfoList().get(i), i);
            }
        } catch (Exception er) {
            Print.log(er);
        }
    }

    private void initUI(View view) {
        try {
            view.findViewById(R.id.btn_submit).setOnClickListener(this);
            view.findViewById(R.id.btn_cancel).setOnClickListener(this);
            view.findViewById(R.id.addWeapon).setOnClickListener(this);
            mContainer = view.findViewById(R.id.weaponContainer);
            edtRadioGrop = view.findViewById(R.id.edtRadioGrop);
            edtRadioYes = view.findViewById(R.id.edtRadioYes);
            edRadioNo = view.findViewById(R.id.edRadioNo);
            btnAdd = view.findViewById(R.id.addWeapon);
            btnAdd.setOnClickListener(this);

            // Yes enables the add button and the rows, and adds a blank entry if no row is shown.
            // No disables them but keeps the entered entries in the model.
            edtRadioGrop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    try {
                        if (radioGroup.getCheckedRadioButtonId() == R.id.edtRadioYes) {
                            btnAdd.setEnabled(true);
                            requestPatrol.setIsHasCarAtHome(true);
                            addInfoIfContainerEmpty();
                            enableListData();
                        } else if (radioGroup.getCheckedRadioButtonId() == R.id.edRadioNo) {
                            btnAdd.setEnabled(false);
                            requestPatrol.setIsHasCarAtHome(false);
                            disableListData();
                        }
                    } catch (Exception er) {
                        Print.log(er);
                    }
                }
            });

            // The initial button state follows the flag alone, before any radio button is checked.
            if (requestPatrol.isHasCarAtHome()) {
                btnAdd.setEnabled(true);
            } else {
                btnAdd.setEnabled(false);
            }

            // Guarantees at least one entry. An empty list gets a blank VechileInfo with id 0; its
            // row is inflated here and built again by reloadData in updateUI.
            if (requestPatrol.getVechileInfoList().size() == 0) {
                requestPatrol.addVechileInfo( addVechileInfo(new VechileInfo(), requestPatrol.getVechileInfoList().size()) );
            }

        } catch (Exception er) {
            Print.logMint("RequestPatrolBasicInfoFragment", "initUI", er);
        }
    }

    /**
     * Disables the four text fields of every row; a child without a CarInfoViewHolder tag ends the
     * loop through the caught exception.
     */
    private void disableListData() {
        try {
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                View v = mContainer.getChildAt(i);
                CarInfoViewHolder weaponInfoViewHolder = (CarInfoViewHolder) v.getTag();
                weaponInfoViewHolder.disable();
            }
        } catch (Exception er) {
            Print.log(er);
        }
    }

    private void enableListData() {
        try {
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                View v = mContainer.getChildAt(i);
                CarInfoViewHolder weaponInfoViewHolder = (CarInfoViewHolder) v.getTag();
                weaponInfoViewHolder.enable();
            }
        } catch (Exception er) {
            Print.log(er);
        }
    }

    /**
     * Called when Yes is picked so that there is a row to fill; any exception here is ignored.
     */
    private void addInfoIfContainerEmpty() {
        try {
            if (mContainer.getChildCount() == 0) {
                requestPatrol.addVechileInfo( addVechileInfo(new VechileInfo(), requestPatrol.getVechileInfoList().size()) );
            }
        } catch (Exception er) { }
    }

    /**
     * Submit and add both run validate first and show the missing-info message on failure. The
     * keyboard is hidden after any click.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_submit) {
                openRequestPatrolSegment();
            } else if (v.getId() == R.id.btn_cancel) {
                getActivity().onBackPressed();
            } else if (v.getId() == R.id.addWeapon) {
                if (validate()) {
                    // The new entry takes the list size as its position, so with two entries it
                    // gets id 2 and the title #3.
                    requestPatrol.addVechileInfo( addVechileInfo(new VechileInfo(), requestPatrol.getVechileInfoList().size()) );
                } else {
                    showToast(getString(R.string.lbl_car_info_missing));
                }
            }
            Functions.hideKeyboard(getActivity());
        } catch (Exception er) {
            Print.logMint(TAG_RequestPatrolFragment, "onClick", er);
        }
    }

    /**
     * Inflates one row for info, sets info's id to pos, tags all four fields with info and the row
     * with its holder, and appends the row to mContainer. info is returned whether or not building
     * the row succeeded, and callers add it to the model.
     */
    private VechileInfo addVechileInfo(VechileInfo info, int pos) {
        try {
            View weaponView = LayoutInflater.from(getContext()).inflate(R.layout.inc_add_drivewayinfo, null);
            info.setId(pos);
            CarInfoViewHolder weaponInfoViewHolder = new CarInfoViewHolder();

            weaponInfoViewHolder.title = (TextView) weaponView.findViewById(R.id.title);

            weaponInfoViewHolder.edtMake = (EditText) weaponView.findViewById(R.id.carMake);
            weaponInfoViewHolder.edtMake.setTag(info);

            weaponInfoViewHolder.edtModel = (EditText) weaponView.findViewById(R.id.carModel);
            weaponInfoViewHolder.edtModel.setTag(info);

            weaponInfoViewHolder.edtColor = (EditText) weaponView.findViewById(R.id.carColor);
            weaponInfoViewHolder.edtColor.setTag(info);

            weaponInfoViewHolder.edtVIN = (EditText) weaponView.findViewById(R.id.carVIN);
            weaponInfoViewHolder.edtVIN.setTag(info);

            weaponInfoViewHolder.btnWeaponDelete = weaponView.findViewById(R.id.delete);
            // The delete button keeps its row view as its tag, so the click handler can reach the
            // holder and the entry to remove.
            weaponInfoViewHolder.btnWeaponDelete.setTag(weaponView);
            weaponInfoViewHolder.setCarInfo(info);

            weaponView.setTag(weaponInfoViewHolder);
            // Numbers the row from 1 for screen readers, matching the visible title.
            weaponInfoViewHolder.btnWeaponDelete.setContentDescription("Delete Vehicle Info " + (pos + 1));
            weaponInfoViewHolder.btnWeaponDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        View v = (View) view.getTag();
                        CarInfoViewHolder weaponInfoViewHolder = (CarInfoViewHolder) v.getTag();
                        VechileInfo weaponInfo = weaponInfoViewHolder.getCarInfo();
                        // Removes the entry from the model before removing the row, then rebuilds
                        // all rows so ids and titles are renumbered. When no rows are left, No is
                        // checked.
                        requestPatrol.removeVechileInfo(weaponInfo);
                        mContainer.removeView(v);
                        if(mContainer.getChildCount() == 0){
                            edRadioNo.setChecked(true);
                        }
                        reloadData();
                    } catch (Exception er) {
                        Print.log(er);
                    }
                }
            });

            // init runs before updateUI, so the setText calls in updateUI fire the watchers and
            // write trimmed values back into info.
            weaponInfoViewHolder.init();
            weaponInfoViewHolder.updateUI();
            mContainer.addView(weaponView);
            // Rows after the first announce their title to accessibility services as they are
            // added, including during a rebuild.
            if (pos != 0) {
                weaponInfoViewHolder.title.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        } catch (Exception er) {
            Print.logMint(TAG_RequestPatrolFragment, "openRequestPatrolSegment", er);
        }
        return info;
    }

    /**
     * Moves on only when validate passes. The same RequestPatrol goes under "data", and the
     * transaction is added to the back stack so back returns here. commitAllowingStateLoss lets
     * the commit run even after state has been saved.
     */
    private void openRequestPatrolSegment() {
        try {
            if (validate()) {
                FragmentManager fragmentManager = getFragmentManager();
                RPSegmentPetInfoFragment fragment = new RPSegmentPetInfoFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", requestPatrol);
                fragment.setArguments(bundle);

                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else {
                showToast(getString(R.string.lbl_car_info_missing));
            }
        } catch (Exception er) {
            Print.logMint(TAG_RequestPatrolFragment, "openRequestPatrolSegment", er);
        }
    }

    /**
     * Returns true when the has-car flag is off or the list is empty. Otherwise it stops at the
     * first entry whose isValidate is false: for entries valid, invalid, valid it returns false
     * after the second.
     */
    private boolean validate() {
        boolean validate = true;
        if (requestPatrol.isHasCarAtHome()) {
            for (int i = 0; i < requestPatrol.getVechileInfoList().size(); i++) {
                VechileInfo weaponInfo = requestPatrol.getVechileInfoList().get(i);
                validate = weaponInfo.isValidate();
                if (!validate) {
                    break;
                }
            }
        }
        return validate;
    }

    /**
     * Binds one row's four fields and delete button to one VechileInfo; addVechileInfo assigns the
     * fields before it calls init and updateUI.
     */
    public static class CarInfoViewHolder {
        public EditText edtMake;


        public EditText edtModel;

        public EditText edtColor;

        public EditText edtVIN;

        public View btnWeaponDelete;

        public TextView title;


        /**
         * Entry shown in this row; the delete handler reads it back through getCarInfo.
         */
        private VechileInfo weapon;


        /**
         * Attaches watchers that copy each field's trimmed text into the VechileInfo held as a
         * field tag. addVechileInfo gives all four fields the same object, so each watcher writes
         * into this row's entry.
         */
        public void init() {
            edtMake.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Make is written on every change as well as after it, while the other fields
                    // update only in afterTextChanged.
                    try {
                        VechileInfo weaponInfo = (VechileInfo) edtMake.getTag();
                        weaponInfo.setVMake(edtMake.getText().toString().trim());
                    } catch (Exception er) {

                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        VechileInfo weaponInfo = (VechileInfo) edtMake.getTag();
                        weaponInfo.setVMake(edtMake.getText().toString().trim());
                    } catch (Exception er) {

                    }
                }
            });
            edtModel.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        VechileInfo weaponInfo = (VechileInfo) edtModel.getTag();
                        weaponInfo.setVModel(edtModel.getText().toString().trim());
                    } catch (Exception er) {

                    }
                }
            });
            edtColor.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        VechileInfo weaponInfo = (VechileInfo) edtModel.getTag();
                        weaponInfo.setVColor(edtColor.getText().toString().trim());
                    } catch (Exception er) {

                    }
                }
            });
            edtVIN.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        VechileInfo weaponInfo = (VechileInfo) edtModel.getTag();
                        weaponInfo.setVVIN(edtVIN.getText().toString().trim());
                    } catch (Exception er) {

                    }
                }
            });
        }

        public void setCarInfo(VechileInfo weapon) {
            this.weapon = weapon;
        }

        public VechileInfo getCarInfo() {
            return weapon;
        }

        /**
         * Only the text fields are disabled; the delete button keeps its state.
         */
        public void disable() {
            try {
                edtColor.setEnabled(false);
                edtMake.setEnabled(false);
                edtModel.setEnabled(false);
                edtVIN.setEnabled(false);
            } catch (Exception er) {

            }
        }

        public void enable() {
            try {
                edtColor.setEnabled(true);
                edtMake.setEnabled(true);
                edtModel.setEnabled(true);
                edtVIN.setEnabled(true);
            } catch (Exception er) {
                Print.log(er);
            }
        }

        /**
         * Fills the fields from the entry and titles the row with its id plus one, so id 0 shows
         * #1.
         */
        public void updateUI() {
            try {
                edtColor.setText(weapon.getVColor()); ;

                edtVIN.setText(weapon.getVVIN());

                edtModel.setText(weapon.getVModel());

                edtMake.setText(weapon.getVMake());

                title.setText("Vehicle Information #" + (weapon.getId() + 1));

                // The entry with id 0 has no delete button, so the first row cannot be removed
                // from the screen.
                if (weapon.getId() == 0) {
                    btnWeaponDelete.setVisibility(View.GONE);
                } else {
                    btnWeaponDelete.setVisibility(View.VISIBLE);
                }
            } catch (Exception er) {
                Print.log(er);
            }
        }
    }
}
