/*
 * Binds each INV_BinLocation to an item_master_list row showing its name and an active or inactive
 * label. The row whose ID equals the stored binLocationID is highlighted. Callers set the ID with
 * setBinLocationID and then notify the adapter so that rows are rebound.
 */
package com.talvoria.justbilling.masters.binlocation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.INV_BinLocation;

import java.util.ArrayList;

/**
 * This adapter is used to fill the bin location data to the Layout with RecyclerView received from BinLocation activity.
 */

class BinLocationRecyclerAdapter extends RecyclerView.Adapter<BinLocationRecyclerAdapter.BinLocationViewHolder> {
    /**
     * The caller's list itself, not a copy, so row count and contents follow that list.
     */
    private final ArrayList<INV_BinLocation> data;
    /**
     * ID of the highlighted row. The fragment passes "-1" when nothing is selected.
     */
    private String binLocationID;
    private final Context context;

    //Constructor for BinLocationRecyclerAdapter class
    BinLocationRecyclerAdapter(ArrayList<INV_BinLocation> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public BinLocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Infalte the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_master_list, parent, false);
        return new BinLocationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final BinLocationViewHolder holder, int position) {
        INV_BinLocation binLocation = data.get(position);
        holder.txt_bin_location_name.setText(String.valueOf(binLocation.getBinLocation()));
        if (binLocation.isActive()) {
            holder.txt_active_status.setText(context.getString(R.string.active));
        } else {
            holder.txt_active_status.setText(context.getString(R.string.bin_location_inactive_status));
        }

        // Rows are recycled, so selection and background are reset before the match check.
        // Otherwise a reused view could keep an earlier highlight.
        holder.itemView.setSelected(false);
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);

        // A null ID means no row is highlighted.
        if (binLocationID != null && binLocationID.equals(binLocation.getBinLocationID())) {
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selectedColorLight);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    void setBinLocationID(String binLocationID) {
        this.binLocationID = binLocationID;
    }

    static class BinLocationViewHolder extends RecyclerView.ViewHolder {
        final TextView txt_bin_location_name;
        final TextView txt_active_status;

        BinLocationViewHolder(View v) {
            super(v);
            // The shared master-list layout's header holds the name and its sub-header holds the
            // status.
            txt_bin_location_name = v.findViewById(R.id.txt_header);
            txt_active_status = v.findViewById(R.id.txt_sub_header);
        }
    }
}
