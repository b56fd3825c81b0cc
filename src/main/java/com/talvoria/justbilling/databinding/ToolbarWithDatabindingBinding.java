/*
 * Exposes the root Toolbar of the toolbar_with_databinding layout as a final field. Static
 * factories inflate that layout or attach a binding to a view inflated from it. Overloads lacking
 * a component pass DataBindingUtil.getDefaultComponent() to their twins, and each resolves
 * R.layout.toolbar_with_databinding.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;

/**
 * Binding for toolbar_with_databinding, whose root is the toolbar itself.
 */
public abstract class ToolbarWithDatabindingBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  /**
   * _localFieldCount reaches the parent unchanged; ToolbarWithDatabindingBindingImpl passes 0, as
   * the layout observes nothing.
   */
  protected ToolbarWithDatabindingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    // Holds the same object as the binding's root.
    this.toolbar = toolbar;
  }

  @NonNull
  public static ToolbarWithDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolbarWithDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ToolbarWithDatabindingBinding>inflateInternal(inflater, R.layout.toolbar_with_databinding, root, attachToRoot, component);
  }

  @NonNull
  public static ToolbarWithDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolbarWithDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The parent is null and attach is false, so the toolbar is returned detached.
    return ViewDataBinding.<ToolbarWithDatabindingBinding>inflateInternal(inflater, R.layout.toolbar_with_databinding, null, false, component);
  }

  public static ToolbarWithDatabindingBinding bind(@NonNull View view) {
    // Builds the binding over an existing view rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ToolbarWithDatabindingBinding bind(@NonNull View view, @Nullable Object component) {
    return (ToolbarWithDatabindingBinding)bind(component, view, R.layout.toolbar_with_databinding);
  }
}
