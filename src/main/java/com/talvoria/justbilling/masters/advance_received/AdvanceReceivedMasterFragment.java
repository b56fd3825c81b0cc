/*
 * Shows the advance-received records held by the host activity in a RecyclerView, with search,
 * pull-to-refresh, an add button, tap-to-open and swipe-left-to-delete. The activity owns the list
 * and the selected ID. bindAdvanceReceived re-reads both on every resume and refresh and rebuilds
 * the adapter. A delete passes through a confirm dialog, then a remarks dialog, then
 * listener.onDeleteAdvanceReceived. The activity reports the outcome through
 * afterAdvanceReceivedDeleted, which picks the neighbour to select and rebinds. The host must be
 * an AdvanceReceivedMasterActivity that implements OnFragmentInteractionListener.
 */
package com.talvoria.justbilling.masters.advance_received;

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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_ACC_AdvanceReceived;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class AdvanceReceivedMasterFragment extends Fragment {

    /**
     * Callbacks the host activity implements. The fragment hands taps, add, form reset and delete
     * requests to them and does not change the data itself.
     */
    interface OnFragmentInteractionListener {
        void onItemClick(VU_ACC_AdvanceReceived advanceReceived);
        void bindAdvanceReceivedAfterDelete(VU_ACC_AdvanceReceived advanceReceived);
        void onAddNewClick();
        void resetEntryForm();
        void onDeleteAdvanceReceived(int pos, String remarks);
    }

    RecyclerView rcvAdvanceReceived;
    FloatingActionButton btnAdd;
    TextView tvNoData;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set in onAttach and set to null in onDetach.
     */
    OnFragmentInteractionListener listener;
    /**
     * Holds the activity's list as last read by bindAdvanceReceived. Adapter positions index
     * straight into it.
     */
    ArrayList<VU_ACC_AdvanceReceived> advanceReceivedList;
    AdvanceReceivedRecyclerAdapter advanceReceivedRecyclerAdapter;
    AdvanceReceivedMasterActivity activity;
    /**
     * Row index saved when a delete is submitted from the remarks dialog.
     * afterAdvanceReceivedDeleted uses it later to choose the next row to select.
     */
    int deletePosition;
    private EffiaSearchView efSearchView;

    public AdvanceReceivedMasterFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both fields come from the same host. A failed cast of either one is rethrown with a
            // message that names the context.
            activity = (AdvanceReceivedMasterActivity) getActivity();
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advance_received_master, container, false);
        inflateViews(view);
        setViewEvents();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // advanceReceivedList is assigned only in bindAdvanceReceived, so this branch runs only if
        // a bind has already happened on this instance. In landscape it then opens the first row.
        if(advanceReceivedList!=null && !advanceReceivedList.isEmpty() && UiHelper.isOrientationLandscape(activity) ){
            //auto select the first item
            listener.onItemClick(advanceReceivedList.get(0));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the list from the activity every time the fragment resumes.
        bindAdvanceReceived();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void inflateViews(View v) {
        rcvAdvanceReceived = v.findViewById(R.id.rcv_advance_received);
        efSearchView = v.findViewById(R.id.efSearchView);
        efSearchView.setHint(R.string.search_list_advance_received_master_page);
        btnAdd = v.findViewById(R.id.btn_add_advance);
        // After each layout pass, copies the button's visibility to its parent container, so
        // hide() and show() on the button also hide and show its wrapper.
        btnAdd.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((View) btnAdd.getParent()).setVisibility(btnAdd.getVisibility()));
        swipeRefreshLayout = v.findViewById(R.id.swp_refresh_layout);
        tvNoData = v.findViewById(R.id.tv_no_data);
    }

    public void toggleSearchView() {
        efSearchView.toggleSearchView(activity);
    }

    private void setViewEvents() {
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onQueryTextListener(String searchWord) {
                // The activity does the searching. Closing the search view passes null instead of
                // a query.
                activity.onSearch(searchWord);
            }

            @Override
            public void onCloseListener() {
                activity.onSearch(null);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(() -> {
            bindAdvanceReceived();
            // The rebind runs synchronously, so the spinner can be stopped right after it.
            swipeRefreshLayout.setRefreshing(false);
        });

        btnAdd.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.text_add),
                    Enumerators.EventAction.ButtonsClick.getValue(),
                    Enumerators.AnalyticsScreenName.AdvanceReceivedMasterActivity.getValue());
            listener.onAddNewClick();
        });

        //item click
        rcvAdvanceReceived.addOnItemTouchListener(new RecyclerItemClickListener(activity, rcvAdvanceReceived, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float relativeX, float relativeY) {
                UiHelper.hideSoftKeyboard(activity);
                // Guards against taps that arrive while the list is null or empty.
                if (advanceReceivedList != null && !advanceReceivedList.isEmpty()){
                    listener.onItemClick(advanceReceivedList.get(position));
                }
            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent ev) {
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        //item swipe to delete
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                if (advanceReceivedList != null && !advanceReceivedList.isEmpty()){
                    int index = viewHolder.getAdapterPosition();
                    // The row is not removed here. Every cancel path in the dialogs calls
                    // notifyItemChanged, which draws the swiped-away row back in place.
                    processDeleteAdvanceReceived(index);
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                            getResources().getString(R.string.dialog_delete),
                            Enumerators.EventAction.Delete.getValue(),
                            Enumerators.AnalyticsScreenName.AdvanceReceivedMasterActivity.getValue());
                }
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                // Draws nothing once the holder is no longer bound to an adapter position.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                Drawable deleteIcon = ContextCompat.getDrawable(activity, R.drawable.ico_delete);
                deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                ColorDrawable background = new ColorDrawable(Color.GRAY);
                // The grey background fills the strip the swipe has uncovered. dX is negative for
                // a left swipe, so with right=1080 and dX=-300 the strip spans x 780 to 1080.
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);
                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = deleteIcon.getIntrinsicWidth();
                int intrinsicHeight = deleteIcon.getIntrinsicHeight();
                int deleteIconLeft = itemView.getRight() + 0 - intrinsicWidth;
                int deleteIconRight = itemView.getRight() + 0;
                // The icon sits against the row's right edge and is centred vertically. For a 200
                // px row and a 48 px icon, top = row top + (200-48)/2 = row top + 76.
                int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int deleteIconBottom = deleteIconTop + intrinsicHeight;
                deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
                deleteIcon.draw(c);
                // The default drawing moves the row by dX after the background and icon are
                // painted, so they show in the gap it leaves.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rcvAdvanceReceived);
    }

    /**
     * Second step of deletion: asks for a remark. If OK is pressed with the field empty, an error
     * is set and the dialog is not dismissed. Otherwise the position is saved in deletePosition
     * and the trimmed remark goes to the listener.
     */
    private void showRemarks(int position) {
        LayoutInflater inflaterDiag = LayoutInflater.from(getActivity());
        final View viewDialog = inflaterDiag.inflate(R.layout.invoice_delete_remarks, null);
        EffiaEditText edtRemarks = viewDialog.findViewById(R.id.edt_remarks);
        EffiaCustomAlertDialog.showOkCancelDialog(getActivity(), getResources().getString(R.string.delete_remarks),"",0,(view, dialog) -> {
            if(ValidationHelper.isNullOrEmpty(edtRemarks.getText().toString())){
                edtRemarks.setError(getString(R.string.pls_enter_remarks));
                edtRemarks.requestFocus();
                edtRemarks.getParent().requestChildFocus(edtRemarks, edtRemarks);
            }else{
                deletePosition = position;
                listener.onDeleteAdvanceReceived(position,edtRemarks.getText().toString().trim());
                // Puts the swiped row back on screen. The list changes only when
                // bindAdvanceReceived runs after the result comes back.
                advanceReceivedRecyclerAdapter.notifyItemChanged(position);
                dialog.dismiss();
            }
        }, (view, dialog) -> {
            advanceReceivedRecyclerAdapter.notifyItemChanged(position);
            dialog.dismiss();
        },viewDialog);
    }

    /**
     * Finds the selected ID by a linear search. With no selected ID it scrolls to 0. If the ID is
     * not in the list, pos ends equal to the list size.
     */
    public void scrollToSelectedAdvanceReceived() {
        int pos = 0;
        if(!ValidationHelper.isNullOrEmpty(activity.getAdvanceReceivedID())){
            for (VU_ACC_AdvanceReceived obj : advanceReceivedList) {
                if (obj.getAdvanceReceivedID().equals(activity.getAdvanceReceivedID()))
                    break;
                pos++;
            }
        }
        rcvAdvanceReceived.scrollToPosition(pos);
    }

    /**
     * Switches between the empty-state text and the list, based on the activity's current list.
     * When the list is empty, the selected ID is cleared and the entry form reset. In landscape
     * the add button is then hidden and the activity switched to Add mode. In portrait the button
     * stays visible.
     */
    public void bindAdvanceReceived() {
        advanceReceivedList = activity.getAdvanceReceivedList();
        if (advanceReceivedList == null || advanceReceivedList.isEmpty()) {
            activity.setAdvanceReceivedID(null);
            tvNoData.setVisibility(View.VISIBLE);
            rcvAdvanceReceived.setVisibility(View.GONE);
            tvNoData.setText(getString(R.string.no_data_to_display));
            listener.resetEntryForm();
            if(UiHelper.isOrientationLandscape(activity)){
                btnAdd.hide();
                activity.setMode(Enumerators.ScreenMode.Add);
            }else{
                btnAdd.show();
            }
        } else {
            // Each bind creates a new adapter and layout manager, so row highlighting is
            // recomputed from the current selected ID.
            advanceReceivedRecyclerAdapter = new AdvanceReceivedRecyclerAdapter(advanceReceivedList, activity);
            rcvAdvanceReceived.setLayoutManager(new LinearLayoutManager(activity));
            tvNoData.setVisibility(View.GONE);
            btnAdd.show();
            rcvAdvanceReceived.setVisibility(View.VISIBLE);
            rcvAdvanceReceived.setAdapter(advanceReceivedRecyclerAdapter);
            scrollToSelectedAdvanceReceived();

        }
        BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_B2CCustomers.name(), Enumerators.EventAction.Edit.getValue());
    }


    /**
     * First step of deletion: Yes opens the remarks dialog, and No restores the swiped row.
     */
    public void processDeleteAdvanceReceived(final int pos) {
        EffiaCustomAlertDialog.showYesNoDialog(activity, R.string.confirm, R.string.msg_dialog_warning,0,
                (view, dialog) -> {
                    showRemarks(pos);
                    dialog.dismiss();
                }, (view, dialog) -> {
                    advanceReceivedRecyclerAdapter.notifyItemChanged(pos);
                    dialog.dismiss();
                });
    }

    /**
     * Receives the outcome of the delete. On success it selects the row after deletePosition, or
     * the one before if the last row was deleted, or nothing if there was only one row. It reads
     * advanceReceivedList before bindAdvanceReceived re-reads it. Example: with size 5,
     * deletePosition 4 selects index 3 and deletePosition 2 selects index 3. A failed delete only
     * rebinds.
     */
    public void afterAdvanceReceivedDeleted(boolean isdelete) {
        VU_ACC_AdvanceReceived selectNext = null;
        if (isdelete) {
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_success), 1);
            if(advanceReceivedList.size()== 1){
                selectNext = null;
            }else if(advanceReceivedList.size()== deletePosition +1){
                selectNext= advanceReceivedList.get(deletePosition -1);
            }else{
                selectNext= advanceReceivedList.get(deletePosition +1);
            }
            if(selectNext == null){
                activity.setAdvanceReceivedID(null);
                listener.bindAdvanceReceivedAfterDelete(null);
            }else{
                activity.setAdvanceReceivedID(selectNext.getAdvanceReceivedID());
                listener.bindAdvanceReceivedAfterDelete(selectNext);
            }
            bindAdvanceReceived();
        } else {
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_failed), 1);
            bindAdvanceReceived();
        }
    }
    /**
     * Refreshes rows without rebuilding the adapter. Does nothing until a non-empty bind has
     * created the adapter.
     */
    public void notifyDataSetChanged() {
        if (advanceReceivedRecyclerAdapter != null)
            advanceReceivedRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the search view.
        efSearchView.onActivityResult(requestCode,resultCode,data);
    }

    }
