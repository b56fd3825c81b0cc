/*
 * Binds goods-received lines to rows of the item_sold_items layout in a RecyclerView, one row per
 * list element. For each row, onBindViewHolder writes the product name, the quantity with an
 * optional unit and the product code into the views cached by InvoiceRecyclerViewHolder. It then
 * looks up a matching active product record and, if one is found, starts an image loader for that
 * product's picture.
 */
package com.talvoria.justbilling.transaction.good_received_note;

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
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceivedLines;
import com.talvoria.justbilling.util.HtmlTemplateUtils;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

/**
 * for maintaining and populating the data in the goods sold item listing.
 */
public class GoodsSoldItemListAdapter extends RecyclerView.Adapter<GoodsSoldItemListAdapter.InvoiceRecyclerViewHolder> {
    private final ArrayList<VU_PUR_PurchaseGoodsReceivedLines> data;
    private final Context context;

    /**
     * The list is stored by reference, not copied; the context is kept for the product lookup and
     * the image task run during binding.
     */
    public GoodsSoldItemListAdapter(ArrayList<VU_PUR_PurchaseGoodsReceivedLines> invoiceLines, Context context) {

        this.context = context;
        this.data = invoiceLines;
    }

    @Override
    public InvoiceRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
        // only so the layout parameters resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sold_items, parent, false);
        return new InvoiceRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InvoiceRecyclerViewHolder holder, int position) {
        VU_PUR_PurchaseGoodsReceivedLines invoiceLine = data.get(position);


        final String prodName = HtmlTemplateUtils.getProductName(invoiceLine);
        final String quantity = ValueFormatter.convertToDecimalValue(invoiceLine.getQuantity());
        final String unit = invoiceLine.getUnit();
        // The product code, not a price, is what fills the tvMrp view.
        final String mrp = invoiceLine.getProductCode();

        holder.tvMrp.setText(mrp);
        holder.tvProductName.setText(prodName);
        // A null unit is left out so only the quantity is shown.
        holder.tvQuant.setText(unit == null ? quantity : quantity + " " + unit);


        // single quotes are doubled so the product code cannot break out of the SQL literal
        String filterString = " Active='Y' AND ProductCode='"
                + String.valueOf(invoiceLine.getProductCode()).replace("'", "''") + "'";

        // Only the first matching product is needed, so the query asks for one row from offset
        // zero; this lookup runs on every bind.
        int limit = 1;
        int offset = 0;
        ArrayList<VU_INV_ProductForBilling> recordList =
                BL_INV_Management.getProductsForSoldOut(context, filterString, null, limit, offset, null, null);
        // Holders are recycled, so without this a row with no matching product would keep the
        // image from the row it showed before.
        holder.imgProduct.setImageDrawable(null);
        if (recordList != null && !recordList.isEmpty()) {

            // Loads the picture of the single record found into this holder's image view.
            new BillingGridImageLoaderTask(
                    context,
                    holder.imgProduct,
                    null,
                    recordList.get(0)
            ).execute();
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class InvoiceRecyclerViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgProduct;
        final TextView tvProductName;
        final TextView tvQuant;
        final TextView tvMrp;

        InvoiceRecyclerViewHolder(View itemView) {

            super(itemView);

            // Views are looked up once per holder, so each bind reuses them instead of searching
            // the row again.
            this.imgProduct = itemView.findViewById(R.id.imgProduct);
            this.tvProductName = itemView.findViewById(R.id.tvProductName);
            this.tvQuant = itemView.findViewById(R.id.tvQuant);
            this.tvMrp = itemView.findViewById(R.id.tvMrp);
        }
    }
}
