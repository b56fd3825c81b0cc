/*
 * Declares the views and the bindable model of a serial-expiry report row, plus static factories
 * that inflate or bind the item_serial_report_list layout. The row is a card whose LinearLayout
 * sections (dates, product and category, variant and supplier, stock, selling, MRP, purchase,
 * supplier expiry and reference) hold TextViews. Values arrive through setModel, which
 * ItemSerialReportListBindingImpl implements by storing the model in mModel and writing its fields
 * to the text views. getModel returns whatever was last stored. The factories use the default
 * component unless one is given, then defer to ViewDataBinding.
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
import com.talvoria.justbilling.orm.VU_RPT_SerialExpiry;

public abstract class ItemSerialReportListBinding extends ViewDataBinding {
  public final CardView cvMainLayout;

  /**
   * The ll fields are section containers that the model binding never writes; they are exposed for
   * direct use.
   */
  public final LinearLayout llCategory;

  public final LinearLayout llCurrentStock;

  public final LinearLayout llDate;

  public final LinearLayout llExpDate;

  public final LinearLayout llExpDays;

  public final LinearLayout llMftDate;

  public final LinearLayout llMrp;

  public final LinearLayout llMrpPrice;

  public final LinearLayout llMrpStock;

  public final LinearLayout llProdCate;

  public final LinearLayout llProduct;

  public final LinearLayout llPurchase;

  public final LinearLayout llPurchasePrice;

  public final LinearLayout llPurchaseStock;

  public final LinearLayout llSelling;

  public final LinearLayout llSellingPrice;

  public final LinearLayout llSellingStock;

  public final LinearLayout llStock;

  public final LinearLayout llStockIn;

  public final LinearLayout llSupExpiryDays;

  public final LinearLayout llSupRefNo;

  public final LinearLayout llSupplier;

  public final LinearLayout llVariant;

  public final LinearLayout llVariantSupplier;

  /**
   * Twelve tv fields are filled from the model. Product code, the selling, MRP and purchase prices
   * and the three stock values are not written by the model binding.
   */
  public final TextView tvBatchNo;

  public final TextView tvCategory;

  public final TextView tvCurrentStock;

  public final TextView tvExpDate;

  public final TextView tvExpDays;

  public final TextView tvInvoiceDate;

  public final TextView tvMftDate;

  public final TextView tvMrp;

  public final TextView tvMrpStockValue;

  public final TextView tvProduct;

  public final TextView tvProductCode;

  public final TextView tvPurchasePrice;

  public final TextView tvPurchaseStockValue;

  public final TextView tvSellingPrice;

  public final TextView tvSellingStockValue;

  public final TextView tvStockIn;

  public final TextView tvSupRefNo;

  public final TextView tvSupplier;

  public final TextView tvVariant;

  /**
   * Marked bindable so that notifyPropertyChanged with the model's id reaches observers; the field
   * is null until setModel runs.
   */
  @Bindable
  protected VU_RPT_SerialExpiry mModel;

  /**
   * Arguments arrive in field declaration order, so a subclass must pass its looked-up views in
   * exactly this sequence or views pair up with the wrong fields.
   */
  protected ItemSerialReportListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cvMainLayout, LinearLayout llCategory, LinearLayout llCurrentStock,
      LinearLayout llDate, LinearLayout llExpDate, LinearLayout llExpDays, LinearLayout llMftDate,
      LinearLayout llMrp, LinearLayout llMrpPrice, LinearLayout llMrpStock,
      LinearLayout llProdCate, LinearLayout llProduct, LinearLayout llPurchase,
      LinearLayout llPurchasePrice, LinearLayout llPurchaseStock, LinearLayout llSelling,
      LinearLayout llSellingPrice, LinearLayout llSellingStock, LinearLayout llStock,
      LinearLayout llStockIn, LinearLayout llSupExpiryDays, LinearLayout llSupRefNo,
      LinearLayout llSupplier, LinearLayout llVariant, LinearLayout llVariantSupplier,
      TextView tvBatchNo, TextView tvCategory, TextView tvCurrentStock, TextView tvExpDate,
      TextView tvExpDays, TextView tvInvoiceDate, TextView tvMftDate, TextView tvMrp,
      TextView tvMrpStockValue, TextView tvProduct, TextView tvProductCode,
      TextView tvPurchasePrice, TextView tvPurchaseStockValue, TextView tvSellingPrice,
      TextView tvSellingStockValue, TextView tvStockIn, TextView tvSupRefNo, TextView tvSupplier,
      TextView tvVariant) {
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
   * The implementation stores the model and schedules a rebind; null is accepted and clears the
   * bound texts.
   */
  public abstract void setModel(@Nullable VU_RPT_SerialExpiry model);

  @Nullable
  public VU_RPT_SerialExpiry getModel() {
    return mModel;
  }

  @NonNull
  public static ItemSerialReportListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; the four-argument overload does the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSerialReportListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated card is added to root; either way the binding for
    // the new view is returned.
    return ViewDataBinding.<ItemSerialReportListBinding>inflateInternal(inflater, R.layout.item_serial_report_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSerialReportListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSerialReportListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the card is detached and gets no parent layout parameters.
    return ViewDataBinding.<ItemSerialReportListBinding>inflateInternal(inflater, R.layout.item_serial_report_list, null, false, component);
  }

  public static ItemSerialReportListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSerialReportListBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for a view already inflated from item_serial_report_list and
    // casts it.
    return (ItemSerialReportListBinding)bind(component, view, R.layout.item_serial_report_list);
  }
}
