/*
 * Robolectric tests for cart edits on the sales-invoice billing screen. BillingSeed signs in a
 * shop and opens billing, then each step acts on the screen and the test checks the shared cart
 * read back through ObjectHolder.getCart. Robolectric only records the intents that screens start,
 * so each next screen is built by hand from the intent the last one recorded. The main looper is
 * idled after each step so that posted work runs before anything is read.
 */
package com.talvoria.justbilling.transaction.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every test runs at the phone-sized qualifiers set on the class, so the phone layouts are
 * inflated; the landscape test adds orientation on top of them.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CartEditTest {
    /** A tap on a tile opens the quantity editor (SHOW_QUANTITY_EDIT=Y by default); its save puts the line in the cart. */
    @Test
    public void aTappedProductIsAddedThroughTheQuantityEditor() {
        Context app = BillingSeed.signedInShop();
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingSeed.tapProduct(billing, "COFFEE");
        // The tile tap does not launch the editor; it only records its intent, which is taken here
        // to check and to build the editor.
        Intent edit = shadowOf(billing).getNextStartedActivity();
        assertEquals(BillingProductEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor starts at quantity 1, and the 0 default means a missing extra fails the
        // check.
        assertEquals(1.0, edit.getDoubleExtra("Quantity", 0), 0);
        BillingProductEditActivity editor = Robolectric.buildActivity(BillingProductEditActivity.class, edit).setup().get();
        // Setup has run the editor's lifecycle, and this idle lets its posted view work finish
        // before the quantity field is typed into.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) editor.findViewById(R.id.edtQty)).setText("3");
        com.talvoria.justbilling.testsupport.OnScreen.tap(editor.findViewById(R.id.btn_update));
        shadowOf(Looper.getMainLooper()).idle();
        Cart cart = ObjectHolder.getCart(app);
        assertEquals(1, cart.getLstProducts().size());
        assertEquals("COFFEE", cart.getLstProducts().get(0).getProductCode());
        assertEquals(3.0, cart.getLstProducts().get(0).getQuantity(), 0);
        // Three coffees at 76.50 give 25.50 each. compareTo is used because BigDecimal equals
        // would also compare scale, and 76.5 would not equal 76.50.
        assertEquals(0, new java.math.BigDecimal("76.50").compareTo(cart.getSubTotal()));
    }

    /** A bill-level 10 % discount entered on the cart screen lowers what the customer pays. */
    @Test
    public void aBillDiscountLowersTheNetReceivable() {
        Context app = BillingSeed.signedInShop();
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingSeed.addByTap(billing, "TEA", "2");
        // Moving the looper clock 7 s gets past the time before which the proceed button ignores
        // taps.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        com.talvoria.justbilling.testsupport.OnScreen.tap(billing.findViewById(R.id.btn_proceed_to_cart));
        com.talvoria.justbilling.transaction.billing_entry.BillingCartDetailActivity detail = Robolectric.buildActivity(
                com.talvoria.justbilling.transaction.billing_entry.BillingCartDetailActivity.class, shadowOf(billing).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        com.talvoria.justbilling.testsupport.OnScreen.tap(detail.findViewById(R.id.ll_discount_entry));
        // The discount sheet is found by type among the cart screen's fragments; if several match,
        // the last one wins.
        androidx.fragment.app.Fragment entry = null;
        for (androidx.fragment.app.Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.talvoria.justbilling.transaction.billing_tax_and_discount_entry.TaxAndDiscountEntryFargment) entry = f;
        }
        // The sheet may show as a dialog, whose views sit in the dialog window's decor view and
        // not under getView.
        android.view.View sheet = entry.getView() != null ? entry.getView() : ((androidx.fragment.app.DialogFragment) entry).getDialog().getWindow().getDecorView();
        ((android.widget.EditText) sheet.findViewById(R.id.edt_disc_value)).setText("10");
        // on a phone the sheet's keypad OK applies the discount
        com.talvoria.justbilling.testsupport.OnScreen.tap(sheet.findViewById(R.id.kb_ok));
        Cart cart = ObjectHolder.getCart(app);
        assertEquals(0, new java.math.BigDecimal("80").compareTo(cart.getSubTotal()));
        // Two teas give a subtotal of 80, and 10 % of 80 is 8, so the customer pays 72.
        assertEquals(0, new java.math.BigDecimal("72").compareTo(cart.getNetReceivable()));
    }

    /** A cart screen opened in landscape: closing the line editor opened from a cart row returns to the cart. */
    @Test
    public void closingTheLineEditorInLandscapeKeepsTheCart() {
        Context app = BillingSeed.signedInShop();
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingSeed.addByTap(billing, "TEA", "2");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        com.talvoria.justbilling.testsupport.OnScreen.tap(billing.findViewById(R.id.btn_proceed_to_cart));
        // The intent is taken before the qualifiers change, so that the cart screen built from it
        // is created in landscape.
        Intent toCart = shadowOf(billing).getNextStartedActivity();
        // The leading + adds landscape to the class's qualifiers and does not replace them.
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        com.talvoria.justbilling.transaction.billing_entry.BillingCartDetailActivity detail = Robolectric.buildActivity(
                com.talvoria.justbilling.transaction.billing_entry.BillingCartDetailActivity.class, toCart).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BillingSeed.tapRow(detail.findViewById(R.id.rcv_review_order), 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // In landscape the row tap opens the line editor as a fragment inside the cart screen, not
        // as a separate screen.
        assertTrue(detail.getSupportFragmentManager().getFragments().stream().anyMatch(
                f -> f instanceof com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditFragment));
        com.talvoria.justbilling.testsupport.OnScreen.tap(detail.findViewById(R.id.img_back));
        shadowOf(Looper.getMainLooper()).idle();
        // Back has to close only the editor fragment: the cart screen must not finish, and the
        // line keeps the quantity 2 it was added with.
        assertTrue(!detail.isFinishing());
        assertEquals(2.0, ObjectHolder.getCart(app).getLstProducts().get(0).getQuantity(), 0);
    }
}
