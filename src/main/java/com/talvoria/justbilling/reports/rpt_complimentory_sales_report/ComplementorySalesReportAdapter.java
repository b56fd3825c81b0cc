/*
 * Feeds a RecyclerView with complimentary-sales report rows. The list given to the constructor is
 * kept by reference. Each position's row object is passed through the holder's bind into a
 * data-bound row layout, and the item count always follows the list's current size.
 */
package com.talvoria.justbilling.reports.rpt_complimentory_sales_report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.databinding.ItemComplimentorySalesListBinding;
import com.talvoria.justbilling.orm.VU_RPT_ComplementarySales;

import java.util.ArrayList;

/**
 This is a Adapter Class which consist Sales Rpt data.
 */
public class ComplementorySalesReportAdapter extends RecyclerView.Adapter<ComplementorySalesReportAdapter.MyViewHolder> {
    /**
     * Holds the rows shown. Any change made to this list appears on screen only after the
     * RecyclerView is notified.
     */
    private final ArrayList<VU_RPT_ComplementarySales> vuRptComplementarySales;

    public ComplementorySalesReportAdapter(Context mContext, ArrayList<VU_RPT_ComplementarySales> salesInvoices) {
        this.vuRptComplementarySales = salesInvoices;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        ItemComplimentorySalesListBinding itemRowBinding = DataBindingUtil
                .inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.item_complimentory_sales_list,
                        parent,
                        false);
        return new MyViewHolder(itemRowBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        VU_RPT_ComplementarySales vuRptComplementarySalesData = vuRptComplementarySales.get(position);
        holder.bind(vuRptComplementarySalesData);
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows and no bind calls.
        return vuRptComplementarySales.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        public final ItemComplimentorySalesListBinding itemRowBinding;

        public MyViewHolder(ItemComplimentorySalesListBinding itemView) {
            super(itemView.getRoot());
            itemRowBinding = itemView;
        }

        /**
         * Takes Object so the row is passed straight to the layout variable.
         * executePendingBindings applies it at once, so a recycled row does not keep showing the
         * previous item's values until the next frame.
         */
        public void bind(Object obj) {
            // 1 is the generated binding id of the layout's row variable
            itemRowBinding.setVariable(1, obj);
            itemRowBinding.executePendingBindings();
        }
    }
}
