/*
 * Holds the four views of an inventory row: product image, product name, stock in hand and
 * adjustment quantity. Static factories either inflate the item_inventory layout or bind a view
 * already inflated from it. Each non-deprecated factory passes the default binding component to
 * its deprecated counterpart, which does the work through ViewDataBinding.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;

public abstract class ItemInventoryBinding extends ViewDataBinding {
  public final ImageView imgProduct;

  public final TextView tvAdjustmentQty;

  public final TextView tvProductName;

  public final TextView tvStockInHand;

  /**
   * Subclasses hand over views already located in the inflated layout, and this class only keeps
   * them.
   */
  protected ItemInventoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgProduct, TextView tvAdjustmentQty, TextView tvProductName,
      TextView tvStockInHand) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgProduct = imgProduct;
    this.tvAdjustmentQty = tvAdjustmentQty;
    this.tvProductName = tvProductName;
    this.tvStockInHand = tvStockInHand;
  }

  @NonNull
  public static ItemInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the row is not added to
    // it.
    return ViewDataBinding.<ItemInventoryBinding>inflateInternal(inflater, R.layout.item_inventory, root, attachToRoot, component);
  }

  @NonNull
  public static ItemInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the row is inflated detached and without parent layout parameters.
    return ViewDataBinding.<ItemInventoryBinding>inflateInternal(inflater, R.layout.item_inventory, null, false, component);
  }

  public static ItemInventoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemInventoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from item_inventory; the binding that is looked up or created is cast to
    // this type.
    return (ItemInventoryBinding)bind(component, view, R.layout.item_inventory);
  }
}
