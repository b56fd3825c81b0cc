/*
 * Shows the requisition order history list inside RequisitionOrderActivity, with search,
 * pull-to-refresh, paging, tap-to-open and swipe-to-delete. Loading is delegated to the activity
 * through bindRequistionTask, and bindRequistionData then pulls the activity's current list and
 * installs either the list adapter or an empty placeholder adapter. Paging grows the limit field
 * by 50 and hands the new limit and offset to the activity before binding again. A left swipe
 * stores the swiped order in deletingRequisitionOrder and deletePosition, which the later
 * confirmation and remarks dialog callbacks read. That flow checks branch ownership, cloud or lite
 * mode and connectivity, and ends in a cloud or local delete.
 */
package com.talvoria.justbilling.transaction.requisition_order;

import android.app.Fragment;
import android.app.ProgressDialog;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.interfaces.AsyncTaskCompleteListener;
import com.talvoria.justbilling.orm.PUR_RequisitionOrder;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrder;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class RequisitionOrderListFragment extends Fragment {

    private EffiaSearchView efSearchView;
    private RecyclerView rcvRod;
    /**
     * Indexed by adapter position in the click and swipe handlers, so it must hold the same rows,
     * in the same order, as the adapter installed by bindRequistionData.
     */
    private ArrayList<VU_PUR_RequisitionOrder> requisitionOrders;
    private RequisitionOrderActivity requisitionOrderActivity;
    private RequistionOrderRecyclerAdapter requistionOrderRecyclerAdapter;
    private EmptyRecyclerViewAdapter emptyAdapter;
    private SwipeRefreshLayout swpRefreshLayout;
    private FloatingActionButton btnAddReq;
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    /**
     * Set in onSwiped and read later by asynchronous dialog callbacks, so it must stay unchanged
     * until the delete flow finishes.
     */
    private VU_PUR_RequisitionOrder deletingRequisitionOrder;
    /**
     * Index of the swiped row, or -1 when the swiped row was the last one; after a successful
     * delete, deletePosition + 1 picks which row becomes selected.
     */
    private int deletePosition;
    /**
     * End of the loaded window, grown in steps of 50 by loadMore and reset to 50 on refresh.
     */
    private int limit = 50;
    private int lastVisibleItem;
    /**
     * True from the moment loadMore starts until bindRequistionData runs, so fast scrolling cannot
     * request the same page twice.
     */
    private boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps these fields across configuration changes, while
        // onCreateView still rebuilds the views each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rod_list, container, false);
        // initializeView must run first, because the listeners read the views and the activity
        // reference that it assigns.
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
        // Posting defers the work until the layout is ready, so setRefreshing(true) shows the
        // spinner even when this is called before the first layout pass.
        swpRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swpRefreshLayout.setRefreshing(true);
                // The refresh listener resets paging, binds and clears the spinner, and then
                // bindRequistionTask is called once more right after it.
                onRefreshListener.onRefresh();
                requisitionOrderActivity.bindRequistionTask();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initializeView(View view) {
        requisitionOrderActivity = (RequisitionOrderActivity) getActivity();
        efSearchView = view.findViewById(R.id.efSearchView);
        efSearchView.setHint(getResources().getString(R.string.search_list_requisition_history));
        rcvRod = view.findViewById(R.id.rcv_rod);
        swpRefreshLayout = view.findViewById(R.id.swp_refresh_layout);
        btnAddReq = view.findViewById(R.id.btn_add_req);
        // Copies the button's visibility onto its parent on every layout pass, so the container
        // disappears together with the button once hide() takes effect.
        btnAddReq.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((View) btnAddReq.getParent()).setVisibility(btnAddReq.getVisibility()));

        // The add button shows only when the user holds the Add action for the requisition order
        // task.
        if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_RequisitionOrders.name(), Enumerators.EventAction.Add.getValue()))
            btnAddReq.show();
        else
            btnAddReq.hide();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The search view receives the result before the fragment's default handling.
        efSearchView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initializeListener() {
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onCloseListener() {
                // Closing the search goes through onSearch with an empty string, while typed text
                // goes through performSearch.
                requisitionOrderActivity.onSearch("");
            }

            @Override
            public void onQueryTextListener(String searchString) {
                requisitionOrderActivity.performSearch(searchString);
            }
        });
        onRefreshListener =
                () -> {
                    // Returns paging to the first page of 50 before rebinding, so the next
                    // scroll-triggered load starts again from offset 50.
                    limit = 50;
                    lastVisibleItem = 0;
                    requisitionOrderActivity.bindRequistionTask();
                    swpRefreshLayout.setRefreshing(false);
                };
        swpRefreshLayout.setOnRefreshListener(onRefreshListener);

        btnAddReq.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_add), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.RequisitionOrderActivity.getValue());
            // The cart's screen mode is set before BillingActivity starts, so that screen opens in
            // purchase requisition mode, and the extra flag tells it the same thing.
            ObjectHolder.getCart(getActivity()).setBillingScreenMode(Enumerators.BillingScreenMode.PURCHASEREQUISITION);
            Intent intent = new Intent(getActivity(), BillingActivity.class);
            intent.putExtra("IsRequisitionOrder", true);
            UiHelper.startActivityWithFinish(getActivity(), intent);
        });

        rcvRod.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcvRod, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float touchX, float touchY) {
                UiHelper.hideSoftKeyboard(requisitionOrderActivity);
                // Ignore clicks on the empty placeholder list
                if (!rcvRod.getAdapter().getClass().equals(EmptyRecyclerViewAdapter.class)) {
                    // Rows without an order number are ignored, because every step below is keyed
                    // by that number.
                    if (requisitionOrders.get(position).getRequisitionOrderNo() != null) {
                        // Order matters here: the history number and the selected order are stored
                        // on the activity before bindRequisitionDisplay and replaceFragment read
                        // them.
                        requistionOrderRecyclerAdapter.setGRNOrRODNumber(requisitionOrders.get(position).getRequisitionOrderNo());
                        requisitionOrderActivity.setHistroyItemNumber(requisitionOrders.get(position).getRequisitionOrderNo());
                        requisitionOrderActivity.getGrnOrRequisitionLineDetails(requisitionOrders.get(position).getRequisitionOrderNo());
                        requisitionOrderActivity.setRequisitionOrder(requisitionOrders.get(position));
                        requisitionOrderActivity.bindRequisitionDisplay();
                        requisitionOrderActivity.replaceFragment();

                        // Redraws every row so the adapter can mark the newly chosen number.
                        requistionOrderRecyclerAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent event) {

            }
        }));

        rcvRod.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    // Paging starts only once at least one full page of 50 rows is loaded; a
                    // shorter list means there is nothing more to fetch.
                    if (requisitionOrders != null && requisitionOrders.size() > 49) {
                        final LinearLayoutManager llm = (LinearLayoutManager) rcvRod.getLayoutManager();
                        lastVisibleItem = llm.findLastVisibleItemPosition();
                        int totalItemCount = llm.getItemCount();

                        // Loads when the last visible row is within two of the end, e.g. with 50
                        // items the load triggers once position 48 is visible, because 50 <= 48 +
                        // 2.
                        if (!loading && (totalItemCount <= (lastVisibleItem + 2))) {
                            loading = true;
                            loadMore();
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Swipe-to-delete is enabled for these roles or when cashier delete is allowed
        SecurityContext securityContext = new SecurityContext(getActivity());
        Enumerators.JBRoles currentRole = securityContext.getLoggedUserAppRole();

        // Swipe-to-delete needs one of these owner or gas-station roles or the cashier delete
        // setting, and it is attached further down only if the Delete task permission is also
        // held.
        if (currentRole.equals(Enumerators.JBRoles.Role_GasStationAdmin) || currentRole.equals(Enumerators.JBRoles.Role_GasStationCashier)
                || currentRole.equals(Enumerators.JBRoles.Role_ProfessionServiceOwner) || currentRole.equals(Enumerators.JBRoles.Role_QSROwner)
                || currentRole.equals(Enumerators.JBRoles.Role_RetailOwner) || currentRole.equals(Enumerators.JBRoles.Role_DistributionOwner)
                || BL_APP_Management.isCashierDeleteEnabled(getActivity(), null)) {
            // Drag flags are 0, so rows can never be dragged and onMove is never reached; only a
            // left swipe is recognised.
            ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0,
                    ItemTouchHelper.LEFT) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    // A swipe on the placeholder row only restores that row, because there is no
                    // order behind it.
                    if (!rcvRod.getAdapter().getClass().equals(EmptyRecyclerViewAdapter.class)) {
                        if (requisitionOrders != null && !requisitionOrders.isEmpty()) {
                            int adapterCount = rcvRod.getAdapter().getItemCount();
                            int pstionIndex = viewHolder.getAdapterPosition();
                            deletingRequisitionOrder = requisitionOrders.get(pstionIndex);
                            requisitionOrderActivity.setRequisitionOrder(deletingRequisitionOrder);
                            // For example, with 5 rows a swipe at index 4 stores -1 and a swipe at
                            // index 2 stores 2.
                            if (adapterCount == (pstionIndex + 1))
                                deletePosition = -1;
                            else
                                deletePosition = pstionIndex;
                            // Selects the swiped order's number as the history item before the
                            // delete flow starts.
                            setRequisitionOrderNo(pstionIndex);
                            processDeleteRequisitionOrder(pstionIndex);
                        }
                    } else {
                        int position = viewHolder.getAdapterPosition();
                        // ItemTouchHelper leaves a swiped row off screen, so notifyItemChanged is
                        // needed to draw it back in place.
                        emptyAdapter.notifyItemChanged(position);
                    }
                }

                @Override
                public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                        float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    View itemView = viewHolder.itemView;
                    int pstionIndex = viewHolder.getAdapterPosition();
                    // Rows that are being removed have no position, and nothing is drawn for them.
                    if (pstionIndex == RecyclerView.NO_POSITION) return;
                    Drawable deleteIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ico_delete);
                    deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    ColorDrawable background = new ColorDrawable(Color.GRAY);
                    // The grey background covers only the exposed strip: with right edge 1080 and
                    // dX -200, it spans 880 to 1080.
                    background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                    background.draw(c);

                    //Calculate position of delete icon
                    int iconMargin = 0;
                    int iconHeight = deleteIcon.getIntrinsicHeight();
                    // Centres the icon vertically, e.g. row top 100, bottom 300 and icon 48 tall
                    // gives 100 + (200 - 48) / 2 = 176.
                    int iconTop = itemView.getTop() + (itemView.getBottom() - itemView.getTop() - iconHeight) / 2;

                    //Draw the delete icon
                    int iconLeft = itemView.getRight() + iconMargin - deleteIcon.getIntrinsicWidth();
                    // With a zero margin the icon's right edge sits on the row's right edge, so it
                    // shows once the row is swiped past the icon's width.
                    int iconRight = itemView.getRight() + iconMargin;
                    int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();

                    deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                    deleteIcon.draw(c);
                    // The superclass draws the row shifted by dX after the background, so the row
                    // covers the background except the exposed strip.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            };
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
            // The helper is built for every role that passed the check above, but it is attached
            // only for users who may delete requisition orders.
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_RequisitionOrders.name(), Enumerators.EventAction.Delete.getValue()))
                itemTouchHelper.attachToRecyclerView(rcvRod);
        }
    }

    // Deletes a requisition order, for cloud or lite mode
    private void processDeleteRequisitionOrder(int selectedIndex) {
        int currentOBIDInInt = JustBillingApplication.getJbContext().getUserOrgBranchIDInInt();
        // Orders whose ship branch differs from the logged-in user's branch are refused at once,
        // and the row is restored.
        if (deletingRequisitionOrder != null && deletingRequisitionOrder.getShipOrgBranchID() != currentOBIDInInt) {
            requistionOrderRecyclerAdapter.notifyItemChanged(selectedIndex);
            UiHelper.showMessage(getActivity(), getActivity().getString(R.string.msg_req_order_delete_failed), Toast.LENGTH_SHORT);
        } else if (!JustBillingApplication.getJbContext().isCloud()) {
            // Lite mode asks for confirmation first and only then reads the local detail rows for
            // the selected order number.
            EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.msg_dialog_warning, 0,
                    // ok button event
                    (okView, alertDialog) -> {
                        // Every path through these dialogs calls notifyItemChanged first, so the
                        // swiped row returns to view whatever the outcome.
                        requistionOrderRecyclerAdapter.notifyItemChanged(selectedIndex);
                        ArrayList<PUR_RequisitionOrder> pur_requisitionOrders = BL_PUR_Management.getRequisitionOrderDetails(getActivity(),
                                requisitionOrderActivity.getRequisitionOrder().getRequisitionOrderNo());
                        // In lite mode the remarks prompt appears only when no uploaded row (one with a web
                        // number) is found for this order number. Otherwise the delete is refused.
                        if (pur_requisitionOrders != null && !pur_requisitionOrders.isEmpty()) {
                            requisitionOrderActivity.showSnackBar(getString(R.string.requisition_delete_msg), Enumerators.MessageType.Error);
                        } else
                            showRemarks(selectedIndex, deletingRequisitionOrder.getWebRequisitionOrderNo());
                        alertDialog.dismiss();
                    },
                    // cancel button event
                    (cancelView, alertDialog) -> {
                        requistionOrderRecyclerAdapter.notifyItemChanged(selectedIndex);
                        alertDialog.dismiss();
                    });
        } else if (deletingRequisitionOrder != null && deletingRequisitionOrder.getWebRequisitionOrderNo() > 0) {
            // Cloud orders that already have a web number need internet access and then a server
            // check before the confirmation dialog appears.
            if (NetworkHelper.isConnectedToInternet(getActivity())) {
                // The server check reports back through this callback, so the dialog appears only
                // after the check completes, and only when it returns TRUE.
                NetworkHelper.checkServerConnectivity(getActivity(), getActivity(), false, new AsyncTaskCompleteListener<Boolean>() {
                    @Override
                    public void onTaskComplete(Boolean isServerConnected) {
                        if (Boolean.TRUE.equals(isServerConnected)) {
                            EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.msg_dialog_warning, 0,
                                    // ok button event
                                    (okView, alertDialog) -> {
                                        requistionOrderRecyclerAdapter.notifyItemChanged(selectedIndex);
                                        showRemarks(selectedIndex, deletingRequisitionOrder.getWebRequisitionOrderNo());
                                        alertDialog.dismiss();
                                    },
                                    // cancel button event
                                    (cancelView, alertDialog) -> {
                                        requistionOrderRecyclerAdapter.notifyItemChanged(selectedIndex);
                                        alertDialog.dismiss();
                                    });
                        } else {
                            requistionOrderRecyclerAdapter.notifyItemChanged(selectedIndex);
                            requisitionOrderActivity.showSnackBar(getString(R.string.msg_no_server_connectivity), Enumerators.MessageType.Error);
                        }
                    }
                });
            } else {
                requistionOrderRecyclerAdapter.notifyItemChanged(selectedIndex);
                requisitionOrderActivity.showSnackBar(getString(R.string.msg_no_internet), Enumerators.MessageType.Warning);
            }
        } else {
            // Cloud orders without a web number on the list row fall through to here; the local
            // variable hides the field of the same name, and the web number is taken from the
            // first detail row instead.
            ArrayList<PUR_RequisitionOrder> requisitionOrders = BL_PUR_Management.getRequisitionOrderDetails(getActivity(),
                    requisitionOrderActivity.getRequisitionOrder().getRequisitionOrderNo());
            if (requisitionOrders == null || requisitionOrders.isEmpty()) {
                requisitionOrderActivity.showSnackBar(getString(R.string.requisition_delete_msg), Enumerators.MessageType.Error);
                requistionOrderRecyclerAdapter.notifyItemChanged(selectedIndex);
            } else if (requisitionOrders != null && !requisitionOrders.isEmpty() && requisitionOrders.get(0).getWebRequisitionOrderNo() > 0) {
                // Here the first detail row carries a positive web number, and that number is what
                // the remarks dialog passes on for the cloud delete.
                requistionOrderRecyclerAdapter.notifyItemChanged(selectedIndex);
                showRemarks(selectedIndex, requisitionOrders.get(0).getWebRequisitionOrderNo());
            } else {
                requisitionOrderActivity.showSnackBar(getString(R.string.requisition_delete_msg), Enumerators.MessageType.Error);
                requistionOrderRecyclerAdapter.notifyItemChanged(selectedIndex);
            }
        }
    }

    /**
     * Reinstalls the list adapter with the activity's current history number marked, then scrolls
     * to that row unless the call comes from a sort.
     */
    public void setSelectedItem(boolean isSort) {
        requistionOrderRecyclerAdapter.setGRNOrRODNumber(requisitionOrderActivity.getHistroyItemNumber());
        rcvRod.setAdapter(requistionOrderRecyclerAdapter);
        requistionOrderRecyclerAdapter.notifyDataSetChanged();
        if (!isSort) {
            int position = 0;
            // Counts the rows before the one whose number matches the history item; the loop stops
            // at the first match.
            for (PUR_RequisitionOrder requisitionOrder : requisitionOrders) {
                if (requisitionOrder.getRequisitionOrderNo().equals(requisitionOrderActivity.getHistroyItemNumber()))
                    break;
                position++;
            }
            rcvRod.scrollToPosition(position);
        }
    }
    /**
     * Stores the order number at the given index as the activity's history item, or "0" for a
     * negative index.
     */
    private void setRequisitionOrderNo(int selectedIndex) {
        if (selectedIndex >= 0) {
            PUR_RequisitionOrder object = requisitionOrders.get(selectedIndex);
            if (object != null)
                requisitionOrderActivity.setHistroyItemNumber(object.getRequisitionOrderNo());
        } else
            requisitionOrderActivity.setHistroyItemNumber("0");
    }

    private void loadMore() {

        // The loading dialog is shown before the new window is handed to the activity and hidden
        // after bindRequistionTask returns.
        ProgressDialog progressDialog = UiHelper.showLoading(getActivity(),
                getString(R.string.loading_invoices), null);
        // Moves the window forward by one page, e.g. limit 50 becomes limit 100 with offset 50,
        // and limit 100 becomes limit 150 with offset 100.
        int old_value = limit;
        limit = limit + 50;
        int offSet = old_value;
        requisitionOrderActivity.setLimitAndOffset(limit, offSet);
        requisitionOrderActivity.bindRequistionTask();
        UiHelper.hideLoading(getActivity(), progressDialog);

    }

    /**
     * Builds a new adapter and layout manager on every call, so the list is redrawn from the
     * activity's current data; rod is passed straight to getRequisitionOrders.
     */
    public void bindRequistionData(VU_PUR_RequisitionOrder rod) {
        requisitionOrders = requisitionOrderActivity.getRequisitionOrders(false, rod);
        // Clearing the flag here re-enables paging once new data has arrived.
        loading = false;
        requistionOrderRecyclerAdapter = new RequistionOrderRecyclerAdapter(requisitionOrders, getActivity());
        rcvRod.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.no_requistion_order_created));
        // An empty or null list installs the placeholder adapter, and the click and swipe handlers
        // check for that adapter class before touching requisitionOrders.
        if (requisitionOrders == null || requisitionOrders.isEmpty()) {
            rcvRod.setAdapter(emptyAdapter);
        } else {
            rcvRod.setAdapter(requistionOrderRecyclerAdapter);
            requistionOrderRecyclerAdapter.setGRNOrRODNumber(requisitionOrderActivity.getHistroyItemNumber());
            requistionOrderRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects the delete remarks and performs the delete: the cloud call when in cloud mode with
     * a positive web number, and the local delete otherwise.
     */
    private void showRemarks(int selectedIndex, int webRequisitionOrderNo) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View invoiceRemarksViewLayout = inflater.inflate(R.layout.invoice_delete_remarks, null);
        final EffiaEditText edtRemarks = invoiceRemarksViewLayout.findViewById(R.id.edt_remarks);

        // Show the remarks dialog with its title and view
        // Set positive and negative button click listener
        EffiaCustomAlertDialog.showOkCancelDialog(getActivity(), getResources().getString(R.string.delete_remarks), null, 0,
                // ok button event
                (okView, alertDialog) -> {
                    // Empty remarks show an error and leave the dialog open, because dismiss is
                    // not called on this path.
                    if (ValidationHelper.isNullOrEmpty(edtRemarks.getText().toString())) {
                        edtRemarks.setError(getString(R.string.pls_enter_remarks));
                        edtRemarks.requestFocus();
                        edtRemarks.getParent().requestChildFocus(edtRemarks, edtRemarks);
                    } else {
                        // In the cloud path the dialog is dismissed straight after the call, and
                        // afterInvoiceDeleted applies the same success steps as the local path
                        // when passed TRUE.
                        if (JustBillingApplication.getJbContext().isCloud() && webRequisitionOrderNo > 0) {
                            requisitionOrderActivity.deleteCloudRequisitionOrder(edtRemarks.getText().toString(),
                                    webRequisitionOrderNo);
                            alertDialog.dismiss();
                        } else {
                            // The local delete returns its result directly, so the list is rebound
                            // in the same callback.
                            boolean deleted = requisitionOrderActivity.deleteRequisitionForLite(edtRemarks.getText().toString());

                            if (deleted) {
                                requisitionOrderActivity.showSnackBar(getString(R.string.msg_delete_success), Enumerators.MessageType.Success);
                                // Runs before the rebind, so it still reads the old list: deleting
                                // index 2 selects the old row at index 3, and deleting the last
                                // row (deletePosition -1) selects index 0.
                                setRequisitionOrderNo(deletePosition + 1);
                                bindRequistionData(deletingRequisitionOrder);
                                // Tells the activity whether the list is now empty, judged by the
                                // placeholder adapter or a zero item count.
                                requisitionOrderActivity.rebindEntryOnDelete(rcvRod.getAdapter().getClass().equals(EmptyRecyclerViewAdapter.class) || rcvRod.getAdapter().getItemCount() == 0);
                            } else {
                                requisitionOrderActivity.showSnackBar(getString(R.string.msg_delete_failed), Enumerators.MessageType.Error);

                                // Rebinding after a failed delete redraws the list from the
                                // activity's data, which brings back the swiped row.
                                bindRequistionData(null);

                                requisitionOrderActivity.rebindEntryOnDelete(rcvRod.getAdapter().getClass().equals(EmptyRecyclerViewAdapter.class) || rcvRod.getAdapter().getItemCount() == 0);
                            }
                            alertDialog.dismiss();
                        }
                    }
                },

                // cancel button event
                (cancelView, alertDialog) -> {
                    // Cancelling restores the swiped row without deleting anything.
                    requistionOrderRecyclerAdapter.notifyItemChanged(selectedIndex);
                    alertDialog.dismiss();
                },
                invoiceRemarksViewLayout);
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction();
    }

    /**
     * On TRUE it repeats the post-delete steps of the local path: success message, neighbour
     * selection, rebind and entry refresh.
     */
    public void afterInvoiceDeleted(Boolean isDeleted, String strResultMessage) {

        if (Boolean.TRUE.equals(isDeleted)) {
            requisitionOrderActivity.showSnackBar(getString(R.string.msg_delete_success), Enumerators.MessageType.Success);
            setRequisitionOrderNo(deletePosition + 1);
            bindRequistionData(deletingRequisitionOrder);
            requisitionOrderActivity.rebindEntryOnDelete(rcvRod.getAdapter().getClass().equals(EmptyRecyclerViewAdapter.class) || rcvRod.getAdapter().getItemCount() == 0);
        } else {
            // On failure the list is left untouched, and the returned message is appended to the
            // failure text.
            requisitionOrderActivity.showSnackBar(getString(R.string.msg_delete_failed) + " " + strResultMessage, Enumerators.MessageType.Error);
        }
    }

    /**
     * Passes the activity so the search view can open or close itself in that activity's context.
     */
    public void toggleSearch() {
        efSearchView.toggleSearchView(requisitionOrderActivity);
    }
}
