/*
 * Adapter for the dispatch collection list. Each row shows one invoice's order number, status,
 * customer, amount and contact number, plus a pay button whose tag carries the invoice. The
 * constructor precomputes headerList, the invoice numbers whose rows get a visible group header,
 * and onBindViewHolder checks each row against it. Pay taps go straight to the hosting activity,
 * which must implement ItemClickListener.
 */
package com.talvoria.justbilling.transaction.collect_dispatch_payment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

class CollectPaymentForDispatchAdapter extends RecyclerView.Adapter<CollectPaymentForDispatchAdapter.PendingDeliveryOrderViewHolder> {
    private final ItemClickListener itemClickListener;
    private final ArrayList<VU_SAL_SalesInvoice> data;
    private final Activity activity;
    /**
     * Filled once in the constructor and never changed afterwards, so a data change needs a new
     * adapter.
     */
    private final List<String> headerList = new ArrayList<>();



    //View  ViewHolder to cache the views
    static class PendingDeliveryOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Views are looked up once per inflated row and reused each time the holder is rebound to
         * another position.
         */
        final TextView txtHeader, txtSubHeader, txtItem, txtSubItem2, txtSubItem, txtGroupHeader;
        final LinearLayout llPayView;
        final TextView btnDispatchPay;
        private ItemClickListener clickListener;

        PendingDeliveryOrderViewHolder(View itemView) {
            super(itemView);
            txtHeader   = itemView.findViewById(R.id.txt_header);
            txtSubHeader    = itemView.findViewById(R.id.txt_sub_header);
            txtItem         = itemView.findViewById(R.id.txt_item);
            txtSubItem2     = itemView.findViewById(R.id.txt_sub_item_2);
            txtSubItem      = itemView.findViewById(R.id.txt_sub_item);
            txtGroupHeader  = itemView.findViewById(R.id.txt_group_header);
            llPayView       = itemView.findViewById(R.id.ll_pay_view);
            btnDispatchPay  = itemView.findViewById(R.id.btn_dispath_pay);
        }

        void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            // clickListener stays null until setClickListener runs in onBindViewHolder.
            clickListener.onClick(view);
        }
    }

    interface ItemClickListener {
        void onClick(View view);
    }


    CollectPaymentForDispatchAdapter(Activity activity, ArrayList<VU_SAL_SalesInvoice> data) {
        this.data = data;
        this.activity = activity;
        // The activity must implement ItemClickListener; any other Activity makes this cast throw
        // ClassCastException.
        itemClickListener = (ItemClickListener) activity;

        if (this.data != null && !data.isEmpty()) {
            String beforeHeader = "";
            for (int i = 0; i < this.data.size(); i++) {
                // beforeHeader tracks the previous row's dispatch number, and each change adds
                // every invoice carrying the new number. For example, take dispatch numbers D1,
                // D1, D2 on invoices I1, I2, I3. Row 0 adds I1 and I2, row 1 matches and adds
                // nothing, and row 2 adds I3.
                if (!Objects.equals(beforeHeader, this.data.get(i).getDispatchNo())) {
                    beforeHeader = this.data.get(i).getDispatchNo();
                    // getSalesInvoiceNos scans the whole list, not just the current run. A
                    // dispatch number that reappears later adds its invoices again, and these
                    // duplicates do not affect contains.
                    headerList.addAll(getSalesInvoiceNos(this.data, beforeHeader));
                }
            }
        }
    }

    @Override
    public PendingDeliveryOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pending_home_delivery_invoices, parent, false);
        return  new PendingDeliveryOrderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PendingDeliveryOrderViewHolder holder, int position) {
        VU_SAL_SalesInvoice vuSalesInvoice = data.get(position);

        holder.txtHeader.setText(vuSalesInvoice.getSalesOrderNo());
        holder.txtSubHeader.setText(vuSalesInvoice.getStatus());
        holder.txtItem.setText(vuSalesInvoice.getCustomerName());
        // The current due is shown when above zero, otherwise the net receivable. For example, a
        // due of 0.00 with a net receivable of 500 shows 500 formatted as currency.
        if (vuSalesInvoice.getCurrentDue() != null && vuSalesInvoice.getCurrentDue().compareTo(BigDecimal.ZERO) > 0) {
            holder.txtSubItem2.setText(ValueFormatter.convertToCurrencyString(activity, vuSalesInvoice.getCurrentDue()));
        } else {
            holder.txtSubItem2.setText(ValueFormatter.convertToCurrencyString(activity, vuSalesInvoice.getNetReceivable()));
        }
        // The mobile number is preferred; the phone number is used when mobile is null or empty.
        if (!ValidationHelper.isNullOrEmpty(vuSalesInvoice.getCustomerMobile())) {
            holder.txtSubItem.setText(vuSalesInvoice.getCustomerMobile());
        } else {
            holder.txtSubItem.setText(vuSalesInvoice.getCustomerPhone());
        }

        // After the constructor's walk, every invoice with a non-null dispatch number is in
        // headerList, so such rows show their own invoice number here.
        if (headerList.contains(vuSalesInvoice.getSalesInvoiceNo())) {
            holder.txtGroupHeader.setText(vuSalesInvoice.getSalesInvoiceNo());
            holder.txtGroupHeader.setVisibility(View.VISIBLE);
        } else {
            // Both text and visibility are reset because a recycled holder may come from a row
            // that showed a header.
            holder.txtGroupHeader.setVisibility(View.GONE);
            holder.txtGroupHeader.setText("");
        }

        // getStatusCode must be non-null because equals is called on it; completed invoices hide
        // the pay section.
        if (vuSalesInvoice.getStatusCode().equals(StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue())) {
            holder.llPayView.setVisibility(View.GONE);
        } else {
            holder.llPayView.setVisibility(View.VISIBLE);
        }
        // Selection state and background are reset because the holder may be recycled from a row
        // whose state changed.
        holder.itemView.setSelected(false);
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);

        // The tag is how the activity's onClick recovers the invoice. Re-enabling undoes the
        // disable from an earlier tap when this holder is recycled from a tapped row.
        holder.btnDispatchPay.setTag(vuSalesInvoice);
        holder.btnDispatchPay.setEnabled(true);
        holder.setClickListener(itemClickListener);
        holder.btnDispatchPay.setOnClickListener(itemClickListener::onClick);
    }

    @Override
    public int getItemCount() {
        // data must be non-null; the activity only builds this adapter for non-empty lists.
        return data.size();
    }

    private List<String> getSalesInvoiceNos(ArrayList<VU_SAL_SalesInvoice> list, String dispatchNo) {
        List<String> listTemp = new ArrayList<>();

        for (VU_SAL_SalesInvoice vu : list) {
            // Null dispatch numbers never match, so rows without one are never added to
            // headerList.
            if (vu.getDispatchNo() != null && vu.getDispatchNo().equals(dispatchNo)) {
                listTemp.add(vu.getSalesInvoiceNo());
            }
        }
        return listTemp;
    }
}
