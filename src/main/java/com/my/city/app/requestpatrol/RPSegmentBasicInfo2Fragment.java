/*
 * Shows the second step of a patrol-request form and keeps a RequestPatrol model, read from the
 * arguments Bundle under "data", in step with three sections: an alarm system with company name, a
 * light type with its location, and an emergency contact with name and phone. onCreate loads the
 * model and, on a fresh start, clears these fields. onViewCreated binds views and listeners, then
 * updateUI pushes the model into them, and every radio and text listener writes straight back into
 * the model. Submit validates the model and swaps in RPSegmentWeaponInfoFragment with the same
 * arguments; Cancel goes back.
 */
package com.my.city.app.requestpatrol;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.BaseFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.requestpatrol.model.RequestPatrol;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UsPhoneNumberFormatter;

import java.lang.ref.WeakReference;

public class RPSegmentBasicInfo2Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * Log tag passed to Print.logMint by most catch blocks here; initUI logs under a different
     * literal.
     */
    private String TAG_RequestPatrolFragment = "RPSegmentBasicInfo2Fragment";

    private RadioGroup edtAlrmSystemGroup, edtEmergencyRadioGroup, edtLightRadioGroup;
    private RadioButton edtConstantRadio, edtTimedRadio, edtNoneRadio, edtAlrmSystemYes, edtAlrmSystemNo, edtEmergRdoYes, edtEmergRdoNo;
    private EditText edtLightLocation, edtAlrmCompanyName, edtName, edtPhoneNumber;
    private LinearLayout vechileContainer;

    /**
     * Form model for this step; every listener below writes to it, and saveAndValidate reads its
     * rules from it rather than from the views, except the phone format check.
     */
    private RequestPatrol requestPatrol;

    public RPSegmentBasicInfo2Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so this fragment must be created with a
        // Bundle holding the model under "data".
        requestPatrol = (RequestPatrol) getArguments().getSerializable("data");
        // The step's fields are cleared only on first creation; when savedInstanceState is present
        // the fragment is being recreated and the model's values are kept.
        if (savedInstanceState == null) {
            resetData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_reqpat_part2, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI must run first because it assigns the view fields and registers the listeners.
        // Since the listeners are already attached, the check and setText calls in updateUI also
        // fire them, writing the same values back into the model.
        initUI(view);
        updateUI();
    }

    /**
     * Copies the model into the views, checking the matching radio button and enabling each
     * dependent text field only when its section is active. It runs each time the view is rebuilt,
     * such as when returning from the next step, so earlier input reappears.
     */
    private void updateUI() {
        try {

            if (requestPatrol.isAlarmSystemEnable()) {
                edtAlrmSystemGroup.check(R.id.edtAlrmSystemYes);
                edtAlrmCompanyName.setEnabled(true);
            } else {
                edtAlrmSystemGroup.check(R.id.edtAlrmSystemNo);
                edtAlrmCompanyName.setEnabled(false);
            }
            edtAlrmCompanyName.setText(requestPatrol.getAlarmCompanyName());


            // Light codes map 1 to Constant, 2 to Timed and 3 to None, the same codes the light
            // listener stores. Any other code, including 0, leaves None as the button to check and
            // does not touch the location field's enabled state; if checking None changes the
            // group's selection, the light listener then stores 3.
            int lightChoice = R.id.edtNoneRadio;
            switch (requestPatrol.getLightChoice()) {
                case 1:
                    lightChoice = R.id.edtConstantRadio;
                    edtLightLocation.setEnabled(true);
                    break;
                case 2:
                    lightChoice = R.id.edtTimedRadio;
                    edtLightLocation.setEnabled(true);
                    break;
                case 3:
                    edtLightLocation.setEnabled(false);
                    break;
                case 0:
                default:
                    break;
            }

            edtLightRadioGroup.check(lightChoice);
            edtLightLocation.setText(requestPatrol.getLightLocation());

            if (requestPatrol.isEmergencyContactEnable()) {
                edtEmergencyRadioGroup.check(R.id.edtEmergRdoYes);
                edtName.setEnabled(true);
                edtPhoneNumber.setEnabled(true);
            } else {
                edtEmergencyRadioGroup.check(R.id.edtEmergRdoNo);
                edtName.setEnabled(false);
                edtPhoneNumber.setEnabled(false);
            }
            // Each setText fires that field's text watcher, so the model ends up holding the
            // trimmed text; a stored value of " 5 " becomes "5".
            edtPhoneNumber.setText(requestPatrol.getEmergencyPhoneNumber());
            edtName.setText(requestPatrol.getEmergencyContactName());

        } catch (Exception e) {
            Print.logMint(TAG_RequestPatrolFragment, "setOnCheckedChangeListener", e);
        }
    }

    /**
     * Looks up every view and attaches the listeners. An exception part way through skips the rest
     * of the setup and is only logged, so later view fields stay null and updateUI's own catch
     * absorbs the resulting failure.
     */
    private void initUI(View view) {
        try {
            view.findViewById(R.id.btn_submit).setOnClickListener(this);
            view.findViewById(R.id.btn_cancel).setOnClickListener(this);

            edtAlrmSystemGroup = view.findViewById(R.id.edtAlrmSystemGroup);
            edtAlrmSystemYes = view.findViewById(R.id.edtAlrmSystemYes);
            edtAlrmSystemNo = view.findViewById(R.id.edtAlrmSystemNo);
            edtAlrmCompanyName = view.findViewById(R.id.edtAlrmCompanyName);

            edtLightRadioGroup = view.findViewById(R.id.edtLightRadioGroup);
            edtConstantRadio = view.findViewById(R.id.edtConstantRadio);
            edtTimedRadio = view.findViewById(R.id.edtTimedRadio);
            edtNoneRadio = view.findViewById(R.id.edtNoneRadio);
            edtLightLocation = view.findViewById(R.id.edtLightLocation);

            edtEmergencyRadioGroup = view.findViewById(R.id.edtEmergencyRadioGroup);
            edtEmergRdoYes = view.findViewById(R.id.edtEmergRdoYes);
            edtEmergRdoNo = view.findViewById(R.id.edtEmergRdoNo);

            edtName = view.findViewById(R.id.edtName);
            edtPhoneNumber = view.findViewById(R.id.edtPhoneNumber);

            // Maps the alarm radios to a boolean: Yes stores true and enables the company name
            // field, while No or no selection stores false. A company name typed earlier stays in
            // the model when No is chosen; saveAndValidate only looks at it while the flag is
            // true.
            edtAlrmSystemGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try {
                        boolean choice = false;
                        if (group.getCheckedRadioButtonId() == R.id.edtAlrmSystemNo) {
                            edtAlrmCompanyName.setEnabled(false);
                        } else if (group.getCheckedRadioButtonId() == R.id.edtAlrmSystemYes) {
                            choice = true;
                            edtAlrmCompanyName.setEnabled(true);
                        }
                        requestPatrol.setIsAlarmSystemEnable(choice);
                    } catch (Exception e) {
                        Print.logMint(TAG_RequestPatrolFragment, "setOnCheckedChangeListener", e);
                    }
                }
            });
            edtAlrmCompanyName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try {
                        // Reads the field rather than charSequence and trims it, so
                        // whitespace-only input is stored as an empty string and fails the company
                        // name check.
                        requestPatrol.setAlarmCompanyName(edtAlrmCompanyName.getText().toString().trim());
                    } catch (Exception e) {
                        Print.logMint(TAG_RequestPatrolFragment, "edtAlrmCompanyName.addTextChangedListener", e);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            // Stores the light code and its display text: Constant gives 1, Timed 2, None 3. When
            // no button is checked the code falls back to 3 but the display text keeps its
            // previous value. The location field is enabled only for Constant and Timed.
            edtLightRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try {
                        int choice = 3;
                        if (group.getCheckedRadioButtonId() == R.id.edtConstantRadio) {
                            edtLightLocation.setEnabled(true);
                            choice = 1;
                            requestPatrol.setLightChoiceText("Constant");
                        } else if (group.getCheckedRadioButtonId() == R.id.edtTimedRadio) {
                            edtLightLocation.setEnabled(true);
                            choice = 2;
                            requestPatrol.setLightChoiceText("Timed");
                        } else if (group.getCheckedRadioButtonId() == R.id.edtNoneRadio) {
                            edtLightLocation.setEnabled(false);
                            choice = 3;
                            requestPatrol.setLightChoiceText("None");
                        }
                        requestPatrol.setLightChoice(choice);
                    } catch (Exception e) {
                        Print.logMint(TAG_RequestPatrolFragment, "setOnCheckedChangeListener", e);
                    }
                }
            });
            edtLightLocation.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try {
                        // Stored trimmed, like the company name; exceptions here are dropped
                        // without logging.
                        requestPatrol.setLightLocation(edtLightLocation.getText().toString().trim());
                    } catch (Exception e) {
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // Same pattern as the alarm group: Yes stores true and enables both contact fields, No
            // or no selection stores false and disables them while leaving their stored text in
            // the model.
            edtEmergencyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try {
                        boolean choice = false;
                        if (group.getCheckedRadioButtonId() == R.id.edtEmergRdoNo) {
                            edtName.setEnabled(false);
                            edtPhoneNumber.setEnabled(false);
                        } else if (group.getCheckedRadioButtonId() == R.id.edtEmergRdoYes) {
                            choice = true;
                            edtName.setEnabled(true);
                            edtPhoneNumber.setEnabled(true);
                        }
                        requestPatrol.setEmergencyContactEnable(choice);
                    } catch (Exception e) {
                        Print.logMint(TAG_RequestPatrolFragment, "setOnCheckedChangeListener", e);
                    }
                }
            });
            // Added before the formatter, so on each edit this watcher runs first; if the
            // formatter rewrites the field, that edit passes through this watcher again and the
            // model gets the rewritten text.
            edtPhoneNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try {
                        requestPatrol.setEmergencyPhoneNumber(edtPhoneNumber.getText().toString().trim());
                    } catch (Exception e) {

                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            edtName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try {
                        requestPatrol.setEmergencyContactName(edtName.getText().toString().trim());
                    } catch (Exception e) {

                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            // The formatter holds the phone field through a WeakReference and is registered last,
            // so it runs after the model watchers in each round of callbacks.
            UsPhoneNumberFormatter mPhoneEditTextFormatter = new UsPhoneNumberFormatter(new WeakReference<>(edtPhoneNumber));
            edtPhoneNumber.addTextChangedListener(mPhoneEditTextFormatter);
        } catch (Exception e) {
            Print.logMint("RequestPatrolBasicInfoFragment", "initUI", e);
        }
    }

    /**
     * The keyboard is hidden after either button, including after a failed validation on Submit.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_submit) {
                openRequestPatrolSegment();
            } else if (view.getId() == R.id.btn_cancel) {
                getActivity().onBackPressed();
            }
            Functions.hideKeyboard(getActivity());
        } catch (Exception e) {
            Print.logMint(TAG_RequestPatrolFragment, "onClick", e);
        }
    }

    /**
     * Opens the weapon info step only when validation passes. The new fragment gets this
     * fragment's own arguments Bundle, so it reads the same "data" entry; addToBackStack lets Back
     * return here, and commitAllowingStateLoss lets the replace go through even after the activity
     * has saved its state, though then the change is not in that saved state.
     */
    private void openRequestPatrolSegment() {
        try {
            if (saveAndValidate()) {
                FragmentManager fragmentManager = getFragmentManager();
                Fragment mainFragment = new RPSegmentWeaponInfoFragment();
                mainFragment.setArguments(getArguments());
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, mainFragment).addToBackStack(null).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            Print.logMint(TAG_RequestPatrolFragment, "openRequestPatrolSegment", e);
        }
    }

    /**
     * Checks the rules in order and stops at the first failure, showing one toast. It returns true
     * only when every rule passes, and false on any exception. Example: light code 2 with an empty
     * location fails the second rule even when the alarm section is complete.
     */
    private boolean saveAndValidate() {
        boolean result = false;
        try {
            if (requestPatrol.isAlarmSystemEnable() && requestPatrol.getAlarmCompanyName().length() == 0) {
                showToast("Please enter Alarm Company Name");
                edtAlrmCompanyName.requestFocus();
            } else if (requestPatrol.getLightChoice() != 3 && requestPatrol.getLightLocation().length() == 0) {
                showToast("Please enter Light Location. ");
            } else if (requestPatrol.isEmergencyContactEnable() && (requestPatrol.getEmergencyContactName().length() == 0 && requestPatrol.getEmergencyPhoneNumber().length() == 0)) {
                showToast("Please enter Name and Phone number. ");
            } else if (requestPatrol.isEmergencyContactEnable() && !Functions.chkPhoneNumber(edtPhoneNumber.getText().toString().trim())) {
                showToast("Invalid Phone Number format.");
                edtPhoneNumber.requestFocus();
            } else {
                result = true;
            }
        } catch (Exception e) {
            Print.logMint(TAG_RequestPatrolFragment, "saveAndValidate", e);
        }
        return result;
    }

    /**
     * Puts this step's model fields into their inactive defaults: no alarm, light None with code
     * 3, no emergency contact, and empty text. saveAndValidate therefore starts with every section
     * switched off.
     */
    private void resetData() {
        try {
            requestPatrol.setIsAlarmSystemEnable(false);
            requestPatrol.setAlarmCompanyName("");
            requestPatrol.setLightChoice(3);
            requestPatrol.setLightChoiceText("None");
            requestPatrol.setLightLocation("");
            requestPatrol.setEmergencyContactEnable(false);
            requestPatrol.setEmergencyPhoneNumber("");
            requestPatrol.setEmergencyContactName("");
        } catch (Exception e) {
            Print.log(e);
        }
    }
}
