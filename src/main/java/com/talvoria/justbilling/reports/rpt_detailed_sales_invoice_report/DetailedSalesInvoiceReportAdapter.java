/*
 * Binds each sales invoice of the report to a row showing its date, net receivable and status.
 * Tapping a row opens ReportInvoicePreviewActivity for that invoice. The constructor stores the
 * list reference DetailedSalesInvoiceActivity passes in, and item count and positions are read
 * from it.
 */
package com.talvoria.justbilling.reports.rpt_detailed_sales_invoice_report;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.databinding.ItemDetailedSalesInvoiceListBinding;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class DetailedSalesInvoiceReportAdapter extends RecyclerView.Adapter<DetailedSalesInvoiceReportAdapter.MyViewHolder> {
    private final Context mContext;
    private final ArrayList<VU_SAL_SalesInvoiceReceipt> salesInvoices;

    public DetailedSalesInvoiceReportAdapter(Context context, ArrayList<VU_SAL_SalesInvoiceReceipt> salesInvoices) {
        this.salesInvoices = salesInvoices;
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemDetailedSalesInvoiceListBinding itemRowBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), R.layout.item_detailed_sales_invoice_list, parent, false);
        return new MyViewHolder(itemRowBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // bind runs first so its pending layout bindings are applied now and cannot later
        // overwrite the text set explicitly below.
        VU_SAL_SalesInvoiceReceipt invoice = salesInvoices.get(position);
        holder.bind(invoice);

        // Set Values
        holder.itemRowBinding.txtBillDate.setText(ValueFormatter.formatPrintDate(invoice.getInvoiceDate()));
        holder.itemRowBinding.txtNetReceivable.setText(ValueFormatter.convertToCurrencyString(mContext, invoice.getNetReceivable()));
        // A non-breaking space is appended after the status text.
        holder.itemRowBinding.txtStatus.setText(invoice.getStatus() + "\u00A0");

        holder.itemRowBinding.cvContainer.setOnClickListener(view -> {
            // The from value detailed_sales_invoice is the key ReportInvoicePreviewActivity
            // matches to render the sales invoice template for this number.
            mContext.startActivity(new Intent(mContext, ReportInvoicePreviewActivity.class)
                    .putExtra("INVOICENO",invoice.getSalesInvoiceNo())
                    .putExtra("from","detailed_sales_invoice"));
        });
    }

    @Override
    public int getItemCount() {
        return salesInvoices.size();
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {

        public final ItemDetailedSalesInvoiceListBinding itemRowBinding;

        public MyViewHolder(ItemDetailedSalesInvoiceListBinding itemRowBinding) {
            super(itemRowBinding.getRoot());
            this.itemRowBinding = itemRowBinding;
        }

        /**
         * Sets the layout variable with id 1 to the given object and applies the binding
         * immediately instead of waiting for the next frame.
         */
        public void bind(Object obj) {
            itemRowBinding.setVariable(1,obj);
            itemRowBinding.executePendingBindings();
        }
    }

}
