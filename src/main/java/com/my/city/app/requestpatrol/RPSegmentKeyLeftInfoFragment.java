/*
 * Collects whether a key was left with someone else and a list of those contacts' names and phone
 * numbers, then hands off to RPSegmentDriveWayVechileInfoFragment. The RequestPatrol read from the
 * "data" argument is the shared state: row views write typed text into its RPPersonInfo entries,
 * and on submit the same object goes into the next screen's arguments. Each row view carries a
 * PersonInfoViewHolder in its tag, and a yes/no radio group locks or unlocks the rows and the Add
 * button. The yes/no choice also decides whether validation applies. initUI must run before
 * updateUI, because updateUI checks a radio button and that change reaches the listener initUI
 * attaches.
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
import com.my.city.app.requestpatrol.model.RPPersonInfo;
import com.my.city.app.requestpatrol.model.RequestPatrol;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UsPhoneNumberFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * One click listener handles submit, cancel and Add; each row's delete button gets its own
 * listener in addPersonInfo.
 */
public class RPSegmentKeyLeftInfoFragment extends BaseFragment implements View.OnClickListener {
    private String TAG_RequestPatrolFragment = "RPSegmentKeyLeftInfoFragment";
    /**
     * Model read from the "data" argument; the radio listener and row watchers write into it, and
     * this instance is passed on to the next screen.
     */
    private RequestPatrol requestPatrol;
    /**
     * Holds one inflated row per RPPersonInfo, in list order; each row's tag is its
     * PersonInfoViewHolder.
     */
    private LinearLayout mContainer;
    private RadioGroup edtRadioGrop;
    private RadioButton edtRadioYes;
    private RadioButton edRadioNo;
    private View btnAdd;
    private LinearLayout vechileContainer;

    private ArrayList<RPPersonInfo> rpPersonInfos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a RequestPatrol under "data"; this line sits outside any try, so missing
        // arguments fail fragment creation.
        requestPatrol = (RequestPatrol) getArguments().getSerializable("data");
        // Reset only on first creation, so a recreated fragment keeps what was already entered.
        if (savedInstanceState == null) {
            resetData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reqpat_part4, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initUI wires the radio listener and seeds a blank contact before updateUI
        // rebuilds the rows and restores the choice.
        initUI(view);
        updateUI();
    }

    /**
     * Rebuilds rows from the model, then checks the button matching the flag; if that changes the
     * checked state the group listener runs too, and the explicit enable or disable keeps rows
     * consistent when it does not.
     */
    private void updateUI() {
        try {
            reloadData();
            if (requestPatrol.isKeyLeftInOtherHome()) {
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
     * Discards every row view and re-creates one per list entry, passing the index so each entry's
     * id becomes its position, e.g. deleting the middle of three contacts turns the last one's id
     * from 2 to 1, titled "Add Contact #2".
     */
    private void reloadData() {
        try {
            mContainer.removeAllViews();
            for (int i = 0; i < requestPatrol.getPersonListWhoHasKey().size(); i++) {
                RPPersonInfo weaponInfo = (RPPersonInfo) requestPatrol.getPersonListWhoHasKey().get(i);
                addPersonInfo(weaponInfo, i);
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


            // Keeps the model flag and Add button in step with the choice; yes seeds a blank row
            // if none is shown, while no locks the rows but leaves their data in the list.
            edtRadioGrop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedID) {
                    try {
                        if (radioGroup.getCheckedRadioButtonId() == R.id.edtRadioYes) {
                            btnAdd.setEnabled(true);
                            requestPatrol.setIsKeyLeftInOtherHome(true);
                            addInfoIfContainerEmpty();
                            enableListData();
                        } else if (radioGroup.getCheckedRadioButtonId() == R.id.edRadioNo) {
                            btnAdd.setEnabled(false);
                            requestPatrol.setIsKeyLeftInOtherHome(false);
                            disableListData();
                        }
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }
            });

            // Initial Add state follows the flag, which resetData sets to false on a fresh start.
            if (requestPatrol.isKeyLeftInOtherHome()) {
                btnAdd.setEnabled(true);
            } else {
                btnAdd.setEnabled(false);
            }

            // Guarantees at least one contact entry in the model; the view built here is discarded
            // and rebuilt when updateUI calls reloadData.
            if (requestPatrol.getPersonListWhoHasKey().size() == 0) {
                RPPersonInfo rpPersonInfo = new RPPersonInfo();
                requestPatrol.addPersonInfoWhoHasKey(addPersonInfo(rpPersonInfo, requestPatrol.getPersonListWhoHasKey().size()));
            }

        } catch (Exception e) {
            Print.logMint("RequestPatrolBasicInfoFragment", "initUI", e);
        }
    }

    /**
     * Checks row views, not list entries; the new entry takes the next list index as its id, and
     * any failure is silently ignored.
     */
    private void addInfoIfContainerEmpty() {
        try {
            if (mContainer.getChildCount() == 0) {
                RPPersonInfo rpPersonInfo = new RPPersonInfo();
                requestPatrol.addPersonInfoWhoHasKey(addPersonInfo(rpPersonInfo, requestPatrol.getPersonListWhoHasKey().size()));
            }
        } catch (Exception e) {

        }
    }


    /**
     * Relies on every child's tag being a PersonInfoViewHolder, as set in addPersonInfo.
     */
    public void enableListData() {
        try {
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                View view = mContainer.getChildAt(i);
                PersonInfoViewHolder personInfoViewHolder = (PersonInfoViewHolder) view.getTag();
                personInfoViewHolder.enable();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Locks name and phone in every row; what was typed stays in the model.
     */
    public void disableListData() {
        try {
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                View view = mContainer.getChildAt(i);
                PersonInfoViewHolder personInfoViewHolder = (PersonInfoViewHolder) view.getTag();
                personInfoViewHolder.disable();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }


    /**
     * The keyboard is hidden after any of the three branches completes normally.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_submit) {
                openRequestPatrolSegment();
            } else if (view.getId() == R.id.btn_cancel) {
                getActivity().onBackPressed();
            } else if (view.getId() == R.id.addWeapon) {
                // A new blank contact is appended only when the flag is off or every existing
                // entry passes isValidate; otherwise a missing-info toast is shown.
                if (validate()) {
                    RPPersonInfo rpPersonInfo = new RPPersonInfo();
                    requestPatrol.addPersonInfoWhoHasKey(addPersonInfo(rpPersonInfo, requestPatrol.getPersonListWhoHasKey().size()));
                } else {
                    showToast(getString(R.string.lbl_key_info_missing));
                }
            }

            Functions.hideKeyboard(getActivity());
        } catch (Exception e) {
            Print.logMint(TAG_RequestPatrolFragment, "onClick", e);
        }
    }

    /**
     * Inflates one row for the entry, gives it id i, links views and model through tags, appends
     * the row to mContainer and returns the same entry so callers can add it to the list in one
     * expression; the entry is returned even if building the view failed.
     */
    private RPPersonInfo addPersonInfo(RPPersonInfo rpPersonInfo, int i) {
        try {

            View view = LayoutInflater.from(getContext()).inflate(R.layout.inc_add_person_name_phone, null);
            // The id doubles as the display position: title number, delete visibility and content
            // description all derive from it.
            rpPersonInfo.setId(i);
            PersonInfoViewHolder personInfoViewHolder = new PersonInfoViewHolder();
            personInfoViewHolder.title = view.findViewById(R.id.title);
            personInfoViewHolder.name = (EditText) view.findViewById(R.id.name);
            // Text watchers find their entry through this tag rather than the holder's field; both
            // refer to the same object.
            personInfoViewHolder.name.setTag(rpPersonInfo);
            personInfoViewHolder.phonenumber = (EditText) view.findViewById(R.id.phonenumber);
            personInfoViewHolder.phonenumber.setTag(rpPersonInfo);
            // Registered before init and updateUI, so this formatter runs ahead of the holder's
            // phone watcher and also sees the stored number when updateUI sets it.
            UsPhoneNumberFormatter userPhoneNumberFormattingTextWatcher = new UsPhoneNumberFormatter(new WeakReference<EditText>(personInfoViewHolder.phonenumber));
            personInfoViewHolder.phonenumber.addTextChangedListener(userPhoneNumberFormattingTextWatcher);
            personInfoViewHolder.btnDelete = view.findViewById(R.id.delete);
            // Delete button's tag is the whole row, whose own tag is the holder; the delete
            // listener follows this chain to reach the entry.
            personInfoViewHolder.btnDelete.setTag(view);
            personInfoViewHolder.setPersonInfo(rpPersonInfo);
            view.setTag(personInfoViewHolder);
            // Numbered from 1, e.g. i = 2 gives "Delete Contact Info 3".
            personInfoViewHolder.btnDelete.setContentDescription("Delete Contact Info " + (i + 1));
            personInfoViewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        View viewDelete = (View) view.getTag();
                        PersonInfoViewHolder viewHolder = (PersonInfoViewHolder) viewDelete.getTag();
                        RPPersonInfo rpPersonInfo1 = viewHolder.getPersonInfo();
                        // Model first, then view, then a full rebuild, so the remaining contacts
                        // get consecutive ids and titles.
                        requestPatrol.removePersonWhoHasKey(rpPersonInfo1);
                        mContainer.removeView(viewDelete);
                        // Switching to no here also runs the group listener, which clears the flag
                        // and disables Add.
                        if (mContainer.getChildCount() == 0) {
                            edRadioNo.setChecked(true);
                        }
                        reloadData();
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }
            });
            // init must precede updateUI so filling the fields also passes through the watchers,
            // which store the trimmed text back into the entry.
            personInfoViewHolder.init();
            personInfoViewHolder.updateUI();
            mContainer.addView(view);
            // Rows after the first announce their title to accessibility services; this also fires
            // for every non-first row each time reloadData rebuilds the list.
            if (i != 0) {
                personInfoViewHolder.title.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        } catch (Exception e) {
            Print.logMint(TAG_RequestPatrolFragment, "openRequestPatrolSegment", e);
        }
        return rpPersonInfo;
    }


    /**
     * Moves on only if all entries are complete and all phone numbers pass chkPhoneNumber, each
     * failure with its own toast; the next screen replaces content_frame and is on the back stack,
     * so back returns here, and commitAllowingStateLoss lets the commit run even after state was
     * saved.
     */
    private void openRequestPatrolSegment() {
        try {
            if (validate()) {

                if (validatePhoneNumber()) {
                    FragmentManager fragmentManager = getFragmentManager();
                    Fragment fragment = new RPSegmentDriveWayVechileInfoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", requestPatrol);
                    fragment.setArguments(bundle);
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                } else {
                    showToast(getString(R.string.lbl_key_invalide_number));
                }


            } else {
                showToast(getString(R.string.lbl_key_info_missing));
            }
        } catch (Exception e) {
            Print.logMint(TAG_RequestPatrolFragment, "openRequestPatrolSegment", e);
        }
    }

    /**
     * True when the flag is off or the list is empty; otherwise stops at the first entry whose
     * chkPhoneNumber is false.
     */
    private boolean validatePhoneNumber() {
        boolean isPhoneValidate = true;
        if (requestPatrol.isKeyLeftInOtherHome()) {
            for (int i = 0; i < requestPatrol.getPersonListWhoHasKey().size(); i++) {
                RPPersonInfo rpPersonInfo = (RPPersonInfo) requestPatrol.getPersonListWhoHasKey().get(i);
                isPhoneValidate = rpPersonInfo.chkPhoneNumber();
                if (!isPhoneValidate)
                    return isPhoneValidate;
            }
        }
        return isPhoneValidate;
    }

    /**
     * Same short-circuit with isValidate; with the flag off nothing is checked, so choosing no can
     * always proceed.
     */
    private boolean validate() {
        boolean checkValidation = true;
        if (requestPatrol.isKeyLeftInOtherHome()) {
            for (int i = 0; i < requestPatrol.getPersonListWhoHasKey().size(); i++) {
                RPPersonInfo rpPersonInfo = (RPPersonInfo) requestPatrol.getPersonListWhoHasKey().get(i);
                checkValidation = rpPersonInfo.isValidate();
                if (!checkValidation)
                    return checkValidation;
            }
        }
        return checkValidation;
    }

    /**
     * Clears both key flags and every contact on the shared model, so entries from an earlier
     * visit do not carry over.
     */
    private void resetData() {
        try {
            requestPatrol.setKeyLeftInOtherHome(false);
            requestPatrol.setIsKeyLeftInOtherHome(false);
            requestPatrol.getPersonListWhoHasKey().clear();
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Per-row binding stored in the row view's tag; its watchers write typed text straight into
     * the entry.
     */
    public static class PersonInfoViewHolder {
        public EditText name, phonenumber;
        public View btnDelete;

        public TextView title;
        private RPPersonInfo info;

        public void init() {

            // Name is stored trimmed in both onTextChanged and afterTextChanged; errors are
            // swallowed so typing never propagates an exception.
            name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try {
                        RPPersonInfo personInfo = (RPPersonInfo) name.getTag();
                        personInfo.setPersonName(name.getText().toString().trim());
                    } catch (Exception e) {

                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        RPPersonInfo personInfo = (RPPersonInfo) name.getTag();
                        personInfo.setPersonName(name.getText().toString().trim());
                    } catch (Exception e) {

                    }
                }
            });

            // Only afterTextChanged stores the phone, reading the field's whole current text
            // rather than the editable argument.
            phonenumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        RPPersonInfo info1 = (RPPersonInfo) phonenumber.getTag();
                        info1.setPersonPhoneNumber(phonenumber.getText().toString().trim());
                    } catch (Exception e) {

                    }
                }
            });
        }

        public void setPersonInfo(RPPersonInfo weapon) {
            this.info = weapon;
        }

        public RPPersonInfo getPersonInfo() {
            return info;
        }

        /**
         * Only the two text fields are toggled; the delete button keeps its state.
         */
        public void disable() {
            try {
                name.setEnabled(false);
                phonenumber.setEnabled(false);
            } catch (Exception e) {

            }
        }

        public void enable() {
            try {
                name.setEnabled(true);
                phonenumber.setEnabled(true);
            } catch (Exception e) {
                Print.log(e);
            }
        }


        /**
         * Copies the entry into the views; id 0 hides delete so the first contact row cannot be
         * removed, e.g. id 1 shows "Add Contact #2" with delete visible.
         */
        public void updateUI() {
            try {
                name.setText(info.getPersonName());
                phonenumber.setText(info.getPersonPhoneNumber());
                title.setText("Add Contact #" + (info.getId() + 1));
                if (info.getId() == 0) {
                    btnDelete.setVisibility(View.GONE);
                } else {
                    btnDelete.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Print.log(e);
            }
        }
    }


}
