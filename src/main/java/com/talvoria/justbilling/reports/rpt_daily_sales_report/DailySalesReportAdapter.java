/*
 * Shows the daily sales report's invoices as RecyclerView rows with invoice number, customer,
 * date, net receivable, current due and payment modes. Each bind fetches the invoice's payment
 * lines from BL_RPT_Management and asks the owning activity to turn them into the payment-mode
 * text. The due text is highlighted unless the amount reads as zero. The holder keeps that view's
 * original colors so a recycled row can be reset.
 */
package com.talvoria.justbilling.reports.rpt_daily_sales_report;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class DailySalesReportAdapter extends RecyclerView.Adapter<DailySalesReportAdapter.MyViewHolder> {

    private final ArrayList<VU_SAL_SalesInvoice> salesInvoices;
    private final DailySalesReportActivity activity;

    /**
     * The list is stored as given. The activity is kept for reading resources and for formatting
     * payment modes.
     */
    DailySalesReportAdapter(DailySalesReportActivity activity, ArrayList<VU_SAL_SalesInvoice> salesInvoices) {
        this.salesInvoices = salesInvoices;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_sales_list, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        VU_SAL_SalesInvoice mItem = salesInvoices.get(position);

        holder.txtInvoiceNum.setText(mItem.getSalesInvoiceNo());
        // The exact name "Anonymous Customer", in any letter case, is shown as an empty string
        // instead.
        holder.txtCustomerName.setText(mItem.getCustomerName().equalsIgnoreCase("Anonymous Customer")?"": mItem.getCustomerName());
        holder.txtInvoiceDate.setText(ValueFormatter.formatDate(mItem.getInvoiceDate()));
        holder.txtNetReceivable.setText(String.format("%s", mItem.getNetReceivable()));
        holder.txtCurrentDue.setText(String.format("Due : %s", mItem.getCurrentDue()));

        // Any due whose string form is not exactly "0.0" gets the mandatory-field color. Otherwise
        // the saved default colors are restored, because a recycled row may still carry the
        // highlight from an earlier invoice.
        if(!mItem.getCurrentDue().toString().equals("0.0")){
            holder.txtCurrentDue.setTextColor(activity.getResources().getColor(R.color.mandatoryFields));
        } else {
            holder.txtCurrentDue.setTextColor(holder.defaultDueColors);
        }

        // The lookup is keyed by the sales invoice number and runs on every bind, so scrolling
        // back to a row repeats it.
        ArrayList<ACC_PaymentLine> voucherDetails = BL_RPT_Management.getPaymentLinesByVoucherNo(activity, mItem.getSalesInvoiceNo());

        holder.txtPaymentMode.setText(activity.getPaymentModes(voucherDetails));
    }

    @Override
    public int getItemCount() {
        return salesInvoices.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtInvoiceNum;
        private final TextView txtCustomerName;
        private final TextView txtPaymentMode;
        private final TextView txtInvoiceDate;
        private final TextView txtNetReceivable;
        private final TextView txtCurrentDue;
        private final ColorStateList defaultDueColors;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.txtInvoiceNum = itemView.findViewById(R.id.txt_invoice_num);
            this.txtCustomerName = itemView.findViewById(R.id.txt_customer_name);
            this.txtPaymentMode = itemView.findViewById(R.id.txt_payment_mode);
            this.txtInvoiceDate = itemView.findViewById(R.id.txt_invoice_date);
            this.txtNetReceivable = itemView.findViewById(R.id.txt_net_receivable);
            this.txtCurrentDue = itemView.findViewById(R.id.txt_current_due);
            // This is read once at creation, before any bind changes the color, so it holds the
            // layout's original due colors.
            this.defaultDueColors = this.txtCurrentDue.getTextColors();
        }
    }
}
