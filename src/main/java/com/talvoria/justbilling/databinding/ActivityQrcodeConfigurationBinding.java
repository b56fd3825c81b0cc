/*
 * Gives typed access to the QR code configuration screen's views and creates them either by
 * inflating activity_qrcode_configuration or by binding an existing view. Every inflate overload
 * ends in ViewDataBinding.inflateInternal with that layout id, and every bind overload ends in the
 * base bind. DataBindingUtil.getDefaultComponent() is used wherever no component is passed. The
 * final fields are set once, by the protected constructor that
 * ActivityQrcodeConfigurationBindingImpl calls.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;

/**
 * Binding for activity_qrcode_configuration: the included toolbar, the provider name and
 * the two QR code slots, each with its upload text, file name and image.
 */
public abstract class ActivityQrcodeConfigurationBinding extends ViewDataBinding {
  @NonNull
  public final TextView providerNameTv;

  @NonNull
  public final ImageView qr1Imv;

  @NonNull
  public final TextView qr1Name;

  @NonNull
  public final TextView qr1Txt;

  @NonNull
  public final ImageView qr2Imv;

  @NonNull
  public final TextView qr2Name;

  @NonNull
  public final TextView qr2Txt;

  /**
   * This is a binding for the included toolbar layout, not a view.
   */
  @NonNull
  public final ToolbarNewBinding toolbarProduct;

  /**
   * ActivityQrcodeConfigurationBindingImpl passes 1 for _localFieldCount, covering the toolbar
   * binding alone.
   */
  protected ActivityQrcodeConfigurationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView providerNameTv, ImageView qr1Imv, TextView qr1Name,
      TextView qr1Txt, ImageView qr2Imv, TextView qr2Name, TextView qr2Txt,
      ToolbarNewBinding toolbarProduct) {
    super(_bindingComponent, _root, _localFieldCount);
    this.providerNameTv = providerNameTv;
    this.qr1Imv = qr1Imv;
    this.qr1Name = qr1Name;
    this.qr1Txt = qr1Txt;
    this.qr2Imv = qr2Imv;
    this.qr2Name = qr2Name;
    this.qr2Txt = qr2Txt;
    this.toolbarProduct = toolbarProduct;
  }

  /**
   * When attachToRoot is true, the inflated view is added to root; the default component is filled
   * in here.
   */
  @NonNull
  public static ActivityQrcodeConfigurationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityQrcodeConfigurationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityQrcodeConfigurationBinding>inflateInternal(inflater, R.layout.activity_qrcode_configuration, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent and no attach.
   */
  @NonNull
  public static ActivityQrcodeConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityQrcodeConfigurationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityQrcodeConfigurationBinding>inflateInternal(inflater, R.layout.activity_qrcode_configuration, null, false, component);
  }

  /**
   * Binds views already inflated from activity_qrcode_configuration rather than creating new ones.
   */
  public static ActivityQrcodeConfigurationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityQrcodeConfigurationBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityQrcodeConfigurationBinding)bind(component, view, R.layout.activity_qrcode_configuration);
  }
}
