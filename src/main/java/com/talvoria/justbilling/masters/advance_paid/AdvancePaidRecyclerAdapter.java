/*
 * Draws each advance-paid record as a master-list row. The ID is the header, the supplier name
 * shows when an account ID is set, the net payable shows when it is above zero, and the balance
 * always shows. It keeps the list reference it is given rather than a copy. On each bind it reads
 * the selected ID from the context, which must be an AdvancePaidMasterActivity, to highlight the
 * matching row.
 */
package com.talvoria.justbilling.masters.advance_paid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_ACC_AdvancePaid;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

public class AdvancePaidRecyclerAdapter extends RecyclerView.Adapter<AdvancePaidRecyclerAdapter.AdvanceReceivedViewHolder> {

    private final ArrayList<VU_ACC_AdvancePaid> advancePaidList;
    private final Context context;

    // Data is passed into the constructor
    AdvancePaidRecyclerAdapter(ArrayList<VU_ACC_AdvancePaid> advancePaidList, Context activity) {
        this.advancePaidList = advancePaidList;
        this.context = activity;
    }

    // Inflates the row layout from xml when needed
    @Override
    public AdvanceReceivedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_master_list, parent, false);
        return new AdvanceReceivedViewHolder(view);
    }

    // Binds the data to the view in each row
    @Override
    public void onBindViewHolder(AdvanceReceivedViewHolder holder, int position) {
        VU_ACC_AdvancePaid value = advancePaidList.get(position);
        holder.txtAdvancePaidID.setText(String.valueOf(value.getAdvancePaidID()));

        // The supplier line shows only when an account ID is present; otherwise it is set to GONE,
        // since a recycled holder keeps its earlier visibility.
        if (!ValidationHelper.isNullOrEmpty(value.getAccountID())) {
            holder.txtCustomer.setText(value.getSupplierName());
            holder.txtCustomer.setVisibility(View.VISIBLE);
        }else{
            holder.txtCustomer.setVisibility(View.GONE);
        }

        // A zero or negative net payable hides the line; for example, 0.00 hides it, while 150.00
        // shows the label followed by the formatted amount.
        if (value.getNetPayable().compareTo(BigDecimal.ZERO) > 0) {
            String netPayable = context.getString(R.string.net_payable) + ": " + ValueFormatter.convertToCurrencyString(context, value.getNetPayable());
            holder.txtNetPayable.setText(netPayable);
            holder.txtNetPayable.setVisibility(View.VISIBLE);
        } else {
            holder.txtNetPayable.setVisibility(View.GONE);
        }

        String balanceAmount = context.getString(R.string.hint_balance_amount) + ": " + ValueFormatter.convertToCurrencyString(context, value.getBalanceAmount());
        holder.txtBalanceAmount.setText(balanceAmount);

        // Reset first, since a recycled holder may still carry another row's selection. With no
        // selected ID, row 0 gets the stronger colour without being marked selected; otherwise
        // only the row with the matching ID is marked selected and lightly highlighted.
        holder.itemView.setSelected(false);
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);
        if (ValidationHelper.isNullOrEmpty(((AdvancePaidMasterActivity) context).getAdvancePaidID()) && position==0) {
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        } else {
            if (value.getAdvancePaidID().equals(((AdvancePaidMasterActivity) context).getAdvancePaidID())) {
                holder.itemView.setSelected(true);
                holder.itemView.setBackgroundResource(R.color.selectedColorLight);
            }
        }
    }

    // Total number of rows
    @Override
    public int getItemCount() {
        return advancePaidList.size();
    }

    static class AdvanceReceivedViewHolder extends RecyclerView.ViewHolder {

        TextView txtAdvancePaidID;
        TextView txtCustomer;
        TextView txtNetPayable;
        TextView txtBalanceAmount;

        AdvanceReceivedViewHolder(View itemView) {
            super(itemView);
            // The generic row layout's header, sub-header, item and sub-item slots hold the ID,
            // supplier, net payable and balance.
            txtAdvancePaidID = itemView.findViewById(R.id.txt_header);
            txtCustomer = itemView.findViewById(R.id.txt_sub_header);
            txtNetPayable = itemView.findViewById(R.id.txt_item);
            txtBalanceAmount = itemView.findViewById(R.id.txt_sub_item);
        }
    }
}
