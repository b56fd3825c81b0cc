package com.talvoria.justbilling.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.common.JBContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.home.Screens;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A17/A18: a subscription code and an in-app payment both end unpaid here; the screens say so. */
@RunWith(RobolectricTestRunner.class)
public class BuySubscriptionTest {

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
        buy.findViewById(R.id.ll_next).performClick();
        assertTrue(UserSelectionTest.refusalShown(buy.getString(R.string.expired_subscription)));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        ShadowDialog.getLatestDialog().findViewById(R.id.fbPositive).performClick();
        assertEquals(InAppPurchaseActivity.class.getName(), Screens.target(Screens.next(buy)));
    }

    @Test
    public void theStoreLeavesThePurchaseUnpaid() {
        JBContext jb = freshRetailUser();
        InAppPurchaseActivity pay = Robolectric.buildActivity(InAppPurchaseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        pay.findViewById(R.id.btn_yearly).performClick();
        assertTrue(UserSelectionTest.refusalShown(pay.getString(R.string.payment_cancelled)));
        assertTrue(jb.getSubscriptionCode() == null || jb.getSubscriptionCode().isEmpty());
    }
}
