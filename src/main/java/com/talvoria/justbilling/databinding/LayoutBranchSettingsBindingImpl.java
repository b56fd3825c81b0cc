/*
 * Concrete binding for the branch settings layout. mapBindings walks the tree once, using
 * sViewsWithIds to place each view that has an id into a slot of a 12-element array, and the
 * private constructor casts the slots into the parent's fields. No variables or observed fields
 * exist, so the flag methods only record whether a rebind is pending.
 */
package com.talvoria.justbilling.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;

public class LayoutBranchSettingsBindingImpl extends LayoutBranchSettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Eleven ids take slots 1 to 11 and the root takes slot 0, which is why 12 is passed to
        // mapBindings.
        sViewsWithIds.put(R.id.txt_organization_settings, 1);
        sViewsWithIds.put(R.id.llBranchCompositeGST, 2);
        sViewsWithIds.put(R.id.txt_composite_gst, 3);
        sViewsWithIds.put(R.id.chk_composite_gst, 4);
        sViewsWithIds.put(R.id.ll_bin_location, 5);
        sViewsWithIds.put(R.id.txt_bin_location, 6);
        sViewsWithIds.put(R.id.chk_bin_location, 7);
        sViewsWithIds.put(R.id.ll_product_wise_agent_mapping, 8);
        sViewsWithIds.put(R.id.chk_product_wise_agent_mapping, 9);
        sViewsWithIds.put(R.id.ll_concession_mapping, 10);
        sViewsWithIds.put(R.id.spinner_concession_discount, 11);
    }

    public LayoutBranchSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private LayoutBranchSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the parent's parameters: chkBinLocation gets bindings[7], and llMain gets
        // bindings[0], the root.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.Spinner) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // Because the root is already exposed as llMain, its tag is cleared through that field.
        // setRootTag then links this binding to the root view.
        this.llMain.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This single bit replaces the all-ones start value once construction ends.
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
        // Nothing is stored; any variableId yields true.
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
            // No expressions run; clearing the flag is all a pass does.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
