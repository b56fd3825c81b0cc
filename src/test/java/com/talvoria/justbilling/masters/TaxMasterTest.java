package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.masters.tax_rate.TaxMasterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E9: a tax rate needs a name and a GL account (the chart of accounts comes with the cloud download; none here). */
@RunWith(RobolectricTestRunner.class)
public class TaxMasterTest {
    @Test
    public void aTaxNeedsANameAndAGLAccount() {
        TaxMasterActivity taxes = Masters.open(TaxMasterActivity.class);
        int before = Masters.count("COM_TaxRateMaster");
        Masters.menu(taxes, R.id.action_add);
        Masters.menu(taxes, R.id.action_save);
        assertEquals(taxes.getString(R.string.msg_tax_name_mandatory), Masters.error(taxes, R.id.edt_tax_name));

        Masters.type(taxes, R.id.edt_tax_name, "VAT 5");
        Masters.type(taxes, R.id.edt_tax_rate, "5");
        Masters.menu(taxes, R.id.action_save);
        assertEquals(before, Masters.count("COM_TaxRateMaster"));
    }
}
