/*
 * Fills a serial-expiry report row from a VU_RPT_SerialExpiry model. setModel or setVariable
 * stores the model, sets a dirty bit under a lock and requests a rebind. executeBindings then
 * takes and clears the bits, reads twelve string getters and writes them to twelve text views in
 * one pass. Only those twelve views and the root card are found by tag. Thirty-one more views are
 * located through an id table and handed to the base class, but are never written here. A null
 * model clears all twelve texts rather than leaving old values.
 */
package com.talvoria.justbilling.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_RPT_SerialExpiry;

public class ItemSerialReportListBindingImpl extends ItemSerialReportListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Id-located views take slots 13 to 43. Slot 0 is the root card and slots 1 to 12 are the
        // text views written by executeBindings. Each number must match the cast in the private
        // constructor.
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

    // bit 1: model changed, bit 2: invalidateAll
    private long mDirtyFlags = -1L;

    public ItemSerialReportListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 44 slots cover indices 0 to 43, where 43 is the highest number in the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 44, sIncludes, sViewsWithIds));
    }

    private ItemSerialReportListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent's parameter order, not slot order. For example, llCategory is
        // slot 20 and tvBatchNo is slot 1, so reordering either side pairs views with the wrong
        // fields.
        super(bindingComponent, root, 0, (CardView) bindings[0], (LinearLayout) bindings[20],
                (LinearLayout) bindings[26], (LinearLayout) bindings[14], (LinearLayout) bindings[16],
                (LinearLayout) bindings[13], (LinearLayout) bindings[15], (LinearLayout) bindings[32],
                (LinearLayout) bindings[33], (LinearLayout) bindings[35], (LinearLayout) bindings[17],
                (LinearLayout) bindings[18], (LinearLayout) bindings[37], (LinearLayout) bindings[38],
                (LinearLayout) bindings[40], (LinearLayout) bindings[27], (LinearLayout) bindings[28],
                (LinearLayout) bindings[30], (LinearLayout) bindings[24], (LinearLayout) bindings[25],
                (LinearLayout) bindings[42], (LinearLayout) bindings[43], (LinearLayout) bindings[23],
                (LinearLayout) bindings[22], (LinearLayout) bindings[21], (TextView) bindings[1],
                (TextView) bindings[6], (TextView) bindings[10], (TextView) bindings[4], (TextView) bindings[2],
                (TextView) bindings[12], (TextView) bindings[3], (TextView) bindings[34], (TextView) bindings[36],
                (TextView) bindings[5], (TextView) bindings[19], (TextView) bindings[39], (TextView) bindings[41],
                (TextView) bindings[29], (TextView) bindings[31], (TextView) bindings[9], (TextView) bindings[11],
                (TextView) bindings[8], (TextView) bindings[7]);
        cvMainLayout.setTag(null);
        tvBatchNo.setTag(null);
        tvCategory.setTag(null);
        tvCurrentStock.setTag(null);
        tvExpDate.setTag(null);
        tvExpDays.setTag(null);
        tvInvoiceDate.setTag(null);
        tvMftDate.setTag(null);
        tvProduct.setTag(null);
        tvStockIn.setTag(null);
        tvSupRefNo.setTag(null);
        tvSupplier.setTag(null);
        tvVariant.setTag(null);
        // setRootTag links the binding to its root view. invalidateAll swaps the initial all-ones
        // flags for bit 2, so the first pass writes every text view.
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
            // True from construction until the first executeBindings, because the flags start
            // non-zero.
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        // Only variable id 1 is handled; any other id returns false and changes nothing.
        if (1 == variableId) {
            setModel((VU_RPT_SerialExpiry) variable);
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void setModel(VU_RPT_SerialExpiry Model) {
        // The field is set, then bit 1, then a rebind is requested, so all view writes happen in
        // executeBindings.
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
            // Copying and zeroing the flags in one locked block means a setModel during this pass
            // sets a new bit and is handled by a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        VU_RPT_SerialExpiry model = mModel;
        // Either bit 1 or bit 2 triggers the full write of all twelve texts.
        long modelDirty = dirtyFlags & 3L;
        String serialNo = null;
        String manufacturingDate;
        String product;
        String expiryDays;
        String currentStock;
        String invoiceDate;
        String category;
        String expirationDate;
        String variant;
        String supplierReferenceNo;
        String warrantyDays;
        String supplierName;
        // When the model is null, or no bit is set, every value stays null.
        if (modelDirty != 0L && model != null) {
            warrantyDays = model.getWarrantyDays();
            manufacturingDate = model.getManufacturingDate();
            product = model.getProduct();
            supplierReferenceNo = model.getSupplierReferenceNo();
            expiryDays = model.getExpiryDays();
            currentStock = model.getCurrentStock();
            variant = model.getVariant();
            invoiceDate = model.getInvoiceDate();
            serialNo = model.getSerialNo();
            category = model.getCategory();
            supplierName = model.getSupplierName();
            expirationDate = model.getExpirationDate();
        } else {
            expirationDate = null;
            manufacturingDate = null;
            product = null;
            warrantyDays = null;
            expiryDays = null;
            currentStock = null;
            supplierReferenceNo = null;
            invoiceDate = null;
            supplierName = null;
            category = null;
            variant = null;
        }
        // Example: setModel(null) sets bit 1, so modelDirty is 1 and all twelve views get null
        // text. With neither bit set, nothing is written and the views keep their old text.
        if (modelDirty != 0L) {
            // tvBatchNo shows the serial number, and tvStockIn below shows the warranty days
            // value.
            TextViewBindingAdapter.setText(tvBatchNo, serialNo);
            TextViewBindingAdapter.setText(tvCategory, category);
            TextViewBindingAdapter.setText(tvCurrentStock, currentStock);
            TextViewBindingAdapter.setText(tvExpDate, expirationDate);
            TextViewBindingAdapter.setText(tvExpDays, expiryDays);
            TextViewBindingAdapter.setText(tvInvoiceDate, invoiceDate);
            TextViewBindingAdapter.setText(tvMftDate, manufacturingDate);
            TextViewBindingAdapter.setText(tvProduct, product);
            TextViewBindingAdapter.setText(tvStockIn, warrantyDays);
            TextViewBindingAdapter.setText(tvSupRefNo, supplierReferenceNo);
            TextViewBindingAdapter.setText(tvSupplier, supplierName);
            TextViewBindingAdapter.setText(tvVariant, variant);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
