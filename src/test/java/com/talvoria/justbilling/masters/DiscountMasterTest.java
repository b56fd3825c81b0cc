/*
 * Checks the discount master's save rule for volume discounts. A rule saved as type ITEM with no
 * sales quantity gets the mandatory-quantity error on that field. Once a quantity of 2 is typed,
 * the save stores RuleTypeCode VOLUME and the list grows by one row.
 */
package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.masters.discount.DiscountMasterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A volume discount rule needs a sales quantity; it is stored and listed. */
@RunWith(RobolectricTestRunner.class)
public class DiscountMasterTest {
    @Test
    public void aVolumeDiscountNeedsAQuantityThenIsStoredAndListed() {
        DiscountMasterActivity discounts = Masters.open(DiscountMasterActivity.class);
        // The count is taken after the fresh install, so the list check is measured against
        // whatever rules the seed already holds.
        int before = Masters.count("SAL_DiscountRules");
        Masters.menu(discounts, R.id.action_add);
        Masters.type(discounts, R.id.edt_discount_name, "Buy two");
        ProductMasterTest.choose(discounts, R.id.spn_rule_type_code, "ITEM"); // VOLUME is shown as ITEM
        Masters.type(discounts, R.id.edt_discount_rate, "10");
        Masters.menu(discounts, R.id.action_save);
        assertEquals(discounts.getString(R.string.msg_sales_quantity_mandatory), Masters.error(discounts, R.id.edt_sales_quantity));

        Masters.type(discounts, R.id.edt_sales_quantity, "2");
        Masters.menu(discounts, R.id.action_save);
        assertEquals("VOLUME", Masters.value("SELECT RuleTypeCode FROM SAL_DiscountRules WHERE DiscountName = 'Buy two'"));
        // Masters.rows counts adapter items only while the list is visible, so this also requires
        // the list to be back on screen after the save.
        assertEquals(before + 1, Masters.rows(discounts, R.id.rcv_discount));
    }
}
