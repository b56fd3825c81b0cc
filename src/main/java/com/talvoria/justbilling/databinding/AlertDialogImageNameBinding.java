/*
 * Declares the typed view holder for the image-name alert dialog layout: its save button and name
 * edit text are exposed as final fields, and static inflate and bind methods are the entry points.
 * The non-deprecated overloads add the default binding component and delegate to deprecated
 * overloads, which inflate or bind the alert_dialog_image_name resource.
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
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class AlertDialogImageNameBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton btnSave;

  @NonNull
  public final EffiaEditText imageNameEdt;

  /**
   * Each field is set once here from the views the concrete subclass passes in.
   */
  protected AlertDialogImageNameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton btnSave, EffiaEditText imageNameEdt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSave = btnSave;
    this.imageNameEdt = imageNameEdt;
  }

  @NonNull
  public static AlertDialogImageNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null. When attachToRoot is true, the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AlertDialogImageNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id tells inflateInternal which layout to inflate and which binding class to
    // create.
    return ViewDataBinding.<AlertDialogImageNameBinding>inflateInternal(inflater, R.layout.alert_dialog_image_name, root, attachToRoot, component);
  }

  @NonNull
  public static AlertDialogImageNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AlertDialogImageNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false inflates the view detached, with no parent layout
    // params.
    return ViewDataBinding.<AlertDialogImageNameBinding>inflateInternal(inflater, R.layout.alert_dialog_image_name, null, false, component);
  }

  public static AlertDialogImageNameBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AlertDialogImageNameBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that already exists against the same layout id; the cast returns it as this
    // type.
    return (AlertDialogImageNameBinding)bind(component, view, R.layout.alert_dialog_image_name);
  }
}
