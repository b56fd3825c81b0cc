/*
 * Fills a list of sold invoice lines, one row per line with product name, quantity and unit, and
 * unit price, and starts a background image load for each row. For the image, each bind queries
 * active products with the line's product code and hands the first match to an image loader task
 * tied to the row's image view. The adapter reads the list passed to its constructor and uses the
 * context given there for formatting, queries and image loading.
 */
package com.talvoria.justbilling.transaction.invoice_history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.BillingGridImageLoaderTask;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.util.HtmlTemplateUtils;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

//Adapter class for filling the sold items list with values of product
public class InvoiceSoldItemListAdapter extends RecyclerView.Adapter<InvoiceSoldItemListAdapter.InvoiceRecyclerViewHolder>
{
    private final Context context;
    private final ArrayList<VU_SAL_SalesInvoiceLinesReceipt> data;

    public InvoiceSoldItemListAdapter(ArrayList<VU_SAL_SalesInvoiceLinesReceipt> invoiceLines, Context context)
    {
        this.context = context;
        this.data = invoiceLines;
    }

    @NonNull
    @Override
    public InvoiceRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sold_items, parent, false);
        return new InvoiceRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceRecyclerViewHolder viewHolder, int position)
    {
        VU_SAL_SalesInvoiceLinesReceipt vuSalesInvoiceLinesReceipt = data.get(position);

        String productName = HtmlTemplateUtils.getProductName(vuSalesInvoiceLinesReceipt);
        String txtQuant = ValueFormatter.convertToDecimalValue(vuSalesInvoiceLinesReceipt.getQuantity());
        String txtUnit = vuSalesInvoiceLinesReceipt.getUnit();
        String txtMRP = ValueFormatter.convertToCurrencywithoutSymbol(context, vuSalesInvoiceLinesReceipt.getUnitPrice());

        // When the line price is negative, the shown price becomes zero even if the unit price
        // itself is positive; only the line price decides this.
        if(vuSalesInvoiceLinesReceipt.getLinePrice().compareTo(new BigDecimal(0)) == -1)
        {
            txtMRP = ValueFormatter.convertToCurrencywithoutSymbol(context, new BigDecimal(0));
        }

        viewHolder.tvMrp.setText(ValueFormatter.convertCurrencyFonts(txtMRP));
        viewHolder.tvProductName.setText(productName);
        // Quantity and unit are joined with one space; a null unit would show as the text "null"
        // after the quantity.
        viewHolder.tvQuant.setText(txtQuant + " " + txtUnit);
        //Escape single quotes so the product code cannot break out of the SQL literal
        String productCode = String.valueOf(vuSalesInvoiceLinesReceipt.getProductCode()).replace("'", "''");
        // Runs a product query on every bind, filtered to active products with this code; the row
        // image comes only from the first result.
        ArrayList<VU_INV_ProductForBilling> vuInvProductList = BL_INV_Management.getProductsForSoldOut(context, " Active='Y' AND ProductCode='" + productCode + "'", null, 1, 0, null, null);
        // Clear any image from a previous bind; with no match, no image load starts and imgProduct stays empty.
        viewHolder.imgProduct.setImageDrawable(null);
        if (vuInvProductList != null && !vuInvProductList.isEmpty())
        {
            // Each bind starts its own loader task that targets this row's image view, with the
            // matched product as its source.
            BillingGridImageLoaderTask billingGridImageLoaderTask = new BillingGridImageLoaderTask(context, viewHolder.imgProduct, null, vuInvProductList.get(0));
            billingGridImageLoaderTask.execute();
        }
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    /**
     * Caches the row's image and text views, found once when the row is created.
     */
    static class InvoiceRecyclerViewHolder extends RecyclerView.ViewHolder
    {
        final ImageView imgProduct;
        final TextView tvProductName;
        final TextView tvQuant;
        final TextView tvMrp;

        InvoiceRecyclerViewHolder(@NonNull View itemView)
        {
            super(itemView);
            imgProduct = itemView.findViewById(R.id.imgProduct);
            tvProductName = itemView.findViewById(R.id.tvProductName);
            tvQuant = itemView.findViewById(R.id.tvQuant);
            tvMrp = itemView.findViewById(R.id.tvMrp);
        }
    }
}
