/*
 * Shows one row per product summary record in a RecyclerView, with date, product name and code,
 * quantity, discount, total tax and total amount. The adapter reads the given list directly, so
 * the row count follows its current size. Each bind formats money values through ValueFormatter as
 * currency strings for the held context.
 */
package com.talvoria.justbilling.reports.rpt_product_summary_by_agent_report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.ProductSummaryReportData;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductSummaryByAgentAdapter extends RecyclerView.Adapter<ProductSummaryByAgentAdapter.CustomerInvoiceRecyclerAdapterViewHolder>
{
    private final ArrayList<ProductSummaryReportData> data;
    private final Context context;

    public ProductSummaryByAgentAdapter(ArrayList<ProductSummaryReportData> invoices, Context context)
    {
        data = invoices;
        this.context = context;
    }

    @Override
    public CustomerInvoiceRecyclerAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_psba, parent, false);
        return new CustomerInvoiceRecyclerAdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CustomerInvoiceRecyclerAdapterViewHolder holder, int position)
    {
        // Each tax starts at zero and is replaced only by a positive value from the record, so
        // zero or negative taxes add nothing.
        BigDecimal tax1 = BigDecimal.ZERO;
        BigDecimal tax2 = BigDecimal.ZERO;
        BigDecimal tax3 = BigDecimal.ZERO;

        final ProductSummaryReportData rptData = data.get(position);

        holder.txtDate.setText(ValueFormatter.formatPrintDate(rptData.getInvoiceDate()));
        // The code is appended in parentheses with no space when present, e.g. product "Pen" with
        // code "P01" shows "Pen(P01)"; a null or empty code shows just "Pen".
        holder.txtProductName.setText(rptData.getProduct() + (ValidationHelper.isNullOrEmpty(rptData.getProductCode()) ? "" : "(" + rptData.getProductCode() + ")"));
        holder.txtTotalQty.setText(rptData.getQuantity() + "");
        // A zero or negative discount is displayed as a zero currency amount.
        if (rptData.getTotalDiscount() > 0.0)
        {
            holder.txtTotalDiscount.setText(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(rptData.getTotalDiscount())));
        } else
        {
            holder.txtTotalDiscount.setText(ValueFormatter.convertToCurrencyString(context, BigDecimal.ZERO));
        }

        // only positive tax amounts count towards the total tax
        if (rptData.getTax1().compareTo(BigDecimal.ZERO) > 0)
        {
            tax1 = rptData.getTax1();
        }
        if (rptData.getTax2().compareTo(BigDecimal.ZERO) > 0)
        {
            tax2 = rptData.getTax2();
        }
        if (rptData.getTax3().compareTo(BigDecimal.ZERO) > 0)
        {
            tax3 = rptData.getTax3();
        }

        // Sums only the positive parts: taxes 5, -2 and 1 give 5 + 0 + 1 = 6.
        holder.txtTotalTax.setText(ValueFormatter.convertToCurrencyString(context, tax1.add(tax2).add(tax3)));
        // The total amount is converted to BigDecimal from its double value before formatting.
        holder.txtTotalAmount.setText(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(rptData.getTotalAmount())));
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    /**
     * Looks up each row view once when the holder is created, so binding only sets text.
     */
    static class CustomerInvoiceRecyclerAdapterViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView txtTotalDiscount;
        private final TextView txtDate;
        private final TextView txtProductName;
        private final TextView txtTotalQty;
        private final TextView txtTotalTax;
        private final TextView txtTotalAmount;


        CustomerInvoiceRecyclerAdapterViewHolder(View itemView)
        {
            super(itemView);

            txtTotalDiscount = itemView.findViewById(R.id.txtTotalDiscount);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtTotalQty = itemView.findViewById(R.id.txtTotalQty);
            txtTotalTax = itemView.findViewById(R.id.txtTotalTax);
            txtTotalAmount = itemView.findViewById(R.id.txtTotalAmount);

        }
    }
}
