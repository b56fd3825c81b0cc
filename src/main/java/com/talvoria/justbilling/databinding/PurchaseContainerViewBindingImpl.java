/*
 * Builds the purchase container binding from its inflated tree and keeps the included billing menu
 * binding in step with it. mapBindings fills a 20-slot array from an id table and an include
 * table. The constructor casts those slots into the base fields, links the included binding to
 * this one and requests a first rebind. Dirty bit 1 means a full refresh and bit 0 a change inside
 * the included binding. Invalidation, pending checks, the lifecycle owner and execution are each
 * forwarded to tool, so both bindings stay in sync.
 */
package com.talvoria.justbilling.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;

public class PurchaseContainerViewBindingImpl extends PurchaseContainerViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size of 20 matches the slot count. setIncludes(0, ...) records that the
        // layout_menu_billing child under slot 0 gets its binding in slot 5, which the constructor
        // passes on as tool.
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        sIncludes.setIncludes(0, 
            new String[] {"layout_menu_billing"},
            new int[] {5},
            new int[] {R.layout.layout_menu_billing});
        // Slots 1 and 2 are absent from this table; they hold views found by their binding tags
        // rather than ids, kept privately as mboundView1 and mboundView2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sortView, 3);
        sViewsWithIds.put(R.id.orderTypeView, 4);
        sViewsWithIds.put(R.id.drw_layout, 6);
        sViewsWithIds.put(R.id.rcv_bills_category, 7);
        sViewsWithIds.put(R.id.layout_view_record_grid, 8);
        sViewsWithIds.put(R.id.btn_voice_mode, 9);
        sViewsWithIds.put(R.id.btn_bar_code_mode, 10);
        sViewsWithIds.put(R.id.btn_toggle_screen_mode, 11);
        sViewsWithIds.put(R.id.layout_view_button_disable_touch, 12);
        sViewsWithIds.put(R.id.crd_billing_grid, 13);
        sViewsWithIds.put(R.id.ll_products_grid, 14);
        sViewsWithIds.put(R.id.crd_billing_cart, 15);
        sViewsWithIds.put(R.id.purchaseContainer, 16);
        sViewsWithIds.put(R.id.rcv_bills_category1, 17);
        sViewsWithIds.put(R.id.trans_layout, 18);
        sViewsWithIds.put(R.id.container, 19);
    }
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final LinearLayout mboundView2;

    public PurchaseContainerViewBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private PurchaseContainerViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 1: the included binding, observed as local field 0 so that its
        // changes reach onFieldChange.
        super(bindingComponent, root, 1
            , (ImageView) bindings[10]
            , (ImageView) bindings[11]
            , (ImageView) bindings[9]
            , (FrameLayout) bindings[19]
            , (CardView) bindings[15]
            , (CardView) bindings[13]
            , (DrawerLayout) bindings[6]
            , (ImageView) bindings[12]
            , (LinearLayout) bindings[8]
            , (LinearLayout) bindings[14]
            , (View) bindings[4]
            , (FrameLayout) bindings[16]
            , (RecyclerView) bindings[7]
            , (RecyclerView) bindings[17]
            , (View) bindings[3]
            , (LayoutMenuBillingBinding) bindings[5]
            , (RelativeLayout) bindings[18]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the marker tags on the root and the two tagged layouts, since they were needed
        // only while mapping.
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        // Marks tool as contained by this binding, so its rebinds are driven from here instead of
        // being scheduled on their own.
        setContainedBinding(this.tool);
        setRootTag(root);
        // Forces a first full pass, which also invalidates tool.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 1 (0x2), the full-refresh bit; bit 0 is kept for changes that tool
                // reports.
                mDirtyFlags = 0x2L;
        }
        // tool is invalidated as well, so its own views are refreshed in the same pass instead of
        // keeping stale values.
        tool.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending change inside the included binding counts as pending here, because this
        // binding is the one that executes it.
        if (tool.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared for this layout; nothing is stored and every id returns true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarding the owner keeps the included binding on the same lifecycle as this one.
        tool.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only one and stands for the included binding; any other id falls
        // through to false.
        switch (localFieldId) {
            case 0 :
                return onChangeTool((LayoutMenuBillingBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTool(LayoutMenuBillingBinding Tool, int fieldId) {
        switch (fieldId) {
            // 0 is the id that stands for all fields of the included binding
            case 0: {
                synchronized(this) {
                        // Sets bit 0 and returns true so a rebind of this binding is scheduled,
                        // and that rebind runs tool's pending work.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        // Changes to one specific field of the included binding are left to that binding to
        // handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before running tool, so a change raised during that run sets a
            // fresh bit instead of being wiped out.
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending bindings as part of this pass.
        executeBindingsOn(tool);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Tool
        flag 1 (0x2L): null
    flag mapping end*/
}
