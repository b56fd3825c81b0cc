/*
 * Renders a list of OrderTypeItem choices as single-select rows. Each row shows the item's name,
 * plus a filled or neutral circle and icon depending on its selected flag. Tapping a row marks
 * only that item as selected, redraws all rows, and then passes the item's code to the
 * PurchasePriceCatalogListener given at construction. The selected state lives in the
 * OrderTypeItem objects themselves, so the caller's list reflects each tap.
 */
package com.talvoria.justbilling.transaction.purchase_invoice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.transaction.billing_entry.OrderTypeItem;

import java.util.ArrayList;

public class PurchasePriceCatalogListAdapter extends RecyclerView.Adapter<PurchasePriceCatalogListAdapter.SearchViewHolder> {

    /**
     * Callback that receives the code of the row the user taps.
     */
    interface PurchasePriceCatalogListener {
        void listenCode(String selectedCode);
    }

    private final PurchasePriceCatalogListener priceCatalogListener;

    /**
     * Items shown in order; each tap writes the selection flags back into these same objects.
     */
    private final ArrayList<OrderTypeItem> spinnerList;

    public PurchasePriceCatalogListAdapter(ArrayList<OrderTypeItem> spinnerList, PurchasePriceCatalogListener priceCatalogListener) {
        this.spinnerList = spinnerList;
        this.priceCatalogListener=priceCatalogListener;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_order_type, parent, false);

        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {

        holder.tvName.setText(spinnerList.get(position).getName());

        // Both branches set the background and the icon, because a recycled row keeps the previous
        // item's drawables.
        if (spinnerList.get(position).isSelected()) {
            holder.rlTop.setBackground(ContextCompat.getDrawable(holder.rlTop.getContext(), R.drawable.circle_app_bg));
            holder.imgView.setImageDrawable(ContextCompat.getDrawable(holder.rlTop.getContext(), R.drawable.ic_icons_performance_white));
        } else {
            holder.rlTop.setBackground(ContextCompat.getDrawable(holder.rlTop.getContext(), R.drawable.circle_neutral_bg));
            holder.imgView.setImageDrawable(ContextCompat.getDrawable(holder.rlTop.getContext(), R.drawable.icons_not_selected_dark));

        }

        // The click handler captures the position at bind time. Setting every flag from position
        // == i leaves exactly one item selected; for example, tapping index 2 of 4 gives false,
        // false, true, false.
        holder.itemView.setOnClickListener(view -> {
            for (int i = 0; i < spinnerList.size(); i++) {
                spinnerList.get(i).setSelected(position == i);
            }

            // A full refresh is used because the previously selected row, at any index, must also
            // redraw. The listener is called after the flags change, so it sees the new selection.
            notifyDataSetChanged();
            priceCatalogListener.listenCode(spinnerList.get(position).getCode());
        });

    }

    @Override
    public int getItemCount() {
        return spinnerList.size();
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {

        final TextView tvName;
        final ImageView imgView;
        final RelativeLayout rlTop;

        /**
         * Looks up the name, icon and circle container once per inflated item.
         */
        SearchViewHolder(View inflate) {
            super(inflate);

            tvName = inflate.findViewById(R.id.tvName);
            imgView = inflate.findViewById(R.id.imgView);
            rlTop = inflate.findViewById(R.id.rlTop);
        }
    }
}
