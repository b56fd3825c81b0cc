/*
 * Test helpers that build masters and documents and pass them to the business-logic save methods,
 * so report screens read rows the app itself wrote. product() and stocked() add a unit and
 * product, and batchesAndSerials() adds expiring stock. line() and cart() build carts whose totals
 * follow either from their lines or from a single given amount. invoice(), order(),
 * purchaseInvoice() and salesReturn() store those carts and return the number each document got,
 * which tests then look for in lists and pages.
 */
package com.talvoria.justbilling.reports;

import android.content.Context;

import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.InventoryAdjustment;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.PaymentBreakup;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.INV_MeasurementUnit;
import com.talvoria.justbilling.orm.INV_ProductBatchNo;
import com.talvoria.justbilling.orm.INV_ProductSerialNo;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.UMX_UserOrganization;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.util.ValueFormatter;

import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Test code only: stores documents for the reports through the app's own save paths. */
final class ReportSeed {
    private ReportSeed() {
    }

    /** A registered install on a fresh database. */
    static Context install() {
        return RegisteredInstall.seed();
    }

    /** A sales product (sold in pieces) stored through the unit and product masters' save paths. */
    static void product(Context context, String code, String name) throws Exception {
        stocked(context, code, name, 0);
    }

    /** As product(), with an opening-stock adjustment stored through the inventory adjustment path. */
    static void stocked(Context context, String code, String name, double stock) throws Exception {
        // Each call saves the same PCS unit, its own base unit with factor 1, before the product.
        INV_MeasurementUnit unit = new INV_MeasurementUnit();
        unit.setUnitCode("PCS");
        unit.setUnit("Pieces");
        unit.setBaseUnitCode("PCS");
        unit.setFactor(BigDecimal.ONE);
        unit.setActive(true);
        BL_INV_Management.saveUnit(unit, null);
        INV_Product product = new INV_Product();
        product.setUnitCode("PCS");
        product.setProductTypeCode("P");
        product.setProductCode(code);
        product.setProduct(name);
        product.setSalesItem(true);
        product.setActive(true);
        BL_INV_Management.saveProductDetails(context, product, 0, 0, null, null, null, false, true, null, false);
        // With zero stock no adjustment is stored, which is what product() relies on.
        if (stock == 0) return;
        InventoryAdjustment opening = new InventoryAdjustment();
        opening.setProductCode(code);
        opening.setQuantity(stock);
        // The adjustment type with ID 21 is stored before saveInventory, which is passed that same
        // ID.
        openingIn(context);
        BL_INV_Management.saveInventory(context, opening, 21, null, null, null);
    }

    /** An In adjustment type as a data download stores it (the data script's 'I' is not the "IN" the save path reads). */
    private static void openingIn(Context context) {
        Map<String, String> type = new HashMap<>();
        type.put("AdjustmentTypeID", "21");
        type.put("AdjustmentTypeCode", "OPENING_IN");
        type.put("AdjustmentType", "Opening In");
        type.put("StockInOut", "IN");
        DBOperations.storeData(context, "INV_AdjustmentTypes", type, null);
    }

    /** Stock in of one batch (lot) and of serials through the inventory adjustment path, with the given expiry. */
    static void batchesAndSerials(Context context, String code, String batchNo, double lot, Date expiry, String... serials) throws Exception {
        InventoryAdjustment in = new InventoryAdjustment();
        in.setProductCode(code);
        // With no batch the quantity is the serial count, so two serials stock in 2. With a batch
        // it is the lot size, and serials given alongside a batch don't add to it.
        in.setQuantity(batchNo == null ? serials.length : lot);
        if (batchNo != null) {
            INV_ProductBatchNo batch = new INV_ProductBatchNo();
            batch.setProductCode(code);
            batch.setBatchNo(batchNo);
            batch.setLotSize(lot);
            batch.setExpirationDate(expiry);
            in.getBatchNos().add(batch);
        }
        for (String serialNo : serials) {
            INV_ProductSerialNo serial = new INV_ProductSerialNo();
            serial.setProductCode(code);
            serial.setSerialNo(serialNo);
            serial.setExpirationDate(expiry);
            in.getSerialNos().add(serial);
        }
        // The adjustment type is stored again on every call, as stocked() does.
        openingIn(context);
        BL_INV_Management.saveInventory(context, in, 21, null, null, null);
    }

    /** The business profile and the user's branch, as the business details screen saves them. */
    static void business(Context context) {
        UMX_UserOrganization organization = new UMX_UserOrganization();
        organization.setOrganization("Corner Shop");
        organization.setCurrencyCode("INR");
        organization.setCountryCode("IN");
        UMX_UserOrgBranch branch = new UMX_UserOrgBranch();
        // Branch ID 1 with code MAIN; the A4 GST preview test calls this before saving its
        // template.
        branch.setUserOrgBranchID(1);
        branch.setBranchCode("MAIN");
        branch.setBranchName("Market Road");
        BL_APP_Management.saveBusinessandBranchDetails(context, organization, branch, null);
    }

    /**
     * Unit, line and extended prices come from the price string, with the amount as price ×
     * quantity: "10" with quantity 2 gives 20.0.
     */
    static CartItem line(String productCode, double quantity, String unitPrice) {
        CartItem item = new CartItem(productCode, null, quantity);
        BigDecimal amount = new BigDecimal(unitPrice).multiply(BigDecimal.valueOf(quantity));
        item.setUnitPrice(new BigDecimal(unitPrice));
        item.setLinePrice(amount);
        item.setExtendedPrice(amount);
        return item;
    }

    /** A cart of the given lines whose totals are the sum of the lines. */
    static Cart cart(Date date, CartItem... lines) {
        Cart cart = new Cart();
        cart.setInvoiceDate(date);
        BigDecimal total = BigDecimal.ZERO;
        for (CartItem item : lines) {
            cart.getAllCartItems().add(item);
            // Totals follow each line's extended price: lines of 20 and 25 give 45 for the
            // subtotal, taxable total and net receivable.
            total = total.add(item.getExtendedPrice());
        }
        cart.setSubTotal(total);
        cart.setTotalTaxable(total);
        cart.setNetReceivable(total);
        return cart;
    }

    /**
     * For a cart with no lines whose net is the given amount.
     */
    static Cart cart(Date date, String netAmount) {
        // Starting from an empty cart leaves every total at zero. Only the subtotal and net
        // receivable are then set, so the taxable total stays zero.
        Cart cart = cart(date);
        cart.setSubTotal(new BigDecimal(netAmount));
        cart.setNetReceivable(new BigDecimal(netAmount));
        return cart;
    }

    /** Stores the cart as a sales invoice paid in cash; returns its number. */
    static String invoice(Context context, Cart cart) throws Exception {
        // A status already on the cart is kept; only a missing one defaults to COMPLETED.
        if (cart.getStatusCode() == null)
            cart.setStatusCode(StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue());
        Payment payment = new Payment(cart);
        payment.setPaymentDate(cart.getInvoiceDate());
        PaymentBreakup cash = new PaymentBreakup(Enumerators.PaymentMode.CASH);
        // One cash breakup covers the whole net receivable, which is why the end-of-day tests
        // expect their totals on the CASH line.
        cash.setAmount(cart.getNetReceivable());
        payment.getPaymentBreakup().add(cash);
        // Tests use the returned string as the invoice number.
        return BL_SAL_Management.storeSalesInvoice(context, payment, false, null, false);
    }

    static String invoice(Context context, Date date, String netAmount) throws Exception {
        return invoice(context, cart(date, netAmount));
    }

    static String purchaseInvoice(Context context, Date date, String netAmount) throws Exception {
        // Unlike a sales invoice, no payment breakup and no status are set before storing.
        Payment payment = new Payment(cart(date, netAmount));
        payment.setPaymentDate(date);
        return BL_PUR_Management.storePurchaseInvoice(context, payment, null);
    }

    /** A cash refund of the given amount against an invoice; returns the return number. */
    static String salesReturn(Context context, String invoiceNo, String amount) {
        // The cart is dated on the current date, not the invoice's date, and its return amount
        // equals its net.
        Cart cart = cart(ValueFormatter.getCurrentDate(), amount);
        cart.setReturnAmount(new BigDecimal(amount));
        // The billNo entry of the refund's result map is the return number.
        return BL_SAL_Management.processRefund(context, invoiceNo, new Payment(cart), false, false, null).get("billNo");
    }

    static String order(Context context, Cart cart) throws Exception {
        // Returns the stored order's number, which cancelOrder takes to cancel it.
        return BL_SAL_Management.storeSalesOrder(context, cart, false, null);
    }

    static String order(Context context, Date date, String netAmount) throws Exception {
        return order(context, cart(date, netAmount));
    }
}
