/*
 * Concrete binding for the filter dialog layout. mapBindings walks the tree once, putting each
 * view listed in sViewsWithIds into its slot of a 15-element array, and the private constructor
 * casts the slots into the parent's fields. With no variables or observed fields, the flag methods
 * only track whether a rebind is pending, and executeBindings clears that flag.
 */
package com.talvoria.justbilling.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;

public class LayoutCustomFilterDialogBindingImpl extends LayoutCustomFilterDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Fourteen ids use slots 1 to 14 and slot 0 holds the root, giving the size 15 passed
        // below. For example, R.id.fbPositive sits in slot 14.
        sViewsWithIds.put(R.id.titleWrapper, 1);
        sViewsWithIds.put(R.id.topHeaderView, 2);
        sViewsWithIds.put(R.id.ll_negative, 3);
        sViewsWithIds.put(R.id.tvTitle, 4);
        sViewsWithIds.put(R.id.normalView, 5);
        sViewsWithIds.put(R.id.tvMsg, 6);
        sViewsWithIds.put(R.id.customView, 7);
        sViewsWithIds.put(R.id.buttonViews, 8);
        sViewsWithIds.put(R.id.llClear, 9);
        sViewsWithIds.put(R.id.fbClear, 10);
        sViewsWithIds.put(R.id.txtClear, 11);
        sViewsWithIds.put(R.id.ll_ok, 12);
        sViewsWithIds.put(R.id.txtPositive, 13);
        sViewsWithIds.put(R.id.fbPositive, 14);
    }

    public LayoutCustomFilterDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private LayoutCustomFilterDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the parent's parameters, not slot order: buttonViews takes bindings[8],
        // and mainView takes bindings[0], the root RelativeLayout.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[10]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[14]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            );
        // The root is reached through mainView. Its layout tag is cleared before setRootTag
        // attaches this binding to it.
        this.mainView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit marks a pending rebind and overwrites the all-ones start value at
                // the end of construction.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock as the writes in invalidateAll and executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Nothing is stored; the call reports true whatever the id.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change triggers a rebind.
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
