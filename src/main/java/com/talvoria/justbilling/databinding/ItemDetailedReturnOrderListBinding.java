/*
 * Declares the typed view holder for one return-order list row. It exposes six views from the
 * item_detailed_return_order_list layout as final fields, plus the VU_SAL_ReturnInward row that is
 * currently bound. Callers get an instance from inflate or bind, and both go through
 * ViewDataBinding with that layout id. They then pass a row to setModel, whose body a subclass
 * supplies to push the row's values into the views. getModel returns whatever was last stored,
 * which may be null.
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
import com.talvoria.justbilling.orm.VU_SAL_ReturnInward;

public abstract class ItemDetailedReturnOrderListBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvContainer;

  @NonNull
  public final TextView txtBillDate;

  @NonNull
  public final TextView txtBillNumber;

  @NonNull
  public final TextView txtCustomerName;

  @NonNull
  public final TextView txtCustomerPhone;

  @NonNull
  public final TextView txtNetReceivable;

  @NonNull
  public final TextView txtStatus;

  @Bindable
  protected VU_SAL_ReturnInward mModel;

  /**
   * Each view is stored exactly as passed. The subclass constructor picks these views out of the
   * array it resolved from the inflated layout, so the argument order must line up with the field
   * each view is meant for.
   */
  protected ItemDetailedReturnOrderListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cvContainer, TextView txtBillDate, TextView txtBillNumber,
      TextView txtCustomerName, TextView txtCustomerPhone, TextView txtNetReceivable,
      TextView txtStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvContainer = cvContainer;
    this.txtBillDate = txtBillDate;
    this.txtBillNumber = txtBillNumber;
    this.txtCustomerName = txtCustomerName;
    this.txtCustomerPhone = txtCustomerPhone;
    this.txtNetReceivable = txtNetReceivable;
    this.txtStatus = txtStatus;
  }

  public abstract void setModel(@Nullable VU_SAL_ReturnInward model);

  @Nullable
  public VU_SAL_ReturnInward getModel() {
    return mModel;
  }

  @NonNull
  public static ItemDetailedReturnOrderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component. attachToRoot follows LayoutInflater rules: when
    // it is true, the row is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDetailedReturnOrderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component argument is forwarded unchanged, so a custom DataBindingComponent reaches any
    // binding adapters that need one.
    return ViewDataBinding.<ItemDetailedReturnOrderListBinding>inflateInternal(inflater, R.layout.item_detailed_return_order_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDetailedReturnOrderListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDetailedReturnOrderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached root that gets no layout params
    // from a parent, so the caller must add it to a container itself.
    return ViewDataBinding.<ItemDetailedReturnOrderListBinding>inflateInternal(inflater, R.layout.item_detailed_return_order_list, null, false, component);
  }

  public static ItemDetailedReturnOrderListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDetailedReturnOrderListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view passed in is expected to be the root of item_detailed_return_order_list, which is
    // what makes the cast to this type hold.
    return (ItemDetailedReturnOrderListBinding)bind(component, view, R.layout.item_detailed_return_order_list);
  }
}
