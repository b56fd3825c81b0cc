/*
 * Fills an item_cancelled_order_analysis_list row from a VU_RPT_CancelledOrderAnalysis. The
 * constructor maps nine views, clears their tags and schedules a first bind. setModel, called
 * directly or through setVariable, sets bit 0x1 and requests a rebind. executeBindings later takes
 * a snapshot of the flags under the lock and clears them. It then reads the order number, product,
 * both quantities and the remarks, and writes them to five text views. The order date, price and
 * created date views at slots 6–8 are mapped but never written here.
 */
package com.talvoria.justbilling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemCancelledOrderAnalysisListBindingImpl extends ItemCancelledOrderAnalysisListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These views have ids but no expressions, so they take slots after 0–5, which belong to
        // the root and the five views whose text is bound.
        sViewsWithIds.put(com.talvoria.justbilling.R.id.tv_order_date, 6);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.tv_price_value, 7);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.tv_created_date_value, 8);
    }
    // views
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ItemCancelledOrderAnalysisListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root card at 0, the bound text views at 1–5, and the id-only views at
        // 6–8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemCancelledOrderAnalysisListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. For example,
        // tvCancelledQuantity comes from slot 4, tvCreatedDateValue from slot 8, and tvOrderNo
        // from slot 1.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            );
        // Only views located through their binding tag are cleared here. The id-only views at
        // slots 6–8 keep their tags.
        this.cvContainer.setTag(null);
        this.tvOrderNo.setTag(null);
        this.tvProduct.setTag(null);
        this.tvOrderedQuantity.setTag(null);
        this.tvCancelledQuantity.setTag(null);
        this.tvRemarks.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit. It falls inside the 0x3 mask in executeBindings, so
                // the first pass writes all five texts even if no model was ever set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit, including the 0x2 set during construction, counts as pending work
            // until executeBindings resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.model is accepted, and any other id returns false. A value of another type makes
        // the cast throw ClassCastException.
        if (com.talvoria.justbilling.BR.model == variableId) {
            setModel((com.talvoria.justbilling.orm.VU_RPT_CancelledOrderAnalysis) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.talvoria.justbilling.orm.VU_RPT_CancelledOrderAnalysis Model) {
        // The field is written before the flag is set, so the pass that the flag triggers reads
        // the new model.
        this.mModel = Model;
        synchronized(this) {
            // The bit is ORed in so that a pending 0x2 full refresh is not lost.
            mDirtyFlags |= 0x1L;
        }
        // Listeners on BR.model are notified first. requestRebind then schedules executeBindings
        // instead of running it, so several setModel calls in a row lead to one pass.
        notifyPropertyChanged(com.talvoria.justbilling.BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, because the local field count is 0, so this always
        // reports that nothing changed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags in one locked step means a bit set by setModel during
            // the pass is kept for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelOrderNo = null;
        java.lang.String modelProduct = null;
        double modelOrderedQuantity = 0.0;
        java.lang.String javaLangStringValueOfModelOrderedQuantity = null;
        double modelCancelledQuantity = 0.0;
        java.lang.String javaLangStringValueOfModelCancelledQuantity = null;
        java.lang.String modelRemarks = null;
        com.talvoria.justbilling.orm.VU_RPT_CancelledOrderAnalysis model = mModel;

        // Example: after only setModel, dirtyFlags is 0x1, and 0x1 & 0x3 = 0x1, so all five texts
        // are refreshed. With no bits set, both blocks are skipped.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null model leaves the three strings null and both quantities at 0.0, so the
                // quantity views show "0.0".
                if (model != null) {
                    // read model.orderNo
                    modelOrderNo = model.getOrderNo();
                    // read model.product
                    modelProduct = model.getProduct();
                    // read model.orderedQuantity
                    modelOrderedQuantity = model.getOrderedQuantity();
                    // read model.cancelledQuantity
                    modelCancelledQuantity = model.getCancelledQuantity();
                    // read model.remarks
                    modelRemarks = model.getRemarks();
                }
                // read String.valueOf(modelOrderedQuantity)
                javaLangStringValueOfModelOrderedQuantity = java.lang.String.valueOf(modelOrderedQuantity);
                // read String.valueOf(modelCancelledQuantity)
                javaLangStringValueOfModelCancelledQuantity = java.lang.String.valueOf(modelCancelledQuantity);
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOrderNo, modelOrderNo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvProduct, modelProduct);
            // String.valueOf(double) applies no rounding or locale formatting. For example, 12
            // shows as "12.0" and 2.5 as "2.5".
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOrderedQuantity, javaLangStringValueOfModelOrderedQuantity);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCancelledQuantity, javaLangStringValueOfModelCancelledQuantity);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRemarks, modelRemarks);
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
