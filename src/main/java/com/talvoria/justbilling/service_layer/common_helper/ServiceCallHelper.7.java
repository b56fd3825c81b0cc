package com.talvoria.justbilling.service_layer.common_helper;

import android.content.Context;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_AdvancePaid;
import com.talvoria.justbilling.orm.ACC_AdvanceReceived;
import com.talvoria.justbilling.orm.ACC_PaymentByCard;
import com.talvoria.justbilling.orm.ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.COM_TransactionDeleted;
import com.talvoria.justbilling.orm.VU_ACC_AdvancePaid;
import com.talvoria.justbilling.orm.VU_ACC_AdvanceReceived;
import com.talvoria.justbilling.orm.VU_ACC_CreditNote;
import com.talvoria.justbilling.orm.VU_ACC_OperatingExpense;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCard;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByVoucher;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLine;
import com.talvoria.justbilling.orm.VU_UMX_User;
import com.talvoria.justbilling.service_layer.payloads.DeleteOperatingExpense;
import com.talvoria.justbilling.service_layer.payloads.DownloadAdvancePaidData;
import com.talvoria.justbilling.service_layer.payloads.DownloadAdvanceReceivedData;
import com.talvoria.justbilling.service_layer.payloads.DownloadExpenseData;
import com.talvoria.justbilling.service_layer.payloads.UploadAdvancePaid;
import com.talvoria.justbilling.service_layer.payloads.UploadAdvanceReceived;
import com.talvoria.justbilling.service_layer.payloads.UploadCreditNote;
import com.talvoria.justbilling.service_layer.payloads.UploadDeletedTransaction;
import com.talvoria.justbilling.service_layer.payloads.UploadDueSettlementByAdvancePaid4Purchase;
import com.talvoria.justbilling.service_layer.payloads.UploadDueSettlementByAdvanceReceived4SalesInvoices;
import com.talvoria.justbilling.service_layer.payloads.UploadOperatingExpenses;
import com.talvoria.justbilling.service_layer.payloads.UploadPaymentByAdvanceReceived4SalesInvoices;
import com.talvoria.justbilling.service_layer.payloads.UploadPaymentByCard4SalesInvoices;
import com.talvoria.justbilling.service_layer.payloads.UploadPaymentByCash4SalesInvoices;
import com.talvoria.justbilling.service_layer.payloads.UploadPaymentByWallet4SalesInvoices;
import com.talvoria.justbilling.service_layer.payloads.UploadUser;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Static builders that turn local records into JSON request bodies with Gson. Every builder
 * catches any exception, logs it and returns its starting value, so callers must handle null (or
 * "" for the delete-expense builder) as "nothing to send". Each call builds its own Gson instance,
 * so a change to the settings in one method does not reach the others.
 */
public class ServiceCallHelper {

    //-------------------Sales Payment Posting Calls----------------------
    public static String getCustomerPaymentByAdvanceReceivedXML(Context context, ACC_AdvanceReceived advanceReceived, int customerID) {
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        // A null advance skips everything and returns null, so no exception is logged.
        if (advanceReceived != null) {
            try {

                // An advance that has no positive web ID (zero or negative) produces no payload
                // and the method returns null, because the request refers to the advance only by
                // that ID.
                boolean isWebAdvReceivedIdAvailave = (advanceReceived.getWebAdvanceReceivedID() > 0);

                if (isWebAdvReceivedIdAvailave) {

                    UploadPaymentByAdvanceReceived4SalesInvoices uploadPaymentByAdvanceReceived = new UploadPaymentByAdvanceReceived4SalesInvoices();

                    uploadPaymentByAdvanceReceived.setSecurityContext(securityContext);
                    uploadPaymentByAdvanceReceived.setpAdvanceReceivedID(advanceReceived.getWebAdvanceReceivedID());
                    uploadPaymentByAdvanceReceived.setCustomerID(customerID);
                    // The adjustment sent is the advance's current balance, not its original
                    // amount, so the whole unadjusted remainder is applied to the customer's dues.
                    uploadPaymentByAdvanceReceived.setpAdjustmentAmount(advanceReceived.getBalanceAmount());

                    // Only fields marked with @Expose are written. serializeNulls keeps unset
                    // exposed fields as explicit nulls instead of dropping them,
                    // disableHtmlEscaping keeps characters such as <, > and & literal in remarks
                    // and names, and wire field names come from the strategy returned for this
                    // context. The same configuration is repeated in every builder and should stay
                    // in step.
                    Gson gson = new GsonBuilder().disableHtmlEscaping()
                            .serializeNulls()
                            .setPrettyPrinting()
                            .excludeFieldsWithoutExposeAnnotation()
                            .setFieldNamingStrategy(getFieldNamingStrategy(context))
                            .create();
                    retVal = gson.toJson(uploadPaymentByAdvanceReceived);
                }
            }catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        }
        return retVal;
    }

    public static String getCustomerPaymentByCashXML(Context context, BigDecimal cashAmount, int customerID) {
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        // A null amount returns null without entering the try block.
        if (cashAmount != null) {
            try {
                // Only strictly positive amounts are sent. compareTo ignores scale, so 0.00 counts
                // as zero and, like any negative amount, yields null.
                if (cashAmount.compareTo(BigDecimal.ZERO) > 0) {
                    UploadPaymentByCash4SalesInvoices uploadPaymentByCash = new UploadPaymentByCash4SalesInvoices();

                    uploadPaymentByCash.setSecurityContext(securityContext);
                    uploadPaymentByCash.setCustomerID(customerID);
                    uploadPaymentByCash.setCashAmount(cashAmount);

                    Gson gson = new GsonBuilder().disableHtmlEscaping()
                            .serializeNulls()
                            .setPrettyPrinting()
                            .excludeFieldsWithoutExposeAnnotation()
                            .setFieldNamingStrategy(getFieldNamingStrategy(context))
                            .create();
                    retVal = gson.toJson(uploadPaymentByCash);
                }
            }catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        }
        return retVal;
    }

    /**
     * Overload of the record-based version above. The amount and the advance ID come straight from
     * the caller, and only the amount is checked; advance_id is sent as given, even if it is zero.
     */
    public static String getCustomerPaymentByAdvanceReceivedXML(Context context, BigDecimal cashAmount, int customerID, int advance_id) {
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        if (cashAmount != null) {
            try {
                if (cashAmount.compareTo(BigDecimal.ZERO) > 0) {
                    UploadDueSettlementByAdvanceReceived4SalesInvoices uploadPaymentByCash = new UploadDueSettlementByAdvanceReceived4SalesInvoices();

                    uploadPaymentByCash.setSecurityContext(securityContext);
                    uploadPaymentByCash.setCashAmount(cashAmount);
                    uploadPaymentByCash.setCustomerID(customerID);
                    uploadPaymentByCash.setAdvrecvid(advance_id);

                    Gson gson = new GsonBuilder().disableHtmlEscaping()
                            .serializeNulls()
                            .setPrettyPrinting()
                            .excludeFieldsWithoutExposeAnnotation()
                            .setFieldNamingStrategy(getFieldNamingStrategy(context))
                            .create();
                    retVal = gson.toJson(uploadPaymentByCash);
                }
            }catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        }
        return retVal;
    }

    /**
     * Supplier-side counterpart of the due settlement above. The amount goes into the adjustment
     * field, and only a positive, non-null amount produces a payload.
     */
    public static String getSupplierPaymentByAdvancePaidXML(Context context, BigDecimal cashAmount, int supplierID, int advance_id) {
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);
        if (cashAmount != null) {
            try {
                if (cashAmount.compareTo(BigDecimal.ZERO) > 0) {
                    UploadDueSettlementByAdvancePaid4Purchase uploadPaymentByCash = new UploadDueSettlementByAdvancePaid4Purchase();

                    uploadPaymentByCash.setSecurityContext(securityContext);
                    uploadPaymentByCash.setAdjamt(cashAmount);
                    uploadPaymentByCash.setSupplierID(supplierID);
                    uploadPaymentByCash.setAdvpaidid(advance_id);

                    Gson gson = new GsonBuilder().disableHtmlEscaping()
                            .serializeNulls()
                            .setPrettyPrinting()
                            .excludeFieldsWithoutExposeAnnotation()
                            .setFieldNamingStrategy(getFieldNamingStrategy(context))
                            .create();
                    retVal = gson.toJson(uploadPaymentByCash);
                }
            }catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        }
        return retVal;
    }

    /**
     * Unlike the cash builders, no amount check is made here. Any non-null card payment is
     * serialized, and a null one returns null.
     */
    public static String getCustomerPaymentByCardXML(Context context, ACC_PaymentByCard paymentByCard, int customerID) {
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        if (paymentByCard != null) {
            try {
                UploadPaymentByCard4SalesInvoices uploadPaymentByCard = new UploadPaymentByCard4SalesInvoices();

                uploadPaymentByCard.setSecurityContext(securityContext);
                uploadPaymentByCard.setCustomerID(customerID);
                uploadPaymentByCard.setPaymentByCard(paymentByCard);

                Gson gson = new GsonBuilder().disableHtmlEscaping()
                                        .serializeNulls()
                                        .setPrettyPrinting()
                                        .excludeFieldsWithoutExposeAnnotation()
                                        .setFieldNamingStrategy(getFieldNamingStrategy(context))
                                        .create();
                retVal = gson.toJson(uploadPaymentByCard);
            }catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        }
        return retVal;
    }

    /**
     * As with the card builder, only null is rejected. The gateway record is sent as the wallet
     * entry whatever its amount.
     */
    public static String getCustomerPaymentByWallet(Context context, ACC_PaymentByGateway paymentByGateway, int customerID) {
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        if (paymentByGateway != null) {
            try {
                UploadPaymentByWallet4SalesInvoices uploadPaymentByWallet = new UploadPaymentByWallet4SalesInvoices();

                uploadPaymentByWallet.setSecurityContext(securityContext);
                uploadPaymentByWallet.setCustomerID(customerID);
                uploadPaymentByWallet.setWallet(paymentByGateway);

                Gson gson = new GsonBuilder().disableHtmlEscaping()
                                        .serializeNulls()
                                        .setPrettyPrinting()
                                        .excludeFieldsWithoutExposeAnnotation()
                                        .setFieldNamingStrategy(getFieldNamingStrategy(context))
                                        .create();
                retVal = gson.toJson(uploadPaymentByWallet);
            }catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        }
        return retVal;
    }

    //-------------------Expense Posting Calls-------------------------
    public static String getOperatingExpenseXML(Context context, VU_ACC_OperatingExpense operatingExpense, ArrayList<VU_ACC_PaymentLine> operatingExpensePaymentLines,
                                                ArrayList<VU_ACC_PaymentByCard> operatingExpensePaymentByCards,
                                                ArrayList<VU_ACC_PaymentByVoucher> operatingExpensePaymentByVouchers,
                                                ArrayList<VU_ACC_PaymentByCheque> operatingExpensePaymentByCheques,
                                                ArrayList<VU_ACC_PaymentByGateway> operatingExpensePaymentByGateways,
                                                ArrayList<VU_ACC_PaymentByBankTransfer> operatingExpensePaymentByBankTransfers,
                                                ArrayList<String> paymentModes, ArrayList<BigDecimal> cashlist, String FileName, String imagedata) {
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        try {
            // The logged user on the payload is replaced with the record's ModifiedBy, and the
            // role code is looked up for that same user. The server therefore sees the user who
            // last changed the expense, not necessarily the current session user. A null
            // operatingExpense fails here and the method returns null.
            securityContext.setLoggedUserID(operatingExpense.getModifiedBy());
            String roleCode = BL_UMX_Management.getRoleCodeForUser(context, operatingExpense.getModifiedBy(), null);
            securityContext.setRoleCode(roleCode);

            UploadOperatingExpenses uploadOperatingExpense = new UploadOperatingExpenses();

            uploadOperatingExpense.setSecurityContext(securityContext);
            uploadOperatingExpense.setOperatingExpense(operatingExpense);
            // Each payment list is passed through as given. With serializeNulls a null list is
            // sent as an explicit null rather than being left out.
            uploadOperatingExpense.setBankList(operatingExpensePaymentByBankTransfers);
            uploadOperatingExpense.setCardList(operatingExpensePaymentByCards);
            uploadOperatingExpense.setChequeList(operatingExpensePaymentByCheques);
            uploadOperatingExpense.setGiftList(operatingExpensePaymentByVouchers);
            uploadOperatingExpense.setWalletList(operatingExpensePaymentByGateways);
            uploadOperatingExpense.setPaymentMode(paymentModes);
            uploadOperatingExpense.setCashList(cashlist);
            uploadOperatingExpense.setFileName(FileName);
            uploadOperatingExpense.setImageData(imagedata);

            Gson gson = new GsonBuilder().disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            retVal = gson.toJson(uploadOperatingExpense);
        }catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return retVal;
    }

    //-------------------Purchase Payment Posting Calls-------------------
    public static String getAdvancePaidXML(Context context, VU_ACC_AdvancePaid advancePaid, ArrayList<VU_ACC_PaymentLine> advancePaidPaymentLines,
                                           ArrayList<VU_ACC_PaymentByCard> advancePaidPaymentByCards,
                                           ArrayList<VU_ACC_PaymentByVoucher> advancePaidPaymentByVouchers,
                                           ArrayList<VU_ACC_PaymentByCheque> advancePaidPaymentByCheques,
                                           ArrayList<VU_ACC_PaymentByGateway> advancePaidPaymentByGateways,
                                           ArrayList<VU_ACC_PaymentByBankTransfer> advancePaidPaymentByBankTransfers,
                                           ArrayList<String> paymentModes, ArrayList<BigDecimal> cashList) {
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        try {
            // Same identity rule as the expense builder: logged user and role come from the
            // advance's ModifiedBy.
            securityContext.setLoggedUserID(advancePaid.getModifiedBy());
            String roleCode = BL_UMX_Management.getRoleCodeForUser(context, advancePaid.getModifiedBy(), null);
            securityContext.setRoleCode(roleCode);

            UploadAdvancePaid uploadAdvancePaid = new UploadAdvancePaid();

            uploadAdvancePaid.setAdvancePaid(advancePaid);
            securityContext.setLoggedUserID(advancePaid.getModifiedBy());
            uploadAdvancePaid.setSecurityContext(securityContext);
            uploadAdvancePaid.setPaymentMode(paymentModes);

            uploadAdvancePaid.setBankList(advancePaidPaymentByBankTransfers);
            uploadAdvancePaid.setCardList(advancePaidPaymentByCards);
            uploadAdvancePaid.setWalletList(advancePaidPaymentByGateways);
            uploadAdvancePaid.setChequeList(advancePaidPaymentByCheques);
            uploadAdvancePaid.setGiftList(advancePaidPaymentByVouchers);
            uploadAdvancePaid.setCashList(cashList);

            Gson gson = new GsonBuilder().disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            retVal = gson.toJson(uploadAdvancePaid);
        }catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return retVal;
    }

    //-------------------Sales Posting Calls----------------------
    public static String getAdvanceReceivedXML(Context context, VU_ACC_AdvanceReceived advanceReceived, ArrayList<VU_ACC_PaymentLine> advanceReceivedPaymentLines,
                                               ArrayList<VU_ACC_PaymentByCard> advanceReceivedPaymentByCards,
                                               ArrayList<VU_ACC_PaymentByVoucher> advanceReceivedPaymentByVouchers,
                                               ArrayList<VU_ACC_PaymentByCheque> advanceReceivedPaymentByCheques,
                                               ArrayList<VU_ACC_PaymentByGateway> advanceReceivedPaymentByGateways,
                                               ArrayList<VU_ACC_PaymentByBankTransfer> advanceReceivedPaymentByBankTransfers,
                                               ArrayList<String> paymentModes, ArrayList<BigDecimal> cashList) {
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        try {
            // Identity comes from ModifiedBy, as in the other posting builders.
            securityContext.setLoggedUserID(advanceReceived.getModifiedBy());
            String roleCode = BL_UMX_Management.getRoleCodeForUser(context, advanceReceived.getModifiedBy(), null);
            securityContext.setRoleCode(roleCode);
            // Only this builder copies the context's org ID into the user org ID before sending.
            securityContext.setUserOrgID(securityContext.getOrgID());

            UploadAdvanceReceived uploadAdvanceReceived = new UploadAdvanceReceived();

            // The order of the setters below does not matter. The payload is only read when it is
            // serialized at the end.
            uploadAdvanceReceived.setAdvanceReceived(advanceReceived);
            uploadAdvanceReceived.setPaymentMode(paymentModes);

            uploadAdvanceReceived.setCardList(advanceReceivedPaymentByCards);
            uploadAdvanceReceived.setCashList(cashList);

            uploadAdvanceReceived.setSecurityContext(securityContext);
            uploadAdvanceReceived.setChequeList(advanceReceivedPaymentByCheques);

            uploadAdvanceReceived.setBankList(advanceReceivedPaymentByBankTransfers);
            uploadAdvanceReceived.setWalletList(advanceReceivedPaymentByGateways);
            uploadAdvanceReceived.setGiftList(advanceReceivedPaymentByVouchers);

            Gson gson = new GsonBuilder().disableHtmlEscaping()
                                .serializeNulls()
                                .setPrettyPrinting()
                                .excludeFieldsWithoutExposeAnnotation()
                                .setFieldNamingStrategy(getFieldNamingStrategy(context))
                                .create();
            retVal = gson.toJson(uploadAdvanceReceived);
        }catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return retVal;
    }

    //-------------------DownLoad Expense Call-------------------------
    public static String getOperatingExpenseDataXML(Context context, int expenseWebID){
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        try {
            DownloadExpenseData expenseData = new DownloadExpenseData();
            expenseData.setSecurityContext(securityContext);
            // The web ID passed in is sent in the voucher-number field of the download request.
            expenseData.setExpenseVoucherNo(expenseWebID);

            Gson gson = new GsonBuilder().disableHtmlEscaping()
                                            .serializeNulls()
                                            .setPrettyPrinting()
                                            .excludeFieldsWithoutExposeAnnotation()
                                            .setFieldNamingStrategy(getFieldNamingStrategy(context))
                                            .create();
            retVal = gson.toJson(expenseData);
        }catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return retVal;
    }

    //-------------------DownLoad Advance Receive Call-------------------------
    public static String getAdvanceReceivedDataXML(Context context, int advanceReceivedID){
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        try {
            DownloadAdvanceReceivedData downloadAdvanceReceivedData = new DownloadAdvanceReceivedData();
            downloadAdvanceReceivedData.setSecurityContext(securityContext);
            // The request carries only the security context and the advance ID. No validation of
            // the ID is made, so zero or negative values are sent unchanged.
            downloadAdvanceReceivedData.setAdvanceReceivedID(advanceReceivedID);

            Gson gson = new GsonBuilder().disableHtmlEscaping()
                                .serializeNulls()
                                .setPrettyPrinting()
                                .excludeFieldsWithoutExposeAnnotation()
                                .setFieldNamingStrategy(getFieldNamingStrategy(context))
                                .create();
            retVal = gson.toJson(downloadAdvanceReceivedData);
        }catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return retVal;
    }

    //-------------------DownLoad Advance Paid Call-------------------------
    public static String getAdvancePaidDataXML(Context context, int advancePaidID){
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        try {
            DownloadAdvancePaidData downloadAdvancePaidData = new DownloadAdvancePaidData();
            downloadAdvancePaidData.setSecurityContext(securityContext);
            downloadAdvancePaidData.setAdvancePaidID(advancePaidID);

            Gson gson = new GsonBuilder().disableHtmlEscaping()
                                .serializeNulls()
                                .setPrettyPrinting()
                                .excludeFieldsWithoutExposeAnnotation()
                                .setFieldNamingStrategy(getFieldNamingStrategy(context))
                                .create();
            retVal = gson.toJson(downloadAdvancePaidData);
        }catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return retVal;
    }

    //-------------------Delete Advance Received Call-------------------------
    public static String getDeleteAdvanceReceivedXML(Context context, ACC_AdvanceReceived advanceReceived, String remarks){
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        try {
            COM_TransactionDeleted transactionDeleted = new COM_TransactionDeleted();
            // The type code tells the server which kind of voucher the generic deletion record
            // refers to. The advance-paid builder below uses the ADVANCE_PAID code with the same
            // layout.
            transactionDeleted.setTransactionTypeCode(Enumerators.DeleteTransactionTypeCode.ADVANCE_RECEIVED.getValue());
            // The web ID is sent as is. Unlike the payment builder at the top, there is no check
            // that it is positive.
            transactionDeleted.setWebVoucherNo(advanceReceived.getWebAdvanceReceivedID());
            transactionDeleted.setVoucherDate(advanceReceived.getAdvanceDate());
            transactionDeleted.setRemarks(remarks);
            // The amount recorded for the deletion is the advance's net receivable. The
            // advance-paid counterpart uses the net payable.
            transactionDeleted.setAmount(advanceReceived.getNetReceivable());

            UploadDeletedTransaction deleteTrasaction = new UploadDeletedTransaction();
            deleteTrasaction.setSecurityContext(securityContext);
            deleteTrasaction.setTransactionDeleted(transactionDeleted);

            Gson gson = new GsonBuilder().disableHtmlEscaping()
                                .serializeNulls()
                                .setPrettyPrinting()
                                .excludeFieldsWithoutExposeAnnotation()
                                .setFieldNamingStrategy(getFieldNamingStrategy(context))
                                .create();
            retVal = gson.toJson(deleteTrasaction);
        }catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return retVal;
    }

    //-------------------Delete Advance Paid Call-------------------------
    public static String getDeleteAdvancePaidXML(Context context, ACC_AdvancePaid advancePaid, String remarks){
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        try {
            COM_TransactionDeleted transactionDeleted = new COM_TransactionDeleted();
            transactionDeleted.setTransactionTypeCode(Enumerators.DeleteTransactionTypeCode.ADVANCE_PAID.getValue());
            transactionDeleted.setWebVoucherNo(advancePaid.getWebAdvancePaidID());
            transactionDeleted.setVoucherDate(advancePaid.getAdvanceDate());
            transactionDeleted.setRemarks(remarks);
            transactionDeleted.setAmount(advancePaid.getNetPayable());

            UploadDeletedTransaction deleteTrasaction = new UploadDeletedTransaction();
            deleteTrasaction.setSecurityContext(securityContext);
            deleteTrasaction.setTransactionDeleted(transactionDeleted);

            Gson gson = new GsonBuilder().disableHtmlEscaping()
                                .serializeNulls()
                                .setPrettyPrinting()
                                .excludeFieldsWithoutExposeAnnotation()
                                .setFieldNamingStrategy(getFieldNamingStrategy(context))
                                .create();
            retVal = gson.toJson(deleteTrasaction);
        }catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return retVal;
    }

    //-------------------Credit Note Posting Calls-------------------------
    public static String getUploadCreditNoteXML(Context context, VU_ACC_CreditNote creditNote){
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        try {
            // A credit note whose customer has not been synced to the web yet is not uploaded
            boolean isCreditNoteValid = (!(!ValidationHelper.isNullOrEmpty(creditNote.getCustomerID()) && creditNote.getWebCustomerID() <= 0));

            if (isCreditNoteValid) {
                // Identity comes from ModifiedBy only after the note passes the check, so a
                // rejected note does no role lookup.
                securityContext.setLoggedUserID(creditNote.getModifiedBy());
                String roleCode = BL_UMX_Management.getRoleCodeForUser(context, creditNote.getModifiedBy(), null);
                securityContext.setRoleCode(roleCode);

                UploadCreditNote uploadCreditNote = new UploadCreditNote();
                uploadCreditNote.setSecurityContext(securityContext);
                uploadCreditNote.setCreditNote(creditNote);

                Gson gson = new GsonBuilder().disableHtmlEscaping()
                        .serializeNulls()
                        .setPrettyPrinting()
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(getFieldNamingStrategy(context))
                        .create();
                retVal = gson.toJson(uploadCreditNote);
            }
        }catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return retVal;
    }

    //-------------------Delete Expense Call-------------------------
    public static String getDeleteExpenseXML(Context context, int expenseWebNo, String remarks){
        // Unlike the other builders this one starts from an empty string, so a serialization
        // failure returns "" rather than null.
        String retVal = "";
        SecurityContext securityContext = new SecurityContext(context);

        try {
            DeleteOperatingExpense deleteOperatingExpense = new DeleteOperatingExpense();
            deleteOperatingExpense.setSecurityContext(securityContext);
            // The expense is identified only by its web number and the remarks. No local record is
            // needed to build the request.
            deleteOperatingExpense.setVoucherNo(expenseWebNo);
            deleteOperatingExpense.setRemarks(remarks);

            Gson gson = new GsonBuilder().disableHtmlEscaping()
                                            .serializeNulls()
                                            .setPrettyPrinting()
                                            .excludeFieldsWithoutExposeAnnotation()
                                            .setFieldNamingStrategy(getFieldNamingStrategy(context))
                                            .create();
            retVal = gson.toJson(deleteOperatingExpense);
        }catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return retVal;
    }

    //-------------------Upload Users Call-------------------------
    public static String getUploadUsersXML(Context context, VU_UMX_User user){
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        try {
            // This overwrites the org ID on the caller's user object with the context's org ID
            // before serializing. The change stays on that object after the call.
            user.setUserOrgID(securityContext.getOrgID());
            // When ModifiedBy is empty, the logged user and role stay at whatever SecurityContext
            // took from the context, and no role lookup is made.
            if(!ValidationHelper.isNullOrEmpty(user.getModifiedBy())){
                securityContext.setLoggedUserID(user.getModifiedBy());
                String roleCode = BL_UMX_Management.getRoleCodeForUser(context, user.getModifiedBy(), null);
                securityContext.setRoleCode(roleCode);
            }

            UploadUser uploadUser = new UploadUser();

            uploadUser.setSecurityContext(securityContext);
            uploadUser.setUser(user);

            Gson gson = new GsonBuilder().disableHtmlEscaping()
                                .serializeNulls()
                                .setPrettyPrinting()
                                .excludeFieldsWithoutExposeAnnotation()
                                .setFieldNamingStrategy(getFieldNamingStrategy(context))
                                .create();
            retVal = gson.toJson(uploadUser);
        }catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return retVal;
    }

}
