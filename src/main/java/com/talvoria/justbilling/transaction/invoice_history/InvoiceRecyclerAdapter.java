/*
 * Shows a list of sales invoices as rows, each with date and time, status, invoice number,
 * customer contact, any outstanding due, net amount and order type, and highlights the row whose
 * invoice number matches the selected one. The owner passes in the invoice list and a context,
 * then must call setSalesInvoiceNumber before any row binds, because onBindViewHolder compares
 * against that number on every bind. Each bind resets colour, visibility and selection on the
 * recycled row before applying the invoice's own values.
 */
package com.talvoria.justbilling.transaction.invoice_history;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

//Used to fill the grid with values of Bill from list and changing the
// background color when bill is selected and sets the selected invoice details
class InvoiceRecyclerAdapter extends RecyclerView.Adapter<InvoiceRecyclerAdapter.InvoiceRecyclerViewHolder>
{
    private final ArrayList<VU_SAL_SalesInvoice> data;
    private final Context context;
    /**
     * Invoice number of the selected row; equals is called on it during every bind, so it must be
     * non-null before the list is first drawn.
     */
    private String invoiceNumber;

    InvoiceRecyclerAdapter(ArrayList<VU_SAL_SalesInvoice> data, Context context)
    {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public InvoiceRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill_list, parent, false);
        return new InvoiceRecyclerViewHolder(view);
    }

    /**
     * Each view state that depends on the invoice is set in both branches, since a recycled row
     * would otherwise keep the previous invoice's colour or visibility.
     */
    @Override
    public void onBindViewHolder(@NonNull InvoiceRecyclerViewHolder holder, int position)
    {
        VU_SAL_SalesInvoice invoice = data.get(position);
        //Set Invoice Date and Time
        holder.txtInvoiceDate.setText(String.format("%s %s", ValueFormatter.formatPrintDate(invoice.getInvoiceDate()), ValueFormatter.formatPrintTime12HrFormat(invoice.getInvoiceDate())));

        //Set Invoice status
        holder.txtStatus.setText(invoice.getStatus() + "\u00A0");  //\u00A0 Unicode of non-breaking space character

        // Only the exact status text "Due" turns the invoice number red; any other status,
        // including null, sets it back to black.
        if ("Due".equals(invoice.getStatus()))
        {
            holder.txtInvoiceNumber.setTextColor(Color.parseColor("#FF0000"));
        }
        else
        {
            holder.txtInvoiceNumber.setTextColor(Color.parseColor("#000000"));
        }

        //Set Bill number
        holder.txtInvoiceNumber.setText(invoice.getSalesInvoiceNo());

        //Set Customer Phone
        if (!ValidationHelper.isNullOrEmpty(invoice.getCustomerMobile()))
        {
            holder.txtCustomerPhone.setText(invoice.getCustomerMobile());
            holder.txtCustomerPhone.setVisibility(View.VISIBLE);
        }
        else if (!ValidationHelper.isNullOrEmpty(invoice.getCustomerPhone()))
        {
            holder.txtCustomerPhone.setText(invoice.getCustomerPhone());
            holder.txtCustomerPhone.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.txtCustomerPhone.setVisibility(View.GONE);
        }

        //Set Customer Name
        if (!ValidationHelper.isNullOrEmpty(invoice.getCustomerName()))
        {
            holder.txtCustomerName.setText(invoice.getCustomerName());
            holder.txtCustomerName.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.txtCustomerName.setVisibility(View.GONE);
        }

        //Set CurrentDue
        if (ValueFormatter.getRoundValue(invoice.getCurrentDue(), 2, 3).compareTo(BigDecimal.ZERO) > 0)
        {
            String dueText = context.getString(R.string.txt_due) + " " + ValueFormatter.convertToCurrencyString(context, invoice.getCurrentDue());
            holder.txtCurrentDue.setText(dueText);
            holder.txtCurrentDue.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.txtCurrentDue.setVisibility(View.GONE);
        }

        //Remove dummy customer details
        if (!ValidationHelper.isNullOrEmpty(invoice.getCustomerMobile()) && (invoice.getCustomerMobile().equals("0000000000") || invoice.getCustomerMobile().equals("1111111111")))
        {
            holder.txtCustomerPhone.setVisibility(View.GONE);
            holder.txtCustomerName.setVisibility(View.GONE);
        }

        // A negative net receivable is replaced by zero on the invoice object in the adapter's
        // list, not just in the view, so later reads of that invoice also see zero.
        if(invoice.getNetReceivable().compareTo(new BigDecimal(0)) == -1)
        {
            invoice.setNetReceivable(new BigDecimal(0.0));
        }

        //Set Invoice Amount
        holder.txtNetReceivable.setText(ValueFormatter.convertToCurrencyString(context, invoice.getNetReceivable()) + "\u00A0");  //\u00A0 Unicode of non-breaking space character
        // Selection and background are cleared first so a recycled row that was selected does not
        // stay highlighted.
        holder.itemView.setSelected(false);
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);

        if (invoiceNumber.equals(invoice.getSalesInvoiceNo()))
        {
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selectedColorLight);
        }

        // Only table-service orders get the table number appended, e.g. type "T" with table "4"
        // gives "T - 4"; with no table number just the type is shown.
        if (invoice.getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString()))
        {
            String billType = ValidationHelper.isNullOrEmpty(invoice.getTableNo()) ? invoice.getSalesOrderType() : invoice.getSalesOrderType() + " - " + invoice.getTableNo();
            holder.txtInvoiceType.setText( billType);
        }
        else
        {
            holder.txtInvoiceType.setText(invoice.getSalesOrderType());
        }
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    /**
     * Rows already on screen pick up the new selection only when they are bound again.
     */
    void setSalesInvoiceNumber(String InvoiceNumber)
    {
        invoiceNumber = InvoiceNumber;
    }

    /**
     * Holds the row's text views, looked up once when the row is created so binds do not search
     * the layout again.
     */
    static class InvoiceRecyclerViewHolder extends RecyclerView.ViewHolder
    {
        final TextView txtInvoiceDate;
        final TextView txtInvoiceNumber;
        final TextView txtCustomerName;
        final TextView txtNetReceivable;
        final TextView txtCurrentDue;
        final TextView txtInvoiceType;
        final TextView txtStatus;
        final TextView txtCustomerPhone;

        InvoiceRecyclerViewHolder(@NonNull View itemView)
        {
            super(itemView);
            txtInvoiceDate =  itemView.findViewById(R.id.txt_bill_date);
            txtInvoiceNumber =  itemView.findViewById(R.id.txt_bill_number);
            txtCustomerName =  itemView.findViewById(R.id.txt_customer_name);
            txtNetReceivable =  itemView.findViewById(R.id.txt_net_receivable);
            txtCurrentDue =  itemView.findViewById(R.id.txt_current_due);
            txtInvoiceType =  itemView.findViewById(R.id.txt_bill_type);
            txtStatus =  itemView.findViewById(R.id.txt_status);
            txtCustomerPhone =  itemView.findViewById(R.id.txt_customer_phone);
        }
    }


}
