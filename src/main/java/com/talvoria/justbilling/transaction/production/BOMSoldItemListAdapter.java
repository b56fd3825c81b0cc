/*
 * RecyclerView adapter that shows one row per BOM input line. On each bind it looks up the active
 * product with that input's product code to show its image, its name and the quantity with its
 * unit. It then looks up the unit price in the STD_PUR_PRICE_LIST price list and shows it without
 * a currency symbol, or zero when no price exists. Both lookups run again every time a row is
 * bound, including when rows are reused during scrolling. The item count follows the size of the
 * list passed to the constructor.
 */
package com.talvoria.justbilling.transaction.production;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.BillingGridImageLoaderTask;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.orm.INV_ProductBOMInputs;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListItem;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BOMSoldItemListAdapter extends RecyclerView.Adapter<BOMSoldItemListAdapter.InvoiceRecyclerViewHolder> {

    /**
     * Holds the caller's list as passed in. BOMPreviewFragment passes either its full list or a
     * new list of at most three inputs.
     */
    private final ArrayList<INV_ProductBOMInputs> data;
    private final Context context;


    public BOMSoldItemListAdapter(ArrayList<INV_ProductBOMInputs> invoiceLines, Context context) {
        this.context = context;
        this.data = invoiceLines;
    }

    @Override
    public BOMSoldItemListAdapter.InvoiceRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sold_items_mrp_change, parent, false);
        return new BOMSoldItemListAdapter.InvoiceRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BOMSoldItemListAdapter.InvoiceRecyclerViewHolder holder, int position) {

        INV_ProductBOMInputs productBOMInputs = data.get(position);
        // quotes are doubled so the code cannot break out of the SQL literal
        String productCodeFilter = String.valueOf(productBOMInputs.getProductCode()).replace("'", "''");
        // Only active products are matched, and only the first result is used.
        ArrayList<VU_INV_ProductForBilling> products = BL_INV_Management.getProductsForSoldOut(context,
                " Active='Y' AND ProductCode='" + productCodeFilter +
                        "'", null, 1, 0, null, null);
        // The quantity is formatted first so it can be joined with the product's unit.
        String quantity = ValueFormatter.convertToDecimalValue(productBOMInputs.getQuantity());
        // With no active match, the image, name and quantity-with-unit are cleared for this row.
        if (products != null && !products.isEmpty()) {
            // The image loads in a background task.
            new BillingGridImageLoaderTask(context, holder.imgProduct, null,
                    products.get(0)).execute();
            holder.tvMrp.setText(quantity + " " + products.get(0).getUnit());
            holder.tvProductName.setText(products.get(0).getProduct());
        } else {
            // Each field is cleared explicitly, so a reused holder never shows the previous row's
            // product.
            holder.imgProduct.setImageDrawable(null);
            holder.tvMrp.setText("");
            holder.tvProductName.setText("");
        }

        ArrayList<VU_INV_ProductPriceListItem> productPriceArrayList = BL_INV_Management.getProductPrice(context,
                "ProductCode = '" + productCodeFilter + "' AND PriceListCode = 'STD_PUR_PRICE_LIST'", null);

        if (productPriceArrayList != null && !productPriceArrayList.isEmpty()) {
            VU_INV_ProductPriceListItem priceListItem = productPriceArrayList.get(0);
            // The unit price is formatted without the currency symbol and shown in tvQuant.
            String netdiscAmount = ValueFormatter.convertToCurrencywithoutSymbol(context, priceListItem.getUnitPrice());
            holder.tvQuant.setText(ValueFormatter.convertCurrencyFonts(netdiscAmount));
        } else {
            // With no price entry, zero is formatted the same way, so a reused row does not keep
            // an old price.
            String none = ValueFormatter.convertToCurrencywithoutSymbol(context, new BigDecimal(0));
            holder.tvQuant.setText(ValueFormatter.convertCurrencyFonts(none));
        }


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the four row views once per inflated row, so binding does not have to search for
     * them again.
     */
    static class InvoiceRecyclerViewHolder extends RecyclerView.ViewHolder {

        final ImageView imgProduct;
        final TextView tvProductName;
        final TextView tvQuant;
        final TextView tvMrp;


        InvoiceRecyclerViewHolder(View itemView) {
            super(itemView);
            imgProduct = itemView.findViewById(R.id.imgProduct);
            tvProductName = itemView.findViewById(R.id.tvProductName);
            tvQuant = itemView.findViewById(R.id.tvQuant);
            tvMrp = itemView.findViewById(R.id.tvMrp);

        }
    }
}
