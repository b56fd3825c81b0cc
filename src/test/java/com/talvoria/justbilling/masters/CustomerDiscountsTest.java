package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Spinner;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.masters.customer.CustomerActivity;
import com.talvoria.justbilling.masters.customerdiscounts.CustomerDiscountsMasterActivity;
import com.talvoria.justbilling.masters.discount.DiscountMasterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E21: a customer gets a volume discount on a product; the pair is stored and listed. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDiscountsTest {
    @Test
    public void aProductDiscountForACustomerIsStoredAndListed() {
        ProductMasterTest.seedProduct();
        DiscountMasterActivity discounts = Masters.start(DiscountMasterActivity.class, new Intent());
        Masters.menu(discounts, R.id.action_add);
        Masters.type(discounts, R.id.edt_discount_name, "Buy two");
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

        CustomerDiscountsMasterActivity customerDiscounts = Masters.start(CustomerDiscountsMasterActivity.class,
                new Intent().putExtra("SAL_CUSTOMER_ID", customerID).putExtra("SAL_CUSTOMER_NAME", "Asha"));
        Masters.menu(customerDiscounts, R.id.action_add);
        ProductMasterTest.choose(customerDiscounts, R.id.spn_product, "Basmati Rice 1kg");
        ProductMasterTest.choose(customerDiscounts, R.id.spn_discount_rule, "Buy two");
        Masters.menu(customerDiscounts, R.id.action_save);
        assertEquals("RICE1", Masters.value("SELECT ProductCode FROM SAL_CustomerDiscounts WHERE CustomerID = '" + customerID + "'"));
        assertEquals(1, Masters.rows(customerDiscounts, R.id.rcv_discount));
    }
}
