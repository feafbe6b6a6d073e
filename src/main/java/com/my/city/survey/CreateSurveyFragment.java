/*
 * Shows one survey as a fillable form and opens a completion screen once the form validates. The
 * survey is read from the fragment arguments in onCreate and handed in onViewCreated to a view
 * model scoped to this fragment. That view model supplies the title, the field list and each
 * field's view, and its network-state LiveData drives a progress dialog and error messages. Field
 * views are built with this fragment as their presenter, and its drop-down, date and time handlers
 * write each picked value both into the edit text and into the matching SurveyFormData. The submit
 * button asks the view model to validate before the completion screen is swapped in.
 */
package com.my.city.survey;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.ChoiceOption;
import com.my.city.app.beans.Survey;
import com.my.city.app.databinding.LayoutFragmentCreateSurveyBinding;
import com.my.city.app.dialog.MultipleChoiceFormDialog;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;
import com.my.city.survey.data.SurveyFormData;
import com.my.city.survey.presenters.SurveyFormDataViewPresenter;
import com.my.city.survey.viewmodel.CreateSurveyViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements the presenter callbacks used by field views and the click listener for the submit
 * button; the onClick overload that takes a SurveyFormData has an empty body.
 */
public class CreateSurveyFragment extends BaseFragment implements SurveyFormDataViewPresenter, View.OnClickListener {
    private static String TAG = "CreateSurveyFragment";
    private LayoutFragmentCreateSurveyBinding viewDataBinding;
    private CreateSurveyViewModel createSurveyViewModel;
    /**
     * Parcelable read from the "data" argument; it stays null when no arguments were supplied and
     * is passed to the view model as is.
     */
    private Survey survey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.layout_fragment_create_survey, container, false);
        return viewDataBinding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onViewCreated, so survey is already set when initViewModel passes
        // it to the view model.
        fetchArgument();
    }

    private void fetchArgument() {
        try {
            if (getArguments() != null) {
                survey = getArguments().getParcelable("data");
            }
        } catch (Exception e) {
            Print.e(e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The form is built through the view model before the toolbar and the submit listener are
        // set up; each step catches and logs its own failures, so one failing does not stop the
        // others.
        initViewModel();
        updateToolbar();
        initUI();
    }

    private void initUI() {
        viewDataBinding.submit.setOnClickListener(this);
    }

    /**
     * The toolbar views are static fields on MainActivity shared by every screen, so each screen
     * resets the title, colours, buttons and back action when it appears.
     */
    private void updateToolbar() {
        try {
            MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
            MainActivity.actionbar_tv_title.setText(Constants.parent_name);
            MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);

            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
            MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.instance.onBackPressed();
                }
            });
            Utils.setCityNumber(MainActivity.btn_city_no, false);
        } catch (Exception e) {
            Print.e(e);
        }
    }

    private void initViewModel() {
        try {
            CreateSurveyViewModel.CreateSurveyViewModelFactory factory = new CreateSurveyViewModel.CreateSurveyViewModelFactory(getActivity().getApplication());
            // Scoped to this fragment, so the provider returns the same instance for this fragment
            // instead of a new one; setSurvey still runs every time the view is created.
            createSurveyViewModel = new ViewModelProvider(this, factory).get(CreateSurveyViewModel.class);
            createSurveyViewModel.setSurvey(survey);
            createSurveyViewModel.getNetworkState().observe(this, new Observer<NetworkState>() {
                @Override
                public void onChanged(final NetworkState networkState) {
                    try {
                        // Compared by reference, so only the shared LOADING instance shows the
                        // progress dialog; every other state, FAILED included, dismisses it.
                        if (networkState == NetworkState.LOADING) {
                            showProgressDialog();
                        } else {
                            dismissProgressDialog();
                        }
                        if (networkState.status == NetworkState.Status.FAILED) {
                            // error(msg) leaves showDialogForError false and gives a toast, while
                            // error(msg, true) shows a modal dialog with the same message.
                            if (networkState.showDialogForError)
                                Functions.showSimpleDialog(getActivity(), getString(R.string.app_name), networkState.msg, "OK");
                            else
                                Functions.showToast(getActivity(), networkState.msg);
                        }
                    } catch (Exception e) {
                        Print.e(TAG, "API network state", e);
                    }
                }
            });
            // The form views are added only when hasData() returns false; otherwise the container
            // is left untouched.
            if (!createSurveyViewModel.hasData()) {
                fetchDataAndInitForm();
            }
        } catch (Exception e) {
            Print.e(e);
        }
    }

    private void fetchDataAndInitForm() {
        try {
            // Cleared first so that rebuilding does not append a second copy of the fields.
            viewDataBinding.formContainer.removeAllViews();
            viewDataBinding.formTitle.setText(createSurveyViewModel.getFormTitle());
            if (createSurveyViewModel.getFormData() != null && createSurveyViewModel.getFormData().size() > 0) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                for (int i = 0; i < createSurveyViewModel.getFormData().size(); i++) {
                    SurveyFormData formData = createSurveyViewModel.getFormData().get(i);
                    // The fragment is passed as the SurveyFormDataViewPresenter for the new view.
                    // Each field view is followed by a divider, so N fields add 2N children and
                    // the last child is a divider.
                    viewDataBinding.formContainer.addView(createSurveyViewModel.createFormView(inflater, formData, this));
                    viewDataBinding.formContainer.addView(inflater.inflate(R.layout.layout_survey_divider, null, false));
                }
            }
        } catch (Exception e) {
            Print.e(e);
        }
    }

    @Override
    public void onClick(SurveyFormData surveyFormData) {
    }

    @Override
    public void openDropDownAlert(View mEdit, final SurveyFormData data) {
        try {
            // Assumes the caller passes an EditText; a failed cast is caught and logged, and no
            // dialog opens.
            final EditText editText = (EditText) mEdit;
            MultipleChoiceFormDialog dialog = new MultipleChoiceFormDialog();
            dialog.setChoiceOptions(data.getChoiceOptions());
            dialog.isMultiple(data.isAllowMultipleSelect());
            dialog.setCancelable(false);
            dialog.setOnSelectListener(new MultipleChoiceFormDialog.OnSelected() {
                @Override
                public void onCancelDone(boolean isDoneClicked, ArrayList<ChoiceOption> selectedList, ArrayList<ChoiceOption> choiceOptions) {
                    if (isDoneClicked) {
                        try {
                            // Cleared first so that options starts empty and the text is rebuilt
                            // from scratch instead of appended to.
                            editText.setText("");
                            String options = editText.getText().toString().trim();
                            String caption = "";
                            for (int j = 0; j < choiceOptions.size(); j++) {
                                if (choiceOptions.get(j).isSelected()) {
                                    if (options.trim().length() > 0)
                                        options = options + ",";
                                    if (caption.trim().length() > 0)
                                        caption = caption + ",";
                                    // Example: selecting "Red" (id 1) and "Blue" (id 3) gives
                                    // options " Red, Blue", with a leading space, and caption
                                    // "1,3". With nothing selected, both values end up empty.
                                    options = options + " " + choiceOptions.get(j).getData();
                                    caption = caption + choiceOptions.get(j).getId();
                                }
                            }
                            data.setCaptionValue(caption);
                            data.setTextValue(options);
                            editText.setText(options);
                        } catch (Exception e) {
                            Print.e(e);
                        }
                    }
                }
            });
            dialog.show(getFragmentManager(), "choice");
        } catch (Exception e) {
            Print.e(e);
        }
    }

    @Override
    public void openDatePicker(View mEditText, final SurveyFormData formData) {
        try {
            final EditText editText = (EditText) mEditText;
            // The dialog opens on today's date, and the chosen day is formatted as MM-dd-yyyy.
            // monthOfYear is zero-based like Calendar.MONTH, so the third month arrives as 2 and
            // prints as "03".
            final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DATE);

            new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    c.set(Calendar.YEAR, year);
                    c.set(Calendar.MONTH, monthOfYear);
                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    editText.setText(dateFormat.format(c.getTime()));
                    // The stored value is read back from the edit text, so it always matches the
                    // text on screen.
                    formData.setDateValue(editText.getText().toString());
                }

            }, mYear, mMonth, mDay).show();
        } catch (Exception e) {
            Print.e(e);
        }
    }

    @Override
    public void openTimePicker(final View mEditText, final SurveyFormData formData) {
        try {
            final EditText editText = (EditText) mEditText;
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DATE);
            // Opens at the current hour and minute in 24-hour mode. For example, hour 9 and minute
            // 5 format as "09:05", and that text is stored as the time value.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    c.set(Calendar.MINUTE, minute);
                    String date = dateFormat.format(c.getTime());
                    editText.setText(date);
                    formData.setTimeValue(editText.getText().toString());
                }
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
        } catch (Exception e) {
            Print.e(e);
        }
    }

    @Override
    public void onClick(View v) {
        checkFormData();
    }

    private void checkFormData() {
        try {
            Functions.hideKeyboard(getActivity());
            // On success the completion screen replaces this fragment in content_frame; otherwise
            // the view model's error message is shown as a toast and the form stays.
            if (createSurveyViewModel.hasFormValid()) {
                SurveyCompleteFragment fragment = new SurveyCompleteFragment();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            } else {
                Functions.showToast(getContext(), createSurveyViewModel.getErrorMessage());
            }
        } catch (Exception e) {
            Print.e(e);
        }
    }
}
