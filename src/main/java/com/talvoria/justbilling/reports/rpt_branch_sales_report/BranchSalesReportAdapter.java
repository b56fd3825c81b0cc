/*
 * Renders each CRM_BranchSalesReport in the given list as one item_branch_sales_report row showing
 * customer, mobile, invoice date, invoice number, sales amount and redeem amount.
 * onCreateViewHolder inflates a row, and the holder looks up its six text views once, so
 * onBindViewHolder only formats values and sets text for each position. The list is held as given,
 * so its size at each call decides the row count.
 */
package com.talvoria.justbilling.reports.rpt_branch_sales_report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.CRM_BranchSalesReport;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BranchSalesReportAdapter extends RecyclerView.Adapter<BranchSalesReportAdapter.CustomerRecyclerViewHolder> {
    private final ArrayList<CRM_BranchSalesReport> data;
    private final Context context;

    /**
     * Stores the list reference without copying; the activity only attaches this adapter for a
     * non-null, non-empty list.
     */
    BranchSalesReportAdapter(ArrayList<CRM_BranchSalesReport> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public CustomerRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_branch_sales_report, parent, false);
        return new CustomerRecyclerViewHolder(view);

    }

    @Override
    public void onBindViewHolder(CustomerRecyclerViewHolder holder, int position) {
        CRM_BranchSalesReport salesReport = data.get(position);
        // A net receivable above zero shows the label followed by the formatted currency value,
        // for example for 150; zero or a negative value leaves the bare text 0.00 without a label.
        String salesAmount = "0.00";
        if (salesReport.getNetReceivable().compareTo(BigDecimal.ZERO) > 0) {
            salesAmount = context.getString(R.string.sales_amt_txt) + ": " + ValueFormatter.convertToCurrencyString(context, salesReport.getNetReceivable());
        }

        // The redeem amount is always labelled and formatted, even when it is zero.
        String redeemAmount = context.getString(R.string.redeem_amt_txt) + ": " + ValueFormatter.convertToCurrencyString(context, salesReport.getRedeemAmountValue());

        holder.tvCustomerName.setText(salesReport.getCustomer());
        holder.tvCustomerMobile.setText(salesReport.getMobile());
        holder.tvInvoiceDate.setText(ValueFormatter.formatPrintDate(salesReport.getInvoiceDate()));
        holder.tvInvoiceNum.setText(salesReport.getSalesInvoiceNo());
        holder.tvSalesAmount.setText(salesAmount);
        holder.tvRedeemAmount.setText(redeemAmount);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the six text views of one row so binding does not search the layout again.
     */
    static class CustomerRecyclerViewHolder extends RecyclerView.ViewHolder {
        final TextView tvCustomerName, tvCustomerMobile, tvInvoiceDate, tvInvoiceNum, tvSalesAmount, tvRedeemAmount;

        CustomerRecyclerViewHolder(View itemView){
            super(itemView);
            tvCustomerName = itemView.findViewById(R.id.tv_customer_name);
            tvCustomerMobile = itemView.findViewById(R.id.tv_customer_mobile);
            tvInvoiceDate = itemView.findViewById(R.id.tv_invoice_date);
            tvInvoiceNum = itemView.findViewById(R.id.tv_invoice_num);
            tvSalesAmount = itemView.findViewById(R.id.tv_sales_amount);
            tvRedeemAmount = itemView.findViewById(R.id.tv_redeem_amount);
        }
    }
}
