/*
 * Builds FragmentBusinessDetailsBinding with the same nine ID-to-slot pairs, RelativeLayout root
 * and argument order as FragmentBusinessDetailsBindingImpl. Either class therefore leaves the
 * superclass fields holding the same kinds of views. Construction maps the tree, casts the slots
 * into the superclass constructor, clears the root tag, links the root to the binding and requests
 * a first rebind. The binding tracks only a pending-rebind flag.
 */
package com.talvoria.justbilling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentBusinessDetailsBindingLandImpl extends FragmentBusinessDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // These IDs and slot numbers must stay in step with the bindings[] indices read in the
        // private constructor. A mismatch would place one view in another view's field.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.talvoria.justbilling.R.id.img_business_logo, 1);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.llEdit, 2);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.btn_edit_product_image, 3);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.btn_clear_product_image, 4);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.tvSuppliers, 5);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.tvCustomers, 6);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.ratingBar, 7);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.tvProducts, 8);
        sViewsWithIds.put(com.talvoria.justbilling.R.id.txt_no_of_ratings, 9);
    }
    @NonNull
    private final android.widget.RelativeLayout rootRelativeLayout;

    public FragmentBusinessDetailsBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentBusinessDetailsBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, tvSuppliers was given slot 5 but is the eighth view argument, coming after
        // tvCustomers (slot 6) and tvProducts (slot 8).
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.RatingBar) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            );
        this.rootRelativeLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootRelativeLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flag value with 1 and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Any nonzero flag counts as pending, including the initial all-ones value.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
