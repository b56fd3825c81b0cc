package com.talvoria.justbilling.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.settings.organisationsettings.OrganisationSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** H21: business and branch details. */
@RunWith(RobolectricTestRunner.class)
public class OrganisationSettingsTest {
    private static EffiaEditText field(OrganisationSettingsActivity screen, int include, int id) {
        return screen.findViewById(include).findViewById(id);
    }

    @Test
    public void businessDetailsNeedANameAndAreStored() {
        SettingsSeed.install();
        OrganisationSettingsActivity screen = Robolectric.buildActivity(OrganisationSettingsActivity.class).setup().get();
        screen.findViewById(R.id.tvEdit).performClick();
        field(screen, R.id.cvOrgDetails, R.id.edt_company_name).setText("");
        field(screen, R.id.cvOrgDetails, R.id.edt_phone_number).setText("9800000002");
        field(screen, R.id.cvOrgDetails, R.id.edt_email).setText("shop@cornershop.test");
        field(screen, R.id.cvBranchDetails, R.id.edt_branch_name).setText("Harbour Branch");
        field(screen, R.id.cvBranchDetails, R.id.edt_branch_phone_number).setText("9800000003");
        field(screen, R.id.cvBranchDetails, R.id.edt_branch_email).setText("branch@cornershop.test");
        screen.findViewById(R.id.tvSave).performClick();
        assertNotNull(field(screen, R.id.cvOrgDetails, R.id.edt_company_name).getError());

        field(screen, R.id.cvOrgDetails, R.id.edt_company_name).setText("Harbour Stores");
        screen.findViewById(R.id.tvSave).performClick();

        OrganisationSettingsActivity again = Robolectric.buildActivity(OrganisationSettingsActivity.class).setup().get();
        assertEquals("Harbour Stores", field(again, R.id.cvOrgDetails, R.id.edt_company_name).getText().toString());
        assertEquals("Harbour Branch", field(again, R.id.cvBranchDetails, R.id.edt_branch_name).getText().toString());
    }
}
