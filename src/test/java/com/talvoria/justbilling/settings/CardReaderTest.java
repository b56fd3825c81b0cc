/*
 * Checks that the card reader screen, started with a BP50 provider extra, refuses to save until
 * the Bluetooth address is filled in. After that, it stores the configuration in the shared app
 * context.
 */
package com.talvoria.justbilling.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.settings.cardreader.CardReaderActivity;
import com.talvoria.justbilling.util.UiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A card reader configured for its provider. */
@RunWith(RobolectricTestRunner.class)
public class CardReaderTest {
    private static EffiaEditText field(CardReaderActivity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void aBp50ReaderNeedsItsAddressAndIsThenConfigured() {
        SettingsSeed.install();
        CardReaderActivity screen = Robolectric.buildActivity(CardReaderActivity.class,
                new Intent().putExtra("PROVIDER", Enumerators.ServiceProvider.BP50.getValue())).setup().get();
        field(screen, R.id.edt_bluetooth_name).setText("BP50-Counter");
        field(screen, R.id.edt_merchant_id).setText("M-100");
        field(screen, R.id.edt_terminal_id).setText("T-7");
        // Saving with the name, merchant id and terminal id but no address must put an error on
        // the address field and leave the reader unconfigured.
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertNotNull(field(screen, R.id.edt_bluetooth_address).getError());
        assertFalse(UiHelper.isBP50Configured());

        field(screen, R.id.edt_bluetooth_address).setText("00:11:22:33:44:55");
        shadowOf(screen).clickMenuItem(R.id.action_save);
        // With the address filled in, the save succeeds, and the merchant id typed earlier can be
        // read back from the app context.
        assertTrue(UiHelper.isBP50Configured());
        assertEquals("M-100", JustBillingApplication.getJbContext().getBP50MerchantID());
    }
}
