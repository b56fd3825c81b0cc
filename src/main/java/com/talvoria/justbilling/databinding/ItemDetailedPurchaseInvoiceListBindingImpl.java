/*
 * Fills an item_detailed_purchase_invoice_list row from a VU_PUR_PurchaseInvoice. The constructor
 * maps six views, clears the tags of the bound ones and schedules a first bind. setModel sets bit
 * 0x1 and requests a rebind. executeBindings then takes a snapshot of the flags and clears them
 * under the lock, and writes the invoice number, organization and status into three text views.
 * The bill date and net receivable views are mapped but not written here.
 */
package com.talvoria.justbilling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemDetailedPurchaseInvoiceListBindingImpl extends ItemDetailedPurchaseInvoiceListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These two views have ids but no expressions, so they take slots 4 and 5, after the root
        // and the three bound views.
        sViewsWithIds.put(com.talvoria.justbilling.R.id.txt_bill_date, 4);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.txt_net_receivable, 5);
    }
    // views
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ItemDetailedPurchaseInvoiceListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root card at 0, the bound text views at 1–3, and the id-only views at
        // 4–5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemDetailedPurchaseInvoiceListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order rather than slot order. For example,
        // txtBillDate comes from slot 4 and txtSupplierName from slot 2.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Only views located through a binding tag are cleared. The id-only bill date and net
        // receivable views are not touched.
        this.cvContainer.setTag(null);
        this.txtBillNumber.setTag(null);
        this.txtSupplierName.setTag(null);
        this.txtStatus.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 lies inside the 0x3 mask, so the first pass writes all three texts even
                // without a model.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The constructor's 0x2 keeps this true until the first executeBindings resets the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.model is handled, and other ids return false. A value of the wrong type makes
        // the cast throw ClassCastException.
        if (com.talvoria.justbilling.BR.model == variableId) {
            setModel((com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice Model) {
        this.mModel = Model;
        synchronized(this) {
            // The bit is ORed in so a pending full refresh survives. The pass that follows reads
            // the model written just above.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.talvoria.justbilling.BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the snapshot and clearing the flags under the lock means a bit set during the
            // pass is kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelPurchaseInvoiceNo = null;
        java.lang.String modelOrganization = null;
        java.lang.String modelStatus = null;
        com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice model = mModel;

        // Example: after setModel, dirtyFlags is 0x1 and 0x1 & 0x3 = 0x1, so the three texts are
        // rewritten.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null model leaves all three strings null, and those nulls are passed to
                // setText.
                if (model != null) {
                    // read model.purchaseInvoiceNo
                    modelPurchaseInvoiceNo = model.getPurchaseInvoiceNo();
                    // read model.organization
                    modelOrganization = model.getOrganization();
                    // read model.status
                    modelStatus = model.getStatus();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtBillNumber, modelPurchaseInvoiceNo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtSupplierName, modelOrganization);
            // Status is shown as the model returns it, with no mapping or formatting.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtStatus, modelStatus);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
