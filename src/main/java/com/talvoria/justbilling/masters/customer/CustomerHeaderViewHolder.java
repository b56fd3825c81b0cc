/*
 * Base RecyclerView holder that only wraps the row view; CustomerViewHolder extends it.
 */
package com.talvoria.justbilling.masters.customer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CustomerHeaderViewHolder  extends RecyclerView.ViewHolder {

    public CustomerHeaderViewHolder(View itemView) {
        super(itemView);
    }
}
