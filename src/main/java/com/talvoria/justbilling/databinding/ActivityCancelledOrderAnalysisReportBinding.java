/*
 * Abstract binding for activity_cancelled_order_analysis_report. It exposes a report RecyclerView,
 * the included toolbar_new layout's binding and a no-data TextView. The inflate and bind helpers
 * delegate to ViewDataBinding with this layout id, and a concrete subclass passes the resolved
 * views to the constructor.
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

public abstract class ActivityCancelledOrderAnalysisReportBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvReports;

  @NonNull
  public final ToolbarNewBinding toolbar;

  @NonNull
  public final TextView tvNoData;

  /**
   * The toolbar parameter is a ToolbarNewBinding, which is the binding of the included layout
   * rather than a plain view.
   */
  protected ActivityCancelledOrderAnalysisReportBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvReports, ToolbarNewBinding toolbar, TextView tvNoData) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvReports = rvReports;
    this.toolbar = toolbar;
    this.tvNoData = tvNoData;
  }

  @NonNull
  public static ActivityCancelledOrderAnalysisReportBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component when the caller gives none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCancelledOrderAnalysisReportBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Inflates into root, attaching the result only when attachToRoot is true.
    return ViewDataBinding.<ActivityCancelledOrderAnalysisReportBinding>inflateInternal(inflater, R.layout.activity_cancelled_order_analysis_report, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCancelledOrderAnalysisReportBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCancelledOrderAnalysisReportBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the caller must attach the returned root view.
    return ViewDataBinding.<ActivityCancelledOrderAnalysisReportBinding>inflateInternal(inflater, R.layout.activity_cancelled_order_analysis_report, null, false, component);
  }

  public static ActivityCancelledOrderAnalysisReportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCancelledOrderAnalysisReportBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the binding ViewDataBinding resolves for view, so view must be this layout's root.
    return (ActivityCancelledOrderAnalysisReportBinding)bind(component, view, R.layout.activity_cancelled_order_analysis_report);
  }
}
