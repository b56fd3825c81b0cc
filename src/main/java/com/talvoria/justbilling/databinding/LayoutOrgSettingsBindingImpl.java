/*
 * Maps the inflated organization settings tree into the fields of the base class. A static table
 * pairs each view id with a slot in the array that mapBindings fills. The private constructor
 * casts each slot to its field type, stores the binding on the root and marks everything dirty.
 * The layout declares no variables and no observed fields, so a rebind does nothing but clear the
 * dirty flags.
 */
package com.talvoria.justbilling.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;

public class LayoutOrgSettingsBindingImpl extends LayoutOrgSettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings resolves only the root and the id entries.
        sIncludes = null;
        // Slot 0 is reserved for the root LinearLayout, so id slots start at 1. For example,
        // R.id.edt_tin_no lands in slot 2, which the constructor casts and passes on as edtTinNo.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.txt_organization_settings, 1);
        sViewsWithIds.put(R.id.edt_tin_no, 2);
        sViewsWithIds.put(R.id.edt_vat_no, 3);
        sViewsWithIds.put(R.id.edt_service_tax_no, 4);
        sViewsWithIds.put(R.id.edt_gst_no, 5);
        sViewsWithIds.put(R.id.edt_pan, 6);
        sViewsWithIds.put(R.id.edt_address, 7);
        sViewsWithIds.put(R.id.llCompositeGST, 8);
        sViewsWithIds.put(R.id.txt_composite_gst, 9);
        sViewsWithIds.put(R.id.chk_composite_gst, 10);
        sViewsWithIds.put(R.id.ll_bin_location, 11);
        sViewsWithIds.put(R.id.txt_bin_location, 12);
        sViewsWithIds.put(R.id.chk_bin_location, 13);
        sViewsWithIds.put(R.id.ll_product_wise_agent_mapping, 14);
        sViewsWithIds.put(R.id.chk_product_wise_agent_mapping, 15);
        sViewsWithIds.put(R.id.ll_concession_mapping, 16);
        sViewsWithIds.put(R.id.spinner_concession_discount, 17);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public LayoutOrgSettingsBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 18 must cover the root at slot 0 plus the highest id slot, 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private LayoutOrgSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing is observed. Arguments follow the base
        // constructor's order, not slot order, so bindings[13] (chk_bin_location) is passed first.
        super(bindingComponent, root, 0
            , (CheckBox) bindings[13]
            , (CheckBox) bindings[10]
            , (CheckBox) bindings[15]
            , (EffiaEditText) bindings[7]
            , (EffiaEditText) bindings[5]
            , (EffiaEditText) bindings[6]
            , (EffiaEditText) bindings[4]
            , (EffiaEditText) bindings[2]
            , (EffiaEditText) bindings[3]
            , (LinearLayout) bindings[11]
            , (LinearLayout) bindings[8]
            , (LinearLayout) bindings[16]
            , (LinearLayout) bindings[14]
            , (EffiaCustomSpinner) bindings[17]
            , (TextView) bindings[12]
            , (TextView) bindings[9]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's plain tag, which marked it for mapping; setRootTag then stores this
        // binding on the root so it can later be found from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Forces an initial pass so that executeBindings runs once after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag here and means a full rebind. The field starts as all
                // ones, which is also nonzero, so the binding already counts as pending before
                // this runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means executeBindings has not run since the last invalidation.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This layout declares no variables; the method stores nothing and returns true for every
        // id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change notice ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so executing only clears the flags, which ends
            // the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
