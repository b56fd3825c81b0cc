/*
 * Binds a list of sales quotations to rows of the shared bill-list layout and highlights the row
 * whose quotation number matches one set from outside. The caller passes in the list and then
 * calls setSalesQuotationNumber. onBindViewHolder compares every row against that number, so it
 * must be set before the first bind, and a new value only shows once rows are rebound. The view
 * holder finds the row's text views once per inflated row, so binding only sets text, visibility
 * and background.
 */
package com.talvoria.justbilling.transaction.estimation_history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotation;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

class QuotationRecyclerAdapter extends RecyclerView.Adapter<QuotationRecyclerAdapter.QuotationRecyclerViewHolder> {

    /**
     * Held by reference as passed in, so changes the caller makes to the list appear only after
     * the adapter is notified.
     */
    private final ArrayList<VU_SAL_SalesQuotation> data;
    private final Context context;
    /**
     * Quotation number of the highlighted row; every bind calls equals on it, so it must be
     * non-null by then.
     */
    private String quotationNumber;

    QuotationRecyclerAdapter(ArrayList<VU_SAL_SalesQuotation> data, Context context) {
        super();
        this.data = data;
        this.context = context;
    }

    @Override
    public QuotationRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bill_list, parent, false);

        return new QuotationRecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(QuotationRecyclerViewHolder holder, int position) {

        VU_SAL_SalesQuotation estimate = data.get(position);
        // The shared layout's current-due field is hidden for every quotation row.
        holder.txtCurrentDue.setVisibility(View.GONE);
        // Date and 12-hour time, both taken from the same quotation date, are joined with two
        // spaces into one label.
        holder.txtQuotationDate.setText(String.format("%s  %s", ValueFormatter.formatPrintDate(estimate.getQuotationDate())
                , ValueFormatter.formatPrintTime12HrFormat(estimate.getQuotationDate())));
        holder.txtQuotationNumber.setText(estimate.getQuotationNo());

        // Mobile takes priority over phone, and the field is hidden only when both are null or
        // empty. Visibility is set in every branch because a recycled row keeps whatever state it
        // last showed.
        if (!ValidationHelper.isNullOrEmpty(estimate.getCustomerMobile())) {
            holder.txtCustomerPhone.setText(estimate.getCustomerMobile());
            holder.txtCustomerPhone.setVisibility(View.VISIBLE);
        }
        else if (!ValidationHelper.isNullOrEmpty(estimate.getCustomerPhone())) {
            holder.txtCustomerPhone.setText(estimate.getCustomerPhone());
            holder.txtCustomerPhone.setVisibility(View.VISIBLE);
        } else {
            holder.txtCustomerPhone.setVisibility(View.GONE);
        }

        if (!ValidationHelper.isNullOrEmpty(estimate.getCustomerName())) {
            holder.txtCustomerName.setText(estimate.getCustomerName());
            holder.txtCustomerName.setVisibility(View.VISIBLE);
        } else {
            holder.txtCustomerName.setVisibility(View.GONE);
        }

        // Placeholder mobile numbers hide the customer details
        if (!ValidationHelper.isNullOrEmpty(estimate.getCustomerMobile())) {

            // This runs after the branches above and overrides the visibility they set, hiding
            // both name and phone even when a name is present.
            if (estimate.getCustomerMobile().equals("0000000000")
                    || estimate.getCustomerMobile().equals("1111111111")) {
                holder.txtCustomerPhone.setVisibility(View.GONE);
                holder.txtCustomerName.setVisibility(View.GONE);
            }
        }

        // A trailing non-breaking space is appended to the status text.
        holder.txtStatus.setText(String.format("%s\u00a0", estimate.getStatus()));

        holder.txtNetReceivable.setText(ValueFormatter.convertToCurrencyString(context, estimate.getNetReceivable()));

        // Selection and background are reset first so that a recycled row that was highlighted
        // does not stay highlighted; only a matching quotation number sets them again.
        holder.itemView.setSelected(false);
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);

        if (quotationNumber.equals(estimate.getQuotationNo())) {
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        }

        holder.txtOrderType.setText(estimate.getSalesOrderType());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Only stores the number; the caller must refresh the adapter for rows already bound to pick
     * up the new highlight.
     */
    void setSalesQuotationNumber(String QuotationNumber) {
        quotationNumber = QuotationNumber;
    }

    static class QuotationRecyclerViewHolder extends RecyclerView.ViewHolder {

        final TextView txtQuotationDate;
        final TextView txtQuotationNumber;
        final TextView txtCustomerName;
        final TextView txtNetReceivable;
        final TextView txtCurrentDue;
        final TextView txtOrderType;
        final TextView txtStatus;
        final TextView txtCustomerPhone;

        QuotationRecyclerViewHolder(View itemView) {
            super(itemView);
            txtQuotationDate = itemView.findViewById(R.id.txt_bill_date);
            txtQuotationNumber = itemView.findViewById(R.id.txt_bill_number);
            txtCustomerName = itemView.findViewById(R.id.txt_customer_name);
            txtNetReceivable = itemView.findViewById(R.id.txt_net_receivable);
            txtCurrentDue = itemView.findViewById(R.id.txt_current_due);
            txtOrderType = itemView.findViewById(R.id.txt_bill_type);
            txtStatus = itemView.findViewById(R.id.txt_status);
            txtCustomerPhone = itemView.findViewById(R.id.txt_customer_phone);
        }
    }
}
