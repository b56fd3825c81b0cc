/*
 * Lists subscription products in a RecyclerView with single selection. Each row shows the product
 * name, its description and a selected or unselected icon. Tapping the row or the icon toggles
 * that product, clears all the others, reports the choice to the host and redraws every row.
 * Selection lives in each product's own selected flag inside the list passed in, and the host
 * context is cast to SubscriptionSelectionActivity, so the adapter works only inside that
 * activity.
 */
package com.talvoria.justbilling.subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.APP_SubscriptionProduct;

import java.util.ArrayList;

class FreeOrProfRecyclerAdapter extends RecyclerView.Adapter<FreeOrProfRecyclerAdapter.SubscriptionCategoriesViewHolder> {

    private final Context _context;
    /**
     * The caller's list is kept by reference, so selection changes made here are visible to the
     * caller.
     */
    private final ArrayList<APP_SubscriptionProduct> _data;

    FreeOrProfRecyclerAdapter(ArrayList<APP_SubscriptionProduct> listData, Context context) {
        this._data = listData;
        this._context = context;
    }

    @Override
    public SubscriptionCategoriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscription, parent, false);
        return new SubscriptionCategoriesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SubscriptionCategoriesViewHolder holder, final int position) {
        final APP_SubscriptionProduct data = _data.get(position);
        holder.tvName.setText(data.getProduct());
        holder.tvDescription.setText(data.getDescription());
        // Only unselected rows hide rvSubCates and clear its adapter; a selected row changes just
        // its icon.
        if (data.isSelected()) {
            holder.imgSelected.setImageDrawable(_context.getResources().getDrawable(R.drawable.icons_selected_dark));
        } else {
            holder.rvSubCates.setVisibility(View.GONE);
            holder.rvSubCates.setAdapter(null);
            holder.imgSelected.setImageDrawable(_context.getResources().getDrawable(R.drawable.icons_not_selected_dark));
        }

        // A tap on the row is forwarded to the icon, so both use one selection handler.
        holder.llMainLayout.setOnClickListener((v) -> {
            holder.imgSelected.performClick();
        });

        // The position is captured at bind time. The tapped item flips and every other item is set
        // to false, so at most one stays selected. For example, with B selected in A, B, C,
        // tapping C leaves only C selected, and tapping C again leaves none selected.
        holder.imgSelected.setOnClickListener((v) -> {
            for (int i = 0; i < _data.size(); i++) {
                if (position == i) {
                    _data.get(i).setSelected(!_data.get(i).isSelected());
                } else {
                    _data.get(i).setSelected(false);
                }
            }

            ((SubscriptionSelectionActivity) _context).onSubscriptionSelection(data, _data.get(position).isSelected());
            // Rebinding every row refreshes the icons of the items that were just cleared.
            notifyDataSetChanged();
        });
    }

    /**
     * Returns true at the first selected item and false when none is selected or the list is
     * empty.
     */
    private boolean checkAtleastoneselected() {
        boolean isAtleastOne = false;
        for (int k = 0; k < _data.size(); k++) {
            if (_data.get(k).isSelected()) {
                isAtleastOne = true;
                break;
            }
        }
        return isAtleastOne;
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding only sets their
     * contents.
     */
    static class SubscriptionCategoriesViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvDescription;
        private final TextView tvName;
        private final ImageView imgSelected;
        private final LinearLayout llMainLayout;
        final RecyclerView rvSubCates;

        SubscriptionCategoriesViewHolder(View itemView) {
            super(itemView);
            tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            imgSelected = (ImageView) itemView.findViewById(R.id.imgSelected);
            llMainLayout = (LinearLayout) itemView.findViewById(R.id.llMainLayout);
            rvSubCates = (RecyclerView) itemView.findViewById(R.id.rvSubCates);
        }
    }
}
