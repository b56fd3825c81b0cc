/*
 * Binds requisition order lines to RecyclerView rows that show the product code, the product name,
 * the quantity with its unit, and a product image. onCreateViewHolder inflates item_sold_items,
 * and the holder caches its four views. onBindViewHolder reads the line at the given position from
 * the list passed to the constructor. For the image, each bind queries active products by the
 * line's product code and hands the first match to BillingGridImageLoaderTask. The adapter keeps
 * the caller's list itself, so later changes to that list appear only after the caller notifies
 * the adapter.
 */
package com.talvoria.justbilling.transaction.requisition_order;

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
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrderLine;
import com.talvoria.justbilling.util.HtmlTemplateUtils;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class RequisitionSoldItemListAdapter extends RecyclerView.Adapter<RequisitionSoldItemListAdapter.InvoiceRecyclerViewHolder> {

    /**
     * Used for currency formatting, the product query and the image loader.
     */
    private final Context context;
    private final ArrayList<VU_PUR_RequisitionOrderLine> data;

    /*Constructor*/
    public RequisitionSoldItemListAdapter(ArrayList<VU_PUR_RequisitionOrderLine> invoiceLines, Context context) {
        this.context = context;
        this.data = invoiceLines;
    }

    @Override
    public InvoiceRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sold_items, parent, false);
        return new InvoiceRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InvoiceRecyclerViewHolder holder, int position) {
        VU_PUR_RequisitionOrderLine pur_requisitionOrderLine = data.get(position);

        String productName = HtmlTemplateUtils.getProductName(pur_requisitionOrderLine);
        /*Fetching Quantity Info*/
        String quantity = ValueFormatter.convertToDecimalValue(pur_requisitionOrderLine.getQuantity());
        String unit = pur_requisitionOrderLine.getUnit();
        String productCode = pur_requisitionOrderLine.getProductCode();
        ValueFormatter.convertToCurrencywithoutSymbol(context, pur_requisitionOrderLine.getLinePrice());

        // The product code goes into the view named tvMrp; the line price is not shown in the row.
        holder.tvMrp.setText(productCode);
        holder.tvProductName.setText(productName);
        // The quantity and unit are joined with a space: a quantity text "2" and unit "Kg" show as
        // "2 Kg". A null unit prints as "null".
        holder.tvQuant.setText(quantity + " " + unit);
        /*Bind Image*/
        /*Single quotes in the product code are doubled so the value stays inside the SQL literal*/
        ArrayList<VU_INV_ProductForBilling> productList = BL_INV_Management.getProductsForSoldOut(context, " Active='Y' AND ProductCode='" + String.valueOf(pur_requisitionOrderLine.getProductCode()).replace("'", "''") + "'", null, 1, 0, null, null);
        // The image is taken only from the first matching active product. With no match, no loader
        // is started and the image view stays empty.
        holder.imgProduct.setImageDrawable(null);
        // Clearing first matters because holders are reused. Without it, a row with no match would
        // keep the image of the row the holder showed before.
        if (productList != null && !productList.isEmpty()) {
            new BillingGridImageLoaderTask(context, holder.imgProduct, null, productList.get(0)).execute();
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows.
        return data.size();
    }

    /**
     * Looks each view up once, so binds don't repeat findViewById.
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
