package com.talvoria.justbilling.transaction.recall_document;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.SAL_SalesHeader;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Rows of the documents that can be recalled (held invoices, open orders, quotations, held
 * purchases) or returned against: number, date, status, type, customer and amount. Clicks are
 * handled by the fragment's RecyclerItemClickListener.
 */
class RecallDocumentListAdapter extends RecyclerView.Adapter<RecallDocumentListAdapter.RecallViewHolder> {

    private final ArrayList<SAL_SalesHeader> data;
    private final Context context;

    RecallDocumentListAdapter(ArrayList<SAL_SalesHeader> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public RecallViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill_list, parent, false);
        return new RecallViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecallViewHolder holder, int position) {
        SAL_SalesHeader header = data.get(position);

        holder.txtNumber.setText(header.getHeaderNo());
        if (header.getHeaderDate() != null)
            holder.txtDate.setText(String.format("%s %s", ValueFormatter.formatPrintDate(header.getHeaderDate()),
                    ValueFormatter.formatPrintTime12HrFormat(header.getHeaderDate())));
        else holder.txtDate.setText("");
        holder.txtStatus.setText(header.getStatus() == null ? "" : header.getStatus() + "\u00A0");

        // Table-service documents show their table after the type, e.g. "Dine In - 5".
        String type = header.getSalesOrderType() == null ? "" : header.getSalesOrderType();
        if (!ValidationHelper.isNullOrEmpty(header.getTableNo())) type = type + " - " + header.getTableNo();
        holder.txtType.setText(type);

        showText(holder.txtCustomerName, header.getCustomerName());
        showText(holder.txtCustomerPhone, header.getPhoneNumber());

        BigDecimal due = header.getCurrentDue();
        if (due != null && due.compareTo(BigDecimal.ZERO) > 0) {
            holder.txtCurrentDue.setText(context.getString(R.string.txt_due) + " " + ValueFormatter.convertToCurrencyString(context, due));
            holder.txtCurrentDue.setVisibility(View.VISIBLE);
        } else {
            holder.txtCurrentDue.setVisibility(View.GONE);
        }

        BigDecimal amount = header.getNetReceivable() == null ? BigDecimal.ZERO : header.getNetReceivable();
        holder.txtNetReceivable.setText(ValueFormatter.convertToCurrencyString(context, amount) + "\u00A0");
    }

    /** Hides the view when the text is empty, so a recycled row shows nothing stale. */
    private static void showText(TextView view, String text) {
        if (ValidationHelper.isNullOrEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class RecallViewHolder extends RecyclerView.ViewHolder {
        final TextView txtNumber;
        final TextView txtDate;
        final TextView txtStatus;
        final TextView txtType;
        final TextView txtCustomerName;
        final TextView txtCustomerPhone;
        final TextView txtCurrentDue;
        final TextView txtNetReceivable;

        RecallViewHolder(@NonNull View itemView) {
            super(itemView);
            txtNumber = itemView.findViewById(R.id.txt_bill_number);
            txtDate = itemView.findViewById(R.id.txt_bill_date);
            txtStatus = itemView.findViewById(R.id.txt_status);
            txtType = itemView.findViewById(R.id.txt_bill_type);
            txtCustomerName = itemView.findViewById(R.id.txt_customer_name);
            txtCustomerPhone = itemView.findViewById(R.id.txt_customer_phone);
            txtCurrentDue = itemView.findViewById(R.id.txt_current_due);
            txtNetReceivable = itemView.findViewById(R.id.txt_net_receivable);
        }
    }
}
