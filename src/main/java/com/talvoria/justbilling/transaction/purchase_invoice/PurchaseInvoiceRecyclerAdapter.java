/*
 * Binds a list of purchase invoice rows into item_bill_list cards for a RecyclerView.
 * onCreateViewHolder inflates the layout and the holder caches its text views. onBindViewHolder
 * then fills those views from the row at the given position, and hides the phone, organization and
 * due fields when they are empty or not positive. One invoice number, set through
 * setPurchaseInvoiceNumber, is shared by every bind and highlights the matching row, so it has to
 * be set before rows bind.
 */
package com.talvoria.justbilling.transaction.purchase_invoice;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

class PurchaseInvoiceRecyclerAdapter extends
        RecyclerView.Adapter<PurchaseInvoiceRecyclerAdapter.InvoiceRecyclerViewHolder> {

    /**
     * Rows shown in list order; the list is held by reference, so callers that change it must
     * notify the adapter themselves.
     */
    private final ArrayList<VU_PUR_PurchaseInvoice> data;
    /**
     * Supplies string resources and currency formatting while rows bind.
     */
    private final Context context;

    @Override
    public InvoiceRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // passed only so the layout params resolve.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_bill_list, parent, false);
        return new InvoiceRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InvoiceRecyclerViewHolder holder, int position) {

        VU_PUR_PurchaseInvoice invoice = data.get(position);

        holder.txtInvoiceDate.setText(ValueFormatter.formatPrintDate(invoice.getInvoiceDate()));

        // Each optional field sets both its text and its visibility, because a recycled holder
        // keeps whatever the previous row left.
        if (!ValidationHelper.isNullOrEmpty(invoice.getPhone())) {
            holder.txtCustomerPhone.setText(invoice.getPhone());
            holder.txtCustomerPhone.setVisibility(View.VISIBLE);
        } else {
            holder.txtCustomerPhone.setVisibility(View.GONE);
        }

        if (!ValidationHelper.isNullOrEmpty(invoice.getOrganization())) {
            holder.txtCustomerName.setText(invoice.getOrganization());
            holder.txtCustomerName.setVisibility(View.VISIBLE);
        } else {
            holder.txtCustomerName.setVisibility(View.GONE);
        }

        // Due shows only when it is strictly positive, so a zero or negative due hides the field.
        // For example, a due of 150 shows the txt_due string, one space, then 150 formatted as
        // currency.
        if (invoice.getCurrentDue().compareTo(BigDecimal.ZERO) > 0) {
            String strDue = context.getString(R.string.txt_due) + " " +
                    ValueFormatter.convertToCurrencyString(context, invoice.getCurrentDue());
            holder.txtCurrentDue.setText(strDue);
            holder.txtCurrentDue.setVisibility(View.VISIBLE);
        } else {
            holder.txtCurrentDue.setVisibility(View.GONE);
        }

        // The invoice-type field of the shared layout is always hidden in this list.
        holder.txtInvoiceType.setVisibility(View.GONE);

        // A no-break space follows the status text, and also the amount below. getStatus must not
        // be null, because equals is called on it.
        holder.txtStatus.setText(invoice.getStatus() + "\u00a0");
        // Only a status of exactly "New" (case-sensitive) paints the invoice number red. Every
        // other status sets it back to black, so a recycled row does not keep the red.
        if (invoice.getStatus().equals("New")) {
            holder.txtInvoiceNumber.setTextColor(Color.parseColor("#FF0000"));
        } else {
            holder.txtInvoiceNumber.setTextColor(Color.parseColor("#000000"));
        }

        holder.txtInvoiceNumber.setText(invoice.getPurchaseInvoiceNo());
        holder.txtNetReceivable.setText(ValueFormatter.convertToCurrencyString(context, invoice.getNetPayable()) + "\u00a0");

        // Selection and background are reset first, then set again only for the row whose number
        // equals invoiceNumber. invoiceNumber must be non-null at this point.
        holder.itemView.setSelected(false);
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);
        if (invoiceNumber.equals(invoice.getPurchaseInvoiceNo())) {
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selectedColorLight);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    PurchaseInvoiceRecyclerAdapter(ArrayList<VU_PUR_PurchaseInvoice> data, Context context) {
        this.data = data;
        this.context = context;
    }

    /**
     * Number of the highlighted invoice. It is read on every bind, so a change shows only after
     * the affected rows are rebound.
     */
    private String invoiceNumber;

    void setPurchaseInvoiceNumber(String InvoiceNumber) {
        invoiceNumber = InvoiceNumber;
    }

    /**
     * Finds each text view once per inflated item, so later binds do not search the view tree
     * again.
     */
    static class InvoiceRecyclerViewHolder extends RecyclerView.ViewHolder {

        final TextView txtInvoiceDate;
        final TextView txtInvoiceNumber;
        final TextView txtCustomerName;
        final TextView txtNetReceivable;
        final TextView txtCurrentDue;
        final TextView txtInvoiceType;
        final TextView txtStatus;
        final TextView txtCustomerPhone;

        InvoiceRecyclerViewHolder(View inflate) {
            super(inflate);
            txtInvoiceDate = inflate.findViewById(R.id.txt_bill_date);
            txtInvoiceNumber = inflate.findViewById(R.id.txt_bill_number);
            txtCustomerName = inflate.findViewById(R.id.txt_customer_name);
            txtNetReceivable = inflate.findViewById(R.id.txt_net_receivable);
            txtCurrentDue = inflate.findViewById(R.id.txt_current_due);
            txtInvoiceType = inflate.findViewById(R.id.txt_bill_type);
            txtStatus = inflate.findViewById(R.id.txt_status);
            txtCustomerPhone = inflate.findViewById(R.id.txt_customer_phone);
        }
    }
}
