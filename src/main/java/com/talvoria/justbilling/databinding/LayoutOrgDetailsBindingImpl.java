/*
 * Wires LayoutOrgDetailsBinding's six fields from an inflated view tree and keeps the root
 * LinearLayout privately in mboundView0. mapBindings collects a seven-slot array: the root in slot
 * 0 and the ids from sViewsWithIds in slots 1 to 6. The private constructor casts those slots for
 * the base constructor. A dirty flag, set by invalidateAll and cleared by executeBindings under
 * synchronized(this), is the only mutable state.
 */
package com.talvoria.justbilling.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvoria.justbilling.R;

@SuppressWarnings("unchecked")
public class LayoutOrgDetailsBindingImpl extends LayoutOrgDetailsBinding {

    /**
     * Null because the layout includes no child layouts to bind.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers follow the id list; for example, R.id.edt_email maps to slot 3 and becomes
     * edtEmail.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.txt_organization_header, 1);
        sViewsWithIds.put(R.id.edt_company_name, 2);
        sViewsWithIds.put(R.id.edt_email, 3);
        sViewsWithIds.put(R.id.edt_phone_number, 4);
        sViewsWithIds.put(R.id.edt_sec_phone_number, 5);
        sViewsWithIds.put(R.id.edt_website, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LayoutOrgDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots hold six ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutOrgDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[2] to bindings[6] fill the edit-text parameters in order, and bindings[1], the
        // header, fills the last one.
        super(bindingComponent, root, 0
            , (com.talvoria.justbilling.effia_custom_controls.EffiaEditText) bindings[2]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaEditText) bindings[3]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaEditText) bindings[4]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaEditText) bindings[5]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaEditText) bindings[6]
            , (android.widget.TextView) bindings[1]
            );
        // The root is kept only here because no public field refers to it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones value that field initializers set after super() with the single
        // rebind bit, then schedules the pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the sole flag and signals a complete rebind.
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
        // No expressions exist, so the pass only clears the flag, and hasPendingBindings then
        // returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
