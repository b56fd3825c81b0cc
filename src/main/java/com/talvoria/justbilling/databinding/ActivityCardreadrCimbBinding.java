/*
 * Abstract binding for the activity_cardreadr_cimb layout. It exposes two buttons, two ListViews
 * for paired and discovered devices, three spinners, two LinearLayouts, four TextViews and the
 * included toolbar_new binding as final fields. The inflate and bind helpers pass this layout id
 * to ViewDataBinding, and a concrete subclass supplies every view to the constructor.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;

public abstract class ActivityCardreadrCimbBinding extends ViewDataBinding {
  @NonNull
  public final Button btnConnect;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ListView discoveredDeviceList;

  @NonNull
  public final LinearLayout layoutToolbar;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final ListView pairedDeviceList;

  /**
   * spnBluetoothDeviceDiscover and spnServiceProvider are typed as EffiaCustomSpinner, while
   * spnBluetoothDeviceName is a plain Spinner. The views for these ids must have the matching
   * types.
   */
  @NonNull
  public final EffiaCustomSpinner spnBluetoothDeviceDiscover;

  @NonNull
  public final Spinner spnBluetoothDeviceName;

  @NonNull
  public final EffiaCustomSpinner spnServiceProvider;

  /**
   * This is the included toolbar_new layout's binding, not a view, and it is separate from the
   * layoutToolbar LinearLayout above.
   */
  @NonNull
  public final ToolbarNewBinding toolbarCardReaderInfo;

  @NonNull
  public final TextView txtDeviceDiscover;

  @NonNull
  public final TextView txtDeviceName;

  @NonNull
  public final TextView txtDeviceStatus;

  @NonNull
  public final TextView txtDeviceValue;

  /**
   * This constructor is the only place all fourteen fields are set. A subclass must pass the views
   * in exactly this parameter order, since several neighbouring parameters share a type and a swap
   * would still compile.
   */
  protected ActivityCardreadrCimbBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnConnect, Button cancelButton, ListView discoveredDeviceList,
      LinearLayout layoutToolbar, LinearLayout linearLayout2, ListView pairedDeviceList,
      EffiaCustomSpinner spnBluetoothDeviceDiscover, Spinner spnBluetoothDeviceName,
      EffiaCustomSpinner spnServiceProvider, ToolbarNewBinding toolbarCardReaderInfo,
      TextView txtDeviceDiscover, TextView txtDeviceName, TextView txtDeviceStatus,
      TextView txtDeviceValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConnect = btnConnect;
    this.cancelButton = cancelButton;
    this.discoveredDeviceList = discoveredDeviceList;
    this.layoutToolbar = layoutToolbar;
    this.linearLayout2 = linearLayout2;
    this.pairedDeviceList = pairedDeviceList;
    this.spnBluetoothDeviceDiscover = spnBluetoothDeviceDiscover;
    this.spnBluetoothDeviceName = spnBluetoothDeviceName;
    this.spnServiceProvider = spnServiceProvider;
    this.toolbarCardReaderInfo = toolbarCardReaderInfo;
    this.txtDeviceDiscover = txtDeviceDiscover;
    this.txtDeviceName = txtDeviceName;
    this.txtDeviceStatus = txtDeviceStatus;
    this.txtDeviceValue = txtDeviceValue;
  }

  @NonNull
  public static ActivityCardreadrCimbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCardreadrCimbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Attaches to root only when attachToRoot is true. Otherwise root only supplies layout
    // parameters.
    return ViewDataBinding.<ActivityCardreadrCimbBinding>inflateInternal(inflater, R.layout.activity_cardreadr_cimb, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCardreadrCimbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCardreadrCimbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, leaving the caller to attach the returned root view.
    return ViewDataBinding.<ActivityCardreadrCimbBinding>inflateInternal(inflater, R.layout.activity_cardreadr_cimb, null, false, component);
  }

  public static ActivityCardreadrCimbBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCardreadrCimbBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of activity_cardreadr_cimb, because the binding found for it is
    // cast to this type.
    return (ActivityCardreadrCimbBinding)bind(component, view, R.layout.activity_cardreadr_cimb);
  }
}
