/*
 * Each test builds a cart of the product TEA with PaymentCart.cartOf, drives it through Payment or
 * the BL_SAL and BL_PUR methods, then reads the stored rows back through stored. The queries join
 * several columns with || into one string, so a single assertEquals checks a whole row. Stock is
 * read for TEA alone and starts at zero, so a sale of three shows as -3. The cart lives in
 * ObjectHolder, so a test that needs a second cart first drops the current one with setCart(null)
 * and clearCart before getCart.
 */
package com.talvoria.justbilling.business_logic;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_PUR_PendingTransferOutLines;
import com.talvoria.justbilling.transaction.payment.PaymentCart;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sales invoices, returns and the stock they move, through the BL methods the billing screens call. */
@RunWith(RobolectricTestRunner.class)
public class SalesDocumentTest {

    /**
     * Returns the query's value from BL_Common.getValue with no arguments. The expected texts
     * follow how each column comes back: a real column as "120.0", an integral SUM as "113".
     */
    private static String stored(String sql) {
        return BL_Common.getValue(sql, null);
    }

    /**
     * The context is not used. The result is TEA's stock in hand as text, for example "-3" after
     * three are sold from zero.
     */
    private static String stock(Context app) {
        return stored("SELECT StockInHand FROM VU_INV_ProductStockInHand WHERE ProductCode = 'TEA'");
    }

    /** Pays the cart in cash and stores the invoice as PaymentActivity does. */
    private static String sell(Context app, Cart cart) throws Exception {
        // A single cash breakup of exactly the cart's net receivable covers the whole bill. The
        // invoice number that processInvoice returns is the key the tests' later queries filter
        // on.
        Payment payment = new Payment(cart);
        payment.setPaymentBreakup(1, null, cart.getNetReceivable(), Enumerators.PaymentMode.CASH, true, null, null);
        return payment.processInvoice(app);
    }

    /** A fresh cart holding qty of the invoice's lines, as the return screen fills it from getReturnInvoiceProducts. */
    private static Cart returnCart(Context app, String invoiceNo, double qty) {
        // Nulling the holder before clearCart drops the sale's cart, so getCart builds an empty
        // one rather than adding the return lines to the sold ones.
        ObjectHolder.setCart(null);
        ObjectHolder.clearCart(app);
        Cart cart = ObjectHolder.getCart(app);
        // Each returnable line of the invoice is added with the same qty, whatever quantity was
        // sold on it. With one line of three sold, qty 1 puts one TEA in the cart.
        for (VU_INV_ProductForBilling row : BL_SAL_Management.getReturnInvoiceProducts(app, invoiceNo, null, null, null, null))
            cart.addItemToCart(app, row, qty, null, null);
        // Links the cart to the invoice being returned against.
        cart.setReturnInvoiceNo(invoiceNo);
        return cart;
    }

    @Test
    public void anInvoiceStoresTheDiscountTaxAndRoundingOfItsCart() throws Exception {
        // Three TEA at 40.00 give the 120 subtotal the first assertion expects.
        Context app = PaymentCart.cartOf("40.00", 3, "P");
        // the sales definition settings: round the standard bill to the nearest 1
        SAL_SalesOrderType standard = BL_SAL_Management.getSalesOrderType("SOTypeCode", "STANDARD", null);
        // The rounding method is set on the STANDARD order type and saved before the cart reads
        // its definition.
        standard.setRoundingMethodID(2);
        BL_SAL_Management.saveSalesOrderTypes(app, standard, null, false);
        Cart cart = ObjectHolder.getCart(app);
        // Called after the save so the cart takes the definition with the new rounding. Called
        // before it, the bill would keep its earlier rounding.
        cart.getOrderTypeDefinition(null);
        // 10 percent off the 120 subtotal is 12, leaving 108 taxable.
        cart.applyInvoiceDiscount(10, BigDecimal.ZERO, true, false, true);
        // Tax 1 at 5 percent on the discounted 108 is 5.40.
        cart.applyInvoiceTax1(5, "1", true);

        String invoiceNo = sell(app, cart);
        // 120 less 10% = 108, tax 5% = 5.40, rounded to 113
        assertEquals("120.0|12.0|108.0|5.4|0.4|113.0", stored("SELECT SubTotal||'|'||DiscountOnTotal||'|'||TotalTaxable||'|'||Tax1||'|'||Rounding||'|'||NetReceivable"
                + " FROM SAL_SalesInvoices WHERE SalesInvoiceNo = '" + invoiceNo + "'"));
        // The line keeps the full 40 × 3 = 120. The invoice discount is stored only on the header.
        assertEquals("3.0|40.0|120.0", stored("SELECT Quantity||'|'||UnitPrice||'|'||LinePrice FROM SAL_SalesInvoiceLines WHERE SalesInvoiceNo = '" + invoiceNo + "'"));
        // The payment lines add up to the rounded net receivable, because sell pays exactly
        // getNetReceivable.
        assertEquals("113", stored("SELECT SUM(TransactionAmount) FROM ACC_PaymentLines WHERE VoucherNo = '" + invoiceNo + "'"));
    }

    @Test
    public void aRefundStoresTheReturnAndItsCashAndBringsTheStockBack() throws Exception {
        Context app = PaymentCart.cartOf("40.00", 3, "P");
        // The sale of three from zero stock leaves -3.
        String invoiceNo = sell(app, ObjectHolder.getCart(app));
        assertEquals("-3", stock(app));

        // BillingItemListFragment.refund: one of the three back, in cash
        Cart cart = returnCart(app, invoiceNo, 1);
        // The sale carried no discount, so nothing is recovered on the return.
        cart.setDiscountRecovered(BigDecimal.ZERO);
        // Return amount = subtotal + the three taxes of the return cart: 40 + 0 + 0 + 0 = 40, the
        // NetPayable checked below.
        cart.setReturnAmount(cart.getSubTotal().add(cart.getTax1()).add(cart.getTax2()).add(cart.getTax3()));
        // The returned products are the return cart's own lines.
        cart.setLstReturnProducts(cart.getAllCartItems());
        // processRefund reports through string entries: "IsSuccess" and the return number under
        // "billNo".
        HashMap<String, String> result = BL_SAL_Management.processRefund(app, invoiceNo, new Payment(cart), false, false, null);
        assertEquals("true", result.get("IsSuccess"));
        String returnNo = result.get("billNo");
        // The return header points back to the invoice and refunds 40 for one unit.
        assertEquals(invoiceNo + "|40.0|1.0", stored("SELECT h.SalesInvoiceNo||'|'||h.NetPayable||'|'||l.Quantity FROM SAL_ReturnInwards h"
                + " INNER JOIN SAL_ReturnInwardLines l ON l.ReturnInwardNo = h.ReturnInwardNo WHERE h.ReturnInwardNo = '" + returnNo + "'"));
        // The cash paid out is recorded against the return number, not against the invoice.
        assertEquals("40", stored("SELECT SUM(TransactionAmount) FROM ACC_PaymentLines WHERE VoucherNo = '" + returnNo + "'"));
        // -3 + 1 returned = -2.
        assertEquals("-2", stock(app));
        // what is left to return on the invoice
        assertEquals(2.0, BL_SAL_Management.getReturnInvoiceProducts(app, invoiceNo, null, null, null, null).get(0).getReturnQuantity(), 0);
    }

    @Test
    public void anExchangeBillsTheNewItemsLessTheReturnedAndLinksTheReturnToTheNewInvoice() throws Exception {
        Context app = PaymentCart.cartOf("40.00", 3, "P");
        String oldInvoiceNo = sell(app, ObjectHolder.getCart(app));
        // Only the items are kept from this return cart; the cart itself is replaced by the new
        // bill's cart below.
        ArrayList<CartItem> returned = returnCart(app, oldInvoiceNo, 1).getAllCartItems();

        // BillingProductDetailFragment: the returned value is the exchange limit of the new bill
        ObjectHolder.setCart(null);
        // Together with the setCart(null) above, this empties the holder so the exchange bill
        // starts without the return lines.
        ObjectHolder.clearCart(app);
        Cart cart = ObjectHolder.getCart(app);
        // The limit equals the value of the one returned TEA at 40.
        cart.setExchangeLimit(new BigDecimal("40.00"));
        cart.setReturnInvoiceNo(oldInvoiceNo);
        cart.setLstReturnProducts(returned);
        // Two new TEA at 40 make a bill of 80. After the 40 exchange limit, 40 is left to pay.
        cart.addItemToCart(app, PaymentCart.tea("40.00"), 2, null, null);
        String newInvoiceNo = sell(app, cart);

        // 80 billed less the 40 returned.
        assertEquals("40", stored("SELECT NetReceivable FROM SAL_SalesInvoices WHERE SalesInvoiceNo = '" + newInvoiceNo + "'"));
        // The query has no filter, so it relies on this test having stored exactly one return.
        assertEquals(oldInvoiceNo + "|" + newInvoiceNo + "|1.0", stored("SELECT h.SalesInvoiceNo||'|'||h.ExchangeSalesInvoiceNo||'|'||l.Quantity FROM SAL_ReturnInwards h"
                + " INNER JOIN SAL_ReturnInwardLines l ON l.ReturnInwardNo = h.ReturnInwardNo"));
        // three sold, one back, two sold again
        assertEquals("-4", stock(app));
    }

    @Test
    public void aGoodsReceiptOfATransferBringsTheReceivedQuantityIntoStock() {
        // One TEA is put in the cart but never sold, so stock starts at zero.
        Context app = PaymentCart.cartOf("40.00", 1, "P");
        // a transfer to this branch, stored as the transfer download stores it
        Map<String, String> transfer = new HashMap<>();
        transfer.put("TransferOrderNo", "TOUT-9");
        transfer.put("SubTotal", "200");
        transfer.put("NetPayable", "200");
        // The transfer header is stored directly with DBOperations.storeData under its
        // TransferOrderNo.
        DBOperations.storeData(app, "PUR_TransferOuts", transfer, null);
        Map<String, String> line = new HashMap<>();
        line.put("TransferOutLineID", "TOL-9");
        line.put("TransferOrderNo", "TOUT-9");
        line.put("ProductCode", "TEA");
        line.put("Quantity", "5");
        line.put("UnitPrice", "40");
        // The line is stored under the same TransferOrderNo, so createGRN finds it for TOUT-9.
        DBOperations.storeData(app, "PUR_TransferOutLines", line, null);

        // four of the five arrive
        VU_PUR_PendingTransferOutLines received = new VU_PUR_PendingTransferOutLines();
        // The received line is matched to the stored transfer line by this ID.
        received.setTransferOutLineID("TOL-9");
        // Four received out of the five sent.
        received.setQuantity(4);
        // The received lines go in as a mutable ArrayList. The result carries success and, as its
        // primary key, the GRN number.
        MethodReturn result = BL_PUR_Management.createGRN(app, "TOUT-9", null, new ArrayList<>(Collections.singletonList(received)), null, null);
        assertEquals(true, result.getIsSuccess());
        // The GRN line takes its product from the transfer line and its quantity from the received
        // 4.
        assertEquals("TEA|4.0", stored("SELECT ProductCode||'|'||Quantity FROM PUR_PurchaseGoodsReceivedLines WHERE GRN = '" + result.getPrimaryKey() + "'"));
        // 0 + 4 received = 4.
        assertEquals("4", stock(app));
    }

    @Test
    public void anInvoicePaidByGiftVoucherAndStoredAgainDrawsTheVoucherOnce() throws Exception {
        // Two TEA at 40 make a bill of 80.
        Context app = PaymentCart.cartOf("40.00", 2, "P");
        Payment payment = new Payment(ObjectHolder.getCart(app));
        // The voucher GV-9 covers the whole 80 in a single breakup.
        payment.setPaymentBreakup(1, "GV-9", new BigDecimal("80"), Enumerators.PaymentMode.VOUCHER, true, null, null);
        String invoiceNo = payment.processInvoice(app);
        // recalled and paid again: the invoice is stored over itself with the same voucher line
        assertEquals(invoiceNo, payment.processInvoice(app));
        // One row totalling 80 shows that the second store replaced the voucher line instead of
        // adding another.
        assertEquals("1|80", stored("SELECT COUNT(*)||'|'||CAST(SUM(Amount) AS INT) FROM ACC_PaymentByVoucher WHERE GiftVoucherNo = 'GV-9'"));
    }

    @Test
    public void aHeldSaleWithARedeemTakesTheRedeemFromTheCustomerWhenItIsCompleted() throws Exception {
        // Two TEA at 40 make a bill of 80, paid below as 50 redeemed plus 30 cash.
        Context app = PaymentCart.cartOf("40.00", 2, "P");
        // a customer on the cart, as the billing screen's customer pick leaves it
        com.talvoria.justbilling.orm.CRM_Customer customer = new com.talvoria.justbilling.orm.CRM_Customer();
        customer.setCustomerID("C-1");
        customer.setFirstName("Asha");
        customer.setBusinessType(Enumerators.BusinessType.B2C.getValue());
        // The customer row is stored so the join at the end finds its AmountRedeemed.
        DBOperations.storeData(app, "CRM_Customers", com.talvoria.justbilling.util.ValueFormatter.convertObjectToMap(customer), null);
        // With the customer on the cart, the invoice is stored with that CustomerID.
        ObjectHolder.getCart(app).setObjCustomer(customer);
        Payment payment = new Payment(ObjectHolder.getCart(app));
        payment.setTransactionType(Enumerators.TransactionType.SALES_INVOICE);
        payment.setRedeemAmount(new BigDecimal("50"));
        payment.setPaymentBreakup(1, null, new BigDecimal("30"), Enumerators.PaymentMode.CASH, true, null, null);
        // A held bill does not touch the customer's balance, so AmountRedeemed is still 0 after
        // it.
        String invoiceNo = payment.processHoldInvoice(app);
        assertEquals("0", stored("SELECT CAST(IFNULL(AmountRedeemed, 0) AS INT) FROM CRM_Customers WHERE CustomerID = 'C-1'"));

        // recalled and paid: the redeem held on the bill now leaves the customer's balance, once
        assertEquals(invoiceNo, payment.processInvoice(app));
        // The header keeps the redeem of 50, and the customer's AmountRedeemed is 50 rather than
        // 100 after the bill is held and then completed.
        assertEquals("50|50", stored("SELECT CAST(I.RedeemAmountValue AS INT)||'|'||CAST(C.AmountRedeemed AS INT) FROM SAL_SalesInvoices I"
                + " JOIN CRM_Customers C ON C.CustomerID = I.CustomerID WHERE I.SalesInvoiceNo = '" + invoiceNo + "'"));
    }
}
