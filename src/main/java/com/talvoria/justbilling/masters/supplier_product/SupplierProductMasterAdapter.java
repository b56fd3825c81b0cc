package com.talvoria.justbilling.masters.supplier_product;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_INV_ProductPurchasing;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

/**
 * Rows of the products mapped to the supplier: product name and code, and a mark on the supplier's
 * default products. The row of the product selected in the host activity is highlighted, or the
 * first row while nothing is selected.
 */
public class SupplierProductMasterAdapter extends RecyclerView.Adapter<SupplierProductMasterAdapter.ProductViewHolder> {

    private final SupplierProductMappingActivity activity;
    private final ArrayList<VU_INV_ProductPurchasing> products;

    SupplierProductMasterAdapter(SupplierProductMappingActivity activity, ArrayList<VU_INV_ProductPurchasing> products) {
        this.activity = activity;
        this.products = products;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_master_list, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        VU_INV_ProductPurchasing product = products.get(position);
        holder.txtProduct.setText(ValidationHelper.isNullOrEmpty(product.getProduct()) ? product.getProductCode() : product.getProduct());
        holder.txtProductCode.setText(product.getProductCode());
        // Holders are reused, so the optional rows are set on every bind.
        if (!ValidationHelper.isNullOrEmpty(product.getOrganization())) {
            holder.txtSupplier.setVisibility(View.VISIBLE);
            holder.txtSupplier.setText(product.getOrganization());
        } else {
            holder.txtSupplier.setVisibility(View.GONE);
        }
        holder.txtDefault.setVisibility(product.isDefault() ? View.VISIBLE : View.GONE);
        holder.txtDefault.setText(R.string.txt_default);

        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);
        if (ValidationHelper.isNullOrEmpty(activity.getProductCode()) && position == 0) {
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        } else if (product.getProductCode().equals(activity.getProductCode())) {
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        }
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {
        final TextView txtProduct;
        final TextView txtProductCode;
        final TextView txtSupplier;
        final TextView txtDefault;

        ProductViewHolder(View view) {
            super(view);
            txtProduct = view.findViewById(R.id.txt_header);
            txtProductCode = view.findViewById(R.id.txt_sub_header);
            txtSupplier = view.findViewById(R.id.txt_item);
            txtDefault = view.findViewById(R.id.txt_sub_item);
        }
    }
}
