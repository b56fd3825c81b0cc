/*
 * Concrete binding for the preview layout: it maps the inflated view tree into an indexed array
 * and hands the entries to the parent constructor. It also forwards lifecycle, invalidation and
 * rebind calls to the included toolbar binding. The layout binds no expressions of its own, so
 * executeBindings only clears the flags and runs the toolbar's pending work. mDirtyFlags is read
 * and written inside synchronized(this). Bit 0x1 marks a toolbar change and bit 0x2 a full
 * invalidation.
 */
package com.talvoria.justbilling.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.BR;
import com.talvoria.justbilling.R;

public class FragmentPreviewInventoryBindingImpl extends FragmentPreviewInventoryBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are 14 slots, matching the count passed to mapBindings. The view at index 1 holds
        // an include tagged custom_toolbar_new, and that include's binding is stored at index 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(1, 
            new String[] {"custom_toolbar_new"},
            new int[] {2},
            new int[] {com.talvoria.justbilling.R.layout.custom_toolbar_new});
        // Views with no binding tag are found by id and placed at indices 3 to 13. Index 0 is the
        // root and index 1 the include container.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvAdjustment, 3);
        sViewsWithIds.put(R.id.tvDateTimeMixed, 4);
        sViewsWithIds.put(R.id.tvItemsCount1, 5);
        sViewsWithIds.put(R.id.tvSoldItems, 6);
        sViewsWithIds.put(R.id.rvSoldItemsListAdapter, 7);
        sViewsWithIds.put(R.id.llShowAllItems, 8);
        sViewsWithIds.put(R.id.imgShowDrop, 9);
        sViewsWithIds.put(R.id.tv_allItems, 10);
        sViewsWithIds.put(R.id.ll_bottom_bar, 11);
        sViewsWithIds.put(R.id.imageBtnNext, 12);
        sViewsWithIds.put(R.id.tvInvoiceNext, 13);
    }
    /**
     * The root view taken from index 0. It has no public field in the parent class.
     */
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public FragmentPreviewInventoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree once and fills a 14-entry array from the include table and
        // the id map above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentPreviewInventoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 gives the toolbar binding observer slot 0, the slot
        // onFieldChange switches on.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ImageView) bindings[9]
            , (com.talvoria.justbilling.databinding.CustomToolbarNewBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[1]
            , (com.talvoria.justbilling.util.NonScrollableRecyclerView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // Attaches the toolbar as a child of this binding, so its changes reach onFieldChange.
        setContainedBinding(this.inventoryToolbar);
        // The markup tags are only needed while mapping. Once they are cleared, setRootTag records
        // this binding on the root so bind can find it again.
        this.preview.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Starts the first rebind, which also runs the toolbar's initial bindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: any earlier bits, including the all-ones start value,
                // collapse to the full-invalidation bit 0x2.
                mDirtyFlags = 0x2L;
        }
        // Invalidating the child as well makes its own bindings rerun in the same pass.
        inventoryToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending update in the toolbar counts as pending here, because executeBindings is what
        // runs it.
        if (inventoryToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Ties the included binding to the same lifecycle owner as this one.
        inventoryToolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeInventoryToolbar((com.talvoria.justbilling.databinding.CustomToolbarNewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInventoryToolbar(com.talvoria.justbilling.databinding.CustomToolbarNewBinding InventoryToolbar, int fieldId) {
        // Only a change to the whole toolbar binding (BR._all) is acted on. Returning true lets
        // the base class schedule a rebind; any other field id returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the child runs, so a change raised during that run sets a
            // fresh bit for the next pass.
            mDirtyFlags = 0;
        }
        executeBindingsOn(inventoryToolbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): inventoryToolbar
        flag 1 (0x2L): null
    flag mapping end*/
}
