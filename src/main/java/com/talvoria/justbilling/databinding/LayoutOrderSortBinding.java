/*
 * Gives typed access to the ten views of layout_order_sort: three image views, three linear
 * layouts and four text views. A static factory is the only way to obtain one. inflate builds the
 * tree from R.layout.layout_order_sort, while bind attaches to a tree inflated earlier. Overloads
 * without a component forward DataBindingUtil.getDefaultComponent() to the component-taking
 * overloads, which call ViewDataBinding directly. Fields are final and assigned once in the
 * protected constructor a concrete subclass calls.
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

/**
 * The root container is not exposed as a field; callers reach it through getRoot().
 */
public abstract class LayoutOrderSortBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icContactIcon;

  @NonNull
  public final ImageView icoAmountSort;

  @NonNull
  public final ImageView icoDateSort;

  @NonNull
  public final LinearLayout llAmountSort;

  @NonNull
  public final LinearLayout llContactSync;

  @NonNull
  public final LinearLayout llOrderDateSort;

  @NonNull
  public final TextView tvActions;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvSort;

  /**
   * Takes the views in field-name order; a subclass that reorders them would assign, say, the
   * amount icon to the date-icon field, since both are ImageView and no cast would fail.
   */
  protected LayoutOrderSortBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icContactIcon, ImageView icoAmountSort, ImageView icoDateSort,
      LinearLayout llAmountSort, LinearLayout llContactSync, LinearLayout llOrderDateSort,
      TextView tvActions, TextView tvAmount, TextView tvDate, TextView tvSort) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icContactIcon = icContactIcon;
    this.icoAmountSort = icoAmountSort;
    this.icoDateSort = icoDateSort;
    this.llAmountSort = llAmountSort;
    this.llContactSync = llContactSync;
    this.llOrderDateSort = llOrderDateSort;
    this.tvActions = tvActions;
    this.tvAmount = tvAmount;
    this.tvDate = tvDate;
    this.tvSort = tvSort;
  }

  @NonNull
  public static LayoutOrderSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as calling the component overload with DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutOrderSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true, the new tree is added to root before the binding is returned; with
    // false, root only provides layout parameters.
    return ViewDataBinding.<LayoutOrderSortBinding>inflateInternal(inflater, R.layout.layout_order_sort, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutOrderSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutOrderSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates unattached, with no parent layout parameters, leaving placement to the caller.
    return ViewDataBinding.<LayoutOrderSortBinding>inflateInternal(inflater, R.layout.layout_order_sort, null, false, component);
  }

  public static LayoutOrderSortBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutOrderSortBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated layout_order_sort, because the library selects the
    // binding by that layout id before this cast.
    return (LayoutOrderSortBinding)bind(component, view, R.layout.layout_order_sort);
  }
}
