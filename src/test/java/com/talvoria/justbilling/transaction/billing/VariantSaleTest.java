/*
 * Checks that a matrix product coming down from the cloud is sold as the variant chosen in the
 * billing screen's option dialog. The backend store is seeded with the product, two options and
 * their values, six variants and one retail price for each variant. A home-screen Sync brings them
 * in, and the product's tile then opens a dialog with each option's name above its own row of
 * values. The test touches one value per option, waits out the dialog's startup tap guard and
 * confirms. The cart must then hold only that variant, at that variant's price.
 */
package com.talvoria.justbilling.transaction.billing;

import static com.talvoria.justbilling.testsupport.RegisteredInstall.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.testsupport.Backend;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;

import java.time.Duration;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VariantSaleTest {
    /** With a matrix product: its tile asks for each option's value, each name over its own row, and sells the chosen variant. */
    @Test
    public void theChosenVariantIsSold() {
        BackendServer server = Backend.server();
        Context app = BillingSeed.signedInShop();
        // the back office's matrix product, its option values, variants and their retail prices, brought down by Sync now
        server.store().add("INV_Products", new JsonObject(), row("ProductCode", "LEAF", "Product", "Tea Leaf", "ProductTypeCode", "M",
                "UnitCode", "NOS", "SalesItem", "Y", "Active", "Y", "ApplicableForAllBranch", "Y", "AllowNegativeStock", "Y", "DefaultPrice", "90.00"), null);
        // Each option is written as {OptionID, OptionName, value…}, so Pack has the values 250g
        // and 500g, and Grade has Orthodox, CTC and Dust.
        String[][] values = {{"1", "Pack", "250g", "500g"}, {"2", "Grade", "Orthodox", "CTC", "Dust"}};
        // The counter runs across both options, so the value ids are unique for the whole product:
        // 250g=1, 500g=2, Orthodox=3, CTC=4, Dust=5.
        int valueId = 0;
        for (String[] option : values) {
            // Starts at 2 to skip the id and the name at the front of each option array.
            for (int v = 2; v < option.length; v++) {
                server.store().add("INV_ProductVariantOptions", new JsonObject(), row("ProductCode", "LEAF", "OptionID", option[0],
                        "OptionName", option[1], "OptionValueID", String.valueOf(++valueId), "OptionValue", option[v]), null);
            }
        }
        // The variants are every pack crossed with every grade, so 2 × 3 = 6 of them.
        for (String pack : new String[] {"250g", "500g"}) {
            for (String grade : new String[] {"Orthodox", "CTC", "Dust"}) {
                // This gives codes like "LEAF-500g-CTC", the key the cart lookup at the end of the
                // test uses.
                String code = "LEAF-" + pack + "-" + grade;
                server.store().add("INV_ProductVariants", new JsonObject(), row("VariantCode", code, "ProductCode", "LEAF",
                        "Variant", pack + " " + grade, "Active", "Y"), null);
                // Each variant gets its own row in price list 1: 180.00 for a 500g pack and 90.00
                // for a 250g pack, whatever the grade.
                server.store().add("INV_ProductPriceListItems", new JsonObject(), row("ProductCode", "LEAF",
                        "PriceListID", "1", "VariantCode", code, "UnitPrice", pack.equals("500g") ? "180.00" : "90.00"), "WebPriceListItemID");
            }
        }
        // With the install marked as cloud, the logo tap below runs Sync against the seeded
        // backend rather than staying local.
        JustBillingApplication.getJbContext().setCloud(true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // Sync now runs to its end before the screen opens
        // The company logo on the home screen starts Sync. Because the executor above runs each
        // task inline, the idle that follows drains the posted work, so the rows are stored before
        // billing opens.
        Robolectric.buildActivity(AppHome.class).setup().get().findViewById(R.id.imgViewCompanyLogo).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        // Touching the matrix product's tile opens the variant dialog instead of adding a line
        // straight away.
        BillingSeed.tapProduct(billing, "LEAF");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup options = dialog.findViewById(R.id.layout_variant);
        // A null here means the latest dialog is not the variant picker.
        assertNotNull(options);
        assertFalse("the layout's own Ok, which does nothing, is not shown", dialog.findViewById(R.id.btn_ok).isShown());
        // each option's name stands over its own row of values; every value can be reached and touched
        View packName = options.getChildAt(0), packRow = options.getChildAt(1), gradeName = options.getChildAt(2), gradeRow = options.getChildAt(3);
        assertEquals("Pack", ((TextView) OnScreen.check(packName)).getText().toString());
        assertEquals("Grade", ((TextView) OnScreen.check(gradeName)).getText().toString());
        // Compares each view's bottom with the next one's top, so the name, row, name and row are
        // stacked in that order and do not overlap.
        assertTrue(packName.getBottom() <= packRow.getTop() && packRow.getBottom() <= gradeName.getTop() && gradeName.getBottom() <= gradeRow.getTop());
        // The value buttons carry their value text as a tag, so each is looked up by that tag.
        RadioButton pack500 = dialog.getWindow().getDecorView().findViewWithTag("500g");
        RadioButton ctc = dialog.getWindow().getDecorView().findViewWithTag("CTC");
        for (String value : new String[] {"250g", "500g", "Orthodox", "CTC", "Dust"}) {
            OnScreen.check(dialog.getWindow().getDecorView().findViewWithTag(value));
        }
        OnScreen.touch(pack500);
        OnScreen.touch(ctc);
        // Both buttons stay checked, which shows that choosing a grade does not clear the chosen
        // pack: each option keeps its own selection.
        assertTrue(pack500.isChecked() && ctc.isChecked());
        OnScreen.check(packName);
        // the dialog's buttons ignore taps in the first seconds after boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // The dialog's positive button adds the variant that the two checked values name.
        OnScreen.tap(dialog.findViewById(R.id.fbPositive));

        // The cart line is keyed by product code and variant code, so a different pack or grade
        // would miss here.
        CartItem line = ObjectHolder.getCart(app).getCartItem("LEAF", "LEAF-500g-CTC");
        assertNotNull("the chosen variant is in the cart", line);
        // Exactly one line means neither the bare product nor any other variant went in beside the
        // chosen one.
        assertEquals(1, ObjectHolder.getCart(app).getAllCartItems().size());
        // Uses compareTo rather than equals, so a different BigDecimal scale still counts as
        // equal; 180.00 is the 500g price seeded above.
        assertEquals(0, new java.math.BigDecimal("180.00").compareTo(line.getUnitPrice()));
    }
}
