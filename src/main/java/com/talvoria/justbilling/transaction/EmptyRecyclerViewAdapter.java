/*
 * Placeholder adapter that always reports exactly one row, inflated from the empty-view layout and
 * showing the given message, for lists with nothing to display.
 */
package com.talvoria.justbilling.transaction;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;

public class EmptyRecyclerViewAdapter extends RecyclerView.Adapter<EmptyRecyclerViewAdapter.ViewHolder> {

    private final String message;

    public EmptyRecyclerViewAdapter(String message) {
        this.message = message;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.empty_view, parent, false);

        ViewHolder holder = new ViewHolder(itemView);

        // The text is set once at creation because there is only one row and onBindViewHolder does
        // nothing; a null message keeps the layout's default text.
        if (this.message != null) {
            holder.txtnoitems.setText(this.message);
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView txtnoitems;

        public ViewHolder(View view) {

            super(view);
            // The placeholder row does not take clicks.
            view.setClickable(false);

            txtnoitems = view.findViewById(R.id.txt_no_itens);
        }

    }
}
