/*
 * Holds typed references to the organisation details screen's views and builds them either by
 * inflating activity_organisation_details or by binding a view that is already inflated. Each
 * inflate overload ends in ViewDataBinding.inflateInternal with that layout id, and each bind
 * overload ends in the base bind. Overloads with no component argument pass
 * DataBindingUtil.getDefaultComponent(). The final fields are filled only by the protected
 * constructor, which both ActivityOrganisationDetailsBindingImpl and
 * ActivityOrganisationDetailsBindingLandImpl call with views mapped from the same layout.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;

/**
 * Binding for activity_organisation_details (default and landscape): the back, edit and save
 * actions, the main container and the four included organisation and branch sections.
 */
public abstract class ActivityOrganisationDetailsBinding extends ViewDataBinding {
  /**
   * This is the typed binding of an included section, not a view, so the section's own views are
   * reached through it.
   */
  @NonNull
  public final LayoutBranchDetailsBinding cvBranchDetails;

  @NonNull
  public final LayoutBranchSettingsBinding cvBranchSettings;

  @NonNull
  public final LayoutOrgDetailsBinding cvOrgDetails;

  @NonNull
  public final LayoutOrgSettingsBinding cvOrgSettings;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final LinearLayout llMainLayout;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvSave;

  /**
   * Only subclasses call this. _localFieldCount sizes the base class's tracking of observed
   * fields, and both subclasses pass 4, one for each included section binding.
   */
  protected ActivityOrganisationDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LayoutBranchDetailsBinding cvBranchDetails,
      LayoutBranchSettingsBinding cvBranchSettings, LayoutOrgDetailsBinding cvOrgDetails,
      LayoutOrgSettingsBinding cvOrgSettings, ImageView imgBack, LinearLayout llMainLayout,
      TextView tvEdit, TextView tvSave) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvBranchDetails = cvBranchDetails;
    this.cvBranchSettings = cvBranchSettings;
    this.cvOrgDetails = cvOrgDetails;
    this.cvOrgSettings = cvOrgSettings;
    this.imgBack = imgBack;
    this.llMainLayout = llMainLayout;
    this.tvEdit = tvEdit;
    this.tvSave = tvSave;
  }

  /**
   * Behaves like the four-argument form with the default component filled in. When attachToRoot is
   * true, the new view is added to root.
   */
  @NonNull
  public static ActivityOrganisationDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOrganisationDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The layout id fixed here decides which hierarchy is inflated, so the returned object always
    // matches activity_organisation_details.
    return ViewDataBinding.<ActivityOrganisationDetailsBinding>inflateInternal(inflater, R.layout.activity_organisation_details, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attach, because the overload below passes null and false to
   * inflateInternal.
   */
  @NonNull
  public static ActivityOrganisationDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOrganisationDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityOrganisationDetailsBinding>inflateInternal(inflater, R.layout.activity_organisation_details, null, false, component);
  }

  /**
   * Wraps an existing view instead of inflating a new one; the layout id passed on ties the view
   * to activity_organisation_details.
   */
  public static ActivityOrganisationDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOrganisationDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityOrganisationDetailsBinding)bind(component, view, R.layout.activity_organisation_details);
  }
}
