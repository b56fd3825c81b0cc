/*
 * Fills an item_complimentory_sales_list row from a VU_RPT_ComplementarySales. The constructor
 * maps four tagged views and schedules a first bind. setModel, called directly or through
 * setVariable, sets bit 0x1 and requests a rebind. executeBindings takes a snapshot of the flags
 * under the lock, clears them, reads the product, product code and quantity, and writes them to
 * the three text views.
 */
package com.talvoria.justbilling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemComplimentorySalesListBindingImpl extends ItemComplimentorySalesListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // There are no id-only views. Every slot is filled by locating views through the binding
        // tags in the layout.
        sViewsWithIds = null;
    }
    // views
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ItemComplimentorySalesListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root card at 0 and the three bound text views at 1–3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemComplimentorySalesListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass parameter order differs from slot order: txtProductCode comes from slot 2
        // and txtProductName from slot 1.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // Clearing the binding tags leaves each view's tag free for other uses after mapping.
        this.cvContainer.setTag(null);
        this.txtProductName.setTag(null);
        this.txtProductCode.setTag(null);
        this.txtQuantity.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x2 falls inside the 0x3 mask, so the first pass writes all three texts
                // even if no model has been set.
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
        // Any id other than BR.model returns false. A value that is not a
        // VU_RPT_ComplementarySales makes the cast throw ClassCastException.
        if (com.talvoria.justbilling.BR.model == variableId) {
            setModel((com.talvoria.justbilling.orm.VU_RPT_ComplementarySales) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.talvoria.justbilling.orm.VU_RPT_ComplementarySales Model) {
        this.mModel = Model;
        synchronized(this) {
            // The bit is ORed in so a pending 0x2 refresh is kept. requestRebind then schedules
            // one pass for however many calls came before it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.talvoria.justbilling.BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, because the local field count is 0, so field changes
        // never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and clear happen under the lock, so a setModel that arrives during the
            // pass leaves its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelProduct = null;
        java.lang.String modelProductCode = null;
        double modelQuantity = 0.0;
        java.lang.String javaLangStringValueOfModelQuantity = null;
        com.talvoria.justbilling.orm.VU_RPT_ComplementarySales model = mModel;

        // Example: with only 0x1 set, 0x1 & 0x3 = 0x1 and the texts are refreshed. A pass with no
        // bits set does nothing.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null model leaves the product and product code null and the quantity 0.0.
                if (model != null) {
                    // read model.product
                    modelProduct = model.getProduct();
                    // read model.productCode
                    modelProductCode = model.getProductCode();
                    // read model.quantity
                    modelQuantity = model.getQuantity();
                }
                // read String.valueOf(modelQuantity)
                javaLangStringValueOfModelQuantity = java.lang.String.valueOf(modelQuantity);
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtProductName, modelProduct);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtProductCode, modelProductCode);
            // The quantity is formatted with String.valueOf(double), so 3 shows as "3.0" and a
            // null model shows "0.0".
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtQuantity, javaLangStringValueOfModelQuantity);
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
