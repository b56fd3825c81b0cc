/*
 * Robolectric tests for sales order settings: the pricing rule, an order type's default flag and
 * bill copies, its tax group, its invoice discounts, and the audit trail of an order type change.
 * Each test starts from a freshly seeded install with AsyncTasks run inline. Screens open with
 * SOTYPECODE and IsSalesOrderType where the order type matters, save through the toolbar menu, and
 * the result is read back through BL_SAL_Management. The tax and discount tests first write their
 * own rows into COM_TaxGroups, COM_TaxRules and SAL_DiscountRules so the screens have entries to
 * list.
 */
package com.talvoria.justbilling.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.settings.audit.AuditLogActivity;
import com.talvoria.justbilling.settings.discountselection.DiscountSelectionActivity;
import com.talvoria.justbilling.settings.taxselection.TaxSelectionActivity;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.util.CacheHelper;
import com.talvoria.justbilling.businessobjects.SpinnerData;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Pricing rule, sales order type, tax, discounts, audit trail. */
@RunWith(RobolectricTestRunner.class)
public class SalesOrderSettingsTest {
    /**
     * The Context returned by seeding, shared by the helpers and the stored-setting reads.
     */
    private Context app;

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the same seeded data and its tasks
        // complete on the calling thread.
        app = SettingsSeed.install();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Builds a WHERE clause from the code and returns the first match. An unknown code gives an
     * empty list, and get(0) throws IndexOutOfBoundsException.
     */
    private SAL_SalesOrderType orderType(String code) {
        return BL_SAL_Management.getSalesOrderType(app, "SOTypeCode='" + code + "'", null).get(0);
    }

    private static Intent forType(String code) {
        // Both extras are set, so every order type screen opens for the given type.
        return new Intent().putExtra("SOTYPECODE", code).putExtra("IsSalesOrderType", true);
    }

    @Test
    public void thePickedPricingRuleIsStored() {
        PricingRuleSelectionActivity screen = Robolectric.buildActivity(PricingRuleSelectionActivity.class).setup().get();
        Spinner rules = screen.findViewById(R.id.spn_pricing_rules);
        // Selects by stored value. If RETAIL_PRICE_LIST is absent, the default selection stays and
        // the assertions below fail.
        for (int i = 0; i < rules.getCount(); i++) {
            if ("RETAIL_PRICE_LIST".equals(((SpinnerData) rules.getItemAtPosition(i)).getValue())) rules.setSelection(i);
        }
        shadowOf(screen).clickMenuItem(R.id.action_pricing_rule_save);
        assertTrue(screen.isFinishing());
        assertEquals("RETAIL_PRICE_LIST", AppSettingsTest.stored(app, "PRICING_RULES"));
        // The pick must reach both the stored setting and the application context's price list
        // code.
        assertEquals("RETAIL_PRICE_LIST", JustBillingApplication.getJbContext().getPriceListCode());
    }

    /** On a phone the toolbar heads the screen and the type's settings lie below it, captioned. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aDefaultOrderTypeWithItsPrintCountIsStored() {
        SOTypeSelectionActivity screen = Robolectric.buildActivity(SOTypeSelectionActivity.class, forType("TAKEAWAY")).setup().visible().get();
        // getLocationInWindow fills [x, y]. Index 1 compares vertical positions, so the toolbar
        // must start above the bill copies field.
        int[] bar = new int[2], field = new int[2];
        screen.findViewById(R.id.toolbar).getLocationInWindow(bar);
        EffiaEditText bills = OnScreen.check(screen.findViewById(R.id.edt_no_of_bill));
        bills.getLocationInWindow(field);
        assertTrue(bar[1] < field[1]);
        assertEquals("Bill copies", String.valueOf(bills.getHint()));
        ((CheckBox) OnScreen.check(screen.findViewById(R.id.chk_default))).setChecked(true);
        bills.setText("3");
        shadowOf(screen).clickMenuItem(R.id.action_sotype_save);
        SAL_SalesOrderType saved = orderType("TAKEAWAY");
        assertEquals(3, saved.getNoOfInvoicePrint());
        assertTrue(saved.isDefault());
        // Making TAKEAWAY the default clears the flag on STANDARD, so only one order type is
        // default at a time.
        assertFalse(orderType("STANDARD").isDefault());
    }

    /** The tax group picked for an order type is stored on it. */
    @Test
    public void aTaxGroupIsSetOnAnOrderType() {
        Map<String, String> group = new HashMap<>();
        group.put("TaxGroupID", "TG-5");
        group.put("TaxGroupName", "Sales 5%");
        DBOperations.storeData(app, "COM_TaxGroups", group, null);
        Map<String, String> rule = new HashMap<>();
        rule.put("TaxRuleID", "TR-5");
        rule.put("TaxGroupID", "TG-5");
        // A rule referring to TG-5 is stored along with the group.
        DBOperations.storeData(app, "COM_TaxRules", rule, null);
        TaxSelectionActivity screen = Robolectric.buildActivity(TaxSelectionActivity.class, forType("STANDARD")).setup().get();
        Spinner groups = screen.findViewById(R.id.spn_tax_group);
        for (int i = 0; i < groups.getCount(); i++) {
            if ("TG-5".equals(((SpinnerData) groups.getItemAtPosition(i)).getValue())) groups.setSelection(i);
        }
        // Idles the main looper so work posted on the selection runs before the save.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(screen).clickMenuItem(R.id.action_taxSelection_save);
        assertEquals("TG-5", orderType("STANDARD").getTaxGroupID());
        assertTrue(screen.isFinishing());
    }

    /** Up to three invoice discounts per order type; a fourth is refused. */
    @Test
    public void threeDiscountsAtMostPerOrderType() {
        // Four active invoice rules, DR-1 to DR-4, at 1 to 4 percent, one more than an order type
        // can take.
        for (int i = 1; i <= 4; i++) {
            Map<String, String> rule = new HashMap<>();
            rule.put("DiscountRuleID", "DR-" + i);
            rule.put("DiscountName", "Offer " + i);
            rule.put("RuleTypeCode", "INVOICE");
            rule.put("Percentage", String.valueOf(i));
            rule.put("Active", "Y");
            DBOperations.storeData(app, "SAL_DiscountRules", rule, null);
        }
        DiscountSelectionActivity screen = Robolectric.buildActivity(DiscountSelectionActivity.class, forType("STANDARD")).setup().get();
        ListView rules = screen.findViewById(R.id.lst_discount);
        assertEquals(4, rules.getChildCount());
        // Clicks all four in order. The fourth must be refused with a toast and left unticked.
        for (int i = 0; i < 4; i++) rules.getChildAt(i).performClick();
        assertEquals(screen.getString(R.string.maximum_no_of_discount_selection), ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) rules.getChildAt(3).findViewById(R.id.cb_select_discount)).isChecked());
        shadowOf(screen).clickMenuItem(R.id.action_discountSelection_save);
        SAL_SalesOrderType saved = orderType("STANDARD");
        // Slots fill in click order, so DR-1 to DR-3 land in Discount1 to Discount3 and the
        // refused DR-4 appears nowhere.
        assertEquals("DR-1", saved.getDiscount1());
        assertEquals("DR-2", saved.getDiscount2());
        assertEquals("DR-3", saved.getDiscount3());
    }

    /** A change to an order type (a table the install tracks) shows in the audit trail. */
    @Test
    public void aTrackedOrderTypeChangeShowsInTheAuditTrail() {
        SOTypeSelectionActivity screen = Robolectric.buildActivity(SOTypeSelectionActivity.class, forType("TAKEAWAY")).setup().get();
        ((CheckBox) screen.findViewById(R.id.chk_default)).setChecked(true);
        ((EffiaEditText) screen.findViewById(R.id.edt_no_of_bill)).setText("2");
        shadowOf(screen).clickMenuItem(R.id.action_sotype_save);

        AuditLogActivity audit = Robolectric.buildActivity(AuditLogActivity.class).setup().get();
        RecyclerView rows = audit.findViewById(R.id.rcv_audit);
        // The list is not in a visible window, so it is measured and laid out by hand at 1000x4000
        // to create row views. Without this, getChildAt(0) returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        TextView first = rows.getChildAt(0).findViewById(R.id.txt_header);
        // The first laid-out row must report the TAKEAWAY change, with the code in quotes.
        assertTrue(first.getText().toString(), first.getText().toString().contains("\"TAKEAWAY\" has been modified by"));
    }
}
