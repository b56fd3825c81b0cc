/*
 * Drives the B2C customer field customisation screen under Robolectric, starting each test from
 * SettingsSeed.install() and passing the kind as the CustomerType extra. One test flips the first
 * field's check box, saves from the menu and reads the first stored preference back through
 * BL_APP_Management to compare it with the box. The other runs at phone size and checks that every
 * adapter item has a row and that the last row's check box passes OnScreen.check.
 */
package com.talvoria.justbilling.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.settings.screencustomization.ScreenCustomizationActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The customer entry fields shown for B2C customers. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCustomizationTest {
    @Test
    public void aCustomerFieldIsSwitchedAndStored() {
        Context app = SettingsSeed.install();
        Enumerators.ScreenCustomization b2c = Enumerators.ScreenCustomization.CustomerB2C;
        // setup() takes the activity through create, start and resume, but the window is not made
        // visible here.
        ScreenCustomizationActivity screen = Robolectric.buildActivity(ScreenCustomizationActivity.class,
                new Intent().putExtra("CustomerType", b2c)).setup().get();
        RecyclerView fields = screen.findViewById(R.id.recycler_view_sync_customer);
        // Because the activity is not visible, the list is measured and laid out by hand at 1000
        // by 4000 pixels so that it creates its rows before children are counted.
        fields.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        fields.layout(0, 0, 1000, 4000);
        assertTrue(fields.getChildCount() > 0);
        CheckBox first = fields.getChildAt(0).findViewById(R.id.chk_select_pref);
        // Flipping instead of setting a fixed value keeps the test valid whichever way the seeded
        // preference starts.
        first.setChecked(!first.isChecked());
        shadowOf(screen).clickMenuItem(R.id.action_save);
        // The first stored preference is compared with the first row, so the list and the stored
        // preferences are expected to share their order.
        SYS_ApplicationPreference stored = BL_APP_Management.getScreenCustomPrefList(b2c, null, app, null).get(0);
        // A checked box is stored as "Y" and an unchecked one as "N".
        assertEquals(first.isChecked() ? "Y" : "N", stored.getParameterValue());
    }

    /** On a phone every customer field of the setting is on screen, the last one too. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void everyCustomerFieldShowsOnAPhone() {
        SettingsSeed.install();
        ScreenCustomizationActivity screen = Robolectric.buildActivity(ScreenCustomizationActivity.class,
                new Intent().putExtra("CustomerType", Enumerators.ScreenCustomization.CustomerB2C)).setup().visible().get();
        RecyclerView fields = screen.findViewById(R.id.recycler_view_sync_customer);
        // Here the activity is made visible, so the list is laid out at phone size, and equal
        // counts mean every item got a row rather than some being left off screen.
        assertEquals(fields.getAdapter().getItemCount(), fields.getChildCount());
        // The last row's check box is handed to OnScreen.check, which tests that the final field
        // can be seen.
        com.talvoria.justbilling.testsupport.OnScreen.check(fields.getChildAt(fields.getChildCount() - 1).findViewById(R.id.chk_select_pref));
    }
}
