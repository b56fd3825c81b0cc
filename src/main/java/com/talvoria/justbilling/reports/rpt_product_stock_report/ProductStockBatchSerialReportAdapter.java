/*
 * Shows one product's stock either by batch number or by serial number, chosen once by
 * isBatchProduct at construction, as rows of number and quantity in a RecyclerView. Each mode
 * keeps a full source list and a filtered list, and binding and counting read only the filtered
 * list of the active mode. A search query runs through getFilter. performFiltering calls
 * firstIfBlock or elseBlock, which leave their result in a ThreadLocal. performFiltering reads
 * that result back, and publishResults swaps it into the filtered list, refreshes the view and
 * reports both filtered lists to the optional listener.
 */
package com.talvoria.justbilling.reports.rpt_product_stock_report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;

import java.util.ArrayList;

public class ProductStockBatchSerialReportAdapter extends RecyclerView.Adapter<ProductStockBatchSerialReportAdapter.ProductStockAdapterViewHolder> implements Filterable {

    /**
     * Called after every filter pass with both current filtered lists; only the list for the
     * active mode has changed, the other is passed as it was.
     */
    public interface ProductStockBatchSerialAdapterListener {
        void onSearchResults(ArrayList<VU_INV_ProductBatchNo> productBatchStocks, ArrayList<VU_INV_ProductSerialNo> productSerialStocks);
    }

    /**
     * Full batch list, never modified here; each search starts from it.
     */
    private final ArrayList<VU_INV_ProductBatchNo> productBatchStocks;
    private ArrayList<VU_INV_ProductBatchNo> productBatchStocksFiltered;
    // Batch filter output, held per filter thread until performFiltering hands it on.
    private final ThreadLocal<ArrayList<VU_INV_ProductBatchNo>> batchFilterResult = new ThreadLocal<>();
    private final ArrayList<VU_INV_ProductSerialNo> productSerialStocks;
    private ArrayList<VU_INV_ProductSerialNo> productSerialStocksFiltered;
    // Serial filter output, held the same way as the batch one.
    private final ThreadLocal<ArrayList<VU_INV_ProductSerialNo>> serialFilterResult = new ThreadLocal<>();
    /**
     * Fixed for the adapter's life; it decides which list pair is bound, counted and filtered, and
     * the other pair is ignored.
     */
    private final boolean isBatchProduct;
    private final ProductStockBatchSerialAdapterListener listener;

    public ProductStockBatchSerialReportAdapter(
            Context context, boolean isBatchProduct, ArrayList<VU_INV_ProductBatchNo> productBatchStocks, ArrayList<VU_INV_ProductSerialNo> productSerialStocks, ProductStockBatchSerialAdapterListener listener
    ) {
        this.productBatchStocks = productBatchStocks;
        // Filtered lists start as the same objects as the sources, so before any search every row
        // is shown.
        this.productBatchStocksFiltered = productBatchStocks;
        this.productSerialStocks = productSerialStocks;
        this.productSerialStocksFiltered = productSerialStocks;
        this.isBatchProduct = isBatchProduct;
        this.listener = listener;
    }

    @Override
    public ProductStockAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(
                parent.getContext()
        )
                .inflate(R.layout.row_product_stock_batch_serial_report, parent, false);
        return new ProductStockAdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ProductStockAdapterViewHolder holder, int position) {
        // Both modes write into txtBatchNo, so the one label shows a serial number or a batch
        // number depending on the mode.
        if(!isBatchProduct) {
            VU_INV_ProductSerialNo product = productSerialStocksFiltered.get(position);
            holder.txtBatchNo.setText(product.getSerialNo());
            holder.txtStockQty.setText(product.getQuantity()+"");
        }else {
            VU_INV_ProductBatchNo product = productBatchStocksFiltered.get(position);
            holder.txtBatchNo.setText(product.getBatchNo());
            holder.txtStockQty.setText(product.getQuantity() + "");
        }
    }

    @Override
    public int getItemCount() {
        if(isBatchProduct)
            return productBatchStocksFiltered.size();
        else
            return productSerialStocksFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Filter runs this on its worker thread; the helper stores its list in that
                // thread's ThreadLocal slot, which is read and removed at once so no result
                // lingers into the next search.
                String charString = charSequence.toString();
                if (isBatchProduct) {
                    firstIfBlock(charString);
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = batchFilterResult.get();
                    batchFilterResult.remove();
                    return filterResults;
                } else {
                    elseBlock(charString);
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = serialFilterResult.get();
                    serialFilterResult.remove();
                    return filterResults;
                }
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread, so the filtered list that binding reads is only replaced
                // on the thread that draws the rows.
                if (isBatchProduct)
                    productBatchStocksFiltered = (ArrayList<VU_INV_ProductBatchNo>) filterResults.values;
                else
                    productSerialStocksFiltered = (ArrayList<VU_INV_ProductSerialNo>) filterResults.values;
                // refresh the list with filtered data
                notifyDataSetChanged();
                // The listener is optional; a null listener just skips the callback.
                if(listener != null) {
                    // Pass batch and serial results
                    listener.onSearchResults(productBatchStocksFiltered,productSerialStocksFiltered);
                }
            }
        };
    }

    private void elseBlock(String charString) {
        // An empty query hands back the source list itself, not a copy, so filtered and source
        // share one list again.
        if (charString.isEmpty()) {
            serialFilterResult.set(productSerialStocks);
        } else {
            ArrayList<VU_INV_ProductSerialNo> filteredList = new ArrayList<>();
            for (VU_INV_ProductSerialNo row : productSerialStocks) {
                // Substring match with both sides lowercased, so a query of "ab" keeps a serial
                // "XAB12" but drops "X1B2".
                if (row.getSerialNo().toLowerCase().contains(charString.toLowerCase())) {
                    filteredList.add(row);
                }
            }
            serialFilterResult.set(filteredList);
        }
    }

    private void firstIfBlock(String charString) {
        if (charString.isEmpty()) {
            // Same rule as elseBlock: an empty query restores the whole batch list by reference.
            batchFilterResult.set(productBatchStocks);
        } else {
            ArrayList<VU_INV_ProductBatchNo> filteredList = new ArrayList<>();
            for (VU_INV_ProductBatchNo row : productBatchStocks) {

                // case-insensitive batch number match
                if (row.getBatchNo().toLowerCase().contains(charString.toLowerCase()))
                    filteredList.add(row);

            }
            batchFilterResult.set(filteredList);
        }
    }

    /**
     * Looks up the two TextViews once when the row is created, so binding a recycled row only sets
     * their text.
     */
    static class ProductStockAdapterViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtBatchNo;
        private final TextView txtStockQty;

        ProductStockAdapterViewHolder(View itemView) {
            super(itemView);
            txtBatchNo = itemView.findViewById(R.id.txt_batch_Serial_no);
            txtStockQty = itemView.findViewById(R.id.txt_stock_qty);
        }
    }
}
