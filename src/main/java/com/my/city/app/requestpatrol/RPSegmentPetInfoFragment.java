/*
 * Collects whether pets are at the home and a list of pet names, as the step before RPAddNotes_Fr.
 * It reads the shared RequestPatrol from the "data" argument and keeps one row per PetInfo in a
 * LinearLayout. Each row's PetInfoViewHolder writes the typed name straight into its entry. A
 * yes/no radio group sets the pets flag, locks or unlocks the rows and the Add button, and decides
 * whether validation applies. initUI runs before updateUI so the radio listener is in place when
 * updateUI restores the saved choice.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.my.city.app.BaseFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.requestpatrol.model.PetInfo;
import com.my.city.app.requestpatrol.model.RequestPatrol;
import com.my.city.app.utils.Functions;

/**
 * One click listener serves submit, cancel and Add; each pet row's delete button gets its own
 * listener in addPetInfo.
 */
public class RPSegmentPetInfoFragment extends BaseFragment implements View.OnClickListener {
    private String TAG_RequestPatrolFragment = "RequestPatrolBasicInfoFragment";
    /**
     * Model read from "data"; the radio listener and name watchers write into it, and this
     * instance goes into the next screen's arguments.
     */
    private RequestPatrol requestPatrol;
    /**
     * One row view per PetInfo, in list order; each row's tag is its PetInfoViewHolder.
     */
    private LinearLayout mContainer;
    private RadioGroup edtRadioGrop;
    private RadioButton edtRadioYes;
    private RadioButton edRadioNo;
    private View btnAdd;
    private LinearLayout vechileContainer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a RequestPatrol under "data"; this line is outside a try, so missing arguments
        // fail creation.
        requestPatrol = (RequestPatrol) getArguments().getSerializable("data");
        // Reset only on first creation, so a restored fragment keeps its pet list.
        if (savedInstanceState == null) {
            resetData();
        }
    }

    /**
     * Clears the pets flag and every pet entry on the shared model.
     */
    private void resetData() {
        try {
            requestPatrol.setIsHasPetAtHome(false);
            requestPatrol.getPetInfoList().clear();
        } catch (Exception e) {
            Print.log(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reqpat_part6, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initUI first: it wires the radio listener and may seed a blank pet, which updateUI then
        // rebuilds from the list.
        initUI(view);
        updateUI();
    }

    /**
     * Setting the radio button runs the group listener when the checked state changes; the
     * explicit enable or disable covers the case where it does not.
     */
    private void updateUI() {
        try {
            reloadData();
            if (requestPatrol.isPetAtHome()) {
                edtRadioYes.setChecked(true);
                enableListData();
            } else {
                edRadioNo.setChecked(true);
                disableListData();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Rebuilds all rows from the list, renumbering ids to positions, e.g. after deleting the
     * second of three pets the third becomes id 1, titled "Pet #2".
     */
    private void reloadData() {

        try {
            mContainer.removeAllViews();
            for (int i = 0; i < requestPatrol.getPetInfoList().size(); i++) {
                PetInfo weaponInfo = (PetInfo) requestPatrol.getPetInfoList().get(i);
                addPetInfo(weaponInfo, i);
            }
        } catch (Exception e) {
            Print.log(e);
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


            // Yes enables Add, sets the flag and ensures a row is shown; no disables Add and locks
            // the rows but leaves their names in the list.
            edtRadioGrop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedID) {
                    try {
                        if (radioGroup.getCheckedRadioButtonId() == R.id.edtRadioYes) {
                            //Has Pet at home
                            btnAdd.setEnabled(true);
                            requestPatrol.setIsHasPetAtHome(true);
                            addInfoIfContainerEmpty();
                            enableListData();
                        } else if (radioGroup.getCheckedRadioButtonId() == R.id.edRadioNo) {
                            // Has no pets
                            btnAdd.setEnabled(false);
                            requestPatrol.setIsHasPetAtHome(false);
                            disableListData();
                        }
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }
            });

            // Add follows the flag on entry, which is false after resetData.
            if (requestPatrol.isPetAtHome()) {
                btnAdd.setEnabled(true);
            } else {
                btnAdd.setEnabled(false);
            }

            // Guarantees at least one pet entry in the model; this row's view is replaced when
            // updateUI calls reloadData.
            if(requestPatrol.getPetInfoList().size() == 0 ){
                PetInfo weaponInfo = new PetInfo();
                requestPatrol.addPetInfo(addPetInfo(weaponInfo, requestPatrol.getPetInfoList().size()));
            }

        } catch (Exception e) {
            Print.logMint("RequestPatrolBasicInfoFragment", "initUI", e);
        }
    }

    /**
     * Needs every child tag to be a PetInfoViewHolder; only the name field is locked.
     */
    private void disableListData() {
        try {
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                View view = mContainer.getChildAt(i);
                PetInfoViewHolder weaponViewHolder = (PetInfoViewHolder) view.getTag();
                weaponViewHolder.disable();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void enableListData() {
        try {
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                View view = mContainer.getChildAt(i);
                PetInfoViewHolder weaponViewHolder = (PetInfoViewHolder) view.getTag();
                weaponViewHolder.enable();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Counts row views, not list entries; the new entry takes the next list index as its id, and
     * failures are ignored.
     */
    private void addInfoIfContainerEmpty() {
        try {
            if (mContainer.getChildCount() == 0) {
                PetInfo weaponInfo = new PetInfo();
                requestPatrol.addPetInfo(addPetInfo(weaponInfo, requestPatrol.getPetInfoList().size()));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds a row for the entry, assigns id i, links name field, delete button and row by tags,
     * appends the row and returns the same entry, even if building failed, so callers can add it
     * to the list in one expression.
     */
    private PetInfo addPetInfo(PetInfo weaponInfo, int i) {

        try {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.inc_add_petinfo, null);
            weaponInfo.setId(i);
            PetInfoViewHolder weaponViewHolder = new PetInfoViewHolder();
            weaponViewHolder.name = (EditText) view.findViewById(R.id.name);
            weaponViewHolder.title = (TextView) view.findViewById(R.id.title);
            // The name watcher finds its PetInfo through this tag.
            weaponViewHolder.name.setTag(weaponInfo);
            weaponViewHolder.btnWeaponDelete = view.findViewById(R.id.delete);
            // Delete button to row view to holder to PetInfo is the chain the delete listener
            // follows.
            weaponViewHolder.btnWeaponDelete.setTag(view);
            weaponViewHolder.setPetInfo(weaponInfo);
            view.setTag(weaponViewHolder);
            // Numbered from 1, e.g. i = 1 gives "Delete Pet Info 2".
            weaponViewHolder.btnWeaponDelete.setContentDescription("Delete Pet Info " + (i + 1));
            weaponViewHolder.btnWeaponDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        View viewDelete = (View) view.getTag();
                        PetInfoViewHolder viewHolder = (PetInfoViewHolder) viewDelete.getTag();
                        PetInfo temp = viewHolder.getPetInfo();
                        // Model first, then view, then a full rebuild so the remaining pets get
                        // consecutive ids; an empty container flips the choice to no, which clears
                        // the flag through the group listener.
                        requestPatrol.removePetInfo(temp);
                        mContainer.removeView(viewDelete);
                        if (mContainer.getChildCount() == 0) {
                            edRadioNo.setChecked(true);
                        }
                        reloadData();
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }
            });
            // init before updateUI so setting the stored name also runs the watcher, which writes
            // it back trimmed.
            weaponViewHolder.init();
            weaponViewHolder.updateUI();
            mContainer.addView(view);
            // Non-first rows announce their title to accessibility services, including each time
            // reloadData rebuilds them.
            if (i != 0) {
                weaponViewHolder.title.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        } catch (Exception e) {
            Print.logMint(TAG_RequestPatrolFragment, "openRequestPatrolSegment", e);
        }
        return weaponInfo;
    }


    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_submit) {
                openRequestPatrolSegment();
            } else if (view.getId() == R.id.btn_cancel) {
                getActivity().onBackPressed();
            } else if (view.getId() == R.id.addWeapon) {
                // Appends a blank pet only when the flag is off or every current pet passes
                // isValidate; otherwise shows the missing-info toast.
                if (validate()) {
                    PetInfo weaponInfo = new PetInfo();
                    requestPatrol.addPetInfo(addPetInfo(weaponInfo, requestPatrol.getPetInfoList().size()));
                } else {
                    showToast(getString(R.string.lbl_pets_info_missing));
                }
            }

            Functions.hideKeyboard(getActivity());
        } catch (Exception e) {
            Print.logMint(TAG_RequestPatrolFragment, "onClick", e);
        }
    }


    /**
     * No phone check on this screen; valid data moves on to RPAddNotes_Fr with the same
     * RequestPatrol, on the back stack so back returns here.
     */
    private void openRequestPatrolSegment() {
        try {
            if (validate()) {
                FragmentManager fragmentManager = getFragmentManager();
                Fragment fragment = new RPAddNotes_Fr();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", requestPatrol);
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else {
                showToast(getString(R.string.lbl_pets_info_missing));
            }
        } catch (Exception e) {
            Print.logMint(TAG_RequestPatrolFragment, "openRequestPatrolSegment", e);
        }
    }

    /**
     * True with the flag off or an empty list; otherwise false at the first PetInfo failing
     * isValidate.
     */
    private boolean validate() {
        boolean checkValidation = true;
        if (requestPatrol.isPetAtHome()) {
            for (int i = 0; i < requestPatrol.getPetInfoList().size(); i++) {
                PetInfo weaponInfo = (PetInfo) requestPatrol.getPetInfoList().get(i);
                checkValidation = weaponInfo.isValidate();
                if (!checkValidation)
                    return checkValidation;
            }
        }
        return checkValidation;
    }

    /**
     * Per-row binding stored in the row view's tag, pairing the name field, delete button and
     * title with one PetInfo.
     */
    public static class PetInfoViewHolder {
        public EditText name;
        public View btnWeaponDelete;

        public TextView title;
        private PetInfo petInfo;

        public void init() {

            // Name is stored trimmed in both callbacks; errors are swallowed so typing never
            // propagates an exception.
            name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try {
                        PetInfo unit = (PetInfo) name.getTag();
                        unit.setPetName(name.getText().toString().trim());
                    } catch (Exception e) {

                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        PetInfo unit = (PetInfo) name.getTag();
                        unit.setPetName(name.getText().toString().trim());
                    } catch (Exception e) {

                    }
                }
            });
        }

        public void setPetInfo(PetInfo weapon) {
            this.petInfo = weapon;
        }

        public PetInfo getPetInfo() {
            return petInfo;
        }

        /**
         * Only the name field is toggled; the delete button keeps its state.
         */
        public void disable() {
            try {
                name.setEnabled(false);
            } catch (Exception e) {

            }
        }

        public void enable() {
            try {
                name.setEnabled(true);
            } catch (Exception e) {
                Print.log(e);
            }
        }


        /**
         * Copies the entry into the views; id 0 hides delete so the first pet always stays, e.g.
         * id 2 shows "Pet #3" with delete visible.
         */
        public void updateUI() {
            try {
                name.setText(petInfo.getPetName());
                title.setText("Pet #" + (petInfo.getId() + 1));
                if (petInfo.getId() == 0) {
                    btnWeaponDelete.setVisibility(View.GONE);
                } else {
                    btnWeaponDelete.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Print.log(e);
            }
        }
    }




}
