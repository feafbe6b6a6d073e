/*
 * Collects the first part of a patrol request: the leaving and returning dates and times through
 * pickers, then the name, contact and account fields, and hands the filled RequestPatrol to the
 * next fragment on submit. The fragment owns one RequestPatrol created in onCreate; the pickers
 * write Calendars straight into it, and updateDateTimeFields redraws the four date and time fields
 * from it. A time can be picked only after its date, and each stored time carries its own date, so
 * later checks compare full date-times. On submit, saveAndValidate copies the text fields into the
 * model, and the first failing check stops the move forward.
 */
package com.my.city.app.requestpatrol;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentManager;

import com.my.city.app.BaseFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.requestpatrol.model.RequestPatrol;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UsPhoneNumberFormatter;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * First segment of a new request patrol: when the resident leaves and returns, who they are and how to reach them.
 */
public class RequestPatrolBasicInfoFragment extends BaseFragment implements View.OnClickListener {
    private String TAG_RequestPatrolFragment = "RequestPatrolBasicInfoFragment";
    /**
     * Dates show as month/day/four-digit year.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Twelve-hour clock with an AM/PM marker, e.g. 14:05 shows as 02:05 PM.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

    private EditText edtDateLeaving, edtTimeLeaving, edtDateReturning, edtTimeReturning;
    private EditText edtFirstName, edtLastName, edtRequestMadeBy, edtPhoneNumber, edtEmail, edtPassword;
    private EditText edtSecurityQuestion, edtSecurityAnswer;

    /**
     * Single model edited by the pickers and filled from the text fields on submit; it is the
     * object passed to the next fragment.
     */
    private RequestPatrol requestPatrol;

    public RequestPatrolBasicInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh model on every create, so this screen starts empty; the arguments must be set,
        // since the menu id is read from them, and it falls back to an empty string when the key
        // is absent.
        requestPatrol = new RequestPatrol();
        requestPatrol.setMenuId(getArguments().getString("menu_id", ""));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reqpat_part1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI must run first, because updateUI writes into the fields that initUI looks up.
        initUI(view);
        updateUI();
    }

    private void initUI(View view) {
        try {
            view.findViewById(R.id.btn_submit).setOnClickListener(this);
            view.findViewById(R.id.btn_cancel).setOnClickListener(this);

            edtDateLeaving = view.findViewById(R.id.edtDateLeaving);
            edtTimeLeaving = view.findViewById(R.id.edtTimeLeaving);
            edtDateReturning = view.findViewById(R.id.edtDateReturning);
            edtTimeReturning = view.findViewById(R.id.edtTimeReturning);
            edtFirstName = view.findViewById(R.id.edtFirstName);
            edtLastName = view.findViewById(R.id.edtLastName);
            edtRequestMadeBy = view.findViewById(R.id.edtRequestMadeBy);
            edtPhoneNumber = view.findViewById(R.id.edtPhoneNumber);
            edtEmail = view.findViewById(R.id.edtEmail);
            edtPassword = view.findViewById(R.id.edtPassword);
            edtSecurityQuestion = view.findViewById(R.id.edtSecurityQuestion);
            edtSecurityAnswer = view.findViewById(R.id.edtSecurityAnswer);

            // Tapping a date or time field opens the matching picker through onClick.
            edtDateLeaving.setOnClickListener(this);
            edtTimeLeaving.setOnClickListener(this);
            edtDateReturning.setOnClickListener(this);
            edtTimeReturning.setOnClickListener(this);
            // Reformats the number as it is typed; the formatter holds the field only through a
            // weak reference.
            edtPhoneNumber.addTextChangedListener(new UsPhoneNumberFormatter(new WeakReference<>(edtPhoneNumber)));
        } catch (Exception e) {
            Print.logMint(TAG_RequestPatrolFragment, "initUI", e);
        }
    }

    private void updateUI() {
        try {
            updateDateTimeFields();
            edtFirstName.setText(requestPatrol.getFirstName());
            edtLastName.setText(requestPatrol.getLastName());
            edtRequestMadeBy.setText(requestPatrol.getRequestMadeBy());
            edtPhoneNumber.setText(requestPatrol.getPhoneNumber());
            edtEmail.setText(requestPatrol.getEmailAddress());
            edtPassword.setText(requestPatrol.getPassword());
            edtSecurityQuestion.setText(requestPatrol.getSecurityQuestion());
            // The security answer field maps to the model's securityQuestion2 property, the same
            // pairing saveAndValidate uses when reading it back.
            edtSecurityAnswer.setText(requestPatrol.getSecurityQuestion2());
        } catch (Exception e) {
            Print.logMint(TAG_RequestPatrolFragment, "updateUI", e);
        }
    }

    /**
     * Called after every accepted picker change, so the four fields track the model; an unset
     * value shows as empty text.
     */
    private void updateDateTimeFields() {
        edtDateLeaving.setText(format(dateFormat, requestPatrol.getDateOfLeaving()));
        edtTimeLeaving.setText(format(timeFormat, requestPatrol.getTimeOfLeaving()));
        edtDateReturning.setText(format(dateFormat, requestPatrol.getDateOfReturn()));
        edtTimeReturning.setText(format(timeFormat, requestPatrol.getTimeOfReturn()));
    }

    private String format(SimpleDateFormat format, Calendar calendar) {
        // Null means not picked yet and gives an empty string instead of a formatted value.
        return calendar == null ? "" : format.format(calendar.getTime());
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            // Submit validates and moves on before hiding the keyboard; cancel hides the keyboard
            // and then goes back.
            if (id == R.id.btn_submit) {
                openRequestPatrolSegment();
                Functions.hideKeyboard(getActivity());
            } else if (id == R.id.btn_cancel) {
                Functions.hideKeyboard(getActivity());
                getActivity().onBackPressed();
            } else if (id == R.id.edtDateLeaving) {
                // The boolean tells each picker whether it edits the leaving or the returning
                // value.
                openDatePicker(true);
            } else if (id == R.id.edtDateReturning) {
                openDatePicker(false);
            } else if (id == R.id.edtTimeLeaving) {
                openTimePicker(true);
            } else if (id == R.id.edtTimeReturning) {
                openTimePicker(false);
            }
        } catch (Exception e) {
            Print.logMint(TAG_RequestPatrolFragment, "onClick", e);
        }
    }

    private void openDatePicker(final boolean isLeaving) {
        Calendar current = isLeaving ? requestPatrol.getDateOfLeaving() : requestPatrol.getDateOfReturn();
        // Works on a copy, so the stored date stays untouched until a pick passes the checks; with
        // nothing stored, the dialog opens on today.
        final Calendar date = current != null ? (Calendar) current.clone() : Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Clearing hour, minute, second and millisecond keeps the comparisons to whole
                // days, so leaving and returning on the same day passes both checks.
                date.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                date.set(Calendar.MILLISECOND, 0);
                if (isLeaving) {
                    // A leaving date may not fall after a set return date; with no return date
                    // yet, any leaving date is accepted.
                    if (requestPatrol.getDateOfReturn() != null && date.after(requestPatrol.getDateOfReturn())) {
                        showToast("Please select date before Returning date.");
                        return;
                    }
                    requestPatrol.setDateOfLeaving(date);
                    // A time already picked moves onto the new day and keeps its hour and minute;
                    // with no time picked it stays null.
                    requestPatrol.setTimeOfLeaving(withDate(requestPatrol.getTimeOfLeaving(), date));
                } else {
                    // A return date needs a leaving date first and may not be before it.
                    if (requestPatrol.getDateOfLeaving() == null) {
                        showToast("Please first select Leaving date.");
                        return;
                    } else if (date.before(requestPatrol.getDateOfLeaving())) {
                        showToast("Please select date after Leaving date.");
                        return;
                    }
                    requestPatrol.setDateOfReturn(date);
                    requestPatrol.setTimeOfReturn(withDate(requestPatrol.getTimeOfReturn(), date));
                }
                updateDateTimeFields();
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // Days before today cannot be chosen.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    private void openTimePicker(final boolean isLeaving) {
        // A time is anchored to its date, so picking one before the date is refused with a toast.
        final Calendar date = isLeaving ? requestPatrol.getDateOfLeaving() : requestPatrol.getDateOfReturn();
        if (date == null) {
            showToast(isLeaving ? "Please first select Leaving date." : "Please first select Returning date.");
            return;
        }
        Calendar current = isLeaving ? requestPatrol.getTimeOfLeaving() : requestPatrol.getTimeOfReturn();
        // Starts from the stored time when there is one, else from the current time, and edits a
        // copy.
        final Calendar time = current != null ? (Calendar) current.clone() : Calendar.getInstance();
        // The dialog opens in 12-hour mode, matching timeFormat.
        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                time.set(Calendar.HOUR_OF_DAY, hourOfDay);
                time.set(Calendar.MINUTE, minute);
                // The stored time becomes a full date-time: date D with 9:30 PM gives D at 21:30,
                // which saveAndValidate compares directly.
                Calendar dateTime = withDate(time, date);
                if (isLeaving) {
                    requestPatrol.setTimeOfLeaving(dateTime);
                } else {
                    requestPatrol.setTimeOfReturn(dateTime);
                }
                updateDateTimeFields();
            }
        }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), false).show();
    }

    /**
     * @return the hour and minute of time on the given day, or null while no time is picked
     */
    private Calendar withDate(Calendar time, Calendar date) {
        // Returning null keeps an unpicked time unpicked when its date changes.
        if (time == null) {
            return null;
        }
        // Cloning the date keeps the stored date Calendar apart from the new time Calendar.
        Calendar dateTime = (Calendar) date.clone();
        dateTime.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        dateTime.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        return dateTime;
    }

    private void openRequestPatrolSegment() {
        try {
            // Only a fully valid model moves on, serialized under "data", and the transaction
            // joins the back stack so Back returns here.
            if (saveAndValidate()) {
                FragmentManager fragmentManager = getFragmentManager();
                RPLocation_Fr fragment = new RPLocation_Fr();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", requestPatrol);
                fragment.setArguments(bundle);
                // The commit is allowed even after the state was saved, at the risk that the
                // change is lost on restore.
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            Print.logMint(TAG_RequestPatrolFragment, "openRequestPatrolSegment", e);
        }
    }

    private boolean saveAndValidate() {
        // All text fields are copied into the model before any check, so the entries stay in the
        // model even when validation stops.
        requestPatrol.setFirstName(edtFirstName.getText().toString().trim());
        requestPatrol.setLastName(edtLastName.getText().toString().trim());
        requestPatrol.setRequestMadeBy(edtRequestMadeBy.getText().toString().trim());
        requestPatrol.setPhoneNumber(edtPhoneNumber.getText().toString().trim());
        requestPatrol.setEmailAddress(edtEmail.getText().toString().trim());
        requestPatrol.setPassword(edtPassword.getText().toString().trim());
        requestPatrol.setSecurityQuestion(edtSecurityQuestion.getText().toString().trim());
        requestPatrol.setSecurityQuestion2(edtSecurityAnswer.getText().toString().trim());

        // Checks run in a fixed order and only the first failure is reported: dates, then the
        // order of the times, names, requester, phone and email; the password and security fields
        // are saved but not checked.
        if (requestPatrol.getDateOfLeaving() == null || requestPatrol.getTimeOfLeaving() == null) {
            showToast("Please select Leaving date and time.");
        } else if (requestPatrol.getDateOfReturn() == null || requestPatrol.getTimeOfReturn() == null) {
            showToast("Please select Returning date and time.");
        } else if (!requestPatrol.getTimeOfReturn().after(requestPatrol.getTimeOfLeaving())) {
            showToast("Please select Returning time after Leaving time.");
        } else if (requestPatrol.getFirstName().length() == 0) {
            showToast("Please enter First Name.");
            // Focus moves to the field that failed so the user can correct it.
            edtFirstName.requestFocus();
        } else if (requestPatrol.getLastName().length() == 0) {
            showToast("Please enter Last Name.");
            edtLastName.requestFocus();
        } else if (requestPatrol.getRequestMadeBy().length() == 0) {
            showToast("Please enter Request Made By.");
            edtRequestMadeBy.requestFocus();
        } else if (!Functions.chkPhoneNumber(requestPatrol.getPhoneNumber())) {
            showToast("Invalid Phone Number format.");
            edtPhoneNumber.requestFocus();
        } else if (!Functions.validateEmail(requestPatrol.getEmailAddress())) {
            showToast("Please enter a valid Email Address.");
            edtEmail.requestFocus();
        } else {
            // Reached only when every check above passed.
            return true;
        }
        return false;
    }
}
