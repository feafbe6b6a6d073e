/*
 * Declares the views and bindable form data of the yes/no survey row: a radio group holding yes
 * and no buttons, plus a caption. Every inflate overload ends in ViewDataBinding.inflateInternal
 * with the yes/no layout id, while bind wraps a view that is already inflated. The overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent() through. setFormData is
 * abstract, and getFormData returns the stored value.
 */
package com.my.city.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.my.city.survey.data.SurveyFormData;

public abstract class LayoutSurveyFormYesNoBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.RadioGroup radioGroup;
    @NonNull
    public final android.widget.RadioButton rbNo;
    @NonNull
    public final android.widget.RadioButton rbYes;
    @NonNull
    public final com.my.city.app.utils.CustomTextView txtCaption;
    @Bindable
    protected SurveyFormData mFormData;

    /**
     * Keeps the four views that the subclass located; the field count passes straight to
     * ViewDataBinding.
     */
    protected LayoutSurveyFormYesNoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.RadioGroup radioGroup
        , android.widget.RadioButton rbNo
        , android.widget.RadioButton rbYes
        , com.my.city.app.utils.CustomTextView txtCaption
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.radioGroup = radioGroup;
        this.rbNo = rbNo;
        this.rbYes = rbYes;
        this.txtCaption = txtCaption;
    }
    public abstract void setFormData(@Nullable com.my.city.survey.data.SurveyFormData FormData);
    @Nullable
    public com.my.city.survey.data.SurveyFormData getFormData() {
        return mFormData;
    }
    @NonNull
    public static LayoutSurveyFormYesNoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // The view is added to root only when attachToRoot is true; root may be null.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutSurveyFormYesNoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (LayoutSurveyFormYesNoBinding)androidx.databinding.ViewDataBinding.<LayoutSurveyFormYesNoBinding>inflateInternal(inflater, com.my.city.app.R.layout.layout_survey_form_yes_no, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LayoutSurveyFormYesNoBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutSurveyFormYesNoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With no parent the view is created detached (null root, attachToRoot false), and the
        // caller must attach it.
        return (LayoutSurveyFormYesNoBinding)androidx.databinding.ViewDataBinding.<LayoutSurveyFormYesNoBinding>inflateInternal(inflater, com.my.city.app.R.layout.layout_survey_form_yes_no, null, false, bindingComponent);
    }
    public static LayoutSurveyFormYesNoBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutSurveyFormYesNoBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // Casts the binding that ViewDataBinding builds for the yes/no layout on the given view.
        return (LayoutSurveyFormYesNoBinding)bind(bindingComponent, view, com.my.city.app.R.layout.layout_survey_form_yes_no);
    }
}
