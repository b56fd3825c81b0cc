/*
 * Turns each audit trail record into one list row whose header is a single sentence built from the
 * record's operation type, key column, key value, author and formatted creation date. The adapter
 * holds the list it was given and reads it by position; it never changes the list. Each row's
 * layout has three text views, but only the header is filled; the other two are hidden on every
 * bind.
 */
package com.talvoria.justbilling.settings.audit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_SYS_AuditTrail;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

@SuppressWarnings("CanBeFinal")
class AuditLogRecyclerAdapter extends RecyclerView.Adapter<AuditLogRecyclerAdapter.AuditLogRecyclerViewHolder> {
    /**
     * Kept by reference as passed in, so getItemCount and binding reflect that same list object.
     */
    private final ArrayList<VU_SYS_AuditTrail> _data;
    private final Context _context;

    AuditLogRecyclerAdapter(Context context, ArrayList<VU_SYS_AuditTrail> data) {
        this._data = data;
        this._context = context;
    }

    @Override
    public AuditLogRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_audit_log_list, parent, false);

        // Create a ViewHolder
        return new AuditLogRecyclerViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(AuditLogRecyclerViewHolder holder, int position) {
        // With no context the holder is left as it was, without new text or visibility changes.
        if (_context == null) {
            return;
        }

        VU_SYS_AuditTrail auditTrailItem = _data.get(position);

        // Stays empty for any operation type other than ADD or UPDATE, which gives that row a
        // blank header.
        String msg = "";

        if (auditTrailItem.getOperationType().equals(Enumerators.DBOperationType.ADD.getValue())) {
            // Example: an ADD record with key column Item, key value Tea and author admin gives: A
            // new Item "Tea" has been added by admin on, followed by the date as
            // ValueFormatter.formatPrintDate prints it.
            msg = "A new " + auditTrailItem.getPKColumn() + " " + "\"" + auditTrailItem.getPKValue() + "\"" + " has been added by " + auditTrailItem.getCreatedBy() + " on " + ValueFormatter.formatPrintDate(auditTrailItem.getCreatedDate());

        } else if (auditTrailItem.getOperationType().equals(Enumerators.DBOperationType.UPDATE.getValue())) {
            // Same pattern as the ADD branch but without the leading "A new" and with "modified"
            // instead of "added".
            msg = auditTrailItem.getPKColumn() + " " + "\"" + auditTrailItem.getPKValue() + "\"" + " has been modified by " + auditTrailItem.getCreatedBy() + " on " + ValueFormatter.formatPrintDate(auditTrailItem.getCreatedDate());
        }

        holder.txt_header.setText(msg);
        // Hidden on every bind, so a recycled holder never shows the sub-header or sub-item views.
        holder.txt_sub_header.setVisibility(View.GONE);
        holder.txt_sub_item.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }

    /**
     * Looks up the three text views once per inflated row so binding does not search the view tree
     * again.
     */
    static class AuditLogRecyclerViewHolder extends RecyclerView.ViewHolder {
        final TextView txt_header, txt_sub_header, txt_sub_item;

        AuditLogRecyclerViewHolder(View itemView) {
            super(itemView); // pass reference of the view to base class

            txt_header = (TextView) itemView.findViewById(R.id.txt_header);
            txt_sub_header = (TextView) itemView.findViewById(R.id.txt_sub_header);
            txt_sub_item = (TextView) itemView.findViewById(R.id.txt_sub_item);
        }
    }

}
