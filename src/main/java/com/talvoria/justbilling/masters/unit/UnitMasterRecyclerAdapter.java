/*
 * Shows measurement units in a list, one row each, with name, code and a coloured active or
 * inactive status. Each bind resets the row's background and selected state, then highlights one
 * row by comparing the unit code with the unit ID held by the hosting UnitActivity. When that ID
 * is null or empty, the first row gets the stronger highlight instead.
 */
package com.talvoria.justbilling.masters.unit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.INV_MeasurementUnit;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

class UnitMasterRecyclerAdapter extends RecyclerView.Adapter<UnitMasterRecyclerAdapter.UnitViewHolder> {

    private final Context context;
    /**
     * Backs the list directly, so position indexes into it and its size is the item count; changes
     * made elsewhere show only after a notify call.
     */
    private final ArrayList<INV_MeasurementUnit> data;

    UnitMasterRecyclerAdapter(Context context, ArrayList<INV_MeasurementUnit> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public UnitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unit, parent, false);
        return new UnitViewHolder(v);
    }

    @Override
    public void onBindViewHolder(UnitViewHolder holder, int position) {
        INV_MeasurementUnit item = data.get(position);
        holder.txtUnitName.setText(String.valueOf(item.getUnit()));
        holder.txtUnitCode.setText(String.valueOf(item.getUnitCode()));

        if (item.isActive()) {
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.dark));
            holder.txtStatus.setText(R.string.active);
        } else {
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.colorStatusInActive));
            holder.txtStatus.setText(R.string.inactive);
        }

        // Rows are recycled, so selection and background must be cleared here or a highlight from
        // another unit would stay on this row.
        holder.itemView.setSelected(false);
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);
        // The context must be a UnitActivity, or this cast throws when a row is bound. Example: ID
        // empty and position 0 gives selectedColor; ID "KG" marks only the row whose code is "KG".
        if (ValidationHelper.isNullOrEmpty(((UnitActivity) context).getUnitID()) && position == 0) {
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        } else if (item.getUnitCode().equals(((UnitActivity) context).getUnitID())) {
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selectedColorLight);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class UnitViewHolder extends RecyclerView.ViewHolder {

        final TextView txtUnitName;
        final TextView txtUnitCode;
        final TextView txtStatus;

        UnitViewHolder(View itemView) {
            super(itemView);
            txtUnitName = itemView.findViewById(R.id.txt_header);
            txtUnitCode = itemView.findViewById(R.id.txt_sub_header);
            txtStatus = itemView.findViewById(R.id.txt_status);
        }
    }
}
