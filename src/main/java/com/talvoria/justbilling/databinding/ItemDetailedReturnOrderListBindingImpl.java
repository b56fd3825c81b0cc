/*
 * Binds one return-order row to its views. setModel stores a VU_SAL_ReturnInward, marks it dirty
 * and requests a rebind. A later executeBindings copies the row's return number, customer name and
 * status into three TextViews, and hides the name view when the name is null. The mDirtyFlags bit
 * mask, guarded by the instance lock, records what changed between setModel or invalidateAll and
 * the next executeBindings. The bill date, phone and net-receivable views are only located by id
 * here, and this class never writes to them.
 */
package com.talvoria.justbilling.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInward;

public class ItemDetailedReturnOrderListBindingImpl extends ItemDetailedReturnOrderListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids of views that carry no binding expression to slots 4 to 6 of the bindings array.
     * Slots 0 to 3 hold the tagged views that do have expressions.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.txt_bill_date, 4);
        sViewsWithIds.put(R.id.txt_customer_phone, 5);
        sViewsWithIds.put(R.id.txt_net_receivable, 6);
    }

    public ItemDetailedReturnOrderListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills a 7-slot array. The private
        // constructor then hands those views to the parent in field order, for example slot 1 to
        // txtBillNumber and slot 2 to txtStatus.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemDetailedReturnOrderListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (TextView) bindings[4]
            , (TextView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[2]
            );
        // Clears the tags that marked these views as bound, since they are now resolved into
        // fields.
        this.cvContainer.setTag(null);
        this.txtBillNumber.setTag(null);
        this.txtCustomerName.setTag(null);
        this.txtStatus.setTag(null);
        setRootTag(root);
        // Starting with flag 0x2 makes the first executeBindings run a full pass even if no model
        // is ever set, so the name view starts out hidden.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any earlier bits are replaced. 0x2 alone is
                // enough to pass the 0x3 test in executeBindings.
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
        // Only id 1 is recognised. Any other id leaves the views untouched and returns false, so
        // the caller can tell that the value was ignored.
        if (1 == variableId) {
            setModel((VU_SAL_ReturnInward) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable VU_SAL_ReturnInward Model) {
        this.mModel = Model;
        synchronized(this) {
            // The bit is set under the lock so executeBindings can read and clear the mask in one
            // step. A model set after that snapshot keeps its bit for the next pass.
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
            // The mask is cleared before the model is read, so a change that arrives during this
            // pass schedules another pass instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.String modelReturnInwardNo = null;
        int txtCustomerNameAndroidVisibilityModelCustomerNameToEmptyAndroidIntegerVISIBLEAndroidIntegerGONE = 0;
        java.lang.String modelCustomerName = null;
        java.lang.String modelStatus = null;
        com.talvoria.justbilling.orm.VU_SAL_ReturnInward model = mModel;

        // This is true when the model was replaced (0x1) or everything was invalidated (0x2). When
        // neither is set, the views keep their current values.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves all three strings null. The three views then get null text,
                // and the name view is hidden.
                if (model != null) {
                    // read model.returnInwardNo
                    modelReturnInwardNo = model.getReturnInwardNo();
                    // read model.customerName
                    modelCustomerName = model.getCustomerName();
                    // read model.status
                    modelStatus = model.getStatus();
                }


                // The 0x4 and 0x8 bits go only into the local copy, and nothing later in this
                // method reads them.
                if((dirtyFlags & 0x3L) != 0) {
                    if((modelCustomerName) != null) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
                // read model.customerName != null ? View.VISIBLE : View.GONE
                txtCustomerNameAndroidVisibilityModelCustomerNameToEmptyAndroidIntegerVISIBLEAndroidIntegerGONE = ((modelCustomerName) != null) ? (0) : (8);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtBillNumber, modelReturnInwardNo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtCustomerName, modelCustomerName);
            // Any non-null name, even an empty string, gives 0 (VISIBLE). Only null gives 8
            // (GONE).
            this.txtCustomerName.setVisibility(txtCustomerNameAndroidVisibilityModelCustomerNameToEmptyAndroidIntegerVISIBLEAndroidIntegerGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtStatus, modelStatus);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
        flag 2 (0x4L): model.customerName == null
        flag 3 (0x8L): model.customerName != null
    flag mapping end*/
}
