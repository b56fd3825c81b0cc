/*
 * Lists sales invoices in the customer ledger. Each holder looks up its four TextViews once when
 * it is created. Each bind fills them with the invoice number, the formatted invoice date, the net
 * receivable as a currency string and the status, and resets the row background.
 */
package com.talvoria.justbilling.reports.rpt_customer_ledger_report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

class CustomerInvoiceRecyclerAdapter extends RecyclerView.Adapter<CustomerInvoiceRecyclerAdapter.CustomerInvoiceRecyclerAdapterViewHolder> {
    /**
     * Invoices shown, in list order. getItemCount follows this list's size.
     */
    private final ArrayList<VU_SAL_SalesInvoice> data;
    /**
     * Used only to format amounts as currency when binding.
     */
    private final Context context;

    CustomerInvoiceRecyclerAdapter(ArrayList<VU_SAL_SalesInvoice> data, Context applicationContext) {
        this.data = data;
        context = applicationContext;
    }

    @Override
    public CustomerInvoiceRecyclerAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_ledger, parent, false);
        return new CustomerInvoiceRecyclerAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomerInvoiceRecyclerAdapterViewHolder holder, int position) {
        final VU_SAL_SalesInvoice invoice = data.get(position);
        holder.txtInvoiceNo.setText(invoice.getSalesInvoiceNo());
        holder.txtInvoiceDate.setText(ValueFormatter.formatPrintDate(invoice.getInvoiceDate()));
        // The amount is formatted through the stored context rather than the row's view context.
        holder.txtInvoiceAmount.setText(ValueFormatter.convertToCurrencyString(context, invoice.getNetReceivable()));
        holder.txtStatus.setText(invoice.getStatus());

        // The background is set on every bind, so a recycled row never keeps a colour set
        // elsewhere.
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class CustomerInvoiceRecyclerAdapterViewHolder extends RecyclerView.ViewHolder {
        final TextView txtInvoiceDate;
        final TextView txtInvoiceNo;
        final TextView txtInvoiceAmount;
        final TextView txtStatus;

        /**
         * Views are found once per holder, so binding does not search the view tree again.
         */
        CustomerInvoiceRecyclerAdapterViewHolder(View view) {
            super(view);
            txtInvoiceDate = view.findViewById(R.id.txt_invoice_date);
            txtInvoiceNo = view.findViewById(R.id.txt_invoice_no);
            txtInvoiceAmount = view.findViewById(R.id.txt_invoice_amount);
            txtStatus = view.findViewById(R.id.txt_status);
        }
    }
}
