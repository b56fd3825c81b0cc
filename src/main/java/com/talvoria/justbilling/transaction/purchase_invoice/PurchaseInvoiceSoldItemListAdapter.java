/*
 * Shows the lines of a purchase invoice as item_sold_items rows, each with the product name, the
 * quantity with its unit, and the unit price. Each bind formats these values from the line. It
 * then queries active products by the line's product code and, when at least one matches, starts a
 * BillingGridImageLoaderTask that fills the row's image from the first match. Because the lookup
 * runs inside onBindViewHolder, it repeats every time a row is bound or rebound.
 */
package com.talvoria.justbilling.transaction.purchase_invoice;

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
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.util.HtmlTemplateUtils;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class PurchaseInvoiceSoldItemListAdapter extends  RecyclerView.Adapter<PurchaseInvoiceSoldItemListAdapter.InvoiceRecyclerViewHolder> {

    private final Context context;
    /**
     * Invoice lines in display order, held by reference.
     */
    private final ArrayList<VU_PUR_PurchaseInvoiceLine> data;
    public PurchaseInvoiceSoldItemListAdapter(ArrayList<VU_PUR_PurchaseInvoiceLine> invoiceLines, Context context) {
        this.context=context;
        this.data = invoiceLines;
    }
    @Override
    public PurchaseInvoiceSoldItemListAdapter.InvoiceRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_sold_items, parent, false);
        return new InvoiceRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder( PurchaseInvoiceSoldItemListAdapter.InvoiceRecyclerViewHolder holder, int position) {

        VU_PUR_PurchaseInvoiceLine purInvoiceItemSoldOut = data.get(position);
        // Name, quantity and price all come from the line itself; only the image needs the product
        // lookup below.
        String productName = HtmlTemplateUtils.getProductName(purInvoiceItemSoldOut);
        String quantity =  ValueFormatter.convertToDecimalValue(purInvoiceItemSoldOut.getQuantity());
        String unit = purInvoiceItemSoldOut.getUnit();
        // The unit price is formatted without a currency symbol, and convertCurrencyFonts is
        // applied to it before display.
        String mrp = ValueFormatter.convertToCurrencywithoutSymbol(context,purInvoiceItemSoldOut.getUnitPrice());

        holder.tvMrp.setText(ValueFormatter.convertCurrencyFonts(mrp));
        holder. tvProductName.setText(productName);
        // Quantity and unit are joined with one space; for example, a formatted quantity "2" and
        // unit "kg" give "2 kg".
        holder.tvQuant.setText(quantity+ " "+unit);

        // Single quotes are doubled so the product code stays inside the SQL literal
        String whereClause = " Active='Y' AND ProductCode='"
                + String.valueOf(purInvoiceItemSoldOut.getProductCode()).replace("'", "''") + "'";
        // Only the first product returned is used. A null or empty result skips the image load.
        ArrayList<VU_INV_ProductForBilling> productsForSoldOut = BL_INV_Management.getProductsForSoldOut(context, whereClause, null, 1, 0, null, null);
        if (productsForSoldOut != null && !productsForSoldOut.isEmpty()) {
            // The task gets the holder's image view and the matched product; execute starts it for
            // this row.
            BillingGridImageLoaderTask imageLoaderTask = new BillingGridImageLoaderTask(context, holder.imgProduct, null, productsForSoldOut.get(0));
            imageLoaderTask.execute();
        }

    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row's views once per inflated item.
     */
    static class InvoiceRecyclerViewHolder extends RecyclerView.ViewHolder {

        final TextView tvProductName;
        final TextView tvQuant;
        final ImageView imgProduct;
        final TextView tvMrp;


        InvoiceRecyclerViewHolder(View inflate) {
            super(inflate);
            imgProduct = inflate.findViewById(R.id.imgProduct);
            tvProductName = inflate.findViewById(R.id.tvProductName);
            tvQuant = inflate.findViewById(R.id.tvQuant);
            tvMrp = inflate.findViewById(R.id.tvMrp);

        }
    }
}
