/*
 * Binds a SurveyFormData to a text-area row made of a caption label, a TextInputLayout whose hint
 * comes from the placeholder, and an edit field holding the caption value. setFormData sets bit
 * 0x1 and requests a rebind. executeBindings then reads and clears the flags under the instance
 * lock and copies the three strings into the views. The bit 0x2 that the constructor sets through
 * invalidateAll attaches the text watcher, whose inverse listener writes each edit back through
 * formData.setCaptionValue.
 */
package com.my.city.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LayoutSurveyFormTypeTextAreaBindingImpl extends LayoutSurveyFormTypeTextAreaBinding  {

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
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView2;
    // Inverse Binding Event Handlers

    private androidx.databinding.InverseBindingListener edtCaptionandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs after each text change of edtCaption once the watcher is attached. When no form
        // data is bound, the typed text is not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of formData.captionValue
            //         is formData.setCaptionValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtCaption);
            // localize variables for thread safety
            // formData
            com.my.city.survey.data.SurveyFormData formData = mFormData;
            // formData != null
            boolean formDataJavaLangObjectNull = false;



            formDataJavaLangObjectNull = (formData) != (null);
            if (formDataJavaLangObjectNull) {




                formData.setCaptionValue(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    public LayoutSurveyFormTypeTextAreaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns index 0 as the root LinearLayout, 1 as the caption, 2 as the
        // TextInputLayout and 3 as the edit field. The superclass takes indices 3 and 1 in that
        // order, and this class keeps 0 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutSurveyFormTypeTextAreaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.my.city.app.utils.CustomEditView) bindings[3]
            , (com.my.city.app.utils.CustomTextView) bindings[1]
            );
        this.edtCaption.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (com.google.android.material.textfield.TextInputLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.txtCaption.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces every pending bit with 0x2, which matches both the 0x3 and the 0x2
                // masks. The next pass therefore refreshes all texts and attaches the watcher.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        // Only id 1 is known here; any other id returns false.
        if (1 == variableId) {
            setFormData((com.my.city.survey.data.SurveyFormData) variable);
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
            // Bit 0x1 hits the 0x3 mask but not 0x2, so the texts are refreshed without attaching
            // the watcher again.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot is taken under the lock the setter uses, so a bit set during this pass
            // survives for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // formData
        com.my.city.survey.data.SurveyFormData formData = mFormData;
        // formData.captionValue
        java.lang.String formDataCaptionValue = null;
        // formData.caption
        java.lang.String formDataCaption = null;
        // formData != null
        boolean formDataJavaLangObjectNull = false;
        // formData.placeholder
        java.lang.String formDataPlaceholder = null;



        // Example: the first pass has flags 0x2. Since 0x2 & 0x3 is nonzero, the strings are read
        // and shown, and 0x2 & 0x2 then attaches the watcher. A later setFormData gives 0x1, which
        // repeats only the text step.
        if ((dirtyFlags & 0x3L) != 0) {



                formDataJavaLangObjectNull = (formData) != (null);
            // Null form data leaves all three strings null, which clears both texts and the hint.
            if (formDataJavaLangObjectNull) {


                formDataCaptionValue = formData.getCaptionValue();
                formDataCaption = formData.getCaption();
                formDataPlaceholder = formData.getPlaceholder();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtCaption, formDataCaptionValue);
            // The placeholder goes to the surrounding TextInputLayout as its hint, not to the edit
            // field.
            this.mboundView2.setHint(formDataPlaceholder);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtCaption, formDataCaption);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // On the first pass the edit field's text is set above before this watcher exists, so
            // filling the field then does not call setCaptionValue.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtCaption, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edtCaptionandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): formData
        flag 1 (0x2L): null
    flag mapping end*/
}
