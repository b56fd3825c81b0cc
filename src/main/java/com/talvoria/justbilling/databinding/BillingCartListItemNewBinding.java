/*
 * Declares the typed view holder for a cart list item layout. It exposes the item's image, two
 * linear layouts and four text views as final fields, which the constructor sets from the views a
 * subclass passes in. Static inflate and bind methods create the binding: the non-deprecated
 * overloads add the default binding component and forward to deprecated overloads, and those call
 * into the ViewDataBinding base with the billing_cart_list_item_new layout id.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;

public abstract class BillingCartListItemNewBinding extends ViewDataBinding {
  /**
   * The fields are public and final, so callers read the views directly without looking up ids.
   */
  @NonNull
  public final ImageView imgProduct;

  @NonNull
  public final LinearLayout llCartListItem;

  @NonNull
  public final LinearLayout llDisc;

  @NonNull
  public final TextView txtItemName;

  @NonNull
  public final TextView txtItemPrice;

  @NonNull
  public final TextView txtItemQuantity;

  @NonNull
  public final TextView txtTaxAmount;

  /**
   * The view arguments come in alphabetical field order, not layout order, and each is stored as
   * given.
   */
  protected BillingCartListItemNewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imgProduct, LinearLayout llCartListItem, LinearLayout llDisc,
      TextView txtItemName, TextView txtItemPrice, TextView txtItemQuantity, TextView txtTaxAmount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgProduct = imgProduct;
    this.llCartListItem = llCartListItem;
    this.llDisc = llDisc;
    this.txtItemName = txtItemName;
    this.txtItemPrice = txtItemPrice;
    this.txtItemQuantity = txtItemQuantity;
    this.txtTaxAmount = txtTaxAmount;
  }

  @NonNull
  public static BillingCartListItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil, so callers that need no custom component
    // can use this overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BillingCartListItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot follow the LayoutInflater meaning: root may be null, and true adds the
    // new view to it.
    return ViewDataBinding.<BillingCartListItemNewBinding>inflateInternal(inflater, R.layout.billing_cart_list_item_new, root, attachToRoot, component);
  }

  @NonNull
  public static BillingCartListItemNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the four-argument-free chain ends in the detached deprecated
    // overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BillingCartListItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false gives a view that is not attached, for the caller to
    // add later.
    return ViewDataBinding.<BillingCartListItemNewBinding>inflateInternal(inflater, R.layout.billing_cart_list_item_new, null, false, component);
  }

  public static BillingCartListItemNewBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BillingCartListItemNewBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the layout id so the base class can pick the binding for this layout; the result is
    // cast to this type.
    return (BillingCartListItemNewBinding)bind(component, view, R.layout.billing_cart_list_item_new);
  }
}
