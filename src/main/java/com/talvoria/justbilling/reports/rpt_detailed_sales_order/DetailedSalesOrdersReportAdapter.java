/*
 * Feeds the activity's list of sales orders into RecyclerView rows. Each row is inflated through
 * data binding, bound to its order as the row model, and then given a formatted date-time and
 * currency amount. Tapping a row opens ReportInvoicePreviewActivity for that order's number.
 */
package com.talvoria.justbilling.reports.rpt_detailed_sales_order;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.databinding.ItemDetailedSalesOrderListBinding;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.reports.rpt_detailed_sales_invoice_report.ReportInvoicePreviewActivity;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class DetailedSalesOrdersReportAdapter extends RecyclerView.Adapter<DetailedSalesOrdersReportAdapter.MyViewHolder> {

    /**
     * The list reference is the one passed in by the activity and is not copied here.
     */
    private final ArrayList<VU_SAL_SalesOrderReceipts> salesOrders;
    private final Context mContext;

    public DetailedSalesOrdersReportAdapter(Context mContext, ArrayList<VU_SAL_SalesOrderReceipts> salesOrders) {
        this.salesOrders = salesOrders;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemDetailedSalesOrderListBinding itemRowBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.item_detailed_sales_order_list, parent, false);
        return new MyViewHolder(itemRowBinding);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        public final ItemDetailedSalesOrderListBinding itemRowBinding;

        public MyViewHolder(ItemDetailedSalesOrderListBinding itemRowBinding) {
            super(itemRowBinding.getRoot());
            this.itemRowBinding = itemRowBinding;
        }

        public void bind(Object obj) {
            // data binding variable id of the row model
            itemRowBinding.setVariable(1, obj);
            // Bindings are run right away so that the manual setText calls in onBindViewHolder
            // come after them and are not overwritten by a pending binding pass.
            itemRowBinding.executePendingBindings();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        VU_SAL_SalesOrderReceipts salesOrderReceipts = salesOrders.get(position);
        holder.bind(salesOrderReceipts);
        // The date and time are both formatted from the same order date and joined with a space,
        // giving a date followed by a 12-hour time.
        holder.itemRowBinding.txtBillDate.setText(String.format("%s %s",
                ValueFormatter.formatPrintDate(salesOrderReceipts.getOrderDate()),
                ValueFormatter.formatPrintTime12HrFormat(salesOrderReceipts.getOrderDate())));
        holder.itemRowBinding.txtNetReceivable.setText(ValueFormatter.convertToCurrencyString(mContext, salesOrderReceipts.getNetReceivable()));
        // Opens the preview screen, passing the sales order number as INVOICENO and a "from"
        // marker that identifies this report as the source.
        holder.itemRowBinding.cvContainer.setOnClickListener(v -> {
            //invoice display
            mContext.startActivity(new Intent(mContext, ReportInvoicePreviewActivity.class)
                    .putExtra("INVOICENO", salesOrderReceipts.getSalesOrderNo())
                    .putExtra("from", "detailed_sales_order"));
        });
    }

    @Override
    public int getItemCount() {
        // The activity creates this adapter only for a non-null, non-empty list, so the count is
        // at least one.
        return salesOrders.size();
    }
}
