/*
 * Shows requisition orders in rows that reuse the bill list layout: date, order number, status,
 * and the branch the order is requested to, with the bill-only fields hidden. onBindViewHolder
 * colours the order number red when the order is "New" and its ship branch differs from the
 * current user's branch. It also highlights the row whose number matches the one stored by
 * setGRNOrRODNumber. That stored number is shared state read on every bind, so the caller must
 * refresh the rows after changing it.
 */
package com.talvoria.justbilling.transaction.requisition_order;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrder;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

class RequistionOrderRecyclerAdapter extends RecyclerView.Adapter<RequistionOrderRecyclerAdapter.RequisitionOrderRecyclerViewHolder> {

    private final Context context;
    /**
     * The order number of the row to highlight; null or empty highlights no row.
     */
    private String GRNOrRODNumber;
    private final ArrayList<VU_PUR_RequisitionOrder> data;

    RequistionOrderRecyclerAdapter(ArrayList<VU_PUR_RequisitionOrder> purchaseBills, Context context) {
        this.data = purchaseBills;
        this.context = context;
    }

    @Override
    public RequisitionOrderRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bill_list, parent, false);

        return new RequisitionOrderRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RequisitionOrderRecyclerViewHolder holder, int position) {
        VU_PUR_RequisitionOrder ROD = data.get(position);

        /*Bill Date*/
        if (ROD.getRequisitionOrderDate() != null) {
            holder.txtBillDate.setText(ValueFormatter.formatPrintDate(ROD.getRequisitionOrderDate()));
            holder.txtBillDate.setVisibility(View.VISIBLE);
        } else {
            holder.txtBillDate.setVisibility(View.GONE);
        }
        /*Bill Number*/
        holder.txtBillNumber.setText(ROD.getRequisitionOrderNo());


        /*Status*/
        holder.txtStatus.setVisibility(View.VISIBLE);
        holder.txtStatus.setText(ROD.getStatus()+"\u00A0");

        /*Requested-to branch name*/
        holder.txtCustomerName.setVisibility(View.VISIBLE);
        // The user's branch is read on every bind and compared below with the order's ship branch.
        int orgBranchID = JustBillingApplication.getJbContext().getUserOrgBranchIDInInt();
        holder.txtCustomerName.setText(context.getString(R.string.template_subtitle_requested_to_branch) + ": " + ROD.getBranchName());

        /*Hide UnUsed View*/
        holder.txtCurrentDue.setVisibility(View.GONE);
        holder.txtBillType.setVisibility(View.GONE);

        // Selection and background are reset first because holders are reused. Without the reset,
        // a row highlighted earlier would stay highlighted when bound to another order.
        holder.itemView.setSelected(false);
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);


        //if the user's org branch id differs from the ROD's ship org branch and the status is New, the text color is Red
        if (orgBranchID != ROD.getShipOrgBranchID() && ROD.getStatus().equals("New")) {
            holder.txtBillNumber.setTextColor(Color.parseColor("#FF0000"));
        } else {
            // Black is set on purpose, since a reused holder may still carry red.
            holder.txtBillNumber.setTextColor(Color.parseColor("#000000"));
        }

        // The match is exact string equality. A stored "RO-12" highlights only the row whose
        // number is "RO-12".
        if (!ValidationHelper.isNullOrEmpty(GRNOrRODNumber) && GRNOrRODNumber.equals(ROD.getRequisitionOrderNo())) {
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        }

        /*Hiding Unused Area*/
        holder.txtCustomerPhone.setVisibility(View.GONE);
        holder.txtNetReceivable.setVisibility(View.GONE);

    }

    /*Returning the size of the datalist*/
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Only stores the value; rows already on screen change at their next bind.
     */
    void setGRNOrRODNumber(String grnAndRODNumber) {
        this.GRNOrRODNumber = grnAndRODNumber;
    }

    /**
     * Holds the item_bill_list views, some of which onBindViewHolder hides because orders do not
     * use them.
     */
    static class RequisitionOrderRecyclerViewHolder extends RecyclerView.ViewHolder {
        final TextView txtBillDate;
        final TextView txtBillNumber;
        final TextView txtBillType;
        final TextView txtCustomerName;
        final TextView txtCurrentDue;
        final TextView txtStatus;
        final TextView txtCustomerPhone;
        final TextView txtNetReceivable;

        RequisitionOrderRecyclerViewHolder(View itemView) {
            super(itemView);
            txtBillDate = itemView.findViewById(R.id.txt_bill_date);
            txtBillNumber = itemView.findViewById(R.id.txt_bill_number);
            txtBillType = itemView.findViewById(R.id.txt_bill_type);
            txtCustomerName = itemView.findViewById(R.id.txt_customer_name);
            txtCurrentDue = itemView.findViewById(R.id.txt_current_due);
            txtStatus = itemView.findViewById(R.id.txt_status);
            txtCustomerPhone = itemView.findViewById(R.id.txt_customer_phone);
            txtNetReceivable = itemView.findViewById(R.id.txt_net_receivable);
        }
    }
}
