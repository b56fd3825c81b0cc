/*
 * Lists product variants, showing each variant's name and an active or inactive status. The
 * context passed to the constructor supplies the status strings, and the list is kept by
 * reference.
 */
package com.talvoria.justbilling.masters.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.INV_ProductVariant;

import java.util.ArrayList;

public class ProductVariantsAdapter extends RecyclerView.Adapter<ProductVariantsAdapter.ProductVariantRecyclerViewHolder> {

    private final Context _context;
    private final ArrayList<INV_ProductVariant> _data;

    ProductVariantsAdapter(ArrayList<INV_ProductVariant> _data, Context _context) {
        this._data = _data;
        this._context = _context;
    }

    @NonNull
    @Override
    public ProductVariantRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_variant_list, parent, false);
        return new ProductVariantRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductVariantRecyclerViewHolder holder, int position) {
        INV_ProductVariant data = _data.get(position);

        // Only an exact, case-sensitive "Y" counts as active; any other value shows the inactive
        // label.
        holder.tv_status.setText(data.getActive().equals("Y") ? _context.getResources().getString(R.string.active) : _context.getResources().getString(R.string.bin_location_inactive_status));
        holder.tv_name.setText(data.getVariant());
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }

    /**
     * View holder class
     */
    static class ProductVariantRecyclerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Row labels for the variant name and status, looked up once when the holder is created.
         */
        private final TextView tv_name;
        private final TextView tv_status;

        ProductVariantRecyclerViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_status = itemView.findViewById(R.id.tv_status);
        }
    }
}
