/*
 * Shows goods received notes in a swipe-to-refresh list and passes row taps, searches and deletes
 * to the host GoodsReceivedActivity, which supplies the data and shows the details. Rows arrive
 * either through bindGRNDataObject, which queries the activity with a filter built from branch,
 * date range and search text, or through bindGRNData with a ready list. Both replace the shared
 * list field and the adapter, so positions from clicks and swipes index that list. A left swipe
 * records the row and a follow-up position, then opens a remarks dialog that deletes either
 * through DeleteInvoiceTask or through the activity's local delete. The selection, the requery and
 * the activity's entry rebind then read that recorded state.
 */
package com.talvoria.justbilling.transaction.good_received_note;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.DeleteInvoiceTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.PUR_PurchaseGoodsReceived;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceived;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The host activity must be a GoodsReceivedActivity, because initializeView casts getActivity() to
 * it and every list action goes through it.
 */
public class GoodsReceivedListFragment extends Fragment {

    private RecyclerView rcvGrnRod;
    private SwipeRefreshLayout swpRefreshLayout;
    private FloatingActionButton btnAddGrn;
    private GoodsReceivedActivity goodsReceivedActivity;
    /**
     * Row captured when a swipe starts; after a successful delete it is passed to
     * bindGRNDataObject for the requery.
     */
    private PUR_PurchaseGoodsReceived deletePurchaseGoodsReceived;
    private EmptyRecyclerViewAdapter emptyAdapter;
    private GRNRecyclerAdapter grnRecyclerAdapter;
    private EffiaSearchView efSearchView;
    /**
     * Null until a bind method runs; each bind builds a new adapter from this same list, so
     * adapter positions and list indices match.
     */
    private ArrayList<VU_PUR_PurchaseGoodsReceived> pur_purchaseGoodsReceivedArrayList = null;
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    /**
     * Holds -1 when the swiped row was the last one and the swiped index otherwise. Readers use
     * deletePosition + 1, so with 5 rows a swipe on index 4 selects index 0 and a swipe on index 2
     * selects index 3.
     */
    private int deletePosition;

    public GoodsReceivedListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so these fields keep their values
        // while onCreateView inflates a fresh view and rebinds the view fields.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_grn_list, container, false);
        // initializeView must run first because initializeListener uses the views and
        // goodsReceivedActivity that it sets.
        initializeView(view);
        initializeListener();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


    @Override
    public void onDetach() {
        super.onDetach();

    }

    public void refreshOrderList() {
        // Posting defers the work until the refresh layout handles its message queue, so the
        // spinner can show. onRefresh already calls bindGRNTask and clears the spinner, and the
        // next line calls bindGRNTask once more.
        swpRefreshLayout.post(() -> {
            swpRefreshLayout.setRefreshing(true);
            onRefreshListener.onRefresh();
            goodsReceivedActivity.bindGRNTask();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initializeView(View view) {
        // Throws ClassCastException if the fragment is hosted by any other activity.
        goodsReceivedActivity = (GoodsReceivedActivity) getActivity();
        efSearchView = view.findViewById(R.id.efSearchView);
        efSearchView.setHint(R.string.search_list_grn_history);
        rcvGrnRod = view.findViewById(R.id.rcv_grn);
        swpRefreshLayout = view.findViewById(R.id.swp_refresh_layout);
        btnAddGrn = view.findViewById(R.id.btn_add_grn);
        // Runs on every layout pass and copies the button's visibility to its parent, so hiding
        // the button also hides the container it sits in.
        btnAddGrn.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((View) btnAddGrn.getParent()).setVisibility(btnAddGrn.getVisibility()));
        if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_GoodReceivedNotes.name(), Enumerators.EventAction.Add.getValue()))
            btnAddGrn.show();
        else
            btnAddGrn.hide();
        btnAddGrn.hide();
    }

    public void toggleSearch() {
        efSearchView.toggleSearchView(getActivity());
    }

    private void initializeListener() {
        // Closing the search sends an empty string, which the activity receives as an ordinary
        // query with no text.
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onCloseListener() {
                goodsReceivedActivity.onSearch("");
            }

            @Override
            public void onQueryTextListener(String text) {
                goodsReceivedActivity.onSearch(text);
            }
        });
        // Kept in a field so refreshOrderList can call the same refresh logic without a user
        // swipe.
        onRefreshListener = () -> {
            goodsReceivedActivity.bindGRNTask();
            swpRefreshLayout.setRefreshing(false);
        };
        swpRefreshLayout.setOnRefreshListener(onRefreshListener);

        btnAddGrn.setOnClickListener(v -> {
            Intent pur_goodsReceivedNoteIntent = new Intent(getActivity(), GRNEntryActivity.class);
            UiHelper.startActivityWithoutFinish(getActivity(), pur_goodsReceivedNoteIntent);
        });


        // A tap hides the keyboard before opening the details; long presses and multi-finger
        // presses do nothing.
        rcvGrnRod.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcvGrnRod, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float x, float y) {
                UiHelper.hideSoftKeyboard(goodsReceivedActivity);
                GoodsReceivedListFragment.this.onItemClick(position);
            }


            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent event) {

            }
        }));
        Enumerators.JBRoles role = new SecurityContext(getActivity()).getLoggedUserAppRole();

        if (role.equals(Enumerators.JBRoles.Role_GasStationAdmin)
                || role.equals(Enumerators.JBRoles.Role_GasStationCashier)
                || role.equals(Enumerators.JBRoles.Role_ProfessionServiceOwner)
                || role.equals(Enumerators.JBRoles.Role_QSROwner)
                || role.equals(Enumerators.JBRoles.Role_RetailOwner)
                || role.equals(Enumerators.JBRoles.Role_DistributionOwner)
                || BL_APP_Management.isCashierDeleteEnabled(getActivity(), null)) {
            // Drag flags are 0 and the swipe flag is LEFT, so rows can only be swiped to the left
            // and never dragged.
            ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    // requireNonNull throws if no adapter has been bound yet; a swipe on the
                    // empty-state placeholder is ignored below.
                    RecyclerView.Adapter<RecyclerView.ViewHolder> recyclerViewAdapter = Objects.requireNonNull(rcvGrnRod.getAdapter());

                    if (!recyclerViewAdapter.getClass().equals(EmptyRecyclerViewAdapter.class)) {

                        if (NetworkHelper.isConnectedToInternet(getActivity())) {

                            if (pur_purchaseGoodsReceivedArrayList != null && !pur_purchaseGoodsReceivedArrayList.isEmpty()) {
                                // The item count is compared with the swiped position + 1 to tell
                                // whether the last row was swiped. For example, 3 rows and a swipe
                                // at position 2 give 3 == 3, so deletePosition becomes -1.
                                int listSize = rcvGrnRod.getAdapter().getItemCount();

                                int swipePosition = viewHolder.getAdapterPosition();
                                deletePurchaseGoodsReceived = pur_purchaseGoodsReceivedArrayList.get(swipePosition);
                                if (listSize == (swipePosition + 1)) {
                                    deletePosition = -1;
                                } else {
                                    deletePosition = swipePosition;
                                }

                                // The swiped row's GRN becomes the activity's history item before
                                // the dialog opens.
                                setPurchaseGoodReceivedNo(swipePosition);

                                // The web number lets the dialog choose between the remote delete
                                // task and the local delete.
                                showRemarksForGRN(swipePosition, deletePurchaseGoodsReceived.getWebGRNNo());

                            }
                        } else
                            UiHelper.showSnackBarMessage(rcvGrnRod, getActivity().getResources().getString(R.string.no_internet), -1, Enumerators.MessageType.NoInternet);
                    }
                }

                @Override
                public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                                        boolean isCurrentlyActive) {
                    View itemView = viewHolder.itemView;
                    // A holder with no adapter position (for example one being removed) gets no
                    // background or icon.
                    if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        // not interested in those
                        return;
                    }
                    Drawable icon = Objects.requireNonNull(ContextCompat.getDrawable(getActivity(), R.drawable.ico_delete));
                    // tint the delete icon white
                    icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                    // dX is negative during a left swipe, so this is the left edge of the
                    // uncovered strip. With right = 1080 and dX = -300, gray fills from 780 to
                    // 1080.
                    int swipedRight = itemView.getRight();
                    swipedRight += (int) dX;
                    // draw the background behind the swiped item:
                    ColorDrawable background = new ColorDrawable(Color.GRAY);
                    background.setBounds(swipedRight, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                    background.draw(c);

                    // now the icon:
                    int swipeLimit = 0;
                    int itemHeight = itemView.getBottom() - itemView.getTop();
                    int intrinsicWidth = icon.getIntrinsicWidth();
                    int intrinsicHeight = icon.getIntrinsicHeight();
                    // With swipeLimit 0 the icon sits flush against the right edge. It is centred
                    // vertically: an item 120 high with a 48-high icon gives iconTop = top + 36.
                    int iconLeft = itemView.getRight() - swipeLimit - intrinsicWidth;
                    int iconRight = itemView.getRight() - swipeLimit;
                    int iconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                    int iconBottom = iconTop + intrinsicHeight;
                    icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                    icon.draw(c);
                    // The default drawing comes after the background and icon, so the translated
                    // row is painted over them.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            };

            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_GoodReceivedNotes.name(), Enumerators.EventAction.Delete.getValue()))
                itemTouchHelper.attachToRecyclerView(rcvGrnRod);
        }
    }


    private void onItemClick(int position) {
        // Rows without a GRN ignore taps, as does the empty-state adapter below.
        if (pur_purchaseGoodsReceivedArrayList.get(position).getGRN() != null) {
            RecyclerView.Adapter<RecyclerView.ViewHolder> recyclerViewAdapter = Objects.requireNonNull(rcvGrnRod.getAdapter());

            if (!recyclerViewAdapter.getClass().equals(EmptyRecyclerViewAdapter.class)) {
                // The tapped GRN is marked in the adapter and given to the activity, which loads
                // its lines and display and swaps fragments. notifyDataSetChanged then redraws the
                // marked row.
                grnRecyclerAdapter.setGRNOrRODNumber(pur_purchaseGoodsReceivedArrayList.get(position).getGRN());
                goodsReceivedActivity.setHistroyItemNumber(pur_purchaseGoodsReceivedArrayList.get(position).getGRN());
                goodsReceivedActivity.getGrnOrRequisitionLineDetails(pur_purchaseGoodsReceivedArrayList.get(position).getGRN());
                goodsReceivedActivity.setGRNHistory(pur_purchaseGoodsReceivedArrayList.get(position));
                goodsReceivedActivity.bindGoodsReceivedDisplay();
                goodsReceivedActivity.replaceFragment();
                grnRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setPurchaseGoodReceivedNo(int postion) {
        // Positions below 0 set the history number to "0" rather than reading the list.
        if (postion >= 0) {
            PUR_PurchaseGoodsReceived goodsPurchase = null;
            goodsPurchase = pur_purchaseGoodsReceivedArrayList.get(postion);
            if (goodsPurchase != null) {
                goodsReceivedActivity.setHistroyItemNumber(goodsPurchase.getGRN());
            }
        } else
            goodsReceivedActivity.setHistroyItemNumber("0");
    }


    /**
     * Each call requeries, creates new adapters and a new layout manager, and tells the activity
     * whether detail is shown. In landscape a non-empty result also opens the first row's details.
     */
    public void bindGRNDataObject(PUR_PurchaseGoodsReceived goodReceivedNote) {
        String filter = getFilterCondition();

        pur_purchaseGoodsReceivedArrayList = goodsReceivedActivity.getPurchaseGoodsReecived(false, goodReceivedNote, goodsReceivedActivity.getOrderBy(), filter);
        grnRecyclerAdapter = new GRNRecyclerAdapter(pur_purchaseGoodsReceivedArrayList);
        rcvGrnRod.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.no_grn_created));

        if (pur_purchaseGoodsReceivedArrayList != null && !pur_purchaseGoodsReceivedArrayList.isEmpty()) {
            goodsReceivedActivity.isShowDetail(true);
            rcvGrnRod.setAdapter(grnRecyclerAdapter);
            grnRecyclerAdapter.setGRNOrRODNumber(goodsReceivedActivity.getHistroyItemNumber());
            grnRecyclerAdapter.notifyDataSetChanged();
            if (UiHelper.isOrientationLandscape(goodsReceivedActivity)) {
                onItemClick(0);
            }
        } else {
            rcvGrnRod.setAdapter(emptyAdapter);
            goodsReceivedActivity.isShowDetail(false);
        }
    }

    /**
     * Builds the SQL condition text. The branch clause is added only for a non-empty branch value
     * other than "-1", the date range is always added, and the search clause only for non-empty
     * text. With branch 7 and search Bob's the result is " `UserOrgBranchID:1` = '7' AND date(...)
     * BETWEEN '...' AND '...' AND (GRN LIKE '%Bob''s%' OR ...)".
     */
    private String getFilterCondition() {
        String filter = "";
        if (goodsReceivedActivity.getSelectedBranch() != null && !ValidationHelper.isNullOrEmpty(goodsReceivedActivity.getSelectedBranch().getValue()) && !goodsReceivedActivity.getSelectedBranch().getValue().equals("-1"))
            filter += " `UserOrgBranchID:1` = '" + goodsReceivedActivity.getSelectedBranch().getValue() + "'";
        // The date clause starts the condition when no branch clause exists; otherwise it is
        // joined with AND.
        if (ValidationHelper.isNullOrEmpty(filter))
            filter += " date(GoodsReceivedDate) BETWEEN '" + goodsReceivedActivity.getFromDate() + "' AND '" + goodsReceivedActivity.getToDate() + "'";
        else
            filter += " AND date(GoodsReceivedDate) BETWEEN '" + goodsReceivedActivity.getFromDate() + "' AND '" + goodsReceivedActivity.getToDate() + "'";

        if (!TextUtils.isEmpty(goodsReceivedActivity.getSearchString())) {
            // escape quotes so the search text stays inside the SQL string literal
            String searchString = goodsReceivedActivity.getSearchString().replace("'", "''");
            filter += " AND (GRN LIKE '%" + searchString + "%' OR " + "TransferedFromBranchName LIKE '%" + searchString + "%')";
        }
        return filter;
    }

    /**
     * Unlike bindGRNDataObject, this neither queries, nor changes the activity's detail
     * visibility, nor auto-selects a row in landscape.
     */
    public void bindGRNData(ArrayList<VU_PUR_PurchaseGoodsReceived> pur_purchaseGoodsReceivedArrayList) {
        this.pur_purchaseGoodsReceivedArrayList = pur_purchaseGoodsReceivedArrayList;
        grnRecyclerAdapter = new GRNRecyclerAdapter(pur_purchaseGoodsReceivedArrayList);
        rcvGrnRod.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.no_grn_created));

        if (pur_purchaseGoodsReceivedArrayList != null && !pur_purchaseGoodsReceivedArrayList.isEmpty()) {
            rcvGrnRod.setAdapter(grnRecyclerAdapter);
            grnRecyclerAdapter.setGRNOrRODNumber(goodsReceivedActivity.getHistroyItemNumber());
            grnRecyclerAdapter.notifyDataSetChanged();
        } else {
            rcvGrnRod.setAdapter(emptyAdapter);
        }
    }


    /**
     * OK only acts when the remarks are non-empty and the row's web number is positive; with a
     * number of 0 or less the dialog stays open. Cancel rebinds the current list, which redraws
     * the swiped row.
     */
    void showRemarksForGRN(int positon) {
        PUR_PurchaseGoodsReceived purch = pur_purchaseGoodsReceivedArrayList.get(positon);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View subView = inflater.inflate(R.layout.invoice_delete_remarks, null);
        EffiaEditText edt_remarks = subView.findViewById(R.id.edt_remarks);
        // The inflated remarks view has no parent, so the dialog can host it as its content.
        EffiaCustomAlertDialog.showOkCancelDialog(getActivity(), getResources().getString(R.string.delete_remarks), null, 0, (buttonView, dialog) -> {
                    if (ValidationHelper.isNullOrEmpty(edt_remarks.getText().toString())) {
                        edt_remarks.setError(getString(R.string.pls_enter_remarks));
                        edt_remarks.requestFocus();
                        edt_remarks.getParent().requestChildFocus(edt_remarks, edt_remarks);
                    } else if (purch.getWebGRNNo() > 0) {
                        new DeleteInvoiceTask((AppCompatActivity) getActivity(), purch.getWebGRNNo(), purch.getGoodsReceivedDate(), purch.getNetPayable(), edt_remarks.getText().toString(), Enumerators.DeleteTransactionTypeCode.GRN).execute();
                        dialog.dismiss();
                    }
                }, (buttonView, dialog) -> {
                    dialog.dismiss();
                    bindGRNData(pur_purchaseGoodsReceivedArrayList);

                }, subView
        );
    }

    private void showRemarksForGRN(final int postion, final int webGRN) {
        // RecyclerView.NO_POSITION is replaced by row 0 when picking the row whose data the delete
        // task receives.
        PUR_PurchaseGoodsReceived purch = pur_purchaseGoodsReceivedArrayList.get(postion == RecyclerView.NO_POSITION ? 0 : postion);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View subView = inflater.inflate(R.layout.invoice_delete_remarks, null);
        EffiaEditText edt_remarks = subView.findViewById(R.id.edt_remarks);
        EffiaCustomAlertDialog.showOkCancelDialog(getActivity(), getResources().getString(R.string.delete_remarks), null, 0, (buttonView, dialog) -> {
                    if (ValidationHelper.isNullOrEmpty(edt_remarks.getText().toString())) {
                        edt_remarks.setError(getString(R.string.pls_enter_remarks));
                        edt_remarks.requestFocus();
                        edt_remarks.getParent().requestChildFocus(edt_remarks, edt_remarks);
                    } else {
                        // Cloud mode with a positive web number hands off to the asynchronous
                        // DeleteInvoiceTask; this branch itself neither rebinds the list nor shows
                        // a message.
                        if (JustBillingApplication.getJbContext().isCloud() && webGRN > 0) {
                            new DeleteInvoiceTask((AppCompatActivity) getActivity(), purch.getWebGRNNo(), purch.getGoodsReceivedDate(), purch.getNetPayable(), edt_remarks.getText().toString(), Enumerators.DeleteTransactionTypeCode.GRN).execute();
                        } else {
                            if (goodsReceivedActivity.deletePurchaseGoodReceivedForLocal(edt_remarks.getText().toString())) {
                                goodsReceivedActivity.showSnackBar(getString(R.string.msg_delete_success), Enumerators.MessageType.Success);
                                // The list is still the one from before the delete here, so
                                // deletePosition + 1 picks the row after the swiped one, or row 0
                                // when the last row was swiped, as the new selection.
                                setPurchaseGoodReceivedNo(deletePosition + 1);

                                if (deletePosition + 1 >= 0)
                                    goodsReceivedActivity.setGRNHistory(pur_purchaseGoodsReceivedArrayList.get(deletePosition + 1));

                                bindGRNDataObject(deletePurchaseGoodsReceived);
                                // After the requery, the activity learns whether the list is now
                                // empty, meaning the placeholder adapter is set or there are no
                                // items.
                                goodsReceivedActivity.rebindEntryOnDeleteGRN(rcvGrnRod.getAdapter().getClass().equals(EmptyRecyclerViewAdapter.class) || rcvGrnRod.getAdapter().getItemCount() == 0);
                            } else {
                                goodsReceivedActivity.showSnackBar(getString(R.string.msg_delete_failed), Enumerators.MessageType.Error);
                                // After a failed delete the list is requeried with a null object,
                                // so the swiped row is shown again.
                                bindGRNDataObject(null);
                                goodsReceivedActivity.rebindEntryOnDeleteGRN(rcvGrnRod.getAdapter().getClass().equals(EmptyRecyclerViewAdapter.class) || rcvGrnRod.getAdapter().getItemCount() == 0);
                            }
                        }
                        dialog.dismiss();
                    }
                }, (buttonView, dialog) -> {
                    // Cancel redraws the swiped row, which returns it from its swiped-out
                    // position.
                    grnRecyclerAdapter.notifyItemChanged(postion);
                    dialog.dismiss();
                }, subView
        );
    }

    /**
     * Only Boolean.TRUE counts as success; false or null shows the failure message with msg
     * appended. The list is not requeried here, so the selection reads the current list.
     */
    public void afterInvoiceDeleted(Boolean success, String msg) {
        if (Boolean.TRUE.equals(success)) {
            goodsReceivedActivity.showSnackBar(getString(R.string.msg_delete_success), Enumerators.MessageType.Success);

            if (deletePosition + 1 >= 0 && pur_purchaseGoodsReceivedArrayList != null && !pur_purchaseGoodsReceivedArrayList.isEmpty())
                goodsReceivedActivity.setGRNHistory(pur_purchaseGoodsReceivedArrayList.get(deletePosition + 1));
            goodsReceivedActivity.rebindEntryOnDeleteGRN(Objects.requireNonNull(rcvGrnRod.getAdapter()).getClass().equals(EmptyRecyclerViewAdapter.class) || rcvGrnRod.getAdapter().getItemCount() == 0);
        } else {
            goodsReceivedActivity.showSnackBar(getString(R.string.msg_delete_failed) + " " + msg, Enumerators.MessageType.Error);
        }
    }

    /**
     * On a successful delete by web number, the same selection, requery and rebind as a local
     * delete follow; otherwise only an error snackbar is shown.
     */
    public void deleteGRN(int webGRN) {
        if (BL_PUR_Management.deleteGRN(getActivity(), webGRN)) {
            setPurchaseGoodReceivedNo(deletePosition + 1);
            bindGRNDataObject(deletePurchaseGoodsReceived);
            goodsReceivedActivity.rebindEntryOnDeleteGRN(Objects.requireNonNull(rcvGrnRod.getAdapter()).getClass().equals(EmptyRecyclerViewAdapter.class) || rcvGrnRod.getAdapter().getItemCount() == 0);
        } else {
            UiHelper.showSnackBarMessage(rcvGrnRod, getActivity().getResources().getString(R.string.grn_cannot_delete), -1, Enumerators.MessageType.Error);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the search view first and then to the default fragment handling.
        efSearchView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction();

    }
}
