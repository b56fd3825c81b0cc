/*
 * Binds each purchase invoice to a data-bound card row and opens the invoice preview when a card
 * is tapped. The holder first pushes the whole item into the row binding. onBindViewHolder then
 * overwrites the date and amount texts with formatted values and sets the click listener.
 */
package com.talvoria.justbilling.reports.rpt_detailed_purchase_invoice;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.databinding.ItemDetailedPurchaseInvoiceListBinding;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.reports.rpt_detailed_sales_invoice_report.ReportInvoicePreviewActivity;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class DetailedPurchaseInvoiceReportAdapter extends RecyclerView.Adapter<DetailedPurchaseInvoiceReportAdapter.MyViewHolder> {
    /**
     * This holds the purchase invoice list passed in by the activity, stored as given.
     */
    private final ArrayList<VU_PUR_PurchaseInvoice> salesOrders;
    private final Context mContext;

    public DetailedPurchaseInvoiceReportAdapter(Context mContext, ArrayList<VU_PUR_PurchaseInvoice> salesOrders) {
        this.salesOrders = salesOrders;
        this.mContext = mContext;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        public final ItemDetailedPurchaseInvoiceListBinding itemRowBinding;

        public MyViewHolder(ItemDetailedPurchaseInvoiceListBinding itemRowBinding) {
            super(itemRowBinding.getRoot());
            this.itemRowBinding = itemRowBinding;
        }

        /**
         * executePendingBindings applies the variable at once rather than later. That makes the
         * setText calls that follow bind in onBindViewHolder the last writes to those views.
         */
        public void bind(Object obj) {
            // data binding variable id of the row item
            itemRowBinding.setVariable(1, obj);
            itemRowBinding.executePendingBindings();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemDetailedPurchaseInvoiceListBinding itemDetailedSalesPurchaseOrderBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), R.layout.item_detailed_purchase_invoice_list, parent, false);
        return new MyViewHolder(itemDetailedSalesPurchaseOrderBinding);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final VU_PUR_PurchaseInvoice item = salesOrders.get(position);

        holder.bind(item);

        holder.itemRowBinding.txtBillDate.setText(ValueFormatter.formatPrintDate(item.getInvoiceDate()));

        // The view named for net receivable shows the invoice's net payable amount, formatted as
        // currency.
        holder.itemRowBinding.txtNetReceivable.setText(ValueFormatter.convertToCurrencyString(mContext, item.getNetPayable()));

        // The listener captures this row's item. The preview receives its purchase invoice number
        // under "INVOICENO" and "detailed_purchase_invoice" under "from".
        holder.itemRowBinding.cvContainer.setOnClickListener(view -> {
            mContext.startActivity(new Intent(mContext, ReportInvoicePreviewActivity.class)
                    .putExtra("INVOICENO", item.getPurchaseInvoiceNo())
                    .putExtra("from", "detailed_purchase_invoice"));
        });
    }

    @Override
    public int getItemCount() {
        return salesOrders.size();
    }
}
