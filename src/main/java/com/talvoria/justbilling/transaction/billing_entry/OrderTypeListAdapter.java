/*
 * Shows order types from a caller-supplied list as tappable circular tiles and highlights the ones
 * flagged as selected. A tap hands control back to the hosting BillingActivity in a fixed order.
 * The activity first runs onBack, then has its grid fragment flagged to put top products first.
 * Last, it receives the tapped item's code and name through onOrderTypeClicked. The constructor
 * keeps the caller's list object, so later binds see any changes the activity makes to it.
 */
package com.talvoria.justbilling.transaction.billing_entry;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;

import java.util.ArrayList;

public class OrderTypeListAdapter extends RecyclerView.Adapter<OrderTypeListAdapter.SearchViewHolder> {
    private final BillingActivity billingActivity;
    private final ArrayList<OrderTypeItem> spinnerList;

    public OrderTypeListAdapter(BillingActivity billingActivity,
                                ArrayList<OrderTypeItem> spinnerList) {
        this.billingActivity = billingActivity;
        this.spinnerList = spinnerList;
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_order_type, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder,
                                 int position) {
        // Every space becomes a line break, so a two-word name such as "Home Delivery" shows one
        // word per line inside the tile.
        String s = spinnerList.get(position).getName().replace(" ","\n");
        holder.tvName.setText(s);
        // Both branches set the background and the icon, so a recycled tile never keeps the look
        // of its previous state.
        if (spinnerList.get(position).isSelected){
            holder.rlTop.setBackground(billingActivity.getApplicationContext().getResources().getDrawable(R.drawable.circle_app_bg));
            holder.imgView.setImageDrawable(billingActivity.getApplicationContext().getResources().getDrawable(R.drawable.ic_icons_performance_white));
        } else {
            holder.rlTop.setBackground(billingActivity.getApplicationContext().getResources().getDrawable(R.drawable.circle_d_3));
            holder.imgView.setImageDrawable(billingActivity.getApplicationContext().getResources().getDrawable(R.drawable.ic_icons_hold_dark));
        }
        // The flag on frgGridBill is set before onOrderTypeClicked runs, so that call already sees
        // it. The position captured here is the one this view was bound with.
        holder.itemView.setOnClickListener(view -> {
            billingActivity.onBack();
            billingActivity.frgGridBill.isTopProductsShouldComeTop = true;
            billingActivity.onOrderTypeClicked(spinnerList.get(position).getCode(), spinnerList.get(position).getName());
        });
    }

    @Override
    public int getItemCount() {
        return spinnerList.size();
    }

    /**
     * Holds the name, circle container and icon views found once per inflated row.
     */
    static class SearchViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final RelativeLayout rlTop;
        final ImageView imgView;

        SearchViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            rlTop = itemView.findViewById(R.id.rlTop);
            imgView = itemView.findViewById(R.id.imgView);
        }
    }
}
