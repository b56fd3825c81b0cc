/*
 * Robolectric test that drives the billing screen's add-product button into the quick-add screen
 * and uses the same intent twice: first with the code TEA, which is already held by Green Tea,
 * then with the new code SODA. After the second save it follows the screen the quick-add screen
 * started back to billing and checks the cart. The fill helper builds a new quick-add screen for
 * each attempt and enters a name, a code, three spinner choices and a price of 30. It chooses
 * spinner rows through pick, which matches rows by their SpinnerData value, and the main looper is
 * idled after each save so posted work finishes before the asserts.
 */
package com.talvoria.justbilling.transaction.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import android.widget.Spinner;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.quick_add_product.QuickAddProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuickAddProductTest {
    /** A product added from the billing screen is stored and put in the cart at its price; a code that exists already is refused. */
    @Test
    public void quickAddStoresANewProductPutsItInTheCartAndRefusesATakenCode() {
        Context app = BillingSeed.signedInShop();
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        OnScreen.tap(billing.findViewById(R.id.btn_add_product));
        Intent add = shadowOf(billing).getNextStartedActivity();
        assertEquals(QuickAddProductActivity.class.getName(), add.getComponent().getClassName());

        // Each call to fill builds its own activity from the same intent, so the refused attempt
        // leaves nothing behind for the second one.
        QuickAddProductActivity taken = fill(add, "Masala Tea", "TEA");
        shadowOf(taken).clickMenuItem(R.id.action_save);
        shadowOf(Looper.getMainLooper()).idle();
        // getError returns a CharSequence, so it is turned into a String before it is compared
        // with the resource text.
        assertEquals(app.getString(R.string.msg_product_exists), String.valueOf(((EffiaEditText) taken.findViewById(R.id.edt_product_code)).getError()));
        // TEA still reads Green Tea, which shows the refused save did not overwrite the product
        // already stored.
        assertEquals("Green Tea", BL_INV_Management.getVUProduct("ProductCode", "TEA", null).getProduct());

        QuickAddProductActivity quick = fill(add, "Lemon Soda", "SODA");
        shadowOf(quick).clickMenuItem(R.id.action_save);
        shadowOf(Looper.getMainLooper()).idle();
        // TextUtils.isEmpty is true for both a null and an empty error, so either counts as no
        // error.
        assertTrue(android.text.TextUtils.isEmpty(((EffiaEditText) quick.findViewById(R.id.edt_product_code)).getError()));
        assertNotNull(BL_INV_Management.getVUProduct("ProductCode", "SODA", null));
        assertEquals("Lemon Soda", BL_INV_Management.getVUProduct("ProductCode", "SODA", null).getProduct());
        // back on the billing screen the new product is offered at one and, saved, is in the cart
        BillingActivity billed = Robolectric.buildActivity(BillingActivity.class, shadowOf(quick).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BillingSeed.saveEditor(billed, null);
        com.talvoria.justbilling.businessobjects.CartItem soda = com.talvoria.justbilling.businessobjects.ObjectHolder.getCart(billed).getCartItem("SODA", null);
        assertNotNull(soda);
        assertEquals(1.0, soda.getQuantity(), 0);
        // compareTo ignores scale, so a stored 30.00 matches the 30 typed on the Pricing tab.
        assertEquals(0, new java.math.BigDecimal("30").compareTo(soda.getUnitPrice()));
    }

    private static QuickAddProductActivity fill(Intent add, String name, String code) {
        QuickAddProductActivity quick = Robolectric.buildActivity(QuickAddProductActivity.class, add).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The image view still shows its Photo caption, so no picture has been picked yet.
        assertEquals("Photo", OnScreen.wordUnder(quick.findViewById(R.id.img_product)));
        OnScreen.check((EffiaEditText) quick.findViewById(R.id.edt_product_name)).setText(name);
        OnScreen.check((EffiaEditText) quick.findViewById(R.id.edt_product_code)).setText(code);
        pick(OnScreen.check(quick.findViewById(R.id.spn_product_type)), "F");
        pick(OnScreen.check(quick.findViewById(R.id.spn_category)), BillingSeed.CATEGORY);
        pick(OnScreen.check(quick.findViewById(R.id.spn_unit)), "NOS");
        // Idling lets the listeners posted by the spinner selections run before the Pricing tab is
        // opened.
        shadowOf(Looper.getMainLooper()).idle();
        // the price is typed on the Pricing tab
        OnScreen.tap(quick.findViewById(R.id.ll_Pricing_info));
        OnScreen.check((EffiaEditText) quick.findViewById(R.id.et_product_price)).setText("30");
        return quick;
    }

    /**
     * Scans the adapter from the top and selects the first row whose value equals the one given,
     * so with duplicate values the first of them is chosen.
     */
    private static void pick(Spinner spinner, String value) {
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) {
            SpinnerData row = (SpinnerData) spinner.getItemAtPosition(i);
            seen.append(row.getValue()).append(' ');
            if (value.equals(row.getValue())) {
                spinner.setSelection(i);
                return;
            }
        }
        // Reached only when no row matches; the message lists every value seen, each followed by a
        // space, so the failure shows what the spinner did offer.
        throw new AssertionError("no " + value + " in " + seen);
    }
}
