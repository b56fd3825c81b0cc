/*
 * Turns a list of customer order queue rows into grid cards. Each card shows a shortened display
 * number prefixed with "#", plus the sales order type and table number when they are present, and
 * gets a background chosen by order type. The view holder looks up the card's views once and
 * remembers the layout's initial background, so recycled cards can be reset to it. The list is
 * held by reference and read on every bind and count.
 */
package com.talvoria.justbilling.transaction.customer_order_queue;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_SR_CustomerOrderQueue;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

class OrderQueueAdapter extends RecyclerView.Adapter<OrderQueueAdapter.OrderQueueViewHolder> {

    private final ArrayList<VU_SR_CustomerOrderQueue> _data;
    OrderQueueAdapter(ArrayList<VU_SR_CustomerOrderQueue> _data) {

        this._data = _data;

    }

    @Override
    public OrderQueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.order_queue_item, parent, false);

        return new OrderQueueViewHolder(view);

    }

    @Override
    public void onBindViewHolder(OrderQueueViewHolder holder, int position) {

        final VU_SR_CustomerOrderQueue customerOrderQueue = _data.get(position);
        final String displayNumber = customerOrderQueue.getDisplayNo();
        String dispNo = displayNumber;
        String TAG_DISPLAY_ORDER_NO = "#";
        // Numbers with more than two dash-separated parts show only the second and third; for
        // example "A-12-3" is shown as "#12-3", "A-1-2-3" as "#1-2", and "A-12" stays "#A-12".
        String[] separated = customerOrderQueue.getDisplayNo().split("-");

        if(separated.length > 2)
            dispNo = separated[1] + "-" + separated[2];

        holder.txtOrderQueueNumber.setText(TAG_DISPLAY_ORDER_NO + dispNo);

        // Each visibility is set in both branches because holders are recycled; otherwise a card
        // without a type could keep the label of a previous order.
        if(!ValidationHelper.isNullOrEmpty(customerOrderQueue.getSalesOrderType())) {
            holder.txtOrderQueueSOType.setVisibility(View.VISIBLE);
            holder.txtOrderQueueSOType.setText(customerOrderQueue.getSalesOrderType());
        }else
            holder.txtOrderQueueSOType.setVisibility(View.GONE);

        if(!ValidationHelper.isNullOrEmpty(customerOrderQueue.getTableNo())) {
            holder.txtOrderQueueTableNo.setVisibility(View.VISIBLE);
            holder.txtOrderQueueTableNo.setText(String.valueOf(customerOrderQueue.getTableNo()));
        }else
            holder.txtOrderQueueTableNo.setVisibility(View.GONE);

        // Matching is exact and case-sensitive on the type text, and any unmatched non-empty type
        // gets the dine-in background. An empty or null type restores the holder's original
        // background, so a recycled card does not keep another order's colour.
        if(!ValidationHelper.isNullOrEmpty(customerOrderQueue.getSalesOrderType())) {
            switch (customerOrderQueue.getSalesOrderType()) {
                case "Home Delivery":
                    holder.rl_layout.setBackground(ContextCompat.getDrawable(holder.rl_layout.getContext(), R.drawable.stroke_grey_right_curve_home_delivery));
                    break;
                case "Take Away":
                    holder.rl_layout.setBackground(ContextCompat.getDrawable(holder.rl_layout.getContext(), R.drawable.stroke_grey_right_curve_take_away));
                    break;
                // Any other order type is shown like a dine-in order
                case "Dine-In":
                default:
                    holder.rl_layout.setBackground(ContextCompat.getDrawable(holder.rl_layout.getContext(), R.drawable.stroke_grey_right_curve_dine_in));
                    break;
            }
        }else
            holder.rl_layout.setBackground(holder.defaultBackground);

    }

    @Override
    public int getItemCount() {
        return _data.size();
    }

    static class OrderQueueViewHolder extends RecyclerView.ViewHolder{

        final TextView txtOrderQueueNumber;
        final RelativeLayout rl_layout;
        final TextView txtOrderQueueCustomer;
        final TextView txtOrderQueueSOType;
        final TextView txtOrderQueueTableNo;
        /**
         * The row layout's background as inflated, used to undo a type-specific background on
         * cards whose order has no type.
         */
        final Drawable defaultBackground;
        OrderQueueViewHolder(View itemView){
            super(itemView);

            txtOrderQueueNumber = itemView.findViewById(R.id.txt_order_queue_number);
            rl_layout = itemView.findViewById(R.id.rl_layout);
            // Read right after lookup, before any bind has replaced the background.
            defaultBackground = rl_layout.getBackground();
            txtOrderQueueCustomer = itemView.findViewById(R.id.txt_order_queue_customer);
            txtOrderQueueSOType = itemView.findViewById(R.id.txt_order_queue_sotype);
            txtOrderQueueTableNo = itemView.findViewById(R.id.txt_order_queue_tableno);

        }
    }

}
