/*
 * Abstract binding for the activity_batch_expiry_report layout. It exposes the report
 * RecyclerView, the included toolbar's own binding and the no-data TextView as final fields. The
 * static inflate and bind methods hand the layout id to ViewDataBinding, and the concrete subclass
 * supplies the views to the constructor.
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

public abstract class ActivityBatchExpiryReportBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvReports;

  @NonNull
  public final ToolbarWithDatabindingBinding toolbar;

  @NonNull
  public final TextView tvNoData;

  /**
   * The constructor is the only place the three view fields are set. _localFieldCount is the
   * number of observed fields the base class tracks.
   */
  protected ActivityBatchExpiryReportBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvReports, ToolbarWithDatabindingBinding toolbar,
      TextView tvNoData) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvReports = rvReports;
    this.toolbar = toolbar;
    this.tvNoData = tvNoData;
  }

  @NonNull
  public static ActivityBatchExpiryReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads without a component argument use DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBatchExpiryReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The view is attached to root only when attachToRoot is true. Otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<ActivityBatchExpiryReportBinding>inflateInternal(inflater, R.layout.activity_batch_expiry_report, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBatchExpiryReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBatchExpiryReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root view is detached and has no parent layout
    // parameters.
    return ViewDataBinding.<ActivityBatchExpiryReportBinding>inflateInternal(inflater, R.layout.activity_batch_expiry_report, null, false, component);
  }

  public static ActivityBatchExpiryReportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBatchExpiryReportBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of activity_batch_expiry_report, because the binding found for it
    // is cast to this type.
    return (ActivityBatchExpiryReportBinding)bind(component, view, R.layout.activity_batch_expiry_report);
  }
}
