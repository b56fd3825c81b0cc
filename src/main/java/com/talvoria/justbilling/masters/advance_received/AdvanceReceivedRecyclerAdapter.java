/*
 * Draws each advance-received record as a row in the shared master-list layout. The ID is the
 * header, and the customer name appears only when an account ID is set. The net receivable line
 * appears only when the amount is positive, and the balance line is always shown. Row highlighting
 * reads the selected ID from the context, which must be an AdvanceReceivedMasterActivity or the
 * cast in onBindViewHolder fails.
 */
package com.talvoria.justbilling.masters.advance_received;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_ACC_AdvanceReceived;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

class AdvanceReceivedRecyclerAdapter extends RecyclerView.Adapter<AdvanceReceivedRecyclerAdapter.AdvanceReceivedViewHolder> {

    /**
     * Stored as given, so the fragment's positions refer to the same list the adapter draws.
     */
    ArrayList<VU_ACC_AdvanceReceived> advanceReceivedList;
    Context context;

    AdvanceReceivedRecyclerAdapter(ArrayList<VU_ACC_AdvanceReceived> data, Context context) {
        this.advanceReceivedList = data;
        this.context = context;
    }

    @Override
    public AdvanceReceivedViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_master_list, parent, false);
        return new AdvanceReceivedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdvanceReceivedViewHolder holder, int position) {
        VU_ACC_AdvanceReceived advanceReceived = advanceReceivedList.get(position);
        holder.tvAdvanceReceivedID.setText(String.valueOf(advanceReceived.getAdvanceReceivedID()));

        if(!ValidationHelper.isNullOrEmpty(advanceReceived.getAccountID())){
            holder.tvCustomer.setText(advanceReceived.getCustomerName());
            holder.tvCustomer.setVisibility(View.VISIBLE);
        }else{
            holder.tvCustomer.setVisibility(View.GONE);
        }
        // The net receivable line is hidden for zero or negative amounts. A null getNetReceivable
        // would throw here.
        if(advanceReceived.getNetReceivable().compareTo(BigDecimal.ZERO) > 0){
            String netReceivable = context.getString(R.string.txt_netreceivable) + ": " + ValueFormatter.convertToCurrencyString(context,advanceReceived.getNetReceivable());
            holder.tvNetReceivable.setText(netReceivable);
            holder.tvNetReceivable.setVisibility(View.VISIBLE);
        }else{
            holder.tvNetReceivable.setVisibility(View.GONE);
        }

        String balanceAmount = context.getString(R.string.hint_balance_amount) + ": " + ValueFormatter.convertToCurrencyString(context,advanceReceived.getBalanceAmount());
        holder.tvBalanceAmount.setText(balanceAmount);
        // Clears the selection and background first, because a recycled holder may still carry
        // state from another row.
        holder.itemView.setSelected(false);
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);
        // When no ID is selected, position 0 gets selectedColor without setSelected. Otherwise the
        // row whose ID matches gets selectedColorLight and is marked selected. Example: selected
        // ID empty gives position 0 selectedColor, and a selected ID matching position 3 gives
        // that row selectedColorLight.
        if(ValidationHelper.isNullOrEmpty(((AdvanceReceivedMasterActivity)context).getAdvanceReceivedID()) && position==0){
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        }else if(advanceReceived.getAdvanceReceivedID().equals(((AdvanceReceivedMasterActivity)context).getAdvanceReceivedID()) ){
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selectedColorLight);
        }

    }

    @Override
    public int getItemCount() {
        return advanceReceivedList.size();
    }


    /**
     * Maps the generic item_master_list views: header to ID, sub-header to customer, item to net
     * receivable, sub-item to balance.
     */
    static class AdvanceReceivedViewHolder extends RecyclerView.ViewHolder {
        TextView tvAdvanceReceivedID;
        TextView tvCustomer;
        TextView tvNetReceivable;
        TextView tvBalanceAmount;

        AdvanceReceivedViewHolder(View itemView) {
            super(itemView);
            tvAdvanceReceivedID = itemView.findViewById(R.id.txt_header);
            tvCustomer = itemView.findViewById(R.id.txt_sub_header);
            tvNetReceivable = itemView.findViewById(R.id.txt_item);
            tvBalanceAmount = itemView.findViewById(R.id.txt_sub_item);
        }
    }
}
