/*
 * Declares the typed view holder for one sales-order list row. It has eight views from
 * item_detailed_sales_order_list and the VU_SAL_SalesOrderReceipts row currently bound. inflate
 * and bind both resolve that layout through ViewDataBinding into an instance of this type. Callers
 * then pass a row to the abstract setModel so a subclass can copy its values into the views.
 * getModel returns the last row stored, or null if none has been set.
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
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;

public abstract class ItemDetailedSalesOrderListBinding extends ViewDataBinding {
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
  protected VU_SAL_SalesOrderReceipts mModel;

  /**
   * The views are kept exactly as passed. Whichever subclass calls this must supply them in the
   * parameter order listed, or a field will point at the wrong view.
   */
  protected ItemDetailedSalesOrderListBinding(Object _bindingComponent, View _root,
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

  public abstract void setModel(@Nullable VU_SAL_SalesOrderReceipts model);

  @Nullable
  public VU_SAL_SalesOrderReceipts getModel() {
    return mModel;
  }

  @NonNull
  public static ItemDetailedSalesOrderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default binding component. When attachToRoot is true, the inflated row is added
    // to root under LayoutInflater rules.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDetailedSalesOrderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is forwarded as given, so binding adapters that expect a custom component can
    // receive it.
    return ViewDataBinding.<ItemDetailedSalesOrderListBinding>inflateInternal(inflater, R.layout.item_detailed_sales_order_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDetailedSalesOrderListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDetailedSalesOrderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the root view is detached and has no parent layout
    // params until the caller adds it.
    return ViewDataBinding.<ItemDetailedSalesOrderListBinding>inflateInternal(inflater, R.layout.item_detailed_sales_order_list, null, false, component);
  }

  public static ItemDetailedSalesOrderListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDetailedSalesOrderListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of item_detailed_sales_order_list for this cast to succeed.
    return (ItemDetailedSalesOrderListBinding)bind(component, view, R.layout.item_detailed_sales_order_list);
  }
}
