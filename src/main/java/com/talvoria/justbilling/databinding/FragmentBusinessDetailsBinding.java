/*
 * Gives typed access to the views of fragment_business_details: the business logo, its edit and
 * clear image buttons, the edit row, a rating bar, and the supplier, customer, product and
 * rating-count text views. Subclasses locate those views and hand them to the protected
 * constructor. Callers use the static inflate and bind methods as entry points. Overloads without
 * a component resolve DataBindingUtil's default component and delegate to the deprecated
 * overloads, which call ViewDataBinding to inflate or bind the layout.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;

public abstract class FragmentBusinessDetailsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnClearProductImage;

  @NonNull
  public final ImageView btnEditProductImage;

  @NonNull
  public final ImageView imgBusinessLogo;

  @NonNull
  public final LinearLayout llEdit;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView tvCustomers;

  @NonNull
  public final TextView tvProducts;

  @NonNull
  public final TextView tvSuppliers;

  @NonNull
  public final TextView txtNoOfRatings;

  /**
   * Subclasses must pass the views in exactly the order listed here, because several parameters
   * share a type. Swapping tvCustomers and tvProducts would still compile but would point each
   * field at the wrong view.
   */
  protected FragmentBusinessDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView btnClearProductImage, ImageView btnEditProductImage,
      ImageView imgBusinessLogo, LinearLayout llEdit, RatingBar ratingBar, TextView tvCustomers,
      TextView tvProducts, TextView tvSuppliers, TextView txtNoOfRatings) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClearProductImage = btnClearProductImage;
    this.btnEditProductImage = btnEditProductImage;
    this.imgBusinessLogo = imgBusinessLogo;
    this.llEdit = llEdit;
    this.ratingBar = ratingBar;
    this.tvCustomers = tvCustomers;
    this.tvProducts = tvProducts;
    this.tvSuppliers = tvSuppliers;
    this.txtNoOfRatings = txtNoOfRatings;
  }

  @NonNull
  public static FragmentBusinessDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBusinessDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentBusinessDetailsBinding>inflateInternal(inflater, R.layout.fragment_business_details, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBusinessDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the result is neither attached nor given parent layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBusinessDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentBusinessDetailsBinding>inflateInternal(inflater, R.layout.fragment_business_details, null, false, component);
  }

  public static FragmentBusinessDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBusinessDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an existing view tree inflated from fragment_business_details. The cast narrows the
    // base return type.
    return (FragmentBusinessDetailsBinding)bind(component, view, R.layout.fragment_business_details);
  }
}
