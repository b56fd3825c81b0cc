/*
 * Shows dining tables as rows coloured by status, and lets staff drag one table onto another to
 * move its open dine-in orders. Rows are filled from the status list and greyed out when their
 * type does not match the selected tab. Drag callbacks from the ItemMoveCallbackForTable contract
 * record start and end positions in fromPos and toPos; on drop, onRowClear asks for confirmation
 * before shiftFromOneTableToOther runs. A single order is moved straight away, while several
 * orders open a second dialog backed by TableselectionMultiOrderShiftingAdapter. After any move,
 * an upload may start and the fragment rebinds its tables 100 ms later.
 */
package com.talvoria.justbilling.transaction.billing_table_selection_entry;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.UploadInstantTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;
import com.talvoria.justbilling.orm.VU_SR_TableCurrentStatus;
import com.talvoria.justbilling.service_layer.modules.KOTHubService;
import com.talvoria.justbilling.util.ItemMoveCallbackForTable;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class TableSelectionItemAdapter extends RecyclerView.Adapter<TableSelectionItemAdapter.MasterListViewHolder> implements ItemMoveCallbackForTable.ItemTouchHelperContract {

    /**
     * Drag positions and bind positions index straight into this caller-supplied list, so its
     * order must match what is on screen.
     */
    private final ArrayList<VU_SR_TableCurrentStatus> tableMasterData;
    private final String tabText;
    private TableSelectionFragment tableSelectionFragment;
    /**
     * Latest drag start and end positions; both are reset to 0 after every drop, so equal values
     * mean there is no move to confirm.
     */
    int fromPos = 0, toPos = 0;
    private Context context;
    private Activity tableMasterActivity;

    /**
     * The type of context picks which activity is kept for colours and dialogs, so context must be
     * one of those two activities or tableMasterActivity stays null.
     */
    TableSelectionItemAdapter(ArrayList<VU_SR_TableCurrentStatus> list, TableSelectionActivity tableMasterActivity, AppHome appHome, String tabText, TableSelectionFragment tableSelectionFragment, Context context) {
        this.tableMasterData = list;
        this.context = context;
        if (context instanceof TableSelectionActivity)
            this.tableMasterActivity = tableMasterActivity;
        else if (context instanceof AppHome) {
            this.tableMasterActivity = appHome;
        }
        this.tabText = tabText;
        this.tableSelectionFragment = tableSelectionFragment;
    }

    public static class MasterListViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTableNo, txtTableMaxCapacity, txtTableType, txtTableDescription, txtTableStatus, txtHeaderNo;
        final View viewDisable;
        final LinearLayout llMainView;


        MasterListViewHolder(View v) {
            super(v);
            txtTableNo = (TextView) v.findViewById(R.id.txt_table_no);
            txtTableMaxCapacity = (TextView) v.findViewById(R.id.txt_table_max_capacity);
            txtTableType = (TextView) v.findViewById(R.id.txt_table_type);
            txtTableDescription = (TextView) v.findViewById(R.id.txt_table_description);
            txtTableStatus = (TextView) v.findViewById(R.id.txt_table_status);
            txtHeaderNo = (TextView) v.findViewById(R.id.txt_header_no);
            viewDisable = v.findViewById(R.id.viewDisable);
            llMainView = (LinearLayout) v.findViewById(R.id.llMainView);

        }
    }

    @Override
    public MasterListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.table_selection_item, viewGroup, false);
        MasterListViewHolder myViewHolder = new MasterListViewHolder(item);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MasterListViewHolder holder, int position) {

        // Texts are cleared first because a recycled holder still shows the previous row's values.
        if (tableMasterData != null) {
            VU_SR_TableCurrentStatus tableObject = tableMasterData.get(position);

            holder.txtHeaderNo.setText("");
            holder.txtTableStatus.setText("");
            holder.txtTableDescription.setText("");

            holder.txtTableNo.setText(tableObject.getTableNo());
            holder.txtTableType.setText(tableObject.getTableType());
            holder.txtTableStatus.setText(tableObject.getStatus());
            // The row view carries the table's status string as its tag.
            holder.itemView.setTag(tableObject.getStatus());
            holder.itemView.setSelected(false);

            // A capacity of zero or less shows as blank rather than as "0".
            if (tableObject.getMaximumCapacity() > 0)
                holder.txtTableMaxCapacity.setText(String.valueOf(tableObject.getMaximumCapacity()));
            else
                holder.txtTableMaxCapacity.setText("");

            if (!ValidationHelper.isNullOrEmpty(tableObject.getDescription())) {
                holder.txtTableDescription.setText(tableObject.getDescription());
                holder.txtTableDescription.setVisibility(View.VISIBLE);
            } else {
                holder.txtTableDescription.setVisibility(View.GONE);
            }

            // Grey out tables that don't belong to the selected tab
            if (!tabText.equalsIgnoreCase("All")) {
                // The type match ignores case, so a tab text of "ac" matches a table type of "AC".
                if (!tableObject.getTableType().equalsIgnoreCase(tabText)) {
                    // The overlay takes the main layout's params so that it covers the whole card.
                    ViewGroup.LayoutParams layoutParams = holder.llMainView.getLayoutParams();
                    holder.viewDisable.setLayoutParams(layoutParams);
                    holder.viewDisable.setVisibility(View.VISIBLE);
                } else {
                    holder.viewDisable.setVisibility(View.GONE);
                }
            } else {
                holder.viewDisable.setVisibility(View.GONE);
            }
            // The table-number background is reset because only the Disabled branch sets one, and
            // a recycled holder would otherwise keep it.
            holder.txtTableNo.setBackgroundResource(0);
            // Occupied is checked through the enum value, the others through literal codes; any
            // unknown code gets the same green as Available.
            if (StatusProvider.TableStatusCode.Occupied.getValue().equals(tableObject.getStatusCode())) {
                holder.txtTableStatus.setBackgroundResource(R.color.occupied_color);
                holder.txtTableNo.setTextColor(tableMasterActivity.getResources().getColor(R.color.occupied_color));
            } else if ("Available".equals(tableObject.getStatusCode())) {
                holder.txtTableStatus.setBackgroundResource(R.color.dark_green_tbl);
                holder.txtTableNo.setTextColor(tableMasterActivity.getResources().getColor(R.color.dark_green_tbl));
            } else if ("Disabled".equals(tableObject.getStatusCode())) {
                holder.txtTableStatus.setBackgroundResource(R.color.dark);
                holder.txtTableNo.setBackgroundResource(R.color.dark_50);
            } else {
                holder.txtTableStatus.setBackgroundResource(R.color.dark_green_tbl);
                holder.txtTableNo.setTextColor(tableMasterActivity.getResources().getColor(R.color.dark_green_tbl));
            }


        }

    }

    @Override
    public int getItemCount() {
        return tableMasterData.size();
    }

    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        fromPos = fromPosition;
        toPos = toPosition;
    }


    @Override
    public void onRowSelected(MasterListViewHolder myViewHolder) {
        myViewHolder.itemView.setBackgroundColor(Color.GRAY);
    }


    @Override
    public void onRowClear(MasterListViewHolder myViewHolder) {
        if (fromPos != toPos) {
            alertDialog(fromPos, toPos);
        }
        fromPos = 0;
        toPos = 0;
        myViewHolder.itemView.setBackground(null);
    }


    /**
     * Both tables are read before the dialog opens, so Proceed acts on those two objects.
     */
    public void alertDialog(int fromPosition, int toPosition) {
        VU_SR_TableCurrentStatus tableFrom = tableMasterData.get(fromPosition);
        VU_SR_TableCurrentStatus tableTo = tableMasterData.get(toPosition);

        String message = "Are you sure you want to shift orders from Table : " + tableFrom.getTableNo() + " To " + tableTo.getTableNo() + " ?";
        EffiaCustomAlertDialog.showCustomPositiveNegativeDialog(tableMasterActivity, tableMasterActivity.getString(R.string.table_shift), message, 0, tableMasterActivity.getString(R.string.proceed), (view, dialog) -> {

            shiftFromOneTableToOther(tableFrom, tableTo);

            dialog.dismiss();
        }, tableMasterActivity.getString(R.string.Cancel), (view, dialog1) -> {
            dialog1.dismiss();
        }, 0, 0, null);


    }

    public void shiftFromOneTableToOther(VU_SR_TableCurrentStatus tableFrom, VU_SR_TableCurrentStatus tableTo) {
        // Restricts the dine-in order query to orders on the source table.
        String whereClause = " AND TableID='" + tableFrom.getTableID() + "'";
        ArrayList<VU_SAL_SalesOrder> dineInOrders = BL_SAL_Management.getOrdersToRecallDineIn(context, null, whereClause);
        // With no orders on the source table, the drop has no effect and no message is shown.
        if (dineInOrders != null && !dineInOrders.isEmpty()) {

            if (dineInOrders.size() == 1) {

                BL_SAL_Management.changeOrderTable(context, dineInOrders.get(0).getSalesOrderNo(), tableTo.getTableID(), null);

                // The order is sent to the KOT display only in cloud QSR mode.
                if (JustBillingApplication.getJbContext().isCloud() && JustBillingApplication.getJbContext().isQSR()) {
                    KOTHubService.UploadKOTToDisplay(context, dineInOrders.get(0).getSalesOrderNo(), true);
                }
                try {
                    if (BL_APP_Management.isBillingOnline(context, null)) {
                        // Uploading is skipped when the order number is empty or "-1".
                        if (!ValidationHelper.isNullOrEmpty(dineInOrders.get(0).getSalesOrderNo()) && !"-1".equals(dineInOrders.get(0).getSalesOrderNo())) {
                            UploadInstantTask uploadTask = new UploadInstantTask();
                            uploadTask.execute();
                        }
                    }
                } catch (Exception ex) {

                    // Failures in the online check or upload are logged and swallowed, so the
                    // rebind below still runs.
                    LogHelper.writeLog(ex, null);

                }

                // Rebinds after a 100 ms delay, using the fragment's current tab text, so the
                // moved order shows under its new table.
                new Handler().postDelayed(() -> {
                    tableSelectionFragment.bindTables(tableSelectionFragment.tabText);
                }, 100);

            } else {
                // With two or more orders, the user picks which ones to move.
                showMultiOrderShiftingOption(tableTo, dineInOrders);
            }

        }

    }


    /**
     * Builds a selection list of the orders in a dialog; the positive button moves every selected
     * order number to tableTo, then runs one upload and one rebind for the whole batch.
     */
    private void showMultiOrderShiftingOption(VU_SR_TableCurrentStatus tableTo, ArrayList<VU_SAL_SalesOrder> dineInOrders) {
        LayoutInflater inflater = LayoutInflater.from(tableMasterActivity);
        View view = inflater.inflate(R.layout.alert_dinein_order_selection, null, false);

        RecyclerView recyclerview = (RecyclerView) view.findViewById(R.id.rvOrders);
        recyclerview.setLayoutManager(new LinearLayoutManager(context));

        if (dineInOrders != null && !dineInOrders.isEmpty()) {
            TableselectionMultiOrderShiftingAdapter onPendingOrderAdapter = new TableselectionMultiOrderShiftingAdapter(context, dineInOrders);
            recyclerview.setAdapter(onPendingOrderAdapter);

            // The dialog has no title, and its body is the inflated order list view.
            EffiaCustomAlertDialog.showCustomPositiveNegativeDialog(tableMasterActivity, null, "", 0, tableMasterActivity.getString(R.string.save_invoice), (view1, dialog) -> {
                HashMap<String, Payment> list = onPendingOrderAdapter.getSelectedPendingdetails();

                // With nothing selected, a toast is shown and the dialog stays open, so the user
                // can pick again.
                if (list != null && list.size() > 0) {

                    for (String key : list.keySet()) {
                        // Map keys are sales order numbers; the Payment values are not used here.
                        BL_SAL_Management.changeOrderTable(context, key, tableTo.getTableID(), null);

                        if (JustBillingApplication.getJbContext().isCloud() && JustBillingApplication.getJbContext().isQSR()) {
                            KOTHubService.UploadKOTToDisplay(context, key, true);
                        }
                    }

                    try {
                        if (BL_APP_Management.isBillingOnline(context, null)) {
                            UploadInstantTask uploadTask = new UploadInstantTask();
                            uploadTask.execute();
                        }
                    } catch (Exception ex) {
                        LogHelper.writeLog(ex, null);
                    }
                    // Dismissal is delayed together with the rebind, so the dialog closes as the
                    // table list refreshes.
                    new Handler().postDelayed(() -> {
                        dialog.dismiss();
                        tableSelectionFragment.bindTables(tableSelectionFragment.tabText);
                    }, 100);

                } else {
                    Toast.makeText(context, context.getString(R.string.please_select_any_order), Toast.LENGTH_SHORT).show();
                }
            }, tableMasterActivity.getString(R.string.Cancel), (view1, dialog1) -> dialog1.dismiss(), 0, 0, view);

        }

    }


    public void setTableID(String tableID) {

    }


}
