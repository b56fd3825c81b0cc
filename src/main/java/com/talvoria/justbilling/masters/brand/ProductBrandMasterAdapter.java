package com.talvoria.justbilling.masters.brand;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_INV_ProductBrand;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

/**
 * Rows of the product brand list. The row of the brand selected in the host activity is
 * highlighted, or the first row while nothing is selected.
 */
public class ProductBrandMasterAdapter extends RecyclerView.Adapter<ProductBrandMasterAdapter.BrandViewHolder> {

    private final ProductBrandMasterActivity activity;
    private final ArrayList<VU_INV_ProductBrand> brands;

    ProductBrandMasterAdapter(ProductBrandMasterActivity activity, ArrayList<VU_INV_ProductBrand> brands) {
        this.activity = activity;
        this.brands = brands;
    }

    @NonNull
    @Override
    public BrandViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_brand, parent, false);
        return new BrandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BrandViewHolder holder, int position) {
        VU_INV_ProductBrand brand = brands.get(position);
        holder.txtBrand.setText(ValidationHelper.isNullOrEmpty(brand.getBrand()) ? "" : brand.getBrand());
        // The manufacturer row collapses when empty, so a reused holder is set back to VISIBLE here.
        if (!ValidationHelper.isNullOrEmpty(brand.getManufacturer())) {
            holder.txtManufacturer.setVisibility(View.VISIBLE);
            holder.txtManufacturer.setText(brand.getManufacturer());
        } else {
            holder.txtManufacturer.setVisibility(View.GONE);
        }

        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);
        if (ValidationHelper.isNullOrEmpty(activity.getBrandID()) && position == 0) {
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        } else if (brand.getBrandID().equals(activity.getBrandID())) {
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        }
    }

    @Override
    public int getItemCount() {
        return brands == null ? 0 : brands.size();
    }

    static class BrandViewHolder extends RecyclerView.ViewHolder {
        final TextView txtBrand;
        final TextView txtManufacturer;

        BrandViewHolder(View view) {
            super(view);
            txtBrand = view.findViewById(R.id.txt_brand_name);
            txtManufacturer = view.findViewById(R.id.txt_manufacturer);
        }
    }
}
