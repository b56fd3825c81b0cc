/*
 * Shows the stock rows of one product's variants in a RecyclerView and lets the user narrow them
 * with a text filter. The constructor receives the product header row, which decides the detail
 * button for every variant, and the full variant list, which starts out as the displayed list. The
 * filter builds a new displayed list from the full list, swaps it in, refreshes the view and
 * reports the matches to the listener. Taps on a row's detail button go to the same listener with
 * that row's data.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_RPT_INV_ProductStock;

import java.util.ArrayList;

public class ProductStockVariantReportAdapter extends RecyclerView.Adapter<ProductStockVariantReportAdapter.ProductStockAdapterViewHolder> implements Filterable
{
    /**
     * Product-level row; only its manage-by code is read, so the detail button's label and
     * visibility are the same on every variant row.
     */
    private final VU_RPT_INV_ProductStock productStockHeader;
    private final ArrayList<VU_RPT_INV_ProductStock> productVariantStocks;
    /**
     * List the adapter actually displays; it is the full list until a filter result replaces it,
     * and both getItemCount and onBindViewHolder read it.
     */
    private ArrayList<VU_RPT_INV_ProductStock> _productStocksFiltered;
    private final ProductStockAdapterListener listener;
    private final Context context;

    public ProductStockVariantReportAdapter(VU_RPT_INV_ProductStock crud, ArrayList<VU_RPT_INV_ProductStock> stock, Context context, ProductStockAdapterListener mListener)
    {
        this.productVariantStocks = stock;
        // Both fields point to the same list object here, so an empty filter simply restores this
        // original reference.
        this._productStocksFiltered = stock;
        this.context = context;
        this.productStockHeader = crud;
        listener = mListener;
    }

    @Override
    public ProductStockAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product_variant_report, parent, false);
        return new ProductStockAdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ProductStockAdapterViewHolder holder, final int position)
    {
        final VU_RPT_INV_ProductStock stockRpt = _productStocksFiltered.get(position);
        holder.txtVariantCode.setText(stockRpt.getVariantCode());
        holder.txtVariantName.setText(stockRpt.getVariant());

        // Quantities are shown raw only for products that allow fractions; the flag is compared
        // case-insensitively, so "y" also counts.
        if (stockRpt.isAllowFractionalQuantity().equalsIgnoreCase("Y"))
        {
            holder.txtStockQty.setText(stockRpt.getQuantity() + "");
        } else
        {
            // The int cast drops the fraction, so a stored 3.75 appears as 3.
            holder.txtStockQty.setText((int) stockRpt.getQuantity() + "");
        }

        // A null manage-by code hides the button; any non-null code other than "B" is treated as
        // serial.
        if (productStockHeader.getProductManageByCode() != null)
        {
            // "B" = managed by batch, otherwise by serial
            if (productStockHeader.getProductManageByCode().equals("B"))
            {
                holder.btnViewDetail.setText(context.getString(R.string.rpt_batch_details));
            } else
            {
                holder.btnViewDetail.setText(context.getString(R.string.rpt_serial_details));
            }
            // The icon goes in the right-hand drawable slot, the other three are cleared.
            holder.btnViewDetail.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.batchserial), null);
            holder.btnViewDetail.setVisibility(View.VISIBLE);
        } else
        {
            holder.btnViewDetail.setText("Details");
            holder.btnViewDetail.setVisibility(View.GONE);
        }

        // The lambda captures this row's data, so a recycled holder rebinds the listener to its
        // new row on each bind.
        holder.btnViewDetail.setOnClickListener(v ->
        {
            if (listener != null)
            {
                listener.onClickProductVariantStockDetail(stockRpt);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return _productStocksFiltered.size();
    }

    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            // Android's Filter calls this off the UI thread, so it builds its result without
            // touching the displayed list.
            @Override
            protected FilterResults performFiltering(CharSequence charSequence)
            {
                String text = charSequence.toString();
                ArrayList<VU_RPT_INV_ProductStock> result;
                // An empty query returns the full list itself, not a copy.
                if (text.isEmpty())
                {
                    result = productVariantStocks;
                } else
                {
                    ArrayList<VU_RPT_INV_ProductStock> pList = new ArrayList<>();
                    for (VU_RPT_INV_ProductStock pObj : productVariantStocks)
                    {
                        // Case-insensitive substring match on either the variant name or its code;
                        // "ab" matches both "Slab" and code "AB-12".
                        if ((pObj.getVariant().toLowerCase().contains(text.toLowerCase())) || (pObj.getVariantCode().toLowerCase().contains(text.toLowerCase())))
                        {
                            pList.add(pObj);
                        }
                    }
                    result = pList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults)
            {
                // Runs on the UI thread after filtering; the result replaces the displayed list
                // before the view is refreshed and the listener is told.
                _productStocksFiltered = (ArrayList<VU_RPT_INV_ProductStock>) filterResults.values;
                notifyDataSetChanged();
                if (listener != null)
                {
                    listener.onSearchResults(_productStocksFiltered);
                }
            }
        };
    }

    static class ProductStockAdapterViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView txtVariantCode;
        private final Button btnViewDetail;
        private final TextView txtVariantName;
        private final TextView txtStockQty;


        ProductStockAdapterViewHolder(View itemView)
        {
            super(itemView);

            txtVariantCode = itemView.findViewById(R.id.txt_variant_code);
            btnViewDetail = itemView.findViewById(R.id.btn_view_detail);
            txtVariantName = itemView.findViewById(R.id.txt_variant_name);
            txtStockQty = itemView.findViewById(R.id.txt_stock_qty);
        }
    }

    public interface ProductStockAdapterListener
    {
        void onClickProductVariantStockDetail(VU_RPT_INV_ProductStock contactData);

        void onSearchResults(ArrayList<VU_RPT_INV_ProductStock> filteredItems);
    }
}
