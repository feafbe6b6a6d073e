/*
 * Holds the data behind a survey result screen. At construction it parses a fixed JSON array of
 * questions into SurveyFormData entries ordered by sort_order. createFormView turns one entry into
 * an inflated result card that lists each answer with a count. hasFormValid walks the same list to
 * check that each field has an answer for its type, and leaves a message in errorMessage for the
 * caller to show. The chosen Survey and a lazily created network-state LiveData are kept for the
 * screen, and the nested factory lets ViewModelProvider build the model with an Application.
 */
package com.my.city.survey.viewmodel;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.ChoiceOption;
import com.my.city.app.beans.Survey;
import com.my.city.app.databinding.LayoutSurveyResultBinding;
import com.my.city.app.databinding.LayoutSurveyResultTextBinding;
import com.my.city.app.utils.UILApplication;
import com.my.city.survey.NetworkState;
import com.my.city.survey.data.SurveyFormData;
import com.my.city.survey.data.SurveyFormType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import org.json.JSONArray;

public class SurveyResultViewModel extends ViewModel {

    private MutableLiveData<NetworkState> networkState;
    private final UILApplication application;
    private Survey survey;
    /**
     * Read through getErrorMessage; it starts empty and only hasFormValid rewrites it.
     */
    private String errorMessage = "";

    public String getErrorMessage() {
        return errorMessage;
    }

    public SurveyResultViewModel(final Application application) {
        // The cast requires the Application to be a UILApplication; any other subclass throws
        // ClassCastException here.
        this.application = (UILApplication) application;
        // Field initializers run before the constructor body, so formData, though declared below,
        // is already an empty list when createDummyData appends to it.
        createDummyData();
    }

    private ArrayList<SurveyFormData> formData = new ArrayList<>();

    /**
     * @return array list of survey form data
     */
    public ArrayList<SurveyFormData> getFormData() {
        return formData;
    }

    /**
     * create dummy list of form data, sorted by sort order
     */
    private void createDummyData() {
        try {
            // Each object carries type, caption, placeholder, sort_order and IS_INPUT_REQUIRED;
            // only the type 4 entries also carry allow_multiple_select and dropdown_options.
            JSONArray data = new JSONArray("[{\"type\":3,\"caption\":\"What is the difference between hard work and smart work?\",\"placeholder\":\"Answer\",\"sort_order\":1,\"IS_INPUT_REQUIRED\":\"yes\"},{\"type\":4,\"caption\":\"In which decade was the American Institute of Electrical Engineers (AIEE) founded?\",\"placeholder\":\"\",\"sort_order\":2,\"IS_INPUT_REQUIRED\":\"yes\",\"allow_multiple_select\":\"no\",\"dropdown_options\":[{\"id\":\"1850s\",\"value\":\"1850s\"},{\"id\":\"1851s\",\"value\":\"1851s\"},{\"id\":\"1852s\",\"value\":\"1852s\"},{\"id\":\"1854s\",\"value\":\"1854s\"}]},{\"type\":4,\"caption\":\"Most modern TV's draw power even if turned off. The circuit the power is used in does what function?\",\"placeholder\":\"\",\"sort_order\":3,\"IS_INPUT_REQUIRED\":\"yes\",\"allow_multiple_select\":\"yes\",\"dropdown_options\":[{\"id\":\"Sound\",\"value\":\"Sound\"},{\"id\":\"Remote control\",\"value\":\"Remote control\"},{\"id\":\"Color balance\",\"value\":\"Color balance\"},{\"id\":\"High voltage\",\"value\":\"High voltage\"}]},{\"type\":1,\"caption\":\"Which is a type of Electrically-Erasable Programmable Read-Only Memory?\",\"placeholder\":\"NOT NEEDED\",\"sort_order\":4,\"IS_INPUT_REQUIRED\":\"yes\"},{\"type\":6,\"caption\":\"The first step to getting output from a laser is to excite an active medium. What is this process called?\",\"placeholder\":\"Job date\",\"sort_order\":5,\"IS_INPUT_REQUIRED\":\"yes\"},{\"type\":7,\"caption\":\"What is the relationship between resistivity r and conductivity s?\",\"placeholder\":\"Time\",\"sort_order\":6,\"IS_INPUT_REQUIRED\":\"yes\"},{\"type\":5,\"caption\":\"In which year was MIDI(Musical Instrument Digital Interface) introduced?\",\"placeholder\":\"Select you job information\",\"sort_order\":7,\"IS_INPUT_REQUIRED\":\"yes\"},{\"type\":8,\"caption\":\"In which year was MIDI(Musical Instrument Digital Interface) introduced?\",\"placeholder\":\"Select you job information\",\"sort_order\":7,\"IS_INPUT_REQUIRED\":\"yes\"}]");
            // A malformed element throws out of the loop into the catch, which leaves the entries
            // parsed so far in formData and skips the sort.
            for (int i = 0; i < data.length(); i++) {
                SurveyFormData surveyFormData = new SurveyFormData(data.getJSONObject(i));
                formData.add(surveyFormData);
            }
            // Orders ascending by getSortOrder. Collections.sort is stable, so the last two
            // entries, which both have sort_order 7, keep their JSON order and the result reads 1,
            // 2, 3, 4, 5, 6, 7, 7.
            Collections.sort(formData, new Comparator<SurveyFormData>() {
                @Override
                public int compare(SurveyFormData o1, SurveyFormData o2) {
                    if (o1.getSortOrder() == o2.getSortOrder()) {
                        return 0;
                    } else if (o1.getSortOrder() > o2.getSortOrder()) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
        } catch (Exception e) {
            Print.log(e);
        }
    }

    public MutableLiveData<NetworkState> getNetworkState() {
        // Created on the first call and reused after that, so every caller observes the same
        // LiveData instance.
        if (networkState == null) {
            networkState = new MutableLiveData<>();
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
     * Builds one result card for a question. The card binds surveyFormData, and its container gets
     * one row per choice option, or a Yes row and a No row when there are none. Each row's second
     * text is a fresh random number, so the counts differ on every call. Returns null when
     * inflation or binding throws, so callers must check the result before adding the view.
     */
    public View createFormView(LayoutInflater layoutInflater, final SurveyFormData surveyFormData) {
        View view = null;
        try {
            // Inflated with a null parent and attachToRoot false, so the caller attaches the
            // returned root to its own layout.
            LayoutSurveyResultBinding binding = DataBindingUtil.inflate(layoutInflater,
                    R.layout.layout_survey_result,
                    null,
                    false);
            binding.setFormData(surveyFormData);
            // Clears any children the layout itself declares, so the container holds only the rows
            // added below.
            binding.container.removeAllViews();
            Random random = new Random();
            // A null option list and an empty one both fall through to the Yes/No branch.
            if (surveyFormData.getChoiceOptions() != null && surveyFormData.getChoiceOptions().size() > 0) {
                for (ChoiceOption option : surveyFormData.getChoiceOptions()) {
                    LayoutSurveyResultTextBinding textBinding = DataBindingUtil.inflate(layoutInflater,
                            R.layout.layout_survey_result_text,
                            null,
                            false);
                    textBinding.setText1(option.getData());
                    // nextInt(100) yields 0 through 99, and concatenating with an empty string
                    // turns it into the String the binding takes.
                    textBinding.setText2("" + random.nextInt(100));
                    binding.container.addView(textBinding.getRoot());
                }
            } else {
                LayoutSurveyResultTextBinding textBinding = DataBindingUtil.inflate(layoutInflater,
                        R.layout.layout_survey_result_text,
                        null,
                        false);
                textBinding.setText1("Yes");
                textBinding.setText2("" + random.nextInt(100));
                binding.container.addView(textBinding.getRoot());
                // A second inflation is needed because a view can have only one parent, so the
                // first row cannot be added again.
                textBinding = DataBindingUtil.inflate(layoutInflater,
                        R.layout.layout_survey_result_text,
                        null,
                        false);
                textBinding.setText1("No");
                textBinding.setText2("" + random.nextInt(100));
                binding.container.addView(textBinding.getRoot());
            }
            view = binding.getRoot();
        } catch (Exception e) {
            Print.e(e);
        }
        return view;
    }

    /**
     * Checks that every form field has a value for its type; errorMessage names the field checked last.
     *
     * @return false at the first empty field, else true
     */
    public boolean hasFormValid() {
        try {
            // Reset first. With an empty formData the loop never runs, the message stays empty and
            // the method returns true.
            errorMessage = "";
            SurveyFormData formData;
            for (int i = 0; i < this.formData.size(); i++) {
                formData = this.formData.get(i);
                // Set before the check, so a false return leaves the failing field's caption in
                // the message, for example "'What is the difference between hard work and smart
                // work?' is required field."
                errorMessage = "'" + formData.getCaption() + "' is required field.";
                if (formData.getType() == SurveyFormType.FormType_YesNo.getType()) {
                    // Yes/No answers are a nullable Boolean: null means unanswered, while false
                    // (No) still counts as answered.
                    if (formData.isYesSelected() == null) {
                        return false;
                    }
                } else if (formData.getType() == SurveyFormType.FormType_Text.getType()) {
                    // trim makes a whitespace-only answer count as empty, so "   " fails just like
                    // null or "".
                    if (formData.getCaptionValue() == null || formData.getCaptionValue().trim().length() == 0) {
                        return false;
                    }
                } else if (formData.getType() == SurveyFormType.FormType_DropDown.getType()) {
                    if (formData.getCaptionValue() == null || formData.getCaptionValue().trim().length() == 0) {
                        return false;
                    }
                } else if (formData.getType() == SurveyFormType.FormType_Date_Time_Picker.getType()) {
                    // Both the date and the time must be non-blank; if either is missing, the
                    // field fails.
                    if (formData.getDateValue() == null || formData.getDateValue().trim().length() == 0 ||
                            formData.getTimeValue() == null || formData.getTimeValue().trim().length() == 0) {
                        return false;
                    }
                } else if (formData.getType() == SurveyFormType.FormType_Date_Picker.getType()) {
                    if (formData.getDateValue() == null || formData.getDateValue().trim().length() == 0) {
                        return false;
                    }
                } else if (formData.getType() == SurveyFormType.FormType_Time_Picker.getType()) {
                    if (formData.getTimeValue() == null || formData.getTimeValue().trim().length() == 0) {
                        return false;
                    }
                } else if (formData.getType() == SurveyFormType.FormType_TextArea.getType()) {
                    if (formData.getCaptionValue() == null || formData.getCaptionValue().trim().length() == 0) {
                        return false;
                    }
                } else {
                    // Any type code not matched above is checked by its caption value, the same
                    // way as a text field.
                    if (formData.getCaptionValue() == null || formData.getCaptionValue().trim().length() == 0) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            Print.e(e);
        }
        return true;
    }

    public String getFormTitle() {
        return "Lorem Ipsum is simply dummy text of the printing and typesetting industry. Lorem Ipsum has been the industry's standard dummy text ever since the 1500s, when an unknown printer.";
    }

    public boolean hasData() {
        return false;
    }

    /**
     * Ignores modelClass and always builds a SurveyResultViewModel, so pass it to
     * ViewModelProvider only for this class; for any other class the unchecked cast to T fails at
     * the caller.
     */
    @SuppressWarnings("unchecked")
    public static class SurveyResultViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        private Application mApplication;

        public SurveyResultViewModelFactory(Application application) {
            this.mApplication = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new SurveyResultViewModel(mApplication);
        }
    }
}
