/*
 * Gives typed access to every view in the item_batch_report_list layout, plus a bindable
 * VU_RPT_BatchExpiry model that fills part of its text. Callers inflate or bind through the static
 * factories, then call setModel. The concrete subclass stores the model in mModel and, on its next
 * pass, copies twelve of the model's string values into twelve of the TextViews. The LinearLayouts
 * and the other TextViews get no values from the binding; it only holds references to them. All
 * view fields are final and set once by the constructor.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_RPT_BatchExpiry;

public abstract class ItemBatchReportListBinding extends ViewDataBinding {
    /**
     * The root of the row, taken from index 0 of the subclass's array, so it is also the binding's
     * root view.
     */
    @NonNull
    public final CardView cvMainLayout;

    /**
     * This LinearLayout and every other LinearLayout field up to llVariantSupplier are found by
     * id. No binding expression touches them.
     */
    @NonNull
    public final LinearLayout llCategory;

    @NonNull
    public final LinearLayout llCurrentStock;

    @NonNull
    public final LinearLayout llDate;

    @NonNull
    public final LinearLayout llExpDate;

    @NonNull
    public final LinearLayout llExpDays;

    @NonNull
    public final LinearLayout llMftDate;

    @NonNull
    public final LinearLayout llMrp;

    @NonNull
    public final LinearLayout llMrpPrice;

    @NonNull
    public final LinearLayout llMrpStock;

    @NonNull
    public final LinearLayout llProdCate;

    @NonNull
    public final LinearLayout llProduct;

    @NonNull
    public final LinearLayout llPurchase;

    @NonNull
    public final LinearLayout llPurchasePrice;

    @NonNull
    public final LinearLayout llPurchaseStock;

    @NonNull
    public final LinearLayout llSelling;

    @NonNull
    public final LinearLayout llSellingPrice;

    @NonNull
    public final LinearLayout llSellingStock;

    @NonNull
    public final LinearLayout llStock;

    @NonNull
    public final LinearLayout llStockIn;

    @NonNull
    public final LinearLayout llSupExpiryDays;

    @NonNull
    public final LinearLayout llSupRefNo;

    @NonNull
    public final LinearLayout llSupplier;

    @NonNull
    public final LinearLayout llVariant;

    @NonNull
    public final LinearLayout llVariantSupplier;

    /**
     * Set from model.getBatchNo() on each rebind. It is left empty while the model is null.
     */
    @NonNull
    public final TextView tvBatchNo;

    /**
     * Set from model.getCategory() on each rebind.
     */
    @NonNull
    public final TextView tvCategory;

    /**
     * Set from model.getCurrentStock() on each rebind.
     */
    @NonNull
    public final TextView tvCurrentStock;

    /**
     * Set from model.getExpirationDate(), not from the expiry-days value.
     */
    @NonNull
    public final TextView tvExpDate;

    /**
     * Set from model.getExpiryDays() on each rebind.
     */
    @NonNull
    public final TextView tvExpDays;

    /**
     * Set from model.getInvoiceDate() on each rebind.
     */
    @NonNull
    public final TextView tvInvoiceDate;

    /**
     * Set from model.getManufacturingDate() on each rebind.
     */
    @NonNull
    public final TextView tvMftDate;

    /**
     * Found by id only; the binding never writes its text.
     */
    @NonNull
    public final TextView tvMrp;

    /**
     * Found by id only; the binding never writes its text.
     */
    @NonNull
    public final TextView tvMrpStockValue;

    /**
     * Set from model.getProduct() on each rebind.
     */
    @NonNull
    public final TextView tvProduct;

    /**
     * Found by id only. It gets no product-code value from the model here.
     */
    @NonNull
    public final TextView tvProductCode;

    /**
     * This view and the three price and stock-value views after it are found by id only and never
     * written by the binding.
     */
    @NonNull
    public final TextView tvPurchasePrice;

    @NonNull
    public final TextView tvPurchaseStockValue;

    @NonNull
    public final TextView tvSellingPrice;

    @NonNull
    public final TextView tvSellingStockValue;

    /**
     * Set from model.getStockIn() on each rebind.
     */
    @NonNull
    public final TextView tvStockIn;

    /**
     * Set from model.getSupplierReferenceNo() on each rebind.
     */
    @NonNull
    public final TextView tvSupRefNo;

    /**
     * Set from model.getSupplierName() on each rebind.
     */
    @NonNull
    public final TextView tvSupplier;

    /**
     * Set from model.getVariant() on each rebind.
     */
    @NonNull
    public final TextView tvVariant;

    /**
     * Holds the last value passed to setModel. It is null before the first call, and null is
     * accepted.
     */
    @Bindable
    protected VU_RPT_BatchExpiry mModel;

    /**
     * There are forty-four view arguments in a fixed order. The subclass fills them by array
     * index, so the order here and the order of its casts must agree.
     */
    protected ItemBatchReportListBinding(Object _bindingComponent, View _root,
                                         int _localFieldCount, CardView cvMainLayout, LinearLayout llCategory,
                                         LinearLayout llCurrentStock, LinearLayout llDate, LinearLayout llExpDate,
                                         LinearLayout llExpDays, LinearLayout llMftDate, LinearLayout llMrp,
                                         LinearLayout llMrpPrice, LinearLayout llMrpStock,
                                         LinearLayout llProdCate, LinearLayout llProduct,
                                         LinearLayout llPurchase, LinearLayout llPurchasePrice,
                                         LinearLayout llPurchaseStock, LinearLayout llSelling,
                                         LinearLayout llSellingPrice, LinearLayout llSellingStock,
                                         LinearLayout llStock, LinearLayout llStockIn,
                                         LinearLayout llSupExpiryDays, LinearLayout llSupRefNo,
                                         LinearLayout llSupplier, LinearLayout llVariant,
                                         LinearLayout llVariantSupplier, TextView tvBatchNo,
                                         TextView tvCategory, TextView tvCurrentStock, TextView tvExpDate,
                                         TextView tvExpDays, TextView tvInvoiceDate, TextView tvMftDate,
                                         TextView tvMrp, TextView tvMrpStockValue, TextView tvProduct,
                                         TextView tvProductCode, TextView tvPurchasePrice,
                                         TextView tvPurchaseStockValue, TextView tvSellingPrice,
                                         TextView tvSellingStockValue, TextView tvStockIn,
                                         TextView tvSupRefNo, TextView tvSupplier, TextView tvVariant) {
        // The count is passed on to the base class, which uses it to size its observer slots.
        super(_bindingComponent, _root, _localFieldCount);
        this.cvMainLayout = cvMainLayout;
        this.llCategory = llCategory;
        this.llCurrentStock = llCurrentStock;
        this.llDate = llDate;
        this.llExpDate = llExpDate;
        this.llExpDays = llExpDays;
        this.llMftDate = llMftDate;
        this.llMrp = llMrp;
        this.llMrpPrice = llMrpPrice;
        this.llMrpStock = llMrpStock;
        this.llProdCate = llProdCate;
        this.llProduct = llProduct;
        this.llPurchase = llPurchase;
        this.llPurchasePrice = llPurchasePrice;
        this.llPurchaseStock = llPurchaseStock;
        this.llSelling = llSelling;
        this.llSellingPrice = llSellingPrice;
        this.llSellingStock = llSellingStock;
        this.llStock = llStock;
        this.llStockIn = llStockIn;
        this.llSupExpiryDays = llSupExpiryDays;
        this.llSupRefNo = llSupRefNo;
        this.llSupplier = llSupplier;
        this.llVariant = llVariant;
        this.llVariantSupplier = llVariantSupplier;
        this.tvBatchNo = tvBatchNo;
        this.tvCategory = tvCategory;
        this.tvCurrentStock = tvCurrentStock;
        this.tvExpDate = tvExpDate;
        this.tvExpDays = tvExpDays;
        this.tvInvoiceDate = tvInvoiceDate;
        this.tvMftDate = tvMftDate;
        this.tvMrp = tvMrp;
        this.tvMrpStockValue = tvMrpStockValue;
        this.tvProduct = tvProduct;
        this.tvProductCode = tvProductCode;
        this.tvPurchasePrice = tvPurchasePrice;
        this.tvPurchaseStockValue = tvPurchaseStockValue;
        this.tvSellingPrice = tvSellingPrice;
        this.tvSellingStockValue = tvSellingStockValue;
        this.tvStockIn = tvStockIn;
        this.tvSupRefNo = tvSupRefNo;
        this.tvSupplier = tvSupplier;
        this.tvVariant = tvVariant;
    }

    /**
     * The subclass stores the model, marks it dirty and schedules a rebind. The text views change
     * later, not inside this call, unless pending bindings are run at once.
     */
    public abstract void setModel(@Nullable VU_RPT_BatchExpiry model);
    @Nullable
    public VU_RPT_BatchExpiry getModel() {
        return mModel;
    }

    /**
     * Inflates under the given parent with the default binding component. With attachToRoot false,
     * the parent only supplies layout parameters.
     */
    @NonNull
    public static ItemBatchReportListBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The deprecated overloads take an explicit component in place of the default one.
     */
    @NonNull
    @Deprecated
    public static ItemBatchReportListBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemBatchReportListBinding>inflateInternal(inflater, R.layout.item_batch_report_list, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and attachToRoot false.
     */
    @NonNull
    public static ItemBatchReportListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemBatchReportListBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable Object component) {
        return ViewDataBinding.<ItemBatchReportListBinding>inflateInternal(inflater, R.layout.item_batch_report_list, null, false, component);
    }

    /**
     * Expects a view already inflated from item_batch_report_list; the result is cast to this
     * type.
     */
    public static ItemBatchReportListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemBatchReportListBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemBatchReportListBinding)bind(component, view, R.layout.item_batch_report_list);
    }
}
