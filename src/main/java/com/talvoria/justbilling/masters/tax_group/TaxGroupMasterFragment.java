/*
 * Shows the host activity's tax groups in a searchable, pull-to-refresh list and passes selection
 * and deletion to the host through OnFragmentInteractionListener. The host activity supplies both
 * the list (getTaxGroups) and the selected ID, and bindGroups rebuilds the adapter from them on
 * activity creation, on refresh and after a delete. A left swipe, enabled only with delete
 * permission, asks for confirmation, records deletePosition and calls onDeleteTaxGroup.
 * afterTaxGroupDeleted uses that recorded position to pick a neighbouring group to select, then
 * rebinds. In landscape, binding a non-empty list opens the first group.
 */
package com.talvoria.justbilling.masters.tax_group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.COM_TaxGroup;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class TaxGroupMasterFragment extends Fragment {

    OnFragmentInteractionListener listener;
    ArrayList<COM_TaxGroup> taxGroups;
    CRM_Customer customer = new CRM_Customer();
    /**
     * Row index confirmed for deletion; processDeleteTaxGroup sets it and afterTaxGroupDeleted
     * reads it, before rebinding, to choose the neighbour.
     */
    int deletePosition;

    RecyclerView rcvTaxGroup;
    TextView tvNoData;
    private EffiaSearchView efSearchView;
    TaxGroupRecyclerAdapter taxGroupAdapter;

    SwipeRefreshLayout swpRefreshLayout;
    TaxGroupAndRulesActivity activity;

    public TaxGroupMasterFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Both casts sit in the same try, so a failure of either one is rethrown with the same
            // message naming the context.
            this.activity = (TaxGroupAndRulesActivity) getActivity();
            this.listener = (TaxGroupMasterFragment.OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_tax_master, container, false);
        inflateViews(v);
        setViewEvents();
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindGroups();

        // Only in landscape is the first group handed to the listener; portrait leaves the list
        // without a forced selection here.
        if (taxGroups != null && !taxGroups.isEmpty()) {
            if (UiHelper.isOrientationLandscape(activity)) {
                listener.onItemClickTaxGroup(taxGroups.get(0));
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to the host once removed.
        listener = null;
    }

    private void inflateViews(View v) {
        rcvTaxGroup = v.findViewById(R.id.rcv_tax_name);
        efSearchView = v.findViewById(R.id.efSearchView);
        efSearchView.setHint(R.string.search_list_taxgroup_master_page);
        swpRefreshLayout = v.findViewById(R.id.swp_refresh_layout);
        tvNoData = v.findViewById(R.id.txt_no_tax_group_display);
    }

    public void toggleSearchView() {
        efSearchView.toggleSearchView(activity);
    }

    private void setViewEvents() {
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onQueryTextListener(String s) {
                // Filtering is left to the activity; the fragment only forwards the typed text.
                activity.onSearch(s);
            }

            @Override
            public void onCloseListener() {
                // Closing the search sends null rather than an empty query.
                activity.onSearch(null);
            }
        });

        // bindGroups reads the activity's in-memory list synchronously, so the spinner can be
        // stopped right after it returns.
        swpRefreshLayout.setOnRefreshListener(() -> {
            bindGroups();
            swpRefreshLayout.setRefreshing(false);
        });

        rcvTaxGroup.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcvTaxGroup, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float x, float y) {

                UiHelper.hideSoftKeyboard(activity);

                // position indexes taxGroups directly, which lines up with the rows because the
                // adapter is built over this same list object.
                if (taxGroups != null && !taxGroups.isEmpty()) {
                    listener.onItemClickTaxGroup(taxGroups.get(position));
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onMultiFingerItemLongClick(View view, int multiFingerPosition, MotionEvent motionEvent) {

            }
        }));

        // Drag flags are 0 and onMove returns false, so the only gesture is a left swipe.
        ItemTouchHelper.SimpleCallback touchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                if (taxGroups != null && !taxGroups.isEmpty()) {
                    // Absolute adapter position, so the index still matches taxGroups when the row
                    // has moved or is animating.
                    int position = viewHolder.getAbsoluteAdapterPosition();
                    processDeleteTaxGroup(position);
                }

            }

            // Draws a grey background with a delete icon behind the swiped row
            @Override
            public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                View itemView = viewHolder.itemView;

                // A row with no adapter position is being removed or rebound, so nothing is drawn
                // behind it.
                if (viewHolder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }

                Drawable deleteIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.ico_delete);
                deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                ColorDrawable background = new ColorDrawable(Color.GRAY);
                // On a left swipe dX is negative, so the strip runs from the uncovered edge to the
                // row's right edge; with right 1080 and dX -120 it spans 960 to 1080.
                background.setBounds(itemView.getRight() + (int) dX,
                        itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(canvas);

                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = deleteIcon.getIntrinsicWidth();
                int intrinsicHeight = deleteIcon.getIntrinsicHeight();

                // The icon sits flush against the row's right edge and is centred vertically: a
                // row from 200 to 320 with a 48px icon gives a top of 200 + (120 - 48) / 2 = 236
                // and a bottom of 284.
                int deleteIconLeft = itemView.getRight() + 0 - intrinsicWidth;
                int deleteIconRight = itemView.getRight() + 0;
                int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int deleteIconBottom = deleteIconTop + intrinsicHeight;

                deleteIcon.setBounds(deleteIconLeft, deleteIconTop,
                        deleteIconRight, deleteIconBottom);
                deleteIcon.draw(canvas);

                // The default implementation then shifts the row by dX, uncovering the strip and
                // icon drawn underneath.
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchHelperCallback);

        // Without delete permission the helper is never attached, so rows cannot be swiped at all.
        if(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_TaxGroups.name(), Enumerators.EventAction.Delete.getValue())) {
            itemTouchHelper.attachToRecyclerView(rcvTaxGroup);
        }
    }

    private void processDeleteTaxGroup(final int position) {
        // ItemTouchHelper leaves a swiped row off screen, so both buttons call notifyItemChanged
        // to bring it back; only Yes records the position and asks the listener to delete.
        EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.msg_dialog_warning, 0,
                (v, dialog) -> {
                    deletePosition = position;
                    listener.onDeleteTaxGroup(position);
                    taxGroupAdapter.notifyItemChanged(position);
                    dialog.dismiss();
                }, (v, dialog) -> {
                    taxGroupAdapter.notifyItemChanged(position);
                    dialog.dismiss();
                });
    }

    public void scrollToSelectedTaxGroup() {
        if (ValidationHelper.isNullOrEmpty(activity.getTaxGroupID())) {
            rcvTaxGroup.scrollToPosition(0);
        } else {
            // Counts rows up to the first whose ID matches the selected one; if none matches,
            // position ends equal to the list size.
            int position = 0;
            for (COM_TaxGroup taxGroup : taxGroups) {
                if (taxGroup.getTaxGroupID().equals(activity.getTaxGroupID())) break;
                position++;
            }
            rcvTaxGroup.scrollToPosition(position);
        }
    }

    public void bindGroups() {
        // The list reference comes straight from the activity, and the adapter built below shares
        // that same object.
        taxGroups = activity.getTaxGroups();

        // With no groups, the detail pane is hidden, the selection is cleared, the no-data text
        // replaces the list and the entry form is reset.
        if (taxGroups == null || taxGroups.isEmpty()) {
            activity.isShowDetail(false);
            activity.setTaxGroupID(null);
            tvNoData.setVisibility(View.VISIBLE);
            rcvTaxGroup.setVisibility(View.GONE);
            tvNoData.setText(getString(R.string.txt_no_tax_group_display));
            listener.resetTaxGroupEntryForm();
            // Both branches set the add icon from the Add permission before the GST check below
            // can override it.
            listener.setMenuAddIconVisibility(
                    BL_UMX_Management.isUserCanDoTask(
                            Enumerators.AppUserTaskCodes.APP_TaxGroups.name(),
                            Enumerators.EventAction.Add.getValue()
                    ));
            if (UiHelper.isOrientationLandscape(getActivity())) {
                activity.setMode(Enumerators.ScreenMode.List);
            }
        } else {
            activity.isShowDetail(true);
            // A new adapter is built on every bind, so any selection highlight is recomputed from
            // the activity's current ID.
            taxGroupAdapter = new TaxGroupRecyclerAdapter(taxGroups, activity);
            rcvTaxGroup.setLayoutManager(new LinearLayoutManager(activity));
            tvNoData.setVisibility(View.GONE);
            listener.setMenuAddIconVisibility(
                    BL_UMX_Management.isUserCanDoTask(
                            Enumerators.AppUserTaskCodes.APP_TaxGroups.name(),
                            Enumerators.EventAction.Add.getValue()
                    ));
            rcvTaxGroup.setVisibility(View.VISIBLE);
            rcvTaxGroup.setAdapter(taxGroupAdapter);

            // Landscape opens the first group; portrait instead scrolls to the group whose ID the
            // activity holds.
            if (UiHelper.isOrientationLandscape(requireContext())) {
                listener.onItemClickTaxGroup(taxGroups.get(0));
            } else {
                scrollToSelectedTaxGroup();
            }
        }

        // Runs last in both branches, so when the business is GST compliant the add icon stays
        // hidden whatever the permission says.
        if (BL_SAL_Management.isGSTCompliant(getActivity(), null)) {
            listener.setMenuAddIconVisibility(false);
        }
    }

    /**
     * Checks the given event action against the tax group task code, the same check used for the
     * swipe and add icon.
     */
    public Boolean isUserCanDoTask(String eventAction) {
        return BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_TaxGroups.name(), eventAction);
    }

    public void afterTaxGroupDeleted(boolean isDeleted) {
        COM_TaxGroup nextTaxGroup = null;
        if (isDeleted) {
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_success), 1);
            // taxGroups still holds the list from before the delete; a single item leaves nothing
            // to select, deleting the last row picks the previous one and any other row picks the
            // next. With 5 rows, deletePosition 4 gives index 3 and deletePosition 2 also gives
            // index 3.
            nextTaxGroup = (taxGroups.size() == 1) ? null :
                    (taxGroups.size() == (deletePosition + 1)) ? taxGroups.get(deletePosition - 1) :
                            taxGroups.get(deletePosition + 1);
            if (nextTaxGroup == null) {
                activity.setTaxGroupID(null);
                listener.bindTaxGroupAfterDelete(null);
            } else {
                activity.setTaxGroupID(nextTaxGroup.getTaxGroupID());
                listener.bindTaxGroupAfterDelete(nextTaxGroup);
            }
        } else {
            // A failed delete still falls through to the rebind below.
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_failed), 1);
        }

        // Rebinding reloads the list from the activity, so the deleted group disappears from the
        // rows.
        bindGroups();
        // In landscape bindGroups opens the first group, so the neighbour chosen above is shown again.
        if (nextTaxGroup != null && UiHelper.isOrientationLandscape(requireContext())) {
            listener.onItemClickTaxGroup(nextTaxGroup);
        }
    }

    /**
     * Refreshes the rows without rebuilding the adapter; before the first non-empty bind there is
     * no adapter and this does nothing.
     */
    public void notifyDataSetChanged() {
        if (taxGroupAdapter != null) {
            taxGroupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also handed to the search view.
        efSearchView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Implemented by the host activity, which onAttach casts the context to.
     */
    interface OnFragmentInteractionListener {

        void onItemClickTaxGroup(COM_TaxGroup taxGroup);

        void onAddNewTaxGroupClick();

        void setMenuAddIconVisibility(Boolean visibility);

        void onDeleteTaxGroup(int position);

        void bindTaxGroupAfterDelete(COM_TaxGroup nextTaxGroup);

        void resetTaxGroupEntryForm();
    }
}
