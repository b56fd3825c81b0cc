/*
 * Saves a purchase invoice built from a cart and its payment breakup, either as a new invoice or,
 * when the cart already carries an invoice number, as a rewrite of the stored one.
 * storePurchaseInvoice writes the header first, then the invoice lines, then posts stock
 * movements, then replaces the payment lines, and on cloud setups last updates purchase stock
 * details. For stock, it compares each new line with the stored line of the same ID. All writes
 * share one SQLiteDatabase transaction, either the caller's or one the method opens and closes
 * itself. The invoice number it returns is also written back to the cart, and it keys the lines,
 * stock entries and payment lines.
 */
package com.talvoria.justbilling.business_logic;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.PaymentBreakup;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.ACC_PaymentByCard;
import com.talvoria.justbilling.orm.ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.ACC_PaymentByVoucher;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;
import org.json.JSONObject;

/**
 * Manages all purchase related activities
 */
public class BL_PUR_Management {

/**
 * Stores the invoice
 *
 * @param context: The Context
 * @param cartPayment: The Cart and Payment object
 * @param sqLiteDatabase: The database of an open transaction, or null to use an own transaction
 * @return the purchase invoice number, "-1" on error
 * @throws Exception Exception
 */
public static String storePurchaseInvoice(Context context, final Payment cartPayment, SQLiteDatabase sqLiteDatabase) throws Exception {
    // A non-null database means the caller owns the transaction, so this method neither begins,
    // commits nor ends it, and it rethrows general exceptions so the caller can roll back.
    boolean isManaged = sqLiteDatabase != null;
    // Holds the invoice number once the header is stored; it stays empty if storing fails before
    // then, and becomes "-1" on a general exception.
    String SessionID = "";
    SecurityContext securityContext = new SecurityContext(context);
    // Breakups are read up front and turned into payment lines near the end, after stock has been
    // posted.
    ArrayList<PaymentBreakup> paymentBreakups = cartPayment.getPaymentBreakup();
    ArrayList<PUR_PurchaseInvoiceLine> purchaseInvoiceLinesList = new ArrayList<>();
    try {
        SYS_ApplicationPreference sysApplicationPreference;
        ArrayList<PUR_PurchaseInvoiceLine> purchaseInvoiceLineListDB = null;
        String currencyCodeParameterValue = null;
        if (!isManaged) {
            // Own transaction: every write below passes this same database so they commit or roll
            // back together.
            sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();
            DBOperations.beginTransaction(sqLiteDatabase);
        }
        // A missing CurrencyCode preference leaves the header currency null rather than failing.
        sysApplicationPreference = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'CurrencyCode'", sqLiteDatabase);
        if (sysApplicationPreference != null)
            currencyCodeParameterValue = sysApplicationPreference.getParameterValue();

        PUR_PurchaseInvoice purchaseInvoiceHeader = new PUR_PurchaseInvoice();
        Cart cart = cartPayment.getCart();
        // A cart that already holds an invoice number is treated as a rewrite: the stored header
        // values are kept, lines are reconciled and stock is adjusted by differences rather than
        // full quantities.
        boolean isReInvoicing = (!ValidationHelper.isNullOrEmpty(cart
                .getPurchaseInvoiceNo()));

        // The stored lines are read before any line is written, so their old quantities are still
        // there when the new lines are compared with them for stock changes.
        if (isReInvoicing)
            purchaseInvoiceLineListDB = (ArrayList<PUR_PurchaseInvoiceLine>) DBOperations.getData(context, "PUR_PurchaseInvoiceLines", null, "PurchaseInvoiceNo = " + DatabaseUtils.sqlEscapeString(cart.getPurchaseInvoiceNo()), null, null, PUR_PurchaseInvoiceLine.class, sqLiteDatabase);

        // HOLD from the cart always wins; otherwise an unpaid remainder gives NEW and nothing left
        // to pay gives COMPLETED. Example: pending 50 with status HOLD gives HOLD, pending 50 with
        // no status gives NEW, and pending 0 with no status gives COMPLETED.
        if (cartPayment.getPendingAmount().compareTo(BigDecimal.ZERO) > 0) {
            if (cart.getStatusCode() != null && cart.getStatusCode().equals(StatusProvider.PurchaseInvoiceHeaderStatusCode.HOLD.getValue()))
                purchaseInvoiceHeader.setStatusCode(StatusProvider.PurchaseInvoiceHeaderStatusCode.HOLD.getValue());
            else
                purchaseInvoiceHeader.setStatusCode(StatusProvider.PurchaseInvoiceHeaderStatusCode.NEW.getValue());
        } else if (cart.getStatusCode() != null && cart.getStatusCode().equals(StatusProvider.PurchaseInvoiceHeaderStatusCode.HOLD.getValue()))
            purchaseInvoiceHeader.setStatusCode(StatusProvider.PurchaseInvoiceHeaderStatusCode.HOLD.getValue());
        else
            purchaseInvoiceHeader.setStatusCode(StatusProvider.PurchaseInvoiceHeaderStatusCode.COMPLETED.getValue());

        // Totals, discounts and the three tax slots are copied from the cart as they are; nothing
        // is recomputed here.
        purchaseInvoiceHeader.setSubTotal(cart.getSubTotal());
        purchaseInvoiceHeader.setPurchaseInvoiceNo(cart.getPurchaseInvoiceNo());
        purchaseInvoiceHeader.setSupplierID(cart.getSupplierID());
        purchaseInvoiceHeader.setItemTax(cart.getItemTax());
        purchaseInvoiceHeader.setDueDate(ValueFormatter.getCurrentDate());
        purchaseInvoiceHeader.setItemDiscount(cart.getItemDiscount());
        purchaseInvoiceHeader.setDiscountRate(cart.getOverrideDiscountRate());
        purchaseInvoiceHeader.setDiscountOnTotal(cart.getDiscountOnTotal());
        purchaseInvoiceHeader.setTotalTaxable(cart.getTotalTaxable());
        purchaseInvoiceHeader.setNetPayable(cart.getNetReceivable());
        purchaseInvoiceHeader.setTaxID1(cart.getTaxID1());
        purchaseInvoiceHeader.setTaxRate1(cart.getTaxRate1());
        purchaseInvoiceHeader.setTax1(cart.getTax1());
        purchaseInvoiceHeader.setTaxID2(cart.getTaxID2());
        purchaseInvoiceHeader.setTaxRate2(cart.getTaxRate2());
        purchaseInvoiceHeader.setTax2(cart.getTax2());
        purchaseInvoiceHeader.setTaxID3(cart.getTaxID3());
        purchaseInvoiceHeader.setTaxRate3(cart.getTaxRate3());
        purchaseInvoiceHeader.setTax3(cart.getTax3());
        // The TCS rate, amount, tax ID and applicable amount all come straight from the cart's TCS
        // fields.
        purchaseInvoiceHeader.setTCSTaxRate(cart.getTcstaxRate());
        purchaseInvoiceHeader.setTCSAmount(cart.getTcsTax());
        purchaseInvoiceHeader.setTCSTaxID(cart.getTcstaxID());
        purchaseInvoiceHeader.setTCSApplicableAmount(cart.getTcsTaxableAmount());


        // The header state of supply is read from the header tax group info, not from the header
        // state of supply object used for the outside-state flag.
        purchaseInvoiceHeader.setHeaderStateIDOfSupply(cart.getObjHeaderTaxGroupInfo().getStateOfSupplyID());
        purchaseInvoiceHeader.setOutSideState(cart.getObjHeaderStateOfSupply().isOutSideState());
        purchaseInvoiceHeader.setHeaderTaxGroupID(cart.getObjHeaderTaxGroupInfo().getTaxGroupID());
        purchaseInvoiceHeader.setCurrencyCode(currencyCodeParameterValue);
        purchaseInvoiceHeader.setReceivingDate(cart.getReceivingDate());
        purchaseInvoiceHeader.setReferenceDate(cart.getReferenceDate());
        // The supplier reference date is filled from the cart's reference date, the same value as
        // the reference date.
        purchaseInvoiceHeader.setSupplierReferenceDate(cart.getReferenceDate());
        // A new invoice records this device as creator; a rewrite keeps the creator device stored
        // in the cart.
        if (!isReInvoicing)
            purchaseInvoiceHeader.setCreatedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());
        else
            purchaseInvoiceHeader.setCreatedByDeviceID(cart.getCreatedByDeviceID());
        if (isReInvoicing) {
            ArrayList<PUR_PurchaseInvoice> purchaseInvoices;
            // The stored header is read so that a rewrite keeps its original invoice date and web
            // invoice number; if no row is found, both stay unset.
            purchaseInvoices = (ArrayList<PUR_PurchaseInvoice>) DBOperations.getData(context, "PUR_PurchaseInvoices", null, "PurchaseInvoiceNo= " + DatabaseUtils.sqlEscapeString(cart.getPurchaseInvoiceNo()), null, null, PUR_PurchaseInvoice.class, sqLiteDatabase);

            if (purchaseInvoices != null && !purchaseInvoices.isEmpty()) {
                purchaseInvoiceHeader.setInvoiceDate(purchaseInvoices.get(0).getInvoiceDate());
                purchaseInvoiceHeader.setWebPurchaseInvoiceNo(purchaseInvoices.get(0).getWebPurchaseInvoiceNo());
            }
        } else {
            // A new invoice starts with web invoice number 0; the stock step later treats 0 and
            // non-zero differently when quantities are compared.
            purchaseInvoiceHeader.setWebPurchaseInvoiceNo(0);

            // A date equal to what the formatter returns for null counts as unset, so the invoice
            // is dated today.
            if (cart.getPurchaseInvoiceDate() != null && !cart.getPurchaseInvoiceDate().equals(ValueFormatter.formatDateTimeObject(null))) {
                purchaseInvoiceHeader.setInvoiceDate(cart.getPurchaseInvoiceDate());
            } else {
                purchaseInvoiceHeader.setInvoiceDate(ValueFormatter.getCurrentDate());
            }
        }
        purchaseInvoiceHeader.setPriceListID(cart.getPurchasePriceListID());
        purchaseInvoiceHeader.setPOTypeCode(cart.getPOTypeCode());
        purchaseInvoiceHeader.setSupplierReferenceNo(cart.getSupplierReferenceNo());
        purchaseInvoiceHeader.setRoundingMethodID(cart.getRoundingMethodID());
        purchaseInvoiceHeader.setRounding(cart.getRounding());

        purchaseInvoiceHeader.setPOTypeCode(cart.getPOTypeCode());
        // The modified device is always the current device, for both new and rewritten invoices.
        purchaseInvoiceHeader.setModifiedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());
        purchaseInvoiceHeader.setModifiedFrom("A");
        purchaseInvoiceHeader.setOutSideState(cart.getObjHeaderStateOfSupply().isOutSideState());
        // The header is flattened to a column map for storeData; the map, not the object, is what
        // gets written.
        final Map<String, String> multiValue = ValueFormatter.convertObjectToMap(purchaseInvoiceHeader);
        if (isReInvoicing) {
            // On a rewrite the creator column is dropped from the map, so storeData gets no value
            // for it.
            if (multiValue.containsKey("CreatedByDeviceID")) {
                multiValue.remove("CreatedByDeviceID");
            }
        }
        // storeData reports its result as JSON; a null result skips the block below and leaves the
        // invoice number empty.
        JSONObject headerObject = DBOperations.storeData(context, "PUR_PurchaseInvoices", multiValue, sqLiteDatabase);
        if (headerObject != null) {
            try {
                // A new invoice takes its number from the returned PrimaryKey; a rewrite keeps the
                // cart's number.
                if (!isReInvoicing)
                    SessionID = headerObject.getString("PrimaryKey");
                else
                    SessionID = cart.getPurchaseInvoiceNo();
                // The number and the AutoIncrementFieldValue header ID are written back into the
                // cart so the caller sees the stored invoice.
                cart.setPurchaseInvoiceNo(SessionID);
                cart.setHeaderID(headerObject.getInt("AutoIncrementFieldValue"));
            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        }
        // Each cart item becomes one unsaved line object; the cart list is read again on every
        // pass, so its size must not change during the loop.
        for (int i = 0; i < cart.getAllCartItems().size(); ++i) {
            CartItem cartItem = cart.getAllCartItems().get(i);

            PUR_PurchaseInvoiceLine purchaseInvoiceLine = new PUR_PurchaseInvoiceLine();
            purchaseInvoiceLine.setProductCode(cartItem.getProductCode());
            // A null item description falls back to the product value.
            purchaseInvoiceLine.setDescription(cartItem.getDescription() != null ? cartItem.getDescription() : cartItem.getProduct());
            purchaseInvoiceLine.setUnitCode(cartItem.getUnitCode());
            purchaseInvoiceLine.setQuantity(cartItem.getQuantity());
            purchaseInvoiceLine.setLinePrice(cartItem.getLinePrice());
            purchaseInvoiceLine.setUnitPrice(cartItem.getUnitPrice());
            purchaseInvoiceLine.setDiscountRate(cartItem.getDiscountRate());
            purchaseInvoiceLine.setLineDiscount(cartItem.getLineDiscount());
            purchaseInvoiceLine.setLineTax1(cartItem.getLineTax1());
            purchaseInvoiceLine.setLineTax2(cartItem.getLineTax2());
            purchaseInvoiceLine.setLineTax3(cartItem.getLineTax3());

            // Tax IDs, rates and the tax group come from the item's line tax group info, while the
            // line state of supply comes from its own object.
            purchaseInvoiceLine.setTax1ID(cartItem.getLineTaxGroupInfo().getTax1ID());
            purchaseInvoiceLine.setTax2ID(cartItem.getLineTaxGroupInfo().getTax2ID());
            purchaseInvoiceLine.setTax3ID(cartItem.getLineTaxGroupInfo().getTax3ID());

            purchaseInvoiceLine.setTax1Rate(cartItem.getLineTaxGroupInfo().getTax1Rate());
            purchaseInvoiceLine.setTax2Rate(cartItem.getLineTaxGroupInfo().getTax2Rate());
            purchaseInvoiceLine.setTax3Rate(cartItem.getLineTaxGroupInfo().getTax3Rate());
            purchaseInvoiceLine.setLineStateIDOfSupply(cartItem.getLineStateOfSupply().getStateOfSupplyID());
            purchaseInvoiceLine.setLineTaxGroupID(cartItem.getLineTaxGroupInfo().getTaxGroupID());

            purchaseInvoiceLine.setExtendedPrice(cartItem.getExtendedPrice());
            // Every line is stored with status RECEIVED, whatever the header status is.
            purchaseInvoiceLine.setStatusCode(StatusProvider.PurchaseHeaderLineStatusCode.RECEIVED.getValue());
            purchaseInvoiceLine.setTaxInclusive(cartItem.isTaxInclusive());
            purchaseInvoiceLine.setBinLocationID(cartItem.getBinLocationID());
            purchaseInvoiceLine.setID(cartItem.getID());
            purchaseInvoiceLine.setVariantCode(cartItem.getVariantCode());
            // Lines are keyed to the invoice number just obtained, so the header must be stored
            // before this loop runs.
            purchaseInvoiceLine.setPurchaseInvoiceNo(SessionID);
            // Both calls set the same field, so the value from getSalesOrderLineID is the one
            // kept; this line ID is what stored and new lines are matched on below.
            purchaseInvoiceLine.setPurchaseInvoiceLineID(cartItem.getSalesInvoiceLineID());
            purchaseInvoiceLine.setPurchaseInvoiceLineID(cartItem.getSalesOrderLineID());

            purchaseInvoiceLinesList.add(purchaseInvoiceLine);

        }
        // Each stored line is compared by line ID with every new line, so the work grows with
        // stored times new line count.
        if (purchaseInvoiceLineListDB != null && !purchaseInvoiceLineListDB.isEmpty()) {
            for (PUR_PurchaseInvoiceLine purchaseInvoiceLine : purchaseInvoiceLineListDB) {
                boolean isAvailable = false;
                for (PUR_PurchaseInvoiceLine purchaseInvoiceLineNew : purchaseInvoiceLinesList) {
                    if (purchaseInvoiceLine.getPurchaseInvoiceLineID().equals(purchaseInvoiceLineNew.getPurchaseInvoiceLineID()))
                        isAvailable = true;
                }
                // Stored lines no longer in the cart are deleted
                if (!isAvailable) {

                    DBOperations.deleteData(context, "PUR_PurchaseInvoiceLines", "PurchaseInvoiceLineID"
                            + "=" + DatabaseUtils.sqlEscapeString(purchaseInvoiceLine.getPurchaseInvoiceLineID()), sqLiteDatabase);
                }

                // The INV_InventoryStock lookup uses only the invoice number, so it gives the same
                // answer for every stored line in this loop.
                String transactionNo = (String) BL_APP_Management.getValue(
                        "select VoucherNo from  INV_InventoryStock where VoucherNo=" + DatabaseUtils.sqlEscapeString(SessionID),
                        null);
                if (!isReInvoicing && !ValidationHelper.isNullOrEmpty(transactionNo) && !purchaseInvoiceHeader.getStatusCode().equals(StatusProvider.PurchaseInvoiceHeaderStatusCode.HOLD.getValue())) {
                    // Posts the stored line's full quantity as CountOUT, keyed by the invoice
                    // number and that stored line's ID, under the transaction's database.
                    BL_INV_Management.updateProductStock(
                            context,
                            Enumerators.InventoryStockFlow.CountOUT.getValue(),
                            purchaseInvoiceLine.getQuantity(),
                            BL_INV_Management.createInventoryStock(
                                    Enumerators.TransactionType.PURCHASE_INVOICE.getValue(),
                                    SessionID,
                                    purchaseInvoiceLine
                                            .getPurchaseInvoiceLineID(),
                                    purchaseInvoiceHeader.getInvoiceDate(),
                                    purchaseInvoiceLine
                                            .getProductCode(),
                                    ValueFormatter.getCurrentDate(), // Transaction date for cloud
                                    purchaseInvoiceLine
                                            .getVariantCode(),
                                    purchaseInvoiceLine
                                            .getBinLocationID()),
                            sqLiteDatabase);
                }
            }
        }
        //insert records for cart items
        for (PUR_PurchaseInvoiceLine purchaseInvoiceLine : purchaseInvoiceLinesList) {
            // Each line is written as its own row; the returned PrimaryKey replaces the line ID,
            // and the stock step compares this returned key with the stored line IDs.
            JSONObject jsonObject = DBOperations.storeData(context, "PUR_PurchaseInvoiceLines", ValueFormatter.convertObjectToMap(purchaseInvoiceLine), sqLiteDatabase);
            if (jsonObject != null) {
                purchaseInvoiceLine
                        .setPurchaseInvoiceLineID(jsonObject
                                .getString("PrimaryKey"));
                // The new line key and invoice number are written to the first cart item with the
                // same product code; if several items share a code, every such line updates that
                // same first item.
                for (CartItem cartItem : cart.getAllCartItems()) {
                    if (cartItem.getProductCode().equals(
                            purchaseInvoiceLine.getProductCode())) {
                        cartItem.setSalesInvoiceLineID(jsonObject
                                .getString("PrimaryKey"));
                        cartItem.setSalesInvoiceNo(SessionID);
                        break;

                    }
                }
            }
        }

        // Lines that match no stored line are left here and counted in as new stock
        ArrayList<PUR_PurchaseInvoiceLine> newPurchaseInvoiceLines = new ArrayList<>(purchaseInvoiceLinesList);
        // Declared outside the loop, so the quantity posted is whatever the last chosen branch
        // assigned.
        double updateValue = 0;
        for (PUR_PurchaseInvoiceLine purchaseInvoiceLine : purchaseInvoiceLinesList) {
            if (isReInvoicing) {
                // Only rewrites compare with stored lines; new invoices take the plain branch
                // below and count each full quantity in.
                for (PUR_PurchaseInvoiceLine purchaseInvoiceLineDB : purchaseInvoiceLineListDB) {
                    if (purchaseInvoiceLineDB.getPurchaseInvoiceLineID().equals(purchaseInvoiceLine.getPurchaseInvoiceLineID())) {
                        newPurchaseInvoiceLines.remove(purchaseInvoiceLine);
                        String iOFlow = Enumerators.InventoryStockFlow.CountIN.getValue();
                        // Lines with unchanged quantity are skipped only when the invoice already
                        // has a web number; with web number 0 they still fall through and post a
                        // zero movement.
                        if (purchaseInvoiceLineDB.getQuantity() == purchaseInvoiceLine.getQuantity() && purchaseInvoiceHeader.getWebPurchaseInvoiceNo() != 0)
                            continue;
                        if (!purchaseInvoiceHeader.getStatusCode().equals(StatusProvider.PurchaseInvoiceHeaderStatusCode.HOLD.getValue())) {
                            // With web number 0, any quantity that is not larger counts out.
                            // Example: stored 10, new 7 gives CountOUT of 3; stored 5, new 5 gives
                            // CountOUT of 0; stored 4, new 9 gives CountIN of 5.
                            if (purchaseInvoiceHeader.getWebPurchaseInvoiceNo() == 0) {
                                if (purchaseInvoiceLine.getQuantity() > purchaseInvoiceLineDB.getQuantity()) {
                                    iOFlow = Enumerators.InventoryStockFlow.CountIN.getValue();
                                    updateValue = purchaseInvoiceLine.getQuantity() - purchaseInvoiceLineDB.getQuantity();
                                } else {
                                    iOFlow = Enumerators.InventoryStockFlow.CountOUT.getValue();
                                    updateValue = purchaseInvoiceLineDB.getQuantity() - purchaseInvoiceLine.getQuantity();
                                }
                            } else if (purchaseInvoiceLine.getQuantity() > purchaseInvoiceLineDB.getQuantity()) {
                                iOFlow = Enumerators.InventoryStockFlow.CountIN.getValue();
                                updateValue = purchaseInvoiceLine.getQuantity() - purchaseInvoiceLineDB.getQuantity();
                            } else if (purchaseInvoiceLine.getQuantity() < purchaseInvoiceLineDB.getQuantity()) {
                                iOFlow = Enumerators.InventoryStockFlow.CountOUT.getValue();
                                updateValue = purchaseInvoiceLineDB.getQuantity() - purchaseInvoiceLine.getQuantity();
                            }
                            // The movement is keyed by the stored line's ID and bin location but
                            // the new line's product and variant codes, and is dated with the
                            // header invoice date.
                            BL_INV_Management.updateProductStock(
                                    context,
                                    iOFlow,
                                    updateValue,
                                    BL_INV_Management.createInventoryStock(
                                            Enumerators.TransactionType.PURCHASE_INVOICE.getValue(),
                                            SessionID,
                                            purchaseInvoiceLineDB
                                                    .getPurchaseInvoiceLineID(),
                                            purchaseInvoiceHeader.getInvoiceDate(),
                                            purchaseInvoiceLine
                                                    .getProductCode(),
                                            ValueFormatter.getCurrentDate(), // Transaction date for cloud
                                            purchaseInvoiceLine
                                                    .getVariantCode(),
                                            purchaseInvoiceLineDB
                                                    .getBinLocationID()),
                                    sqLiteDatabase);
                            // Stops scanning stored lines once the match has been posted; a HOLD
                            // invoice posts nothing and keeps scanning.
                            break;
                        }
                    }
                }
            } else {
                // A new invoice counts the full line quantity in, unless the header is HOLD.
                updateValue = purchaseInvoiceLine.getQuantity();
                String iOFlow = Enumerators.InventoryStockFlow.CountIN.getValue();
                if (!purchaseInvoiceHeader.getStatusCode().equals(StatusProvider.PurchaseInvoiceHeaderStatusCode.HOLD.getValue()))
                    BL_INV_Management.updateProductStock(
                            context,
                            iOFlow,
                            updateValue,
                            BL_INV_Management.createInventoryStock(
                                    Enumerators.TransactionType.PURCHASE_INVOICE.getValue(),
                                    SessionID,
                                    purchaseInvoiceLine
                                            .getPurchaseInvoiceLineID(),
                                    purchaseInvoiceHeader.getInvoiceDate(),
                                    purchaseInvoiceLine
                                            .getProductCode(),
                                    ValueFormatter.getCurrentDate(), // Transaction date for cloud
                                    purchaseInvoiceLine
                                            .getVariantCode(),
                                    purchaseInvoiceLine
                                            .getBinLocationID()),
                            sqLiteDatabase);
            }
        }
        // On a rewrite, lines with no stored counterpart were never posted above, so each is
        // counted in at its full quantity unless the header is HOLD.
        if (isReInvoicing && !newPurchaseInvoiceLines.isEmpty()) {
            for (PUR_PurchaseInvoiceLine purchaseInvoiceLineNew : newPurchaseInvoiceLines) {
                String iOFlow = Enumerators.InventoryStockFlow.CountIN.getValue();
                double quantity = purchaseInvoiceLineNew.getQuantity();
                if (!purchaseInvoiceHeader.getStatusCode().equals(StatusProvider.PurchaseInvoiceHeaderStatusCode.HOLD.getValue()))
                    BL_INV_Management.updateProductStock(
                            context,
                            iOFlow,
                            quantity,
                            BL_INV_Management.createInventoryStock(
                                    Enumerators.TransactionType.PURCHASE_INVOICE.getValue(),
                                    SessionID,
                                    purchaseInvoiceLineNew
                                            .getPurchaseInvoiceLineID(),
                                    purchaseInvoiceHeader.getInvoiceDate(),
                                    purchaseInvoiceLineNew
                                            .getProductCode(),
                                    ValueFormatter.getCurrentDate(), // Transaction date for cloud
                                    purchaseInvoiceLineNew
                                            .getVariantCode(),
                                    purchaseInvoiceLineNew
                                            .getBinLocationID()),
                            sqLiteDatabase);
            }
            // Clearing the list is the last use of it in this method.
            newPurchaseInvoiceLines.clear();
        }

        //Delete the payment lines already stored
        ArrayList<ACC_PaymentLine> paymentLinesDB = new ArrayList<>();
        if (isReInvoicing) {
            // The stored payment lines are read before they are deleted so their transaction dates
            // can be carried over to the rewritten lines.
            paymentLinesDB = (ArrayList<ACC_PaymentLine>) DBOperations.getData(context, "ACC_PaymentLines", null, "VoucherNo = " + DatabaseUtils.sqlEscapeString(SessionID), null, null, ACC_PaymentLine.class, sqLiteDatabase);
            DBOperations.deleteData(context, "ACC_PaymentLines", "VoucherNo=" + DatabaseUtils.sqlEscapeString(SessionID), sqLiteDatabase);
        }
        //Payment Line table insertions
        for (PaymentBreakup paymentBreakup : paymentBreakups) {
            ACC_PaymentLine paymentLine = new ACC_PaymentLine();
            paymentLine.setIPAddress(securityContext.getIP());
            paymentLine.setVoucherNo(SessionID);
            paymentLine.setTransactionTypeCode(Enumerators.TransactionType.PURCHASE_INVOICE.getValue());
            int index = -1;
            // A stored line is reused when its mode code and amount both match; it is then
            // removed, so two equal breakups need two equal stored lines. Example: stored CASH 100
            // and a breakup CASH 100 keep the stored date, while a breakup CASH 120 gets a new
            // date.
            if (paymentLinesDB != null && !paymentLinesDB.isEmpty()) {
                for (ACC_PaymentLine paymentLineDB : paymentLinesDB) {
                    if (!paymentLineDB.getPaymentModeCode().equals(paymentBreakup.getPaymentMode().getValue()))
                        continue;
                    if (paymentLineDB.getTransactionAmount().compareTo(paymentBreakup.getAmount()) != 0)
                        continue;
                    index = paymentLinesDB.indexOf(paymentLineDB);
                    paymentLine.setTransactionDate(paymentLineDB.getTransactionDate());
                    break;
                }
                if (index != -1 && !paymentLinesDB.isEmpty())
                    paymentLinesDB.remove(index);
            }
            // Date priority: a matched stored date first, then the payment date, then today.
            if (index == -1 && cartPayment.getPaymentDate() != null) {
                paymentLine.setTransactionDate(cartPayment.getPaymentDate());
            } else if (index == -1) {
                paymentLine.setTransactionDate(ValueFormatter.getCurrentDate());
            }
            // A breakup with no transaction ID uses its breakup line ID as text as the reference,
            // so every line gets a reference.
            if (!ValidationHelper.isNullOrEmpty(paymentBreakup.getTransactionID())) {
                paymentLine.setTransactionReferenceID(paymentBreakup.getTransactionID());
            }else{
                // if paymentBreakup.getTransactionID() is null or empty
                // Initialise paymentLine.setTransactionReferenceID with paymentBreakup.getBreakupLineID()
                paymentLine.setTransactionReferenceID(String.valueOf(paymentBreakup.getBreakupLineID()));
            }

            // Cash is capped at what remains of the net payable after non-cash payments. Example:
            // net payable 1000, non-cash 600 and cash 500 store 400; with cash 300, 300 is stored.
            if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.CASH) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                if (cartPayment.getTotalPaidWithoutCash().compareTo(BigDecimal.ZERO) > 0) {
                    BigDecimal calculateChange = cartPayment.getTotalPaidWithoutCash();
                    BigDecimal calculateTotalPurchaseAmount = purchaseInvoiceHeader.getNetPayable().subtract(calculateChange);
                    if (paymentBreakup.getAmount().compareTo(calculateTotalPurchaseAmount) > 0) {
                        paymentLine.setTransactionAmount(calculateTotalPurchaseAmount);
                    } else {
                        paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                    }
                } else {
                    paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                }

                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.CASH.getValue());
                // storePaymentLines takes the line plus five detail slots in order card, voucher,
                // cheque, gateway, bank transfer; cash fills none of them.
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, null, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.DEBITNOTE) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setDebitNoteNo(paymentBreakup.getDebitNoteNo());
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                // Debit and credit notes take the mode code from toString() rather than
                // getValue(), and carry their note number on the payment line itself.
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.DEBITNOTE.toString());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, null, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.CREDITNOTE) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setCreditNoteNo(paymentBreakup.getCreditNoteNo());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.CREDITNOTE.toString());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, null, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.CARD) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.CARD.getValue());
                ACC_PaymentByCard paymentByCard = new ACC_PaymentByCard();
                // The breakup's card number is converted to an int for the card record.
                paymentByCard.setCardNo(ValueFormatter.convertToInt(paymentBreakup.getCardNumber()));
                paymentByCard.setAmount(paymentLine.getTransactionAmount());
                paymentByCard.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                paymentByCard.setCardTypeID(paymentBreakup.getCardTypeID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, paymentByCard, null, null, null, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.VOUCHER) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.VOUCHER.getValue());
                ACC_PaymentByVoucher paymentByVoucher = new ACC_PaymentByVoucher();
                // The breakup's card number field is reused as the gift voucher number here, the
                // cheque number below and the bank payment reference after that.
                paymentByVoucher.setVoucherTypeCode(paymentBreakup.getVoucherType().getValue());
                paymentByVoucher.setAmount(paymentLine.getTransactionAmount());
                paymentByVoucher.setGiftVoucherNo(paymentBreakup.getCardNumber());
                paymentByVoucher.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, paymentByVoucher, null, null, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.CHEQUE) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.CHEQUE.getValue());
                ACC_PaymentByCheque paymentByCheque = new ACC_PaymentByCheque();
                paymentByCheque.setAmount(paymentLine.getTransactionAmount());
                paymentByCheque.setChequeNo(paymentBreakup.getCardNumber());
                paymentByCheque.setBankName(paymentBreakup.getBankName());
                // The cheque is dated today, not from any date on the breakup.
                paymentByCheque.setChequeDate(ValueFormatter.getCurrentDate());
                paymentByCheque.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, paymentByCheque, null, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.BANK) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                ACC_PaymentByBankTransfer paymentByBankTransfer = new ACC_PaymentByBankTransfer();
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.BANK.toString());
                paymentByBankTransfer.setAmount(paymentLine.getTransactionAmount());
                paymentByBankTransfer.setPaymentReferenceNo(paymentBreakup.getCardNumber());
                paymentByBankTransfer.setBankName(paymentBreakup.getBankName());
                // The bank transfer also records the organisation's bank account number from the
                // breakup.
                paymentByBankTransfer.setOrgBankAccountNo(paymentBreakup.getOrgBankAccountNo());
                paymentByBankTransfer.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, null, paymentByBankTransfer, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.PAYTM) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                // Gateway modes from here on share one pattern: the mode's toString() serves as
                // both the payment mode code and the gateway mode, and the line amount and
                // reference are copied to the gateway record.
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.PAYTM.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.PAYTM.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.MOBIKWIK) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.MOBIKWIK.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.MOBIKWIK.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.FREECHARGE) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.FREECHARGE.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.FREECHARGE.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.AIRTELMONEY) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.AIRTELMONEY.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.AIRTELMONEY.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.OLAMONEY) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.OLAMONEY.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.OLAMONEY.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.BHIM) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.BHIM.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.BHIM.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.AADHAARPAYMENT) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.AADHAARPAYMENT.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.AADHAARPAYMENT.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.ADVANCE_PAID) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                // Advance payments link the advance record on the payment line and fill no detail
                // slot.
                paymentLine.setAdvancePaidID(paymentBreakup.getAdvancePaidID());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.ADVANCE_PAID.toString());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, null, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.GPAY) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.GPAY.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.GPAY.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.MTNMOBILEMONEY) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.MTNMOBILEMONEY.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.MTNMOBILEMONEY.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.AIRTELTIGOMONEY) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.AIRTELTIGOMONEY.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.AIRTELTIGOMONEY.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.VODACASH) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.VODACASH.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.VODACASH.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.G_MONEY) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                // Underscores in the enum name are turned into hyphens for the stored codes; the
                // same is done for E_ZWICH below.
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.G_MONEY.toString().replace("_" , "-"));
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.G_MONEY.toString().replace("_" , "-"));
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.ZEEPAY) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.ZEEPAY.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.ZEEPAY.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.VODAFONE) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.VODAFONE.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.VODAFONE.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.GHQR) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.GHQR.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.GHQR.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.E_ZWICH) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.E_ZWICH.toString().replace("_" , "-"));
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.E_ZWICH.toString().replace("_" , "-"));
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.INSTAMOJO) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.INSTAMOJO.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.INSTAMOJO.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            }
        }
        // On cloud setups the purchase stock details are updated only after all lines exist, using
        // the invoice number now held in the cart, and never for HOLD invoices.
        if (JustBillingApplication.getJbContext().isCloud() && !purchaseInvoiceHeader.getStatusCode().equals(StatusProvider.PurchaseInvoiceHeaderStatusCode.HOLD.getValue())) {
            updatePurchaseInventoryStockDetails(context, isReInvoicing, purchaseInvoiceLinesList, purchaseInvoiceLineListDB, cart, cart.getPurchaseInvoiceNo(), sqLiteDatabase);
        }
        // Only a transaction this method opened is marked successful here; a caller's transaction
        // is left for the caller to finish.
        if (!isManaged)
            DBOperations.setTransactionSuccessful(sqLiteDatabase);

    } catch (IllegalStateException exception) {
        // An IllegalStateException is logged and not rethrown, even for a caller's transaction,
        // and leaves the invoice number as it was rather than "-1"; an own transaction is not
        // marked successful in this case.
        Log.e("exp", ">>>" + exception.getLocalizedMessage());
        LogHelper.writeLog(exception, null);
    } catch (Exception ex) {
        // "-1" tells callers the save failed; with a caller's transaction the exception is also
        // rethrown so the caller can abandon its own writes.
        SessionID = "-1";
        LogHelper.writeLog(ex, null);
        if (isManaged)
            throw ex;
    } finally {
        // The null check covers a failure before the writable database was obtained; a caller's
        // transaction is never ended here.
        if (!isManaged && sqLiteDatabase != null) {
            DBOperations.endTransaction(sqLiteDatabase);
        }
    }
    // Returns the stored or kept invoice number, empty if the header result was null, or "-1"
    // after a general exception on an own transaction.
    return SessionID;
}

}
