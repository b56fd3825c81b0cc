/*
 * Gives typed access to the serial expiry report screen's views and builds them from
 * activity_serial_expiry_report, either by inflating the layout or by binding a view already
 * inflated from it. The inflate overloads all end in ViewDataBinding.inflateInternal with that
 * layout id, and the bind overloads end in the base bind. Where no component is given, the
 * component defaults to DataBindingUtil.getDefaultComponent().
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
 * Binding for activity_serial_expiry_report: the included toolbar, the serial expiry list and the
 * text view shown when there is no data.
 */
public abstract class ActivitySerialExpiryReportBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvReports;

  /**
   * This is the binding of the included toolbar, not a view.
   */
  @NonNull
  public final ToolbarWithDatabindingBinding toolbar;

  @NonNull
  public final TextView tvNoData;

  /**
   * A subclass sets the fields once here, after it has resolved all three views.
   */
  protected ActivitySerialExpiryReportBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvReports, ToolbarWithDatabindingBinding toolbar,
      TextView tvNoData) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvReports = rvReports;
    this.toolbar = toolbar;
    this.tvNoData = tvNoData;
  }

  /**
   * attachToRoot decides whether the new view is added to root.
   */
  @NonNull
  public static ActivitySerialExpiryReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySerialExpiryReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySerialExpiryReportBinding>inflateInternal(inflater, R.layout.activity_serial_expiry_report, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySerialExpiryReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, through the overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySerialExpiryReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivitySerialExpiryReportBinding>inflateInternal(inflater, R.layout.activity_serial_expiry_report, null, false, component);
  }

  /**
   * Binds an existing view; nothing is inflated.
   */
  public static ActivitySerialExpiryReportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySerialExpiryReportBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySerialExpiryReportBinding)bind(component, view, R.layout.activity_serial_expiry_report);
  }
}
