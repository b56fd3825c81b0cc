/*
 * Exposes the toolbar_new layout's root Toolbar as a final field and provides factories that
 * inflate the layout or bind an existing view. Overloads without a component forward
 * DataBindingUtil.getDefaultComponent(), and all of them name R.layout.toolbar_new.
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
 * Binding for toolbar_new, whose root is the toolbar itself.
 */
public abstract class ToolbarNewBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  protected ToolbarNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    // This is the same object as the root view, since the toolbar is the layout's root.
    this.toolbar = toolbar;
  }

  @NonNull
  public static ToolbarNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true the toolbar is added to root; with false it comes back detached, and
    // root is used only for layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolbarNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ToolbarNewBinding>inflateInternal(inflater, R.layout.toolbar_new, root, attachToRoot, component);
  }

  @NonNull
  public static ToolbarNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolbarNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // There is no parent at all, so the toolbar gets no layout params from one.
    return ViewDataBinding.<ToolbarNewBinding>inflateInternal(inflater, R.layout.toolbar_new, null, false, component);
  }

  public static ToolbarNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ToolbarNewBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding the library resolves for R.layout.toolbar_new.
    return (ToolbarNewBinding)bind(component, view, R.layout.toolbar_new);
  }
}
