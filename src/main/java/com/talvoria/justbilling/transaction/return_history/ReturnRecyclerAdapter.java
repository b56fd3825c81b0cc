/*
 * Binds a list of sales return records to rows of the bill-list layout and highlights the row
 * whose return number matches the one given through setSalesReturnNumber. Each bind formats the
 * return date and time, chooses which phone to show, hides customer details for two specific
 * mobile values, localizes one status text and shows the net receivable. The list is held by
 * reference, so the caller must notify the adapter after changing it.
 */
package com.talvoria.justbilling.transaction.return_history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInward;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

class ReturnRecyclerAdapter extends RecyclerView.Adapter<ReturnRecyclerAdapter.ReturnRecyclerViewHolder>
{
    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it directly.
     */
    private final ArrayList<VU_SAL_ReturnInward> data;
    private final Context context;
    /**
     * Must be set before the first bind, because onBindViewHolder calls equals on it for every
     * row.
     */
    private String returnNumber;

    ReturnRecyclerAdapter(ArrayList<VU_SAL_ReturnInward> data, Context context)
    {
        this.data = data;
        this.context = context;

    }

    /**
     * A new value only affects rows bound afterwards; rows already on screen keep their highlight
     * until they are rebound.
     */
    void setSalesReturnNumber(String salesReturnNumber)
    {
        returnNumber = salesReturnNumber;
    }


    @Override
    public ReturnRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        //inflate your layout and pass it to view holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill_list, parent, false);
        return new ReturnRecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ReturnRecyclerAdapter.ReturnRecyclerViewHolder holder, int position)
    {
        //of course you have to bind your data here
        VU_SAL_ReturnInward row = data.get(position);


        // Date and time are both taken from the same return date and joined by two spaces.
        String returnDate = ValueFormatter.formatPrintDate(row.getReturnInwardDate())
                + "  " + ValueFormatter.formatPrintTime12HrFormat(row.getReturnInwardDate());
        holder.txtInvoiceDate.setText(returnDate);
        holder.txtInvoiceNumber.setText(row.getReturnInwardNo());

        // Mobile takes priority over phone: with mobile empty and phone set, the phone is shown;
        // with both empty, the field is hidden.
        if (!ValidationHelper.isNullOrEmpty(row.getMobile()))
        {
            holder.txtCustomerPhone.setText(row.getMobile());
            holder.txtCustomerPhone.setVisibility(View.VISIBLE);
        }
        else if (!ValidationHelper.isNullOrEmpty(row.getPhone()))
        {
            holder.txtCustomerPhone.setText(row.getPhone());
            holder.txtCustomerPhone.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.txtCustomerPhone.setVisibility(View.GONE);
        }

        if (!ValidationHelper.isNullOrEmpty(row.getCustomerName()))
        {
            holder.txtCustomerName.setText(row.getCustomerName());
            holder.txtCustomerName.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.txtCustomerName.setVisibility(View.GONE);
        }

        // Runs after the two blocks above, so for these two exact mobile strings it overrides them
        // and hides both name and phone.
        if (!ValidationHelper.isNullOrEmpty(row.getMobile()) && (row.getMobile().equals("0000000000") || row.getMobile().equals("1111111111")))
        {
            holder.txtCustomerPhone.setVisibility(View.GONE);
            holder.txtCustomerName.setVisibility(View.GONE);
        }

        String status = row.getStatus();

        String completedStatus = "Done Payment – Completed";

        // Only this exact text is replaced by the localized string; any other status is shown as
        // stored. Both branches append a (char) 160 non-breaking space.
        if (status.equals(completedStatus))
        {
            status = context.getString(R.string.done_payment);
            holder.txtStatus.setText(status + (char) 160);
        }
        else
        {
            holder.txtStatus.setText(status + (char) 160);
        }


        // Net receivable is net payable plus the on-account amount, e.g. 450.00 + 50.00 gives
        // 500.00 before currency formatting.
        String netReceivable = ValueFormatter.convertToCurrencyString(context, row.getNetPayable().add(row.getOnAccountAmount()));

        holder.txtNetReceivable.setText(netReceivable + (char) 160);
        // Reset first because holders are recycled; without it, a row reused from the highlighted
        // one would stay highlighted.
        holder.itemView.setSelected(false);
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);
        if (returnNumber.equals(row.getReturnInwardNo()))
        {
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selectedColorLight);
        }
        // The shared bill-list layout has due and type fields that this list does not use.
        holder.txtCurrentDue.setVisibility(View.GONE);
        holder.txtInvoiceType.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount()
    {
        //return the number of elements you have in your datasource
        return data.size();
    }

    //this is our custom view holder, again no rocket science here
    //just a simple view holder
    static class ReturnRecyclerViewHolder extends RecyclerView.ViewHolder
    {
        final TextView txtInvoiceDate;
        final TextView txtInvoiceNumber;
        final TextView txtCustomerName;
        final TextView txtNetReceivable;
        final TextView txtCurrentDue;
        final TextView txtInvoiceType;
        final TextView txtStatus;
        final TextView txtCustomerPhone;

        /**
         * Each view is looked up once here, so binds do not search the hierarchy again.
         */
        ReturnRecyclerViewHolder(View itemView)
        {
            super(itemView);

            txtInvoiceDate = (TextView) itemView.findViewById(R.id.txt_bill_date);
            txtInvoiceNumber = (TextView) itemView.findViewById(R.id.txt_bill_number);
            txtCustomerName = (TextView) itemView.findViewById(R.id.txt_customer_name);
            txtNetReceivable = (TextView) itemView.findViewById(R.id.txt_net_receivable);
            txtCurrentDue = (TextView) itemView.findViewById(R.id.txt_current_due);
            txtInvoiceType = (TextView) itemView.findViewById(R.id.txt_bill_type);
            txtStatus = (TextView) itemView.findViewById(R.id.txt_status);
            txtCustomerPhone = (TextView) itemView.findViewById(R.id.txt_customer_phone);
        }
    }
}
