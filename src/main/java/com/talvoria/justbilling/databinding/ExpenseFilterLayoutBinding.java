/*
 * Exposes the from and to date fields and the ledger row and spinner of expense_filter_layout as
 * non-null fields. Static factories either inflate that layout or bind an existing tree. Overloads
 * without a component argument fill in DataBindingUtil's default component and delegate to the
 * deprecated overloads, which do the actual inflate or bind through ViewDataBinding.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;

public abstract class ExpenseFilterLayoutBinding extends ViewDataBinding {
  @NonNull
  public final EffiaEditText edtFrom;

  @NonNull
  public final EffiaEditText edtTo;

  @NonNull
  public final LinearLayout llLedger;

  @NonNull
  public final EffiaCustomSpinner spnLedger;

  /**
   * Only subclasses construct this. They pass the views they found and the number of observable
   * fields they track, which the superclass uses.
   */
  protected ExpenseFilterLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EffiaEditText edtFrom, EffiaEditText edtTo, LinearLayout llLedger,
      EffiaCustomSpinner spnLedger) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edtFrom = edtFrom;
    this.edtTo = edtTo;
    this.llLedger = llLedger;
    this.spnLedger = spnLedger;
  }

  @NonNull
  public static ExpenseFilterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ExpenseFilterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated tree is added to root. When root is not null, it
    // also supplies layout params for the layout's top view.
    return ViewDataBinding.<ExpenseFilterLayoutBinding>inflateInternal(inflater, R.layout.expense_filter_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ExpenseFilterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ExpenseFilterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ExpenseFilterLayoutBinding>inflateInternal(inflater, R.layout.expense_filter_layout, null, false, component);
  }

  public static ExpenseFilterLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ExpenseFilterLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns a binding for a view already inflated from expense_filter_layout. The cast narrows
    // ViewDataBinding's return type.
    return (ExpenseFilterLayoutBinding)bind(component, view, R.layout.expense_filter_layout);
  }
}
