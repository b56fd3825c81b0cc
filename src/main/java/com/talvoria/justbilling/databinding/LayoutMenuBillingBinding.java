/*
 * Holds the nine views of the layout_menu_billing toolbar: a RelativeLayout container, a
 * LinearLayout of menu icons, five image views, a title text view and a plain View. Callers obtain
 * an instance through inflate, which creates the view tree, or through bind, which wraps an
 * existing tree. Both paths pass R.layout.layout_menu_billing to ViewDataBinding. The
 * component-free overloads fill in DataBindingUtil.getDefaultComponent(). All fields are final, so
 * the references stay fixed for the binding's lifetime.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;

public abstract class LayoutMenuBillingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgOrderType;

  @NonNull
  public final ImageView imgRefresh;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final ImageView imgSorting;

  @NonNull
  public final LinearLayout menuIcons;

  @NonNull
  public final RelativeLayout rlToolbar;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewBilling;

  /**
   * Parameters follow the alphabetical order of the fields rather than their position in the
   * layout. A subclass must pass the views in exactly this order or the casts it performs will
   * mismatch.
   */
  protected LayoutMenuBillingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgBack, ImageView imgOrderType, ImageView imgRefresh, ImageView imgSearch,
      ImageView imgSorting, LinearLayout menuIcons, RelativeLayout rlToolbar, TextView tvTitle,
      View viewBilling) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgBack = imgBack;
    this.imgOrderType = imgOrderType;
    this.imgRefresh = imgRefresh;
    this.imgSearch = imgSearch;
    this.imgSorting = imgSorting;
    this.menuIcons = menuIcons;
    this.rlToolbar = rlToolbar;
    this.tvTitle = tvTitle;
    this.viewBilling = viewBilling;
  }

  @NonNull
  public static LayoutMenuBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated component-taking overload, so both paths share one inflation
    // routine.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMenuBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The returned binding's root is the inflated view. If attachToRoot is true, that view has
    // already been added to root.
    return ViewDataBinding.<LayoutMenuBillingBinding>inflateInternal(inflater, R.layout.layout_menu_billing, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMenuBillingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMenuBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller decides where the toolbar goes and must add
    // getRoot() itself.
    return ViewDataBinding.<LayoutMenuBillingBinding>inflateInternal(inflater, R.layout.layout_menu_billing, null, false, component);
  }

  public static LayoutMenuBillingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMenuBillingBinding bind(@NonNull View view, @Nullable Object component) {
    // Works on a view whose tree came from layout_menu_billing; the library resolves the binding
    // for that layout id.
    return (LayoutMenuBillingBinding)bind(component, view, R.layout.layout_menu_billing);
  }
}
