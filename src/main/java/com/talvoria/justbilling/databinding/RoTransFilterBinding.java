/*
 * Exposes the two date fields and the branch spinner of the ro_trans_filter layout as final
 * fields. Static factories obtain a binding either by inflating that layout or by binding a view
 * already inflated from it. Each overload without a component forwards to its component-taking
 * twin with DataBindingUtil.getDefaultComponent(), and every path resolves against
 * R.layout.ro_trans_filter. RoTransFilterBindingImpl fills the fields.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;

/**
 * Binding for ro_trans_filter: the branch spinner and the from and to date fields.
 */
public abstract class RoTransFilterBinding extends ViewDataBinding {
  @NonNull
  public final EffiaEditText edtFrom;

  @NonNull
  public final EffiaEditText edtTo;

  @NonNull
  public final EffiaCustomSpinner spnBranch;

  /**
   * _localFieldCount is the number of observed fields; RoTransFilterBindingImpl passes 0.
   */
  protected RoTransFilterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EffiaEditText edtFrom, EffiaEditText edtTo, EffiaCustomSpinner spnBranch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edtFrom = edtFrom;
    this.edtTo = edtTo;
    this.spnBranch = spnBranch;
  }

  @NonNull
  public static RoTransFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params for the inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RoTransFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RoTransFilterBinding>inflateInternal(inflater, R.layout.ro_trans_filter, root, attachToRoot, component);
  }

  @NonNull
  public static RoTransFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RoTransFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and attach false, the view is returned unattached and without parent
    // layout params.
    return ViewDataBinding.<RoTransFilterBinding>inflateInternal(inflater, R.layout.ro_trans_filter, null, false, component);
  }

  public static RoTransFilterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RoTransFilterBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id decides which binding class is built around view.
    return (RoTransFilterBinding)bind(component, view, R.layout.ro_trans_filter);
  }
}
