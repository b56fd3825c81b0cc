/*
 * Gives typed handles to the return order report screen's list, empty-state text and included
 * toolbar binding. The inflate overloads create the views from
 * activity_detailed_return_order_report, and the bind overloads wrap views that already exist.
 * Each path reaches ViewDataBinding, which hands back a binding whose final fields were filled
 * once by the protected constructor.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;

/**
 * Binding for activity_detailed_return_order_report: the included toolbar, the return order list and the
 * text view shown when there is no data.
 */
public abstract class ActivityDetailedReturnOrderReportBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvReports;

  /**
   * The toolbar is held as a binding, so the subclass invalidates and rebinds it along with this
   * one.
   */
  @NonNull
  public final ToolbarWithDatabindingBinding toolbar;

  @NonNull
  public final TextView tvNoData;

  /**
   * The Impl passes 1 as _localFieldCount, which gives the toolbar binding observed slot 0.
   */
  protected ActivityDetailedReturnOrderReportBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvReports, ToolbarWithDatabindingBinding toolbar,
      TextView tvNoData) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvReports = rvReports;
    this.toolbar = toolbar;
    this.tvNoData = tvNoData;
  }

  @NonNull
  public static ActivityDetailedReturnOrderReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The overloads without a component use DataBindingUtil's default component, which is null
    // unless one was set there.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDetailedReturnOrderReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, root is used only for layout parameters and the view is returned
    // unattached.
    return ViewDataBinding.<ActivityDetailedReturnOrderReportBinding>inflateInternal(inflater, R.layout.activity_detailed_return_order_report, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDetailedReturnOrderReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDetailedReturnOrderReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root has no parent and must be
    // added by the caller.
    return ViewDataBinding.<ActivityDetailedReturnOrderReportBinding>inflateInternal(inflater, R.layout.activity_detailed_return_order_report, null, false, component);
  }

  public static ActivityDetailedReturnOrderReportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDetailedReturnOrderReportBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks the binding class, so the cast is valid only for a view inflated from
    // this layout.
    return (ActivityDetailedReturnOrderReportBinding)bind(component, view, R.layout.activity_detailed_return_order_report);
  }
}
