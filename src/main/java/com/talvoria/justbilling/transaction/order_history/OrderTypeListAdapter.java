/*
 * Shows the available order types as circular buttons in the billing screen and passes a tap back
 * to that screen. Each bind puts every word of the type name on its own line and picks the
 * background and icon from the item's isSelected flag. A tap calls onBack on the activity and then
 * onOrderTypeClicked with the item's code and name, in that order. The activity reference serves
 * both for loading drawables and for these callbacks.
 */
package com.talvoria.justbilling.transaction.order_history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_entry.OrderTypeItem;

import java.util.ArrayList;

public class OrderTypeListAdapter extends RecyclerView.Adapter<OrderTypeListAdapter.SearchViewHolder> {

    private final ArrayList<OrderTypeItem> spinnerList;
    private final BillingActivity billingActivity;

    /**
     * Both the activity and the list are kept by reference; the list's size sets the number of
     * buttons.
     */
    public OrderTypeListAdapter(BillingActivity billingActivity, ArrayList<OrderTypeItem> itemList) {
        this.billingActivity = billingActivity;
        this.spinnerList = itemList;
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final RelativeLayout rlTop;
        final ImageView imgView;

        SearchViewHolder(View itemView) {
            super(itemView);
            this.tvName = (TextView) itemView.findViewById(R.id.tvName);
            this.rlTop = (RelativeLayout) itemView.findViewById(R.id.rlTop);
            this.imgView = (ImageView) itemView.findViewById(R.id.imgView);
        }
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_type, parent, false);
        return new SearchViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, final int position) {

        // Every space becomes a line break, so "Take Away" shows as "Take" over "Away".
        String strName = spinnerList.get(position).getName().replace(" ", "\n");
        holder.tvName.setText(strName);

        // A selected item gets the white circle with a double tick; any other item gets the
        // neutral circle with the hold icon.
        if (spinnerList.get(position).isSelected) {
            holder.rlTop.setBackground(billingActivity.getApplicationContext().getResources().getDrawable(R.drawable.circle_white_bg));
            holder.imgView.setImageDrawable(billingActivity.getApplicationContext().getResources().getDrawable(R.drawable.ic_double_tick));
        } else {
            holder.rlTop.setBackground(billingActivity.getApplicationContext().getResources().getDrawable(R.drawable.circle_neutral_bg));
            holder.imgView.setImageDrawable(billingActivity.getApplicationContext().getResources().getDrawable(R.drawable.ic_icons_hold_dark));
        }

        // The listener is set again on every bind, so it always uses the position this holder was
        // last bound to.
        holder.itemView.setOnClickListener(view -> {
            billingActivity.onBack();
            billingActivity.onOrderTypeClicked(spinnerList.get(position).getCode(), spinnerList.get(position).getName());
        });
    }

    @Override
    public int getItemCount() {
        return spinnerList.size();
    }


}
