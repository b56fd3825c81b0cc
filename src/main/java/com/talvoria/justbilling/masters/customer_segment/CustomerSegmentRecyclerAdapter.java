/*
 * Binds CRM_CustomerSegment rows to the shared master-list item layout, showing the segment name
 * and, when present, its business type. The one row whose ID equals the ID given through
 * setSegmentID is highlighted. The adapter reads the list it is given directly, and the fragment
 * builds a new adapter for each reload rather than changing this one's list.
 */
package com.talvoria.justbilling.masters.customer_segment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.CRM_CustomerSegment;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

class CustomerSegmentRecyclerAdapter extends RecyclerView.Adapter<CustomerSegmentRecyclerAdapter.CustomerSegmentViewHolder> {
    /**
     * The caller's list itself, not a copy; item count and positions follow it.
     */
    private final ArrayList<CRM_CustomerSegment> _data;
    /**
     * Must be set before the first bind, since onBindViewHolder calls equals on it.
     */
    private String _segmentID;
    CustomerSegmentRecyclerAdapter(ArrayList<CRM_CustomerSegment> data) {
        this._data = data;
    }

    @Override
    public CustomerSegmentViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_master_list, parent, false);
        return new CustomerSegmentViewHolder(view);
    }
    @Override
    public void onBindViewHolder(CustomerSegmentViewHolder holder, int position) {
        CRM_CustomerSegment customerSegment = _data.get(position);
        holder.txt_customer_segment_name.setText(String.valueOf(customerSegment.getSegment()));
        // Rows without a business type collapse the sub-header so no blank line remains.
        if (!ValidationHelper.isNullOrEmpty(customerSegment.getBusinessType())) {
            holder.txt_businessType.setText(String.valueOf(customerSegment.getBusinessType()));
            holder.txt_businessType.setVisibility(View.VISIBLE);
        } else {
            holder.txt_businessType.setVisibility(View.GONE);
        }
        // Reset first because recycled holders keep the previous row's selection and background.
        holder.itemView.setSelected(false);
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);
        if (_segmentID.equals(customerSegment.getSegmentID())) {
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selectedColorLight);
        }
    }
    @Override
    public int getItemCount() {
        return _data.size();
    }

    void setSegmentID(String segmentID) {
        this._segmentID = segmentID;
    }

    static class CustomerSegmentViewHolder extends RecyclerView.ViewHolder {
        final TextView txt_customer_segment_name;
        final TextView txt_businessType;

        CustomerSegmentViewHolder(View view) {
            super(view);
            txt_customer_segment_name = view.findViewById(R.id.txt_header);
            txt_businessType = view.findViewById(R.id.txt_sub_header);
        }
    }
}
