/*
 * Gives typed references to the views of the fragment_preview_inventory layout and builds them
 * through static inflate and bind factories. The constructor takes each view already found in the
 * inflated tree and keeps it in a final field, so callers reach views without searching the tree.
 * Every factory ends in the base class's inflateInternal or bind with this layout's id. The
 * concrete subclass finds the views and decides which array index becomes which constructor
 * argument.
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
import com.talvoria.justbilling.util.NonScrollableRecyclerView;

public abstract class FragmentPreviewInventoryBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout imageBtnNext;

    @NonNull
    public final ImageView imgShowDrop;

    /**
     * A binding of the included toolbar layout rather than a plain view. The subclass registers it
     * as a contained binding, so its pending updates run in the same pass as this one.
     */
    @NonNull
    public final CustomToolbarNewBinding inventoryToolbar;

    @NonNull
    public final LinearLayout llBottomBar;

    @NonNull
    public final LinearLayout llShowAllItems;

    /**
     * This is the container that holds the included toolbar. It sits at index 1 of the subclass's
     * binding array, the index its include table refers to.
     */
    @NonNull
    public final LinearLayout preview;

    /**
     * The binding only holds this reference and sets no adapter or data on it.
     */
    @NonNull
    public final NonScrollableRecyclerView rvSoldItemsListAdapter;

    @NonNull
    public final TextView tvAdjustment;

    @NonNull
    public final TextView tvAllItems;

    @NonNull
    public final TextView tvDateTimeMixed;

    @NonNull
    public final TextView tvInvoiceNext;

    @NonNull
    public final TextView tvItemsCount1;

    @NonNull
    public final TextView tvSoldItems;

    /**
     * Arguments must arrive in the order the subclass passes them. Swapping two of the same type,
     * such as two TextViews, would still compile but would wire the wrong view to a field.
     * _localFieldCount tells the base class how many observed objects it tracks.
     */
    protected FragmentPreviewInventoryBinding(Object _bindingComponent, View _root,
                                              int _localFieldCount, LinearLayout imageBtnNext, ImageView imgShowDrop,
                                              CustomToolbarNewBinding inventoryToolbar, LinearLayout llBottomBar,
                                              LinearLayout llShowAllItems, LinearLayout preview,
                                              NonScrollableRecyclerView rvSoldItemsListAdapter,
                                              TextView tvAdjustment, TextView tvAllItems,
                                              TextView tvDateTimeMixed, TextView tvInvoiceNext,
                                              TextView tvItemsCount1, TextView tvSoldItems) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageBtnNext = imageBtnNext;
        this.imgShowDrop = imgShowDrop;
        this.inventoryToolbar = inventoryToolbar;
        this.llBottomBar = llBottomBar;
        this.llShowAllItems = llShowAllItems;
        this.preview = preview;
        this.rvSoldItemsListAdapter = rvSoldItemsListAdapter;
        this.tvAdjustment = tvAdjustment;
        this.tvAllItems = tvAllItems;
        this.tvDateTimeMixed = tvDateTimeMixed;
        this.tvInvoiceNext = tvInvoiceNext;
        this.tvItemsCount1 = tvItemsCount1;
        this.tvSoldItems = tvSoldItems;
    }

    /**
     * Inflates under the given parent with the default binding component. With attachToRoot false,
     * the parent only supplies layout parameters and the root is not added to it.
     */
    @NonNull
    public static FragmentPreviewInventoryBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The deprecated overloads take an explicit component in place of the default one. Both
     * inflate paths pass this layout's id to inflateInternal.
     */
    @NonNull
    @Deprecated
    public static FragmentPreviewInventoryBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentPreviewInventoryBinding>inflateInternal(inflater, R.layout.fragment_preview_inventory, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and attachToRoot false, so the root is not attached to any view
     * group by this call.
     */
    @NonNull
    public static FragmentPreviewInventoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentPreviewInventoryBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable Object component) {
        return ViewDataBinding.<FragmentPreviewInventoryBinding>inflateInternal(inflater, R.layout.fragment_preview_inventory, null, false, component);
    }

    /**
     * Expects a view that was inflated from fragment_preview_inventory. The result is cast to this
     * binding type.
     */
    public static FragmentPreviewInventoryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentPreviewInventoryBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentPreviewInventoryBinding)bind(component, view, R.layout.fragment_preview_inventory);
    }
}
