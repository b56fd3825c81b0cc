/*
 * Binds the card reader screen. mapBindings walks the root once and fills a 15-slot array. The
 * constructor casts each slot into the base class's view fields and takes the included toolbar_new
 * binding. That toolbar is the only observed local field: its whole-object changes set a dirty
 * bit, and invalidation, lifecycle and rebinding are passed on to it. After construction,
 * mDirtyFlags is read and written only under synchronized(this).
 */
package com.talvoria.justbilling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityCardreadrCimbBindingImpl extends ActivityCardreadrCimbBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 1 is the layoutToolbar container that includes toolbar_new, whose binding lands in
        // slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(1, 
            new String[] {"toolbar_new"},
            new int[] {2},
            new int[] {com.talvoria.justbilling.R.layout.toolbar_new});
        // Maps each view id to its slot, 3 to 14; slot 0 is the root LinearLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.talvoria.justbilling.R.id.linearLayout2, 3);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.txtDeviceName, 4);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.spnBluetoothDeviceName, 5);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.txtDeviceDiscover, 6);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.spnBluetoothDeviceDiscover, 7);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.spn_service_provider, 8);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.txtDeviceStatus, 9);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.txtDeviceValue, 10);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.pairedDeviceList, 11);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.discoveredDeviceList, 12);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.btnConnect, 13);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.cancelButton, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ActivityCardreadrCimbBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityCardreadrCimbBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields, the toolbar being field 0. The casts follow
        // the base constructor's parameter order, not slot order; for example, btnConnect from
        // slot 13 comes first.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[14]
            , (android.widget.ListView) bindings[12]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ListView) bindings[11]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner) bindings[7]
            , (android.widget.Spinner) bindings[5]
            , (com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner) bindings[8]
            , (com.talvoria.justbilling.databinding.ToolbarNewBinding) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tags mapBindings used to find these views are cleared once the views are held.
        this.mboundView0.setTag(null);
        this.layoutToolbar.setTag(null);
        setContainedBinding(this.toolbarCardReaderInfo);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is flag 1, which maps to no variable. The included toolbar is invalidated on
                // its own, not through flag 0x1.
                mDirtyFlags = 0x2L;
        }
        toolbarCardReaderInfo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while either this binding or the included toolbar still has flags to apply.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarCardReaderInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is stored; every id gets true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included toolbar gets the same lifecycle owner as this binding.
        toolbarCardReaderInfo.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the only one; any other id reports no change.
                return onChangeToolbarCardReaderInfo((com.talvoria.justbilling.databinding.ToolbarNewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbarCardReaderInfo(com.talvoria.justbilling.databinding.ToolbarNewBinding ToolbarCardReaderInfo, int fieldId) {
        // Only a whole-object change (BR._all) sets flag 0x1 and returns true to ask for a rebind;
        // other field ids are ignored here.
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
            // Flags are cleared before the work, so an invalidation arriving during
            // executeBindingsOn marks the binding dirty again instead of being lost.
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbarCardReaderInfo);
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbarCardReaderInfo
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
