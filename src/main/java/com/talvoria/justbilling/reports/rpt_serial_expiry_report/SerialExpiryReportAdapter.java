/*
 * RecyclerView adapter that shows one report row per item. Each holder inflates the row layout
 * through data binding. On bind, the whole row object is first handed to the binding. Then the
 * three prices and the three stock values are written as currency strings, and the product code is
 * shown in parentheses.
 */
package com.talvoria.justbilling.reports.rpt_serial_expiry_report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.databinding.ItemSerialReportListBinding;
import com.talvoria.justbilling.orm.VU_RPT_SerialExpiry;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class SerialExpiryReportAdapter extends RecyclerView.Adapter<SerialExpiryReportAdapter.MyViewHolder> {

    /**
     * The caller's list is held as passed in, so getItemCount reports its current size.
     */
    private final ArrayList<VU_RPT_SerialExpiry> salesOrders;
    private final Context mContext;

    public SerialExpiryReportAdapter(Context mContext, ArrayList<VU_RPT_SerialExpiry> salesOrders) {
        this.salesOrders = salesOrders;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the holder's view to the parent
        // itself.
        ItemSerialReportListBinding salesReportBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.item_serial_report_list, parent, false);
        return new MyViewHolder(salesReportBinding);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final VU_RPT_SerialExpiry serialExpiryReport = salesOrders.get(position);
        // The binding is flushed before the explicit setText calls below, so the pending bindings
        // cannot overwrite the formatted text. For example, a product code of A12 is shown as
        // (A12).
        holder.bind(serialExpiryReport);
        holder.itemRowBinding.tvMrp.setText(ValueFormatter.convertToCurrencyString(mContext, serialExpiryReport.getMRP()));
        holder.itemRowBinding.tvSellingPrice.setText(ValueFormatter.convertToCurrencyString(mContext, serialExpiryReport.getSellingPrice()));
        holder.itemRowBinding.tvPurchasePrice.setText(ValueFormatter.convertToCurrencyString(mContext, serialExpiryReport.getPurchasePrice()));
        holder.itemRowBinding.tvMrpStockValue.setText(ValueFormatter.convertToCurrencyString(mContext, serialExpiryReport.getSTKValueOnMRP()));
        holder.itemRowBinding.tvSellingStockValue.setText(ValueFormatter.convertToCurrencyString(mContext, serialExpiryReport.getSTKValueOnSellingPrice()));
        holder.itemRowBinding.tvPurchaseStockValue.setText(ValueFormatter.convertToCurrencyString(mContext, serialExpiryReport.getSTKValueOnPurchasePrice()));
        holder.itemRowBinding.tvProductCode.setText("(" + serialExpiryReport.getProductCode() + ")");
        holder.itemRowBinding.cvMainLayout.setOnClickListener(v -> {
        });
    }

    @Override
    public int getItemCount() {
        return salesOrders.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the inflated row binding so onBindViewHolder can reach its text views without
         * looking them up.
         */
        private final ItemSerialReportListBinding itemRowBinding;

        public MyViewHolder(ItemSerialReportListBinding itemRowBinding) {
            super(itemRowBinding.getRoot());
            this.itemRowBinding = itemRowBinding;
        }

        public void bind(Object object) {
            // executePendingBindings applies the new variable at once instead of on the next
            // frame, so the row shows its data before the adapter writes the currency fields.
            itemRowBinding.setVariable(1, object);
            itemRowBinding.executePendingBindings();
        }
    }
}
