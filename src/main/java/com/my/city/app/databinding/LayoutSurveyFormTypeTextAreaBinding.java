/*
 * Declares the view fields and bindable form data of the text-area survey row, along with the
 * static entry points that create it. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with the text-area layout id, while bind wraps a view that is
 * already inflated. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() through. setFormData is left abstract for the concrete
 * binding to implement.
 */
package com.my.city.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.my.city.survey.data.SurveyFormData;

public abstract class LayoutSurveyFormTypeTextAreaBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final com.my.city.app.utils.CustomEditView edtCaption;
    @NonNull
    public final com.my.city.app.utils.CustomTextView txtCaption;
    @Bindable
    protected SurveyFormData mFormData;

    /**
     * Stores the edit and caption views that the subclass located; _localFieldCount goes to
     * ViewDataBinding unchanged.
     */
    protected LayoutSurveyFormTypeTextAreaBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.my.city.app.utils.CustomEditView edtCaption
        , com.my.city.app.utils.CustomTextView txtCaption
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.edtCaption = edtCaption;
        this.txtCaption = txtCaption;
    }
    public abstract void setFormData(@Nullable com.my.city.survey.data.SurveyFormData FormData);
    @Nullable
    public com.my.city.survey.data.SurveyFormData getFormData() {
        return mFormData;
    }
    @NonNull
    public static LayoutSurveyFormTypeTextAreaBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true the inflated view is added to root; root may be null.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutSurveyFormTypeTextAreaBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (LayoutSurveyFormTypeTextAreaBinding)androidx.databinding.ViewDataBinding.<LayoutSurveyFormTypeTextAreaBinding>inflateInternal(inflater, com.my.city.app.R.layout.layout_survey_form__type_text_area, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LayoutSurveyFormTypeTextAreaBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutSurveyFormTypeTextAreaBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With no parent (null root, attachToRoot false) the view is created detached, and the
        // caller must add it to a container.
        return (LayoutSurveyFormTypeTextAreaBinding)androidx.databinding.ViewDataBinding.<LayoutSurveyFormTypeTextAreaBinding>inflateInternal(inflater, com.my.city.app.R.layout.layout_survey_form__type_text_area, null, false, bindingComponent);
    }
    public static LayoutSurveyFormTypeTextAreaBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutSurveyFormTypeTextAreaBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // Casts the binding that ViewDataBinding builds for the text-area layout on the given
        // view.
        return (LayoutSurveyFormTypeTextAreaBinding)bind(bindingComponent, view, com.my.city.app.R.layout.layout_survey_form__type_text_area);
    }
}
