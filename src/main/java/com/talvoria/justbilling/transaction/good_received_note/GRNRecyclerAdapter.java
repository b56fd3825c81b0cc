/*
 * Shows goods-received records as item_grn rows in a RecyclerView, each with its GRN number,
 * formatted received date, source branch, requisition order number and transfer order number. One
 * row can be highlighted: setGRNOrRODNumber stores a GRN number, and each bind compares it with
 * the row's GRN.
 */
package com.talvoria.justbilling.transaction.good_received_note;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceived;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

/**
 * Class GRNRecyclerAdapter that handles Recycler list portion for Goods received Note view
 */

class GRNRecyclerAdapter extends RecyclerView.Adapter<GRNRecyclerAdapter.GRNAndRequisitionRecyclerViewHolder> {
    /**
     * The caller's list is kept as given; getItemCount and onBindViewHolder read it directly.
     */
    private final ArrayList<VU_PUR_PurchaseGoodsReceived> data;
    /**
     * GRN number of the highlighted row; null or empty highlights nothing. Setting it refreshes no
     * rows, so the change appears only when rows are next bound.
     */
    private String GRNOrRODNumber;

    GRNRecyclerAdapter(ArrayList<VU_PUR_PurchaseGoodsReceived> data) {
        this.data = data;
    }

    @Override
    public GRNAndRequisitionRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grn, parent, false);

        return new GRNAndRequisitionRecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GRNAndRequisitionRecyclerViewHolder holder, int position) {
        VU_PUR_PurchaseGoodsReceived purchaseGoodsReceived = data.get(position);

        // The date line is hidden when a record has no received date.
        if (purchaseGoodsReceived.getGoodsReceivedDate() != null) {
            holder.txtSubHeader.setText(ValueFormatter.formatPrintDate(purchaseGoodsReceived.getGoodsReceivedDate()));
            holder.txtSubHeader.setVisibility(View.VISIBLE);
        } else {
            holder.txtSubHeader.setVisibility(View.GONE);
        }

        holder.txtHeader.setText(purchaseGoodsReceived.getGRN());

        // Selection and background are reset on every bind because holders are recycled; without
        // this, a reused row would keep an earlier highlight.
        holder.itemView.setSelected(false);
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);

        if (!ValidationHelper.isNullOrEmpty(GRNOrRODNumber) && GRNOrRODNumber.equals(purchaseGoodsReceived.getGRN())) {
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        }

        holder.txt_branchName.setText(purchaseGoodsReceived.getTransferedFromBranchName());

        holder.txt_reference_RO.setText(purchaseGoodsReceived.getRequisitionOrderNo());
        // Concatenating with an empty string turns the transfer order number into text for the
        // view.
        holder.txt_ReferenceSTO.setText("" + purchaseGoodsReceived.getTransferOrderNo());

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    void setGRNOrRODNumber(String grnAndRODNumber) {
        GRNOrRODNumber = grnAndRODNumber;
    }

    static class GRNAndRequisitionRecyclerViewHolder extends RecyclerView.ViewHolder {
        final TextView txtSubHeader;
        final TextView txtHeader;
        final TextView txt_branchName;
        final TextView txt_reference_RO;
        final TextView txt_ReferenceSTO;

        GRNAndRequisitionRecyclerViewHolder(View itemView) {
            super(itemView);

            txtSubHeader = itemView.findViewById(R.id.txt_sub_header);
            txtHeader = itemView.findViewById(R.id.txt_header);
            txt_branchName = itemView.findViewById(R.id.txt_branchName);
            txt_ReferenceSTO = itemView.findViewById(R.id.txt_ReferenceSTO);
            txt_reference_RO = itemView.findViewById(R.id.txt_reference_RO);
        }
    }
}
