/*
 * Binds each stock transfer out to a list row showing its number, destination branch label and
 * formatted date. The requisition views appear only when the transfer has a requisition number.
 * One row is highlighted through selectedPosition; tapping a row's root changes it and rebinds
 * every row. The transfer number's colour sets apart transfers whose UserOrgBranchID matches the
 * branch ID given at construction. The adapter keeps the caller's list object itself, so size and
 * contents are read from it on each bind.
 */
package com.talvoria.justbilling.transaction.stock_transfer_out;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_PUR_TransferOut;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class StockTransferListAdapter extends RecyclerView.Adapter<StockTransferListAdapter.MyViewHolder> {

    /**
     * Starts at 0, so the first row is highlighted before any tap, which matches the first
     * transfer the list fragment loads into the detail pane in landscape.
     */
    private int selectedPosition = 0;

    private final ArrayList<VU_PUR_TransferOut> transferOuts;
    private final int userOrgBranchID;
    private final Context context;

    /**
     * The activity is stored as a plain Context and is used only for strings, resources and
     * colours.
     */
    StockTransferListAdapter(Activity context, ArrayList<VU_PUR_TransferOut> transferOuts, int userOrgBranchID) {

        this.transferOuts = transferOuts;
        this.userOrgBranchID = userOrgBranchID;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_stock_transfer_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final VU_PUR_TransferOut transferOut = transferOuts.get(position);

        holder.txtStockTransferNumber.setText(transferOut.getTransferOrderNo());
        // Label and branch are joined as "label: name"; a null branch name would show as the text
        // "null".
        holder.txtBranchName.setText(context.getString(R.string.transfrd_to) + ": " + transferOut.getRequestToBranchName());
        holder.txtStockTransferDate.setText(ValueFormatter.formatPrintDate(transferOut.getTransferOrderDate()));

        // Every bind sets the background explicitly, so a recycled row never keeps the highlight
        // of the row it showed before.
        if (selectedPosition == position) {
            holder.llItemRoot.setBackgroundColor(context.getResources().getColor(R.color.selectedColor));
        } else {
            holder.llItemRoot.setBackgroundColor(Color.WHITE);
        }

        if (!TextUtils.isEmpty(transferOut.getRequisitionOrderNo())) {
            // Recycled rows may have hidden these views
            holder.txt_req_head.setVisibility(View.VISIBLE);
            holder.txt_req_no.setVisibility(View.VISIBLE);
            holder.txt_req_no.setText(transferOut.getRequisitionOrderNo());
        } else {
            holder.txt_req_head.setVisibility(View.GONE);
            holder.txt_req_no.setVisibility(View.GONE);
        }

        // Compared as ints; for example, with userOrgBranchID 3, a transfer from branch 3 uses
        // list_header colour and one from branch 7 uses mandatoryFields.
        if (transferOut.getUserOrgBranchID() == userOrgBranchID)
            holder.txtStockTransferNumber.setTextColor(context.getResources().getColor(R.color.list_header));
        else
            holder.txtStockTransferNumber.setTextColor(context.getResources().getColor(R.color.mandatoryFields));
    }

    @Override
    public int getItemCount() {

        return transferOuts.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtStockTransferNumber;
        private final TextView txtBranchName;
        private final TextView txtStockTransferDate;
        private final LinearLayout llItemRoot;
        private final TextView txt_req_head;
        private final TextView txt_req_no;

        public MyViewHolder(View view) {
            super(view);

            txtStockTransferNumber = view.findViewById(R.id.txt_stock_transfer_number);
            txtBranchName = view.findViewById(R.id.txt_branch_name);
            txtStockTransferDate = view.findViewById(R.id.txt_stock_transfer_date);
            llItemRoot = view.findViewById(R.id.ll_item_root);
            txt_req_head = view.findViewById(R.id.txt_req_head);
            txt_req_no = view.findViewById(R.id.txt_req_no);

            llItemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the holder has no adapter position, this stores -1, which matches no row,
                    // so nothing is highlighted until the next tap.
                    selectedPosition = getAbsoluteAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }
    }
}
