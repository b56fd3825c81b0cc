/*
 * Binds each VU_RPT_CancelledOrderAnalysis row to an inflated list item for the report's
 * RecyclerView. The cancel and order dates each appear as a print-formatted date followed by a
 * 12-hour time. The price is shown as a currency string using the stored Context. The whole row
 * object is then also given to the layout as a binding variable. The list is kept by reference,
 * not copied, so its current size and contents decide what the view shows.
 */
package com.talvoria.justbilling.reports.rpt_cancelled_order_analysis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.databinding.ItemCancelledOrderAnalysisListBinding;
import com.talvoria.justbilling.orm.VU_RPT_CancelledOrderAnalysis;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class CancelledOrderAnalysisReportAdapter extends RecyclerView.Adapter<CancelledOrderAnalysisReportAdapter.MyViewHolder> {

    private final ArrayList<VU_RPT_CancelledOrderAnalysis> vuRptReport;
    private final Context mContext;

    public CancelledOrderAnalysisReportAdapter(Context mContext, ArrayList<VU_RPT_CancelledOrderAnalysis> objectArrayList) {
        this.vuRptReport = objectArrayList;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemCancelledOrderAnalysisListBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_cancelled_order_analysis_list, parent, false);
        return new MyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final VU_RPT_CancelledOrderAnalysis data = vuRptReport.get(position);
        // Each date is formatted twice, once for the day and once for the time, and the two parts
        // are joined by a space.
        holder.itemRowBinding.tvCreatedDateValue.setText(String.format("%s %s", ValueFormatter.formatPrintDate(data.CancelDate), ValueFormatter.formatPrintTime12HrFormat(data.CancelDate)));
        holder.itemRowBinding.tvOrderDate.setText(String.format("%s %s", ValueFormatter.formatPrintDate(data.OrderDate), ValueFormatter.formatPrintTime12HrFormat(data.OrderDate)));
        holder.itemRowBinding.tvPriceValue.setText(ValueFormatter.convertToCurrencyString(mContext, data.Price));
        holder.bind(data);
    }


    @Override
    public int getItemCount() {
        // A null list would throw here. The activity creates this adapter only with a non-empty
        // list.
        return vuRptReport.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        public final ItemCancelledOrderAnalysisListBinding itemRowBinding;

        public MyViewHolder(ItemCancelledOrderAnalysisListBinding binding) {
            super(binding.getRoot());
            this.itemRowBinding = binding;
        }

        public void bind(Object obj) {
            // Binding variable id 1 as generated for the row layout
            itemRowBinding.setVariable(1, obj);
            // Applies the variable at once instead of on the next frame, so a recycled row shows
            // its new item immediately.
            itemRowBinding.executePendingBindings();
        }
    }
}
