/*
 * Exposes five views of layout_ledger_sort as final fields set once at construction: two image
 * views, two linear layouts and a text view. The three-argument and one-argument inflate overloads
 * and bind(View) forward to their component-taking siblings, passing
 * DataBindingUtil.getDefaultComponent(). Those siblings then call ViewDataBinding with
 * R.layout.layout_ledger_sort. The protected constructor is reached only through a subclass, so
 * the static methods are the entry points for callers.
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

public abstract class LayoutLedgerSortBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icoAmountSort;

  @NonNull
  public final ImageView icoDateSort;

  @NonNull
  public final LinearLayout llAmountSort;

  @NonNull
  public final LinearLayout llOrderDateSort;

  @NonNull
  public final TextView tvSort;

  protected LayoutLedgerSortBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icoAmountSort, ImageView icoDateSort, LinearLayout llAmountSort,
      LinearLayout llOrderDateSort, TextView tvSort) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icoAmountSort = icoAmountSort;
    this.icoDateSort = icoDateSort;
    this.llAmountSort = llAmountSort;
    this.llOrderDateSort = llOrderDateSort;
    this.tvSort = tvSort;
  }

  @NonNull
  public static LayoutLedgerSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is whatever was last registered with DataBindingUtil, or null when
    // none was.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutLedgerSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is null there is nothing to attach to, and the view is returned without parent
    // layout parameters whatever attachToRoot says.
    return ViewDataBinding.<LayoutLedgerSortBinding>inflateInternal(inflater, R.layout.layout_ledger_sort, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutLedgerSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutLedgerSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with root null and attachToRoot false.
    return ViewDataBinding.<LayoutLedgerSortBinding>inflateInternal(inflater, R.layout.layout_ledger_sort, null, false, component);
  }

  public static LayoutLedgerSortBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLedgerSortBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view already inflated from layout_ledger_sort; the cast narrows the library's
    // generic result to this type.
    return (LayoutLedgerSortBinding)bind(component, view, R.layout.layout_ledger_sort);
  }
}
