/*
 * Shows a searchable list of product stock rows. It keeps the full list and the list currently on
 * screen. The filter matches the query against product name or code, swaps in the matching list
 * and reports it to the listener. Each row shows code, name and quantity. Its detail button reads
 * variant details for matrix products and batch or serial details for batch/serial products, and
 * is hidden otherwise. Clicks on that button are passed to the listener.
 */
package com.talvoria.justbilling.reports.rpt_product_stock_report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_RPT_INV_ProductStock;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class ProductStockReportAdapter extends RecyclerView.Adapter<ProductStockReportAdapter.ProductStockAdapterViewHolder> implements Filterable
{
    /**
     * Unfiltered source list; every filter pass reads from this, so clearing the query restores
     * all rows.
     */
    private final ArrayList<VU_RPT_INV_ProductStock> productStocks;
    private final ProductStockAdapterListener listener;
    /**
     * Rows currently shown, starting as the same list reference as productStocks; publishResults
     * replaces it and getItemCount and onBindViewHolder read it.
     */
    private ArrayList<VU_RPT_INV_ProductStock> _productStocksFiltered;
    private final Context context;

    public ProductStockReportAdapter(ArrayList<VU_RPT_INV_ProductStock> stock, Context context, ProductStockAdapterListener mListener) {
        this.productStocks = stock;
        this._productStocksFiltered = stock;
        this.context = context;
        this.listener = mListener;
    }

    @NonNull
    @Override
    public ProductStockAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_product_stock_report, parent, false);
        return new ProductStockAdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ProductStockAdapterViewHolder holder, int position) {
        final VU_RPT_INV_ProductStock stock = _productStocksFiltered.get(position);
        holder.txtProductCode.setText(stock.getProductCode());
        holder.txtProductName.setText(stock.getProduct());

        // A fractional flag of "Y" in any case shows two decimals; otherwise the int cast drops
        // the fraction, so 12.75 shows as "12".
        if (stock.isAllowFractionalQuantity().equalsIgnoreCase("Y")) {
            holder.txtTotalQty.setText(ValueFormatter.convertTo2DecimalString(context, stock.getQuantity()));
        } else {
            holder.txtTotalQty.setText("" + (int) stock.getQuantity());
        }

        // Every path below sets the button's visibility explicitly, so a recycled holder never
        // keeps the previous row's shown or hidden state.
        if (stock.getIsMatrixProduct() == 1) {
            holder.btnViewDetail.setText(context.getString(R.string.rpt_lable_variant_details));
            holder.btnViewDetail.setCompoundDrawablesWithIntrinsicBounds(null,null, ContextCompat.getDrawable(context, R.drawable.productvariant),null);
            holder.btnViewDetail.setVisibility(View.VISIBLE);
        } else
            bindHolderContinue(holder, stock);

        // The listener is attached even when the button is hidden; a null listener makes the click
        // do nothing.
        holder.btnViewDetail.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickProductStockDetail(stock);
            }
        });
    }

    /**
     * Chooses the label from the manage-by code, "B" for batch and "S" for serial. Any other code,
     * or null, hides the button and returns before the icon is set.
     */
    private void bindHolderContinue(@NonNull final ProductStockAdapterViewHolder holder, VU_RPT_INV_ProductStock stock) {
        if (stock.getIsBatchSerialProduct() == 1) {
            if (stock.getProductManageByCode() != null) {
                if(stock.getProductManageByCode().equals("B"))
                    holder.btnViewDetail.setText(context.getString(R.string.rpt_batch_details));
                else if(stock.getProductManageByCode().equals("S"))
                    holder.btnViewDetail.setText(context.getString(R.string.rpt_serial_details));
                else { holder.btnViewDetail.setVisibility(View.GONE); return; }
            }else { holder.btnViewDetail.setVisibility(View.GONE); return; }
            holder.btnViewDetail.setCompoundDrawablesWithIntrinsicBounds(null,null, ContextCompat.getDrawable(context, R.drawable.batchserial),null);
            holder.btnViewDetail.setVisibility(View.VISIBLE);
        } else
            holder.btnViewDetail.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return _productStocksFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<VU_RPT_INV_ProductStock> result;
                // An empty query hands back the full list itself, not a copy.
                if (charString.isEmpty()) {
                    result = productStocks;
                } else {
                    ArrayList<VU_RPT_INV_ProductStock> filteredList = new ArrayList<>();

                    for (VU_RPT_INV_ProductStock inventoryProduct : productStocks) {

                        // Case-insensitive substring match on name or code, so query "ab" keeps a
                        // row whose code is "XAB1".
                        if (inventoryProduct.getProduct().toLowerCase().contains(charString.toLowerCase())
                                || inventoryProduct.getProductCode().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(inventoryProduct);
                        }
                    }

                    result = filteredList;
                }

                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // The filtered list is stored before notifyDataSetChanged so the item count and
                // bindings read the new rows; the listener then sees the same list.
                _productStocksFiltered = (ArrayList<VU_RPT_INV_ProductStock>) filterResults.values;
                notifyDataSetChanged();

                if (listener != null)
                    listener.onSearchResults(_productStocksFiltered);
            }
        };
    }

    /**
     * Host callbacks for a detail-button tap on a row and for each completed search.
     */
    public interface ProductStockAdapterListener {
        void onClickProductStockDetail(VU_RPT_INV_ProductStock stocks);
        void onSearchResults(ArrayList<VU_RPT_INV_ProductStock> productStocks);
    }

    /**
     * Holds the row's views, looked up once at creation, so binding does not search the layout
     * again.
     */
    static class ProductStockAdapterViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtProductCode, txtProductName, txtTotalQty;
        private final Button btnViewDetail;

        ProductStockAdapterViewHolder(View view) {
            super(view);
            txtProductCode = view.findViewById(R.id.txtProductCode);
            btnViewDetail = view.findViewById(R.id.btn_view_detail);
            txtProductName = view.findViewById(R.id.txtProductName);
            txtTotalQty = view.findViewById(R.id.txtTotalQty);
        }
    }
}
