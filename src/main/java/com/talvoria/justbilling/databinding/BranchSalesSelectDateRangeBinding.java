/*
 * Declares the typed view holder for the branch sales date range layout. It exposes a from-date
 * and a to-date edit text, each paired with a relative layout, as final fields set by the
 * constructor. Static inflate and bind methods build or wrap the branch_sales_select_date_range
 * view; the non-deprecated overloads add the default binding component and forward to deprecated
 * ones.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;

public abstract class BranchSalesSelectDateRangeBinding extends ViewDataBinding {
  @NonNull
  public final EffiaEditText edtFromDate;

  @NonNull
  public final EffiaEditText edtToDate;

  @NonNull
  public final RelativeLayout rlFromDate;

  @NonNull
  public final RelativeLayout rlToDate;

  /**
   * The arguments come in alphabetical field order (edit texts, then layouts), and a subclass must
   * pass them in that order.
   */
  protected BranchSalesSelectDateRangeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EffiaEditText edtFromDate, EffiaEditText edtToDate,
      RelativeLayout rlFromDate, RelativeLayout rlToDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edtFromDate = edtFromDate;
    this.edtToDate = edtToDate;
    this.rlFromDate = rlFromDate;
    this.rlToDate = rlToDate;
  }

  @NonNull
  public static BranchSalesSelectDateRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; attachToRoot true adds the new view to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BranchSalesSelectDateRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id picks the resource to inflate and the binding class that inflateInternal
    // creates.
    return ViewDataBinding.<BranchSalesSelectDateRangeBinding>inflateInternal(inflater, R.layout.branch_sales_select_date_range, root, attachToRoot, component);
  }

  @NonNull
  public static BranchSalesSelectDateRangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the default component to the detached overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BranchSalesSelectDateRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give a view that is not attached and has no parent layout params.
    return ViewDataBinding.<BranchSalesSelectDateRangeBinding>inflateInternal(inflater, R.layout.branch_sales_select_date_range, null, false, component);
  }

  public static BranchSalesSelectDateRangeBinding bind(@NonNull View view) {
    // For a view that already exists; nothing is inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BranchSalesSelectDateRangeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds against the same layout id and casts the base result to this type.
    return (BranchSalesSelectDateRangeBinding)bind(component, view, R.layout.branch_sales_select_date_range);
  }
}
