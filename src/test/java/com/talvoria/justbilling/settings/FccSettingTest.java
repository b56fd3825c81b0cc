/*
 * Robolectric tests for the forecourt controller settings screen: they type values, save through
 * the options menu, then check the screen, the application context's getters and a newly built
 * screen. The first test shows that a refused address leaves the activity open with an error on
 * the address field, and that a corrected address finishes it. The second test opens the
 * frequency-only layout through the IsFrequency extra and checks that the last spinner entry
 * reaches the context as an integer. Both tests seed state first because they read results back
 * through JustBillingApplication.getJbContext().
 */
package com.talvoria.justbilling.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import android.widget.Spinner;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.settings.fcc.FCCSettingActivity;
import com.talvoria.justbilling.testsupport.OnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Forecourt controller address and data-update frequency. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FccSettingTest {
    /**
     * Passes the looked-up field through OnScreen.check before setting its text. The cast needs
     * the id to name an EffiaEditText, or a ClassCastException is thrown.
     */
    private static void type(FCCSettingActivity screen, int id, String text) {
        ((EffiaEditText) OnScreen.check(screen.findViewById(id))).setText(text);
    }

    @Test
    public void theControllerAddressIsCheckedStoredAndShownAgain() {
        SettingsSeed.install();
        FCCSettingActivity screen = Robolectric.buildActivity(FCCSettingActivity.class).setup().get();
        // The save is expected to refuse this three-part address. The other fields hold plausible
        // values, so the expected error belongs to the address.
        type(screen, R.id.edt_ip_address, "300.1.2");
        type(screen, R.id.edt_port, "8090");
        type(screen, R.id.edt_user_name, "pump");
        type(screen, R.id.edt_password, "secret");
        // clickMenuItem drives the same save path as tapping the toolbar's save action.
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertNotNull(((EffiaEditText) screen.findViewById(R.id.edt_ip_address)).getError());
        // isFinishing becomes true only after finish() is called, so a refused save must leave it
        // false.
        assertFalse(screen.isFinishing());

        // Only the address changes here. The port, user name and password typed above stay in
        // their fields for the second save.
        type(screen, R.id.edt_ip_address, "127.0.0.1");
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertTrue(screen.isFinishing());
        assertEquals("127.0.0.1", JustBillingApplication.getJbContext().getFCCIPAddress());
        assertEquals("8090", JustBillingApplication.getJbContext().getFCCPort());

        // A second instance built after the save must show the stored values, which proves they
        // persisted and are not just the first screen's field contents.
        FCCSettingActivity again = Robolectric.buildActivity(FCCSettingActivity.class).setup().get();
        assertEquals("127.0.0.1", ((EffiaEditText) again.findViewById(R.id.edt_ip_address)).getText().toString());
        assertEquals("pump", ((EffiaEditText) again.findViewById(R.id.edt_user_name)).getText().toString());
    }

    @Test
    public void theUpdateFrequencyIsStored() {
        SettingsSeed.install();
        // With IsFrequency set to true, the screen shows only the frequency spinner and hides the
        // address block ll_fcc_ip.
        FCCSettingActivity screen = Robolectric.buildActivity(FCCSettingActivity.class,
                new Intent().putExtra("IsFrequency", true)).setup().get();
        // only the frequency shows, under its caption
        assertFalse(screen.findViewById(R.id.ll_fcc_ip).isShown());
        Spinner frequency = OnScreen.check(screen.findViewById(R.id.spn_frequency));
        // Choosing the last entry keeps the test independent of the exact frequency list. If the
        // list ended in 60, the context would have to hold 60.
        frequency.setSelection(frequency.getCount() - 1);
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertTrue(screen.isFinishing());
        // The selected item is parsed as an int, so the spinner entries must be numeric strings. A
        // non-numeric entry would throw NumberFormatException here instead of failing the
        // assertion.
        assertEquals(Integer.parseInt(String.valueOf(frequency.getSelectedItem())),
                JustBillingApplication.getJbContext().getFCCFrequencyTime());
    }
}
