/*
 * Shows a dine-in table's orders as a checklist and tracks which ones the user has selected.
 * Tapping a row toggles its order number in selectedPendingOrderMap; selecting also loads the
 * order's details into a Payment. Each bind reads the map to draw the check icon and background,
 * so the selection survives scrolling and rebinding. The table adapter reads the map through
 * getSelectedPendingdetails when its dialog's positive button is pressed.
 */
package com.talvoria.justbilling.transaction.billing_table_selection_entry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;

import java.util.ArrayList;
import java.util.HashMap;

public class TableselectionMultiOrderShiftingAdapter extends RecyclerView.Adapter<TableselectionMultiOrderShiftingAdapter.PendingDeliveryOrderViewHolder> {
    private final Context context;
    private final ArrayList<VU_SAL_SalesOrder> data;
    /**
     * Keyed by sales order number, so an order appears at most once, and it is shared directly
     * with the caller through getSelectedPendingdetails.
     */
    final HashMap<String, Payment> selectedPendingOrderMap = new HashMap<>();

    TableselectionMultiOrderShiftingAdapter(Context context, ArrayList<VU_SAL_SalesOrder> datalist) {
        this.context = context;
        this.data = datalist;
    }

    @Override
    public PendingDeliveryOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_show_diein_multi_orders, parent, false);
        return new PendingDeliveryOrderViewHolder(view);
    }

    static class PendingDeliveryOrderViewHolder extends RecyclerView.ViewHolder {

        final ImageView chkSelOrder;
        final TextView txtHeader;

        PendingDeliveryOrderViewHolder(View itemView) {
            super(itemView);
            chkSelOrder = itemView.findViewById(R.id.chk_sel_order);
            txtHeader = itemView.findViewById(R.id.txt_header);
        }
    }

    @Override
    public void onBindViewHolder(final PendingDeliveryOrderViewHolder holder, final int pos) {
        VU_SAL_SalesOrder orderObject = data.get(pos);
        holder.txtHeader.setText(orderObject.getSalesOrderNo());
        // The selected state and background are reset first, because recycled holders keep the
        // previous row's look.
        holder.itemView.setSelected(false);
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);

        if (selectedPendingOrderMap != null && selectedPendingOrderMap.containsKey(orderObject.getSalesOrderNo())) {
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selectedColorLight);
            holder.chkSelOrder.setImageResource(R.drawable.ic_icons_selected_blue);
        } else {
            holder.itemView.setSelected(false);
            holder.chkSelOrder.setImageResource(R.drawable.icons_not_selected_dark);
            holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);
        }
        // Toggle selection of the tapped order
        holder.itemView.setOnClickListener(view -> {
            // The order is looked up by the holder's position at tap time, not at bind time.
            String localBillNo = data.get(holder.getAdapterPosition()).getSalesOrderNo();
            if (!selectedPendingOrderMap.containsKey(localBillNo)) {
                // Selecting builds a Payment from the current cart and fills it with that order's
                // details; tapping the same order again removes it, so two taps leave the map
                // unchanged.
                Payment pymt = new Payment(ObjectHolder.getCart(context));
                pymt = BL_SAL_Management.getOrderDetails(context, localBillNo, pymt, null);
                selectedPendingOrderMap.put(localBillNo, pymt);
            } else if (selectedPendingOrderMap.containsKey(localBillNo)) {
                selectedPendingOrderMap.remove(localBillNo);
            }
            // Redraws the row so its check icon and background follow the new selection.
            notifyItemChanged(pos);
        });
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns the live map, so selections made after the call are still visible to the caller.
     */
    HashMap<String, Payment> getSelectedPendingdetails() {
        return selectedPendingOrderMap;
    }
}
