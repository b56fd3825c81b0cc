/*
 * Adapter that shows batch expiry rows in a RecyclerView. Each row inflates item_batch_report_list
 * with data binding and binds the row object to a layout variable. It then sets the MRP, selling
 * and purchase prices and the stock value at each of them as currency text, plus the product code
 * in parentheses. The list is held by reference, so any change to it shows only after the adapter
 * is notified.
 */
package com.talvoria.justbilling.reports.rpt_batch_expiry_report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.databinding.ItemBatchReportListBinding;
import com.talvoria.justbilling.orm.VU_RPT_BatchExpiry;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class BatchExpiryReportAdapter extends RecyclerView.Adapter<BatchExpiryReportAdapter.MyViewHolder> {

    /**
     * Not copied and must not be null, since getItemCount reads its size directly.
     */
    private final ArrayList<VU_RPT_BatchExpiry> salesOrders;
    private final Context mContext;


    public BatchExpiryReportAdapter(Context mContext, ArrayList<VU_RPT_BatchExpiry> salesOrders) {
        this.salesOrders = salesOrders;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row view itself.
        ItemBatchReportListBinding listBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_batch_report_list, parent, false);
        return new MyViewHolder(listBinding);

    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // RecyclerView passes a position from 0 to getItemCount() - 1, so the get stays in range
        // while the list is not changed without notifying the adapter.
        final VU_RPT_BatchExpiry batchExpiry = salesOrders.get(position);

        //this is the actual object passed in the constructor.
        holder.bind(batchExpiry);

        // Each amount is formatted through ValueFormatter with the adapter's context, so currency
        // formatting is the same for all six price and stock fields.
        holder.itemRowBinding.tvMrp.setText(ValueFormatter.convertToCurrencyString(mContext, batchExpiry.getMRP()));
        holder.itemRowBinding.tvSellingPrice.setText(ValueFormatter.convertToCurrencyString(mContext,(batchExpiry.getSellingPrice())));
        holder.itemRowBinding.tvPurchasePrice.setText(ValueFormatter.convertToCurrencyString(mContext, (batchExpiry.getPurchasePrice())));
        holder.itemRowBinding.tvMrpStockValue.setText(ValueFormatter.convertToCurrencyString(mContext, (batchExpiry.getSTKValueOnMRP())));
        holder.itemRowBinding.tvSellingStockValue.setText(ValueFormatter.convertToCurrencyString(mContext, (batchExpiry.getSTKValueOnSellingPrice())));
        holder.itemRowBinding.tvPurchaseStockValue.setText(ValueFormatter.convertToCurrencyString(mContext, (batchExpiry.getSTKValueOnPurchasePrice())));
        // A code of ABC12 shows as "(ABC12)"; a null code shows as "(null)" because string
        // concatenation converts it.
        holder.itemRowBinding.tvProductCode.setText("(" + batchExpiry.getProductCode() + ")");
        // Setting a listener, even an empty one, makes the card clickable, so a tap gives touch
        // feedback but triggers nothing.
        holder.itemRowBinding.cvMainLayout.setOnClickListener(view -> {
        });
    }

    @Override
    public int getItemCount() {
        return salesOrders.size();
    }


    /**
     * Keeps the row's binding so onBindViewHolder can reach its views without calling
     * findViewById.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        public final ItemBatchReportListBinding itemRowBinding;

        public MyViewHolder(ItemBatchReportListBinding listBinding) {
            super(listBinding.getRoot());
            itemRowBinding = listBinding;
        }

        /**
         * Sets the layout variable by its numeric id, then applies the binding at once rather than
         * on the next frame, so the row is complete when RecyclerView measures it.
         */
        public void bind(Object obj) {
            // binding variable id of the item layout
            itemRowBinding.setVariable(1, obj);
            itemRowBinding.executePendingBindings();
        }
    }

}
