/*
 * Declares the typed view holder for the bin location popup layout. Its only view is a custom
 * spinner, held as a final field set by the constructor. Static inflate methods create the view
 * from bin_location_popup, and bind methods wrap a view that already exists; the non-deprecated
 * overloads fill in the default binding component and forward to deprecated ones.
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

public abstract class BinLocationPopupBinding extends ViewDataBinding {
  @NonNull
  public final EffiaCustomSpinner spnDocumentStatus;

  /**
   * The spinner is stored as given; a subclass supplies it from its mapped views.
   */
  protected BinLocationPopupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EffiaCustomSpinner spnDocumentStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.spnDocumentStatus = spnDocumentStatus;
  }

  @NonNull
  public static BinLocationPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; attachToRoot decides whether the inflated view is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BinLocationPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id selects both the resource to inflate and the binding class to create.
    return ViewDataBinding.<BinLocationPopupBinding>inflateInternal(inflater, R.layout.bin_location_popup, root, attachToRoot, component);
  }

  @NonNull
  public static BinLocationPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BinLocationPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached: with a null parent and false, the view gets no parent layout params.
    return ViewDataBinding.<BinLocationPopupBinding>inflateInternal(inflater, R.layout.bin_location_popup, null, false, component);
  }

  public static BinLocationPopupBinding bind(@NonNull View view) {
    // Supplies the default component, then binds the given view in place.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BinLocationPopupBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast returns the base result as this type for the bin_location_popup layout.
    return (BinLocationPopupBinding)bind(component, view, R.layout.bin_location_popup);
  }
}
