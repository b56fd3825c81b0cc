/*
 * Declares the typed view holder for the document date range filter layout. It exposes a from-date
 * and a to-date edit text, four spinners, and a linear layout for each spinner as final fields set
 * by the constructor. Static inflate methods create the document_select_date_range view, and bind
 * methods wrap one that already exists; the non-deprecated overloads add the default binding
 * component and forward to deprecated ones.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;

public abstract class DocumentSelectDateRangeBinding extends ViewDataBinding {
  @NonNull
  public final EffiaEditText edtFromDate;

  @NonNull
  public final EffiaEditText edtToDate;

  /**
   * The four linear layouts line up by name with the four spinners below, such as llStatus with
   * spnDocumentStatus.
   */
  @NonNull
  public final LinearLayout llDateType;

  @NonNull
  public final LinearLayout llOrderSource;

  @NonNull
  public final LinearLayout llOrderType;

  @NonNull
  public final LinearLayout llStatus;

  @NonNull
  public final EffiaCustomSpinner spnDocumentDateType;

  @NonNull
  public final EffiaCustomSpinner spnDocumentOrderSource;

  @NonNull
  public final EffiaCustomSpinner spnDocumentOrderType;

  @NonNull
  public final EffiaCustomSpinner spnDocumentStatus;

  /**
   * The ten view arguments come in alphabetical field order, so a subclass must pass edit texts,
   * then layouts, then spinners in that order, or a wrong view reaches a field of the same type
   * without any error.
   */
  protected DocumentSelectDateRangeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EffiaEditText edtFromDate, EffiaEditText edtToDate,
      LinearLayout llDateType, LinearLayout llOrderSource, LinearLayout llOrderType,
      LinearLayout llStatus, EffiaCustomSpinner spnDocumentDateType,
      EffiaCustomSpinner spnDocumentOrderSource, EffiaCustomSpinner spnDocumentOrderType,
      EffiaCustomSpinner spnDocumentStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edtFromDate = edtFromDate;
    this.edtToDate = edtToDate;
    this.llDateType = llDateType;
    this.llOrderSource = llOrderSource;
    this.llOrderType = llOrderType;
    this.llStatus = llStatus;
    this.spnDocumentDateType = spnDocumentDateType;
    this.spnDocumentOrderSource = spnDocumentOrderSource;
    this.spnDocumentOrderType = spnDocumentOrderType;
    this.spnDocumentStatus = spnDocumentStatus;
  }

  @NonNull
  public static DocumentSelectDateRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; attachToRoot true adds the inflated view to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DocumentSelectDateRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id chooses the resource to inflate and the binding class that inflateInternal
    // returns.
    return ViewDataBinding.<DocumentSelectDateRangeBinding>inflateInternal(inflater, R.layout.document_select_date_range, root, attachToRoot, component);
  }

  @NonNull
  public static DocumentSelectDateRangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the default component to the detached overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DocumentSelectDateRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false inflates the view detached, with no parent layout params.
    return ViewDataBinding.<DocumentSelectDateRangeBinding>inflateInternal(inflater, R.layout.document_select_date_range, null, false, component);
  }

  public static DocumentSelectDateRangeBinding bind(@NonNull View view) {
    // For a view inflated elsewhere; the default component is supplied here.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DocumentSelectDateRangeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds by the document_select_date_range layout id and casts the base result to this type.
    return (DocumentSelectDateRangeBinding)bind(component, view, R.layout.document_select_date_range);
  }
}
