/*
 * Turns a list of production lines into rows of the item_sold_items_mrp_change layout. Each bind
 * runs two lookups: the active product, for its name, unit and image, and the product's standard
 * purchase price list entry, for the unit price. The adapter keeps the list it was given, and
 * getItemCount follows that list's size.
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
import com.talvoria.justbilling.orm.INV_ProductionLines;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListItem;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductionSoldItemListAdapter extends RecyclerView.Adapter<ProductionSoldItemListAdapter.InvoiceRecyclerViewHolder> {


    private final ArrayList<INV_ProductionLines> data;
    private final Context context;

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list
     * show up after a notify call.
     */
    public ProductionSoldItemListAdapter(ArrayList<INV_ProductionLines> transactionSalesInvoiceLines, Context context) {
        this.context = context;
        this.data = transactionSalesInvoiceLines;
    }

    @Override
    public InvoiceRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sold_items_mrp_change, parent, false);

        return new InvoiceRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final InvoiceRecyclerViewHolder holder, int position) {
        // Both lookups run on every bind, so scrolling back to a row queries the database again.
        final INV_ProductionLines dataItem = data.get(position);

        ArrayList<VU_INV_ProductForBilling>  vuInvProductsForBilling = BL_INV_Management.getProductsForSoldOut(context, " Active='Y' AND ProductCode='"+dataItem.getProductCode()+"'", null, 1,0,null,null);
        String quantity = ValueFormatter.convertToDecimalValue(dataItem.getQuantity());

        // Name, quantity text and image are set only when an active product row is found; the
        // first match is used.
        if(vuInvProductsForBilling != null && vuInvProductsForBilling.size() > 0 ) {
            // The image is loaded by a background task that writes into this holder's ImageView.
            BillingGridImageLoaderTask createTask = new BillingGridImageLoaderTask(context, holder.imgProduct, null, vuInvProductsForBilling.get(0));
            createTask.execute();

            // tvMrp shows the formatted quantity and the product unit, separated by a space.
            holder.tvMrp.setText(quantity + " " + vuInvProductsForBilling.get(0).getUnit());
            holder.tvProductName.setText(vuInvProductsForBilling.get(0).getProduct());
        }

        ArrayList<VU_INV_ProductPriceListItem> vu_inv_productPriceListItems = BL_INV_Management.getProductPrice(context,"ProductCode = '"+dataItem.getProductCode()+"' AND PriceListCode = 'STD_PUR_PRICE_LIST'", null);

        // Both branches set tvQuant, so a recycled row never keeps an earlier row's price. A
        // product with no STD_PUR_PRICE_LIST entry shows a price of zero.
        if(vu_inv_productPriceListItems != null && vu_inv_productPriceListItems.size() > 0 ) {
            String unitPrice = ValueFormatter.convertToCurrencywithoutSymbol(context, vu_inv_productPriceListItems.get(0).getUnitPrice());
            holder.tvQuant.setText(ValueFormatter.convertCurrencyFonts(unitPrice));
        }
        else
        {
            String unitPrice = ValueFormatter.convertToCurrencywithoutSymbol(context, new BigDecimal(0));
            holder.tvQuant.setText(ValueFormatter.convertCurrencyFonts(unitPrice));
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the four row views once per inflated row, so binds reuse them instead of searching
     * again.
     */
    static class InvoiceRecyclerViewHolder extends RecyclerView.ViewHolder {

        final ImageView imgProduct;
        final TextView tvProductName;
        final TextView tvQuant;
        final TextView tvMrp;

        InvoiceRecyclerViewHolder(View v) {
            super(v);
            imgProduct = v.findViewById(R.id.imgProduct);
            tvProductName = v.findViewById(R.id.tvProductName);
            tvQuant = v.findViewById(R.id.tvQuant);
            tvMrp = v.findViewById(R.id.tvMrp);
        }
    }

}
