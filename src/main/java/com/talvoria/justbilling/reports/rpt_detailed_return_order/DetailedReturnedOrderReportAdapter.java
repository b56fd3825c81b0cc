/*
 * Binds each sales return record to a card row in a RecyclerView and opens a preview screen when a
 * card is tapped. onCreateViewHolder inflates the row binding, which MyViewHolder holds.
 * onBindViewHolder first applies the data binding variable, then sets the date, amount, phone text
 * and visibility by hand. Item count and positions are read from the list passed to the
 * constructor.
 */
package com.talvoria.justbilling.reports.rpt_detailed_return_order;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.databinding.ItemDetailedReturnOrderListBinding;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInward;
import com.talvoria.justbilling.reports.rpt_detailed_sales_invoice_report.ReportInvoicePreviewActivity;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class DetailedReturnedOrderReportAdapter extends RecyclerView.Adapter<DetailedReturnedOrderReportAdapter.MyViewHolder> {

    /**
     * Rows are read from this list by position; the adapter itself never changes it.
     */
    private final ArrayList<VU_SAL_ReturnInward> salesOrders;
    private final Context mContext;

    public DetailedReturnedOrderReportAdapter(Context mContext, ArrayList<VU_SAL_ReturnInward> salesOrders) {
        this.salesOrders = salesOrders;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemDetailedReturnOrderListBinding binding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_detailed_return_order_list, parent, false);
        return new MyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        VU_SAL_ReturnInward returnInwardItem = salesOrders.get(position);
        holder.bind(returnInwardItem);
        //bill date
        String strPrintBillDate = ValueFormatter.formatPrintDate(returnInwardItem.getReturnInwardDate())
                + "  " + ValueFormatter.formatPrintTime12HrFormat(returnInwardItem.getReturnInwardDate());
        // Shows the date and the 12-hour time of the same ReturnInwardDate, separated by two
        // spaces. The amount set next is net payable plus the on-account amount; for example, 100
        // and 20 show as 120 in currency format.
        holder.itemRowBinding.txtBillDate.setText(strPrintBillDate);
        //amount
        holder.itemRowBinding.txtNetReceivable.setText(ValueFormatter.convertToCurrencyString(mContext, returnInwardItem.getNetPayable().add(returnInwardItem.getOnAccountAmount())));

        // Shows the mobile number if present, otherwise falls back to the phone number, and
        // otherwise hides the field.
        if (!ValidationHelper.isNullOrEmpty(returnInwardItem.getMobile())) {
            holder.itemRowBinding.txtCustomerPhone.setText(returnInwardItem.getMobile());
            holder.itemRowBinding.txtCustomerPhone.setVisibility(View.VISIBLE);
        } else if (!ValidationHelper.isNullOrEmpty(returnInwardItem.getPhone())) {
            holder.itemRowBinding.txtCustomerPhone.setText(returnInwardItem.getPhone());
            holder.itemRowBinding.txtCustomerPhone.setVisibility(View.VISIBLE);
        } else {
            holder.itemRowBinding.txtCustomerPhone.setVisibility(View.GONE);
        }

        // Runs after the phone logic and overrides it. A mobile equal to either of these two fixed
        // strings hides both the phone and the name; any other value shows the name.
        if (!ValidationHelper.isNullOrEmpty(returnInwardItem.getMobile())
                && (returnInwardItem.getMobile().equals("0000000000") || returnInwardItem.getMobile().equals("1111111111"))) {
            holder.itemRowBinding.txtCustomerPhone.setVisibility(View.GONE);
            holder.itemRowBinding.txtCustomerName.setVisibility(View.GONE);
        } else {
            holder.itemRowBinding.txtCustomerName.setVisibility(View.VISIBLE);
        }

        // Tapping the card opens ReportInvoicePreviewActivity with the return inward number as
        // INVOICENO and from set to detailed_return_order.
        holder.itemRowBinding.cvContainer.setOnClickListener(v -> mContext.startActivity(new Intent(mContext,
                ReportInvoicePreviewActivity.class).putExtra("INVOICENO", returnInwardItem.getReturnInwardNo())
                .putExtra("from", "detailed_return_order")));
    }

    @Override
    public int getItemCount() {
        // The activity builds this adapter only for a non-null, non-empty list.
        return salesOrders.size();
    }

    /**
     * Keeps the row binding so onBindViewHolder can reach the row's views directly.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public final ItemDetailedReturnOrderListBinding itemRowBinding;

        public MyViewHolder(ItemDetailedReturnOrderListBinding itemRowBinding) {
            super(itemRowBinding.getRoot());
            this.itemRowBinding = itemRowBinding;
        }

        public void bind(Object obj) {
            // generated binding variable id for the row's data
            itemRowBinding.setVariable(1, obj);
            // Applies the binding now rather than on the next frame, before onBindViewHolder sets
            // its own values on the row.
            itemRowBinding.executePendingBindings();
        }
    }
}
