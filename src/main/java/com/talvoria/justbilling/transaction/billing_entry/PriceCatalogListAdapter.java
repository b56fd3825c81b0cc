/*
 * Lists price catalogs for selection and marks the one whose code matches the price list code held
 * in the app context. Tapping a row calls onBack on the hosting BillingActivity and then passes
 * the chosen catalog object to onPriceCatalogClick.
 */
package com.talvoria.justbilling.transaction.billing_entry;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.orm.INV_ProductPriceList;

import java.util.ArrayList;

public class PriceCatalogListAdapter extends RecyclerView.Adapter<PriceCatalogListAdapter.SearchViewHolder> {
    private final BillingActivity billingActivity;
    private final ArrayList<INV_ProductPriceList> spinnerList;

    public PriceCatalogListAdapter(BillingActivity billingActivity,
                                ArrayList<INV_ProductPriceList> spinnerList) {
        this.billingActivity = billingActivity;
        this.spinnerList = spinnerList;
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_price_catalog, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder,
                                 int position) {
        holder.tvName.setText(spinnerList.get(position).getPriceListName());
        // Codes are compared without regard to case. INVISIBLE keeps the check icon's space, so
        // names stay aligned whether a row is marked or not.
        if (spinnerList.get(position).getPriceListCode().equalsIgnoreCase(JustBillingApplication.getJbContext().getPriceListCode())){
            holder.imgView.setVisibility(View.VISIBLE);
        } else {
            holder.imgView.setVisibility(View.INVISIBLE);
        }
        // The catalog is read from the list when the tap happens, using the position this row was
        // bound with.
        holder.itemView.setOnClickListener(view -> {
            billingActivity.onBack();
            billingActivity.onPriceCatalogClick(spinnerList.get(position));
        });
    }

    @Override
    public int getItemCount() {
        return spinnerList.size();
    }

    /**
     * Caches the name text and the check icon for each inflated row.
     */
    static class SearchViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final ImageView imgView;

        SearchViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            imgView = itemView.findViewById(R.id.imgView);
        }
    }
}
