/*
 * Holds the card, the root report row and the LollipopFixedWebView report viewer of
 * fragment_dashboard_generic as non-null fields, and supplies static inflate and bind factories.
 * Overloads without a component pass DataBindingUtil's default component into the deprecated
 * overloads. Those overloads do the work through ViewDataBinding.inflateInternal or bind.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.util.LollipopFixedWebView;

public abstract class FragmentDashboardGenericBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout llRootReport;

  @NonNull
  public final LollipopFixedWebView wbvReportViewer;

  /**
   * Subclasses pass the three views in this order after locating them. The base class receives the
   * root and the observable-field count.
   */
  protected FragmentDashboardGenericBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardView, LinearLayout llRootReport,
      LollipopFixedWebView wbvReportViewer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.llRootReport = llRootReport;
    this.wbvReportViewer = wbvReportViewer;
  }

  @NonNull
  public static FragmentDashboardGenericBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. root may be null, in which case attachToRoot has no effect.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDashboardGenericBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDashboardGenericBinding>inflateInternal(inflater, R.layout.fragment_dashboard_generic, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDashboardGenericBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDashboardGenericBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root is detached.
    return ViewDataBinding.<FragmentDashboardGenericBinding>inflateInternal(inflater, R.layout.fragment_dashboard_generic, null, false, component);
  }

  public static FragmentDashboardGenericBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDashboardGenericBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast narrows ViewDataBinding's return type to this class. The view must come from
    // fragment_dashboard_generic.
    return (FragmentDashboardGenericBinding)bind(component, view, R.layout.fragment_dashboard_generic);
  }
}
