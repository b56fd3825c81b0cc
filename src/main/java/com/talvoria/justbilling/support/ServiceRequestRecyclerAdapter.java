/*
 * Binds each service request to a row of the bill-list item layout, reusing its bill fields for
 * request number, date, status, title and description and hiding the current-due field. The
 * fragment sets the selected request number and redraws; the row whose request has that number
 * gets the light selection colour, and while the number is 0 the first row gets the stronger one.
 */
package com.talvoria.justbilling.support;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.CRM_ServiceRequest;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

/**
 * Adapter Class for RecyclerView to bind the service request details like request no, status, title, description and date.
 */
class ServiceRequestRecyclerAdapter extends RecyclerView.Adapter<ServiceRequestRecyclerAdapter.ServiceRequestViewHolder> {

    /**
     * Held by reference, not copied; the fragment keeps the same list.
     */
    private final ArrayList<CRM_ServiceRequest> _data;
    /**
     * 0 means no request is selected yet; onBindViewHolder then highlights the first row.
     */
    private int _serviceRequestNo = 0;

    ServiceRequestRecyclerAdapter(ArrayList<CRM_ServiceRequest> data) {
        this._data = data;
    }

    @Override
    public ServiceRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View serviceRequestContentView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bill_list, parent, false);

        return new ServiceRequestViewHolder(serviceRequestContentView);
    }

    @Override
    public void onBindViewHolder(ServiceRequestViewHolder holder, int position) {
        if (_data != null) {
            CRM_ServiceRequest data = _data.get(position);

            holder.txt_service_request_no.setText(String.valueOf(data.getServiceRequestNo()));
            holder.txt_status.setText(data.getStatusInfo());
            holder.txt_service_request_title.setText(data.getTitle());
            // The description is rendered as HTML through Html.fromHtml; when it is null or empty
            // the field is cleared so a reused row does not keep an earlier row's text.
            if (!ValidationHelper.isNullOrEmpty(data.getIssueDescription()))
                holder.txt_description.setText(Html.fromHtml(data.getIssueDescription()));
            else
                holder.txt_description.setText("");
            holder.txt_service_request_date.setText(ValueFormatter.formatPrintDate(data.getServiceRequestDate()));

            holder.txt_current_due.setVisibility(View.GONE);
            // set item default color
            holder.itemView.setSelected(false);
            holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);

            // With _serviceRequestNo 1042 only the row whose request number is 1042 is highlighted
            // with the light colour; with 0 and no request numbered 0, row 0 gets selectedColor
            // instead.
            if (_serviceRequestNo == data.getServiceRequestNo()) {
                holder.itemView.setSelected(true);
                holder.itemView.setBackgroundResource(R.color.selectedColorLight);
            } else if (_serviceRequestNo == 0 && position == 0) {
                holder.itemView.setSelected(true);
                holder.itemView.setBackgroundResource(R.color.selectedColor);
            }

        }
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }

    /**
     * Takes effect only after the caller redraws the rows, as the fragment does with
     * notifyDataSetChanged.
     */
    void setServiceRequestNo(int serviceRequestNo) {
        this._serviceRequestNo = serviceRequestNo;
    }

    static class ServiceRequestViewHolder extends RecyclerView.ViewHolder {

        final TextView txt_service_request_no;
        final TextView txt_service_request_date;
        final TextView txt_status;
        final TextView txt_service_request_title;
        final TextView txt_description;
        final TextView txt_current_due;

        ServiceRequestViewHolder(View itemView) {
            super(itemView);
            // The IDs belong to the bill list layout, so each request field is shown where a bill
            // field would be; the title, for example, appears in place of a customer name.
            txt_service_request_no = (TextView) itemView.findViewById(R.id.txt_bill_number);
            txt_service_request_date = (TextView) itemView.findViewById(R.id.txt_bill_date);
            txt_status = (TextView) itemView.findViewById(R.id.txt_status);
            txt_service_request_title = (TextView) itemView.findViewById(R.id.txt_customer_name);
            txt_description = (TextView) itemView.findViewById(R.id.txt_bill_type);
            txt_current_due = (TextView) itemView.findViewById(R.id.txt_current_due);

        }
    }
}
