/*
 * Holds the card and the three text views of a complementary-sales row, together with the
 * VU_RPT_ComplementarySales being shown, and leaves setModel to the concrete subclass. The inflate
 * and bind overloads all resolve to R.layout.item_complimentory_sales_list. Those without a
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
import com.talvoria.justbilling.orm.VU_RPT_ComplementarySales;

/**
 * Row binding for item_complimentory_sales_list and the complementary sale it shows.
 */
public abstract class ItemComplimentorySalesListBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvContainer;

  @NonNull
  public final TextView txtProductCode;

  @NonNull
  public final TextView txtProductName;

  @NonNull
  public final TextView txtQuantity;

  @Bindable
  protected VU_RPT_ComplementarySales mModel;

  /**
   * _localFieldCount is the number of observable fields tracked by the base class. The subclass in
   * this package passes 0.
   */
  protected ItemComplimentorySalesListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cvContainer, TextView txtProductCode, TextView txtProductName,
      TextView txtQuantity) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvContainer = cvContainer;
    this.txtProductCode = txtProductCode;
    this.txtProductName = txtProductName;
    this.txtQuantity = txtQuantity;
  }

  /**
   * The subclass in this package stores the model, sets dirty bit 0x1 and requests a rebind, so
   * the texts update on the next binding pass.
   */
  public abstract void setModel(@Nullable VU_RPT_ComplementarySales model);

  @Nullable
  public VU_RPT_ComplementarySales getModel() {
    return mModel;
  }

  @NonNull
  public static ItemComplimentorySalesListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false, root only provides layout params. With true, the inflated row is
    // also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemComplimentorySalesListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The layout id determines both which layout is inflated and which binding class
    // inflateInternal creates.
    return ViewDataBinding.<ItemComplimentorySalesListBinding>inflateInternal(inflater, R.layout.item_complimentory_sales_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemComplimentorySalesListBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent here, so the root's layout params from XML are not applied until the view
    // is added to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemComplimentorySalesListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemComplimentorySalesListBinding>inflateInternal(inflater, R.layout.item_complimentory_sales_list, null, false, component);
  }

  public static ItemComplimentorySalesListBinding bind(@NonNull View view) {
    // The view should be the root of an inflated item_complimentory_sales_list layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemComplimentorySalesListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that the binding returned for this layout id is of this type.
    return (ItemComplimentorySalesListBinding)bind(component, view, R.layout.item_complimentory_sales_list);
  }
}
