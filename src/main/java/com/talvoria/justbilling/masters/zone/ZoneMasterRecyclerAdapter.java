/*
 * Binds each COM_ZoneMaster to a row showing its zone name and highlights rows from the host's
 * selected zone ID, so the context must be a ZoneMasterActivity. It keeps the list it is given,
 * and later edits to that list appear after a notify.
 */
package com.talvoria.justbilling.masters.zone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.COM_ZoneMaster;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class ZoneMasterRecyclerAdapter extends RecyclerView.Adapter<ZoneMasterRecyclerAdapter.ProductCategoryViewHolder> {

    /**
     * The view holder class
     */
    static class ProductCategoryViewHolder extends RecyclerView.ViewHolder {

        TextView txt_zone_name;

        /**
         * Looks up the name view once per holder, so binding doesn't search the row again.
         */
        ProductCategoryViewHolder(View itemView) {
            super(itemView);
            txt_zone_name = itemView.findViewById(R.id.txt_zone_name);
        }
    }

    /**
     * The caller's list reference, stored as passed.
     */
    private final ArrayList<COM_ZoneMaster> data;
    /**
     * Cast to ZoneMasterActivity at every bind to read the selected zone ID.
     */
    private final Context context;

    ZoneMasterRecyclerAdapter(ArrayList<COM_ZoneMaster> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public ProductCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.items_zone_master,
                        parent,
                        false);
        return new ProductCategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductCategoryViewHolder holder, int position) {
        COM_ZoneMaster currentZone = data.get(position);
        holder.txt_zone_name.setText(currentZone.getZone());

        // handle by default selection
        holder.itemView.setSelected(false);
        // Resets both the selected state and the background first, because a recycled holder may
        // still carry the last row's highlight.
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);
        // With no zone selected, row 0 gets the stronger colour without being marked selected;
        // otherwise the row whose ID matches is marked selected and given the light colour.
        if (ValidationHelper.isNullOrEmpty(((ZoneMasterActivity) context).getZoneID()) && position == 0)
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        else if (currentZone.getZoneID().equals(((ZoneMasterActivity) context).getZoneID())) {
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selectedColorLight);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
