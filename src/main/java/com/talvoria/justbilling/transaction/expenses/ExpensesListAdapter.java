/*
 * RecyclerView adapter that lists operating expense vouchers, one row per entry of the list it is
 * given, which it holds by reference. Each row shows the voucher date, voucher number, ledger, net
 * payable, a paid or pending status and any outstanding due. The row whose voucher number equals
 * the value set through setExpenseVoucherNo is drawn as selected.
 */
package com.talvoria.justbilling.transaction.expenses;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_ACC_OperatingExpense;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

class ExpensesListAdapter extends RecyclerView.Adapter<ExpensesListAdapter.ExpenseRecyclerViewHolder> {

    private final ArrayList<VU_ACC_OperatingExpense> data;
    private final Context context;
    /**
     * Set through setExpenseVoucherNo and compared with each row's voucher number during binding,
     * so it must be set before rows that have a voucher number are bound.
     */
    private String expenseVoucherNo;

    @Override
    public ExpenseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return new ExpenseRecyclerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_expense_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ExpenseRecyclerViewHolder holder, int position) {
        // Any exception while binding is logged through LogHelper and swallowed, leaving the row
        // only partly filled.
        try {
            VU_ACC_OperatingExpense expense = data.get(position);
            holder.txtExpenseDate.setText(ValueFormatter.formatPrintDate(expense.getExpenseVoucherDate()));
            // The voucher number goes into txtLedgerName, and the ledger goes into txtExpensePayTo
            // below.
            holder.txtLedgerName.setText(expense.getExpenseVoucherNo());
            if (!ValidationHelper.isNullOrEmpty(expense.getLedger())) {
                holder.txtExpensePayTo.setText(expense.getLedger());
                holder.txtExpensePayTo.setVisibility(View.VISIBLE);
            } else {
                holder.txtExpensePayTo.setVisibility(View.GONE);
            }
            holder.txtExpenseAmt.setText(ValueFormatter.convertToCurrencyString(context, expense.getNetPayable()));

            // Selection and background are reset before the match check because holders are
            // recycled; without this, a reused row would keep an old highlight.
            holder.itemView.setSelected(false);
            holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);
            if (!ValidationHelper.isNullOrEmpty(expense.getExpenseVoucherNo())) {
                if (expenseVoucherNo.equals(expense.getExpenseVoucherNo())) {
                    holder.itemView.setSelected(true);
                    holder.itemView.setBackgroundResource(R.color.selectedColorLight);
                }
            }
            // A due above zero means pending; a null or zero due shows the done text.
            if (expense.getCurrentDue() != null && expense.getCurrentDue().compareTo(BigDecimal.ZERO) > 0) {
                holder.txtExpenseStatus.setText(context.getString(R.string.payment_pending));
            } else {
                holder.txtExpenseStatus.setText(context.getString(R.string.payment_done));
            }
            // Visibility and text color are set in both branches so a recycled row never keeps the
            // red number or due line from an earlier item.
            if (expense.getCurrentDue() != null && expense.getCurrentDue().compareTo(BigDecimal.ZERO) > 0) {
                holder.txtDueAmount.setVisibility(View.VISIBLE);
                holder.txtDueAmount.setText("Total Due " + ValueFormatter.convertToCurrencyString(context, expense.getCurrentDue()));
                holder.txtLedgerName.setTextColor(Color.parseColor("#FF0000"));
            } else {
                holder.txtDueAmount.setVisibility(View.GONE);
                holder.txtLedgerName.setTextColor(Color.parseColor("#000000"));
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null.
        return data.size();
    }

    ExpensesListAdapter(ArrayList<VU_ACC_OperatingExpense> data, Context context) {
        this.data = data;
        this.context = context;
    }

    void setExpenseVoucherNo(String expenseVoucherNo) {
        this.expenseVoucherNo = expenseVoucherNo;
    }

    /**
     * Caches the six TextViews once per inflated row; for example, txtLedgerName is bound to
     * txt_bill_number and txtExpenseAmt to txt_net_receivable.
     */
    static class ExpenseRecyclerViewHolder extends RecyclerView.ViewHolder {
        final TextView txtExpenseDate, txtExpensePayTo, txtExpenseStatus, txtExpenseAmt, txtLedgerName,
                txtDueAmount;

        ExpenseRecyclerViewHolder(View view) {
            super(view);
            txtExpenseDate = (TextView) view.findViewById(R.id.txt_bill_date);
            txtExpensePayTo = (TextView) view.findViewById(R.id.txt_customer_name);
            txtExpenseStatus = (TextView) view.findViewById(R.id.txt_status);
            txtExpenseAmt = (TextView) view.findViewById(R.id.txt_net_receivable);
            txtLedgerName = (TextView) view.findViewById(R.id.txt_bill_number);
            txtDueAmount = (TextView) view.findViewById(R.id.txt_current_due);
        }
    }
}
