package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.Map;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.masters.tax_group.TaxGroupAndRulesActivity;

import com.talvoria.justbilling.database.DBOperations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** E10: a tax group needs a name; with a state and a tax it is stored with its rule and listed. */
@RunWith(RobolectricTestRunner.class)
public class TaxGroupTest {
    @Test
    public void aTaxGroupWithAStateAndATaxIsStoredWithItsRule() {
        TaxMasterTest.saveTax("VAT 5", "5");
        TaxGroupAndRulesActivity groups = Masters.start(TaxGroupAndRulesActivity.class, new Intent());
        int groupsBefore = Masters.count("COM_TaxGroups");
        int rulesBefore = Masters.count("COM_TaxRules");
        Masters.menu(groups, R.id.action_add);
        Masters.menu(groups, R.id.action_save);
        assertEquals(groups.getString(R.string.tax_group_name_validation), Masters.error(groups, R.id.edt_tax_group_name));

        Masters.type(groups, R.id.edt_tax_group_name, "Local 5");
        ((Spinner) groups.findViewById(R.id.spn_state)).setSelection(1);
        ((Spinner) groups.findViewById(R.id.spn_within_state_tax1)).setSelection(1);
        Masters.idle();
        Masters.menu(groups, R.id.action_save);
        assertEquals(groupsBefore + 1, Masters.count("COM_TaxGroups"));
        assertEquals(rulesBefore + 1, Masters.count("COM_TaxRules"));
        assertEquals(groupsBefore + 1, Masters.rows(groups, R.id.rcv_tax_name));
    }
}
