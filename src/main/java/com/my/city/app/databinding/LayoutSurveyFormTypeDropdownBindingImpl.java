/*
 * Binds one dropdown-style survey row to a SurveyFormData and a SurveyFormDataViewPresenter.
 * setFormData and setPresenter store their value, set a bit in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the instance lock and copies the caption
 * and text value into the two text views. Clicks on the input layout or on the value field both
 * reach _internalCallbackOnClick and go on to presenter.openDropDownAlert, while edits to the
 * value field flow back into the form data through the inverse listener. The one-time bit set by
 * invalidateAll makes the first executeBindings attach the click listeners and the text watcher.
 */
package com.my.city.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LayoutSurveyFormTypeDropdownBindingImpl extends LayoutSurveyFormTypeDropdownBinding implements com.my.city.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView2;
    /**
     * The two click listeners carry source ids 1 and 2. Both route back to
     * _internalCallbackOnClick, which switches on that id.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    // Inverse Binding Event Handlers

    private androidx.databinding.InverseBindingListener txtCaptionValueandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs on each text change of txtCaptionValue once executeBindings has attached the
        // watcher. The current text is written back into the bound form data, and when no form
        // data is set the edit is simply dropped.
        @Override
        public void onChange() {
            // Inverse of formData.textValue
            //         is formData.setTextValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(txtCaptionValue);
            // localize variables for thread safety
            // formData
            com.my.city.survey.data.SurveyFormData formData = mFormData;
            // formData != null
            boolean formDataJavaLangObjectNull = false;



            formDataJavaLangObjectNull = (formData) != (null);
            if (formDataJavaLangObjectNull) {




                formData.setTextValue(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    public LayoutSurveyFormTypeDropdownBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's four views as indices 0 to 3. The private constructor
        // hands indices 0, 1 and 3 to the superclass as row, caption and value field, and keeps
        // index 2, the TextInputLayout, in this class.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutSurveyFormTypeDropdownBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (com.my.city.app.utils.CustomTextView) bindings[1]
            , (com.my.city.app.utils.CustomEditView) bindings[3]
            );
        this.mboundView2 = (com.google.android.material.textfield.TextInputLayout) bindings[2];
        // The tags are cleared once mapBindings has located the views.
        this.mboundView2.setTag(null);
        this.row.setTag(null);
        this.txtCaption.setTag(null);
        this.txtCaptionValue.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new com.my.city.app.generated.callback.OnClickListener(this, 1);
        mCallback6 = new com.my.city.app.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This overwrites rather than ORs, so all pending bits collapse to 0x4. That value
                // still matches both the 0x4 and 0x5 masks in executeBindings, so the texts are
                // refreshed and the listeners attached.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a setter or invalidateAll has run since the last executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the form data and id 2 the presenter; any other id returns false and changes
        // nothing. A value of the wrong type fails the cast with ClassCastException.
        if (1 == variableId) {
            setFormData((com.my.city.survey.data.SurveyFormData) variable);
        }
        else if (2 == variableId) {
            setPresenter((com.my.city.survey.presenters.SurveyFormDataViewPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFormData(@Nullable com.my.city.survey.data.SurveyFormData FormData) {
        this.mFormData = FormData;
        synchronized(this) {
            // Bit 0x1 falls inside the 0x5 mask but not the 0x4 mask, so the next pass rereads the
            // caption and text value but leaves the listeners alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setPresenter(@Nullable com.my.city.survey.presenters.SurveyFormDataViewPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // Bit 0x2 lies outside both masks used in executeBindings. The presenter is read only
            // when a click arrives, so changing it refreshes no view.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the constructor passes a field count of 0), so no
        // field change can start a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The setters use the same lock, so a setter that runs while this pass is in progress sets
        // a fresh bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // formData
        com.my.city.survey.data.SurveyFormData formData = mFormData;
        // presenter
        com.my.city.survey.presenters.SurveyFormDataViewPresenter presenter = mPresenter;
        // formData.caption
        java.lang.String formDataCaption = null;
        // formData.textValue
        java.lang.String formDataTextValue = null;
        // formData != null
        boolean formDataJavaLangObjectNull = false;



        // For example, after setFormData alone the flags are 0x1. Since 0x1 & 0x5 is nonzero, the
        // strings are read; since 0x1 & 0x4 is zero, the listener block below is skipped.
        if ((dirtyFlags & 0x5L) != 0) {



                formDataJavaLangObjectNull = (formData) != (null);
            // With null form data both strings stay null, so both text views are set to null
            // below.
            if (formDataJavaLangObjectNull) {


                formDataCaption = formData.getCaption();
                formDataTextValue = formData.getTextValue();
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView2.setOnClickListener(mCallback5);
            this.txtCaptionValue.setOnClickListener(mCallback6);
            // Only the inverse-binding listener is supplied; the before, on and after text-change
            // callbacks are null.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.txtCaptionValue, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, txtCaptionValueandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtCaption, formDataCaption);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtCaptionValue, formDataTextValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        switch(sourceId) {
            // Source id 1 comes from the input layout and id 2 from the value field. Both pass the
            // clicked view and the current form data, which may be null, and nothing happens when
            // no presenter is set.
            case 1: {
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // formData
                com.my.city.survey.data.SurveyFormData formData = mFormData;
                // presenter
                com.my.city.survey.presenters.SurveyFormDataViewPresenter presenter = mPresenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.openDropDownAlert(callbackArg_0, formData);
                }
                break;
            }
            case 2: {
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // formData
                com.my.city.survey.data.SurveyFormData formData = mFormData;
                // presenter
                com.my.city.survey.presenters.SurveyFormDataViewPresenter presenter = mPresenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.openDropDownAlert(callbackArg_0, formData);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): formData
        flag 1 (0x2L): presenter
        flag 2 (0x4L): null
    flag mapping end*/
}
