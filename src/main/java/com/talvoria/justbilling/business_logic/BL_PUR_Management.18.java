/*
 * Looks up, saves and deletes supplier rows and records a payment against a supplier's dues. The
 * SQL is built here as text, with every filter value escaped before it is quoted, and then handed
 * to BL_Common along with the caller's SQLiteDatabase. The payment method reads the first payment
 * breakup and turns it into the record object for its payment mode. It then passes that record to
 * the matching FRMService call and returns that call's MethodReturn. Any exception is caught and
 * reported as a failed MethodReturn instead of being thrown.
 */
package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.PaymentBreakup;
import com.talvoria.justbilling.orm.ACC_AdvancePaid;
import com.talvoria.justbilling.orm.ACC_DebitNote;
import com.talvoria.justbilling.orm.ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.ACC_PaymentByCard;
import com.talvoria.justbilling.orm.ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.VU_PUR_SupplierPurchaseHistory;
import com.talvoria.justbilling.service_layer.modules.FRMService;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Has no fields, so its static methods share no state between calls.
 */
public class BL_PUR_Management {

    // Single quotes are doubled so the value cannot end the SQL string literal
    private static String escapeSqlLiteral(String value) {
        // A null value stays null, and String.format then writes it as the text null, so the query
        // compares against the literal 'null'. For example, O'Neil becomes O''Neil.
        return value == null ? null : value.replace("'", "''");
    }


    public static ArrayList<PUR_Supplier> getSuppliersOnSearch(String searchString){
        // Single quotes are doubled so the search text cannot end the SQL string literal
        String safeSearch = searchString == null ? null : searchString.replace("'", "''");
        // Searching for ab gives (Organization LIKE '%ab%' OR Mobile LIKE '%ab%' OR Phone LIKE
        // '%ab%'), which matches ab anywhere in any of the three columns. A null search turns into
        // '%null%'.
        String filter = "(Organization LIKE '%"+safeSearch+"%' OR Mobile LIKE '%"+safeSearch+"%' OR Phone LIKE '%"+safeSearch+"%')";
        return getSuppliers(filter,null);
    }


    public static String getSupplierCellValue(String columnToReturn, String columnToFilter, String filterValue, SQLiteDatabase database) {
        // Only filterValue is escaped; the two column names go into the SQL exactly as given. With
        // ("Mobile", "SupplierID", "7") the query is SELECT Mobile FROM PUR_Suppliers WHERE
        // SupplierID = '7'. A null or empty columnToFilter drops the WHERE clause and queries the
        // whole table.
        String query = String.format("SELECT %s FROM PUR_Suppliers %s", columnToReturn, (ValidationHelper.isNullOrEmpty(columnToFilter) ? "" : String.format(" WHERE %s = '%s'",columnToFilter,escapeSqlLiteral(filterValue))));
        return BL_Common.getValue(query, database);
    }



    public static String saveSupplier(PUR_Supplier supplier, SQLiteDatabase database) {
        // The supplier is turned into a map by ValueFormatter before saving, and BL_Common's
        // string result is returned unchanged.
        return BL_Common.saveData("PUR_Suppliers", ValueFormatter.convertObjectToMap(supplier), database);
    }


    public static boolean deleteSupplier(String columnToFilter,String filterValue,SQLiteDatabase database) {
        // Removes every row that matches the condition, not only the first one. The value is
        // always quoted, so it is compared as text.
        return BL_Common.deleteData("PUR_Suppliers", String.format("%s = '%s'", columnToFilter, escapeSqlLiteral(filterValue)), database);
    }


    public static VU_PUR_SupplierPurchaseHistory getSupplierPurchaseHistory(String columnToFilter,String filterValue,SQLiteDatabase database) {
        VU_PUR_SupplierPurchaseHistory purchaseHistory = null;
        String query = String.format("SELECT * FROM VU_PUR_SupplierPurchaseHistory WHERE %s = '%s'", columnToFilter, escapeSqlLiteral(filterValue));
        // The view row is mapped onto a VU_PUR_SupplierPurchaseHistory object, and BL_Common's
        // result is returned as it is.
        purchaseHistory = BL_Common.getData(query,VU_PUR_SupplierPurchaseHistory.class ,database);
        return purchaseHistory;
    }


    /**
     * Returns an unsuccessful MethodReturn with no message when nothing is paid. Otherwise the
     * result comes from the FRMService call that was chosen.
     */
    public static MethodReturn payInvoiceForSupplierForCloud(Context context, int supplierID, Payment payment) {
        MethodReturn mr = new MethodReturn();
        mr.setIsSuccess(false);
        try {
            PaymentBreakup paymentBreakup = null;
            // A null payment, a null breakup list or an empty breakup list skips all the work.
            if (payment != null && payment.getPaymentBreakup() != null && !payment.getPaymentBreakup().isEmpty()) {
                // Only the first breakup is used; any further breakups in the list are ignored.
                paymentBreakup = payment.getPaymentBreakup().get(0);
                String currentDate = ValueFormatter.getCurrentDateTimeString();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Parsed only to check the format; the result is not used
                simpleDateFormat.parse(currentDate);
                // A null, zero or negative amount records nothing. For example, an amount of 0.00
                // gives compareTo = 0, so no branch runs.
                if(paymentBreakup.getAmount()!=null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0){
                    // If the payment mode is null, the switch throws a NullPointerException, which
                    // the catch below turns into a failure. A mode with no case here leaves mr
                    // unsuccessful.
                    switch (paymentBreakup.getPaymentMode()) {
                        case CASH:
                            mr = FRMService.supplierDuePaymentByCash(context,paymentBreakup.getAmount(),supplierID);
                            break;

                        case CARD:
                            ACC_PaymentByCard paymentByCard = new ACC_PaymentByCard();
                            // The card number string is converted to an int by ValueFormatter
                            // before it is stored.
                            paymentByCard.setCardNo(ValueFormatter.convertToInt(paymentBreakup.getCardNumber()));
                            paymentByCard.setAmount(paymentBreakup.getAmount());
                            // The breakup line ID, written as text, is used as the transaction
                            // reference.
                            paymentByCard.setTransactionReferenceID(String.valueOf(paymentBreakup.getBreakupLineID()));
                            paymentByCard.setCardTypeID(paymentBreakup.getCardTypeID());
                            mr = FRMService.supplierDuePaymentByCard(context,paymentByCard,supplierID);
                            break;

                        case CHEQUE:
                            ACC_PaymentByCheque paymentByCheque = new ACC_PaymentByCheque();
                            paymentByCheque.setAmount(paymentBreakup.getAmount());
                            // The cheque number is read from the breakup's card-number field.
                            paymentByCheque.setChequeNo(paymentBreakup.getCardNumber());
                            paymentByCheque.setBankName(paymentBreakup.getBankName());
                            paymentByCheque.setOrgBankAccountNo(paymentBreakup.getOrgBankAccountNo());
                            paymentByCheque.setChequeDate(paymentBreakup.getChequeDate());
                            paymentByCheque.setCreatedDate(ValueFormatter.getCurrentDate());
                            paymentByCheque.setModifiedDate(ValueFormatter.getCurrentDate());
                            paymentByCheque.setTransactionReferenceID(String.valueOf(paymentBreakup.getBreakupLineID()));
                            mr = FRMService.supplierDuePaymentByCheque(context,paymentByCheque,supplierID);
                            break;

                        case DEBITNOTE:
                            ACC_DebitNote debitNote = new ACC_DebitNote();
                            debitNote.setNetReceivable(paymentBreakup.getAmount());
                            // The note number is taken from getCreditNoteNo, while the web number
                            // below is looked up from getDebitNoteNo.
                            debitNote.setDebitNoteNo(paymentBreakup.getCreditNoteNo());
                            debitNote.setCreatedDate(ValueFormatter.getCurrentDate());
                            debitNote.setModifiedDate(ValueFormatter.getCurrentDate());
                            debitNote.setWebDebitNoteNo(BL_FRM_Management.getWebDebitNoteNo(context,paymentBreakup.getDebitNoteNo(),null));
                            mr = FRMService.supplierDuePaymentByDebitNote(context, debitNote,supplierID);
                            break;
                        case BANK:
                            ACC_PaymentByBankTransfer paymentByBankTransfer = new ACC_PaymentByBankTransfer();
                            paymentByBankTransfer.setAmount(paymentBreakup.getAmount());
                            paymentByBankTransfer.setOrgBankAccountNo(paymentBreakup.getOrgBankAccountNo());
                            // The transfer reference number is read from the breakup's card-number
                            // field.
                            paymentByBankTransfer.setReferenceNo(paymentBreakup.getCardNumber());
                            paymentByBankTransfer.setBankName(paymentBreakup.getBankName());
                            paymentByBankTransfer.setCreatedDate(ValueFormatter.getCurrentDate());
                            paymentByBankTransfer.setModifiedDate(ValueFormatter.getCurrentDate());
                            mr = FRMService.supplierDuePaymentByBankTransfer(context, paymentByBankTransfer,supplierID);
                            break;

                        case ADVANCE_PAID:
                            ACC_AdvancePaid advancePaidMode = new ACC_AdvancePaid();
                            // The amount paid is stored as the advance record's balance amount.
                            advancePaidMode.setBalanceAmount(paymentBreakup.getAmount());
                            advancePaidMode.setAdvancePaidID(paymentBreakup.getAdvancePaidID());
                            advancePaidMode.setCreatedDate(ValueFormatter.getCurrentDate());
                            advancePaidMode.setModifiedDate(ValueFormatter.getCurrentDate());
                            advancePaidMode.setWebAdvancePaidID(BL_FRM_Management.getWebAdvancePaidID(context,paymentBreakup.getAdvancePaidID(),null));
                            mr = FRMService.supplierDuePaymentByAdvancePaid(context, advancePaidMode,supplierID);
                            break;
                    }

                }

            }

        } catch (Exception ex) {
            // Any step in the try can land here, including the date parse and the FRMService
            // calls. The exception's own message, which may be null, becomes the result message.
            mr.setIsSuccess(false);
            mr.setMessage(ex.getMessage());
            LogHelper.writeLog(ex, null);
        }
        // On success this is the MethodReturn object FRMService returned, not the one created at
        // the start.
        return mr;
    }

}
