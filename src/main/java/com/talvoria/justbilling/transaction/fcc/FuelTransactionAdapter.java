/*
 * Shows a list of fuel pump transactions as rows, each with its number, time, grade, volume and
 * payable amount, in the order of the given list. The list is kept by reference, so changes made
 * to it elsewhere show up once the view rebinds. Each bind also asks the hosting
 * FuelTransactionActivity for the selected transaction ID and highlights the matching row. The
 * context must therefore be that activity.
 */
package com.talvoria.justbilling.transaction.fcc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.service_layer.responses.FuelPumpTransactionResponse;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

public class FuelTransactionAdapter extends RecyclerView.Adapter<FuelTransactionAdapter.TransactionViewHolder> {
    private final Context context;
    private final ArrayList<FuelPumpTransactionResponse> fuelPumpTransactions;

    /**
     * The list is stored as passed in, not copied.
     */
    FuelTransactionAdapter(Context context, ArrayList<FuelPumpTransactionResponse> transactionResponses) {
        this.context = context;
        this.fuelPumpTransactions = transactionResponses;
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the layout file
        View transactionView = LayoutInflater.from(context).inflate(R.layout.item_transaction, parent, false);

        return new TransactionViewHolder(transactionView);
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        FuelPumpTransactionResponse fuelPumpTransactionResponse = fuelPumpTransactions.get(position);

        String transactionNumber = fuelPumpTransactionResponse.getTransactionID();
        String date = fuelPumpTransactionResponse.getTransactionTime();
        String grade = fuelPumpTransactionResponse.getProductName();
        String volume = fuelPumpTransactionResponse.getVolume();
        String price = fuelPumpTransactionResponse.getPayableAmount();

        // Holders are recycled, so every field is blanked first; otherwise a row with an empty
        // value would keep text from the row it last showed.
        holder.txtTransactionNumber.setText("");
        holder.txtTransactionDate.setText("");
        holder.txtGrade.setText("");
        holder.txtVolume.setText("");
        holder.txtPrice.setText("");

        if(!ValidationHelper.isNullOrEmpty(transactionNumber)) {
            holder.txtTransactionNumber.setText(transactionNumber);
        }

        if(!ValidationHelper.isNullOrEmpty(date)) {
            holder.txtTransactionDate.setText(date);
        }

        if(!ValidationHelper.isNullOrEmpty(grade)) {
            // The raw grade is inserted into a localized format string, and volume is handled the
            // same way below.
            grade = context.getString(R.string.fcc_fuel_grade, grade);
            holder.txtGrade.setText(grade);
        }

        if(!ValidationHelper.isNullOrEmpty(volume)) {
            volume = context.getString(R.string.fcc_fuel_volume, volume);
            holder.txtVolume.setText(volume);
        }

        if(!ValidationHelper.isNullOrEmpty(price)) {
            // The amount must be a plain decimal string such as "12.50", or BigDecimal throws
            // NumberFormatException. The parsed value is formatted as currency by the helper.
            BigDecimal bigDecimalValue = new BigDecimal(price);
            String formattedPrice = ValueFormatter.convertToCurrencyString(context, bigDecimalValue);
            holder.txtPrice.setText(formattedPrice);
        }

        // This cast throws ClassCastException if the adapter was built with any other context.
        String selectedTransactionId = ((FuelTransactionActivity)context).getTransactionID();

        // The background is reset to white on every bind so that a recycled row does not keep an
        // earlier highlight. A transaction with a null ID is never highlighted.
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);
        if (fuelPumpTransactionResponse.getTransactionID() != null
                && fuelPumpTransactionResponse.getTransactionID().equals(selectedTransactionId)) {
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        }
    }

    @Override
    public int getItemCount() {
        return fuelPumpTransactions.size();
    }

    /**
     * Looks up the five text views once per inflated row, so later binds can reuse them.
     */
    static class TransactionViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTransactionNumber;
        final TextView txtGrade;
        final TextView txtTransactionDate;
        final TextView txtVolume;
        final TextView txtPrice;

        TransactionViewHolder(View itemView) {
            super(itemView);
            txtTransactionNumber = itemView.findViewById(R.id.txt_transaction_number);
            txtGrade = itemView.findViewById(R.id.txt_grade);
            txtTransactionDate = itemView.findViewById(R.id.txt_transaction_date);
            txtVolume = itemView.findViewById(R.id.txt_volume);
            txtPrice = itemView.findViewById(R.id.txt_price);
        }
    }
}
