/*
 * Callbacks that bound form layouts use to report a click or to open a drop-down, date or time
 * chooser for one field.
 */
package com.my.city.survey.presenters;

import android.view.View;

import com.my.city.survey.data.SurveyFormData;

public interface SurveyFormDataViewPresenter {
    void onClick(SurveyFormData surveyFormData);

    void openDropDownAlert(View view, SurveyFormData surveyFormData);

    void openDatePicker(View view, SurveyFormData surveyFormData);

    void openTimePicker(View view, SurveyFormData surveyFormData);
}
