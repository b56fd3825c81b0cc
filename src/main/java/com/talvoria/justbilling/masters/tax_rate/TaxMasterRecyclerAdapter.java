/*
 * Binds each tax rate to a row that shows its name, its rate followed by a percent sign, and an
 * active or inactive status in its own colour. Row highlighting uses the tax ID held by the host
 * activity. When no ID is set, the first row gets the selected colour. Otherwise the matching row
 * is marked selected and tinted lighter.
 */
package com.talvoria.justbilling.masters.tax_rate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.COM_TaxRateMaster;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

class TaxMasterRecyclerAdapter extends RecyclerView.Adapter<TaxMasterRecyclerAdapter.TaxMasterViewHolder>
{
    /**
     * The list passed in is stored as is, so it is the same list the fragment indexes by position.
     */
    public final ArrayList<COM_TaxRateMaster> data;
    /**
     * Must be a TaxMasterActivity, because onBindViewHolder casts it to read the current tax ID.
     */
    public final Context context;

    TaxMasterRecyclerAdapter(ArrayList<COM_TaxRateMaster> taxRateList, Context context) {
        this.data = taxRateList;
        this.context = context;
    }

    @Override
    public TaxMasterViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.item_tax_rate, parent, false);
        return new TaxMasterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TaxMasterViewHolder holder, int position)
    {
        COM_TaxRateMaster taxRateName = data.get(position);

        holder.txtTaxName.setText(String.valueOf(taxRateName.getTaxName()));
        holder.txtTaxRate.setText(taxRateName.getTaxRate() + "%");

        if(taxRateName.isActive())
        {
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.dark));
            holder.txtStatus.setText(context.getResources().getString(R.string.active));
        }
        else
        {
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.colorStatusInActive));
            holder.txtStatus.setText(context.getResources().getString(R.string.inactive));
        }

        // Views are recycled, so every bind first clears the selection and background before any
        // highlight is applied.
        holder.itemView.setSelected(false);
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);

        // Without a chosen ID the first row is highlighted, in line with the fragment opening row
        // 0 in landscape.
        if (ValidationHelper.isNullOrEmpty(((TaxMasterActivity) context).getTaxID()) && position == 0)
        {
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        }
        else if (taxRateName.getTaxID().equals(((TaxMasterActivity) context).getTaxID()))
        {
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selectedColorLight);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the three text views of the row layout so they are looked up once per view rather than
     * on every bind.
     */
    static class TaxMasterViewHolder extends RecyclerView.ViewHolder {
        TextView txtTaxName, txtStatus, txtTaxRate;

        TaxMasterViewHolder(View itemView)
        {
            super(itemView);
            txtTaxName = itemView.findViewById(R.id.txt_header);
            txtTaxRate = itemView.findViewById(R.id.txt_sub_header);
            txtStatus = itemView.findViewById(R.id.txt_status);
        }
    }
}
