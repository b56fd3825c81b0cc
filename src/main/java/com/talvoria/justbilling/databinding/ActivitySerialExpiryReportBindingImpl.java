/*
 * Connects the serial expiry report layout to its views. A static table maps the root's included
 * toolbar layout and two id-tagged views to slots in a four-element array, and the constructor
 * casts those slots into the base class fields. A 64-bit dirty mask records pending rebinds.
 * Invalidation, pending-binding checks, the lifecycle owner and execution are each passed on to
 * the included toolbar binding, so the toolbar rebinds along with this layout.
 */
package com.talvoria.justbilling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivitySerialExpiryReportBindingImpl extends com.talvoria.justbilling.databinding.ActivitySerialExpiryReportBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Four slots match the count given to mapBindings: the root at 0, the included toolbar at
        // 1, and the two id-tagged views at 2 and 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        // Records that the root, at index 0, includes the toolbar layout, and that its binding
        // goes into slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"toolbar_with_databinding"},
            new int[] {1},
            new int[] {com.talvoria.justbilling.R.layout.toolbar_with_databinding});
        sViewsWithIds = new android.util.SparseIntArray();
        // The slot numbers here must agree with the indexes the private constructor reads;
        // rvReports is cast from bindings[2] and tv_no_data from bindings[3].
        sViewsWithIds.put(com.talvoria.justbilling.R.id.rvReports, 2);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.tv_no_data, 3);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivitySerialExpiryReportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills a four-element array using the two tables
        // above; the private constructor then unpacks it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivitySerialExpiryReportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one local observed field, which onFieldChange handles as field 0.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.talvoria.justbilling.databinding.ToolbarWithDatabindingBinding) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        this.mboundView0.setTag(null);
        // Registers the toolbar as a child binding, so its pending work is tied to this one.
        setContainedBinding(this.toolbar);
        setRootTag(root);
        // Schedules the first bind right away, so callers need not request it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 1; bit 0 is kept for toolbar changes, as the flag mapping below
                // shows.
                mDirtyFlags = 0x2L;
        }
        // The toolbar is invalidated too, so a full refresh also covers the included layout.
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
        // Checked after the lock is released, so a clean parent still reports pending work while
        // the toolbar is dirty.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // The class stores no variables, so it returns true for any id and value.
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the toolbar observes the same lifecycle as this binding.
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the toolbar; any other id falls through and returns false,
                // which requests no rebind.
                return onChangeToolbar((com.talvoria.justbilling.databinding.ToolbarWithDatabindingBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(com.talvoria.justbilling.databinding.ToolbarWithDatabindingBinding Toolbar, int fieldId) {
        // Only field id 0 sets the toolbar bit. Other ids return false and leave the flags
        // unchanged.
        if (fieldId == 0) {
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
            // The flags are cleared under the lock before binding, so a change that arrives during
            // the bind sets them again and causes another pass.
            mDirtyFlags = 0;
        }
        // The only work here is to run the toolbar's pending bindings.
        executeBindingsOn(toolbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): null
    flag mapping end*/
}
