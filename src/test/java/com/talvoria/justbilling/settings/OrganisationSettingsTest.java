/*
 * Robolectric tests for the organisation settings screen, whose business and branch fields sit in
 * two included cards and are found through each card's id. One test enters edit mode and shows
 * that a blank company name is refused with an error, then saves and reads the values back from a
 * newly built screen. Another checks the header's product count after the billing seed. The last,
 * on a phone-sized screen, checks that the header's counts and rating don't overlap and that a
 * touch on the image edit button starts a chooser.
 */
package com.talvoria.justbilling.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;

import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.settings.organisationsettings.OrganisationSettingsActivity;
import com.talvoria.justbilling.testsupport.OnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Business and branch details. */
@RunWith(RobolectricTestRunner.class)
public class OrganisationSettingsTest {
    /**
     * Lookup is scoped to the included card's root first, so a child id used in both cards
     * resolves to the intended one. A missing include gives a NullPointerException.
     */
    private static EffiaEditText field(OrganisationSettingsActivity screen, int include, int id) {
        return screen.findViewById(include).findViewById(id);
    }

    @Test
    public void businessDetailsNeedANameAndAreStored() {
        SettingsSeed.install();
        OrganisationSettingsActivity screen = Robolectric.buildActivity(OrganisationSettingsActivity.class).setup().get();
        // tvEdit puts the screen into editing before fields are typed and saved.
        screen.findViewById(R.id.tvEdit).performClick();
        // The empty name is the only gap, because every other business and branch field is filled,
        // so the error must come from the name.
        field(screen, R.id.cvOrgDetails, R.id.edt_company_name).setText("");
        field(screen, R.id.cvOrgDetails, R.id.edt_phone_number).setText("9800000002");
        field(screen, R.id.cvOrgDetails, R.id.edt_email).setText("shop@cornershop.test");
        field(screen, R.id.cvBranchDetails, R.id.edt_branch_name).setText("Harbour Branch");
        field(screen, R.id.cvBranchDetails, R.id.edt_branch_phone_number).setText("9800000003");
        field(screen, R.id.cvBranchDetails, R.id.edt_branch_email).setText("branch@cornershop.test");
        screen.findViewById(R.id.tvSave).performClick();
        assertNotNull(field(screen, R.id.cvOrgDetails, R.id.edt_company_name).getError());

        field(screen, R.id.cvOrgDetails, R.id.edt_company_name).setText("Harbour Stores");
        // No finishing check follows this save. The result is proved by building the screen again
        // and reading its fields.
        screen.findViewById(R.id.tvSave).performClick();

        OrganisationSettingsActivity again = Robolectric.buildActivity(OrganisationSettingsActivity.class).setup().get();
        assertEquals("Harbour Stores", field(again, R.id.cvOrgDetails, R.id.edt_company_name).getText().toString());
        assertEquals("Harbour Branch", field(again, R.id.cvBranchDetails, R.id.edt_branch_name).getText().toString());
    }

    /** The header's products count is the shop's products (the billing seed's three). */
    @Test
    public void theHeaderCountsTheProducts() {
        com.talvoria.justbilling.transaction.billing.BillingSeed.signedInShop();
        OrganisationSettingsActivity screen = Robolectric.buildActivity(OrganisationSettingsActivity.class).setup().get();
        // The header shows the count as text, so the comparison is with the string "3".
        assertEquals("3", ((android.widget.TextView) OnScreen.check(screen.findViewById(R.id.tvProducts))).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aTapOnTheLogosEditButtonOpensTheImageChooser() {
        SettingsSeed.install();
        OrganisationSettingsActivity screen = Robolectric.buildActivity(OrganisationSettingsActivity.class).setup().get();
        OnScreen.tap(screen.findViewById(R.id.tvEdit));
        // the header's counts and rating each show on their own spot
        int[] ids = {R.id.tvSuppliers, R.id.tvCustomers, R.id.tvProducts, R.id.ratingBar, R.id.txt_no_of_ratings};
        // Each header view's visible rectangle is checked against every earlier one. Five views
        // give ten pairs, and a message such as "3 over 1" names the overlapping indexes.
        Rect[] at = new Rect[ids.length];
        for (int i = 0; i < ids.length; i++) {
            at[i] = new Rect();
            // getGlobalVisibleRect fills the rectangle with the view's visible bounds in window
            // coordinates.
            OnScreen.check(screen.findViewById(ids[i])).getGlobalVisibleRect(at[i]);
            for (int j = 0; j < i; j++) assertFalse(i + " over " + j, Rect.intersects(at[i], at[j]));
        }
        // a finger on the camera button's centre reaches whatever view lies on top there
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // touch, unlike performClick, sends the event at the button's centre. If another view lies
        // on top there, that view gets it and no chooser starts.
        OnScreen.touch(screen.findViewById(R.id.btn_edit_product_image));
        Intent next = shadowOf(screen).getNextStartedActivity();
        // A null next intent is mapped to null, so the failure reads as an action mismatch instead
        // of a NullPointerException.
        assertEquals(Intent.ACTION_CHOOSER, next == null ? null : next.getAction());
    }
}
