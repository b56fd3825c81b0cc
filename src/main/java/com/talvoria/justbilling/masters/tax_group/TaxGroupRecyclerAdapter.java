/*
 * Binds each tax group's name into a row and highlights the row that matches the host activity's
 * selected tax group ID. The context must be a TaxGroupAndRulesActivity, since each bind casts it
 * to read the current selection, so the highlight follows the activity rather than adapter state.
 */
package com.talvoria.justbilling.masters.tax_group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.COM_TaxGroup;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class TaxGroupRecyclerAdapter extends RecyclerView.Adapter<TaxGroupRecyclerAdapter.TaxMasterViewHolder> {

    /**
     * Held by reference, so the fragment's list and this adapter see the same contents.
     */
    private final ArrayList<COM_TaxGroup> data;
    private final Context context;

    TaxGroupRecyclerAdapter(ArrayList<COM_TaxGroup> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public TaxMasterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tax_group, parent, false);

        return new TaxMasterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TaxMasterViewHolder holder, final int position) {
        COM_TaxGroup item = data.get(position);
        holder.txtTaxName.setText(String.valueOf(item.getTaxGroupName()));

        // Holders are recycled, so any highlight from a previous row is cleared before the new one
        // is decided.
        holder.itemView.setSelected(false);
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);
        // When nothing is selected the first row gets the full selected colour without being
        // marked selected; otherwise the row whose ID matches is marked selected and gets the
        // lighter colour.
        if (ValidationHelper.isNullOrEmpty(((TaxGroupAndRulesActivity)context).getTaxGroupID()) && position == 0) {
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        }
        else if(item.getTaxGroupID().equals(((TaxGroupAndRulesActivity)context).getTaxGroupID())) {
                holder.itemView.setSelected(true);
                holder.itemView.setBackgroundResource(R.color.selectedColorLight);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class TaxMasterViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtTaxName;

        TaxMasterViewHolder(View itemView) {
            super(itemView);
            txtTaxName = itemView.findViewById(R.id.tv_name);
        }
    }
}
