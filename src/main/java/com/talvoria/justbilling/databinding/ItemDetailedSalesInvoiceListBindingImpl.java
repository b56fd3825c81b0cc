/*
 * Binds one sales-invoice row to its views. setModel stores a VU_SAL_SalesInvoiceReceipt, sets a
 * dirty bit and requests a rebind. executeBindings then writes the invoice number, order type,
 * customer name, contact number and status into five TextViews. It hides the name and contact
 * views for an anonymous customer. The contact shown is customerMobile when that is non-null and
 * customerPhone otherwise, and customerPhone is read only in that second case. mDirtyFlags,
 * guarded by the instance lock, carries the change bits between setModel or invalidateAll and the
 * next pass.
 */
package com.talvoria.justbilling.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;

public class ItemDetailedSalesInvoiceListBindingImpl extends ItemDetailedSalesInvoiceListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the bill date and net-receivable views are found by id, in slots 6 and 7. Slots 0 to 5
     * are tagged views that carry binding expressions.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.txt_bill_date, 6);
        sViewsWithIds.put(R.id.txt_net_receivable, 7);
    }

    public ItemDetailedSalesInvoiceListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 8 slots. The private constructor routes them to fields, for example slot 5
        // to txtBillType and slot 4 to txtCustomerPhone.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemDetailedSalesInvoiceListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (TextView) bindings[6]
            , (TextView) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[7]
            , (TextView) bindings[2]
            );
        // These six views had tags marking them as bound. The tags are cleared once the views are
        // resolved.
        this.cvContainer.setTag(null);
        this.txtBillNumber.setTag(null);
        this.txtBillType.setTag(null);
        this.txtCustomerName.setTag(null);
        this.txtCustomerPhone.setTag(null);
        this.txtStatus.setTag(null);
        setRootTag(root);
        // The first pass runs under flag 0x2 even with no model. A null model gives isAnonymousCus
        // false, so the name and contact views start VISIBLE with null text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask instead of ORing into it. 0x2 passes the 0x3 check, which
                // drives every write in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only variable accepted. Other ids are ignored, and the method reports false.
        if (1 == variableId) {
            setModel((VU_SAL_SalesInvoiceReceipt) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable VU_SAL_SalesInvoiceReceipt Model) {
        this.mModel = Model;
        synchronized(this) {
            // The bit is set under the lock so executeBindings can snapshot and reset the mask
            // atomically. A model set after the snapshot waits for the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The mask is reset before the model is read, so a change arriving mid-pass triggers
            // another pass.
            mDirtyFlags = 0;
        }
        java.lang.String modelCustomerMobile = null;
        java.lang.String modelCustomerPhone = null;
        boolean modelIsAnonymousCus = false;
        java.lang.String modelSalesInvoiceNo = null;
        java.lang.String modelCustomerName = null;
        java.lang.String modelSalesOrderType = null;
        com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt model = mModel;
        java.lang.String modelStatus = null;
        int txtCustomerNameAndroidVisibilityModelIsAnonymousCusAndroidIntegerGONEAndroidIntegerVISIBLE = 0;
        int modelIsAnonymousCusAndroidIntegerGONEAndroidIntegerVISIBLE = 0;

        // This block runs when the model changed (0x1) or the binding was invalidated (0x2).
        if ((dirtyFlags & 0x3L) != 0) {



                // When the model is null, every string stays null and isAnonymousCus stays false.
                if (model != null) {
                    // read model.isAnonymousCus
                    modelIsAnonymousCus = model.isAnonymousCus();
                    // read model.salesInvoiceNo
                    modelSalesInvoiceNo = model.getSalesInvoiceNo();
                    // read model.customerName
                    modelCustomerName = model.getCustomerName();
                    // read model.customerMobile
                    modelCustomerMobile = model.getCustomerMobile();
                    // read model.salesOrderType
                    modelSalesOrderType = model.getSalesOrderType();
                    // read model.status
                    modelStatus = model.getStatus();
                }


                // Records which branch of the anonymous check applies. The 0x4 and 0x8 bits live
                // only in the local copy and are not read again.
                if((dirtyFlags & 0x3L) != 0) {
                    if(modelIsAnonymousCus) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
                // read model.isAnonymousCus ? View.GONE : View.VISIBLE
                modelIsAnonymousCusAndroidIntegerGONEAndroidIntegerVISIBLE = ((modelIsAnonymousCus) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read model.isAnonymousCus ? View.GONE : View.VISIBLE
                txtCustomerNameAndroidVisibilityModelIsAnonymousCusAndroidIntegerGONEAndroidIntegerVISIBLE = ((modelIsAnonymousCus) ? (android.view.View.GONE) : (android.view.View.VISIBLE));


                // The 0x10 bit marks a null customerMobile. Only that bit lets the customerPhone
                // lookup below run.
                if((dirtyFlags & 0x3L) != 0) {
                    if(modelCustomerMobile != null) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
        }
        java.lang.String modelCustomerPhone1 = null;

        // This block runs only when the mobile number is null. A null model also reaches it, but
        // then the model check skips the read.
        if ((dirtyFlags & 0x10L) != 0) {



                if (model != null) {
                    // read model.customerPhone
                    modelCustomerPhone = model.getCustomerPhone();
                }
        }

        // For example, a mobile "9000" with phone "4400" shows "9000". A null mobile with phone
        // "4400" shows "4400". If both are null, the text is null.
        if ((dirtyFlags & 0x3L) != 0) {

                // customerMobile when present, customerPhone otherwise
                modelCustomerPhone1 = (modelCustomerMobile) != null ? (modelCustomerMobile) : (modelCustomerPhone);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtBillNumber, modelSalesInvoiceNo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtBillType, modelSalesOrderType);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtCustomerName, modelCustomerName);
            // The name is written even when the view is hidden, so it is already filled if a later
            // row is not anonymous.
            this.txtCustomerName.setVisibility(txtCustomerNameAndroidVisibilityModelIsAnonymousCusAndroidIntegerGONEAndroidIntegerVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtCustomerPhone, modelCustomerPhone1);
            // The contact view follows the same anonymous rule as the name view: GONE when
            // isAnonymousCus is true, VISIBLE otherwise.
            this.txtCustomerPhone.setVisibility(modelIsAnonymousCusAndroidIntegerGONEAndroidIntegerVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtStatus, modelStatus);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
        flag 2 (0x4L): model.isAnonymousCus() is false
        flag 3 (0x8L): model.isAnonymousCus() is true
        flag 4 (0x10L): model.customerMobile == null
        flag 5 (0x20L): model.customerMobile != null
    flag mapping end*/
}
