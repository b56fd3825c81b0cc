/*
 * Pushes locally recorded purchase invoices to the web service through PURService. For each
 * invoice it gathers the lines, payment lines, per-mode payment details and batch and serial
 * records from the local database through DBOperations and BL_INV_Management. Candidates are
 * picked using the last upload sync time held by BL_APP_Management. Before sending, each invoice
 * is checked so that every tax, supplier, tax group and bin location it refers to locally already
 * has a positive web ID. When the service returns a positive web invoice number, the invoice, its
 * stock details and its batch and serial rows are marked with ModifiedFrom 'C'. The steps must run
 * in order: read the last sync time, record a start time, upload, then record completion only when
 * every candidate succeeded.
 */
package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.text.TextUtils;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCard;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByVoucher;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLine;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.service_layer.modules.PURService;
import com.talvoria.justbilling.service_layer.payloads.UploadProductBatchNo;
import com.talvoria.justbilling.service_layer.payloads.UploadProductSerialNo;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Holds static purchase routines only; callers need no instance, and calls share nothing except
 * the database and the sync-time records.
 */
public class BL_PUR_Management {

    // Uploads purchase invoices changed since the last sync, together with their lines, payments,
    // batch and serial data; the sync complete time is only updated when every invoice succeeded.
    public static void uploadPurchaseInvoice(Context activity) {
        // The last upload time for the PUR_PurchaseInvoices sync key drives the selection filter
        // below; it is put into a Calendar only so that its year can be tested.
        Date lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "PUR_PurchaseInvoices", false);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(lastSyncTime);
            ArrayList<VU_PUR_PurchaseInvoice> _arrayListPurchaseInvoice;
            // Held invoices are always excluded. When the stored year is above 1900 and is not
            // 1970, an invoice qualifies if it was modified at or after the last sync time with
            // ModifiedFrom 'A', or if it has no web number yet (WebPurchaseInvoiceNo 0). For any
            // other year, every non-held invoice marked 'A' or without a web number is taken.
            // Ordering by CreatedDate sends older invoices first.
            _arrayListPurchaseInvoice = (ArrayList<VU_PUR_PurchaseInvoice>) DBOperations.getData(
                    activity,
                    "VU_PUR_PurchaseInvoices",
                    "PurchaseInvoiceNo,WebPurchaseInvoiceNo,ID,InvoiceDate,ReceivingDate,StatusCode,HeaderTaxGroupID,POTypeCode,GRN,DueDate,PriceListID,SubTotal,HeaderStateIDOfSupply,ItemTax,OutSideState,TaxID1,TaxID2,TaxID3,Tax1,Tax2,Tax3,ItemDiscount,DiscountOnTotal,Adjustment,Rounding,NetPayable,Particulars,RoundingMethodID,TaxID1,TaxID2,TaxID3,TaxRate1,TaxRate2,TaxRate3,TotalTaxable,SupplierID,SupplierReferenceNo,SupplierReferenceDate,DiscountRate,CashDiscount,CurrencyCode,ModifiedFrom,CreatedByDeviceID,ModifiedByDeviceID,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate,OrgID,TCSApplicableAmount,TCSTaxID,TCSTaxRate,TCSAmount,Tax1WebID,Tax2WebID,Tax3WebID,TcsTaxWebID,WebSupplierID,WebHeaderTaxGroupID,TotalPaid,CurrentDue,ReferenceDate",
                    c.get(Calendar.YEAR) > 1900 && (c.get(Calendar.YEAR) != 1970) ?
                            "StatusCode <> 'PUR_PurchaseInvoices.Hold' AND " +
                                    String.format("((ModifiedDate>='%s' AND ModifiedFrom='A') OR (WebPurchaseInvoiceNo=0))",
                                            ValueFormatter.formatDateTimeInMillisecond(lastSyncTime))
                            :
                            "StatusCode <> 'PUR_PurchaseInvoices.Hold'" +
                                    " AND (ModifiedFrom='A' OR WebPurchaseInvoiceNo=0)",
                    "CreatedDate ASC",
                    null,
                    VU_PUR_PurchaseInvoice.class,
                    null);

            // Returning here skips updateSyncStartTime, so the sync record is left unchanged when
            // there is nothing to send.
            if (_arrayListPurchaseInvoice == null || _arrayListPurchaseInvoice.isEmpty()) {
                return;
            }

            // The returned value is the one later passed to updateSyncCompleteTime. The success
            // counter counts only invoices whose upload returned a positive web number.
            String syncTime = BL_APP_Management.updateSyncStartTime("PUR_PurchaseInvoices", Enumerators.SyncType.UPLOAD, 0L);
            int success = 0;

            // Each invoice has its own try block, so an exception while loading or sending one
            // invoice is logged and the loop goes on to the next; that invoice is not counted in
            // success.
            for (VU_PUR_PurchaseInvoice item : _arrayListPurchaseInvoice) {
                try {
                    // Lines are matched on the invoice number, written into the clause as a quoted
                    // string literal.
                    String whereClause = "PurchaseInvoiceNo = '" + item.getPurchaseInvoiceNo() + "'";
                    ArrayList<VU_PUR_PurchaseInvoiceLine> _arrayListPurchaseInvoiceLine = (ArrayList<VU_PUR_PurchaseInvoiceLine>) DBOperations.getData(
                            activity,
                            "VU_PUR_PurchaseInvoiceLines",
                            "PurchaseInvoiceLineID,ID,PurchaseInvoiceNo,GRN,BinLocationID,ProductCode,VariantCode,Description,UnitPrice,Quantity,OldQuantity,UnitCode,LinePrice,LineDiscount,ExtendedPrice,StatusCode,LineStateIDOfSupply,LineTax1,LineTax2,LineTax3,Tax1Rate,Tax2Rate,Tax3Rate,TaxInclusive,LineTaxGroupID,FixedPrice,DiscountRate,CashDiscount,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate,OrgID,BinLocation,WebBinLocationID,BinType,Product,Variant,HSNCode,Unit,Category,CategoryCode,Status,Tax1ID,Tax2ID,Tax3ID,Tax1WebID,Tax2WebID,Tax3WebID,TaxGroupName,WebTaxGroupID",
                            whereClause,
                            null,
                            null,
                            VU_PUR_PurchaseInvoiceLine.class, null);


                    // Payment lines are tied to the invoice by VoucherNo plus the purchase-invoice
                    // transaction type, so payments of other transaction types that share the same
                    // number are not picked up.
                    whereClause = "VoucherNo = '" + item.getPurchaseInvoiceNo() + "' AND " +
                            "TransactionTypeCode = '" + Enumerators.TransactionType.PURCHASE_INVOICE.getValue() + "'";
                    ArrayList<VU_ACC_PaymentLine> _arrayListPaymentLine = (ArrayList<VU_ACC_PaymentLine>) DBOperations.getData(
                            activity,
                            "VU_ACC_PaymentLines",
                            "WebAdvancePaidID,WebAdvanceReceivedID,WebCreditNoteNo,WebDebitNoteNo,TransactionLineID,TransactionTypeCode,TransactionDate,VoucherNo,TransactionAmount,PaymentModeCode,DebitNoteNo,CreditNoteNo,ChequeID,CardID,GiftVoucherID,BankTransferID,GatewayTransactionID,AdvanceReceivedID,TransactionReferenceID,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate,CurrencyCode,ConversionRate,TenderedAmount",
                            whereClause,
                            null,
                            null,
                            VU_ACC_PaymentLine.class, null);


                    // Each of the five blocks that follow works the same way. It collects the IDs
                    // of payment lines whose mode matches, then fetches the matching detail rows
                    // in one IN query. The list stays null when there are no payment lines or none
                    // of that mode. Example: two CARD lines with CardID 5 and 9 give the clause
                    // CardID IN (5,9).
                    ArrayList<VU_ACC_PaymentByCard> _arrayListPaymentByCard = null;
                    if (_arrayListPaymentLine != null && !_arrayListPaymentLine.isEmpty()) {
                        ArrayList<String> _listCardID = new ArrayList<String>();
                        for (VU_ACC_PaymentLine paymentLine : _arrayListPaymentLine) {
                            if (paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.CARD.toString())) {
                                _listCardID.add(String.valueOf(paymentLine.getCardID()));
                            }
                        }
                        if (!_listCardID.isEmpty()) {
                            whereClause = "CardID IN (" + TextUtils.join(",", _listCardID) + ")";
                            _arrayListPaymentByCard = (ArrayList<VU_ACC_PaymentByCard>) DBOperations.getData(
                                    activity,
                                    "ACC_PaymentByCards",
                                    "CardID,TransactionReferenceID,ID,CardNo,CardExpiryDate,CardTransactionNo,Amount,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate,CardTypeID",
                                    whereClause,
                                    null,
                                    null,
                                    VU_ACC_PaymentByCard.class, null);

                        }
                    }


                    ArrayList<VU_ACC_PaymentByVoucher> _arrayListPaymentByVoucher = null;
                    if (_arrayListPaymentLine != null && !_arrayListPaymentLine.isEmpty()) {
                        ArrayList<String> _listVoucherID = new ArrayList<String>();
                        for (VU_ACC_PaymentLine paymentLine : _arrayListPaymentLine) {
                            if (paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.VOUCHER.toString())) {
                                _listVoucherID.add(String.valueOf(paymentLine.getGiftVoucherID()));
                            }
                        }
                        if (!_listVoucherID.isEmpty()) {
                            // Voucher details are read with a hand-written join instead of
                            // getData. This way each ACC_PaymentByVoucher row also carries the
                            // TransactionAmount, TransactionDate and PaymentModeCode of the
                            // payment line with the same GiftVoucherID.
                            StringBuilder _sql = new StringBuilder();
                            _sql.append("SELECT ");
                            _sql.append(" ACC_PaymentByVoucher.*,");
                            _sql.append("VU_ACC_PaymentLines.TransactionAmount AS TransactionAmount,");
                            _sql.append("VU_ACC_PaymentLines.TransactionDate AS  TransactionDate,");
                            _sql.append("VU_ACC_PaymentLines.PaymentModeCode AS PaymentModeCode");
                            _sql.append(" FROM ACC_PaymentByVoucher");
                            _sql.append(" INNER JOIN VU_ACC_PaymentLines ON ACC_PaymentByVoucher.GiftVoucherID=VU_ACC_PaymentLines.GiftVoucherID");
                            _sql.append(" WHERE ACC_PaymentByVoucher.GiftVoucherID IN (" + TextUtils.join(",", _listVoucherID) + ")");
                            // executeSQL maps the joined columns onto VU_ACC_PaymentByVoucher by
                            // the aliases given in the SELECT list.
                            _arrayListPaymentByVoucher = (ArrayList<VU_ACC_PaymentByVoucher>) DBOperations.executeSQL(activity, _sql.toString(), VU_ACC_PaymentByVoucher.class, null);

                        }
                    }


                    ArrayList<VU_ACC_PaymentByCheque> _arrayListPaymentByCheque = null;
                    if (_arrayListPaymentLine != null && !_arrayListPaymentLine.isEmpty()) {
                        ArrayList<String> _listChequeID = new ArrayList<String>();
                        for (VU_ACC_PaymentLine paymentLine : _arrayListPaymentLine) {
                            if (paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.CHEQUE.toString())) {
                                _listChequeID.add(String.valueOf(paymentLine.getChequeID()));
                            }
                        }
                        if (!_listChequeID.isEmpty()) {
                            whereClause = "ChequeID IN (" + TextUtils.join(",", _listChequeID) + ")";
                            _arrayListPaymentByCheque = (ArrayList<VU_ACC_PaymentByCheque>) DBOperations.getData(
                                    activity,
                                    "ACC_PaymentByCheques",
                                    "ChequeID,TransactionReferenceID,ID,OrgBankAccountNo,BankName,BranchName,ChequeNo,ChequeDate,Amount,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate,PassportNo,PassportExpiryDate,PassportIssuingCountryCode,NationalityCountryCode",
                                    whereClause,
                                    null,
                                    null,
                                    VU_ACC_PaymentByCheque.class, null);

                        }
                    }


                    ArrayList<VU_ACC_PaymentByBankTransfer> _arrayListPaymentByBankTransfer = null;
                    if (_arrayListPaymentLine != null && !_arrayListPaymentLine.isEmpty()) {
                        ArrayList<String> _listBankTransferID = new ArrayList<String>();
                        for (VU_ACC_PaymentLine paymentLine : _arrayListPaymentLine) {
                            if (paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.BANK.toString())) {
                                _listBankTransferID.add(String.valueOf(paymentLine.getBankTransferID()));
                            }
                        }
                        if (!_listBankTransferID.isEmpty()) {
                            whereClause = "BankTransferID IN (" + TextUtils.join(",", _listBankTransferID) + ")";
                            _arrayListPaymentByBankTransfer = (ArrayList<VU_ACC_PaymentByBankTransfer>) DBOperations.getData(
                                    activity,
                                    "ACC_PaymentByBankTransfer",
                                    "BankTransferID,ID,TransactionReferenceID,OrgBankAccountNo,BankName,Amount,PaymentReferenceNo,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate",
                                    whereClause,
                                    null,
                                    null,
                                    VU_ACC_PaymentByBankTransfer.class, null);

                        }
                    }


                    ArrayList<VU_ACC_PaymentByGateway> _arrayListPaymentByGateway = null;
                    if (_arrayListPaymentLine != null && !_arrayListPaymentLine.isEmpty()) {
                        ArrayList<String> _listGetGatewayTransactionID = new ArrayList<String>();
                        for (VU_ACC_PaymentLine paymentLine : _arrayListPaymentLine) {
                            // All wallet and app payment modes keep their reference in
                            // GatewayTransactionID. The first eight modes are compared with
                            // toString() and the rest with name(). For G_MONEY and E_ZWICH the
                            // underscore is replaced by a hyphen, so the stored code must read
                            // G-MONEY or E-ZWICH to match.
                            if (paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.PAYTM.toString())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.MOBIKWIK.toString())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.FREECHARGE.toString())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.AIRTELMONEY.toString())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.OLAMONEY.toString())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.BHIM.toString())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.AADHAARPAYMENT.toString())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.GPAY.toString())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.MTNMOBILEMONEY.name())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.AIRTELTIGOMONEY.name())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.VODACASH.name())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.G_MONEY.name().replace("_", "-"))
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.ZEEPAY.name())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.VODAFONE.name())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.GHQR.name())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.E_ZWICH.name().replace("_", "-"))
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.INSTAMOJO.name())
                            ) {
                                _listGetGatewayTransactionID.add(String.valueOf(paymentLine.getGatewayTransactionID()));
                            }
                        }
                        if (!_listGetGatewayTransactionID.isEmpty()) {
                            // Gateway rows are keyed by TransactionID, which is matched against
                            // the payment line's GatewayTransactionID both here and in the
                            // enrichment loop further down.
                            whereClause = "TransactionID IN (" + TextUtils.join(",", _listGetGatewayTransactionID) + ")";
                            _arrayListPaymentByGateway = (ArrayList<VU_ACC_PaymentByGateway>) DBOperations.getData(
                                    activity,
                                    "ACC_PaymentByGateway",
                                    "TransactionID,CardID,TransactionReferenceID,CardNo,CardExpiryDate,Amount,PaymentGatewayMode,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate",
                                    whereClause,
                                    null,
                                    null,
                                    VU_ACC_PaymentByGateway.class, null);

                        }
                    }

                    // Batch rows from every invoice line are gathered into one flat list for the
                    // upload.
                    ArrayList<UploadProductBatchNo> _arrayListBatch = new ArrayList<>();
                    for (VU_PUR_PurchaseInvoiceLine model : _arrayListPurchaseInvoiceLine) {
                        // batchStart marks where this line's rows begin, so only the rows just
                        // appended are stamped with this line's ID. Example: if the first line
                        // yields two batches (indexes 0 and 1) and the second yields three, the
                        // second pass changes only subList(2, 5).
                        int batchStart = _arrayListBatch.size();
                        _arrayListBatch.addAll(
                                BL_INV_Management.getBatchSerialData(
                                        activity,
                                        UploadProductBatchNo.class,
                                        Enumerators.TransactionType.PURCHASE_INVOICE,
                                        model.getPurchaseInvoiceNo(),
                                        model.getPurchaseInvoiceLineID(),
                                        false, null
                                )
                        );
                        for (UploadProductBatchNo obj : _arrayListBatch.subList(batchStart, _arrayListBatch.size())) {
                            obj.setVoucherLineID(model.getPurchaseInvoiceLineID());
                            // The lot size of each uploaded batch is set equal to its quantity.
                            obj.setLotSize(obj.getQuantity());

                        }
                    }

                    ArrayList<UploadProductSerialNo> _arrayListSerial = new ArrayList<>();
                    for (VU_PUR_PurchaseInvoiceLine model : _arrayListPurchaseInvoiceLine) {
                        // Serials use the same start-index technique as batches: each serial row
                        // gets the ID of the line it was read for. Unlike batches, no lot size is
                        // set.
                        int serialStart = _arrayListSerial.size();
                        _arrayListSerial.addAll(
                                BL_INV_Management.getBatchSerialData(
                                        activity,
                                        UploadProductSerialNo.class,
                                        Enumerators.TransactionType.PURCHASE_INVOICE,
                                        model.getPurchaseInvoiceNo(),
                                        model.getPurchaseInvoiceLineID(),
                                        false, null
                                )
                        );
                        for (UploadProductSerialNo obj : _arrayListSerial.subList(serialStart, _arrayListSerial.size())) {
                            obj.setVoucherLineID(model.getPurchaseInvoiceLineID());
                        }
                    }
                    // A line fails when it names a tax or a bin location locally whose web ID is
                    // zero or negative. One failing line is enough to reject the invoice, hence
                    // the break.
                    boolean validTaxID = true;
                    for (VU_PUR_PurchaseInvoiceLine model : _arrayListPurchaseInvoiceLine) {
                        if ((!ValidationHelper.isNullOrEmpty(model.getTax1ID()) && model.getTax1WebID() <= 0)
                                || (!ValidationHelper.isNullOrEmpty(model.getTax2ID()) && model.getTax2WebID() <= 0)
                                || (!ValidationHelper.isNullOrEmpty(model.getTax3ID()) && model.getTax3WebID() <= 0)
                                || (!ValidationHelper.isNullOrEmpty(model.getBinLocationID()) && model.getWebBinLocationID() <= 0)) {
                            validTaxID = false;
                            break;
                        }
                    }
                    // The header is checked the same way for its three taxes, the supplier and the
                    // header tax group. Every check runs, but any single failure clears the flag.
                    boolean validOverAllTax = true;
                    if (!ValidationHelper.isNullOrEmpty(item.getTaxID1()) && item.getTax1WebID() <= 0) {
                        validOverAllTax = false;
                    }
                    if (!ValidationHelper.isNullOrEmpty(item.getTaxID2()) && item.getTax2WebID() <= 0) {
                        validOverAllTax = false;
                    }
                    if (!ValidationHelper.isNullOrEmpty(item.getTaxID3()) && item.getTax3WebID() <= 0) {
                        validOverAllTax = false;
                    }
                    if (!ValidationHelper.isNullOrEmpty(item.getSupplierID()) && item.getWebSupplierID() <= 0) {
                        validOverAllTax = false;
                    }
                    if (!ValidationHelper.isNullOrEmpty(item.getHeaderTaxGroupID()) && item.getWebHeaderTaxGroupID() <= 0) {
                        validOverAllTax = false;
                    }
                    // When either check fails, the invoice is neither sent nor counted in success.
                    // Its local rows keep their ModifiedFrom value, and because success then falls
                    // short of the list size, the completion time for this run is not recorded.
                    if (validTaxID && validOverAllTax) {
                        ArrayList<String> paymentModeCode = new ArrayList<String>();
                        ArrayList<BigDecimal> cashAmount = new ArrayList<>();
                        ArrayList<VU_ACC_PaymentLine> debitNote = new ArrayList<>();
                        ArrayList<VU_ACC_PaymentLine> advancedPaid = new ArrayList<>();

                        // Every payment line adds its mode code to paymentModeCode, in order and
                        // with repeats. Only ADVANCE_PAID, CASH and DEBIT_NOTE are sorted further:
                        // a cash line adds just its amount, while the other two add the whole
                        // line. All other modes reach the service only through the detail lists
                        // built above.
                        for (VU_ACC_PaymentLine model : _arrayListPaymentLine) {
                            paymentModeCode.add(model.getPaymentModeCode());
                            switch (model.getPaymentModeCode()) {
                                case "ADVANCE_PAID": {
                                    advancedPaid.add(model);
                                    break;
                                }
                                case "CASH": {
                                    cashAmount.add(model.getTransactionAmount());
                                    break;
                                }
                                case "DEBIT_NOTE": {
                                    debitNote.add(model);
                                    break;
                                }
                            }
                        }
                        // Each card detail row takes its mode, date, currency and conversion rate
                        // from the payment line with the same CardID; if several lines share that
                        // ID, the last one in list order wins. The four blocks after this do the
                        // same for bank transfers, cheques, gateway rows and vouchers, each
                        // matched on its own ID.
                        if (_arrayListPaymentByCard != null && !_arrayListPaymentByCard.isEmpty()) {
                            for (VU_ACC_PaymentByCard model : _arrayListPaymentByCard) {
                                for (int i2 = 0; i2 < _arrayListPaymentLine.size(); i2++) {
                                    VU_ACC_PaymentLine paymentByCard = _arrayListPaymentLine.get(i2);
                                    if (paymentByCard.getCardID() == model.getCardID()) {
                                        model.setPaymentModeCode(paymentByCard.getPaymentModeCode());
                                        model.setTransactionDate(paymentByCard.getTransactionDate());
                                        model.setCurrencyCode(paymentByCard.getCurrencyCode());
                                        model.setConversionRate(paymentByCard.getConversionRate());
                                    }

                                }
                            }
                        }
                        if (_arrayListPaymentByBankTransfer != null && !_arrayListPaymentByBankTransfer.isEmpty()) {
                            for (VU_ACC_PaymentByBankTransfer model : _arrayListPaymentByBankTransfer) {
                                for (int i2 = 0; i2 < _arrayListPaymentLine.size(); i2++) {
                                    VU_ACC_PaymentLine paymentByBankTransfer = _arrayListPaymentLine.get(i2);
                                    if (paymentByBankTransfer.getBankTransferID() == model.getBankTransferID()) {
                                        model.setPaymentModeCode(paymentByBankTransfer.getPaymentModeCode());
                                        model.setTransactionDate(paymentByBankTransfer.getTransactionDate());
                                        model.setCurrencyCode(paymentByBankTransfer.getCurrencyCode());
                                        model.setConversionRate(paymentByBankTransfer.getConversionRate());
                                    }

                                }
                            }
                        }
                        if (_arrayListPaymentByCheque != null && !_arrayListPaymentByCheque.isEmpty()) {
                            for (VU_ACC_PaymentByCheque model : _arrayListPaymentByCheque) {
                                for (int i2 = 0; i2 < _arrayListPaymentLine.size(); i2++) {
                                    VU_ACC_PaymentLine paymentByCheque = _arrayListPaymentLine.get(i2);
                                    if (paymentByCheque.getChequeID() == model.getChequeID()) {
                                        model.setPaymentModeCode(paymentByCheque.getPaymentModeCode());
                                        model.setTransactionDate(paymentByCheque.getTransactionDate());
                                        model.setCurrencyCode(paymentByCheque.getCurrencyCode());
                                        model.setConversionRate(paymentByCheque.getConversionRate());
                                    }
                                }
                            }
                        }
                        if (_arrayListPaymentByGateway != null && !_arrayListPaymentByGateway.isEmpty()) {
                            for (VU_ACC_PaymentByGateway model : _arrayListPaymentByGateway) {
                                for (int i2 = 0; i2 < _arrayListPaymentLine.size(); i2++) {
                                    VU_ACC_PaymentLine paymentByGateway = _arrayListPaymentLine.get(i2);
                                    if (paymentByGateway.getGatewayTransactionID() == model.getTransactionID()) {
                                        model.setPaymentModeCode(paymentByGateway.getPaymentModeCode());
                                        model.setTransactionDate(paymentByGateway.getTransactionDate());
                                        model.setCurrencyCode(paymentByGateway.getCurrencyCode());
                                        model.setConversionRate(paymentByGateway.getConversionRate());
                                    }
                                }
                            }
                        }
                        // Voucher rows already carry a mode and date from the join. This loop
                        // overwrites them with the values from the matching payment line and also
                        // adds currency and conversion rate.
                        if (_arrayListPaymentByVoucher != null && !_arrayListPaymentByVoucher.isEmpty()) {
                            for (VU_ACC_PaymentByVoucher model : _arrayListPaymentByVoucher) {
                                for (int i2 = 0; i2 < _arrayListPaymentLine.size(); i2++) {
                                    VU_ACC_PaymentLine paymentByVoucher = _arrayListPaymentLine.get(i2);
                                    if (paymentByVoucher.getGiftVoucherID() == model.getGiftVoucherID()) {
                                        model.setPaymentModeCode(paymentByVoucher.getPaymentModeCode());
                                        model.setTransactionDate(paymentByVoucher.getTransactionDate());
                                        model.setCurrencyCode(paymentByVoucher.getCurrencyCode());
                                        model.setConversionRate(paymentByVoucher.getConversionRate());
                                    }
                                }
                            }
                        }

                        // Before sending, the web tax-inclusive field of each line is filled as
                        // the string "Y" or "N" from its boolean tax-inclusive flag.
                        for (VU_PUR_PurchaseInvoiceLine model : _arrayListPurchaseInvoiceLine) {
                            model.setWebTaxInclusive(model.isTaxInclusive() ? "Y" : "N");
                        }
                        // TcsTaxWebID is filled from the local TCSTaxID parsed as an integer, or 0
                        // when none is set. A value that does not parse throws
                        // NumberFormatException, which the per-invoice catch logs, so the invoice
                        // is not sent.
                        if (ValidationHelper.isNullOrEmpty(item.getTCSTaxID())) {
                            item.setTcsTaxWebID(0);
                        } else {
                            item.setTcsTaxWebID(Integer.parseInt(item.getTCSTaxID()));
                        }

                        // All gathered data goes to the service in a single call. Any of the five
                        // payment detail lists may be null when the invoice has no payments of
                        // that mode, and the batch and serial lists may be empty.
                        String resultWebPurchaseInvoice = PURService.getWebInvoiceNo(
                                activity,
                                item,
                                _arrayListPurchaseInvoiceLine,
                                _arrayListPaymentLine,
                                _arrayListPaymentByCard,
                                _arrayListPaymentByVoucher,
                                _arrayListPaymentByCheque,
                                _arrayListPaymentByGateway,
                                _arrayListPaymentByBankTransfer,
                                _arrayListBatch,
                                _arrayListSerial,
                                paymentModeCode,
                                cashAmount,
                                debitNote,
                                advancedPaid);
                        // Only a non-empty reply that converts to a positive integer counts as a
                        // web invoice number. Any other reply leaves the local rows unchanged and
                        // the invoice uncounted.
                        if (!ValidationHelper.isNullOrEmpty(resultWebPurchaseInvoice)
                                && ValueFormatter.convertToInt(resultWebPurchaseInvoice) > 0) {
                            success++;
                            HashMap<String, String> set = new HashMap<>();
                            // Storing the web number and setting ModifiedFrom to 'C' takes the
                            // invoice out of both branches of the selection filter until its
                            // ModifiedFrom is set back to 'A'.
                            set.put("WebPurchaseInvoiceNo", resultWebPurchaseInvoice);
                            set.put("ModifiedFrom", "C");
                            DBOperations.updateDataForSync(activity, "PUR_PurchaseInvoices", set, "PurchaseInvoiceNo = '" + item.getPurchaseInvoiceNo() + "'", null);

                            // A fresh map is built so that only ModifiedFrom, not the web invoice
                            // number, is written to the stock detail rows of this voucher and
                            // transaction type.
                            set = new HashMap<>();
                            set.put("ModifiedFrom", "C");
                            DBOperations.updateDataForSync(activity, "INV_InventoryStockDetails", set, "VoucherNo ='" + item.getPurchaseInvoiceNo() + "' " +
                                    "AND TransactionTypeCode = '" + Enumerators.TransactionType.PURCHASE_INVOICE.getValue() + "'", null);

                            // The batch and serial records sent with this invoice are then marked
                            // through BL_INV_Management, so every row covered by the upload
                            // changes state only after the service accepts it.
                            BL_INV_Management.changeModifiedFrom(activity, _arrayListBatch, _arrayListSerial);
                        }
                    }
                } catch (Exception e) {
                    LogHelper.writeLog(e, null);
                }
            }

            // Completion is recorded only when every selected invoice was accepted. A single
            // invoice that was skipped by validation, rejected by the service or hit an exception
            // leaves the completion time unrecorded for this run.
            if (success == _arrayListPurchaseInvoice.size()) {
                BL_APP_Management.updateSyncCompleteTime(activity, "PUR_PurchaseInvoices", Enumerators.SyncType.UPLOAD, syncTime);
            }
        } catch (Exception e) {
            // Errors outside the per-invoice loop, such as a failing query for the candidate list,
            // are logged and end the run without recording completion.
            LogHelper.writeLog(e, null);
        }
    }


}
