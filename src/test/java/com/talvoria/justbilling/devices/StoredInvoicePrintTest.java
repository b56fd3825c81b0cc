/*
 * Stores a two-unit sale paid in two cash amounts, renders its invoice template for the printer
 * type and sends the text to the print helper. The printer's SENT list captures every line that
 * reaches the printer, and the test joins those lines and matches them. It checks the invoice
 * number, net amount, total quantity, and tendered and change figures.
 */
package com.talvoria.justbilling.devices;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.testsupport.RegisteredInstall;
import com.talvoria.justbilling.util.PrintHelper;
import com.talvoria.justbilling.util.ReceiptHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** A stored invoice printed again on the PT7003 printer, as BillHelper does it. */
@RunWith(RobolectricTestRunner.class)
public class StoredInvoicePrintTest {

    @Test
    public void aStoredInvoiceReachesThePT7003PrinterWithItsLines() throws Exception {
        Context app = RegisteredInstall.seed();
        Cart cart = new Cart();
        cart.setSOTypeCode("STANDARD");
        // Quantity 2 at a unit price of 15 gives the 30 set by hand below as line, extended and
        // subtotal price.
        CartItem item = new CartItem("TEA", "", 2);
        item.setProduct("Masala Tea");
        item.setDescription("Masala Tea");
        item.setUnitPrice(new BigDecimal("15"));
        item.setLinePrice(new BigDecimal("30"));
        item.setExtendedPrice(new BigDecimal("30"));
        // With all three line taxes zero, the net receivable of 30 equals the subtotal.
        item.setLineTax1(BigDecimal.ZERO);
        item.setLineTax2(BigDecimal.ZERO);
        item.setLineTax3(BigDecimal.ZERO);
        cart.addItemToCart(item);
        cart.setSubTotal(new BigDecimal("30"));
        cart.setNetReceivable(new BigDecimal("30"));
        // paid in two cash payments, 20 then 10
        Payment payment = new Payment(cart);
        // 20 plus 10 tenders exactly the 30 due, so the receipt must show Tendered 30.00 and
        // Change 0.00.
        for (String amount : new String[] {"20", "10"}) {
            com.talvoria.justbilling.businessobjects.PaymentBreakup cash = new com.talvoria.justbilling.businessobjects.PaymentBreakup(Enumerators.PaymentMode.CASH);
            cash.setAmount(new BigDecimal(amount));
            payment.getPaymentBreakup().add(cash);
        }
        // The returned invoice number is the key that both the template merge and the print call
        // use to find the stored sale.
        String invoiceNo = BL_SAL_Management.storeSalesInvoice(app, payment, false, null, false);

        // SENT is static, so it is cleared first; only this print's output is then joined and
        // matched.
        android.pt.printer.Printer.SENT.clear();
        String text = ReceiptHelper.mergeTemplateWithData(app, invoiceNo, Enumerators.PrinterType.PT7003, Enumerators.DocumentType.Invoice);
        new PrintHelper(app, "", Enumerators.PrinterType.PT7003).printPT7003Printer(text, invoiceNo);
        String sent = String.join("\n", android.pt.printer.Printer.SENT);
        // (?s) lets .* cross line breaks; the quantity and change patterns also demand a newline
        // straight after the figure, so a value such as 2.00 or 0.005 would not match.
        assertTrue(sent, sent.contains("Invoice No: " + invoiceNo) && sent.matches("(?s).*Net Amount :\\s+30\\.00.*") && sent.matches("(?s).*Total quantity\\s+2\n.*")
                && sent.matches("(?s).*Tendered Amount\\s+30\\.00\n\\s*Change\\s+0\\.00\n.*"));
    }
}
