/*
 * Gives typed access to the views of the layout_branch_settings layout: three CheckBox fields,
 * five LinearLayout fields including llMain, one Spinner and three TextView fields. Instances come
 * from inflate, which builds a new tree, or from bind, which wraps an existing one. Both resolve
 * through ViewDataBinding helpers keyed by R.layout.layout_branch_settings, and a generated
 * subclass supplies the views to the protected constructor.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;

public abstract class LayoutBranchSettingsBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox chkBinLocation;

  @NonNull
  public final CheckBox chkCompositeGst;

  @NonNull
  public final CheckBox chkProductWiseAgentMapping;

  @NonNull
  public final LinearLayout llBinLocation;

  @NonNull
  public final LinearLayout llBranchCompositeGST;

  @NonNull
  public final LinearLayout llConcessionMapping;

  /**
   * The generated subclass fills this with bindings[0], the root of the inflated layout, so it is
   * the same view the binding treats as its root.
   */
  @NonNull
  public final LinearLayout llMain;

  @NonNull
  public final LinearLayout llProductWiseAgentMapping;

  @NonNull
  public final Spinner spinnerConcessionDiscount;

  @NonNull
  public final TextView txtBinLocation;

  @NonNull
  public final TextView txtCompositeGst;

  @NonNull
  public final TextView txtOrganizationSettings;

  /**
   * Fields are assigned from arguments by position. The CheckBox, LinearLayout and TextView
   * arguments each come in groups of the same type, so a swap inside a group would compile and
   * bind the wrong view.
   */
  protected LayoutBranchSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox chkBinLocation, CheckBox chkCompositeGst, CheckBox chkProductWiseAgentMapping,
      LinearLayout llBinLocation, LinearLayout llBranchCompositeGST, LinearLayout llConcessionMapping,
      LinearLayout llMain, LinearLayout llProductWiseAgentMapping, Spinner spinnerConcessionDiscount,
      TextView txtBinLocation, TextView txtCompositeGst, TextView txtOrganizationSettings) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chkBinLocation = chkBinLocation;
    this.chkCompositeGst = chkCompositeGst;
    this.chkProductWiseAgentMapping = chkProductWiseAgentMapping;
    this.llBinLocation = llBinLocation;
    this.llBranchCompositeGST = llBranchCompositeGST;
    this.llConcessionMapping = llConcessionMapping;
    this.llMain = llMain;
    this.llProductWiseAgentMapping = llProductWiseAgentMapping;
    this.spinnerConcessionDiscount = spinnerConcessionDiscount;
    this.txtBinLocation = txtBinLocation;
    this.txtCompositeGst = txtCompositeGst;
    this.txtOrganizationSettings = txtOrganizationSettings;
  }

  @NonNull
  public static LayoutBranchSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutBranchSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the tree is added to root; otherwise root only supplies layout
    // parameters.
    return ViewDataBinding.<LayoutBranchSettingsBinding>inflateInternal(inflater, R.layout.layout_branch_settings, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutBranchSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutBranchSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root is detached.
    return ViewDataBinding.<LayoutBranchSettingsBinding>inflateInternal(inflater, R.layout.layout_branch_settings, null, false, component);
  }

  public static LayoutBranchSettingsBinding bind(@NonNull View view) {
    // Wraps an existing view tree rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutBranchSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view coming from layout_branch_settings.
    return (LayoutBranchSettingsBinding)bind(component, view, R.layout.layout_branch_settings);
  }
}
