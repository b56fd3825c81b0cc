package com.talvoria.justbilling.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.reports.rpt_customer_ledger_report.CustomerLedgerActivity;
import com.talvoria.justbilling.util.ValueFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CustomerLedgerTest {

    @Test
    public void g12_theLedgerShowsTheCustomersInvoicesAndTotal() throws Exception {
        Context app = ReportSeed.install();
        CRM_Customer customer = new CRM_Customer();
        customer.setFirstName("Asha");
        customer.setMobile("9811111111");
        customer.setBusinessType("B2C");
        customer.setCustomerID(BL_CRM_Management.saveCustomer(customer, new ArrayList<>(), new ArrayList<>(), null));
        Cart cart = ReportSeed.cart(ValueFormatter.getCurrentDate());
        cart.setCustomer(customer, null, false);
        cart.setSubTotal(new BigDecimal("120"));
        cart.setNetReceivable(new BigDecimal("120"));
        String invoice = ReportSeed.invoice(app, cart);
        ReportSeed.invoice(app, ValueFormatter.getCurrentDate(), "50");

        Activity ledger = Robolectric.buildActivity(CustomerLedgerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Asha", ((TextView) ledger.findViewById(R.id.txt_customer_name)).getText().toString().trim());
        String total = ((TextView) ledger.findViewById(R.id.txt_total_order_amount)).getText().toString();
        assertTrue(total, total.contains("120.00"));
        RecyclerView invoices = ledger.findViewById(R.id.rcv_customer_ledgers);
        invoices.measure(0, 0);
        invoices.layout(0, 0, 1000, 4000);
        assertEquals(1, invoices.getAdapter().getItemCount());
        assertEquals(invoice, ((TextView) invoices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_invoice_no)).getText().toString());
    }
}
