/*
 * Shows each ListItemData as a row of the items_diagnostics layout, with its display text, its
 * value text and an optional underline, and hides the row's clear button. It keeps the list
 * reference it is given, so a caller that changes that list must notify the adapter.
 */
package com.talvoria.justbilling.settings.taxselection;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.ListItemData;

import java.util.ArrayList;

class TaxSettingsRecyclerAdapter extends RecyclerView.Adapter<TaxSettingsRecyclerAdapter.TaxSettingsViewHolder> {

    private final ArrayList<ListItemData> data;

    TaxSettingsRecyclerAdapter(ArrayList<ListItemData> data) {
        this.data = data;
    }

    @Override
    public TaxSettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_diagnostics, parent, false);
        return new TaxSettingsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TaxSettingsViewHolder holder, int position) {
        ListItemData listItemData = data.get(position);
        holder.mView.setTag(listItemData.getDisplay());
        holder.txtDisplay.setText(listItemData.getDisplay());
        holder.txtValue.setText(listItemData.getValue());
        // Both branches are needed because holders are recycled: clearing the flag keeps an
        // underline left by a previous item off a row that should not have one.
        if(listItemData.isUnderlined())
            holder.txtDisplay.setPaintFlags(holder.txtDisplay.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        else
            holder.txtDisplay.setPaintFlags(holder.txtDisplay.getPaintFlags() &(~ Paint.UNDERLINE_TEXT_FLAG));

        // Hidden on every bind, so no row in this list ever shows the clear button.
        holder.btnClearLog.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds the row's views once when the holder is created, so each bind reuses them instead of
     * searching again.
     */
    static class TaxSettingsViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtDisplay;
        private final TextView txtValue;
        private final ImageView btnClearLog;
        private final View mView;

        TaxSettingsViewHolder(View itemView) {
            super(itemView);
            txtDisplay = itemView.findViewById(R.id.txt_display);
            txtValue = itemView.findViewById(R.id.txt_value);
            btnClearLog = itemView.findViewById(R.id.btn_clear_log);
            mView = itemView;
        }
    }
}
