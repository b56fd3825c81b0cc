/*
 * Fills drawer rows with table type names from a list of table types, setting only the name text
 * in each row.
 */
package com.talvoria.justbilling.transaction.billing_table_selection_entry;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.SR_TableType;

import java.util.ArrayList;

class TableTypeAdapter extends RecyclerView.Adapter<TableTypeAdapter.RecyclerViewHolder> {

    private final ArrayList<SR_TableType> sr_tableTypes;

    /**
     * Caches the row's three views so binding needs no lookups.
     */
    static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        final TextView txtCategoryId, txtCategoryName;
        final ImageView imgCategory;

        RecyclerViewHolder(View v) {
            super(v);
            imgCategory = (ImageView) v.findViewById(R.id.img_category);
            txtCategoryName = (TextView) v.findViewById(R.id.txt_category_name);
            txtCategoryId = (TextView) v.findViewById(R.id.txt_category_id);
        }
    }

    public TableTypeAdapter(TableSelectionActivity tableSelectionActivity, ArrayList<SR_TableType> listType) {
        // The caller's list is kept as is, so the count and rows follow any later changes to it.
        this.sr_tableTypes = listType;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.drawer_table_type, viewGroup, false);
        return new RecyclerViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder recyclerViewHolder, int i) {
        SR_TableType itemCategory = sr_tableTypes.get(i);
        // String.valueOf turns a null table type into the text "null" instead of failing.
        recyclerViewHolder.txtCategoryName.setText(String.valueOf(itemCategory.getTableType()));

    }

    @Override
    public int getItemCount() {
        return sr_tableTypes.size();
    }

}
