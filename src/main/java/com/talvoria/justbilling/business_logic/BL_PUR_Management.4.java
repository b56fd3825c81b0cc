/*
 * Downloads one purchase invoice from the web service and rebuilds it in the local SQLite database
 * inside a single transaction. The fetched payload is first turned into local invoice, line and
 * payment objects. Every web-side tax, supplier, bin location and variant reference is resolved to
 * a local record, and any reference that cannot be resolved throws before a single row is written.
 * Only then is the old local copy removed and the new rows stored: the header, the lines, one
 * ACC_PaymentLines row per payment, and the stock details, all on the same database handle. The
 * transaction is marked successful only at the very end and closed in a finally block, so an
 * exception at any step skips the success mark.
 */
package com.talvoria.justbilling.business_logic;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators.PaymentMode;
import com.talvoria.justbilling.enumerators.Enumerators.TransactionType;
import com.talvoria.justbilling.orm.ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.ACC_PaymentByCard;
import com.talvoria.justbilling.orm.ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.ACC_PaymentByVoucher;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCard;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByVoucher;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLine;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.service_layer.modules.PURService;
import com.talvoria.justbilling.service_layer.payloads.UploadPurchaseInvoice;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds static purchase-invoice logic and has no fields, so every call works only through the
 * Context passed in and the database handle opened from it.
 */
public class BL_PUR_Management {

    /**
     * Returns true only when the payload was fetched and every write reached
     * setTransactionSuccessful. It returns false both when the service returns null and when any
     * step throws; the exception is logged instead of being passed to the caller.
     */
    private static boolean getPurchaseInvoiceData(Context context, int webPurcharseInvoiceNo) {
        // Stays false until the last write succeeds; the catch block returns it, so a failure at
        // any step reports false.
        boolean isSuccess = false;
        // Declared outside the try block so the finally block can pass it to endTransaction on
        // every exit.
        SQLiteDatabase database = null;

        boolean result;
        try {
            // The web invoice number is the only key sent. A null payload means no transaction
            // work is done and the method ends up returning false.
            UploadPurchaseInvoice data = PURService.GetPurchaseInvoiceData(context, webPurcharseInvoiceNo);
            if (data != null) {
                // The transaction begins before any lookup, so the reference lookups below and all
                // the later writes share one handle and one transaction.
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
                PUR_PurchaseInvoice pPurchaseInvoice = new PUR_PurchaseInvoice();
                // The payload header is converted to a PUR_PurchaseInvoice. The setters that
                // follow then take the dates, status and web invoice number explicitly, some from
                // getpPurchaseInoice and some from the header, and overwrite whatever the
                // conversion put there.
                PUR_PurchaseInvoice invoice = (PUR_PurchaseInvoice)ValueFormatter.castObjectSourceToTargetforSuperClass(data.getHeader(), pPurchaseInvoice);
                // Every invoice stored through this path carries ModifiedFrom "C".
                invoice.setModifiedFrom("C");
                invoice.setInvoiceDate(data.getpPurchaseInoice().getInvoiceDate());
                invoice.setSupplierReferenceDate(data.getHeader().getSupplierReferenceDate());
                invoice.setStatusCode(data.getpPurchaseInoice().getStatusCode());
                invoice.setWebPurchaseInvoiceNo(data.getpPurchaseInoice().getWebPurchaseInvoiceNo());
                invoice.setDueDate(data.getpPurchaseInoice().getDueDate());
                invoice.setReceivingDate(data.getpPurchaseInoice().getReceivingDate());
                invoice.setReferenceDate(data.getHeader().getReferenceDate());
                // Created and modified timestamps are formatted first and then shifted from UTC to
                // local time. The Cloud* date columns written later are built from these converted
                // values, not from the raw payload.
                invoice.setCreatedDate(ValueFormatter.convertToLocalTimeFromUTC(ValueFormatter.formatDateTime(data.getHeader().getCreatedDate())));
                invoice.setModifiedDate(ValueFormatter.convertToLocalTimeFromUTC(ValueFormatter.formatDateTime(data.getHeader().getModifiedDate())));
                // Reused for every lookup result below. Each lookup assigns it before it is read,
                // so no earlier value carries over.
                String id;
                // A web tax ID of zero or less means the slot is unused and TaxID1 stays as
                // converted; a positive ID must map to a local tax or the whole import aborts.
                // Example: Tax1WebID 7 with no local match throws "TaxID1 not found", and nothing
                // is deleted or stored because all writes come later.
                if (data.getHeader().getTax1WebID() > 0) {
                    id = BL_SAL_Management.getTaxID(context, data.getHeader().getTax1WebID(), database);
                    if (ValidationHelper.isNullOrEmpty(id)) {
                        throw new Exception("TaxID1 not found");
                    }

                    invoice.setTaxID1(id);
                }

                // Same rule for the second tax slot: a positive web ID must resolve, and zero
                // leaves TaxID2 unset.
                if (data.getHeader().getTax2WebID() > 0) {
                    id = BL_SAL_Management.getTaxID(context, data.getHeader().getTax2WebID(), database);
                    if (ValidationHelper.isNullOrEmpty(id)) {
                        throw new Exception("TaxID2 not found");
                    }

                    invoice.setTaxID2(id);
                }

                // Same rule for the third tax slot.
                if (data.getHeader().getTax3WebID() > 0) {
                    id = BL_SAL_Management.getTaxID(context, data.getHeader().getTax3WebID(), database);
                    if (ValidationHelper.isNullOrEmpty(id)) {
                        throw new Exception("TaxID3 not found");
                    }

                    invoice.setTaxID3(id);
                }

                // The supplier is resolved the same way. A positive web supplier ID with no local
                // supplier aborts the import, while zero leaves SupplierID as converted.
                if (data.getHeader().getWebSupplierID() > 0) {
                    PUR_Supplier pSupplier = getSupplierFromWebID(context, data.getHeader().getWebSupplierID(), database);
                    if (pSupplier == null) {
                        throw new Exception("Supplier not found");
                    }

                    invoice.setSupplierID(pSupplier.getSupplierID());
                }

                // Lines are converted and checked fully in memory before any write. A bad
                // reference in, say, the third line aborts the import before the first line is
                // stored.
                ArrayList<PUR_PurchaseInvoiceLine> invoiceLineList = new ArrayList();
                Iterator<VU_PUR_PurchaseInvoiceLine> vuPurchaseInvoiceLineIterator = data.getHeaderLines().iterator();

                while(vuPurchaseInvoiceLineIterator.hasNext()) {
                    VU_PUR_PurchaseInvoiceLine vuLine = (VU_PUR_PurchaseInvoiceLine)vuPurchaseInvoiceLineIterator.next();
                    // Each line repeats the header's rule: positive web IDs for the bin location
                    // and the three taxes must resolve locally or the import throws, and zero or
                    // negative IDs are skipped.
                    if (vuLine.getWebBinLocationID() > 0) {
                        id = BL_SAL_Management.getBinLocationID(context, vuLine.getWebBinLocationID(), database);
                        if (ValidationHelper.isNullOrEmpty(id)) {
                            throw new Exception("BinLocation not found");
                        }

                        vuLine.setBinLocationID(id);
                    }

                    if (vuLine.getTax1WebID() > 0) {
                        id = BL_SAL_Management.getTaxID(context, vuLine.getTax1WebID(), database);
                        if (ValidationHelper.isNullOrEmpty(id)) {
                            throw new Exception("Tax1ID not found");
                        }

                        vuLine.setTax1ID(id);
                    }

                    if (vuLine.getTax2WebID() > 0) {
                        id = BL_SAL_Management.getTaxID(context, vuLine.getTax2WebID(), database);
                        if (ValidationHelper.isNullOrEmpty(id)) {
                            throw new Exception("Tax2ID not found");
                        }

                        vuLine.setTax2ID(id);
                    }

                    if (vuLine.getTax3WebID() > 0) {
                        id = BL_SAL_Management.getTaxID(context, vuLine.getTax3WebID(), database);
                        if (ValidationHelper.isNullOrEmpty(id)) {
                            throw new Exception("Tax3ID not found");
                        }

                        vuLine.setTax3ID(id);
                    }

                    // A non-empty variant code must match an existing variant for the line's
                    // product code. Only its existence is checked; the line keeps the code as
                    // received.
                    if (vuLine.getVariantCode() != null && !ValidationHelper.isNullOrEmpty(vuLine.getVariantCode())) {
                        if (BL_INV_Management.getVariant(context, vuLine.getProductCode(), vuLine.getVariantCode(), database).isEmpty()) {
                            throw new Exception("Variant not found");
                        }
                    }

                    // Only the exact string "Y" gives true, and any other non-empty value gives
                    // false. An empty or null value leaves TaxInclusive as it came from the
                    // payload.
                    if (!ValidationHelper.isNullOrEmpty(vuLine.getWebTaxInclusive())) {
                        vuLine.setTaxInclusive(vuLine.getWebTaxInclusive().equals("Y"));
                    }

                    // Line timestamps get the same format-then-UTC-to-local conversion as the
                    // header, so the Cloud* columns for lines are built from local time too.
                    vuLine.setCreatedDate(ValueFormatter.convertToLocalTimeFromUTC(ValueFormatter.formatDateTime(vuLine.getCreatedDate())));
                    vuLine.setModifiedDate(ValueFormatter.convertToLocalTimeFromUTC(ValueFormatter.formatDateTime(vuLine.getModifiedDate())));
                    // When the payload has no invoice line ID, the header line ID is used instead,
                    // so a line gets a key as long as either of the two is set.
                    if (ValidationHelper.isNullOrEmpty(vuLine.getPurchaseInvoiceLineID())) {
                        vuLine.setPurchaseInvoiceLineID(vuLine.getPurchaseHeaderLineID());
                    }

                    // Ties each line to the header's PurchaseInvoiceNo. This must run before the
                    // conversion on the next line so the stored line carries it.
                    vuLine.setPurchaseInvoiceNo(invoice.getPurchaseInvoiceNo());
                    PUR_PurchaseInvoiceLine invoiceLine = (PUR_PurchaseInvoiceLine)ValueFormatter.castObjectSourceToTargetforSuperClass(vuLine, new PUR_PurchaseInvoiceLine());
                    invoiceLineList.add(invoiceLine);
                }

                // Each payment kind gets its own local list. A null or empty payload list leaves
                // it empty, and the matching storing loop further down is then skipped.
                ArrayList<ACC_PaymentByCard> cardList = new ArrayList();
                ArrayList<ACC_PaymentByVoucher> giftList = new ArrayList();
                ArrayList<ACC_PaymentByCheque> chequeList = new ArrayList();
                ArrayList<ACC_PaymentByGateway> walletList = new ArrayList();
                ArrayList<ACC_PaymentByBankTransfer> bankList = new ArrayList();
                // Advance-paid and debit-note entries are kept as ACC_PaymentLine objects whose
                // link fields still hold web IDs until they are stored.
                ArrayList<ACC_PaymentLine> advancePaidPaymentList = new ArrayList();
                ArrayList<ACC_PaymentLine> debitNotePaymentList = new ArrayList();
                Iterator<VU_ACC_PaymentByCard> vuAccPaymentByCardIterator;
                VU_ACC_PaymentByCard vuCard;
                ACC_PaymentByCard card;
                if (data.getCardList() != null && !data.getCardList().isEmpty()) {
                    // Card, voucher, cheque and bank entries need no lookups; each view object is
                    // only converted to its local payment type.
                    vuAccPaymentByCardIterator = data.getCardList().iterator();

                    while(vuAccPaymentByCardIterator.hasNext()) {
                        vuCard = (VU_ACC_PaymentByCard)vuAccPaymentByCardIterator.next();
                        card = (ACC_PaymentByCard) ValueFormatter.castObjectSourceToTargetforSuperClass(vuCard, new ACC_PaymentByCard());
                        cardList.add(card);
                    }
                }

                ACC_PaymentByVoucher gift;
                Iterator<VU_ACC_PaymentByVoucher> vuAccPaymentByVoucherIterator;
                VU_ACC_PaymentByVoucher vuGift;
                if (data.getGiftList() != null && !data.getGiftList().isEmpty()) {
                    vuAccPaymentByVoucherIterator = data.getGiftList().iterator();

                    while(vuAccPaymentByVoucherIterator.hasNext()) {
                        vuGift = (VU_ACC_PaymentByVoucher)vuAccPaymentByVoucherIterator.next();
                        gift = (ACC_PaymentByVoucher) ValueFormatter.castObjectSourceToTargetforSuperClass(vuGift, new ACC_PaymentByVoucher());
                        giftList.add(gift);
                    }
                }

                ACC_PaymentByCheque cheque;
                Iterator<VU_ACC_PaymentByCheque> vuAccPaymentByChequeIterator;
                VU_ACC_PaymentByCheque PaymentByCheque;
                if (data.getChequeList() != null && !data.getChequeList().isEmpty()) {
                    vuAccPaymentByChequeIterator = data.getChequeList().iterator();

                    while(vuAccPaymentByChequeIterator.hasNext()) {
                        PaymentByCheque = (VU_ACC_PaymentByCheque)vuAccPaymentByChequeIterator.next();
                        cheque = (ACC_PaymentByCheque)ValueFormatter.castObjectSourceToTargetforSuperClass(PaymentByCheque, new ACC_PaymentByCheque());
                        chequeList.add(cheque);
                    }
                }

                ACC_PaymentByGateway wallet;
                Iterator<VU_ACC_PaymentByGateway> vuAccPaymentByGatewayIterator;
                VU_ACC_PaymentByGateway vuWallet;
                if (data.getWalletList() != null && !data.getWalletList().isEmpty()) {
                    vuAccPaymentByGatewayIterator = data.getWalletList().iterator();

                    while(vuAccPaymentByGatewayIterator.hasNext()) {
                        vuWallet = (VU_ACC_PaymentByGateway)vuAccPaymentByGatewayIterator.next();
                        wallet = (ACC_PaymentByGateway)ValueFormatter.castObjectSourceToTargetforSuperClass(vuWallet, new ACC_PaymentByGateway());
                        // When the converted gateway record has no gateway mode, the view's
                        // payment mode code fills it in, because that mode later becomes the
                        // payment line's PaymentModeCode.
                        if (ValidationHelper.isNullOrEmpty(wallet.getPaymentGatewayMode())) {
                            wallet.setPaymentGatewayMode(vuWallet.getPaymentModeCode());
                        }

                        walletList.add(wallet);
                    }
                }

                ACC_PaymentByBankTransfer bankTransfer;
                Iterator<VU_ACC_PaymentByBankTransfer> vuAccPaymentByBankTransferIterator;
                VU_ACC_PaymentByBankTransfer vuBank;
                if (data.getBankList() != null && !data.getBankList().isEmpty()) {
                    vuAccPaymentByBankTransferIterator = data.getBankList().iterator();

                    while(vuAccPaymentByBankTransferIterator.hasNext()) {
                        vuBank = (VU_ACC_PaymentByBankTransfer)vuAccPaymentByBankTransferIterator.next();
                        bankTransfer = (ACC_PaymentByBankTransfer)ValueFormatter.castObjectSourceToTargetforSuperClass(vuBank, new ACC_PaymentByBankTransfer());
                        bankList.add(bankTransfer);
                    }
                }

                ACC_PaymentLine accAdvancePaidLine;
                Iterator<VU_ACC_PaymentLine> vuAccPaymentLineIterator;
                VU_ACC_PaymentLine vuAccAdvancePaidLine;
                if (data.getAdvancePaidPaymentList() != null && !data.getAdvancePaidPaymentList().isEmpty()) {
                    vuAccPaymentLineIterator = data.getAdvancePaidPaymentList().iterator();

                    while(vuAccPaymentLineIterator.hasNext()) {
                        vuAccAdvancePaidLine = vuAccPaymentLineIterator.next();
                        accAdvancePaidLine = (ACC_PaymentLine)ValueFormatter.castObjectSourceToTargetforSuperClass(vuAccAdvancePaidLine, new ACC_PaymentLine());
                        // The web advance-paid ID is kept as a string here and resolved to a local
                        // ID only when the payment line is stored. Example: web ID 42 is kept as
                        // "42" and later passed to BL_FRM_Management.getAdvancePaidID.
                        accAdvancePaidLine.setAdvancePaidID(String.valueOf(vuAccAdvancePaidLine.getWebAdvancePaidID()));
                        advancePaidPaymentList.add(accAdvancePaidLine);
                    }
                }

                ACC_PaymentLine accDebitNoteLine;
                Iterator<VU_ACC_PaymentLine> vuAccPaymentLineIterator2;
                VU_ACC_PaymentLine vuAccDebitNoteLine;
                if (data.getDebitNotePaymentList() != null && !data.getDebitNotePaymentList().isEmpty()) {
                    vuAccPaymentLineIterator2 = data.getDebitNotePaymentList().iterator();

                    while(vuAccPaymentLineIterator2.hasNext()) {
                        vuAccDebitNoteLine = vuAccPaymentLineIterator2.next();
                        accDebitNoteLine = (ACC_PaymentLine)ValueFormatter.castObjectSourceToTargetforSuperClass(vuAccDebitNoteLine, new ACC_PaymentLine());
                        // The web debit note number is kept as a string in the same way and
                        // resolved to a local number only when the line is stored.
                        accDebitNoteLine.setDebitNoteNo(String.valueOf(vuAccDebitNoteLine.getWebDebitNoteNo()));
                        debitNotePaymentList.add(accDebitNoteLine);
                    }
                }

                // Cash amounts are plain BigDecimal values with no separate payment record; a null
                // list produces no cash lines.
                ArrayList<BigDecimal> cashList = new ArrayList();
                if (data.getCashList() != null) {
                    cashList.addAll(data.getCashList());
                }

                // Runs only after every lookup has passed and before any insert, on the same
                // handle, so it is part of this transaction and is never reached when a reference
                // is missing.
                deletePurchaseInvoice(context, invoice.getPurchaseInvoiceNo(), true, "", database);
                // Cloud audit columns are added beside the converted fields: the creator and
                // modifier names, and the already local-time dates formatted to milliseconds.
                Map<String, String> map = ValueFormatter.convertObjectToMap(invoice);
                map.put("CloudCreatedBy", invoice.getCreatedBy());
                map.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(invoice.getCreatedDate()));
                map.put("CloudModifiedBy", invoice.getModifiedBy());
                map.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(invoice.getModifiedDate()));
                DBOperations.storeData(context, "PUR_PurchaseInvoices", map, database);

                PUR_PurchaseInvoiceLine line;
                Map mapLine;
                // storeData sits in the loop's update clause, so it runs after each body has built
                // mapLine; the row for one line is stored before the next line is read.
                for(Iterator lineIterator = invoiceLineList.iterator(); lineIterator.hasNext(); DBOperations.storeData(context, "PUR_PurchaseInvoiceLines", mapLine, database)) {
                    line = (PUR_PurchaseInvoiceLine)lineIterator.next();
                    mapLine = ValueFormatter.convertObjectToMap(line);
                    mapLine.put("CloudCreatedBy", line.getCreatedBy());
                    mapLine.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(line.getCreatedDate()));
                    mapLine.put("CloudModifiedBy", line.getModifiedBy());
                    mapLine.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(line.getModifiedDate()));
                }

                ACC_PaymentLine line2;
                int transactionReferenceID;
                Map map2Line;
                Iterator paymentIterator;
                int storedPaymentID;
                if (!cashList.isEmpty()) {
                    paymentIterator = cashList.iterator();

                    while(paymentIterator.hasNext()) {
                        BigDecimal amount = (BigDecimal)paymentIterator.next();
                        // Only strictly positive cash amounts are stored. Example: a cash list of
                        // 500.00, 0 and -20 gives one ACC_PaymentLines row of 500.00, and the zero
                        // and negative entries are dropped without error.
                        if (amount.compareTo(BigDecimal.ZERO) > 0) {
                            line2 = new ACC_PaymentLine();
                            line2.setTransactionAmount(amount);
                            line2.setTransactionTypeCode(TransactionType.PURCHASE_INVOICE.getValue());
                            line2.setVoucherNo(invoice.getPurchaseInvoiceNo());
                            line2.setPaymentModeCode(PaymentMode.CASH.getValue());
                            line2.setTransactionDate(invoice.getInvoiceDate());
                            Map<String, String> mapline2 = ValueFormatter.convertObjectToMap(line2);
                            // Cash has no payment record of its own, so the invoice's creator,
                            // modifier and dates fill the Cloud* columns.
                            mapline2.put("CloudCreatedBy", invoice.getCreatedBy());
                            mapline2.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(invoice.getCreatedDate()));
                            mapline2.put("CloudModifiedBy", invoice.getModifiedBy());
                            mapline2.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(invoice.getModifiedDate()));
                            DBOperations.storeData(context, "ACC_PaymentLines", mapline2, database);
                        }
                    }
                }

                if (!cardList.isEmpty()) {
                    paymentIterator = cardList.iterator();

                    while(paymentIterator.hasNext()) {
                        card = (ACC_PaymentByCard)paymentIterator.next();
                        // One random int is set on both the payment line and the card record so
                        // the two can be matched. Example: if nextInt returns 1234567, both carry
                        // TransactionReferenceID "1234567"; the value may be any int, including a
                        // negative one.
                        transactionReferenceID = BL_Common.generateSecureRandom().nextInt();
                        line2 = new ACC_PaymentLine();
                        line2.setTransactionAmount(card.getAmount());
                        line2.setTransactionTypeCode(TransactionType.PURCHASE_INVOICE.getValue());
                        line2.setVoucherNo(invoice.getPurchaseInvoiceNo());
                        line2.setPaymentModeCode(PaymentMode.CARD.getValue());
                        line2.setTransactionDate(invoice.getInvoiceDate());
                        line2.setTransactionReferenceID(String.valueOf(transactionReferenceID));
                        card.setTransactionReferenceID(String.valueOf(transactionReferenceID));
                        // The card record is stored first because its returned ID goes into the
                        // payment line's CardID. When that ID is zero or less, no payment line is
                        // written for this card.
                        storedPaymentID = storePaymentByCard(context, database, card);
                        if (storedPaymentID > 0) {
                            line2.setCardID(storedPaymentID);
                            map2Line = ValueFormatter.convertObjectToMap(line2);
                            // Unlike cash, the Cloud* columns come from the card record's own
                            // audit fields, not from the invoice.
                            map2Line.put("CloudCreatedBy", card.getCreatedBy());
                            map2Line.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(card.getCreatedDate()));
                            map2Line.put("CloudModifiedBy", card.getModifiedBy());
                            map2Line.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(card.getModifiedDate()));
                            DBOperations.storeData(context, "ACC_PaymentLines", map2Line, database);
                        }
                    }
                }

                // Vouchers follow the card pattern: a shared random reference, the stored voucher
                // ID in GiftVoucherID, and the voucher's own audit fields in the Cloud* columns.
                if (!giftList.isEmpty()) {
                    paymentIterator = giftList.iterator();

                    while(paymentIterator.hasNext()) {
                        gift = (ACC_PaymentByVoucher) paymentIterator.next();
                        transactionReferenceID = BL_Common.generateSecureRandom().nextInt();
                        line2 = new ACC_PaymentLine();
                        line2.setTransactionAmount(gift.getAmount());
                        line2.setTransactionTypeCode(TransactionType.PURCHASE_INVOICE.getValue());
                        line2.setVoucherNo(invoice.getPurchaseInvoiceNo());
                        line2.setPaymentModeCode(PaymentMode.VOUCHER.getValue());
                        line2.setTransactionDate(invoice.getInvoiceDate());
                        line2.setTransactionReferenceID(String.valueOf(transactionReferenceID));
                        gift.setTransactionReferenceID(String.valueOf(transactionReferenceID));
                        storedPaymentID = storePaymentByCoupon(context, database, gift);
                        if (storedPaymentID > 0) {
                            line2.setGiftVoucherID(storedPaymentID);
                            map2Line = ValueFormatter.convertObjectToMap(line2);
                            map2Line.put("CloudCreatedBy", gift.getCreatedBy());
                            map2Line.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(gift.getCreatedDate()));
                            map2Line.put("CloudModifiedBy", gift.getModifiedBy());
                            map2Line.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(gift.getModifiedDate()));
                            DBOperations.storeData(context, "ACC_PaymentLines", map2Line, database);
                        }
                    }
                }

                // Cheques follow the same pattern and link through ChequeID; a cheque whose stored
                // ID is not positive gets no payment line.
                if (!chequeList.isEmpty()) {
                    paymentIterator = chequeList.iterator();

                    while(paymentIterator.hasNext()) {
                        cheque = (ACC_PaymentByCheque) paymentIterator.next();
                        transactionReferenceID = BL_Common.generateSecureRandom().nextInt();
                        line2 = new ACC_PaymentLine();
                        line2.setTransactionAmount(cheque.getAmount());
                        line2.setTransactionTypeCode(TransactionType.PURCHASE_INVOICE.getValue());
                        line2.setVoucherNo(invoice.getPurchaseInvoiceNo());
                        line2.setPaymentModeCode(PaymentMode.CHEQUE.getValue());
                        line2.setTransactionDate(invoice.getInvoiceDate());
                        line2.setTransactionReferenceID(String.valueOf(transactionReferenceID));
                        cheque.setTransactionReferenceID(String.valueOf(transactionReferenceID));
                        storedPaymentID = storePaymentByCheque(context, database, cheque);
                        if (storedPaymentID > 0) {
                            line2.setChequeID(storedPaymentID);
                            map2Line = ValueFormatter.convertObjectToMap(line2);
                            map2Line.put("CloudCreatedBy", cheque.getCreatedBy());
                            map2Line.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(cheque.getCreatedDate()));
                            map2Line.put("CloudModifiedBy", cheque.getModifiedBy());
                            map2Line.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(cheque.getModifiedDate()));
                            DBOperations.storeData(context, "ACC_PaymentLines", map2Line, database);
                        }
                    }
                }

                // Gateway payments follow the same pattern, except that the payment mode comes
                // from the record's gateway mode, filled in earlier, instead of a fixed
                // PaymentMode value.
                if (!walletList.isEmpty()) {
                    paymentIterator = walletList.iterator();

                    while(paymentIterator.hasNext()) {
                        wallet = (ACC_PaymentByGateway) paymentIterator.next();
                        transactionReferenceID = BL_Common.generateSecureRandom().nextInt();
                        line2 = new ACC_PaymentLine();
                        line2.setTransactionAmount(wallet.getAmount());
                        line2.setTransactionTypeCode(TransactionType.PURCHASE_INVOICE.getValue());
                        line2.setVoucherNo(invoice.getPurchaseInvoiceNo());
                        line2.setPaymentModeCode(wallet.getPaymentGatewayMode());
                        line2.setTransactionDate(invoice.getInvoiceDate());
                        line2.setTransactionReferenceID(String.valueOf(transactionReferenceID));
                        wallet.setTransactionReferenceID(String.valueOf(transactionReferenceID));
                        storedPaymentID = storePaymentByGateway(context, database, wallet);
                        if (storedPaymentID > 0) {
                            line2.setGatewayTransactionID(storedPaymentID);
                            map2Line = ValueFormatter.convertObjectToMap(line2);
                            map2Line.put("CloudCreatedBy", wallet.getCreatedBy());
                            map2Line.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(wallet.getCreatedDate()));
                            map2Line.put("CloudModifiedBy", wallet.getModifiedBy());
                            map2Line.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(wallet.getModifiedDate()));
                            DBOperations.storeData(context, "ACC_PaymentLines", map2Line, database);
                        }
                    }
                }

                // Bank transfers follow the same pattern and link through BankTransferID.
                if (!bankList.isEmpty()) {
                    paymentIterator = bankList.iterator();

                    while(paymentIterator.hasNext()) {
                        bankTransfer = (ACC_PaymentByBankTransfer) paymentIterator.next();
                        transactionReferenceID = BL_Common.generateSecureRandom().nextInt();
                        line2 = new ACC_PaymentLine();
                        line2.setTransactionAmount(bankTransfer.getAmount());
                        line2.setTransactionTypeCode(TransactionType.PURCHASE_INVOICE.getValue());
                        line2.setVoucherNo(invoice.getPurchaseInvoiceNo());
                        line2.setPaymentModeCode(PaymentMode.BANK.toString());
                        line2.setTransactionDate(invoice.getInvoiceDate());
                        line2.setTransactionReferenceID(String.valueOf(transactionReferenceID));
                        bankTransfer.setTransactionReferenceID(String.valueOf(transactionReferenceID));
                        storedPaymentID = storePaymentByBankTransfer(context, bankTransfer, database);
                        if (storedPaymentID > 0) {
                            line2.setBankTransferID(storedPaymentID);
                            map2Line = ValueFormatter.convertObjectToMap(line2);
                            map2Line.put("CloudCreatedBy", bankTransfer.getCreatedBy());
                            map2Line.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(bankTransfer.getCreatedDate()));
                            map2Line.put("CloudModifiedBy", bankTransfer.getModifiedBy());
                            map2Line.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(bankTransfer.getModifiedDate()));
                            DBOperations.storeData(context, "ACC_PaymentLines", map2Line, database);
                        }
                    }
                }

                // Advance-paid entries have no payment record to store. Each one builds a fresh
                // payment line that keeps the converted date and amount, and null entries are
                // skipped.
                if (!advancePaidPaymentList.isEmpty()) {
                    paymentIterator = advancePaidPaymentList.iterator();

                    while (paymentIterator.hasNext()) {
                        accDebitNoteLine = (ACC_PaymentLine) paymentIterator.next();
                        if (accDebitNoteLine == null) {
                            continue;
                        }

                        line2 = new ACC_PaymentLine();
                        // Resolves the web ID string kept earlier into the local advance-paid ID
                        // at write time, inside the same transaction.
                        line2.setAdvancePaidID(BL_FRM_Management.getAdvancePaidID(context, accDebitNoteLine.getAdvancePaidID(), database));
                        line2.setTransactionDate(accDebitNoteLine.getTransactionDate());
                        line2.setTransactionAmount(accDebitNoteLine.getTransactionAmount());
                        line2.setTransactionTypeCode(TransactionType.PURCHASE_INVOICE.getValue());
                        line2.setVoucherNo(invoice.getPurchaseInvoiceNo());
                        line2.setPaymentModeCode(PaymentMode.ADVANCE_PAID.toString());
                        map2Line = ValueFormatter.convertObjectToMap(line2);
                        // With no separate payment record, the invoice's audit fields fill the
                        // Cloud* columns, as for cash.
                        map2Line.put("CloudCreatedBy", invoice.getCreatedBy());
                        map2Line.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(invoice.getCreatedDate()));
                        map2Line.put("CloudModifiedBy", invoice.getModifiedBy());
                        map2Line.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(invoice.getModifiedDate()));
                        DBOperations.storeData(context, "ACC_PaymentLines", map2Line, database);
                    }
                }

                // Debit-note entries mirror the advance-paid loop; the web debit note number is
                // resolved to a local one through BL_FRM_Management.getDebitNoteNo before the line
                // is stored.
                if (!debitNotePaymentList.isEmpty()) {
                    paymentIterator = debitNotePaymentList.iterator();

                    while(paymentIterator.hasNext()) {
                        accDebitNoteLine = (ACC_PaymentLine) paymentIterator.next();
                        line2 = new ACC_PaymentLine();
                        line2.setDebitNoteNo(BL_FRM_Management.getDebitNoteNo(context, accDebitNoteLine.getDebitNoteNo(), database));
                        line2.setTransactionDate(accDebitNoteLine.getTransactionDate());
                        line2.setTransactionAmount(accDebitNoteLine.getTransactionAmount());
                        line2.setTransactionTypeCode(TransactionType.PURCHASE_INVOICE.getValue());
                        line2.setVoucherNo(invoice.getPurchaseInvoiceNo());
                        line2.setPaymentModeCode(PaymentMode.DEBITNOTE.toString());
                        Map<String, String> mapAccDebitNoteLine = ValueFormatter.convertObjectToMap(line2);
                        mapAccDebitNoteLine.put("CloudCreatedBy", invoice.getCreatedBy());
                        mapAccDebitNoteLine.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(invoice.getCreatedDate()));
                        mapAccDebitNoteLine.put("CloudModifiedBy", invoice.getModifiedBy());
                        mapAccDebitNoteLine.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(invoice.getModifiedDate()));
                        DBOperations.storeData(context, "ACC_PaymentLines", mapAccDebitNoteLine, database);
                    }
                }

                // Stock details are passed with the invoice number and the same handle, so they
                // are written inside this transaction. A null list leaves stock details untouched.
                if (data.getInvInventoryStockDetails() != null) {
                    BL_INV_Management.deleteAndSaveDownloadedInventoryStockDetail(invoice.getPurchaseInvoiceNo(), data.getInvInventoryStockDetails(), database);
                }

                // Reached only after every write above. Any exception jumps to the catch block and
                // skips this step.
                DBOperations.setTransactionSuccessful(database);
                isSuccess = true;
                // Returning here still runs the finally block, which ends the transaction after it
                // has been marked successful.
                return isSuccess;
            }

            // Reached only when the service returned no payload, so result is false.
            result = isSuccess;
        } catch (Exception e) {
            // The exception is logged and not passed on; the caller sees only false.
            LogHelper.writeLog(e, null);
            return isSuccess;
        } finally {
            // Runs on every exit path: success, failure or empty payload. On failure the
            // transaction was never marked successful.
            DBOperations.endTransaction(database);
        }

        return result;
    }
}
