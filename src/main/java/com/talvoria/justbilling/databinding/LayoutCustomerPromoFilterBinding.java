/*
 * Gives typed access to four views of the layout_customer_promo_filter layout: a select check box,
 * two linear layouts and an EffiaCustomSpinner. Instances come only from the static factories.
 * Each inflate overload ends in ViewDataBinding.inflateInternal with that layout id, and each bind
 * overload ends in ViewDataBinding.bind. The overloads without a component supply
 * DataBindingUtil.getDefaultComponent(). Being abstract, it is returned as a concrete subclass
 * built by the data binding library, which hands the located views to the constructor.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;

public abstract class LayoutCustomerPromoFilterBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkSelect;

  @NonNull
  public final LinearLayout llLoyaltyScheme;

  @NonNull
  public final LinearLayout llSelectWrapper;

  @NonNull
  public final EffiaCustomSpinner spnLoyaltyScheme;

  /**
   * Each view is stored once in a final field. The first three arguments go to ViewDataBinding,
   * where _localFieldCount sizes its table of observed fields.
   */
  protected LayoutCustomerPromoFilterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkSelect, LinearLayout llLoyaltyScheme, LinearLayout llSelectWrapper,
      EffiaCustomSpinner spnLoyaltyScheme) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkSelect = checkSelect;
    this.llLoyaltyScheme = llLoyaltyScheme;
    this.llSelectWrapper = llSelectWrapper;
    this.spnLoyaltyScheme = spnLoyaltyScheme;
  }

  @NonNull
  public static LayoutCustomerPromoFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutCustomerPromoFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the caller must add the returned root view to a parent itself, and
    // root only supplies layout parameters.
    return ViewDataBinding.<LayoutCustomerPromoFilterBinding>inflateInternal(inflater, R.layout.layout_customer_promo_filter, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutCustomerPromoFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutCustomerPromoFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates with no parent and attachToRoot false, so the view comes back detached and
    // without parent layout parameters.
    return ViewDataBinding.<LayoutCustomerPromoFilterBinding>inflateInternal(inflater, R.layout.layout_customer_promo_filter, null, false, component);
  }

  public static LayoutCustomerPromoFilterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutCustomerPromoFilterBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the root of an inflated layout_customer_promo_filter, since
    // the lookup is keyed by that layout id.
    return (LayoutCustomerPromoFilterBinding)bind(component, view, R.layout.layout_customer_promo_filter);
  }
}
