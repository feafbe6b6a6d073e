/*
 * Binds the survey form layout, a ScrollView root holding a title text view, a form container and
 * a submit button, with no variables. The constructor maps these views by id, passes them to the
 * superclass, attaches the binding to the root and invalidates it. The resulting executeBindings
 * pass only resets the dirty flags because there is nothing to copy into the views.
 */
package com.my.city.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.city.app.R;

public class LayoutFragmentCreateSurveyBindingImpl extends LayoutFragmentCreateSurveyBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // form_title takes slot 1, form_container 2 and submit 3, leaving slot 0 for the
        // ScrollView root.
        sViewsWithIds.put(R.id.form_title, 1);
        sViewsWithIds.put(R.id.form_container, 2);
        sViewsWithIds.put(R.id.submit, 3);
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public LayoutFragmentCreateSurveyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the root plus the three ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutFragmentCreateSurveyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass receives the container from slot 2 first, then the title from slot 1 and
        // the button from slot 3; each cast has to agree with those slots.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (com.my.city.app.utils.CustomTextView) bindings[1]
            , (android.widget.Button) bindings[3]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
