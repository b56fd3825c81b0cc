/*
 * Maps activity_qrcode_configuration onto its binding fields and keeps the included toolbar
 * binding in step with this one. mapBindings fills nine slots: the toolbar include attached to the
 * root in slot 0, and seven views found by id. The constructor passes these on in the base
 * constructor's order. With a single child, every call forwarded downward goes to toolbarProduct,
 * and mDirtyFlags uses just two bits, one for a toolbar change and one for a full rebind.
 */
package com.talvoria.justbilling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityQrcodeConfigurationBindingImpl extends ActivityQrcodeConfigurationBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        // The include sits directly in the root, slot 0, and its binding takes slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"toolbar_new"},
            new int[] {1},
            new int[] {com.talvoria.justbilling.R.layout.toolbar_new});
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 2 to 8 hold providerNameTv, then qr1Txt, qr1Name and qr1Imv, then the same three
        // views for the second code.
        sViewsWithIds.put(com.talvoria.justbilling.R.id.providerNameTv, 2);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.qr1Txt, 3);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.qr1Name, 4);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.qr1Imv, 5);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.qr2Txt, 6);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.qr2Name, 7);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.qr2Imv, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ActivityQrcodeConfigurationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityQrcodeConfigurationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 covers the toolbar. Slot order and argument order differ:
        // qr1Imv is slot 5 but the second argument, and qr1Txt is slot 3 but the fourth.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (com.talvoria.justbilling.databinding.ToolbarNewBinding) bindings[1]
            );
        // The root LinearLayout is held only here, since no public field exposes it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registering the toolbar as contained routes its rebind requests through this binding.
        setContainedBinding(this.toolbarProduct);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit, and assigning it replaces any earlier toolbar bit
                // 0x1.
                mDirtyFlags = 0x2L;
        }
        toolbarProduct.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work counts if it is either local or inside the toolbar binding.
        if (toolbarProduct.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbarProduct.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only id 0, the toolbar, is tracked; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeToolbarProduct((com.talvoria.justbilling.databinding.ToolbarNewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbarProduct(com.talvoria.justbilling.databinding.ToolbarNewBinding ToolbarProduct, int fieldId) {
        // A single-field change in the toolbar returns false and sets no bit; only BR._all marks
        // 0x1.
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
            // The flags are cleared before the toolbar runs, so a change it reports in the
            // meantime is not lost.
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbarProduct);
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbarProduct
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
