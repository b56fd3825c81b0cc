/*
 * Exposes the row containers, two sort icons and the heading text of the user management sort
 * layout as typed fields, plus factories that inflate R.layout.layout_user_management_sort or
 * attach to an existing tree of it. The shorter overloads pass the DataBindingUtil default
 * component into ViewDataBinding.inflateInternal or the protected bind helper. The deprecated
 * overloads let a caller supply its own component.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;

/**
 * Callers obtain instances only through the static factories; the views arrive through the
 * protected constructor from a concrete subclass.
 */
public abstract class LayoutUserManagementSortBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icoAmountSort;

  @NonNull
  public final ImageView icoDateSort;

  @NonNull
  public final LinearLayout llNameSort;

  @NonNull
  public final LinearLayout llShowEnableUsersSort;

  @NonNull
  public final LinearLayout llShowUsersSort;

  @NonNull
  public final TextView tvSort;

  /**
   * Three LinearLayout parameters and two ImageView parameters sit side by side, so the subclass's
   * argument order decides which row or icon each field gets.
   */
  protected LayoutUserManagementSortBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView icoAmountSort, ImageView icoDateSort,
      LinearLayout llNameSort, LinearLayout llShowEnableUsersSort, LinearLayout llShowUsersSort,
      TextView tvSort) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icoAmountSort = icoAmountSort;
    this.icoDateSort = icoDateSort;
    this.llNameSort = llNameSort;
    this.llShowEnableUsersSort = llShowEnableUsersSort;
    this.llShowUsersSort = llShowUsersSort;
    this.tvSort = tvSort;
  }

  @NonNull
  public static LayoutUserManagementSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutUserManagementSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree joins root; otherwise root only lends layout
    // parameters.
    return ViewDataBinding.<LayoutUserManagementSortBinding>inflateInternal(inflater, R.layout.layout_user_management_sort, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutUserManagementSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutUserManagementSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give a detached tree that the caller must add somewhere.
    return ViewDataBinding.<LayoutUserManagementSortBinding>inflateInternal(inflater, R.layout.layout_user_management_sort, null, false, component);
  }

  /**
   * Binds to views that already exist under a root of this layout rather than creating new ones.
   */
  public static LayoutUserManagementSortBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutUserManagementSortBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is sound because the lookup uses this layout's id.
    return (LayoutUserManagementSortBinding)bind(component, view, R.layout.layout_user_management_sort);
  }
}
