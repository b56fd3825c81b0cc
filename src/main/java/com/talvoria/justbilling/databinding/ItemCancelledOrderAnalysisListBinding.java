/*
 * Holds the card and the eight text views of a cancelled-order analysis row as public final
 * fields, together with the VU_RPT_CancelledOrderAnalysis being shown. setModel is left abstract
 * for the concrete subclass, which stores the model and pushes it into the views. Every inflate
 * and bind overload ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.item_cancelled_order_analysis_list. The overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent().
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_RPT_CancelledOrderAnalysis;

/**
 * Row binding for item_cancelled_order_analysis_list and the cancelled order it shows.
 */
public abstract class ItemCancelledOrderAnalysisListBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvContainer;

  @NonNull
  public final TextView tvCancelledQuantity;

  @NonNull
  public final TextView tvCreatedDateValue;

  @NonNull
  public final TextView tvOrderDate;

  @NonNull
  public final TextView tvOrderNo;

  @NonNull
  public final TextView tvOrderedQuantity;

  @NonNull
  public final TextView tvPriceValue;

  @NonNull
  public final TextView tvProduct;

  @NonNull
  public final TextView tvRemarks;

  @Bindable
  protected VU_RPT_CancelledOrderAnalysis mModel;

  /**
   * The views arrive already cast from the subclass's binding array. _localFieldCount is the
   * number of observable fields the base class tracks, and the subclass in this package passes 0.
   */
  protected ItemCancelledOrderAnalysisListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cvContainer, TextView tvCancelledQuantity,
      TextView tvCreatedDateValue, TextView tvOrderDate, TextView tvOrderNo,
      TextView tvOrderedQuantity, TextView tvPriceValue, TextView tvProduct, TextView tvRemarks) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvContainer = cvContainer;
    this.tvCancelledQuantity = tvCancelledQuantity;
    this.tvCreatedDateValue = tvCreatedDateValue;
    this.tvOrderDate = tvOrderDate;
    this.tvOrderNo = tvOrderNo;
    this.tvOrderedQuantity = tvOrderedQuantity;
    this.tvPriceValue = tvPriceValue;
    this.tvProduct = tvProduct;
    this.tvRemarks = tvRemarks;
  }

  /**
   * The subclass in this package stores the model in mModel, sets its dirty bit and calls
   * requestRebind, so the views change on the next binding pass rather than inside this call.
   */
  public abstract void setModel(@Nullable VU_RPT_CancelledOrderAnalysis model);

  @Nullable
  public VU_RPT_CancelledOrderAnalysis getModel() {
    return mModel;
  }

  @NonNull
  public static ItemCancelledOrderAnalysisListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Pass attachToRoot as true to add the row to root immediately. Pass false with a parent to
    // use only the parent's layout params, which is the usual choice for list rows.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCancelledOrderAnalysisListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The layout id tells inflateInternal which layout to inflate and which binding class to
    // create. The generic type argument supplies the return type.
    return ViewDataBinding.<ItemCancelledOrderAnalysisListBinding>inflateInternal(inflater, R.layout.item_cancelled_order_analysis_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCancelledOrderAnalysisListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCancelledOrderAnalysisListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the inflater has no container to build layout params from, so the root's
    // layout_ attributes from XML are not applied.
    return ViewDataBinding.<ItemCancelledOrderAnalysisListBinding>inflateInternal(inflater, R.layout.item_cancelled_order_analysis_list, null, false, component);
  }

  public static ItemCancelledOrderAnalysisListBinding bind(@NonNull View view) {
    // The view should be the root of an already inflated item_cancelled_order_analysis_list
    // layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCancelledOrderAnalysisListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that the binding created for this layout id is of this type.
    return (ItemCancelledOrderAnalysisListBinding)bind(component, view, R.layout.item_cancelled_order_analysis_list);
  }
}
