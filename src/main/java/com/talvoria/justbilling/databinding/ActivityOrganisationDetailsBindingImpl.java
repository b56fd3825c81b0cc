/*
 * Connects the activity_organisation_details layout to its binding fields and keeps four included
 * section bindings in step with this one. mapBindings sorts the inflated tree into nine slots:
 * sIncludes places the four includes inside slot 1, and sViewsWithIds places three views found by
 * id. The private constructor passes those slots on to the base fields. Invalidation, pending
 * checks and the lifecycle owner are forwarded to every child, and onFieldChange records in
 * mDirtyFlags which child changed. executeBindings sets no view values itself; it clears the flags
 * and runs the children.
 */
package com.talvoria.justbilling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityOrganisationDetailsBindingImpl extends ActivityOrganisationDetailsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are nine slots: 0 is the root LinearLayout, 1 is the inner LinearLayout holding
        // the includes, 2 to 5 are the included bindings and 6 to 8 are the id-only views.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        // The three arrays line up by position and must stay aligned. For example, the third entry
        // sends layout_branch_details to slot 4, built from R.layout.layout_branch_details, and
        // the constructor later casts that slot to LayoutBranchDetailsBinding.
        sIncludes.setIncludes(1, 
            new String[] {"layout_org_details", "layout_org_settings", "layout_branch_details", "layout_branch_settings"},
            new int[] {2, 3, 4, 5},
            new int[] {com.talvoria.justbilling.R.layout.layout_org_details, com.talvoria.justbilling.R.layout.layout_org_settings, com.talvoria.justbilling.R.layout.layout_branch_details, com.talvoria.justbilling.R.layout.layout_branch_settings});
        // Views that carry only an id are looked up through this table, which maps each resource
        // id to the slot the constructor reads; imgBack's 6 becomes the base imgBack field.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.talvoria.justbilling.R.id.imgBack, 6);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.tvEdit, 7);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.tvSave, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ActivityOrganisationDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slots must be resolved before the super call, so the mapping runs inside this
        // argument rather than in a constructor body.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityOrganisationDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the local field count, one per child, and it matches ids 0 to 3 in
        // onFieldChange. The arguments follow the base constructor's order, not slot order: slot 4
        // comes first as cvBranchDetails, and slot 2 comes third as cvOrgDetails.
        super(bindingComponent, root, 4
            , (com.talvoria.justbilling.databinding.LayoutBranchDetailsBinding) bindings[4]
            , (com.talvoria.justbilling.databinding.LayoutBranchSettingsBinding) bindings[5]
            , (com.talvoria.justbilling.databinding.LayoutOrgDetailsBinding) bindings[2]
            , (com.talvoria.justbilling.databinding.LayoutOrgSettingsBinding) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        // Both LinearLayouts drop the tag that mapBindings matched them by.
        this.mboundView1.setTag(null);
        this.llMainLayout.setTag(null);
        // Makes this binding the container of each child, so a rebind a child asks for is routed
        // through this one.
        setContainedBinding(this.cvOrgDetails);
        setContainedBinding(this.cvOrgSettings);
        setContainedBinding(this.cvBranchDetails);
        setContainedBinding(this.cvBranchSettings);
        // Stores this binding on the root view, where DataBindingUtil can find it again for that
        // view.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x10 replaces any child bits 0x1 to 0x8 set earlier and leaves only
                // the full-rebind bit, which the mapping lists as null.
                mDirtyFlags = 0x10L;
        }
        // The children are invalidated too, because executeBindings only runs them and they would
        // otherwise have nothing pending to redo.
        cvOrgDetails.invalidateAll();
        cvOrgSettings.invalidateAll();
        cvBranchDetails.invalidateAll();
        cvBranchSettings.invalidateAll();
        // Schedules executeBindings instead of running it on this call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Only the local flag check holds the lock. The child checks run outside it, and the first
        // child with work ends the search.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (cvOrgDetails.hasPendingBindings()) {
            return true;
        }
        if (cvOrgSettings.hasPendingBindings()) {
            return true;
        }
        if (cvBranchDetails.hasPendingBindings()) {
            return true;
        }
        if (cvBranchSettings.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * The value is ignored, and true is returned for every variableId.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Each child gets the same owner after super, so observables in the included layouts follow
     * one lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        cvOrgDetails.setLifecycleOwner(lifecycleOwner);
        cvOrgSettings.setLifecycleOwner(lifecycleOwner);
        cvBranchDetails.setLifecycleOwner(lifecycleOwner);
        cvBranchSettings.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0 to 3 name the children in flag order: org details, org settings, branch details,
        // branch settings. Any other id returns false, so no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeCvOrgDetails((com.talvoria.justbilling.databinding.LayoutOrgDetailsBinding) object, fieldId);
            case 1 :
                return onChangeCvOrgSettings((com.talvoria.justbilling.databinding.LayoutOrgSettingsBinding) object, fieldId);
            case 2 :
                return onChangeCvBranchDetails((com.talvoria.justbilling.databinding.LayoutBranchDetailsBinding) object, fieldId);
            case 3 :
                return onChangeCvBranchSettings((com.talvoria.justbilling.databinding.LayoutBranchSettingsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCvOrgDetails(com.talvoria.justbilling.databinding.LayoutOrgDetailsBinding CvOrgDetails, int fieldId) {
        // Only a change to the whole child, BR._all, sets bit 0x1 and returns true; a change
        // reported for a single field of the child returns false.
        if (fieldId == com.talvoria.justbilling.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCvOrgSettings(com.talvoria.justbilling.databinding.LayoutOrgSettingsBinding CvOrgSettings, int fieldId) {
        if (fieldId == com.talvoria.justbilling.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCvBranchDetails(com.talvoria.justbilling.databinding.LayoutBranchDetailsBinding CvBranchDetails, int fieldId) {
        if (fieldId == com.talvoria.justbilling.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCvBranchSettings(com.talvoria.justbilling.databinding.LayoutBranchSettingsBinding CvBranchSettings, int fieldId) {
        if (fieldId == com.talvoria.justbilling.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are cleared before the children run, so a change reported in the meantime sets
        // a new bit instead of being wiped.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Children run in the fixed order org details, org settings, branch details, branch
        // settings.
        executeBindingsOn(cvOrgDetails);
        executeBindingsOn(cvOrgSettings);
        executeBindingsOn(cvBranchDetails);
        executeBindingsOn(cvBranchSettings);
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): cvOrgDetails
        flag 1 (0x2L): cvOrgSettings
        flag 2 (0x4L): cvBranchDetails
        flag 3 (0x8L): cvBranchSettings
        flag 4 (0x10L): null
    flag mapping end*/
    //end
}
