package com.talvoria.justbilling.masters.table;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_SR_Table;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

/**
 * Cells of the restaurant table grid. The cell of the table selected in the host activity is
 * highlighted, or the first cell while nothing is selected.
 */
public class TableMasterAdapter extends RecyclerView.Adapter<TableMasterAdapter.TableViewHolder> {

    private final TableMasterActivity activity;
    private final ArrayList<VU_SR_Table> tables;

    TableMasterAdapter(TableMasterActivity activity, ArrayList<VU_SR_Table> tables) {
        this.activity = activity;
        this.tables = tables;
    }

    @NonNull
    @Override
    public TableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_table_master, parent, false);
        return new TableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TableViewHolder holder, int position) {
        VU_SR_Table table = tables.get(position);
        holder.txtTableNo.setText(ValidationHelper.isNullOrEmpty(table.getTableNo()) ? "" : table.getTableNo());
        holder.txtTableType.setText(ValidationHelper.isNullOrEmpty(table.getTableType()) ? "" : table.getTableType());

        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);
        if (ValidationHelper.isNullOrEmpty(activity.getTableID()) && position == 0) {
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        } else if (table.getTableID().equals(activity.getTableID())) {
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        }
    }

    @Override
    public int getItemCount() {
        return tables == null ? 0 : tables.size();
    }

    static class TableViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTableNo;
        final TextView txtTableType;

        TableViewHolder(View view) {
            super(view);
            txtTableNo = view.findViewById(R.id.txt_table_no);
            txtTableType = view.findViewById(R.id.txt_table_type_name);
        }
    }
}
