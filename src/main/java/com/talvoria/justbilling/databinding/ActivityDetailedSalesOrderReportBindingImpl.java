/*
 * Binds the sales order report layout's views into fields and keeps the included toolbar binding
 * in step with this one. Using the static tables, mapBindings places each view and the include in
 * a 4-element array. The private constructor casts the entries into fields and observes the
 * toolbar as field 0. invalidateAll and toolbar callbacks set bits in mDirtyFlags and schedule
 * executeBindings, which clears the bits and runs the toolbar's bindings. There are no variables
 * of its own.
 */
package com.talvoria.justbilling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityDetailedSalesOrderReportBindingImpl extends ActivityDetailedSalesOrderReportBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The slots are 0 root layout, 1 toolbar include, 2 list and 3 empty-state text, matching
        // the count passed to mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar_with_databinding"},
            new int[] {1},
            new int[] {com.talvoria.justbilling.R.layout.toolbar_with_databinding});
        sViewsWithIds = new android.util.SparseIntArray();
        // These slot numbers have to agree with the casts in the private constructor, or
        // ClassCastException is thrown there.
        sViewsWithIds.put(com.talvoria.justbilling.R.id.rvReports, 2);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.tv_no_data, 3);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ActivityDetailedSalesOrderReportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityDetailedSalesOrderReportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.talvoria.justbilling.databinding.ToolbarWithDatabindingBinding) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Watches the toolbar as field 0, so its changes come through onFieldChange.
        setContainedBinding(this.toolbar);
        // Puts this binding on the root, so a second bind on that view reuses it.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 requests a full rebind. Reached from the constructor, this assignment
                // replaces the all-ones initial mDirtyFlags.
                mDirtyFlags = 0x2L;
        }
        toolbar.invalidateAll();
        // Schedules the pass rather than running it, so many invalidations before the next frame
        // cost one executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending toolbar work counts as well, since it is executed in this binding's pass.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist: any id and value, including null, is reported as set and dropped.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the toolbar the same owner, so its observers follow this screen's lifecycle.
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((com.talvoria.justbilling.databinding.ToolbarWithDatabindingBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(com.talvoria.justbilling.databinding.ToolbarWithDatabindingBinding Toolbar, int fieldId) {
        // Only BR._all sets the bit. For example, flags 0x2 turn into 0x3, while a single-property
        // change returns false.
        if (fieldId == com.talvoria.justbilling.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting before the toolbar runs keeps any change made during the pass as a new
            // bit.
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbar);
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
