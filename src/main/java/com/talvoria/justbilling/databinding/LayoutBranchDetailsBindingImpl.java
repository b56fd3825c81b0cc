/*
 * Builds the concrete binding for the branch details layout by walking the inflated view tree once
 * and handing the views it finds to the parent's fields. sViewsWithIds maps each view's resource
 * id to a slot in the array that mapBindings fills. The private constructor then casts each slot
 * to the type its field expects. The layout has no variables or observed fields, so the remaining
 * methods only track whether a rebind was asked for, and executeBindings just clears that flag.
 */
package com.talvoria.justbilling.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;

public class LayoutBranchDetailsBindingImpl extends LayoutBranchDetailsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run from 1 to 20 and slot 0 is left for the root, hence the array size of 21
        // below. For example, R.id.edt_address is put under 20, so bindings[20] becomes
        // edtAddress.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.txt_branch_header, 1);
        sViewsWithIds.put(R.id.edt_branch_name, 2);
        sViewsWithIds.put(R.id.edt_branch_phone_number, 3);
        sViewsWithIds.put(R.id.edt_branch_sec_phone_number, 4);
        sViewsWithIds.put(R.id.edt_branch_email, 5);
        sViewsWithIds.put(R.id.edt_branch_website, 6);
        sViewsWithIds.put(R.id.edt_tin_no, 7);
        sViewsWithIds.put(R.id.edt_vat_no, 8);
        sViewsWithIds.put(R.id.edt_service_tax_no, 9);
        sViewsWithIds.put(R.id.edt_gst_no, 10);
        sViewsWithIds.put(R.id.edt_pan, 11);
        sViewsWithIds.put(R.id.ll_branch_state, 12);
        sViewsWithIds.put(R.id.txt_branch_state, 13);
        sViewsWithIds.put(R.id.spn_branch_state, 14);
        sViewsWithIds.put(R.id.ll_branch_city, 15);
        sViewsWithIds.put(R.id.txt_branch_city, 16);
        sViewsWithIds.put(R.id.spn_branch_city, 17);
        sViewsWithIds.put(R.id.edt_zone, 18);
        sViewsWithIds.put(R.id.edt_region, 19);
        sViewsWithIds.put(R.id.edt_address, 20);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LayoutBranchDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private LayoutBranchDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing is observed. Arguments follow the parent constructor's
        // order, not slot order: bindings[20] comes first for edtAddress, then bindings[5] for
        // edtBranchEmail.
        super(bindingComponent, root, 0
            , (com.talvoria.justbilling.effia_custom_controls.EffiaEditText) bindings[20]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaEditText) bindings[5]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaEditText) bindings[2]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaEditText) bindings[3]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaEditText) bindings[4]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaEditText) bindings[6]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaEditText) bindings[10]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaEditText) bindings[11]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaEditText) bindings[19]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaEditText) bindings[9]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaEditText) bindings[7]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaEditText) bindings[8]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaEditText) bindings[18]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[12]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner) bindings[17]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[13]
            );
        // The root LinearLayout has no field in the parent, so it is kept here.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tag the layout used to locate the root is cleared first; setRootTag then records
        // this binding on the root, so later lookups from that view return this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only one bit is used. This also replaces the all-ones start value of mDirtyFlags
                // at the end of construction.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Shares the lock with invalidateAll and executeBindings, so a flag set on another thread
        // is seen here.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored; the result is true for any variableId.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to apply, a pass only clears the flag, after which
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
