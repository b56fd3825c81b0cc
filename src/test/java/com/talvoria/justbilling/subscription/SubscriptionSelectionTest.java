/*
 * Seeds one subscription product, opens SubscriptionSelectionActivity, selects that product and
 * then the free option. The test checks that Next then shows the trial-expired message and starts
 * nothing. The product row is removed in a finally block, so the backend store is left without it
 * whatever the outcome.
 */
package com.talvoria.justbilling.subscription;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.home.Screens;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** A picked product's free trial meets the licence service, which refuses; the trial counts as over. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionSelectionTest {

    @Test
    public void theRefusedFreeTrialIsShownAsExpired() {
        BackendServer server = Screens.server();
        RegisteredInstall.startProcess();
        JsonObject p = new JsonObject();
        p.addProperty("Product", "Retail");
        p.addProperty("ProductName", "Retail Pro");
        p.addProperty("ProductCode", "JBR-PRO");
        server.store().add("APP_SubscriptionProducts", p, p, null);
        try {
            SubscriptionSelectionActivity screen = Robolectric.buildActivity(SubscriptionSelectionActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.rvFreeOrProf);
            // The test waits for the adapter to be set before it measures the list.
            assertTrue(Screens.await(() -> list.getAdapter() != null));
            // measure(0, 0) passes UNSPECIFIED specs, since 0 encodes mode UNSPECIFIED with size
            // 0; the 1000 by 2000 layout then makes the list create the holder for position 0.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgSelected).performClick();
            screen.findViewById(R.id.imgCheckFree).performClick();
            // the trial code is asked for and refused; its loading closes
            assertTrue(Screens.await(() -> !ShadowDialog.getLatestDialog().isShowing()));
            screen.findViewById(R.id.ll_next).performClick();
            assertTrue(UserSelectionTest.refusalShown(screen.getString(R.string.trial_subscription_expired)));
            // A null next intent shows that the refused trial leaves the screen in place.
            assertNull(Screens.next(screen));
        } finally {
            server.store().removeWhere("APP_SubscriptionProducts", "ProductCode", "JBR-PRO");
        }
    }
}
