/*
 * Lists quotation cart lines in a RecyclerView, one row per item. Each row shows the product name
 * with its code, the formatted quantity, and a button that opens the batch/serial stock-out screen
 * for that line's product. Holders are created once and rebound by position. Each click handler
 * captures the item bound at that moment, so every button sends its own line's codes.
 */
package com.talvoria.justbilling.transaction;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.transaction.batch_serial_stock_out.BatchSerialStockOutActivity;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;

public class BatchSerialQuotationViewAdapter extends RecyclerView.Adapter<BatchSerialQuotationViewAdapter.BatchSerialViewHolder> {

    /**
     * Holds the caller's list by reference, since the constructor does not copy it; later changes
     * to that list show only after the adapter is notified.
     */
    private final ArrayList<CartItem> quotationLines;


    public BatchSerialQuotationViewAdapter(ArrayList<CartItem> arr) {

        quotationLines = arr;

    }

    @NonNull
    @Override
    public BatchSerialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_batch_serial_estimation, parent, false);
        return new BatchSerialViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BatchSerialViewHolder holder, int section) {

        // The parameter named section is the adapter position, and it indexes quotationLines
        // directly.
        final CartItem item = quotationLines.get(section);

        // The product name is followed by its code in parentheses, e.g. name "Rice" and code "R01"
        // give "Rice(R01)".
        holder.txtProductName.setText(String.format("%s(%s)", item.getProduct(), item.getProductCode()));
        holder.txtQuantity.setText(UiHelper.convertDoubleToDisplayString(item.getQuantity(), true));

        holder.btnAddBatchSerial.setOnClickListener(view -> {
            // The application context is used instead of the row's context, which is why
            // FLAG_ACTIVITY_NEW_TASK is set below; starting an activity from a non-activity
            // context needs that flag.
            Context mContext = JustBillingApplication.instance().getApplicationContext();
            Intent intnt = new Intent(mContext, BatchSerialStockOutActivity.class);
            // "Mode" carries the product's manage-by code, and the product and variant codes
            // identify which stock to pick.
            intnt.putExtra("Mode", item.getProductManageByCode());
            intnt.putExtra("ProductCode", item.getProductCode());
            intnt.putExtra("VariantCode", item.getVariantCode());
            intnt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intnt);
        });
    }

    @Override
    public int getItemCount() {
        return quotationLines.size();
    }

    /**
     * Caches the three row views so binding does not repeat findViewById.
     */
    static class BatchSerialViewHolder extends RecyclerView.ViewHolder {

        final TextView txtProductName;
        final TextView txtQuantity;
        final ImageButton btnAddBatchSerial;

        BatchSerialViewHolder(View itemView) {

            super(itemView);
            txtProductName = itemView.findViewById(R.id.txt_product_name);
            txtQuantity = itemView.findViewById(R.id.txt_quantity);
            btnAddBatchSerial = itemView.findViewById(R.id.btn_add_batch_serial);
        }
    }
}
