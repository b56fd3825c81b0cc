/*
 * Shows the lines of a sales quotation as rows with the product name, quantity with unit, a unit
 * price without currency symbol, and a product image. For each bound row it looks the product up
 * by code through BL_INV_Management. When a match is found, it starts a BillingGridImageLoaderTask
 * that loads the image into the row's image view. The lookup and the task start run on every bind,
 * including when a recycled row is rebound.
 */
package com.talvoria.justbilling.transaction.estimation_history;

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
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceiptLine;
import com.talvoria.justbilling.util.HtmlTemplateUtils;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

public class QuotationSoldItemListAdapter extends RecyclerView.Adapter<QuotationSoldItemListAdapter.InvoiceRecyclerViewHolder> {

    private final Context context;
    /**
     * Held by reference as passed in; getItemCount and binding read it directly.
     */
    private final ArrayList<VU_SAL_SalesQuotationReceiptLine> data;

    public QuotationSoldItemListAdapter(ArrayList<VU_SAL_SalesQuotationReceiptLine> orderLines,
                                        Context context) {
        super();
        this.context = context;
        this.data = orderLines;
    }

    @Override
    public InvoiceRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sold_items, parent, false);

        return new InvoiceRecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(InvoiceRecyclerViewHolder holder, int position) {

        VU_SAL_SalesQuotationReceiptLine line = data.get(position);

        String productName = HtmlTemplateUtils.getProductName(line);
        String quantityString = ValueFormatter.convertToDecimalValue(line.getQuantity());
        String lineUnit = line.getUnit();
        String mrp = ValueFormatter.convertToCurrencywithoutSymbol(context, line.getUnitPrice());

        // The check uses the line total but replaces the displayed unit price: a line priced -5
        // shows a zero unit price instead of its stored unit price.
        BigDecimal linePrice = line.getLinePrice();

        // Negative line prices are shown as zero
        if (linePrice.compareTo(new BigDecimal(0)) == -1) {
            BigDecimal bigDecimalZero = new BigDecimal(0);
            mrp = ValueFormatter.convertToCurrencywithoutSymbol(context, bigDecimalZero);
        }

        // The price string goes through convertCurrencyFonts before display, whether or not it was
        // replaced by zero.
        holder.tvMrp.setText(ValueFormatter.convertCurrencyFonts(mrp));
        holder.tvProductName.setText(productName);
        holder.tvQuant.setText(quantityString + " " + lineUnit);

        String productCode = line.getProductCode();
        // Single quotes in the code are doubled so the code stays inside the SQL string literal; a
        // code AB'1 becomes ProductCode='AB''1'.
        String productWhere = " Active='Y' AND ProductCode='"
                + (productCode == null ? null : productCode.replace("'", "''")) + "'";

        ArrayList<VU_INV_ProductForBilling> productForBillingList = BL_INV_Management.getProductsForSoldOut(context, productWhere
                , null, 1, 0, null, null);

        // Only the first product returned is passed to the image task. With no match, the image
        // view is left as it was, which on a recycled row can be the previous row's image.
        if(productForBillingList!=null && !productForBillingList.isEmpty()){
            BillingGridImageLoaderTask billingGridImageLoaderTask
                    = new BillingGridImageLoaderTask(context, holder.imgProduct, null, productForBillingList.get(0));
            billingGridImageLoaderTask.execute();
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the four views of item_sold_items, looked up once when a row is inflated, so binding
     * does not search the view tree again.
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
