/*
 * Robolectric test of the rounding method list for one order type. The screen opens for TAKEAWAY
 * and shows four rows, with the stored method ticked in the first. After the first and then the
 * second row are clicked and the choice is saved, the TAKEAWAY order type must hold rounding
 * method ID 2.
 */
package com.talvoria.justbilling.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.settings.selectrounding.RoundingMethodSelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rounding method chosen for a sales order type (AppSettings passes SOTYPECODE) is stored on that type. */
@RunWith(RobolectricTestRunner.class)
public class RoundingMethodTest {
    /**
     * getChildAt counts only rows already laid out, which is why the activity is built with
     * visible(). Index 0 is the first row on screen.
     */
    private static CheckBox box(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.select_rounding);
    }

    @Test
    public void anotherRoundingMethodIsTickedAndStoredOnTheOrderType() {
        Context app = SettingsSeed.install();
        RoundingMethodSelectionActivity screen = Robolectric.buildActivity(RoundingMethodSelectionActivity.class,
                new Intent().putExtra("SOTYPECODE", "TAKEAWAY")).setup().visible().get();
        ListView list = screen.findViewById(R.id.lv_roundingList);
        // Four laid-out rows, one for each rounding method offered.
        assertEquals(4, list.getChildCount());
        assertTrue("the stored method is shown ticked", box(list, 0).isChecked());
        list.getChildAt(0).performClick();
        // The second row, index 1, must end up ticked, and the assertion below expects ID 2 for
        // it.
        list.getChildAt(1).performClick();
        assertTrue(box(list, 1).isChecked());
        shadowOf(screen).clickMenuItem(R.id.action_rounding_selection_save);
        assertTrue(screen.isFinishing());
        assertEquals(2, BL_SAL_Management.getSalesOrderType(app, "SOTypeCode='TAKEAWAY'", null).get(0).getRoundingMethodID());
    }
}
