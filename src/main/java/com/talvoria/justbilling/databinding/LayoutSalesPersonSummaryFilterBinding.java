/*
 * Holds typed handles to the agent spinner, its error text, its container row and the two date
 * fields of the sales person summary filter layout, along with factories that produce a binding
 * for that layout. Each inflate overload ends in ViewDataBinding.inflateInternal and each bind
 * overload in the protected bind helper, both keyed to
 * R.layout.layout_sales_person_summary_filter. The default DataBindingUtil component is used
 * unless the caller passes one.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;

/**
 * Callers get instances from the static methods; a concrete subclass hands the views in through
 * the protected constructor.
 */
public abstract class LayoutSalesPersonSummaryFilterBinding extends ViewDataBinding {
  @NonNull
  public final TextView agentspnError;

  @NonNull
  public final LinearLayout linAgent;

  @NonNull
  public final EffiaCustomSpinner spinnerAgent;

  @NonNull
  public final EffiaEditText txtFrmDt;

  @NonNull
  public final EffiaEditText txtToDt;

  /**
   * txtFrmDt and txtToDt share a type, so swapping them in the caller's argument list would
   * compile yet bind each field to the other date view.
   */
  protected LayoutSalesPersonSummaryFilterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView agentspnError, LinearLayout linAgent,
      EffiaCustomSpinner spinnerAgent, EffiaEditText txtFrmDt, EffiaEditText txtToDt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agentspnError = agentspnError;
    this.linAgent = linAgent;
    this.spinnerAgent = spinnerAgent;
    this.txtFrmDt = txtFrmDt;
    this.txtToDt = txtToDt;
  }

  @NonNull
  public static LayoutSalesPersonSummaryFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSalesPersonSummaryFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new tree is added to root; with false, root only provides layout
    // parameters.
    return ViewDataBinding.<LayoutSalesPersonSummaryFilterBinding>inflateInternal(inflater, R.layout.layout_sales_person_summary_filter, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSalesPersonSummaryFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSalesPersonSummaryFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a detached tree with no parent layout parameters; the caller is responsible for
    // adding it to a container.
    return ViewDataBinding.<LayoutSalesPersonSummaryFilterBinding>inflateInternal(inflater, R.layout.layout_sales_person_summary_filter, null, false, component);
  }

  /**
   * Wraps an existing root view of this layout instead of inflating a new one.
   */
  public static LayoutSalesPersonSummaryFilterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSalesPersonSummaryFilterBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is valid because the lookup is keyed to this layout's id.
    return (LayoutSalesPersonSummaryFilterBinding)bind(component, view, R.layout.layout_sales_person_summary_filter);
  }
}
