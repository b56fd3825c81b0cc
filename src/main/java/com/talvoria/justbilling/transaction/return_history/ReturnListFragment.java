/*
 * Shows the host ReturnInwardActivity's sales return records in a RecyclerView and lets the user
 * select, page, search, refresh, add and swipe-delete them. The activity owns the list, the
 * selected return number and the paging window; the fragment pulls rows through getReturns and
 * swaps between ReturnRecyclerAdapter and an EmptyRecyclerViewAdapter placeholder. The swipe
 * helper is attached only while real rows are shown. A swipe records the row, points the activity
 * at it, then runs confirmation, optional connectivity checks and a remarks dialog before calling
 * the activity's delete. initializeView must run before initializeListener and bindData, because
 * both use the views and host it stores.
 */
package com.talvoria.justbilling.transaction.return_history;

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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SAL_ReturnInward;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInward;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.transaction.recall_document.RecallDocumentListActivity;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Objects;

public class ReturnListFragment  extends Fragment {

    private RecyclerView rcvReturn;
    private ReturnRecyclerAdapter returnAdapter;
    private EffiaSearchView efSearchView;
    private SwipeRefreshLayout swpRefreshLayout;
    private OnFragmentInteractionListener listener;
    private ReturnInwardActivity returnActivity;
    /**
     * Rows last fetched from the activity; their indices match adapter positions and are used by
     * the swipe, delete and selection code.
     */
    private ArrayList<VU_SAL_ReturnInward> returns;
    /**
     * Stays null when the user lacks delete permission, which is why every bind method checks it
     * before attaching or detaching.
     */
    ItemTouchHelper itemTouchHelper;
    private FloatingActionButton btnAddReturn;

    /**
     * Row being deleted; after a successful delete it is passed to reBindData so getReturns
     * receives it. Failure paths reset it to null.
     */
    private VU_SAL_ReturnInward deletingSalesReturns;
    /**
     * -1 when the swiped row was the last one, otherwise its index, so deletePosition + 1 selects
     * the next row. Example: with 5 rows, swiping index 2 selects old index 3, and swiping index 4
     * gives -1 and selects index 0.
     */
    private int deletePosition;

    /**
     * Paging window sent to the activity. Each loadMore copies limit into offset and adds 50, so
     * the first call gives offset 50 and limit 100, and the next gives offset 100 and limit 150.
     */
    private int limit = 50;
    private int offset = 0;
    /**
     * Stops repeated loadMore calls while scrolling; onScrolled sets it, and only setLoading
     * clears it.
     */
    private boolean loading;
    /**
     * Last visible row when paging was triggered; setLoading scrolls back near it.
     */
    private int lastVisibleItem;
    private EmptyRecyclerViewAdapter emptyAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the paging counters and selection
        // state are not reset.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        // Views and host must be set before the listeners and the first data bind use them.
        initializeView(view);
        initializeListener();
        bindData();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement OnFragmentInteractionListener, otherwise attaching fails
            // with a ClassCastException naming the context.
            listener = (OnFragmentInteractionListener)context;
        }catch (ClassCastException e){
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onButtonPressed does nothing once the fragment is detached.
        listener = null;
    }

    public void onButtonPressed(){
        if(listener != null){
            listener.onFragmentInteraction();
        }
    }

    private void initializeView(View view){
        // Throws a ClassCastException if the fragment is hosted by any other activity.
        returnActivity = (ReturnInwardActivity) getActivity();
        rcvReturn = view.findViewById(R.id.rcv_order);
        efSearchView = view.findViewById(R.id.efSearchView);
        efSearchView.setHint(getString(R.string.search_list_return_history));
        swpRefreshLayout = view.findViewById(R.id.swp_refresh_layout);

        btnAddReturn = view.findViewById(R.id.btn_add);
        // On every layout pass the button's parent takes the button's visibility, so hiding the
        // button also hides its container.
        btnAddReturn.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((View) btnAddReturn.getParent()).setVisibility(btnAddReturn.getVisibility()));

        // The add button is shown only when the user holds the Add task for returns.
        if(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Return.name(), Enumerators.EventAction.Add.getValue()))
            btnAddReturn.show();
        else
            btnAddReturn.hide();



    }

    /**
     * Resets paging to the first page of 50 rows and asks the activity to drop its cached list.
     */
    private void clearReturns() {
        offset = 0;
        limit = 50;
        lastVisibleItem = 0;
        returnActivity.clearReturns();
    }

    public void toggleSearch(){
        efSearchView.toggleSearchView(returnActivity);
    }

    private void initializeListener(){
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onCloseListener() {
                returnActivity.clearSearch();
            }

            @Override
            public void onQueryTextListener(String newText) {
                returnActivity.onSearch(newText);
            }
        });
        // Pull-to-refresh resets paging and filters, then reloads. The spinner is stopped as soon
        // as reBindData returns.
        swpRefreshLayout.setOnRefreshListener(() -> {
                clearReturns();
                returnActivity.clearFilter();
                reBindData(false, null);
                swpRefreshLayout.setRefreshing(false);
        });
        rcvReturn.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcvReturn,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, float x, float y) {
                        UiHelper.hideSoftKeyboard(returnActivity);
                        // Reads the activity's current list rather than the cached field; the
                        // bounds check ignores taps at positions that no longer exist.
                        ArrayList<VU_SAL_ReturnInward> returns = returnActivity.getReturns(false , null);
                        if(returns != null && returns.size() > position && position > -1){
                            SAL_ReturnInward returns1 = returns.get(position);
                            if(returns1 != null){
                                    // Selects the tapped return in the activity, refreshes the
                                    // detail view, then highlights the same number in the adapter.
                                    returnActivity.setReturnNumber(returns1.getReturnInwardNo());
                                    returnActivity.bindReturnsDisplay();
                                    returnActivity.replaceFragment();
                                    returnAdapter.setSalesReturnNumber(returnActivity.getReturnNumber());
                                returnAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    @Override
                    public void onItemLongClick(View view, int position) {
                    }

                    @Override
                    public void onMultiFingerItemLongClick(View childView, int adapterPosition, MotionEvent motionEvent) {

                    }
                })
        );

        rcvReturn.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {

                    // Paging is considered only once at least 50 rows, a full first page, are
                    // loaded.
                    if (returns != null && returns.size() > 49) {

                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rcvReturn.getLayoutManager();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        int totalItemCount = linearLayoutManager.getItemCount();
                        int visibleThreshold = 2;
                        // Triggers when the last visible row is within 2 rows of the end. Example:
                        // 50 items with row 48 visible gives 50 <= 50, so the next page loads.
                        if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            loading = true;
                            loadMore();
                        }
                    }

                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        new SecurityContext(getActivity()).getLoggedUserAppRole();
        boolean hasPermission = false;
        // In cloud mode deleting needs the Delete task. Otherwise the cashier-delete setting must
        // be on, or the login must not be a cashier login.
        if(JustBillingApplication.getJbContext().isCloud()){
            hasPermission = BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Return.name(), Enumerators.EventAction.Delete.getValue());
        }else {
            if (BL_APP_Management.isCashierDeleteEnabled(getActivity(), null) ||
                    !JustBillingApplication.getJbContext().isCashierLogin()) {
                hasPermission = true;
            }
        }
        if(hasPermission) {
            // Swiping left only; dragging is disabled because onMove returns false.
            ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

                    // Swiping the placeholder row does nothing; notifyItemChanged redraws it back
                    // into place.
                    if (returns == null || returns.isEmpty()) {
                        int position = viewHolder.getAbsoluteAdapterPosition();
                        emptyAdapter.notifyItemChanged(position);
                        return;
                    }

                    int count = rcvReturn.getAdapter().getItemCount();
                    int position = viewHolder.getAbsoluteAdapterPosition();
                    deletingSalesReturns = returns.get(position);
                    // The last row is marked with -1, so the next selection after deletion wraps
                    // to the first row.
                    if (count == position + 1) {
                        deletePosition = -1;
                    } else {
                        deletePosition = position;
                    }
                    // Points the activity at the swiped row before processDeleteInvoice reads
                    // getSalesReturn().
                    setReturnID(position);
                    processDeleteInvoice(position);
                }

                @Override
                public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    View itemView = viewHolder.itemView;

                    int position = viewHolder.getAbsoluteAdapterPosition();

                    // A holder that is no longer bound has NO_POSITION, so nothing is drawn for
                    // it.
                    if(position == RecyclerView.NO_POSITION){
                        return;
                    }

                    Drawable icon = ContextCompat.getDrawable(getActivity(), R.drawable.ico_delete);
                    icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    int iconBackgroundColor = Color.GRAY;
                    ColorDrawable background = new ColorDrawable(iconBackgroundColor);
                    // The gray strip runs from the moving edge to the right edge and grows as the
                    // row slides left. Example: right = 1000 and dX = -200 give a strip from 800
                    // to 1000.
                    background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                    background.draw(c);
                    int itemHeight = itemView.getBottom() - itemView.getTop();
                    int iconWidth = icon.getIntrinsicWidth();
                    int iconHeight = icon.getIntrinsicHeight();

                    int iconLeft = itemView.getRight() - iconWidth;
                    int iconRight = itemView.getRight();
                    // Centers the icon vertically against the row's right edge. Example: row
                    // height 120 and icon height 48 place it 36 below the top.
                    int iconTop = itemView.getTop() + (itemHeight - iconHeight) / 2;
                    int iconBottom = iconTop + iconHeight;
                    icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

                    icon.draw(c);
                    // The row itself is drawn after the background and icon, so it covers them
                    // except where it has slid away.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            };


            itemTouchHelper = new ItemTouchHelper(simpleCallback);
            // The first attach also requires the Delete task, so in non-cloud mode both the
            // setting and the task must allow it.
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Return.name(), Enumerators.EventAction.Delete.getValue()))
                itemTouchHelper.attachToRecyclerView(rcvReturn);
        }

        btnAddReturn.setOnClickListener(v -> {
            // Starts a fresh cart in sales-invoice mode and opens the document list in non-recall
            // mode. The "T" flag is added only when the host came from the sales return menu.
            ObjectHolder.clearCart(getActivity());
            ObjectHolder.getCart(getActivity()).setBillingScreenMode(Enumerators.BillingScreenMode.SALESINVOICE);
            Intent intent = new Intent(getActivity(), RecallDocumentListActivity.class);
            intent.putExtra("IsRecallDocuments", false);
            if(returnActivity.isFromSalesReturnMenu) {
                intent.putExtra("isFromSalesReturnMenu", "T");
            }
            UiHelper.startActivityWithoutFinish(getActivity(), intent);
        });


    }

    /**
     * Sets the paging guard and scrolls to two rows above the row that triggered paging, so the
     * list stays near where loading began.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;

        rcvReturn.scrollToPosition(lastVisibleItem - 2);
    }

    private void loadMore() {
        ProgressDialog dialog = UiHelper.showLoading(getActivity(), getString(R.string.loading_invoices), null);
        // offset takes the old limit before limit grows by 50; the activity reloads through
        // rebindMasterFragment while the progress dialog is shown.
        offset = limit;
        limit += 50;

        returnActivity.setLimitAndOffset(limit,offset);
        returnActivity.rebindMasterFragment();

        UiHelper.hideLoading(getActivity(), dialog);

    }


    /**
     * A cloud record with a server number needs internet and a reachable server before
     * confirmation. A cloud record without one goes straight to remarks, and non-cloud records are
     * confirmed first. Every cancel or failure calls notifyItemChanged(position) to slide the
     * swiped row back.
     */
    private void processDeleteInvoice(int position){
        SAL_ReturnInward returns = returnActivity.getSalesReturn();
        if(JustBillingApplication.getJbContext().isCloud()) {
            if (returns.getWebReturnInwardNo() > 0) {
                if(NetworkHelper.isConnectedToInternet(getActivity())){
                    NetworkHelper.checkServerConnectivity(getActivity(), getActivity(), false, isConnected -> {
                            if (Boolean.TRUE.equals(isConnected)) {
                                EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.msg_dialog_warning, 0,
                                        (view, dialog) -> {
                                    returnAdapter.notifyItemChanged(position);
                                    // A return tied to an exchange invoice cannot be deleted; only
                                    // an empty exchange number leads on to the remarks dialog.
                                    if (ValidationHelper.isNullOrEmpty(returnActivity.getSalesReturn().getExchangeSalesInvoiceNo())) {
                                        showRemarks(position, returns.getWebReturnInwardNo());
                                    }else{
                                        returnActivity.showSnackBar(getString(R.string.invoice_cannot_be_deleted_when_invoice_returned), Enumerators.MessageType.Error);
                                    }
                                    dialog.dismiss();

                                },
                                (view, dialog) -> {
                                    returnAdapter.notifyItemChanged(position);
                                    dialog.dismiss();
                                }

                                );

                            } else {
                                // With no server, the pending row is cleared and the swiped row
                                // restored before the error is shown.
                                deletingSalesReturns = null;
                                returnAdapter.notifyItemChanged(position);
                                returnActivity.showSnackBar(getString(R.string.msg_no_server_connectivity), Enumerators.MessageType.Error);
                            }

                    });

                }else{
                    deletingSalesReturns = null;
                    returnAdapter.notifyItemChanged(position);
                    returnActivity.showSnackBar(getString(R.string.msg_no_internet), Enumerators.MessageType.Warning);
                }


            } else {
                if (returns.getWebReturnInwardNo() <= 0) {
                    showRemarks(position, returns.getWebReturnInwardNo());
                }
            }

        }else{
            EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.msg_dialog_warning, 0,
                    (view, dialog) -> {
                        returnAdapter.notifyItemChanged(position);
                        if (ValidationHelper.isNullOrEmpty(returnActivity.getSalesReturn().getExchangeSalesInvoiceNo())) {
                            showRemarks(position, returns.getWebReturnInwardNo());
                        }else{
                            returnActivity.showSnackBar(getString(R.string.return_cannot_be_deleted_when_invoice_exchanged), Enumerators.MessageType.Error);
                        }
                        dialog.dismiss();

                    },
                    (view, dialog) -> {
                        returnAdapter.notifyItemChanged(position);
                        dialog.dismiss();
                    }

            );

        }


    }

    /**
     * Asks for delete remarks. An empty entry shows an error and leaves the dialog open, because
     * dismiss is not called on that path.
     */
    private void showRemarks(int position, int WebSalesInvoiceNo) {
        LayoutInflater layoutInflater
                = LayoutInflater.from(getActivity());
        View popupInputView = layoutInflater.inflate(R.layout.invoice_delete_remarks, null);
        EffiaEditText edtRemarks = popupInputView.findViewById(R.id.edt_remarks);
        EffiaCustomAlertDialog.showOkCancelDialog(getActivity(), getResources().getString(R.string.delete_remarks), null, 0,
                (view, dialog) -> {
                    if (ValidationHelper.isNullOrEmpty(edtRemarks.getText().toString())) {
                        edtRemarks.setError(getString(R.string.pls_enter_remarks));
                        edtRemarks.requestFocus();
                        edtRemarks.getParent().requestChildFocus(edtRemarks, edtRemarks);
                    } else {

                        // A cloud record with a server number is deleted through deleteReturn, and
                        // its outcome arrives later in afterReturnDeleted. Any other record uses
                        // deleteReturnForLite, which returns success directly.
                        if(JustBillingApplication.getJbContext().isCloud() && WebSalesInvoiceNo > 0){
                            returnActivity.deleteReturn(edtRemarks.getText().toString());
                            dialog.dismiss();
                        }else {
                            boolean result = returnActivity.deleteReturnForLite(edtRemarks.getText().toString());
                            if (result) {
                                returnActivity.showSnackBar(getString(R.string.msg_delete_success), Enumerators.MessageType.Success);
                                // Selects the neighbouring row from the old list before reloading,
                                // using the deletePosition rule.
                                setReturnID(deletePosition + 1);
                                reBindData(false, deletingSalesReturns);
                                // Passes true when the list ended up empty, either as the
                                // placeholder adapter or as zero rows.
                                returnActivity.rebindEntryOnDelete(
                                        rcvReturn.getAdapter().getClass().equals(EmptyRecyclerViewAdapter.class) ||
                                                rcvReturn.getAdapter().getItemCount() == 0
                                );
                            } else {
                                returnActivity.showSnackBar(getString(R.string.msg_delete_failed), Enumerators.MessageType.Error);
                                reBindData(false, null);
                                returnActivity.rebindEntryOnDelete(
                                        rcvReturn.getAdapter().getClass().equals(EmptyRecyclerViewAdapter.class) ||
                                                rcvReturn.getAdapter().getItemCount() == 0
                                );
                            }
                            dialog.dismiss();
                        }
                    }
                },
                (view, dialog) -> {
                    returnAdapter.notifyItemChanged(position);
                    dialog.dismiss();
                }, popupInputView);
    }

    /**
     * Handles the result of the cloud delete with the same success steps as the local branch. On
     * failure it appends the given message to the error.
     */
    public void afterReturnDeleted(Boolean isSuccess, String message){
        if (Boolean.TRUE.equals(isSuccess)) {
            returnActivity.showSnackBar(getString(R.string.msg_delete_success), Enumerators.MessageType.Success);
            setReturnID(deletePosition + 1);
            reBindData(false, deletingSalesReturns);
            returnActivity.rebindEntryOnDelete(
                    rcvReturn.getAdapter().getClass().equals(EmptyRecyclerViewAdapter.class) ||
                            rcvReturn.getAdapter().getItemCount() == 0
            );
        }else {
            returnActivity.showSnackBar(getString(R.string.msg_delete_failed) + " " + message, Enumerators.MessageType.Error);
        }
    }

    public void bindData(){
        // The first load passes true to getReturns; the returned list must not be null because
        // isEmpty is called on it.
        returns = returnActivity.getReturns(true , null);
        returnAdapter = new ReturnRecyclerAdapter(returns, getActivity());
        rcvReturn.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.no_return_created));
        // Real rows get the return adapter and swipe support; an empty list shows the placeholder
        // with swiping detached.
        if(!returns.isEmpty()){
            rcvReturn.setAdapter(returnAdapter);
            if(itemTouchHelper != null)
                itemTouchHelper.attachToRecyclerView(rcvReturn);
        }else{
            rcvReturn.setAdapter(emptyAdapter);
            if(itemTouchHelper != null)
                itemTouchHelper.attachToRecyclerView(null);
        }

        returnAdapter.setSalesReturnNumber(returnActivity.getReturnNumber());
        returnAdapter.notifyDataSetChanged();
    }

    /**
     * A negative position clears the selection to "0". Otherwise the row is read from the cached
     * list, so the position must be below its size.
     */
    private  void setReturnID(int position){
        if(position >= 0) {
            SAL_ReturnInward returns = this.returns.get(position);
            if(returns != null){
                returnActivity.setReturnNumber(returns.getReturnInwardNo());
            }
        }else{
            returnActivity.setReturnNumber("0");
        }
    }

    /**
     * isFromSort is only forwarded to setSelectedItem, where it suppresses scrolling to the
     * selected row.
     */
    public void  reBindData(boolean isFromSort, VU_SAL_ReturnInward inward){
        returns = returnActivity.getReturns(false , inward);
        returnAdapter = new ReturnRecyclerAdapter(returns, getActivity());
        rcvReturn.setLayoutManager(new LinearLayoutManager(getActivity()));
        if(!returns.isEmpty()){
            // Tells the activity whether there is a row whose detail can be shown.
            returnActivity.isShowDetail(true);
            rcvReturn.setAdapter(returnAdapter);
            if(itemTouchHelper != null)
                itemTouchHelper.attachToRecyclerView(rcvReturn);
            setSelectedItem(isFromSort);
        }else{
            rcvReturn.setAdapter(emptyAdapter);
            if(itemTouchHelper != null)
                itemTouchHelper.attachToRecyclerView(null);
            returnActivity.isShowDetail(false);
        }
    }

    public void setSelectedItem(boolean isFromSort){

        returnAdapter.setSalesReturnNumber(returnActivity.getReturnNumber());
        rcvReturn.setAdapter(returnAdapter);
        if(itemTouchHelper != null)
            itemTouchHelper.attachToRecyclerView(rcvReturn);
        returnAdapter.notifyDataSetChanged();
        if(!isFromSort) {
            int position = 0;
            // Linear search for the activity's selected return number; position stops at its
            // index, or reaches returns.size() if no row matches.
            for (SAL_ReturnInward returns : returns) {
                if (Objects.equals(returns.getReturnInwardNo(), returnActivity.getReturnNumber())) {
                    break;
                }
                position++;
            }

            rcvReturn.scrollToPosition(position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to the search view before the default handling.
        efSearchView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Implemented by the host activity, which onButtonPressed notifies while attached.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }
}
