/*
 * Fills LayoutOrderSortBinding's fields from an inflated view tree and keeps the root LinearLayout
 * in a private field, since the base class exposes no root field. mapBindings walks root into an
 * eleven-slot array keyed by sViewsWithIds. The private constructor casts each slot to its field
 * type. With no expressions, the only state is a dirty flag set by invalidateAll and cleared by
 * executeBindings.
 */
package com.talvoria.justbilling.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvoria.justbilling.R;

@SuppressWarnings("unchecked")
public class LayoutOrderSortBindingImpl extends LayoutOrderSortBinding {

    /**
     * No included layouts, so there is nothing to bind beyond this tree.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Assigns slots 1 to 10 by view id; for example, R.id.ico_amount_sort maps to slot 4, which
     * becomes icoAmountSort.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tvSort, 1);
        sViewsWithIds.put(R.id.llAmountSort, 2);
        sViewsWithIds.put(R.id.tvAmount, 3);
        sViewsWithIds.put(R.id.ico_amount_sort, 4);
        sViewsWithIds.put(R.id.llOrderDateSort, 5);
        sViewsWithIds.put(R.id.tvDate, 6);
        sViewsWithIds.put(R.id.ico_date_sort, 7);
        sViewsWithIds.put(R.id.tvActions, 8);
        sViewsWithIds.put(R.id.llContactSync, 9);
        sViewsWithIds.put(R.id.ic_contact_icon, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LayoutOrderSortBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots cover ten ids plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private LayoutOrderSortBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in field order: bindings[10], the contact icon, comes first and
        // bindings[1], tvSort, comes last. The zero means no observed fields.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            );
        // Slot 0 holds the root view that mapBindings was given.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's inflation tag is cleared before setRootTag reuses the root to hold this
        // binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after field initializers set the flag to all ones, narrowing it to the single
        // full-rebind bit and scheduling a pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit used and means every view must be rebound.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports true from construction until the first executeBindings pass resets the flag.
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
        // With nothing to evaluate, a pass only zeroes the flag under the same lock used by the
        // other methods.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
