/*
 * Fills the fields of LayoutMenuBillingBinding from an inflated view tree. It has no expressions
 * or variables to evaluate. The public constructor has mapBindings walk root into a nine-slot
 * array: slot 0 is the root and slots 1 to 8 are the views listed in sViewsWithIds. The private
 * constructor casts those slots into the base constructor. A single dirty flag, guarded by
 * synchronized(this), is set by invalidateAll, reported by hasPendingBindings and cleared by
 * executeBindings.
 */
package com.talvoria.justbilling.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvoria.justbilling.R;

@SuppressWarnings("unchecked")
public class LayoutMenuBillingBindingImpl extends LayoutMenuBillingBinding {

    /**
     * Null because no included layouts need their own bindings resolved.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; for example, R.id.imgOrderType goes to
     * slot 6 and comes back as bindings[6].
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.imgBack, 1);
        sViewsWithIds.put(R.id.tvTitle, 2);
        sViewsWithIds.put(R.id.menu_icons, 3);
        sViewsWithIds.put(R.id.imgSearch, 4);
        sViewsWithIds.put(R.id.imgRefresh, 5);
        sViewsWithIds.put(R.id.imgOrderType, 6);
        sViewsWithIds.put(R.id.imgSorting, 7);
        sViewsWithIds.put(R.id.viewBilling, 8);
    }

    public LayoutMenuBillingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots are the eight ids above plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LayoutMenuBillingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero means no observable fields are tracked. Arguments follow the base constructor's
        // order, not slot order: bindings[1] becomes imgBack, then bindings[6] becomes
        // imgOrderType, and the root bindings[0] becomes rlToolbar.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[8]
            );
        // Clears the tag the root carried from inflation before setRootTag stores this binding on
        // the root. That lets the library find the binding from the view later.
        this.rlToolbar.setTag(null);
        setRootTag(root);
        // Field initializers have already set the flag to all ones after super() returned; this
        // call replaces it with the single bit and schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag in use and stands for a full rebind.
                mDirtyFlags = 0x1L;
        }
        // Asks ViewDataBinding to schedule executeBindings instead of binding immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction or invalidateAll until executeBindings has run.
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
        // Nothing is bound to expressions, so a rebind only resets the flag, and
        // hasPendingBindings then reports false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
