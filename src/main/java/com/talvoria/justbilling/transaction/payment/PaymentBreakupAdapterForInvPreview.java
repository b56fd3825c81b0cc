/*
 * Binds VU_ACC_PaymentLineReceipt rows into payment_breakup_item_inv rows for an invoice preview,
 * showing an amount and a mode message for each payment line. onBindViewHolder chooses which
 * amount to show from the line's mode code. It builds the mode text from the line's display mode
 * name, falling back to a fixed enumerator value for one mode code. Each bind sets both texts, so
 * a recycled row never keeps the previous row's values.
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
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLineReceipt;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PaymentBreakupAdapterForInvPreview extends RecyclerView.Adapter<PaymentBreakupAdapterForInvPreview.PaymentBreakupViewHolder>{
    private final ArrayList<VU_ACC_PaymentLineReceipt> data;
    private final Context context;
    public PaymentBreakupAdapterForInvPreview(@NonNull ArrayList<VU_ACC_PaymentLineReceipt> objects, @NonNull Context c) {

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
        final VU_ACC_PaymentLineReceipt item = data.get(position);

        // Cash lines with a positive tendered amount show the tendered figure, and everything else
        // shows the transaction amount. For example, cash with tendered 500 and transaction 450
        // displays 500, while cash with tendered 0 displays 450.
        if(item.getPaymentModeCode() != null && item.getPaymentModeCode().equals(Enumerators.PaymentMode.CASH.getValue())
        && item.getTenderedAmount() != null && item.getTenderedAmount().compareTo(BigDecimal.ZERO)>0)
            holder.txtBreakupAmount.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context,item.getTenderedAmount())));
        else
            holder.txtBreakupAmount.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context,item.getTransactionAmount())));

        // Starts empty so that a line with neither a mode name nor the matching code clears any
        // text left over from a recycled row.
        String mode = "";
        // The display name is preferred over the code and is lowercased, so "Card" becomes "card".
        if(!ValidationHelper.isNullOrEmpty(item.getPaymentMode()))
            mode = context.getString(R.string.msg_pay_success) +" "+ item.getPaymentMode().toLowerCase()+ " ";
        else if(Enumerators.PaymentMode.INSTAMOJO.toString().equals(item.getPaymentModeCode()))
            mode = context.getString(R.string.msg_pay_success) +" "+ Enumerators.PaymentMode.INSTAMOJO.getValue()+ " ";

        holder.txtBreakupMode.setText(mode);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Caches the row's text views once per inflated row.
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
