/*
 * Checks that customer discounts stay tied to their own customer. In both tests, a rule and
 * customers are made on their own screens, and each discount pair is saved on the
 * customer-discounts screen. The first test then runs two cloud syncs against the test backend,
 * reopens the discount list from the customer's detail and deletes the discount there. The second
 * gives two customers a discount on the same product and edits one of them. Customers are found by
 * first name, and discounts by product code RICE1, the code the seeded product is expected to
 * carry.
 */
package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.masters.customer.CustomerActivity;
import com.talvoria.justbilling.masters.customerdiscounts.CustomerDiscountsMasterActivity;
import com.talvoria.justbilling.masters.discount.DiscountMasterActivity;
import com.talvoria.justbilling.testsupport.Backend;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.transaction.history.HistoryFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import backend.BackendServer;

/** A customer gets a volume discount on a product; the pair is stored, listed, kept through a cloud sync and deleted there. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDiscountsTest {
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aProductDiscountForACustomerIsStoredListedKeptThroughASyncAndDeleted() throws Exception {
        // The server's store is read later to check what the sync sent and what the delete
        // removed.
        BackendServer server = Backend.server();
        ProductMasterTest.seedProduct();
        // Cloud mode is set before any record is made, so every save below happens with it on.
        JustBillingApplication.getJbContext().setCloud(true);
        DiscountMasterActivity discounts = Masters.start(DiscountMasterActivity.class, new Intent());
        Masters.menu(discounts, R.id.action_add);
        Masters.type(discounts, R.id.edt_discount_name, "Buy two");
        // The rule is an ITEM rule with rate 10 and sales quantity 2; its name is how the discount
        // picker finds it below.
        ProductMasterTest.choose(discounts, R.id.spn_rule_type_code, "ITEM");
        Masters.type(discounts, R.id.edt_discount_rate, "10");
        Masters.type(discounts, R.id.edt_sales_quantity, "2");
        Masters.menu(discounts, R.id.action_save);
        CustomerActivity customers = Masters.start(CustomerActivity.class,
                new Intent().putExtra("CustomerType", Enumerators.BusinessType.B2C.getValue()));
        Masters.menu(customers, R.id.action_add);
        Masters.type(customers, R.id.edt_first_name, "Asha");
        Masters.type(customers, R.id.edt_customer_phone, "9811122233");
        Masters.menu(customers, R.id.action_customer_save_icon);
        String customerID = Masters.value("SELECT CustomerID FROM CRM_Customers WHERE FirstName = 'Asha'");

        // The customer is passed by local ID and name here; the later reopen passes a web ID
        // instead.
        CustomerDiscountsMasterActivity customerDiscounts = Masters.start(CustomerDiscountsMasterActivity.class,
                new Intent().putExtra("SAL_CUSTOMER_ID", customerID).putExtra("SAL_CUSTOMER_NAME", "Asha"));
        Masters.menu(customerDiscounts, R.id.action_add);
        ProductMasterTest.choose(customerDiscounts, R.id.spn_product, "Basmati Rice 1kg");
        ProductMasterTest.choose(customerDiscounts, R.id.spn_discount_rule, "Buy two");
        Masters.menu(customerDiscounts, R.id.action_save);
        // The stored row links the local customer ID to the seeded product's code.
        assertEquals("RICE1", Masters.value("SELECT ProductCode FROM SAL_CustomerDiscounts WHERE CustomerID = '" + customerID + "'"));
        assertEquals(1, Masters.rows(customerDiscounts, R.id.rcv_discount));

        // the sync sends the customer's web id and brings the discount back onto its own row, for its own customer;
        // the next sync keeps the host's one row
        for (int sync = 0; sync < 2; sync++) {
            // Each sync starts from a tap on the home screen's company logo, and idle lets the
            // work it posts run before the next pass.
            Masters.start(AppHome.class, new Intent()).findViewById(R.id.imgViewCompanyLogo).performClick();
            Masters.idle();
        }
        // The rule made here is still active after Sync now (the pickers list active rules only)
        assertEquals("C Y", Masters.value("SELECT ModifiedFrom || ' ' || Active FROM SAL_DiscountRules WHERE DiscountName = 'Buy two' AND WebDiscountRuleID > 0"));
        String webCustomerID = Masters.value("SELECT WebCustomerID FROM CRM_Customers WHERE FirstName = 'Asha'");
        assertEquals(1, server.store().rows("SAL_CustomerDiscounts").size());
        // The host's single row must carry custid equal to the customer's web ID, not the local
        // one.
        assertEquals(webCustomerID, server.store().rows("SAL_CustomerDiscounts").get(0).flat.get("custid").getAsString());
        assertEquals(1, Masters.count("SAL_CustomerDiscounts"));
        assertEquals("RICE1", Masters.value("SELECT ProductCode FROM SAL_CustomerDiscounts WHERE CustomerID = '" + customerID + "'"));

        // the customer's detail opens the discounts with the customer's web id, and they list the discount
        customers = Masters.start(CustomerActivity.class, new Intent().putExtra("CustomerType", Enumerators.BusinessType.B2C.getValue()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));      // the list takes a tap 1.5 s after the last
        RecyclerView list = customers.findViewById(R.id.rcv_customer);
        // The customer's row is found by name and tapped to open its detail; the null check skips
        // children that have no mainView.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.mainView);
            if (row != null && "Asha".equals(((TextView) row.findViewById(R.id.txt_customer_name)).getText().toString())) OnScreen.tap(row);
        }
        OnScreen.tap(customers.findViewById(R.id.btn_discount_customer));
        // The discount button's Intent is captured rather than run, and its int
        // SAL_WEB_CUSTOMER_ID, read with a default of 0, is compared as text with the stored web
        // ID.
        Intent opened = shadowOf(customers).getNextStartedActivity();
        assertEquals(webCustomerID, String.valueOf(opened.getIntExtra("SAL_WEB_CUSTOMER_ID", 0)));
        // The captured Intent starts the screen directly, so the list is built from the web-ID
        // extra alone.
        customerDiscounts = Masters.start(CustomerDiscountsMasterActivity.class, opened);
        assertEquals(1, Masters.rows(customerDiscounts, R.id.rcv_discount));

        // swiped away and confirmed, the synced discount leaves the host and this device
        HistoryFixture.swipeLeft(customerDiscounts.findViewById(R.id.rcv_discount), 0);
        HistoryFixture.press(R.id.fbPositive);
        // The delete must reach both the host's store and the local table.
        assertEquals(0, server.store().rows("SAL_CustomerDiscounts").size());
        assertEquals(0, Masters.count("SAL_CustomerDiscounts"));
    }

    /** Two customers have a discount on the same product; editing the second one's keeps the first one's row for the first. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void editingOneCustomersProductDiscountLeavesAnotherCustomersDiscountOnThatProduct() {
        ProductMasterTest.seedProduct();
        DiscountMasterActivity discounts = Masters.start(DiscountMasterActivity.class, new Intent());
        Masters.menu(discounts, R.id.action_add);
        Masters.type(discounts, R.id.edt_discount_name, "Buy two");
        ProductMasterTest.choose(discounts, R.id.spn_rule_type_code, "ITEM");
        Masters.type(discounts, R.id.edt_discount_rate, "10");
        Masters.type(discounts, R.id.edt_sales_quantity, "2");
        Masters.menu(discounts, R.id.action_save);
        // Each pass of the loop makes one customer and gives it a discount with the same product
        // and the same rule, keeping the local IDs in the order the customers are made.
        String[] ids = new String[2];
        String[] names = {"Asha", "Ravi"};
        String[] phones = {"9811122233", "9811122244"};
        for (int i = 0; i < 2; i++) {
            CustomerActivity customers = Masters.start(CustomerActivity.class,
                    new Intent().putExtra("CustomerType", Enumerators.BusinessType.B2C.getValue()));
            Masters.menu(customers, R.id.action_add);
            Masters.type(customers, R.id.edt_first_name, names[i]);
            Masters.type(customers, R.id.edt_customer_phone, phones[i]);
            Masters.menu(customers, R.id.action_customer_save_icon);
            ids[i] = Masters.value("SELECT CustomerID FROM CRM_Customers WHERE FirstName = '" + names[i] + "'");
            CustomerDiscountsMasterActivity customerDiscounts = Masters.start(CustomerDiscountsMasterActivity.class,
                    new Intent().putExtra("SAL_CUSTOMER_ID", ids[i]).putExtra("SAL_CUSTOMER_NAME", names[i]));
            Masters.menu(customerDiscounts, R.id.action_add);
            ProductMasterTest.choose(customerDiscounts, R.id.spn_product, "Basmati Rice 1kg");
            ProductMasterTest.choose(customerDiscounts, R.id.spn_discount_rule, "Buy two");
            Masters.menu(customerDiscounts, R.id.action_save);
        }

        CustomerDiscountsMasterActivity ravis = Masters.start(CustomerDiscountsMasterActivity.class,
                new Intent().putExtra("SAL_CUSTOMER_ID", ids[1]).putExtra("SAL_CUSTOMER_NAME", "Ravi"));
        RecyclerView list = ravis.findViewById(R.id.rcv_discount);
        // Opening the second customer's only discount and saving it unchanged is the edit; the
        // first customer's row must survive it.
        OnScreen.touch(list.getLayoutManager().findViewByPosition(0));
        Masters.idle();
        Masters.menu(ravis, R.id.action_save);
        // Each customer must still have exactly one RICE1 row; the count is compared as text
        // because value returns a String.
        assertEquals("1", Masters.value("SELECT COUNT(*) FROM SAL_CustomerDiscounts WHERE ProductCode = 'RICE1' AND CustomerID = '" + ids[0] + "'"));
        assertEquals("1", Masters.value("SELECT COUNT(*) FROM SAL_CustomerDiscounts WHERE ProductCode = 'RICE1' AND CustomerID = '" + ids[1] + "'"));
    }
}
