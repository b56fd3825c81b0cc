/*
 * Fills ExpenseFilterLayoutBinding from a tree rooted at a LinearLayout. mapBindings looks up four
 * IDs into a five-slot array, and the private constructor casts them and passes them up. No
 * variables or observed fields exist, so the binding work is limited to setting and clearing
 * mDirtyFlags.
 */
package com.talvoria.justbilling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ExpenseFilterLayoutBindingImpl extends ExpenseFilterLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 4 hold the child views and slot 0 holds the root, which gives the array
        // length of 5 used by the public constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.talvoria.justbilling.R.id.edtFrom, 1);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.edtTo, 2);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.llLedger, 3);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.spnLedger, 4);
    }
    @NonNull
    private final android.widget.LinearLayout rootLinearLayout;

    public ExpenseFilterLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ExpenseFilterLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Here the slot order matches the parameter order, from edtFrom at slot 1 through
        // spnLedger at slot 4. A local field count of 0 means nothing is observed.
        super(bindingComponent, root, 0
            , (com.talvoria.justbilling.effia_custom_controls.EffiaEditText) bindings[1]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaEditText) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner) bindings[4]
            );
        this.rootLinearLayout = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared once mapping has read it. setRootTag then links the root view
        // to this binding.
        this.rootLinearLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A flag value of 1 marks a full rebind as pending. requestRebind schedules
                // executeBindings, which resets the flag to 0.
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
