/*
 * Binds each report row into an item_psbsp view, showing the invoice number, date, product with an
 * optional code, quantity and currency-formatted amount. The adapter keeps the list reference it
 * is given and never copies or changes it. The activity builds a new adapter for each load instead
 * of refreshing this one.
 */
package com.talvoria.justbilling.reports.rpt_product_sold_by_agent_report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_RPT_SAL_ProductsSoldBySalesPerson;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class ProductsSoldBySalesPersonAdapter extends RecyclerView.Adapter<ProductsSoldBySalesPersonAdapter.CustomerInvoiceRecyclerAdapterViewHolder> {

    /**
     * getItemCount calls size on this list, so it must not be null.
     */
    private final ArrayList<VU_RPT_SAL_ProductsSoldBySalesPerson> data;
    private final Context context;

    /**
     * initialize data
     *
     * @param invoices data
     */
    public ProductsSoldBySalesPersonAdapter(ArrayList<VU_RPT_SAL_ProductsSoldBySalesPerson> invoices, Context context) {
        this.data = invoices;
        this.context = context;
    }

    /**
     * The view is inflated with attachToRoot false, because RecyclerView attaches the row itself.
     */
    @Override
    public CustomerInvoiceRecyclerAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // inflate the custom layout
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_psbsp, viewGroup, false);

        // return a new holder instance
        return new CustomerInvoiceRecyclerAdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomerInvoiceRecyclerAdapterViewHolder holder, final int position) {


        // bind data to the views
        final VU_RPT_SAL_ProductsSoldBySalesPerson psbsp = data.get(position);

        holder.txtInvoiceNumber.setText(psbsp.SalesInvoiceNo);
        holder.txtDate.setText(ValueFormatter.formatPrintDate(psbsp.InvoiceDate));
        // The code is appended in parentheses only when present; for example, "Soap" with code
        // "S01" shows "Soap(S01)", and with no code it shows "Soap".
        holder.txtProductName.setText(String.format("%s%s", psbsp.Product, ValidationHelper.isNullOrEmpty(psbsp.ProductCode) ? "" : "(" + psbsp.ProductCode + ")"));
        // The quantity is turned into text by string concatenation, with no number formatting.
        holder.txtTotalQty.setText(psbsp.TotalQuantity + "");
        holder.txtTotalAmount.setText(ValueFormatter.convertToCurrencyString(context, psbsp.TotalAmount));

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Customer Sales view holders
     */
    static class CustomerInvoiceRecyclerAdapterViewHolder extends RecyclerView.ViewHolder {

        /**
         * Row views are looked up once per holder, so binding does not call findViewById again.
         */
        private final TextView txtInvoiceNumber;
        private final TextView txtDate;
        private final TextView txtProductName;
        private final TextView txtTotalQty;
        private final TextView txtTotalAmount;

        /**
         * Initialize view
         *
         * @param itemView view
         */
        CustomerInvoiceRecyclerAdapterViewHolder(final View itemView) {

            super(itemView);

            this.txtInvoiceNumber = itemView.findViewById(R.id.txtInvoiceNumber);
            this.txtDate = itemView.findViewById(R.id.txtDate);
            this.txtProductName = itemView.findViewById(R.id.txtProductName);
            this.txtTotalQty = itemView.findViewById(R.id.txtTotalQty);
            this.txtTotalAmount = itemView.findViewById(R.id.txtTotalAmount);

        }
    }
}
