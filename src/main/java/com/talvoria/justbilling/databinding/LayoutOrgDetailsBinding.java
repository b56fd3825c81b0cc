/*
 * Offers typed references to six views of layout_org_details: five EffiaEditText fields for
 * company name, email, two phone numbers and website, plus a header TextView. inflate creates the
 * tree from R.layout.layout_org_details, and bind wraps one that already exists. Each overload
 * lacking a component supplies DataBindingUtil.getDefaultComponent() and forwards to the overload
 * that takes one. That overload calls ViewDataBinding. Fields are final and set once.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;

public abstract class LayoutOrgDetailsBinding extends ViewDataBinding {
  @NonNull
  public final EffiaEditText edtCompanyName;

  @NonNull
  public final EffiaEditText edtEmail;

  @NonNull
  public final EffiaEditText edtPhoneNumber;

  @NonNull
  public final EffiaEditText edtSecPhoneNumber;

  @NonNull
  public final EffiaEditText edtWebsite;

  @NonNull
  public final TextView txtOrganizationHeader;

  /**
   * The edit texts come first in field order and the header last; a subclass must match this
   * sequence.
   */
  protected LayoutOrgDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EffiaEditText edtCompanyName, EffiaEditText edtEmail, EffiaEditText edtPhoneNumber,
      EffiaEditText edtSecPhoneNumber, EffiaEditText edtWebsite,
      TextView txtOrganizationHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edtCompanyName = edtCompanyName;
    this.edtEmail = edtEmail;
    this.edtPhoneNumber = edtPhoneNumber;
    this.edtSecPhoneNumber = edtSecPhoneNumber;
    this.edtWebsite = edtWebsite;
    this.txtOrganizationHeader = txtOrganizationHeader;
  }

  @NonNull
  public static LayoutOrgDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component registered through DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutOrgDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the tree is attached to root immediately; with false, root only
    // shapes the layout parameters.
    return ViewDataBinding.<LayoutOrgDetailsBinding>inflateInternal(inflater, R.layout.layout_org_details, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutOrgDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutOrgDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and attachToRoot false, so the caller must insert getRoot() into a
    // container.
    return ViewDataBinding.<LayoutOrgDetailsBinding>inflateInternal(inflater, R.layout.layout_org_details, null, false, component);
  }

  public static LayoutOrgDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutOrgDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only for a view whose tree came from layout_org_details, as the library resolves the
    // binding by that layout id.
    return (LayoutOrgDetailsBinding)bind(component, view, R.layout.layout_org_details);
  }
}
