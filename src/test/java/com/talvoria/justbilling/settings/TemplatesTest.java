/*
 * Exercises the print template pickers at phone size. The first test opens TemplatesActivity for
 * invoices, moves the pager with the right arrow and saves through the menu. It then checks that
 * the stored TemplateName begins with the shown name followed by a slash, and that a newly opened
 * screen lands on the same page. The second test checks the arrow labels of
 * InvoiceTemplateActivity and that two Next touches reach the GST template.
 */
package com.talvoria.justbilling.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.settings.templates.InvoiceTemplateActivity;
import com.talvoria.justbilling.settings.templates.TemplatesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The print template chosen for invoices is stored and preselected next time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TemplatesTest {
    /**
     * Each call builds a new invoice-type screen, so a second call in a test reads whatever the
     * first one saved.
     */
    private static TemplatesActivity open() {
        return Robolectric.buildActivity(TemplatesActivity.class,
                new Intent().putExtra("type", TemplatesActivity.INVOICE)).setup().get();
    }

    @Test
    public void theChosenInvoiceTemplateIsStoredAndPreselected() {
        Context app = SettingsSeed.install();
        TemplatesActivity screen = open();
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // More than one page is required so that the tap on the right arrow has a page to move to.
        assertTrue(pager.getAdapter().getCount() > 1);
        OnScreen.tap(screen.findViewById(R.id.fabRight));
        // The page index and the shown name are read after the tap, so they describe the template
        // that the save will store.
        int chosen = pager.getCurrentItem();
        String mode = ((TextView) screen.findViewById(R.id.tv_template_name)).getText().toString();
        // Saving from this menu item finishes the screen, as the next assertion checks.
        shadowOf(screen).clickMenuItem(R.id.action_invoice_template);
        assertTrue(screen.isFinishing());
        // The stored TemplateName value is fetched through AppSettingsTest.stored and also passed
        // as the failure message, so a mismatch prints the actual value.
        String stored = AppSettingsTest.stored(app, "TemplateName");
        assertTrue(stored, stored.startsWith(mode + "/"));
        // A second screen, opened anew, must preselect the saved page index.
        assertEquals(chosen, ((ViewPager) open().findViewById(R.id.viewPager)).getCurrentItem());
    }

    /** The A4 invoice template picker's arrow buttons show their words, and a finger's tap on Next still steps on. */
    @Test
    public void theArrowsShowTheirWordsAndNextStepsOn() {
        SettingsSeed.install();
        Activity screen = Robolectric.buildActivity(InvoiceTemplateActivity.class).setup().get();
        for (String word : new String[] {"Previous", "Next"}) {
            ArrayList<View> shown = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT collects every view under the window whose text contains the
            // word, and only the first match is checked.
            screen.getWindow().getDecorView().findViewsWithText(shown, word, View.FIND_VIEWS_WITH_TEXT);
            OnScreen.check(shown.get(0));
        }
        // each press steps on from the template shown: Standard, then Professional, then GST
        OnScreen.touch(screen.findViewById(R.id.ibt_next_template));
        OnScreen.touch(screen.findViewById(R.id.ibt_next_template));
        assertEquals("GST", ((TextView) screen.findViewById(R.id.tv_template_name)).getText().toString());
    }
}
