/*
 * Concrete binding for activity_cancelled_order_analysis_report. Static include and id tables map
 * its views to four slots, and these slots become the fields of the abstract binding. With no
 * layout variables, rebinding consists of forwarding invalidation, lifecycle owner, pending checks
 * and execution to the included ToolbarNewBinding. A change the toolbar reports is recorded as
 * flag 0 in mDirtyFlags.
 */
package com.talvoria.justbilling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvoria.justbilling.BR;

public class ActivityCancelledOrderAnalysisReportBindingImpl extends ActivityCancelledOrderAnalysisReportBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root RelativeLayout and slot 1 is the toolbar_new include. tv_no_data
        // takes slot 2 and rvReports slot 3, the reverse of the batch-expiry binding, and the
        // constructor casts follow this order.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar_new"},
            new int[] {1},
            new int[] {com.talvoria.justbilling.R.layout.toolbar_new});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.talvoria.justbilling.R.id.tv_no_data, 2);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.rvReports, 3);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityCancelledOrderAnalysisReportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings resolves each view once from the tables above into a four-element array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityCancelledOrderAnalysisReportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // rvReports comes from slot 3 and tvNoData from slot 2, matching sViewsWithIds. A count of
        // 1 means the toolbar is the only observed field.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.talvoria.justbilling.databinding.ToolbarNewBinding) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The toolbar is made a child binding of this one.
        setContainedBinding(this.toolbar);
        setRootTag(root);
        // Schedules the first bind through invalidateAll.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 1 has no variable behind it. Setting it alone keeps hasPendingBindings true
                // until executeBindings runs.
                mDirtyFlags = 0x2L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The toolbar's own pending state is checked too, so unbound toolbar changes count as
        // pending here.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, so every id is accepted and nothing is stored.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only local field 0, the toolbar, is dispatched. Other ids report no change.
                return onChangeToolbar((com.talvoria.justbilling.databinding.ToolbarNewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(com.talvoria.justbilling.databinding.ToolbarNewBinding Toolbar, int fieldId) {
        // Only BR._all sets flag 0. Any other fieldId leaves the flags unchanged and returns
        // false.
        if (fieldId == BR._all) {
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
            // Clearing the flags first means a change arriving during the toolbar's bind sets a
            // fresh flag instead of being lost.
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): null
    flag mapping end*/
}
