/*
 * Shows each row of the agent sales report as one item: the activity passes a list to the
 * constructor, and the adapter binds invoice number, date, customer name and currency amounts
 * through ValueFormatter. The adapter keeps the list it is given and reads it on every bind, so
 * the list's size is the item count.
 */
package com.talvoria.justbilling.reports.rpt_sales_summary_by_agent_report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_RPT_SAL_SalesSummary_New;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SalesSummaryBySalesPersonAdapter extends RecyclerView.Adapter<SalesSummaryBySalesPersonAdapter.CustomerInvoiceRecyclerAdapterViewHolder> {

    private final ArrayList<VU_RPT_SAL_SalesSummary_New> data;
    private final Context context;

    /**
     * Stores the given list itself, so the adapter reads whatever that list holds.
     */
    public SalesSummaryBySalesPersonAdapter(ArrayList<VU_RPT_SAL_SalesSummary_New> objects, Context context) {
        data = objects;
        this.context = context;
    }

    @Override
    public CustomerInvoiceRecyclerAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ssbsp, parent, false);
        return new CustomerInvoiceRecyclerAdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CustomerInvoiceRecyclerAdapterViewHolder holder, int position) {
        // position comes from RecyclerView and stays below getItemCount, so it indexes the list
        // directly.
        VU_RPT_SAL_SalesSummary_New tmpData = data.get(position);

        holder.txtInvoiceNumber.setText(tmpData.SalesInvoiceNo);
        holder.txtDate.setText(ValueFormatter.formatPrintDate(tmpData.InvoiceDate));
        holder.txtCustomerName.setText(tmpData.CustomerName);
        holder.txtSubTotal.setText(ValueFormatter.convertToCurrencyString(context, tmpData.SubTotal));

        // Discount and tax show as zero unless strictly positive; for example, a TotalDiscount of
        // -5 or 0 is shown as a zero amount. These fields must be non-null because compareTo is
        // called on them.
        if (tmpData.TotalDiscount.compareTo(BigDecimal.ZERO) > 0) {
            holder.txtTotalDiscount.setText(ValueFormatter.convertToCurrencyString(context, tmpData.TotalDiscount));
        } else {
            holder.txtTotalDiscount.setText(ValueFormatter.convertToCurrencyString(context, BigDecimal.ZERO));
        }

        if (tmpData.TotalTax.compareTo(BigDecimal.ZERO) > 0) {
            holder.txtTotalTax.setText(ValueFormatter.convertToCurrencyString(context, tmpData.TotalTax));
        } else {
            holder.txtTotalTax.setText(ValueFormatter.convertToCurrencyString(context, BigDecimal.ZERO));
        }

        // Both branches set visibility because holders are recycled; a positive due shows its row,
        // and zero or less hides the row.
        if (tmpData.CurrentDue.compareTo(BigDecimal.ZERO) > 0) {
            holder.txtCurrentDue.setText(ValueFormatter.convertToCurrencyString(context, tmpData.CurrentDue));
            holder.relCurrentDue.setVisibility(View.VISIBLE);
        } else {
            holder.relCurrentDue.setVisibility(View.GONE);
        }

        // The total is shown as given, with no zero clamp.
        holder.txtTotalAmount.setText(ValueFormatter.convertToCurrencyString(context, tmpData.TotalAmount));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the item's views, looked up once per inflated item so that binding does not search the
     * view tree again.
     */
    static class CustomerInvoiceRecyclerAdapterViewHolder extends RecyclerView.ViewHolder {

        final TextView txtInvoiceNumber;
        final TextView txtDate;
        final TextView txtCustomerName;
        final TextView txtSubTotal;
        final TextView txtTotalDiscount;
        final TextView txtTotalTax;
        final TextView txtTotalAmount;
        final TextView txtCurrentDue;
        final LinearLayout relCurrentDue;

        CustomerInvoiceRecyclerAdapterViewHolder(View itemView) {
            super(itemView);
            txtInvoiceNumber = itemView.findViewById(R.id.txtInvoiceNumber);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtCustomerName = itemView.findViewById(R.id.txtCustomerName);
            txtSubTotal = itemView.findViewById(R.id.txtSubTotal);
            txtTotalDiscount = itemView.findViewById(R.id.txtTotalDiscount);
            txtTotalTax = itemView.findViewById(R.id.txtTotalTax);
            txtTotalAmount = itemView.findViewById(R.id.txtTotalAmount);
            txtCurrentDue = itemView.findViewById(R.id.txtCurrentDue);
            // The container with id llCurrentDue, hidden as a whole when nothing is due.
            relCurrentDue = itemView.findViewById(R.id.llCurrentDue);
        }
    }
}
