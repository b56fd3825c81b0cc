/*
 * Shows a product's instruction options as tappable rows and keeps the hosting screen told which
 * ones are chosen. Each tap flips the row's selected flag in the shared ProductInstructions list,
 * updates the position-to-name map and redraws every row. It then sends the chosen names, joined
 * with commas, to the host. The context must be either a BillingCartDetailActivity or a
 * BillingProductEditActivity whose fragment is already set, because the tap handler casts to one
 * or the other.
 */
package com.talvoria.justbilling.transaction.billing_product_edit;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.transaction.billing_entry.BillingCartDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SpecificationRecyclerAdapter extends
        RecyclerView.Adapter<SpecificationRecyclerAdapter.ProductCategoryViewHolder> {

    private final ArrayList<ProductInstructions> data;
    private final Context context;
    /**
     * Keyed by adapter position, so two rows with the same name are both kept. Filled at
     * construction and bind time for rows already selected, and on each tap.
     */
    private final HashMap<Integer, String> selectedInstructions = new HashMap<>();

    SpecificationRecyclerAdapter(Context context, ArrayList<ProductInstructions> data) {
        this.data = data;
        this.context = context;
        // Seeds the map so names selected before the first tap are included in the first callback;
        // Boolean.TRUE.equals treats a null flag as unselected.
        for (int i = 0; i < data.size(); i++) {
            if (Boolean.TRUE.equals(data.get(i).getSelected())) {
                selectedInstructions.put(i, data.get(i).getName());
            }
        }
    }

    static class ProductCategoryViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final LinearLayout llSpecificatrion;

        ProductCategoryViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            llSpecificatrion = itemView.findViewById(R.id.llSpecificatrion);
        }
    }


    @Override
    public ProductCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specification, parent, false);
        return new ProductCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductCategoryViewHolder holder, final int position) {
        ProductInstructions model = data.get(position);

        holder.tvName.setText(model.getName());
        if (model.getSelected()) {
            // Rows already selected are also recorded at construction. Those names then appear in
            // the text sent after the next tap.
            selectedInstructions.put(position, model.getName());
            holder.llSpecificatrion.setBackground(context.getResources().getDrawable(R.drawable.item_view_background));
            holder.tvName.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.llSpecificatrion.setBackground(context.getResources().getDrawable(R.drawable.item_view));
            holder.tvName.setTextColor(context.getResources().getColor(R.color.dark));
        }


        // position is captured at bind time; notifyDataSetChanged below rebinds every row, so each
        // listener is replaced with one holding a current position.
        holder.itemView.setOnClickListener(view -> {
            if (Boolean.TRUE.equals(data.get(position).getSelected())) {
                data.get(position).setSelected(false);
                selectedInstructions.remove(position);
            } else {
                data.get(position).setSelected(true);
                selectedInstructions.put(position, data.get(position).getName());
            }

            // A full refresh repaints the background and text colour of the toggled row.
            notifyDataSetChanged();

            if (context instanceof BillingCartDetailActivity) {
                ((BillingCartDetailActivity) context).onInstructionViewClick(TextUtils.join(",", selectedInstructions.values()));
            } else {
                ((BillingProductEditActivity) context).fragment.onInstructionViewClick(TextUtils.join(",", selectedInstructions.values()));
            }

        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
