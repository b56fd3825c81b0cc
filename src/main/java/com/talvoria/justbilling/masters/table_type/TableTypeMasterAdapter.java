/*
 * Shows each table type as a list row with its name and, when present, its description, and
 * highlights the row the host activity marks as selected. The context is cast back to
 * TableTypeMasterActivity on every bind to read the current selection ID, so the adapter only
 * works when created by that activity. The list is held by reference, so rows show whatever the
 * caller's list holds when they are bound.
 */
package com.talvoria.justbilling.masters.table_type;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.SR_TableType;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class TableTypeMasterAdapter extends RecyclerView.Adapter<TableTypeMasterAdapter.MasterListViewHolder>{

    private final Context context;
    private final ArrayList<SR_TableType> tablesTypes;

    TableTypeMasterAdapter(TableTypeMasterActivity tableTypeMasterActivity, ArrayList<SR_TableType> tablesTypes){
        this.tablesTypes = tablesTypes;
        this.context = tableTypeMasterActivity;
    }

    @Override
    public MasterListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_master_list_new, parent, false);
        return new MasterListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MasterListViewHolder holder, int position) {

        if(tablesTypes == null)
            return;

        SR_TableType tableType = tablesTypes.get(position);

        // An empty or null name is shown as an empty string rather than left unset, so a recycled
        // row never keeps the previous row's name.
        holder.txtTableType.setText(TextUtils.isEmpty(tableType.getTableType()) ? "": tableType.getTableType());

        // The description view is collapsed instead of left empty, so rows without a description
        // take up no extra height.
        if(!ValidationHelper.isNullOrEmpty(tableType.getDescription())){
            holder.txtTableDescription.setVisibility(View.VISIBLE);
            holder.txtTableDescription.setText(tableType.getDescription());
        }else{
            holder.txtTableDescription.setVisibility(View.GONE);
        }

        // Recycled holders keep their previous state, so selection and background are reset on
        // every bind before the highlight is reapplied; without this a reused row could stay
        // highlighted.
        holder.itemView.setSelected(false);

        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);
        // With no selection, row 0 is highlighted. This matches the fragment, which opens the
        // first item in landscape when nothing is chosen. Otherwise only the row whose ID equals
        // the activity's selected ID is highlighted.
        if(ValidationHelper.isNullOrEmpty( ((TableTypeMasterActivity)context).getTableTypeID() ) && position == 0)
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        else if(tableType.getTableTypeID().equals( ((TableTypeMasterActivity)context).getTableTypeID() ))
            holder.itemView.setBackgroundResource(R.color.selectedColor);
    }

    @Override
    public int getItemCount() {
        return this.tablesTypes.size();
    }

    static class MasterListViewHolder extends RecyclerView.ViewHolder{

        final TextView txtTableType;
        final TextView txtTableDescription;

        MasterListViewHolder(View view) {
            super(view);

            txtTableType = view.findViewById(R.id.txt_table_type);
            txtTableDescription = view.findViewById(R.id.txt_table_description);
        }
    }
}
