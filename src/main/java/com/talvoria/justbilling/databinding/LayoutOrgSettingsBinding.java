/*
 * Declares typed handles to the views of the organization settings layout, and the static entry
 * points that build or attach a binding for it. Each inflate or bind overload ends in one of two
 * library calls, ViewDataBinding.inflateInternal or the protected bind helper, and both are keyed
 * to R.layout.layout_org_settings. A concrete subclass supplies the views through the protected
 * constructor. Callers then reach the checkboxes, text fields, rows and spinner through public
 * final fields instead of looking each one up by id.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;

/**
 * Abstract, so the data binding library picks the concrete implementation for this layout; callers
 * get instances from the static factories below.
 */
public abstract class LayoutOrgSettingsBinding extends ViewDataBinding {
  /**
   * Every field is assigned once in the constructor and never reassigned, so each handle points at
   * one view for the whole life of the binding.
   */
  @NonNull
  public final CheckBox chkBinLocation;

  @NonNull
  public final CheckBox chkCompositeGst;

  @NonNull
  public final CheckBox chkProductWiseAgentMapping;

  @NonNull
  public final EffiaEditText edtAddress;

  @NonNull
  public final EffiaEditText edtGstNo;

  @NonNull
  public final EffiaEditText edtPan;

  @NonNull
  public final EffiaEditText edtServiceTaxNo;

  @NonNull
  public final EffiaEditText edtTinNo;

  @NonNull
  public final EffiaEditText edtVatNo;

  @NonNull
  public final LinearLayout llBinLocation;

  @NonNull
  public final LinearLayout llCompositeGST;

  @NonNull
  public final LinearLayout llConcessionMapping;

  @NonNull
  public final LinearLayout llProductWiseAgentMapping;

  @NonNull
  public final EffiaCustomSpinner spinnerConcessionDiscount;

  @NonNull
  public final TextView txtBinLocation;

  @NonNull
  public final TextView txtCompositeGst;

  @NonNull
  public final TextView txtOrganizationSettings;

  /**
   * Parameter order must match the order the subclass passes views in. Swapping two views of the
   * same type, such as edtGstNo and edtPan, would still compile but wire each field to the other
   * widget.
   */
  protected LayoutOrgSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox chkBinLocation, CheckBox chkCompositeGst, CheckBox chkProductWiseAgentMapping,
      EffiaEditText edtAddress, EffiaEditText edtGstNo, EffiaEditText edtPan,
      EffiaEditText edtServiceTaxNo, EffiaEditText edtTinNo, EffiaEditText edtVatNo,
      LinearLayout llBinLocation, LinearLayout llCompositeGST, LinearLayout llConcessionMapping,
      LinearLayout llProductWiseAgentMapping, EffiaCustomSpinner spinnerConcessionDiscount,
      TextView txtBinLocation, TextView txtCompositeGst, TextView txtOrganizationSettings) {
    // The base class records the root view and the count of observed local fields before the view
    // fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.chkBinLocation = chkBinLocation;
    this.chkCompositeGst = chkCompositeGst;
    this.chkProductWiseAgentMapping = chkProductWiseAgentMapping;
    this.edtAddress = edtAddress;
    this.edtGstNo = edtGstNo;
    this.edtPan = edtPan;
    this.edtServiceTaxNo = edtServiceTaxNo;
    this.edtTinNo = edtTinNo;
    this.edtVatNo = edtVatNo;
    this.llBinLocation = llBinLocation;
    this.llCompositeGST = llCompositeGST;
    this.llConcessionMapping = llConcessionMapping;
    this.llProductWiseAgentMapping = llProductWiseAgentMapping;
    this.spinnerConcessionDiscount = spinnerConcessionDiscount;
    this.txtBinLocation = txtBinLocation;
    this.txtCompositeGst = txtCompositeGst;
    this.txtOrganizationSettings = txtOrganizationSettings;
  }

  /**
   * Falls back to the DataBindingUtil default component, which may be null when none has been set.
   */
  @NonNull
  public static LayoutOrgSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutOrgSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree is added to root; when false, root only supplies
    // layout parameters and the caller adds the tree.
    return ViewDataBinding.<LayoutOrgSettingsBinding>inflateInternal(inflater, R.layout.layout_org_settings, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutOrgSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutOrgSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached tree with no parent layout
    // parameters.
    return ViewDataBinding.<LayoutOrgSettingsBinding>inflateInternal(inflater, R.layout.layout_org_settings, null, false, component);
  }

  /**
   * view must be the root of an already inflated layout_org_settings tree; this wraps the existing
   * views instead of inflating new ones.
   */
  public static LayoutOrgSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutOrgSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the lookup is keyed to layout_org_settings, so the returned binding
    // is this layout's type.
    return (LayoutOrgSettingsBinding)bind(component, view, R.layout.layout_org_settings);
  }
}
