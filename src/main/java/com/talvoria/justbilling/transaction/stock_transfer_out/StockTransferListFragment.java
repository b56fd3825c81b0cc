/*
 * Lists stock transfers out between the host's from and to dates, optionally narrowed by branch
 * and search text, and lets the user open, create or delete them. The hosting activity must
 * implement Communicator: it supplies filters and ordering and receives navigation and detail-pane
 * calls. bindData runs on every onStart, queries BL_PUR_Management with the SQL condition from
 * getFilterCondition, and rebuilds the adapter. In landscape it also sends the first transfer to
 * the detail pane. A tap opens the detail for a transfer that has lines. A left swipe, wired only
 * with delete permission, asks for remarks and starts a DeleteInvoiceTask, while
 * deleteStockTransfer deletes by web order ID and rebinds.
 */
package com.talvoria.justbilling.transaction.stock_transfer_out;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.DeleteInvoiceTask;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_PUR_TransferOut;
import com.talvoria.justbilling.orm.VU_PUR_TransferOutLine;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class StockTransferListFragment extends Fragment {

    private EffiaSearchView efSearchView;

    RelativeLayout rlRoot;
    RecyclerView rcvStockTransferList;
    TextView txtEmptyMessage;
    FloatingActionButton fabCreateStockTransfer;

    Communicator communicator;
    /**
     * Replaced by each bindData; click and swipe positions index into it, and it is the same list
     * the current adapter shows.
     */
    ArrayList<VU_PUR_TransferOut> transferOuts;
    StockTransferListAdapter stockTransferListAdapter;
    /**
     * Assigned by showRemarks to the transfer whose deletion is being confirmed.
     */
    VU_PUR_TransferOut deletetransferOut;

    /**
     * The host activity supplies the filter values and sort order read by bindData, and handles
     * navigation to entry and detail, search text changes and the detail pane.
     */
    public interface Communicator {

        void showStockTransferEntry();

        void showStockTransferDetail();

        String getFromDate();

        String getToDate();

        String getSearchString();

        void isShowDetail(boolean isShow);

        SpinnerData getSelectedBranch();

        String getOrderBy();

        void onSearch(String searchText);

        void loadTemplate(final VU_PUR_TransferOut transferOut, ArrayList<VU_PUR_TransferOutLine> transferOutLines);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_stock_transfer_list, container, false);

        initializeView(view);

        initializeListener();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast is checked at attach time, so a host that lacks Communicator fails at once with
        // a message naming it, rather than later at the first callback.
        try {
            communicator = (Communicator) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement Communicator");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so returning from entry or detail screens always re-queries with
        // the host's current filters.
        bindData();
    }

    public void toggleSearch(boolean fromRecivedList) {
        // From the received list the search view is toggled only while visible; otherwise it is
        // toggled unconditionally.
        if (fromRecivedList) {
            if (efSearchView.isVisible()) {
                efSearchView.toggleSearchView(getActivity());
            }
        } else {
            efSearchView.toggleSearchView(getActivity());
        }
    }

    private void initializeView(View view) {

        txtEmptyMessage = view.findViewById(R.id.txt_empty_message);
        efSearchView = view.findViewById(R.id.efSearchView);
        efSearchView.setHint(R.string.search_list_sto_history);
        fabCreateStockTransfer = view.findViewById(R.id.fab_create_stock_transfer);
        // On every layout pass the FAB's parent copies the FAB's visibility, so hiding the FAB
        // also hides its container after the next layout.
        fabCreateStockTransfer.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((View) fabCreateStockTransfer.getParent()).setVisibility(fabCreateStockTransfer.getVisibility()));

        rcvStockTransferList = view.findViewById(R.id.rcv_stock_transfer_list);
        rcvStockTransferList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcvStockTransferList.setItemAnimator(new DefaultItemAnimator());

        if (UiHelper.isOrientationLandscape(getActivity())) {

            rlRoot = view.findViewById(R.id.rl_root);

            int padding = (int) getActivity().getResources().getDimension(R.dimen.padding_card_seperation);

            rlRoot.setPadding(padding, padding, padding, padding);
        }

        // The create button appears only for users allowed the Add action on stock transfer outs.
        if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_StockTransferOuts.name(), Enumerators.EventAction.Add.getValue())) {
            fabCreateStockTransfer.show();
        } else {
            fabCreateStockTransfer.hide();
        }
    }

    public void bindData(){

        int userOrgBranchID = JustBillingApplication.getJbContext().getUserOrgBranchIDInInt();
        String searchCondition = getFilterCondition();

        transferOuts = BL_PUR_Management.getTransferOutList(getActivity(), searchCondition, communicator.getOrderBy());

        // When the result is empty the old adapter stays attached, but the list is hidden and the
        // host is told to hide the detail pane.
        if (transferOuts == null || transferOuts.isEmpty()) {
            showEmptyMessage(true);
        } else {
            showEmptyMessage(false);
            // A new adapter resets the highlight to row 0, which is the same row loaded into the
            // detail pane below.
            stockTransferListAdapter = new StockTransferListAdapter(getActivity(), transferOuts, userOrgBranchID);
            rcvStockTransferList.setAdapter(stockTransferListAdapter);

            if (UiHelper.isOrientationLandscape(getActivity())) {
                // Unlike a tap, this loads the first transfer without checking that it has any
                // lines.
                communicator.loadTemplate(transferOuts.get(0), getTransferOutLines(transferOuts.get(0).getTransferOrderNo()));
            }
        }
    }

    /**
     * Builds the WHERE text; for example, branch value 12, dates F and T, and search A'B give "
     * ShipOrgBranchID = '12' AND date(TransferOrderDate) BETWEEN 'F' AND 'T' AND (TransferOrderNo
     * LIKE '%A''B%' OR RequestToBranchName LIKE '%A''B%')".
     */
    private String getFilterCondition() {

        String condition = "";

        // A branch adds a clause only when it is non-null and its value is neither empty nor "-1".
        if (communicator.getSelectedBranch() != null && !ValidationHelper.isNullOrEmpty(communicator.getSelectedBranch().getValue()) && !communicator.getSelectedBranch().getValue().equals("-1"))
            condition += " ShipOrgBranchID = '" + communicator.getSelectedBranch().getValue() + "'";

        // The date range is always present, and the search clause relies on that when it starts
        // with AND.
        if (ValidationHelper.isNullOrEmpty(condition))
            condition += " date(TransferOrderDate) BETWEEN '" + communicator.getFromDate() + "' AND '" + communicator.getToDate() + "'";
        else
            condition += " AND date(TransferOrderDate) BETWEEN '" + communicator.getFromDate() + "' AND '" + communicator.getToDate() + "'";


        // Quotes in the search text are doubled so they stay inside the SQL literal
        if (!TextUtils.isEmpty(communicator.getSearchString()))
            condition += " AND (TransferOrderNo LIKE '%" + communicator.getSearchString().replace("'", "''") + "%' OR RequestToBranchName LIKE '%" + communicator.getSearchString().replace("'", "''") + "%')";

        return condition;
    }

    /**
     * Also drives the host's detail pane, keeping it hidden whenever the list has nothing to show.
     */
    private void showEmptyMessage(boolean showEmpty) {

        if (showEmpty) {
            txtEmptyMessage.setVisibility(View.VISIBLE);
            rcvStockTransferList.setVisibility(View.GONE);
            communicator.isShowDetail(false);
        } else {
            txtEmptyMessage.setVisibility(View.GONE);
            rcvStockTransferList.setVisibility(View.VISIBLE);
            communicator.isShowDetail(true);
        }
    }

    private void initializeListener() {

        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onCloseListener() {
                // Closing the search reports an empty string, so the host searches with no text.
                communicator.onSearch("");
            }

            @Override
            public void onQueryTextListener(String newText) {
                communicator.onSearch(newText);
            }
        });

        rcvStockTransferList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcvStockTransferList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float x, float y) {
                UiHelper.hideSoftKeyboard(getActivity());

                // The position comes from the touched row and indexes the current transferOuts,
                // the list the adapter was built with.
                VU_PUR_TransferOut transferOut = transferOuts.get(position);

                if (transferOut != null) {

                    ArrayList<VU_PUR_TransferOutLine> transferOutLines = getTransferOutLines(transferOut.getTransferOrderNo());

                    // A transfer with no lines, or a null line list, opens nothing and gives no
                    // message.
                    if (transferOutLines != null && !transferOutLines.isEmpty()) {
                        communicator.showStockTransferDetail();
                        communicator.loadTemplate(transferOut, transferOutLines);
                    }

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent e) {

            }
        }));

        // Zero drag flags and LEFT swipe only: rows cannot be reordered, and only a right-to-left
        // swipe reaches onSwiped.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

                // Deletion needs a connection, and it also needs a positive web transfer order
                // number; otherwise a failure message is shown.
                if (!NetworkHelper.isConnectedToInternet(getActivity())) {

                    UiHelper.showSnackBarMessage(rcvStockTransferList, getActivity().getResources().getString(R.string.no_internet), Snackbar.LENGTH_SHORT, Enumerators.MessageType.NoInternet);

                } else if (transferOuts == null || transferOuts.isEmpty()) {

                } else {

                    final int position = viewHolder.getAbsoluteAdapterPosition();

                    if (transferOuts.get(position).getWebTransferOrderNo() > 0) {
                        showRemarks(position);
                    } else {
                        UiHelper.showSnackBarMessage(rcvStockTransferList, getActivity().getResources().getString(R.string.msg_delete_failed), Snackbar.LENGTH_SHORT, Enumerators.MessageType.Error);
                    }
                }
                // The swiped row is never removed from the list here, so refreshing in every
                // branch brings it back into place.
                stockTransferListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                View itemView = viewHolder.itemView;
                int backgroundCornerOffset = 0;

                // A holder with no adapter position gets no background or icon, and it also skips
                // super.onChildDraw, so the row is not moved.
                if(viewHolder.getAbsoluteAdapterPosition()==-1){
                    return;
                }

                Drawable deleteIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ico_delete);
                if (deleteIcon != null) {
                    deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                    ColorDrawable background = new ColorDrawable(Color.GRAY);

                    // On a left swipe dX is negative, so the grey strip runs from the right edge
                    // inward as far as the swipe; for example, right 1080 and dX -200 fill 880 to
                    // 1080.
                    background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                    background.draw(c);

                    // Centres the icon vertically; for example, a 120 px row with a 48 px icon
                    // puts its top 36 px below the row top.
                    int iconTop = itemView.getTop() + (itemView.getBottom() - itemView.getTop() - deleteIcon.getIntrinsicHeight()) / 2;
                    // The icon is pinned to the right edge whatever the swipe distance;
                    // backgroundCornerOffset is 0, so there is no inset.
                    int iconLeft = itemView.getRight() - deleteIcon.getIntrinsicWidth();
                    int iconRight = itemView.getRight();
                    int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();

                    deleteIcon.setBounds(iconLeft + backgroundCornerOffset, iconTop, iconRight, iconBottom);
                    deleteIcon.draw(c);
                }

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        // Rows can be swiped only for users allowed the Delete action on stock transfer outs.
        if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_StockTransferOuts.name(), Enumerators.EventAction.Delete.getValue())) {

            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
            itemTouchHelper.attachToRecyclerView(rcvStockTransferList);
        }

        fabCreateStockTransfer.setOnClickListener(view -> {
            communicator.showStockTransferEntry();
        });
    }

    /**
     * Maps the web order ID to a local transfer order number, then rebinds only if that number
     * exists and the API delete reports success. Otherwise a cannot-delete message is shown, and
     * the analytics event is sent either way.
     */
    public void deleteStockTransfer(int webOrderID){

        String invoiceNumber = BL_PUR_Management.getTransferOrderNoForWebID(getActivity(), webOrderID);

        if (!ValidationHelper.isNullOrEmpty(invoiceNumber) && BL_PUR_Management.deleteTransferOutApi(getActivity(), invoiceNumber, null)) {
            bindData();
        } else {
            UiHelper.showSnackBarMessage(rcvStockTransferList, getActivity().getResources().getString(R.string.msg_stock_transfer_cannot_delete), Snackbar.LENGTH_SHORT, Enumerators.MessageType.Error);
        }

        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.dialog_delete), Enumerators.EventAction.Delete.getValue(), Enumerators.AnalyticsScreenName.StockTransferActivity.getValue());
    }

    private ArrayList<VU_PUR_TransferOutLine> getTransferOutLines(final String transferOrderNo){
        return BL_PUR_Management.getTransferOutLines(getActivity(), transferOrderNo);
    }

    /**
     * The dialog stays open until remarks are typed; confirming starts the delete task and closes
     * it, but does not refresh the list itself.
     */
    private void showRemarks(int position) {

        final VU_PUR_TransferOut transferOut = transferOuts.get(position);
        deletetransferOut = transferOuts.get(position);

        // rlRoot is used only for layout parameters, because attachToRoot is false.
        View deleteLayout = LayoutInflater.from(getActivity()).inflate(R.layout.invoice_delete_remarks, rlRoot, false);
        final EffiaEditText edt_remarks = deleteLayout.findViewById(R.id.edt_remarks);

        EffiaCustomAlertDialog.showOkCancelDialog(getActivity(), getResources().getString(R.string.delete_remarks), null, 0, (dialogView, dialog) -> {
            // Empty remarks set an error and scroll focus to the field instead of closing, so the
            // task is never started without remarks.
            if (ValidationHelper.isNullOrEmpty(edt_remarks.getText().toString())) {
                edt_remarks.setError(getString(R.string.pls_enter_remarks));
                edt_remarks.requestFocus();
                edt_remarks.getParent().requestChildFocus(edt_remarks, edt_remarks);
            } else {
                DeleteInvoiceTask deleteTask = new DeleteInvoiceTask((AppCompatActivity) getActivity(), transferOut.getWebTransferOrderNo(), transferOut.getTransferOrderDate(), transferOut.getNetPayable(), edt_remarks.getText().toString(), Enumerators.DeleteTransactionTypeCode.STOCK_TRANSFER);
                deleteTask.execute();

                dialog.cancel();
            }
        }, (dialogView, dialog) -> dialog.cancel(), deleteLayout);
    }

    /**
     * Returns the live list from the last bindData, or null before the first bind.
     */
    public ArrayList<VU_PUR_TransferOut> getTransferOuts() {
        return transferOuts;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the search view before the default handling.
        efSearchView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
