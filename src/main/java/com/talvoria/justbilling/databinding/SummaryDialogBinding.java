/*
 * Wraps the summary_dialog layout in a binding that exposes no views, only the root and the
 * ViewDataBinding machinery. The static inflate and bind overloads resolve against
 * R.layout.summary_dialog. Those without a component forward to their component-taking twins with
 * DataBindingUtil.getDefaultComponent().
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

/**
 * Binding for summary_dialog. The layout has no views with ids and no variables.
 */
public abstract class SummaryDialogBinding extends ViewDataBinding {
  /**
   * Only the binding component, the root and the observed-field count reach the parent; there are
   * no view fields to set.
   */
  protected SummaryDialogBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static SummaryDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SummaryDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // root may be null; with attachToRoot true, the inflated view is added to it.
    return ViewDataBinding.<SummaryDialogBinding>inflateInternal(inflater, R.layout.summary_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static SummaryDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SummaryDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<SummaryDialogBinding>inflateInternal(inflater, R.layout.summary_dialog, null, false, component);
  }

  public static SummaryDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SummaryDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the ViewDataBinding that the library builds for this layout id.
    return (SummaryDialogBinding)bind(component, view, R.layout.summary_dialog);
  }
}
