/*
 * Holds the state of the survey answer screen: a list of form fields, the survey being answered,
 * and a network-state LiveData. The constructor parses a fixed JSON array into SurveyFormData
 * items and sorts them by sort order. A screen reads the items through getFormData and asks
 * createFormView for a bound view for each one; the yes/no view writes its answer straight back
 * into its item. hasFormValid then checks the items in order and stops at the first one left
 * unanswered, leaving a message about it in errorMessage. The nested factory lets
 * ViewModelProvider build this model with an Application.
 */
package com.my.city.survey.viewmodel;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.ChoiceOption;
import com.my.city.app.beans.Survey;
import com.my.city.app.databinding.LayoutSurveyFormFiveBinding;
import com.my.city.app.databinding.LayoutSurveyFormTypeDropdownBinding;
import com.my.city.app.databinding.LayoutSurveyFormTypeTextAreaBinding;
import com.my.city.app.databinding.LayoutSurveyFormTypeTextBinding;
import com.my.city.app.databinding.LayoutSurveyFormYesNoBinding;
import com.my.city.app.utils.UILApplication;
import com.my.city.survey.NetworkState;
import com.my.city.survey.data.SurveyFormData;
import com.my.city.survey.data.SurveyFormType;
import com.my.city.survey.presenters.SurveyFormDataViewPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;

public class CreateSurveyViewModel extends ViewModel {

    private final UILApplication application;
    /**
     * Created lazily by getNetworkState, so it stays null until the first call.
     */
    private MutableLiveData<NetworkState> networkState;
    private Survey survey;
    /**
     * Set by hasFormValid to a message about the item it is checking; it is empty until validation
     * first runs.
     */
    private String errorMessage = "";

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Filled once in the constructor; getFormData returns this same list, so answers written into
     * its items are what hasFormValid later checks.
     */
    private ArrayList<SurveyFormData> formData = new ArrayList<>();

    public CreateSurveyViewModel(final Application application) {
        // Throws ClassCastException unless the application is a UILApplication; the form list is
        // built here, before any screen can read it.
        this.application = (UILApplication) application;

        createDummyData();
    }

    public ArrayList<SurveyFormData> getFormData() {
        return formData;
    }

    private void createDummyData() {
        try {
                // Each object holds a type code from SurveyFormType, a caption, a placeholder, a
                // sort_order and a required flag; drop-down objects also carry
                // allow_multiple_select and dropdown_options.
                String json = "[{\"type\":3,\"caption\":\"What is the difference between hard work and smart work?\",\"placeholder\":\"Answer\",\"sort_order\":1,\"IS_INPUT_REQUIRED\":\"yes\"},{\"type\":4,\"caption\":\"In which decade was the American Institute of Electrical Engineers (AIEE) founded?\",\"placeholder\":\"\",\"sort_order\":2,\"IS_INPUT_REQUIRED\":\"yes\",\"allow_multiple_select\":\"no\",\"dropdown_options\":[{\"id\":\"1850s\",\"value\":\"1850s\"},{\"id\":\"1851s\",\"value\":\"1851s\"},{\"id\":\"1852s\",\"value\":\"1852s\"},{\"id\":\"1854s\",\"value\":\"1854s\"}]},{\"type\":4,\"caption\":\"Most modern TV's draw power even if turned off. The circuit the power is used in does what function?\",\"placeholder\":\"\",\"sort_order\":3,\"IS_INPUT_REQUIRED\":\"yes\",\"allow_multiple_select\":\"yes\",\"dropdown_options\":[{\"id\":\"Sound\",\"value\":\"Sound\"},{\"id\":\"Remote control\",\"value\":\"Remote control\"},{\"id\":\"Color balance\",\"value\":\"Color balance\"},{\"id\":\"High voltage\",\"value\":\"High voltage\"}]},{\"type\":1,\"caption\":\"Which is a type of Electrically-Erasable Programmable Read-Only Memory?\",\"placeholder\":\"NOT NEEDED\",\"sort_order\":4,\"IS_INPUT_REQUIRED\":\"yes\"},{\"type\":6,\"caption\":\"The first step to getting output from a laser is to excite an active medium. What is this process called?\",\"placeholder\":\"Job date\",\"sort_order\":5,\"IS_INPUT_REQUIRED\":\"yes\"},{\"type\":7,\"caption\":\"What is the relationship between resistivity r and conductivity s?\",\"placeholder\":\"Time\",\"sort_order\":6,\"IS_INPUT_REQUIRED\":\"yes\"},{\"type\":5,\"caption\":\"In which year was MIDI(Musical Instrument Digital Interface) introduced?\",\"placeholder\":\"Select you job information\",\"sort_order\":7,\"IS_INPUT_REQUIRED\":\"yes\"},{\"type\":8,\"caption\":\"In which year was MIDI(Musical Instrument Digital Interface) introduced?\",\"placeholder\":\"Select you job information\",\"sort_order\":7,\"IS_INPUT_REQUIRED\":\"yes\"}]";
                JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each object's fields are read in SurveyFormData; a bad element throws and ends
                // the loop, keeping the items already added and skipping the sort.
                SurveyFormData surveyFormData = new SurveyFormData(jsonArray.getJSONObject(i));
                formData.add(surveyFormData);
            }

            // Sorts ascending by sort_order; Collections.sort is stable, so the last two items,
            // both with sort_order 7, keep their JSON order, with the date-time picker (type 5)
            // before the text area (type 8).
            Collections.sort(formData, new Comparator<SurveyFormData>() {
                @Override
                public int compare(SurveyFormData o1, SurveyFormData o2) {
                    if (o1.getSortOrder() == o2.getSortOrder())
                        return 0;
                    else if (o1.getSortOrder() > o2.getSortOrder())
                        return 1;
                    else
                        return -1;
                }
            });

        } catch (Exception e) {
            Print.log(e);
        }
    }

    public MutableLiveData<NetworkState> getNetworkState() {
        // Creating it lazily means every caller gets the same LiveData instance once it exists.
        if (networkState == null) {
            networkState = new MutableLiveData();
        }

        return networkState;
    }

    public void setSurvey(Survey survey) {
        this.survey = survey;
    }

    public Survey getSurvey() {
        return survey;
    }

    /**
     * Picks a layout from the item's type code, binds the item to it (and the presenter too, for
     * drop-down and picker layouts), and returns the root unattached, so the caller must add it to
     * a parent; returns null if inflation or binding throws.
     */
    public View createFormView(LayoutInflater layoutInflater, final SurveyFormData data, SurveyFormDataViewPresenter presenter) {
        View formView = null;
        try {
            final ArrayList<ChoiceOption> choiceOptionArrayList = new ArrayList<>();
            if (data.getType() == SurveyFormType.FormType_YesNo.getType()) {
                LayoutSurveyFormYesNoBinding layoutSurveyFormYesNoBinding = DataBindingUtil.inflate(layoutInflater, R.layout.layout_survey_form_yes_no, null, false);
                RadioGroup radioGroup = layoutSurveyFormYesNoBinding.radioGroup;
                // Any checked id other than rb_yes records No, so once either button is checked
                // isYesSelected is non-null, which is what hasFormValid tests for this type.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int resId) {
                        try {
                            if (R.id.rb_yes == resId) {
                                data.setYesSelected(true);
                            } else {
                                data.setYesSelected(false);
                            }

                        } catch (Exception e) {
                            Print.e(e);
                        }
                    }
                });
                layoutSurveyFormYesNoBinding.setFormData(data);
                formView = layoutSurveyFormYesNoBinding.getRoot();
            } else if (data.getType() == SurveyFormType.FormType_Text.getType()) {
                LayoutSurveyFormTypeTextBinding layoutSurveyFormTypeTextBinding = DataBindingUtil.inflate(layoutInflater, R.layout.layout_survey_form__type_text, null, false);
                layoutSurveyFormTypeTextBinding.setFormData(data);
                formView = layoutSurveyFormTypeTextBinding.getRoot();
            } else if (data.getType() == SurveyFormType.FormType_DropDown.getType()) {
                LayoutSurveyFormTypeDropdownBinding layoutSurveyFormTypeDropdownBinding = DataBindingUtil.inflate(layoutInflater, R.layout.layout_survey_form_type_dropdown, null, false);
                layoutSurveyFormTypeDropdownBinding.setFormData(data);
                layoutSurveyFormTypeDropdownBinding.setPresenter(presenter);
                formView = layoutSurveyFormTypeDropdownBinding.getRoot();
            } else if ((data.getType() == SurveyFormType.FormType_Date_Time_Picker.getType()) || (data.getType() == SurveyFormType.FormType_Date_Picker.getType()) || (data.getType() == SurveyFormType.FormType_Time_Picker.getType())) {
                LayoutSurveyFormFiveBinding layoutSurveyFormFiveBinding = DataBindingUtil.inflate(layoutInflater, R.layout.layout_survey_form_five, null, false);
                layoutSurveyFormFiveBinding.setFormData(data);
                layoutSurveyFormFiveBinding.setPresenter(presenter);
                formView = layoutSurveyFormFiveBinding.getRoot();
            } else if (data.getType() == SurveyFormType.FormType_TextArea.getType()) {
                LayoutSurveyFormTypeTextAreaBinding layoutSurveyFormTypeTextAreaBinding = DataBindingUtil.inflate(layoutInflater, R.layout.layout_survey_form__type_text_area, null, false);
                layoutSurveyFormTypeTextAreaBinding.setFormData(data);
                formView = layoutSurveyFormTypeTextAreaBinding.getRoot();
            } else {
                LayoutSurveyFormTypeTextBinding layoutSurveyFormTypeTextBinding = DataBindingUtil.inflate(layoutInflater, R.layout.layout_survey_form__type_text, null, false);
                layoutSurveyFormTypeTextBinding.setFormData(data);
                formView = layoutSurveyFormTypeTextBinding.getRoot();
            }
        } catch (Exception e) {
            Print.e(e);
        }

        return formView;
    }

    public String getFormTitle() {
        return "Lorem Ipsum is simply dummy text of the printing and typesetting industry. Lorem Ipsum has been the industry's standard dummy text ever since the 1500s, when an unknown printer.";
    }

    /**
     * Checks the items in sorted order and returns false at the first one whose value is missing
     * or only whitespace; for example, a type 5 item with a date set but a time of two spaces
     * fails the time check.
     */
    public boolean hasFormValid() {
        try {

            errorMessage = "";
            SurveyFormData data;
            for (int i = 0; i < formData.size(); i++) {
                data = formData.get(i);

                // The message is written before the checks, so a false result names that item's
                // caption; after a true result it still names the last item, so it is only
                // meaningful after false.
                errorMessage = "'" + data.getCaption() + "' is required field.";

                if (data.getType() == SurveyFormType.FormType_YesNo.getType()) {
                    // Null means neither radio button has been checked; false (No) counts as an
                    // answer.
                    if (data.isYesSelected() == null) {
                        return false;
                    }

                } else if (data.getType() == SurveyFormType.FormType_Text.getType()) {
                    // trim() makes a value made only of spaces count as empty.
                    if (data.getCaptionValue() == null || data.getCaptionValue().trim().length() == 0) {
                        return false;
                    }
                } else if (data.getType() == SurveyFormType.FormType_DropDown.getType()) {
                    // Drop-down answers are checked through the same caption value that text
                    // fields use.
                    if (data.getCaptionValue() == null || data.getCaptionValue().trim().length() == 0) {
                        return false;
                    }
                } else if (data.getType() == SurveyFormType.FormType_Date_Time_Picker.getType()) {
                    // Type 5 needs both parts, so the item fails if either the date or the time is
                    // null or blank.
                    if (data.getDateValue() == null || data.getDateValue().trim().length() == 0
                            || data.getTimeValue() == null || data.getTimeValue().trim().length() == 0) {
                        return false;
                    }
                } else if (data.getType() == SurveyFormType.FormType_Date_Picker.getType()) {
                    if (data.getDateValue() == null || data.getDateValue().trim().length() == 0) {
                        return false;
                    }
                } else if (data.getType() == SurveyFormType.FormType_Time_Picker.getType()) {
                    if (data.getTimeValue() == null || data.getTimeValue().trim().length() == 0) {
                        return false;
                    }
                } else if (data.getType() == SurveyFormType.FormType_TextArea.getType()) {
                    if (data.getCaptionValue() == null || data.getCaptionValue().trim().length() == 0) {
                        return false;
                    }
                } else {
                    // Code 2 and unknown codes are checked like text, which matches the text
                    // layout that createFormView gives them.
                    if (data.getCaptionValue() == null || data.getCaptionValue().trim().length() == 0) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            Print.e(e);
        }
        return true;
    }

    public boolean hasData() {

        return false;
    }

    /**
     * Needed because the default NewInstanceFactory calls a no-argument constructor and cannot
     * pass the Application in.
     */
    public static class CreateSurveyViewModelFactory extends ViewModelProvider.NewInstanceFactory {

        private Application mApplication;

        public CreateSurveyViewModelFactory(Application application) {
            mApplication = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Ignores modelClass and always builds a CreateSurveyViewModel, so the unchecked cast
            // only holds when that class is the one requested.
            return (T) new CreateSurveyViewModel(mApplication);
        }
    }
}
