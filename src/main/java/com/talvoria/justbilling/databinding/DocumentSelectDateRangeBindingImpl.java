/*
 * Wires a view tree whose root is a ScrollView to the ten date-type, date, status, order-type and
 * order-source views that DocumentSelectDateRangeBinding exposes. The public constructor has
 * mapBindings walk the tree and fill an 11-slot array using sViewsWithIds. The private constructor
 * then casts each slot and hands it to the superclass. The layout has no variables and no observed
 * fields, so the dirty-flag methods only track whether a rebind is pending, and executeBindings
 * just clears that state.
 */
package com.talvoria.justbilling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class DocumentSelectDateRangeBindingImpl extends DocumentSelectDateRangeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each view ID is paired with a slot in the bindings array. Slot 0 is kept for the root,
        // so the IDs use slots 1 to 10 and the array size passed to mapBindings is 11.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.talvoria.justbilling.R.id.ll_date_type, 1);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.spn_document_date_type, 2);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.edt_from_date, 3);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.edt_to_date, 4);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.llStatus, 5);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.spn_document_status, 6);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.llOrderType, 7);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.spn_document_orderType, 8);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.llOrderSource, 9);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.spn_document_orderSource, 10);
    }
    @NonNull
    private final android.widget.ScrollView rootScrollView;

    public DocumentSelectDateRangeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private DocumentSelectDateRangeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, not slot order. For
        // example, spn_document_status was given slot 6, and bindings[6] is passed last. A cast
        // that doesn't match the view's type in the layout fails with ClassCastException.
        super(bindingComponent, root, 0
            , (com.talvoria.justbilling.effia_custom_controls.EffiaEditText) bindings[3]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaEditText) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner) bindings[2]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner) bindings[10]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner) bindings[8]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner) bindings[6]
            );
        // Slot 0 holds the root, which must be a ScrollView for this cast to succeed.
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        setRootTag(root);
        // Field initializers have already set mDirtyFlags to all ones by this point. This call
        // sets it to 1 and schedules the first executeBindings.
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
