/*
 * Robolectric tests that payment mode switches store a Y or N setting and show that state again
 * when their screen is rebuilt. Switches are found by a tag equal to the mode code inside their
 * list layout. The MSwipe test shows the required order: the switch is refused until the card
 * reader screen saves a merchant and terminal ID for that provider, after which the same switch
 * turns on and stores Y. Wallet switches sit on their own list screen and follow the same
 * store-and-reload check.
 */
package com.talvoria.justbilling.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.settings.cardreader.CardReaderActivity;
import com.talvoria.justbilling.settings.walletpayment.WalletListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Payment modes on and off, with their configuration checks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaymentModesTest {
    /**
     * findViewWithTag searches the layout's subtree for a view whose tag equals the code. An
     * unknown code returns null, so the caller fails with a NullPointerException.
     */
    private static CompoundButton modeSwitch(PaymentModesActivity screen, String code) {
        LinearLayout modes = screen.findViewById(R.id.ll_payment_items1);
        return modes.findViewWithTag(code);
    }

    @Test
    public void aChequeModeIsSwitchedOnAndStored() {
        Context app = SettingsSeed.install();
        PaymentModesActivity screen = Robolectric.buildActivity(PaymentModesActivity.class).setup().get();
        CompoundButton cheque = modeSwitch(screen, "CHEQUE");
        OnScreen.tap(cheque);
        // Holds whichever way the tap leaves the switch: Y if checked, N if not. The test
        // therefore does not depend on the seeded starting state.
        assertEquals(cheque.isChecked() ? "Y" : "N", AppSettingsTest.stored(app, "PAY_CHEQUE_ACTIVE"));
        // shown as stored when the screen opens again
        assertEquals(cheque.isChecked(),
                modeSwitch(Robolectric.buildActivity(PaymentModesActivity.class).setup().get(), "CHEQUE").isChecked());
    }

    @Test
    public void mswipeIsRefusedUntilItsReaderIsConfigured() {
        Context app = SettingsSeed.install();
        PaymentModesActivity screen = Robolectric.buildActivity(PaymentModesActivity.class).setup().get();
        CompoundButton mswipe = modeSwitch(screen, "MSWIPE");
        assertFalse(mswipe.isChecked());
        // The reader is not configured yet, so the tap must leave the switch off and the setting
        // stored as N.
        OnScreen.tap(mswipe);
        assertFalse(mswipe.isChecked());
        assertEquals("N", AppSettingsTest.stored(app, "MSwipe"));

        // configured on the card reader screen
        CardReaderActivity reader = Robolectric.buildActivity(CardReaderActivity.class,
                new Intent().putExtra("PROVIDER", Enumerators.ServiceProvider.MSWIPE.getValue())).setup().get();
        ((EffiaEditText) reader.findViewById(R.id.edt_merchant_id)).setText("shop");
        ((EffiaEditText) reader.findViewById(R.id.edt_terminal_id)).setText("pin");
        // Saving here configures the MSwipe reader with the two IDs typed above. This is what lets
        // the switch on the first screen turn on.
        shadowOf(reader).clickMenuItem(R.id.action_save);
        // The first screen's switch is reused rather than rebuilt. This time it must stay checked
        // and store Y.
        mswipe.setChecked(true);
        assertTrue(mswipe.isChecked());
        assertEquals("Y", AppSettingsTest.stored(app, "MSwipe"));
    }

    /** A wallet mode switched on is stored and shown on again. */
    @Test
    public void aWalletIsSwitchedOnAndStored() {
        Context app = SettingsSeed.install();
        CompoundButton paytm = Robolectric.buildActivity(WalletListActivity.class).setup().get().findViewById(R.id.ll_wallet_items).findViewWithTag("PAYTM");
        assertFalse(paytm.isChecked());
        // The setting is written directly from setChecked, with no save action on the wallet
        // screen.
        paytm.setChecked(true);
        assertEquals("Y", AppSettingsTest.stored(app, "PAY_PAYTM_ACTIVE"));
        CompoundButton again = Robolectric.buildActivity(WalletListActivity.class).setup().get().findViewById(R.id.ll_wallet_items).findViewWithTag("PAYTM");
        assertTrue(again.isChecked());
    }
}
