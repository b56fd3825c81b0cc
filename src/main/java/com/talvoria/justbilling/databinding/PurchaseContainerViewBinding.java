/*
 * Describes the purchase screen container: a drawer, product grid and cart cards, two category
 * lists, mode buttons, frames and plain views, plus the nested binding of the included billing
 * menu layout. The tool field holds a LayoutMenuBillingBinding rather than a view, so the included
 * layout's views and bindings are reached through it. Inflate overloads go through
 * ViewDataBinding.inflateInternal and bind overloads through the protected bind helper. All are
 * keyed to R.layout.purchase_container_view and use the DataBindingUtil default component unless
 * one is given.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;

/**
 * Abstract; a concrete subclass maps the views and passes them to the protected constructor, while
 * callers use the static factories.
 */
public abstract class PurchaseContainerViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnBarCodeMode;

  @NonNull
  public final ImageView btnToggleScreenMode;

  @NonNull
  public final ImageView btnVoiceMode;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CardView crdBillingCart;

  @NonNull
  public final CardView crdBillingGrid;

  @NonNull
  public final DrawerLayout drwLayout;

  @NonNull
  public final ImageView layoutViewButtonDisableTouch;

  @NonNull
  public final LinearLayout layoutViewRecordGrid;

  @NonNull
  public final LinearLayout llProductsGrid;

  /**
   * Typed only as View, so a caller has to cast it before using any subtype's methods.
   */
  @NonNull
  public final View orderTypeView;

  @NonNull
  public final FrameLayout purchaseContainer;

  @NonNull
  public final RecyclerView rcvBillsCategory;

  @NonNull
  public final RecyclerView rcvBillsCategory1;

  /**
   * Also typed as a plain View, like orderTypeView.
   */
  @NonNull
  public final View sortView;

  /**
   * This is the binding of the included layout, not a view; its root view is obtained from the
   * binding itself.
   */
  @NonNull
  public final LayoutMenuBillingBinding tool;

  @NonNull
  public final RelativeLayout transLayout;

  /**
   * Same-typed parameters are adjacent: three ImageViews, two CardViews, two RecyclerViews and two
   * FrameLayouts. The subclass's argument order therefore decides which view each field receives,
   * and a swap would still compile.
   */
  protected PurchaseContainerViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnBarCodeMode, ImageView btnToggleScreenMode, ImageView btnVoiceMode,
      FrameLayout container, CardView crdBillingCart, CardView crdBillingGrid,
      DrawerLayout drwLayout, ImageView layoutViewButtonDisableTouch,
      LinearLayout layoutViewRecordGrid, LinearLayout llProductsGrid, View orderTypeView,
      FrameLayout purchaseContainer, RecyclerView rcvBillsCategory, RecyclerView rcvBillsCategory1,
      View sortView, LayoutMenuBillingBinding tool, RelativeLayout transLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBarCodeMode = btnBarCodeMode;
    this.btnToggleScreenMode = btnToggleScreenMode;
    this.btnVoiceMode = btnVoiceMode;
    this.container = container;
    this.crdBillingCart = crdBillingCart;
    this.crdBillingGrid = crdBillingGrid;
    this.drwLayout = drwLayout;
    this.layoutViewButtonDisableTouch = layoutViewButtonDisableTouch;
    this.layoutViewRecordGrid = layoutViewRecordGrid;
    this.llProductsGrid = llProductsGrid;
    this.orderTypeView = orderTypeView;
    this.purchaseContainer = purchaseContainer;
    this.rcvBillsCategory = rcvBillsCategory;
    this.rcvBillsCategory1 = rcvBillsCategory1;
    this.sortView = sortView;
    this.tool = tool;
    this.transLayout = transLayout;
  }

  @NonNull
  public static PurchaseContainerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PurchaseContainerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the tree is added to root; with false, root only contributes layout
    // parameters.
    return ViewDataBinding.<PurchaseContainerViewBinding>inflateInternal(inflater, R.layout.purchase_container_view, root, attachToRoot, component);
  }

  @NonNull
  public static PurchaseContainerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PurchaseContainerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Produces a detached tree without parent layout parameters.
    return ViewDataBinding.<PurchaseContainerViewBinding>inflateInternal(inflater, R.layout.purchase_container_view, null, false, component);
  }

  /**
   * Expects the root of an existing purchase_container_view tree and binds to its views without
   * inflating anything.
   */
  public static PurchaseContainerViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PurchaseContainerViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the lookup is keyed to this layout's id.
    return (PurchaseContainerViewBinding)bind(component, view, R.layout.purchase_container_view);
  }
}
