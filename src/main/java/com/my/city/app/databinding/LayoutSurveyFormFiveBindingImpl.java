/*
 * Binds a SurveyFormData and a SurveyFormDataViewPresenter onto a layout that holds a caption, a
 * date input and a time input separated by a divider view. The setters store a variable, set a
 * dirty bit under the object's lock and request a rebind. executeBindings then takes a snapshot of
 * the bits, clears them and pushes the caption, the date and time text, the hints and the
 * visibilities into the views, all chosen by the form type. Text edited in the two pickers flows
 * back into the form data through inverse binding listeners. Clicks on the pickers or their input
 * layouts pass through numbered callbacks to _internalCallbackOnClick, which asks the presenter to
 * open a date or time picker.
 */
package com.my.city.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.city.survey.data.SurveyFormData;

public class LayoutSurveyFormFiveBindingImpl extends LayoutSurveyFormFiveBinding implements com.my.city.app.generated.callback.OnClickListener.Listener {

    /**
     * Both stay null, so mapBindings receives no included layouts and no views found by id alone.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    /**
     * mboundView2 takes the date hint and visibility, mboundView4 the divider visibility and
     * mboundView5 the time hint and visibility; both input layouts also forward clicks to the
     * picker callbacks.
     */
    private final com.google.android.material.textfield.TextInputLayout mboundView2;
    private final android.view.View mboundView4;
    private final com.google.android.material.textfield.TextInputLayout mboundView5;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener datePickerandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs whenever datePicker's text changes, through the text watcher attached in
        // executeBindings, and copies the current text into the bound form data; it does nothing
        // while no form data is set.
        @Override
        public void onChange() {
            // Inverse of mFormData.dateValue
            String dateValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(datePicker);
            // mFormData
            SurveyFormData formData = mFormData;
            // formData.dateValue = dateValue
            if (formData != null) {
                formData.setDateValue(dateValue);
            }
        }
    };
    private androidx.databinding.InverseBindingListener timePickerandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Mirrors the date listener for timePicker, writing its text into the form data's time
        // value.
        @Override
        public void onChange() {
            // Inverse of mFormData.timeValue
            String timeValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(timePicker);
            // mFormData
            SurveyFormData formData = mFormData;
            // formData.timeValue = timeValue
            if (formData != null) {
                formData.setTimeValue(timeValue);
            }
        }
    };

    // OnClick Listener
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Each callback hands its id to _internalCallbackOnClick: 1 is the date input layout, 2 is
     * datePicker, 3 is the time input layout and 4 is timePicker.
     */
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback1;

    /**
     * mapBindings collects the layout's 7 bound views into an array, and the private constructor
     * reads indexes 0 to 6 of it.
     */
    public LayoutSurveyFormFiveBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutSurveyFormFiveBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count, so no observable is watched and a change inside a
        // SurveyFormData reaches the views only after setFormData or invalidateAll.
        super(bindingComponent, root, 0
            , (com.my.city.app.utils.CustomEditView) bindings[3]
            , (com.my.city.app.utils.CustomEditView) bindings[6]
            , (com.my.city.app.utils.CustomTextView) bindings[1]
            );
        this.datePicker.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (com.google.android.material.textfield.TextInputLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.google.android.material.textfield.TextInputLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.timePicker.setTag(null);
        this.txtCaption.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new com.my.city.app.generated.callback.OnClickListener(this, 4);
        mCallback2 = new com.my.city.app.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.my.city.app.generated.callback.OnClickListener(this, 3);
        mCallback1 = new com.my.city.app.generated.callback.OnClickListener(this, 1);
        // Comes last, so every view and all four callbacks exist before the first binding pass is
        // scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Bit 0x4 lies inside the 0x6 mask, so the pass refreshes
                // every value and also runs the 0x4 block that attaches listeners.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any dirty bit that is still set means a binding pass has yet to run.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setPresenter((com.my.city.survey.presenters.SurveyFormDataViewPresenter) variable);
        }
        else if (1 == variableId) {
            setFormData((com.my.city.survey.data.SurveyFormData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 is not part of any mask checked in executeBindings, because the click callbacks read
     * mPresenter only when they fire.
     */
    public void setPresenter(@Nullable com.my.city.survey.presenters.SurveyFormDataViewPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Bit 0x2 falls within the 0x6 mask, so the next pass rereads type, values, caption and
     * placeholder.
     */
    public void setFormData(@Nullable com.my.city.survey.data.SurveyFormData FormData) {
        this.mFormData = FormData;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared in one locked step, so a setter that runs during the
        // pass sets bits kept for the next pass instead of losing them.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SurveyFormData mFormData = this.mFormData;
        int formDataType = 0;
        java.lang.String formDataDateValue = null;
        java.lang.String timeStr = null;
        java.lang.String mFormDataGetCaption = null;
        java.lang.String formDataPlaceholder = null;
        boolean formDataTypeEqua = false;
        boolean formDataTypeEqua6 = false;
        boolean formDataTypeEqua7 = false;
        java.lang.String timeString = null;
        java.lang.String dateString = null;
        boolean dateInputShown = false;
        boolean timeInputShown = false;
        java.lang.String dateHint = null;
        java.lang.String timeHint = null;
        int dividerVisibility = 0;
        int dateInputVisibility = 0;
        int timeInputVisibility = 0;

        // Any change to the form data, or a full invalidation, rereads its fields; with null form
        // data the type stays 0 and the text stays null.
        if ((dirtyFlags & 0x6L) != 0) {

                if (mFormData != null) {
                    // read mFormData.type
                    formDataType = mFormData.getType();
                    // read mFormData.dateValue
                    formDataDateValue = mFormData.getDateValue();
                    // read mFormData.timeValue
                    timeStr = mFormData.getTimeValue();
                    // read mFormData.caption
                    mFormDataGetCaption = mFormData.getCaption();
                }


                // read mFormData.type == 5
                formDataTypeEqua = (formDataType) == (5);
            // Marks which later blocks run. Type 5 enables the TIME and DATE constant blocks, and
            // any other type enables the type 6 and type 7 checks and the placeholder read.
            if((dirtyFlags & 0x6L) != 0) {
                if(formDataTypeEqua) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x8000L;
                }
            }


                // read formDataTypeEqua ? View.VISIBLE : View.GONE
                dividerVisibility = ((formDataTypeEqua) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Reached only when the type is not 5, so formDataTypeEqua6 stays false for type 5, where
        // it is not needed.
        if ((dirtyFlags & 0x200L) != 0) {

                // read mFormData.type == 6
                formDataTypeEqua6 = ((formDataType) == (6));
        }
        // Bits 0x8 and 0x8000 are set only in the non-type-5 branch, so the placeholder is read
        // only when it can become a hint.
        if ((dirtyFlags & 0x8008L) != 0) {

                if (mFormData != null) {
                    // read mFormData.placeholder
                    formDataPlaceholder = mFormData.getPlaceholder();
                }
        }
        if ((dirtyFlags & 0x10L) != 0) {

                timeString = SurveyFormData.TIME;
        }
        if ((dirtyFlags & 0x20L) != 0) {

                // read mFormData.type == 7
                formDataTypeEqua7 = ((formDataType) == (7));
        }
        if ((dirtyFlags & 0x10000L) != 0) {

                dateString = SurveyFormData.DATE;
        }
        // For type 6 the date input is visible with the placeholder as hint, while the time input
        // and the divider are GONE. For null form data or type 0 both inputs and the divider are
        // GONE.
        if ((dirtyFlags & 0x6L) != 0) {
                // type 5 shows both pickers, type 6 only the date, type 7 only the time

                timeHint = ((formDataTypeEqua) ? (timeString) : (formDataPlaceholder));
                timeInputShown = ((formDataTypeEqua) ? (true) : (formDataTypeEqua7));
                dateInputShown = ((formDataTypeEqua) ? (true) : (formDataTypeEqua6));
                dateHint = ((formDataTypeEqua) ? (dateString) : (formDataPlaceholder));
            if((dirtyFlags & 0x6L) != 0) {
                if(timeInputShown) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(dateInputShown) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                timeInputVisibility = ((timeInputShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                dateInputVisibility = ((dateInputShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
            // Listeners and text watchers are attached only on a full invalidation, not on every
            // data change, so they are not reattached after each setter call.
            if ((dirtyFlags & 0x4L) != 0) {

                this.datePicker.setOnClickListener(mCallback2);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.datePicker, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, (androidx.databinding.InverseBindingListener)datePickerandroidTextAttrChanged);
                this.mboundView2.setOnClickListener(mCallback1);
                this.mboundView5.setOnClickListener(mCallback3);
                this.timePicker.setOnClickListener(mCallback4);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.timePicker, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, (androidx.databinding.InverseBindingListener)timePickerandroidTextAttrChanged);
            }
            // Text and visibility are applied together, so the hints and visibilities always match
            // the snapshot read above.
            if ((dirtyFlags & 0x6L) != 0) {

                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.datePicker, formDataDateValue);
                this.mboundView2.setHint(dateHint);
                this.mboundView2.setVisibility(dateInputVisibility);
                this.mboundView4.setVisibility(dividerVisibility);
                this.mboundView5.setVisibility(timeInputVisibility);
                this.mboundView5.setHint(timeHint);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timePicker, timeStr);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtCaption, mFormDataGetCaption);
            }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The id selects the callback. A null presenter makes the click do nothing, and the
        // presenter and form data are read when the click happens rather than when binding runs.
        switch(sourceId) {
            // The date input layout's click opens the date picker, the same as a click on
            // datePicker itself.
            case 1: {
                // mPresenter != null
                boolean mPresenterJavaLangObjectNull = false;
                // mFormData
                SurveyFormData mFormData = this.mFormData;
                // mPresenter
                com.my.city.survey.presenters.SurveyFormDataViewPresenter mPresenter = this.mPresenter;
                // mPresenter != null
                mPresenterJavaLangObjectNull = (mPresenter) != (null);




                if (mPresenterJavaLangObjectNull) {


                    mPresenter.openDatePicker(callbackArg_0, mFormData);
                }
                break;
            }
            case 2: {
                // mPresenter != null
                boolean mPresenterJavaLangObjectNull = false;
                // mFormData
                SurveyFormData mFormData = this.mFormData;
                // mPresenter
                com.my.city.survey.presenters.SurveyFormDataViewPresenter mPresenter = this.mPresenter;
                // mPresenter != null
                mPresenterJavaLangObjectNull = (mPresenter) != (null);




                if (mPresenterJavaLangObjectNull) {


                    mPresenter.openDatePicker(callbackArg_0, mFormData);
                }
                break;
            }
            // Ids 3 and 4 open the time picker, from the time input layout and from timePicker.
            case 3: {
                // mPresenter != null
                boolean mPresenterJavaLangObjectNull = false;
                // mFormData
                SurveyFormData mFormData = this.mFormData;
                // mPresenter
                com.my.city.survey.presenters.SurveyFormDataViewPresenter mPresenter = this.mPresenter;
                // mPresenter != null
                mPresenterJavaLangObjectNull = (mPresenter) != (null);




                if (mPresenterJavaLangObjectNull) {


                    mPresenter.openTimePicker(callbackArg_0, mFormData);
                }
                break;
            }
            case 4: {
                // mPresenter != null
                boolean mPresenterJavaLangObjectNull = false;
                // mFormData
                SurveyFormData mFormData = this.mFormData;
                // mPresenter
                com.my.city.survey.presenters.SurveyFormDataViewPresenter mPresenter = this.mPresenter;
                // mPresenter != null
                mPresenterJavaLangObjectNull = (mPresenter) != (null);




                if (mPresenterJavaLangObjectNull) {


                    mPresenter.openTimePicker(callbackArg_0, mFormData);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): formData
        flag 2 (0x4L): null
    flag mapping end*/
}
