/*
 * Concrete binding for one batch report row: it maps the inflated row into a 44-entry array and
 * passes the typed entries to the parent constructor. It then copies text from a
 * VU_RPT_BatchExpiry model into twelve TextViews. setModel and setVariable raise dirty bit 0x1,
 * and invalidateAll sets bit 0x2. Either bit makes the next executeBindings read every string from
 * the model and set it. mDirtyFlags is shared by those callers and the rebind pass and is only
 * touched inside synchronized(this). No fields are observed, so changes inside a model already set
 * appear only after setModel or invalidateAll is called again.
 */
package com.talvoria.justbilling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;

public class ItemBatchReportListBindingImpl extends ItemBatchReportListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The row has no included layouts, so there is no include table.
        sIncludes = null;
        // Views with no binding expression are found by id and placed at indices 13 to 43. Indices
        // 0 to 12 come from the tagged views: the root card at 0 and the twelve model-filled
        // TextViews at 1 to 12.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.llExpDays, 13);
        sViewsWithIds.put(R.id.llDate, 14);
        sViewsWithIds.put(R.id.llMftDate, 15);
        sViewsWithIds.put(R.id.llExpDate, 16);
        sViewsWithIds.put(R.id.llProdCate, 17);
        sViewsWithIds.put(R.id.llProduct, 18);
        sViewsWithIds.put(R.id.tvProductCode, 19);
        sViewsWithIds.put(R.id.llCategory, 20);
        sViewsWithIds.put(R.id.llVariantSupplier, 21);
        sViewsWithIds.put(R.id.llVariant, 22);
        sViewsWithIds.put(R.id.llSupplier, 23);
        sViewsWithIds.put(R.id.llStock, 24);
        sViewsWithIds.put(R.id.llStockIn, 25);
        sViewsWithIds.put(R.id.llCurrentStock, 26);
        sViewsWithIds.put(R.id.llSelling, 27);
        sViewsWithIds.put(R.id.llSellingPrice, 28);
        sViewsWithIds.put(R.id.tvSellingPrice, 29);
        sViewsWithIds.put(R.id.llSellingStock, 30);
        sViewsWithIds.put(R.id.tvSellingStockValue, 31);
        sViewsWithIds.put(R.id.llMrp, 32);
        sViewsWithIds.put(R.id.llMrpPrice, 33);
        sViewsWithIds.put(R.id.tvMrp, 34);
        sViewsWithIds.put(R.id.llMrpStock, 35);
        sViewsWithIds.put(R.id.tvMrpStockValue, 36);
        sViewsWithIds.put(R.id.llPurchase, 37);
        sViewsWithIds.put(R.id.llPurchasePrice, 38);
        sViewsWithIds.put(R.id.tvPurchasePrice, 39);
        sViewsWithIds.put(R.id.llPurchaseStock, 40);
        sViewsWithIds.put(R.id.tvPurchaseStockValue, 41);
        sViewsWithIds.put(R.id.llSupExpiryDays, 42);
        sViewsWithIds.put(R.id.llSupRefNo, 43);
    }

    public ItemBatchReportListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 44 is 13 tagged views plus 31 id-mapped views. Every index used below lies in the range
        // 0 to 43.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 44, sIncludes, sViewsWithIds));
    }
    private ItemBatchReportListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable objects are tracked. Each argument is cast
        // from its slot, so a slot whose view type differs from the cast throws ClassCastException
        // here.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[42]
            , (android.widget.LinearLayout) bindings[43]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            );
        // Only the thirteen tagged views carry markup tags to clear; the id-mapped views never had
        // them.
        this.cvMainLayout.setTag(null);
        this.tvBatchNo.setTag(null);
        this.tvCategory.setTag(null);
        this.tvCurrentStock.setTag(null);
        this.tvExpDate.setTag(null);
        this.tvExpDays.setTag(null);
        this.tvInvoiceDate.setTag(null);
        this.tvMftDate.setTag(null);
        this.tvProduct.setTag(null);
        this.tvStockIn.setTag(null);
        this.tvSupRefNo.setTag(null);
        this.tvSupplier.setTag(null);
        this.tvVariant.setTag(null);
        setRootTag(root);
        // Requests a first pass even before any model is set. That pass sets all twelve text views
        // from a null model, so they start empty.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR: any earlier bits, including the all-ones start
                // value, collapse to bit 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set means a pass is owed. Bits stay set until executeBindings takes
            // its snapshot.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only id 1 is handled, the same id setModel announces. Any other id changes nothing and
        // returns false.
        boolean variableSet = true;
        if (1 == variableId) {
            // The cast throws ClassCastException if a non-null object of another type arrives for
            // id 1.
            setModel((com.talvoria.justbilling.orm.VU_RPT_BatchExpiry) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.talvoria.justbilling.orm.VU_RPT_BatchExpiry Model) {
        // The field is written before the flag is raised, so the pass the flag triggers reads the
        // new model.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Announces property 1 to listeners on this binding, then schedules the rebind. Setting
        // the same model again still leads to a full pass.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Example: invalidateAll followed by setModel leaves 0x2 | 0x1 = 0x3. The snapshot takes
        // 0x3 and resets the field to 0, and 0x3 & 0x3 is non-zero, so all twelve views are set. A
        // setModel that arrives during this pass sets 0x1 again and gets its own pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelManufacturingDate = null;
        java.lang.String modelProduct = null;
        java.lang.String modelSupplierReferenceNo = null;
        java.lang.String modelStockIn = null;
        com.talvoria.justbilling.orm.VU_RPT_BatchExpiry model = mModel;
        java.lang.String modelExpiryDays = null;
        java.lang.String modelCurrentStock = null;
        java.lang.String modelVariant = null;
        java.lang.String modelInvoiceDate = null;
        java.lang.String modelBatchNo = null;
        java.lang.String modelCategory = null;
        java.lang.String modelSupplierName = null;
        java.lang.String modelExpirationDate = null;

        // Mask 0x3 covers both the model bit and the invalidate-all bit, so either one leads to a
        // full read.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null model every local stays null, and setting null text empties each
                // view.
                if (model != null) {
                    // read model.manufacturingDate
                    modelManufacturingDate = model.getManufacturingDate();
                    // read model.product
                    modelProduct = model.getProduct();
                    // read model.supplierReferenceNo
                    modelSupplierReferenceNo = model.getSupplierReferenceNo();
                    // read model.stockIn
                    modelStockIn = model.getStockIn();
                    // read model.expiryDays
                    modelExpiryDays = model.getExpiryDays();
                    // read model.currentStock
                    modelCurrentStock = model.getCurrentStock();
                    // read model.variant
                    modelVariant = model.getVariant();
                    // read model.invoiceDate
                    modelInvoiceDate = model.getInvoiceDate();
                    // read model.batchNo
                    modelBatchNo = model.getBatchNo();
                    // read model.category
                    modelCategory = model.getCategory();
                    // read model.supplierName
                    modelSupplierName = model.getSupplierName();
                    // read model.expirationDate
                    modelExpirationDate = model.getExpirationDate();
                }
        }
        // Uses the same mask as the read block, so views are only written right after their values
        // were read.
        if ((dirtyFlags & 0x3L) != 0) {

            // TextViewBindingAdapter.setText leaves a view alone when the new text matches what it
            // already shows.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvBatchNo, modelBatchNo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCategory, modelCategory);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCurrentStock, modelCurrentStock);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvExpDate, modelExpirationDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvExpDays, modelExpiryDays);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvInvoiceDate, modelInvoiceDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMftDate, modelManufacturingDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvProduct, modelProduct);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStockIn, modelStockIn);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSupRefNo, modelSupplierReferenceNo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSupplier, modelSupplierName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvVariant, modelVariant);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
