/*
 * Shows a list of sales orders as rows in an order-history list and highlights the one selected
 * order. RecyclerView calls onCreateViewHolder to inflate a row and cache its text views, then
 * onBindViewHolder to fill those views from the order at that position. Each bind fills the date,
 * number, source badge, customer contact, status, net receivable and order-type text. It also
 * resets and reapplies the highlight by comparing against the order number stored by
 * setSalesOrderNumber. That setter must run before the first bind, because binding calls equals on
 * the stored number.
 */
package com.talvoria.justbilling.transaction.order_history;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

class OrderRecyclerAdapter extends RecyclerView.Adapter<OrderRecyclerAdapter.OrderRecyclerViewHolder> {

    /**
     * Held by reference, so the caller's list decides both the row count and what each position
     * shows.
     */
    private final ArrayList<VU_SAL_SalesOrder> data;
    private final Context context;
    /**
     * Number of the order to highlight; it stays null until setSalesOrderNumber is called.
     */
    private String orderNumber;

    static class OrderRecyclerViewHolder extends RecyclerView.ViewHolder {
        final TextView txtOrderDate;
        final TextView txtOrderNumber;
        /**
         * Source badge (R.id.txt_orderType), separate from txtOrderType further down, which holds
         * the order-type text from R.id.txt_bill_type.
         */
        final TextView txt_orderType;
        final TextView txtCustomerName;
        final TextView txtNetReceivable;
        final TextView txtCurrentDue;
        final TextView txtOrderType;
        final TextView txtStatus;
        final TextView txtCustomerPhone;

        OrderRecyclerViewHolder(View itemView) {
            super(itemView);
            this.txtOrderDate = (TextView) itemView.findViewById(R.id.txt_bill_date);
            this.txtOrderNumber = (TextView) itemView.findViewById(R.id.txt_bill_number);
            this.txt_orderType = (TextView) itemView.findViewById(R.id.txt_orderType);
            this.txtCustomerName = (TextView) itemView.findViewById(R.id.txt_customer_name);
            this.txtNetReceivable = (TextView) itemView.findViewById(R.id.txt_net_receivable);
            this.txtCurrentDue = (TextView) itemView.findViewById(R.id.txt_current_due);
            this.txtOrderType = (TextView) itemView.findViewById(R.id.txt_bill_type);

            this.txtStatus = (TextView) itemView.findViewById(R.id.txt_status);

            this.txtCustomerPhone = (TextView) itemView.findViewById(R.id.txt_customer_phone);

        }
    }

    OrderRecyclerAdapter(ArrayList<VU_SAL_SalesOrder> data, Context c) {
        this.data = data;
        this.context = c;
    }

    @Override
    public OrderRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill_list, parent, false);
        return new OrderRecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OrderRecyclerViewHolder holder, int position) {
        VU_SAL_SalesOrder item = data.get(position);
        // Date and time both come from the same order date, formatted separately and joined with
        // one space.
        holder.txtOrderDate.setText(String.format("%s %s", ValueFormatter.formatPrintDate(item.getOrderDate()), ValueFormatter.formatPrintTime12HrFormat(item.getOrderDate())));
        holder.txtOrderNumber.setText(item.getSalesOrderNo());
        // The current-due field is hidden on every row.
        holder.txtCurrentDue.setVisibility(View.GONE);

        if (item.getOrderSourceCode() != null) {

            // The source code is trimmed and matched ignoring case, so " ecom " also gives the
            // ECommerce badge; codes other than ECOM and MP hide the badge.
            if (item.getOrderSourceCode().trim().equalsIgnoreCase("ECOM")) {
                holder.txt_orderType.setText("ECommerce");
                holder.txt_orderType.setVisibility(View.VISIBLE);

            } else if (item.getOrderSourceCode().trim().equalsIgnoreCase("MP")) {
                holder.txt_orderType.setText("Marketplace");

                holder.txt_orderType.setVisibility(View.VISIBLE);

            } else {
                holder.txt_orderType.setVisibility(View.GONE);
            }
        } else {
            holder.txt_orderType.setVisibility(View.GONE);

        }

        // The mobile number wins over the phone number; the phone is shown only when the mobile is
        // null or empty, and the field is hidden when both are.
        if (!ValidationHelper.isNullOrEmpty(item.getCustomerMobile())) {
            holder.txtCustomerPhone.setText(item.getCustomerMobile());
            holder.txtCustomerPhone.setVisibility(View.VISIBLE);
        } else if (!ValidationHelper.isNullOrEmpty(item.getCustomerPhone())) {
            holder.txtCustomerPhone.setText(item.getCustomerPhone());
            holder.txtCustomerPhone.setVisibility(View.VISIBLE);
        } else {
            holder.txtCustomerPhone.setVisibility(View.GONE);
        }

        if (!ValidationHelper.isNullOrEmpty(item.getCustomerName())) {
            holder.txtCustomerName.setText(item.getCustomerName());
            holder.txtCustomerName.setVisibility(View.VISIBLE);
        } else {
            holder.txtCustomerName.setVisibility(View.GONE);
        }
        // Placeholder mobile numbers mean there is no real customer data to show
        if (!ValidationHelper.isNullOrEmpty(item.getCustomerMobile())) {
            // This runs after the name and phone steps above, so it overrides them: a mobile of
            // 0000000000 hides the name even when one is present.
            if (item.getCustomerMobile().equals("0000000000") || item.getCustomerMobile().equals("1111111111")) {
                holder.txtCustomerPhone.setVisibility(View.GONE);
                holder.txtCustomerName.setVisibility(View.GONE);
            }
        }
        // Appends a non-breaking space character to the status text.
        holder.txtStatus.setText(item.getStatus() + '\u00A0');
        holder.txtNetReceivable.setText(ValueFormatter.convertToCurrencyString(context, item.getNetReceivable()));

        // Rows are recycled, so the highlight is cleared first; otherwise a reused row would keep
        // the selected colour from an earlier order.
        holder.itemView.setSelected(false);
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);
        if (orderNumber.equals(item.getSalesOrderNo())) {
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        }

        if (item.getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) {
            String OrderType;
            if (!ValidationHelper.isNullOrEmpty(item.getTableNo())) {
                OrderType = item.getSalesOrderType() + " - " + item.getTableNo();
            } else {
                OrderType = item.getSalesOrderType();
            }
            holder.txtOrderType.setText(OrderType);
        }
        // For e-commerce orders the pickup flag picks the suffix: "N" gives "(Home Delivery)" and
        // "Y" gives "(Pickup)". Any other order falls to the table-number branch, so an order type
        // "Dine In" with table "5" shows "Dine In - 5".
        if (item.getSOTypeCode().equals(Enumerators.SalesOrderType.ECOMMERCE.getValue()) && item.getIsPickup().equals("N")) {
            holder.txtOrderType.setText(item.getSalesOrderType() + "(Home Delivery)");

            Log.e("ECOMMERCEHome", item.getSalesOrderType());

        } else if (item.getSOTypeCode().equals(Enumerators.SalesOrderType.ECOMMERCE.getValue()) && item.getIsPickup().equals("Y")) {
            holder.txtOrderType.setText(item.getSalesOrderType() + "(Pickup)");

            Log.e("ECOMMERCEPickup", item.getSalesOrderType());
        } else {
            if (item.getTableNo() != null) {
                Log.e("PosOrder", item.getSalesOrderType());
                holder.txtOrderType.setText(item.getSalesOrderType() + " - " + item.getTableNo());
            } else
                holder.txtOrderType.setText(item.getSalesOrderType());
        }

    }

    /**
     * Only stores the number; rows pick up the new highlight when they are next bound.
     */
    void setSalesOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
