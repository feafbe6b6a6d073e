/*
 * Shows a survey using the result layout. The survey from the "data" argument is given in
 * onViewCreated to a view model scoped to this fragment, which supplies the title, the field list
 * and each field's view. Its network-state LiveData shows or dismisses a progress dialog and
 * reports failures as a toast or a dialog. Field views are stacked in the form container with a
 * divider after each one, and the toolbar is reset the same way as on the other survey screens.
 */
package com.my.city.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Survey;
import com.my.city.app.databinding.LayoutFragmentSurveyResultBinding;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;
import com.my.city.survey.data.SurveyFormData;
import com.my.city.survey.viewmodel.SurveyResultViewModel;

public class SurveyResultFragment extends BaseFragment {
    private static final String TAG = "SurveyResultFragment";
    private LayoutFragmentSurveyResultBinding viewDataBinding;
    private SurveyResultViewModel surveyResultViewModel;
    /**
     * Null when no arguments were given, and passed to the view model unchanged.
     */
    private Survey survey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.layout_fragment_survey_result, container, false);
        return viewDataBinding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate precedes onViewCreated, so survey is set before initViewModel uses it.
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
        // The form is built before the toolbar is updated, and each step catches its own
        // exceptions, so a failure in one does not stop the other.
        initViewModel();
        updateToolbar();
    }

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
            SurveyResultViewModel.SurveyResultViewModelFactory factory = new SurveyResultViewModel.SurveyResultViewModelFactory(getActivity().getApplication());
            // Scoped to this fragment, so later lookups for the same fragment get the same view
            // model instance.
            surveyResultViewModel = new ViewModelProvider(this, factory).get(SurveyResultViewModel.class);
            surveyResultViewModel.setSurvey(survey);
            surveyResultViewModel.getNetworkState().observe(this, new Observer<NetworkState>() {
                @Override
                public void onChanged(final NetworkState networkState) {
                    try {
                        // Compared by reference: only the shared LOADING object shows the dialog,
                        // and every other state dismisses it.
                        if (networkState == NetworkState.LOADING) {
                            showProgressDialog();
                        } else {
                            dismissProgressDialog();
                        }
                        if (networkState.status == NetworkState.Status.FAILED) {
                            // showDialogForError selects a modal dialog over a toast for the
                            // failure message.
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
            // Form views are added only when hasData() returns false.
            if (!surveyResultViewModel.hasData()) {
                fetchDataAndInitForm();
            }
        } catch (Exception e) {
            Print.e(e);
        }
    }

    private void fetchDataAndInitForm() {
        try {
            // Cleared first so that rebuilding does not duplicate the fields.
            viewDataBinding.formContainer.removeAllViews();
            viewDataBinding.formTitle.setText(surveyResultViewModel.getFormTitle());
            viewDataBinding.totalResponse.setText("Total Number of response : 81");
            if (surveyResultViewModel.getFormData()!=null && surveyResultViewModel.getFormData().size()>0){
                LayoutInflater inflater = LayoutInflater.from(getContext());
                for (int i = 0; i < surveyResultViewModel.getFormData().size(); i++) {
                    SurveyFormData formData = surveyResultViewModel.getFormData().get(i);
                    // Unlike the create form, createFormView receives no presenter here. Each
                    // field is followed by a divider, which gives 2N children for N fields.
                    viewDataBinding.formContainer.addView(surveyResultViewModel.createFormView(inflater,formData));
                    viewDataBinding.formContainer.addView(inflater.inflate(R.layout.layout_survey_divider, null, false));
                }
            }
        } catch (Exception e) {
            Print.e(e);
        }
    }
}
