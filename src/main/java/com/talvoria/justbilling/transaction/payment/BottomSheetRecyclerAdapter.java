/*
 * Adapter that shows one row per BottomSheetItem and forwards row taps to a BottomSheetListener as
 * the row's position. It holds the caller's list reference directly, not a copy. Each row displays
 * only the item's name.
 */
package com.talvoria.justbilling.transaction.payment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.interfaces.BottomSheetListener;
import com.talvoria.justbilling.orm.BottomSheetItem;

import java.util.ArrayList;

class BottomSheetRecyclerAdapter extends RecyclerView.Adapter<BottomSheetRecyclerAdapter.BottomSheetViewHolder> {
    private final ArrayList<BottomSheetItem> data;
    private final BottomSheetListener listener;

    BottomSheetRecyclerAdapter(ArrayList<BottomSheetItem> data, BottomSheetListener listener) {
        this.data = data;
        this.listener = listener;
    }

    @NonNull
    @Override
    public BottomSheetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bottom_sheet, parent, false);
        return new BottomSheetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BottomSheetViewHolder holder, int position) {
        holder.tvName.setText(data.get(position).getName());
        // The position captured here is the one at bind time. With a null listener, taps on rows
        // do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.listenClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Sized from the caller's list, so items the caller adds or removes appear only after the
        // adapter is notified.
        return data.size();
    }

    static class BottomSheetViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;

        BottomSheetViewHolder(@NonNull View itemView) {
            super(itemView);
            // tvName is looked up once per holder and reused on every later bind.
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
