/*
 * Binds PaymentBreakup entries into rows that show an amount, a message made of msg_pay_success
 * plus a payment-mode text, and an optional card number. Whether an AlertDialog is passed to the
 * constructor picks one layout for all rows. With a dialog, rows have no delete control. Without
 * one, each row has a delete icon that hands its position to PaymentActivity. Binding reads the
 * cart's recall mode through ObjectHolder. For rows tied to an advance received or paid, it
 * queries ACC_PaymentLines and the advance tables through DBOperations to choose the mode text.
 * Only rows with a positive amount get any content bound.
 */
package com.talvoria.justbilling.transaction.payment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.PaymentBreakup;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_AdvancePaid;
import com.talvoria.justbilling.orm.ACC_AdvanceReceived;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PaymentBreakupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<PaymentBreakup> data;
    private final Context context;
    /**
     * Non-null means the rows use the layout without a delete icon. This same value is what the
     * delete click passes on to PaymentActivity.
     */
    private AlertDialog alertDialog;
    /**
     * Prefix that ends in an opening quote. Callers append an escaped id and a closing quote,
     * selecting payment lines whose VoucherNo equals that id.
     */
    private static final String QUERY_ACC_PAYMENTLINES = "Select * FROM ACC_PaymentLines where VoucherNo = '";

    /**
     * The context serves string lookups, value formatting and database calls, and delete clicks
     * reach PaymentActivity only when it is that activity.
     */
    PaymentBreakupAdapter(ArrayList<PaymentBreakup> data, Context context, AlertDialog alertDialog) {
        this.data = data;
        this.context = context;
        this.alertDialog = alertDialog;
    }
    /**
     * Holder for the dialog layout: amount, mode message and card identifier, with no delete
     * control.
     */
    static class PaymentBreakupViewHolderWithoutDelete extends RecyclerView.ViewHolder {

        private final TextView txtBreakupAmount;
        private final TextView txtBreakupIdentifier;
        private final TextView txtBreakupMode;

        PaymentBreakupViewHolderWithoutDelete(View itemView) {
            super(itemView);
            txtBreakupMode = itemView.findViewById(R.id.txt_breakup_mode);
            txtBreakupIdentifier = itemView.findViewById(R.id.txt_breakup_identifier);
            txtBreakupAmount = itemView.findViewById(R.id.txt_breakup_amount);
        }
    }
    /**
     * Holder for the main layout. It adds imgDelete, and the icon's parent view is shown or hidden
     * together with it.
     */
    static class PaymentBreakupViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtBreakupAmount;
        private final TextView txtBreakupIdentifier;
        private final TextView txtBreakupMode;
        private final ImageView imgDelete;

        PaymentBreakupViewHolder(View itemView) {
            super(itemView);
            txtBreakupMode = itemView.findViewById(R.id.txt_breakup_mode);
            txtBreakupIdentifier = itemView.findViewById(R.id.txt_breakup_identifier);
            txtBreakupAmount = itemView.findViewById(R.id.txt_breakup_amount);
            imgDelete = itemView.findViewById(R.id.imgDelete);
        }
    }

    // Doubles single quotes so a value can sit inside an SQL string literal
    private static String escapeSql(String value) {
        // A null value stays null, and Java string concatenation then writes it as the text null.
        // For example, O'Neil becomes O''Neil.
        return value == null ? null : value.replace("'", "''");
    }
    /**
     * A number contains no quote character, so the int overload only returns its decimal text.
     */
    private static String escapeSql(int value) { return String.valueOf(value); }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // getItemViewType is not overridden, so viewType is ignored. Every row of one adapter gets
        // the same layout, decided by whether alertDialog was supplied.
        if (alertDialog != null) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.payment_breakup_item_inv, viewGroup, false);
            return new PaymentBreakupViewHolderWithoutDelete(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.payment_breakup_item, viewGroup, false);
            return new PaymentBreakupViewHolder(view);
        }
    }


    /**
     * Each bind repeats the full lookup, so rows tied to an advance query the database every time
     * they are bound. Such a row costs two queries, or three to four when it is a mass payment
     * with no payment lines under its own id.
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {

        PaymentBreakup paymentBreakup = data.get(position);

        // Rows that are null, have a null amount, or have an amount of zero or less get nothing
        // bound. The holder's views are left exactly as they were.
        if (paymentBreakup != null) {
            if (paymentBreakup.getAmount() != null) {
                if (paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                    if (viewHolder instanceof PaymentBreakupViewHolder) {
                        // In recall mode only LOYALTY rows lose the delete icon; outside recall
                        // mode every row shows it.
                        if (ObjectHolder.getCart(context).isRecallMode()) {
                            if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.LOYALTY))
                            {
                                ((PaymentBreakupViewHolder) viewHolder).imgDelete.setVisibility(View.GONE);
                            }
                            else
                            {
                                ((PaymentBreakupViewHolder) viewHolder).imgDelete.setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            ((PaymentBreakupViewHolder) viewHolder).imgDelete.setVisibility(View.VISIBLE);
                        }
                        ((View) ((PaymentBreakupViewHolder) viewHolder).imgDelete.getParent()).setVisibility(((PaymentBreakupViewHolder) viewHolder).imgDelete.getVisibility());
                        ((PaymentBreakupViewHolder) viewHolder).imgDelete.setOnClickListener((v) -> {

                            // Deletes are forwarded only when the context is a PaymentActivity.
                            // This holder type is created only while alertDialog is null, and the
                            // field is set only in the constructor, so null is passed along with
                            // the bind-time position.
                            if (context instanceof PaymentActivity) {
                                ((PaymentActivity) context).processDeletePaymentBreakup(position, this.alertDialog);
                            }
                        });
                        // With a currency code and a positive rate, the amount is multiplied by
                        // the rate and shown as the code followed by a two-decimal value. For
                        // example, amount 10 at rate 0.27 with code USD shows USD and the
                        // formatted 2.70. A missing code, or a rate of zero or less, falls back to
                        // the amount in the default currency format.
                        if (!ValidationHelper.isNullOrEmpty(paymentBreakup.getCurrencyCode())){
                            if (paymentBreakup.getCurrencyRate()>0){
                                ((PaymentBreakupViewHolder) viewHolder).txtBreakupAmount.setText(String.format("%s %s",paymentBreakup.getCurrencyCode(), ValueFormatter.convertTo2DecimalString(context,paymentBreakup.getAmount().multiply(BigDecimal.valueOf(paymentBreakup.getCurrencyRate())))));
                            }
                            else {
                                ((PaymentBreakupViewHolder) viewHolder).txtBreakupAmount.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, paymentBreakup.getAmount())));
                            }
                        }
                        else {
                            ((PaymentBreakupViewHolder) viewHolder).txtBreakupAmount.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, paymentBreakup.getAmount())));
                        }

                        // The message is msg_pay_success, a space, a mode text and a trailing
                        // space. The branches below only decide which mode text is used.
                        String paidMsg = "";
                        // An advance-received id takes precedence over an advance-paid id when
                        // both are set.
                        if (paymentBreakup.getAdvanceReceivedID() != null && !paymentBreakup.getAdvanceReceivedID().isEmpty())
                        {
                            // Lines whose VoucherNo equals the advance id are fetched here but
                            // used only if the advance turns out to be a mass payment.
                            ArrayList<?> accPaymentLines = DBOperations.executeSQL(context, QUERY_ACC_PAYMENTLINES + escapeSql(paymentBreakup.getAdvanceReceivedID()) + "'", ACC_PaymentLine.class , null);
                            String query = "Select * From ACC_AdvanceReceived Where AdvanceReceivedID = '" + escapeSql(paymentBreakup.getAdvanceReceivedID()) +
                                    "'" ;
                            ArrayList<?> advances = DBOperations.executeSQL(context, query, ACC_AdvanceReceived.class , null);
                            // Only the first matching advance row is read; an unset IsMassPayment
                            // counts as not a mass payment.
                            if (advances!=null && !advances.isEmpty() && "Y".equals(((ACC_AdvanceReceived)advances.get(0)).getIsMassPayment()))
                            {
                                if (accPaymentLines!=null && !accPaymentLines.isEmpty())
                                {
                                    // For a mass payment, the first matching line's
                                    // PaymentModeCode is shown unchanged, not lowercased.
                                    paidMsg = context.getString(R.string.msg_pay_success) + " " + ((ACC_PaymentLine) accPaymentLines.get(0)).getPaymentModeCode() + " " ;
                                }
                                else
                                {
                                    // With no lines under the advance's own id, the same advance
                                    // row is read again. Its WebAdvanceReceivedID then becomes the
                                    // VoucherNo to search.
                                    query = "Select * From ACC_AdvanceReceived Where AdvanceReceivedID = '" + escapeSql(paymentBreakup.getAdvanceReceivedID()) +
                                            "'" ;
                                    ArrayList<?> advance = DBOperations.executeSQL(context, query, ACC_AdvanceReceived.class , null);
                                    if (advance!=null && !advance.isEmpty())
                                    {
                                        ArrayList<?> paymentLines = DBOperations.executeSQL(context, QUERY_ACC_PAYMENTLINES + escapeSql(((ACC_AdvanceReceived)advance.get(0)).getWebAdvanceReceivedID()) + "'" , ACC_PaymentLine.class , null);
                                        if (paymentLines!=null && !paymentLines.isEmpty())
                                        {
                                            paidMsg = context.getString(R.string.msg_pay_success) + " " + ((ACC_PaymentLine) paymentLines.get(0)).getPaymentModeCode() + " " ;
                                        }
                                        else
                                        {
                                            // No lines under the web id either, so the row's own
                                            // payment mode value is shown in lowercase.
                                            paidMsg = context.getString(R.string.msg_pay_success) + " " + paymentBreakup.getPaymentMode().getValue().toLowerCase() + " ";
                                        }
                                    }
                                    else
                                    {
                                        paidMsg = context.getString(R.string.msg_pay_success) + " " + paymentBreakup.getPaymentMode().getValue().toLowerCase() + " ";
                                    }
                                }
                            }
                            else
                            {
                                // Not a mass payment, or no advance row found: the row's own mode
                                // value, lowercased.
                                paidMsg = context.getString(R.string.msg_pay_success) + " " + paymentBreakup.getPaymentMode().getValue().toLowerCase() + " ";
                            }
                        }
                        else if (paymentBreakup.getAdvancePaidID() != null && !paymentBreakup.getAdvancePaidID().isEmpty())
                        {
                            // Same lookup chain for an advance paid, using ACC_AdvancePaid and its
                            // WebAdvancePaidID.
                            ArrayList<?> accPaymentLines = DBOperations.executeSQL(context, QUERY_ACC_PAYMENTLINES + escapeSql(paymentBreakup.getAdvancePaidID()) + "'", ACC_PaymentLine.class , null);
                            String query = "Select * From ACC_AdvancePaid Where AdvancePaidID = '" + escapeSql(paymentBreakup.getAdvancePaidID()) +
                                    "'" ;
                            ArrayList<?> advances = DBOperations.executeSQL(context, query, ACC_AdvancePaid.class , null);
                            if (advances!=null && !advances.isEmpty() && "Y".equals(((ACC_AdvancePaid)advances.get(0)).getIsMassPayment()))
                            {
                                if (accPaymentLines!=null && !accPaymentLines.isEmpty())
                                {
                                    paidMsg = context.getString(R.string.msg_pay_success) + " " + ((ACC_PaymentLine) accPaymentLines.get(0)).getPaymentModeCode() + " " ;
                                }
                                else
                                {
                                    // Re-reads the advance-paid row to get WebAdvancePaidID for a
                                    // second payment-line search.
                                    query = "Select * From ACC_AdvancePaid Where AdvancePaidID = '" + escapeSql(paymentBreakup.getAdvancePaidID()) +
                                            "'" ;
                                    ArrayList<?> advance = DBOperations.executeSQL(context, query, ACC_AdvancePaid.class , null);
                                    if (advance!=null && !advance.isEmpty())
                                    {
                                        ArrayList<?> paymentLines = DBOperations.executeSQL(context, QUERY_ACC_PAYMENTLINES + escapeSql(((ACC_AdvancePaid)advance.get(0)).getWebAdvancePaidID()) + "'" , ACC_PaymentLine.class , null);
                                        if (paymentLines!=null && !paymentLines.isEmpty())
                                        {
                                            paidMsg = context.getString(R.string.msg_pay_success) + " " + ((ACC_PaymentLine) paymentLines.get(0)).getPaymentModeCode() + " " ;
                                        }
                                        else
                                        {
                                            paidMsg = context.getString(R.string.msg_pay_success) + " " + paymentBreakup.getPaymentMode().getValue().toLowerCase() + " ";
                                        }
                                    }
                                    else
                                    {
                                        paidMsg = context.getString(R.string.msg_pay_success) + " " + paymentBreakup.getPaymentMode().getValue().toLowerCase() + " ";
                                    }
                                }
                            }
                            else
                            {
                                paidMsg = context.getString(R.string.msg_pay_success) + " " + paymentBreakup.getPaymentMode().getValue().toLowerCase() + " ";
                            }
                        }
                        else
                        {
                            // Rows linked to no advance skip the database and use their own mode
                            // value in lowercase.
                            paidMsg = context.getString(R.string.msg_pay_success) + " " + paymentBreakup.getPaymentMode().getValue().toLowerCase() + " ";
                        }
                        ((PaymentBreakupViewHolder) viewHolder).txtBreakupMode.setText(paidMsg);
                        // The identifier shows the card number when one is present and is hidden
                        // otherwise.
                        if (!ValidationHelper.isNullOrEmpty(paymentBreakup.getCardNumber())) {
                            ((PaymentBreakupViewHolder) viewHolder).txtBreakupIdentifier.setText(paymentBreakup.getCardNumber());
                            ((PaymentBreakupViewHolder) viewHolder).txtBreakupIdentifier.setVisibility(View.VISIBLE);
                        } else {
                            ((PaymentBreakupViewHolder) viewHolder).txtBreakupIdentifier.setVisibility(View.GONE);
                        }
                        // Second card-number check. When a number is present it sets the same text
                        // again and keeps the visibility set just above. When absent it hides the
                        // view again.
                        if (!ValidationHelper.isNullOrEmpty(paymentBreakup.getCardNumber())) {
                            ((PaymentBreakupViewHolder) viewHolder).txtBreakupIdentifier.setText(paymentBreakup.getCardNumber());
                        } else {
                            ((PaymentBreakupViewHolder) viewHolder).txtBreakupIdentifier.setVisibility(View.GONE);
                        }
                    } else if (viewHolder instanceof PaymentBreakupViewHolderWithoutDelete) {
                        // The dialog layout has no delete icon and no recall-mode handling. Its
                        // amount formatting follows the same currency-code and rate rule as the
                        // main layout.
                        if (!ValidationHelper.isNullOrEmpty(paymentBreakup.getCurrencyCode())){
                            if (paymentBreakup.getCurrencyRate()>0){
                                ((PaymentBreakupViewHolderWithoutDelete) viewHolder).txtBreakupAmount.setText(String.format("%s %s",paymentBreakup.getCurrencyCode(), ValueFormatter.convertTo2DecimalString(context,paymentBreakup.getAmount().multiply(BigDecimal.valueOf(paymentBreakup.getCurrencyRate())))));
                            }
                            else {
                                ((PaymentBreakupViewHolderWithoutDelete) viewHolder).txtBreakupAmount.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, paymentBreakup.getAmount())));
                            }
                        }
                        else {
                            ((PaymentBreakupViewHolderWithoutDelete) viewHolder).txtBreakupAmount.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, paymentBreakup.getAmount())));
                        }
                        // Builds the message by the same rules and database lookups as the main
                        // layout.
                        String paidMsg = "";
                        if (paymentBreakup.getAdvanceReceivedID() != null && !paymentBreakup.getAdvanceReceivedID().isEmpty())
                        {
                            ArrayList<?> accPaymentLines = DBOperations.executeSQL(context, QUERY_ACC_PAYMENTLINES + escapeSql(paymentBreakup.getAdvanceReceivedID()) + "'", ACC_PaymentLine.class , null);
                            String query = "Select * From ACC_AdvanceReceived Where AdvanceReceivedID = '" + escapeSql(paymentBreakup.getAdvanceReceivedID()) +
                                    "'" ;
                            ArrayList<?> advances = DBOperations.executeSQL(context, query, ACC_AdvanceReceived.class , null);
                            if (advances!=null && !advances.isEmpty() && "Y".equals(((ACC_AdvanceReceived)advances.get(0)).getIsMassPayment()))
                            {
                                if (accPaymentLines!=null && !accPaymentLines.isEmpty())
                                {
                                    paidMsg = context.getString(R.string.msg_pay_success) + " " + ((ACC_PaymentLine) accPaymentLines.get(0)).getPaymentModeCode() + " " ;
                                }
                                else
                                {
                                    // Mass payment without direct lines: re-reads the advance to
                                    // search payment lines under its WebAdvanceReceivedID.
                                    query = "Select * From ACC_AdvanceReceived Where AdvanceReceivedID = '" + escapeSql(paymentBreakup.getAdvanceReceivedID()) +
                                            "'" ;
                                    ArrayList<?> advance = DBOperations.executeSQL(context, query, ACC_AdvanceReceived.class , null);
                                    if (advance!=null && !advance.isEmpty())
                                    {
                                        ArrayList<?> paymentLines = DBOperations.executeSQL(context, QUERY_ACC_PAYMENTLINES + escapeSql(((ACC_AdvanceReceived)advance.get(0)).getWebAdvanceReceivedID()) + "'" , ACC_PaymentLine.class , null);
                                        if (paymentLines!=null && !paymentLines.isEmpty())
                                        {
                                            paidMsg = context.getString(R.string.msg_pay_success) + " " + ((ACC_PaymentLine) paymentLines.get(0)).getPaymentModeCode() + " " ;
                                        }
                                        else
                                        {
                                            paidMsg = context.getString(R.string.msg_pay_success) + " " + paymentBreakup.getPaymentMode().getValue().toLowerCase() + " ";
                                        }
                                    }
                                    else
                                    {
                                        paidMsg = context.getString(R.string.msg_pay_success) + " " + paymentBreakup.getPaymentMode().getValue().toLowerCase() + " ";
                                    }
                                }
                            }
                            else
                            {
                                paidMsg = context.getString(R.string.msg_pay_success) + " " + paymentBreakup.getPaymentMode().getValue().toLowerCase() + " ";
                            }
                        }
                        else if (paymentBreakup.getAdvancePaidID() != null && !paymentBreakup.getAdvancePaidID().isEmpty())
                        {
                            // Advance-paid path for the dialog layout, looking up lines by
                            // AdvancePaidID first and WebAdvancePaidID second.
                            ArrayList<?> accPaymentLines = DBOperations.executeSQL(context, QUERY_ACC_PAYMENTLINES + escapeSql(paymentBreakup.getAdvancePaidID()) + "'", ACC_PaymentLine.class , null);
                            String query = "Select * From ACC_AdvancePaid Where AdvancePaidID = '" + escapeSql(paymentBreakup.getAdvancePaidID()) +
                                    "'" ;
                            ArrayList<?> advances = DBOperations.executeSQL(context, query, ACC_AdvancePaid.class , null);
                            if (advances!=null && !advances.isEmpty() && "Y".equals(((ACC_AdvancePaid)advances.get(0)).getIsMassPayment()))
                            {
                                if (accPaymentLines!=null && !accPaymentLines.isEmpty())
                                {
                                    paidMsg = context.getString(R.string.msg_pay_success) + " " + ((ACC_PaymentLine) accPaymentLines.get(0)).getPaymentModeCode() + " " ;
                                }
                                else
                                {
                                    query = "Select * From ACC_AdvancePaid Where AdvancePaidID = '" + escapeSql(paymentBreakup.getAdvancePaidID()) +
                                            "'" ;
                                    ArrayList<?> advance = DBOperations.executeSQL(context, query, ACC_AdvancePaid.class , null);
                                    if (advance!=null && !advance.isEmpty())
                                    {
                                        ArrayList<?> paymentLines = DBOperations.executeSQL(context, QUERY_ACC_PAYMENTLINES + escapeSql(((ACC_AdvancePaid)advance.get(0)).getWebAdvancePaidID()) + "'" , ACC_PaymentLine.class , null);
                                        if (paymentLines!=null && !paymentLines.isEmpty())
                                        {
                                            paidMsg = context.getString(R.string.msg_pay_success) + " " + ((ACC_PaymentLine) paymentLines.get(0)).getPaymentModeCode() + " " ;
                                        }
                                        else
                                        {
                                            paidMsg = context.getString(R.string.msg_pay_success) + " " + paymentBreakup.getPaymentMode().getValue().toLowerCase() + " ";
                                        }
                                    }
                                    else
                                    {
                                        paidMsg = context.getString(R.string.msg_pay_success) + " " + paymentBreakup.getPaymentMode().getValue().toLowerCase() + " ";
                                    }
                                }
                            }
                            else
                            {
                                paidMsg = context.getString(R.string.msg_pay_success) + " " + paymentBreakup.getPaymentMode().getValue().toLowerCase() + " ";
                            }
                        }
                        else
                        {
                            // No advance id: the row's own mode value in lowercase, with no
                            // queries.
                            paidMsg = context.getString(R.string.msg_pay_success) + " " + paymentBreakup.getPaymentMode().getValue().toLowerCase() + " ";
                        }
                        ((PaymentBreakupViewHolderWithoutDelete) viewHolder).txtBreakupMode.setText(paidMsg);
                        // Identifier visibility follows the presence of a card number, as in the
                        // main layout.
                        if (!ValidationHelper.isNullOrEmpty(paymentBreakup.getCardNumber())) {
                            ((PaymentBreakupViewHolderWithoutDelete) viewHolder).txtBreakupIdentifier.setText(paymentBreakup.getCardNumber());
                            ((PaymentBreakupViewHolderWithoutDelete) viewHolder).txtBreakupIdentifier.setVisibility(View.VISIBLE);
                        } else {
                            ((PaymentBreakupViewHolderWithoutDelete) viewHolder).txtBreakupIdentifier.setVisibility(View.GONE);
                        }
                        if (!ValidationHelper.isNullOrEmpty(paymentBreakup.getCardNumber())) {
                            ((PaymentBreakupViewHolderWithoutDelete) viewHolder).txtBreakupIdentifier.setText(paymentBreakup.getCardNumber());
                        } else {
                            ((PaymentBreakupViewHolderWithoutDelete) viewHolder).txtBreakupIdentifier.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // Counts every entry, including null or non-positive rows that bind nothing, so those
        // still take a row slot.
        return data.size();
    }
}
