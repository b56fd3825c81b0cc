/*
 * Fills the date range binding from an inflated view. A static table gives each id-tagged view an
 * array slot, mapBindings fills a five-element array, and the constructor casts the slots into the
 * base fields in alphabetical field order. Nothing is observed and no variable is held, so the
 * single dirty bit only records that a rebind was requested, and executing bindings clears it.
 */
package com.talvoria.justbilling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvoria.justbilling.R;

public class BranchSalesSelectDateRangeBindingImpl extends BranchSalesSelectDateRangeBinding  {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // The layout includes no other layouts.
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    // Slots follow layout order, so each from-date container and field precede their to-date pair.
    sViewsWithIds.put(R.id.rl_from_date, 1);
    sViewsWithIds.put(R.id.edt_from_date, 2);
    sViewsWithIds.put(R.id.rl_to_date, 3);
    sViewsWithIds.put(R.id.edt_to_date, 4);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public BranchSalesSelectDateRangeBindingImpl(
      @Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: the root LinearLayout at 0 plus the four id-tagged views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private BranchSalesSelectDateRangeBindingImpl(
      androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The slots are reordered for the base constructor: edtFromDate comes from slot 2, edtToDate
    // from 4, rlFromDate from 1 and rlToDate from 3, so changing the table means changing these
    // indexes too.
    super(bindingComponent, root, 0
        , (com.talvoria.justbilling.effia_custom_controls.EffiaEditText) bindings[2]
        , (com.talvoria.justbilling.effia_custom_controls.EffiaEditText) bindings[4]
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.RelativeLayout) bindings[3]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // The root's tag is cleared before setRootTag stores this binding on it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0 is the only flag, and it is set to request a rebind.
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
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      // No variables are held, so any id returns true and nothing is stored.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With zero local fields nothing is observed, so no change triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the mask is the whole bind; no view is written.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
