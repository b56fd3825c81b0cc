/*
 * Covers the subscription purchase screens, with each test starting from freshRetailUser(). One
 * test submits a code, expects the expired-subscription dialog and follows its positive button to
 * InAppPurchaseActivity. Another taps the yearly plan and expects the payment-cancelled message,
 * with no subscription code stored. The last stores three cloud products on the backend and, at
 * phone size, checks that the renewal screen stacks their cards and that a tap selects the third.
 */
package com.talvoria.justbilling.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.common.JBContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.home.Screens;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** A subscription code and an in-app payment both end unpaid here; the screens say so. */
@RunWith(RobolectricTestRunner.class)
public class BuySubscriptionTest {

    /**
     * The backend is set up first, then the process is started, and only then is JBContext fetched
     * and given a retail category, user and mobile; the same object is returned so a test can
     * check it afterwards.
     */
    private static JBContext freshRetailUser() {
        Screens.server();
        RegisteredInstall.startProcess();
        JBContext jb = JustBillingApplication.getJbContext();
        jb.setSubscriptionProductCategoryType("JBR");
        jb.setLoggedUserID("asha@cornershop.test");
        jb.setMobile("919876543210");
        return jb;
    }

    @Test
    public void aCodeTheLicenceServiceGivesNoDaysLeadsToPurchase() {
        freshRetailUser();
        BuySubscriptionActivity buy = Robolectric.buildActivity(BuySubscriptionActivity.class).setup().get();
        Screens.await(() -> true);
        EffiaEditText code = buy.findViewById(R.id.edt_subscription_code);
        code.setText("JBR-2024-TL");
        Screens.await(() -> true);
        // ll_next submits the typed code, and the refusal text is then awaited through
        // UserSelectionTest.refusalShown.
        buy.findViewById(R.id.ll_next).performClick();
        assertTrue(UserSelectionTest.refusalShown(buy.getString(R.string.expired_subscription)));
        // The main looper is advanced by seven seconds of virtual time, so any delayed work posted
        // in that window runs before the dialog's positive button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        ShadowDialog.getLatestDialog().findViewById(R.id.fbPositive).performClick();
        // Screens.next gives the intent the screen started, and Screens.target yields the class
        // name that is compared with InAppPurchaseActivity's.
        assertEquals(InAppPurchaseActivity.class.getName(), Screens.target(Screens.next(buy)));
    }

    @Test
    public void theStoreLeavesThePurchaseUnpaid() {
        JBContext jb = freshRetailUser();
        InAppPurchaseActivity pay = Robolectric.buildActivity(InAppPurchaseActivity.class).setup().get();
        // Idling the main looper lets the screen's posted start-up work finish before the plan
        // button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        pay.findViewById(R.id.btn_yearly).performClick();
        assertTrue(UserSelectionTest.refusalShown(pay.getString(R.string.payment_cancelled)));
        // No subscription code may remain after the cancelled payment, and both null and empty
        // count as none.
        assertTrue(jb.getSubscriptionCode() == null || jb.getSubscriptionCode().isEmpty());
    }

    /** Renewal on a phone: of the three cloud plans on offer, the last plan's card stands under the one before and a tap picks it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void eachCloudPlanCanBePicked() {
        freshRetailUser();
        BackendServer server = Screens.server();
        // ProductCode is built from the plan name, giving JBR-FREE, JBR-LITE and JBR-PROFESSIONAL,
        // and every row has IsCloud set to Y; the same object is passed as both row arguments to
        // store().add.
        for (String plan : new String[] {"FREE", "LITE", "PROFESSIONAL"}) {
            JsonObject product = new JsonObject();
            product.addProperty("Product", plan);
            product.addProperty("ProductCode", "JBR-" + plan);
            product.addProperty("IsCloud", "Y");
            server.store().add("APP_SubscriptionProducts", product, product, null);
        }
        BuySubscriptionActivity buy = Robolectric.buildActivity(BuySubscriptionActivity.class,
                new Intent().putExtra("IsRenew", true)).setup().get();
        LinearLayout plans = buy.findViewById(R.id.ll_subscription_types);
        // Waits until all three cards have been added to the container.
        assertTrue(Screens.await(() -> plans.getChildCount() == 3));
        // The third card's top must be at or below the second card's bottom, so the cards stack
        // vertically without overlapping.
        assertTrue(plans.getChildAt(2).getTop() >= plans.getChildAt(1).getBottom());
        OnScreen.tap(plans.getChildAt(2));
        // The check control sits as the first child of the card's first child, so this cast chain
        // follows the card layout.
        assertTrue(((CompoundButton) ((ViewGroup) ((ViewGroup) plans.getChildAt(2)).getChildAt(0)).getChildAt(0)).isChecked());
    }
}
