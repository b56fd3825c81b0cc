/*
 * Concrete binding for activity_batch_expiry_report. Static tables map the layout's views to four
 * binding slots, and the constructor reads those slots into the fields. The layout binds no
 * variables, so rebinding only forwards to the included toolbar binding: invalidation, lifecycle
 * owner, pending checks and execution all cascade to it. A change the toolbar reports sets flag 0
 * in mDirtyFlags.
 */
package com.talvoria.justbilling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvoria.justbilling.BR;

public class ActivityBatchExpiryReportBindingImpl extends ActivityBatchExpiryReportBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Four slots: 0 is the root RelativeLayout, 1 is the included toolbar, 2 is rvReports and
        // 3 is tv_no_data. The casts in the private constructor rely on these indices.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar_with_databinding"},
            new int[] {1},
            new int[] {com.talvoria.justbilling.R.layout.toolbar_with_databinding});
        sViewsWithIds = new android.util.SparseIntArray();
        // Views found by id are placed in the slot given here, so an id missing from the layout
        // leaves its slot null.
        sViewsWithIds.put(com.talvoria.justbilling.R.id.rvReports, 2);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.tv_no_data, 3);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityBatchExpiryReportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root once and fills the four-slot array from
        // sIncludes and sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityBatchExpiryReportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observed: the toolbar binding, as localFieldId 0.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.talvoria.justbilling.databinding.ToolbarWithDatabindingBinding) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers the toolbar as a contained binding of this one.
        setContainedBinding(this.toolbar);
        setRootTag(root);
        // Marks everything dirty and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 1, which has no variable, is set. This is enough to make
                // hasPendingBindings true and force executeBindings on the next pass.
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
        // Pending work exists if either this binding's flags are non-zero or the toolbar has
        // unbound changes.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id and value are accepted and discarded.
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
                // Local field 0 is the toolbar. Any other id reports no change.
                return onChangeToolbar((com.talvoria.justbilling.databinding.ToolbarWithDatabindingBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(com.talvoria.justbilling.databinding.ToolbarWithDatabindingBinding Toolbar, int fieldId) {
        // Only a BR._all notification from the toolbar sets flag 0. Other field ids return false
        // and schedule nothing.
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
            // Flags are cleared under the lock before the toolbar's own pending bindings are run.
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
