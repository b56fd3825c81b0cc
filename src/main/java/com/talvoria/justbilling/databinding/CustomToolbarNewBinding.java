/*
 * Declares the typed view holder for a toolbar layout. It exposes a back image, an options image,
 * a share image, a container layout, a title text and a plain view as final fields set by the
 * constructor. Static inflate and bind methods build or wrap the custom_toolbar_new view; the
 * non-deprecated overloads supply the default binding component and forward to deprecated ones.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;

public abstract class CustomToolbarNewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView itemOptions;

  @NonNull
  public final ImageView itemShare;

  @NonNull
  public final RelativeLayout rlView;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so callers get no widget-specific methods without a cast.
   */
  @NonNull
  public final View viewBilling;

  /**
   * Views come in alphabetical field order and are stored as given; a subclass supplies them.
   */
  protected CustomToolbarNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgBack, ImageView itemOptions, ImageView itemShare, RelativeLayout rlView,
      TextView tvTitle, View viewBilling) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgBack = imgBack;
    this.itemOptions = itemOptions;
    this.itemShare = itemShare;
    this.rlView = rlView;
    this.tvTitle = tvTitle;
    this.viewBilling = viewBilling;
  }

  @NonNull
  public static CustomToolbarNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; attachToRoot true adds the inflated toolbar to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomToolbarNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id selects both the resource and the binding class that inflateInternal creates.
    return ViewDataBinding.<CustomToolbarNewBinding>inflateInternal(inflater, R.layout.custom_toolbar_new, root, attachToRoot, component);
  }

  @NonNull
  public static CustomToolbarNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the default component to the detached overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomToolbarNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false means the toolbar is inflated detached, with no parent layout
    // params.
    return ViewDataBinding.<CustomToolbarNewBinding>inflateInternal(inflater, R.layout.custom_toolbar_new, null, false, component);
  }

  public static CustomToolbarNewBinding bind(@NonNull View view) {
    // Wraps an existing toolbar view without inflating anything.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomToolbarNewBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds by the toolbar layout id and casts the result to this type.
    return (CustomToolbarNewBinding)bind(component, view, R.layout.custom_toolbar_new);
  }
}
