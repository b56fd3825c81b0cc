/*
 * Gives typed access to the views of the layout_branch_details layout: thirteen EffiaEditText
 * inputs, two EffiaCustomSpinner pickers for state and city (each with its own LinearLayout row
 * and TextView label), and a header TextView. An instance comes from one of the static inflate
 * overloads, which build a new view tree, or from bind, which wraps a tree that already exists.
 * Both routes end in ViewDataBinding helpers keyed by R.layout.layout_branch_details. A generated
 * subclass finds the views and passes them to the protected constructor, which stores them in
 * public final fields.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;

public abstract class LayoutBranchDetailsBinding extends ViewDataBinding {
  @NonNull
  public final EffiaEditText edtAddress;

  @NonNull
  public final EffiaEditText edtBranchEmail;

  @NonNull
  public final EffiaEditText edtBranchName;

  @NonNull
  public final EffiaEditText edtBranchPhoneNumber;

  @NonNull
  public final EffiaEditText edtBranchSecPhoneNumber;

  @NonNull
  public final EffiaEditText edtBranchWebsite;

  @NonNull
  public final EffiaEditText edtGstNo;

  @NonNull
  public final EffiaEditText edtPan;

  @NonNull
  public final EffiaEditText edtRegion;

  @NonNull
  public final EffiaEditText edtServiceTaxNo;

  @NonNull
  public final EffiaEditText edtTinNo;

  @NonNull
  public final EffiaEditText edtVatNo;

  @NonNull
  public final EffiaEditText edtZone;

  @NonNull
  public final LinearLayout llBranchCity;

  @NonNull
  public final LinearLayout llBranchState;

  @NonNull
  public final EffiaCustomSpinner spnBranchCity;

  @NonNull
  public final EffiaCustomSpinner spnBranchState;

  @NonNull
  public final TextView txtBranchCity;

  @NonNull
  public final TextView txtBranchHeader;

  @NonNull
  public final TextView txtBranchState;

  /**
   * Arguments are matched to fields by position. Many of them share the EffiaEditText type, so
   * swapping two would still compile but point a field at the wrong view. _localFieldCount goes to
   * ViewDataBinding unchanged.
   */
  protected LayoutBranchDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EffiaEditText edtAddress, EffiaEditText edtBranchEmail, EffiaEditText edtBranchName,
      EffiaEditText edtBranchPhoneNumber, EffiaEditText edtBranchSecPhoneNumber,
      EffiaEditText edtBranchWebsite, EffiaEditText edtGstNo, EffiaEditText edtPan,
      EffiaEditText edtRegion, EffiaEditText edtServiceTaxNo, EffiaEditText edtTinNo,
      EffiaEditText edtVatNo, EffiaEditText edtZone, LinearLayout llBranchCity,
      LinearLayout llBranchState, EffiaCustomSpinner spnBranchCity, EffiaCustomSpinner spnBranchState,
      TextView txtBranchCity, TextView txtBranchHeader, TextView txtBranchState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edtAddress = edtAddress;
    this.edtBranchEmail = edtBranchEmail;
    this.edtBranchName = edtBranchName;
    this.edtBranchPhoneNumber = edtBranchPhoneNumber;
    this.edtBranchSecPhoneNumber = edtBranchSecPhoneNumber;
    this.edtBranchWebsite = edtBranchWebsite;
    this.edtGstNo = edtGstNo;
    this.edtPan = edtPan;
    this.edtRegion = edtRegion;
    this.edtServiceTaxNo = edtServiceTaxNo;
    this.edtTinNo = edtTinNo;
    this.edtVatNo = edtVatNo;
    this.edtZone = edtZone;
    this.llBranchCity = llBranchCity;
    this.llBranchState = llBranchState;
    this.spnBranchCity = spnBranchCity;
    this.spnBranchState = spnBranchState;
    this.txtBranchCity = txtBranchCity;
    this.txtBranchHeader = txtBranchHeader;
    this.txtBranchState = txtBranchState;
  }

  @NonNull
  public static LayoutBranchDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to DataBindingUtil.getDefaultComponent(), so callers need not supply a component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutBranchDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot keep their LayoutInflater meaning: with attachToRoot false, the new
    // tree is not added to root.
    return ViewDataBinding.<LayoutBranchDetailsBinding>inflateInternal(inflater, R.layout.layout_branch_details, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutBranchDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutBranchDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached root view that gets no layout
    // parameters from a parent.
    return ViewDataBinding.<LayoutBranchDetailsBinding>inflateInternal(inflater, R.layout.layout_branch_details, null, false, component);
  }

  public static LayoutBranchDetailsBinding bind(@NonNull View view) {
    // Wraps views that are already inflated instead of creating new ones.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutBranchDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view was inflated from layout_branch_details; that layout id is passed so
    // the library can pick the matching binding.
    return (LayoutBranchDetailsBinding)bind(component, view, R.layout.layout_branch_details);
  }
}
