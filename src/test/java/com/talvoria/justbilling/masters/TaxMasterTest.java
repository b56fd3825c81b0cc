/*
 * Tests the tax-rate screen: an empty form is refused with a name error, and a filled one is
 * stored with the GL account picked at spinner position 1. saveTax fills the same form and is
 * reused by TaxGroupTest, so the tax-group screen has a tax to pick.
 */
package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.masters.tax_rate.TaxMasterActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tax rate needs a name; it is stored with one of the GL accounts the install ships. */
@RunWith(RobolectricTestRunner.class)
public class TaxMasterTest {
    /** Adds a tax on the tax screen of a registered install and returns the screen. */
    static TaxMasterActivity saveTax(String name, String rate) {
        // Masters.open is used here, where the product tests use freshInstall and start.
        TaxMasterActivity taxes = Masters.open(TaxMasterActivity.class);
        Masters.menu(taxes, R.id.action_add);
        Masters.type(taxes, R.id.edt_tax_name, name);
        Masters.type(taxes, R.id.edt_tax_rate, rate);
        // The return rate is given the same value as the rate.
        Masters.type(taxes, R.id.edt_tax_return_rate, rate);
        ((Spinner) taxes.findViewById(R.id.spn_tax_gl)).setSelection(1);
        Masters.menu(taxes, R.id.action_save);
        return taxes;
    }

    @Test
    public void aTaxNeedsANameThenIsStoredWithItsGLAccount() {
        TaxMasterActivity taxes = Masters.open(TaxMasterActivity.class);
        // The count is relative because the install may already hold tax rows.
        int before = Masters.count("COM_TaxRateMaster");
        Masters.menu(taxes, R.id.action_add);
        Masters.menu(taxes, R.id.action_save);
        assertEquals(taxes.getString(R.string.msg_tax_name_mandatory), Masters.error(taxes, R.id.edt_tax_name));
        assertEquals(before, Masters.count("COM_TaxRateMaster"));

        Masters.type(taxes, R.id.edt_tax_name, "VAT 5");
        Masters.type(taxes, R.id.edt_tax_rate, "5");
        Masters.type(taxes, R.id.edt_tax_return_rate, "5");
        ((Spinner) taxes.findViewById(R.id.spn_tax_gl)).setSelection(1);
        Masters.menu(taxes, R.id.action_save);
        assertEquals(before + 1, Masters.count("COM_TaxRateMaster"));
        String gl = Masters.value("SELECT GLCode FROM COM_TaxRateMaster WHERE TaxName = 'VAT 5'");
        // The stored code must be one of the listed GL codes; the assertion message is the code
        // itself, so a failure shows what was stored.
        assertTrue(gl, Arrays.asList("2311", "2315", "5520").contains(gl));
    }
}
