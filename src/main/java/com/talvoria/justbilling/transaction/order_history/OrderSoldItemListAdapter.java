/*
 * Shows the sold lines of one order as rows with the product name, quantity with unit, price and a
 * product image. Binding formats the text fields from the line itself and shows a zero price for
 * lines whose line price is negative. It then looks up the active product with the same product
 * code and, if one is found, starts an image loader task for the row's image view. This lookup
 * runs again on every bind, including when a recycled row is rebound.
 */
package com.talvoria.justbilling.transaction.order_history;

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
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.util.HtmlTemplateUtils;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

public class OrderSoldItemListAdapter
        extends RecyclerView.Adapter<OrderSoldItemListAdapter.InvoiceRecyclerViewHolder> {

    private final Context context;
    private final ArrayList<VU_SAL_SalesOrderLineReceipts> data;

    /**
     * Keeps the given list by reference; the row count follows its size.
     */
    public OrderSoldItemListAdapter(ArrayList<VU_SAL_SalesOrderLineReceipts> orderLines, Context Context) {
        this.context = Context;
        this.data = orderLines;
    }

    static class InvoiceRecyclerViewHolder extends RecyclerView.ViewHolder {

        final ImageView imgProduct;
        final TextView tvProductName;
        final TextView tvQuant;
        final TextView tvMrp;

        InvoiceRecyclerViewHolder(View itemView) {
            super(itemView);
            this.imgProduct = (ImageView) itemView.findViewById(R.id.imgProduct);
            this.tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            this.tvQuant = (TextView) itemView.findViewById(R.id.tvQuant);
            this.tvMrp = (TextView) itemView.findViewById(R.id.tvMrp);
        }

    }

    @Override
    public InvoiceRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_sold_items, parent, false);
        return new InvoiceRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InvoiceRecyclerViewHolder holder, int position) {
        VU_SAL_SalesOrderLineReceipts item = data.get(position);
        String productName = HtmlTemplateUtils.getProductName(item);

        String quantity = ValueFormatter.convertToDecimalValue(item.getQuantity());

        String unit = item.getUnit();

        // Unit price formatted as currency without a symbol; convertCurrencyFonts is applied
        // later, when the text is set.
        String MRP = ValueFormatter.convertToCurrencywithoutSymbol(context, item.getUnitPrice());

        // A negative line price makes the shown price zero, whatever the unit price is: a line
        // priced at -5 shows the formatted value of 0.
        if (item.getLinePrice().compareTo(new BigDecimal(0)) == -1) {
            MRP = ValueFormatter.convertToCurrencywithoutSymbol(context, new BigDecimal(0));
        }

        holder.tvMrp.setText(ValueFormatter.convertCurrencyFonts(MRP));
        holder.tvProductName.setText(productName);
        // Quantity and unit are joined with one space.
        holder.tvQuant.setText(quantity + " " + unit);

        /*
         * Image Setting
         * */

        // Quotes are doubled so the product code cannot break out of the SQL literal
        String productCode = String.valueOf(item.getProductCode()).replace("'", "''");
        // Only active products with exactly this product code match.
        String caluse = " Active='Y' AND ProductCode='" + productCode + "'";
        // Only the first result is used below.
        ArrayList<VU_INV_ProductForBilling> pfb = BL_INV_Management.getProductsForSoldOut(context, caluse, null, 1, 0, null, null);
        // When no product is found no image task starts and the image view is left unchanged.
        if (pfb != null && !pfb.isEmpty()) {
            // The task gets the row's image view and the matched product, and execute starts it.
            BillingGridImageLoaderTask imgTask = new BillingGridImageLoaderTask(
                    context,
                    holder.imgProduct,
                    null,
                    pfb.get(0));
            imgTask.execute();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
