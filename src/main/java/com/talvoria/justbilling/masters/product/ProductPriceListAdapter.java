/*
 * Binds each price-list entry to a row showing its name, its unit price formatted as currency, an
 * optional tax-group line with an inclusive or exclusive suffix, an optional discount line and a
 * fixed-price label. The context saved when a holder is created supplies the strings and the
 * currency formatting used while binding.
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
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListItem;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class ProductPriceListAdapter extends RecyclerView.Adapter<ProductPriceListAdapter.ProductDetailRecyclerViewHolder> {

    private final ArrayList<VU_INV_ProductPriceListItem> data;
    /**
     * Set in onCreateViewHolder and used in onBindViewHolder; this works because a holder is
     * always created before it is bound.
     */
    private Context context;

    ProductPriceListAdapter(ArrayList<VU_INV_ProductPriceListItem> data) {
        // The list is kept by reference, so changes made by the caller appear after the adapter is
        // notified.
        this.data = data;
    }

    @NonNull
    @Override
    public ProductDetailRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_product_price_list, parent, false);
        return new ProductDetailRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProductDetailRecyclerViewHolder holder, final int position) {
        // Each tax or discount branch sets both the text and the visibility, so a recycled row
        // never keeps the previous item's lines.
        final VU_INV_ProductPriceListItem item = data.get(position);
        holder.txtName.setText(item.getPriceListName());
        String unitPrice = ValueFormatter.convertToCurrencyString(context, item.getUnitPrice());
        holder.txtUnitPrice.setText(unitPrice);

        if (!ValidationHelper.isNullOrEmpty(item.getTaxGroupName())) {
            // For example, a group named "Standard" that is inclusive produces the tax-group
            // label, ": Standard", and the inclusive text after a space.
            String taxNameTitle = context.getString(R.string.txt_tax_group) + ": " + item.getTaxGroupName();
            String taxName;

            // If tax is inclusive
            if (item.isTaxInclusive()) {
                taxName = taxNameTitle + " " + context.getString(R.string.tax_inclusive);
            }
            // If this tax is exclusive
            else {
                taxName = taxNameTitle + " " + context.getString(R.string.tax_exclusive);
            }

            holder.txtTaxName.setText(taxName);
            holder.txtTaxName.setVisibility(View.VISIBLE);
        } else {
            holder.txtTaxName.setText("");
            holder.txtTaxName.setVisibility(View.GONE);
        }

        // The discount line follows the same pattern: "label: name" when a name is present,
        // otherwise emptied and hidden.
        if (!ValidationHelper.isNullOrEmpty(item.getDiscountName())) {
            String discountNameTitle = context.getString(R.string.discount) + ": " + item.getDiscountName();
            holder.txtDiscountName.setText(discountNameTitle);
            holder.txtDiscountName.setVisibility(View.VISIBLE);
        } else {
            holder.txtDiscountName.setText("");
            holder.txtDiscountName.setVisibility(View.GONE);
        }

        // The fixed-price line is always visible and only its text changes between the two labels.
        if (item.isFixedPrice()) {
            holder.txtFixedPrice.setText(context.getString(R.string.fixed_price));
        } else {
            holder.txtFixedPrice.setText(context.getString(R.string.not_fixed_price));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * View holder class
     */
    static class ProductDetailRecyclerViewHolder extends RecyclerView.ViewHolder {
        final TextView txtName;
        final TextView txtUnitPrice;
        final TextView txtDiscountName;
        final TextView txtTaxName;
        final TextView txtFixedPrice;

        ProductDetailRecyclerViewHolder(View itemView) {
            super(itemView);

            txtName = itemView.findViewById(R.id.tv_name);
            txtUnitPrice = itemView.findViewById(R.id.tv_unit_price);
            txtDiscountName = itemView.findViewById(R.id.tv_discount_name);
            txtTaxName = itemView.findViewById(R.id.tv_tax_name);
            txtFixedPrice = itemView.findViewById(R.id.tv_fixed_price);
        }
    }
}
