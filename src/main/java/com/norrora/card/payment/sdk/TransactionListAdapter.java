/*
 * Shows transactions as two-line Android list rows, with the transaction id on the first line and
 * the amount on the second. Both getCount and getView read the adapter's own list rather than
 * ArrayAdapter's storage, which is never filled.
 */
package com.norrora.card.payment.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class TransactionListAdapter extends ArrayAdapter<TransactionResponse.Transaction> {
    private final Context context;
    private final ArrayList<TransactionResponse.Transaction> transactions;

    public TransactionListAdapter(Context context, ArrayList<TransactionResponse.Transaction> transactions) {
        // The -1 resource id is never used because getView inflates the row itself. The base
        // adapter holds no items, which is why getCount is overridden.
        super(context, -1);
        this.context = context;
        this.transactions = transactions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused.
        View rowView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        TextView textView1 = (TextView) rowView.findViewById(android.R.id.text1);
        TextView textView2 = (TextView) rowView.findViewById(android.R.id.text2);
        textView1.setText("Transaction Id: " + transactions.get(position).transactionId);
        textView2.setText("Amount: " + transactions.get(position).amount);
        return rowView;
    }

    @Override
    public int getCount() {
        return this.transactions.size();
    }
}
