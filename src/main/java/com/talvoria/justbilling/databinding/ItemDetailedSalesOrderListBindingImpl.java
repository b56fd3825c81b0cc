/*
 * Binds a sales-order receipt model to a row card showing bill number, bill type, customer name,
 * customer phone and status. setModel or setVariable stores the model, sets a dirty bit under a
 * lock and requests a rebind. executeBindings later takes and clears those bits, reads the model
 * once and writes every bound view in one pass. Visibility and phone text are worked out from the
 * model before anything is written.
 */
package com.talvoria.justbilling.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;

public class ItemDetailedSalesOrderListBindingImpl extends ItemDetailedSalesOrderListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that have an id but no bound value get slots after the tagged ones: txt_bill_date
        // takes slot 6 and txt_net_receivable slot 7 of the 8-slot array that mapBindings fills.
        // The private constructor casts those slots in the parent's parameter order.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.txt_bill_date, 6);
        sViewsWithIds.put(R.id.txt_net_receivable, 7);
    }

    // bit 1: model changed, bit 2: invalidateAll
    private long mDirtyFlags = -1L;

    public ItemDetailedSalesOrderListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ItemDetailedSalesOrderListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (CardView) bindings[0], (TextView) bindings[6], (TextView) bindings[1],
                (TextView) bindings[5], (TextView) bindings[3], (TextView) bindings[4], (TextView) bindings[7],
                (TextView) bindings[2]);
        cvContainer.setTag(null);
        txtBillNumber.setTag(null);
        txtBillType.setTag(null);
        txtCustomerName.setTag(null);
        txtCustomerPhone.setTag(null);
        txtStatus.setTag(null);
        // setRootTag links this binding to its root view. invalidateAll then replaces the initial
        // all-ones flags with bit 2, so the first pass writes every view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        // Only variable id 1 is accepted; any other id leaves the binding unchanged and returns
        // false.
        if (1 == variableId) {
            setModel((VU_SAL_SalesOrderReceipts) variable);
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void setModel(VU_SAL_SalesOrderReceipts Model) {
        // Only the flag update is synchronized; the views change later, when the requested rebind
        // runs executeBindings.
        mModel = Model;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are copied and cleared together under the lock, so a setModel arriving during
            // this pass sets a fresh bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        VU_SAL_SalesOrderReceipts model = mModel;
        long modelDirty = dirtyFlags & 3L;
        boolean hasCustomerMobile = false;
        String customerName;
        String customerMobile;
        int customerVisibility;
        String salesOrderType;
        String status;
        String salesOrderNo;
        if (modelDirty != 0L) {
            boolean anonymousCus;
            if (model != null) {
                anonymousCus = model.isAnonymousCus();
                customerName = model.getCustomerName();
                customerMobile = model.getCustomerMobile();
                salesOrderType = model.getSalesOrderType();
                status = model.getStatus();
                salesOrderNo = model.getSalesOrderNo();
            } else {
                // A null model blanks every text and leaves the customer views visible, because
                // anonymousCus falls back to false.
                anonymousCus = false;
                customerName = null;
                customerMobile = null;
                salesOrderType = null;
                status = null;
                salesOrderNo = null;
            }
            if (modelDirty != 0L) {
                dirtyFlags |= anonymousCus ? 8L : 4L;
            }
            // anonymous customers hide their name and phone
            if (anonymousCus) {
                customerVisibility = View.GONE;
            } else {
                customerVisibility = View.VISIBLE;
            }
            // Any non-null mobile becomes the phone text; only a null one sets bit 0x10 below,
            // which makes the phone getter run.
            if (customerMobile != null) {
                hasCustomerMobile = true;
            }
            if ((dirtyFlags & 3L) != 0L) {
                if (hasCustomerMobile) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
        } else {
            customerVisibility = 0;
            salesOrderType = null;
            salesOrderNo = null;
            status = null;
            customerName = null;
            customerMobile = null;
        }
        // the customer phone is only read when there is no mobile number
        String customerPhone = (0x10L & dirtyFlags) != 0L && model != null ? model.getCustomerPhone() : null;
        // Example: a null mobile with a phone value on the model sets bit 0x10, so the getter's
        // phone is shown. A non-null mobile sets 0x20 instead, and the mobile overwrites the null
        // phone.
        long bindDirty = dirtyFlags & 3L;
        if (bindDirty != 0L) {
            if (hasCustomerMobile) {
                customerPhone = customerMobile;
            }
        } else {
            customerPhone = null;
        }
        // When neither bit 1 nor bit 2 was set, nothing is written and the views keep their last
        // values.
        if (bindDirty != 0L) {
            TextViewBindingAdapter.setText(txtBillNumber, salesOrderNo);
            TextViewBindingAdapter.setText(txtBillType, salesOrderType);
            TextViewBindingAdapter.setText(txtCustomerName, customerName);
            txtCustomerName.setVisibility(customerVisibility);
            TextViewBindingAdapter.setText(txtCustomerPhone, customerPhone);
            txtCustomerPhone.setVisibility(customerVisibility);
            TextViewBindingAdapter.setText(txtStatus, status);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
