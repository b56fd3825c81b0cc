/*
 * Gives typed access to the views of the layout_custom_filter_dialog layout through fields for a
 * RelativeLayout, seven LinearLayouts, an ImageView, two FloatingActionButtons and four TextViews.
 * The inflate overloads build a new tree and bind wraps an existing one, both through
 * ViewDataBinding helpers keyed by R.layout.layout_custom_filter_dialog. A generated subclass
 * finds the views and hands them to the protected constructor.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class LayoutCustomFilterDialogBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout buttonViews;

  @NonNull
  public final LinearLayout customView;

  @NonNull
  public final FloatingActionButton fbClear;

  @NonNull
  public final FloatingActionButton fbPositive;

  @NonNull
  public final LinearLayout llClear;

  /**
   * Typed as ImageView, not LinearLayout, so code using it gets only ImageView methods.
   */
  @NonNull
  public final ImageView llNegative;

  @NonNull
  public final LinearLayout llOk;

  /**
   * The generated subclass fills this with the layout's root view.
   */
  @NonNull
  public final RelativeLayout mainView;

  @NonNull
  public final LinearLayout normalView;

  @NonNull
  public final LinearLayout titleWrapper;

  @NonNull
  public final LinearLayout topHeaderView;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView txtClear;

  @NonNull
  public final TextView txtPositive;

  /**
   * Arguments map to fields by position. Seven are LinearLayout and four are TextView, so a swap
   * among them compiles yet binds the wrong view.
   */
  protected LayoutCustomFilterDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout buttonViews, LinearLayout customView,
      FloatingActionButton fbClear, FloatingActionButton fbPositive, LinearLayout llClear,
      ImageView llNegative, LinearLayout llOk, RelativeLayout mainView, LinearLayout normalView,
      LinearLayout titleWrapper, LinearLayout topHeaderView, TextView tvMsg, TextView tvTitle,
      TextView txtClear, TextView txtPositive) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonViews = buttonViews;
    this.customView = customView;
    this.fbClear = fbClear;
    this.fbPositive = fbPositive;
    this.llClear = llClear;
    this.llNegative = llNegative;
    this.llOk = llOk;
    this.mainView = mainView;
    this.normalView = normalView;
    this.titleWrapper = titleWrapper;
    this.topHeaderView = topHeaderView;
    this.tvMsg = tvMsg;
    this.tvTitle = tvTitle;
    this.txtClear = txtClear;
    this.txtPositive = txtPositive;
  }

  @NonNull
  public static LayoutCustomFilterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutCustomFilterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot pass straight to inflation; false leaves the tree detached from root.
    return ViewDataBinding.<LayoutCustomFilterDialogBinding>inflateInternal(inflater, R.layout.layout_custom_filter_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutCustomFilterDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutCustomFilterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root stays detached.
    return ViewDataBinding.<LayoutCustomFilterDialogBinding>inflateInternal(inflater, R.layout.layout_custom_filter_dialog, null, false, component);
  }

  public static LayoutCustomFilterDialogBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutCustomFilterDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from layout_custom_filter_dialog.
    return (LayoutCustomFilterDialogBinding)bind(component, view, R.layout.layout_custom_filter_dialog);
  }
}
