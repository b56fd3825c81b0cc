/*
 * Binds the lines of a sales return to rows of the sold-items layout, showing product name,
 * quantity with unit, and line price. For each bound row it queries the active product with the
 * same product code. When a match is found, it starts an image loader task for the first result to
 * fill the row's image. The data list is held by reference and read on every bind.
 */
package com.talvoria.justbilling.transaction.return_history;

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
import com.talvoria.justbilling.orm.VU_SAL_ReturnInwardLine;
import com.talvoria.justbilling.util.HtmlTemplateUtils;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class ReturnSoldItemListAdapter extends RecyclerView.Adapter<ReturnSoldItemListAdapter.InvoiceRecyclerViewHolder>
{
    private final Context context;
    private final ArrayList<VU_SAL_ReturnInwardLine> data;

    public ReturnSoldItemListAdapter(ArrayList<VU_SAL_ReturnInwardLine> data, Context context)
    {
        this.context = context;
        this.data = data;
    }

    @Override
    public InvoiceRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        //inflate your layout and pass it to view holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sold_items, parent, false);
        return new InvoiceRecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(InvoiceRecyclerViewHolder holder, int position)
    {
        //of course you have to bind your data here
        VU_SAL_ReturnInwardLine row = data.get(position);

        String productName = HtmlTemplateUtils.getProductName(row);
        String quantity = ValueFormatter.convertToDecimalValue(row.getQuantity());
        String unit= row.getUnit();
        // The price is formatted without a currency symbol, then passed through
        // convertCurrencyFonts before display.
        String amount = ValueFormatter.convertToCurrencywithoutSymbol(context, row.getLinePrice());
        holder.tvMrp.setText(ValueFormatter.convertCurrencyFonts(amount));

        holder.tvProductName.setText(productName);
        // Quantity and unit are joined by one space; by Java string concatenation, a null unit
        // shows as the text "null".
        holder.tvQuant.setText(quantity + " " + unit);

        //load product image
        ArrayList<VU_INV_ProductForBilling> bills;
        // escape single quotes so the product code cannot break out of the SQL literal
        String productCode = String.valueOf(row.getProductCode()).replace("'", "''");
        // Restricts the query to active products with exactly this code; the fragment is passed
        // as-is to the business-logic query.
        String filter = " Active='Y' AND ProductCode='" + productCode + "'";
        // The query runs on every bind, so scrolling repeats it for each row that comes into view.
        bills = BL_INV_Management.getProductsForSoldOut(context, filter, null, 1, 0, null, null);
        // With a null or empty result no task starts, and the image view keeps whatever it already
        // shows.
        if (bills != null && !bills.isEmpty())
        {
            // Only the first matching product is used, and the task is given this row's image view
            // to fill.
            BillingGridImageLoaderTask imageLoaderTask = new BillingGridImageLoaderTask(context, holder.imgProduct, null, bills.get(0));
            imageLoaderTask.execute();
        }

    }

    @Override
    public int getItemCount()
    {
        //return the number of elements you have in your datasource
        return data.size();
    }

    //this is our custom view holder, again no rocket science here
    //just a simple view holder
    static class InvoiceRecyclerViewHolder extends RecyclerView.ViewHolder
    {
        final ImageView imgProduct;
        final TextView tvProductName;
        final TextView tvQuant;
        final TextView tvMrp;

        /**
         * Views are looked up once per holder and reused across binds.
         */
        InvoiceRecyclerViewHolder(View itemView)
        {
            super(itemView);
            imgProduct = (ImageView) itemView.findViewById(R.id.imgProduct);
            tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            tvQuant = (TextView) itemView.findViewById(R.id.tvQuant);
            tvMrp = (TextView) itemView.findViewById(R.id.tvMrp);
        }
    }
}
