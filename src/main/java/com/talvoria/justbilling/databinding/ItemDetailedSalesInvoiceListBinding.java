/*
 * Declares the typed view holder for one sales-invoice list row. It has eight views from
 * item_detailed_sales_invoice_list, which adds a bill-type view to the return-order row, and it
 * keeps the VU_SAL_SalesInvoiceReceipt row currently bound. inflate and bind both resolve this
 * layout through ViewDataBinding. The caller then hands a row to setModel, whose subclass body
 * fills the views, and getModel returns the last row stored, or null.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;

public abstract class ItemDetailedSalesInvoiceListBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvContainer;

  @NonNull
  public final TextView txtBillDate;

  @NonNull
  public final TextView txtBillNumber;

  @NonNull
  public final TextView txtBillType;

  @NonNull
  public final TextView txtCustomerName;

  @NonNull
  public final TextView txtCustomerPhone;

  @NonNull
  public final TextView txtNetReceivable;

  @NonNull
  public final TextView txtStatus;

  @Bindable
  protected VU_SAL_SalesInvoiceReceipt mModel;

  /**
   * The views are stored as given. The subclass decides which resolved view goes to which
   * parameter, so this argument order is the contract between the two classes.
   */
  protected ItemDetailedSalesInvoiceListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cvContainer, TextView txtBillDate, TextView txtBillNumber,
      TextView txtBillType, TextView txtCustomerName, TextView txtCustomerPhone,
      TextView txtNetReceivable, TextView txtStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvContainer = cvContainer;
    this.txtBillDate = txtBillDate;
    this.txtBillNumber = txtBillNumber;
    this.txtBillType = txtBillType;
    this.txtCustomerName = txtCustomerName;
    this.txtCustomerPhone = txtCustomerPhone;
    this.txtNetReceivable = txtNetReceivable;
    this.txtStatus = txtStatus;
  }

  public abstract void setModel(@Nullable VU_SAL_SalesInvoiceReceipt model);

  @Nullable
  public VU_SAL_SalesInvoiceReceipt getModel() {
    return mModel;
  }

  @NonNull
  public static ItemDetailedSalesInvoiceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component. When attachToRoot is true, the row is added to
    // root as LayoutInflater would add it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDetailedSalesInvoiceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is passed through untouched for any binding adapters that require one.
    return ViewDataBinding.<ItemDetailedSalesInvoiceListBinding>inflateInternal(inflater, R.layout.item_detailed_sales_invoice_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDetailedSalesInvoiceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDetailedSalesInvoiceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the returned root view is detached and gets no parent layout
    // params, so the caller adds it wherever it belongs.
    return ViewDataBinding.<ItemDetailedSalesInvoiceListBinding>inflateInternal(inflater, R.layout.item_detailed_sales_invoice_list, null, false, component);
  }

  public static ItemDetailedSalesInvoiceListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDetailedSalesInvoiceListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Expects the root view of item_detailed_sales_invoice_list. Any other view cannot produce an
    // instance of this type.
    return (ItemDetailedSalesInvoiceListBinding)bind(component, view, R.layout.item_detailed_sales_invoice_list);
  }
}
