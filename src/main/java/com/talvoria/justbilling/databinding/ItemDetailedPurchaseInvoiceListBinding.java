/*
 * Holds the card and five text views of a purchase-invoice row, together with the
 * VU_PUR_PurchaseInvoice being shown. setModel is left to the concrete subclass. The inflate and
 * bind overloads all resolve to R.layout.item_detailed_purchase_invoice_list, and those without a
 * component argument use DataBindingUtil.getDefaultComponent().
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
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;

/**
 * Row binding for item_detailed_purchase_invoice_list and the purchase invoice it shows.
 */
public abstract class ItemDetailedPurchaseInvoiceListBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvContainer;

  @NonNull
  public final TextView txtBillDate;

  @NonNull
  public final TextView txtBillNumber;

  @NonNull
  public final TextView txtNetReceivable;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final TextView txtSupplierName;

  @Bindable
  protected VU_PUR_PurchaseInvoice mModel;

  /**
   * _localFieldCount sets how many observable fields the base class tracks. The subclass in this
   * package passes 0.
   */
  protected ItemDetailedPurchaseInvoiceListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cvContainer, TextView txtBillDate, TextView txtBillNumber,
      TextView txtNetReceivable, TextView txtStatus, TextView txtSupplierName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvContainer = cvContainer;
    this.txtBillDate = txtBillDate;
    this.txtBillNumber = txtBillNumber;
    this.txtNetReceivable = txtNetReceivable;
    this.txtStatus = txtStatus;
    this.txtSupplierName = txtSupplierName;
  }

  /**
   * The subclass in this package stores the model, sets dirty bit 0x1 and requests a rebind, so
   * the views update on the next binding pass.
   */
  public abstract void setModel(@Nullable VU_PUR_PurchaseInvoice model);

  @Nullable
  public VU_PUR_PurchaseInvoice getModel() {
    return mModel;
  }

  @NonNull
  public static ItemDetailedPurchaseInvoiceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // When attachToRoot is true, the row is added to root right away. When it is false, root is
    // used only to build layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDetailedPurchaseInvoiceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The layout id picks both the layout that is inflated and the binding class that
    // inflateInternal returns.
    return ViewDataBinding.<ItemDetailedPurchaseInvoiceListBinding>inflateInternal(inflater, R.layout.item_detailed_purchase_invoice_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDetailedPurchaseInvoiceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDetailedPurchaseInvoiceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Without a parent, the root's XML layout params are not applied at inflation time.
    return ViewDataBinding.<ItemDetailedPurchaseInvoiceListBinding>inflateInternal(inflater, R.layout.item_detailed_purchase_invoice_list, null, false, component);
  }

  public static ItemDetailedPurchaseInvoiceListBinding bind(@NonNull View view) {
    // The view should be the root of an inflated item_detailed_purchase_invoice_list layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDetailedPurchaseInvoiceListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that the binding registered for this layout id is of this type.
    return (ItemDetailedPurchaseInvoiceListBinding)bind(component, view, R.layout.item_detailed_purchase_invoice_list);
  }
}
