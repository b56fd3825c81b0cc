/*
 * Binds a list of ACC_PaymentLine records into payment_breakup_item_inv rows for an expense's
 * payment breakdown, showing each line's amount as formatted currency plus a mode message.
 * onCreateViewHolder inflates the row and caches its text views in the holder. onBindViewHolder
 * clears the amount and mode texts, then fills them only for lines with a positive transaction
 * amount. The adapter keeps a reference to the list it was given and reads it by position, so
 * changes to that list show only after the adapter is notified.
 */
package com.talvoria.justbilling.transaction.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PaymentBreakupAdapterForExpense extends RecyclerView.Adapter<PaymentBreakupAdapterForExpense.PaymentBreakupViewHolder>{

    /**
     * Held by reference and read directly by getItemCount and onBindViewHolder.
     */
    private final ArrayList<ACC_PaymentLine> data;
    private final Context context;
    public PaymentBreakupAdapterForExpense(@NonNull ArrayList<ACC_PaymentLine> objects, @NonNull Context c) {
        data = objects;
        context = c;
    }


    @NonNull
    @Override
    public PaymentBreakupViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.payment_breakup_item_inv, viewGroup, false);
        return new PaymentBreakupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentBreakupViewHolder holder, int position) {
        final ACC_PaymentLine item = data.get(position);
        // Both texts are cleared first because holders are recycled; otherwise a null, zero or
        // negative amount would leave the previous row's text on screen.
        holder.txtBreakupAmount.setText("");
        holder.txtBreakupMode.setText("");
        // Only strictly positive amounts are shown; an amount of 0.00 gives a compareTo result of
        // 0, so the row stays blank.
        if(item != null && item.getTransactionAmount() != null && item.getTransactionAmount().compareTo(BigDecimal.ZERO) > 0){


            holder.txtBreakupAmount.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context,item.getTransactionAmount())));

            // The literal "Wallet credit" is matched case-insensitively, so "WALLET CREDIT" also
            // gets the wallet message, and that message carries no mode name.
            if(!ValidationHelper.isNullOrEmpty(item.getPaymentModeCode()) && item.getPaymentModeCode().equalsIgnoreCase("Wallet credit")){
                String mode = context.getString(R.string.msg_pay_wallet_success) +" ";

                holder.txtBreakupMode.setText(mode);
            }
            else{
                // Other modes append the lowercased mode code, so a code of "Cash" yields the
                // success message followed by " cash "; a null code leaves just the message and
                // spaces.
                String mode = context.getString(R.string.msg_pay_success)
                        +" "+ (item.getPaymentModeCode() == null ? "" : item.getPaymentModeCode().toLowerCase())+ " ";

                holder.txtBreakupMode.setText(mode);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row's text views so each bind avoids repeated findViewById lookups.
     */
    static class PaymentBreakupViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtBreakupMode;
        final TextView txtBreakupIdentifier;
        private final TextView txtBreakupAmount;

        PaymentBreakupViewHolder(View itemView) {
            super(itemView);
            txtBreakupMode = itemView.findViewById(R.id.txt_breakup_mode);
            txtBreakupIdentifier = itemView.findViewById(R.id.txt_breakup_identifier);
            txtBreakupAmount = itemView.findViewById(R.id.txt_breakup_amount);

        }
    }
}
