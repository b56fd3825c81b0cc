/*
 * Tests the tax-group screen, which takes a group name, a state and a within-state tax and stores
 * a row in COM_TaxGroups plus one in COM_TaxRules. TaxMasterTest.saveTax first adds a tax, so the
 * tax spinner has an entry at position 1. Counts are compared with those taken before the saves,
 * not with fixed numbers. The second test adds a further rule to the same group and deletes it
 * with a long press confirmed in a dialog.
 */
package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.Map;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.masters.tax_group.TaxGroupAndRulesActivity;

import com.talvoria.justbilling.database.DBOperations;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.transaction.history.HistoryFixture;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tax group needs a name; with a state and a tax it is stored with its rule and listed. */
@RunWith(RobolectricTestRunner.class)
public class TaxGroupTest {
    @Test
    public void aTaxGroupWithAStateAndATaxIsStoredWithItsRule() {
        TaxMasterTest.saveTax("VAT 5", "5");
        TaxGroupAndRulesActivity groups = Masters.start(TaxGroupAndRulesActivity.class, new Intent());
        // Counts are taken before anything is saved, so the asserts only measure what this test
        // adds.
        int groupsBefore = Masters.count("COM_TaxGroups");
        int rulesBefore = Masters.count("COM_TaxRules");
        Masters.menu(groups, R.id.action_add);
        // An empty form is saved to reach the name check before anything is filled.
        Masters.menu(groups, R.id.action_save);
        assertEquals(groups.getString(R.string.tax_group_name_validation), Masters.error(groups, R.id.edt_tax_group_name));

        Masters.type(groups, R.id.edt_tax_group_name, "Local 5");
        ((Spinner) groups.findViewById(R.id.spn_state)).setSelection(1);
        ((Spinner) groups.findViewById(R.id.spn_within_state_tax1)).setSelection(1);
        // Idling lets the spinner selections take effect before the save.
        Masters.idle();
        Masters.menu(groups, R.id.action_save);
        assertEquals(groupsBefore + 1, Masters.count("COM_TaxGroups"));
        assertEquals(rulesBefore + 1, Masters.count("COM_TaxRules"));
        // The group list has one row per stored group, with no header.
        assertEquals(groupsBefore + 1, Masters.rows(groups, R.id.rcv_tax_name));
    }

    /** A group's second rule is deleted by a long press on its row, also when the screen lists fewer groups than the group has rules. */
    @Test
    public void aGroupsSecondRuleIsDeletedByALongPress() {
        TaxMasterTest.saveTax("VAT 5", "5");
        TaxGroupAndRulesActivity groups = Masters.start(TaxGroupAndRulesActivity.class, new Intent());
        Masters.menu(groups, R.id.action_add);
        Masters.type(groups, R.id.edt_tax_group_name, "Local 5");
        ((Spinner) groups.findViewById(R.id.spn_state)).setSelection(1);
        ((Spinner) groups.findViewById(R.id.spn_within_state_tax1)).setSelection(1);
        Masters.idle();
        Masters.menu(groups, R.id.action_save);
        // The add-rule button starts a new rule on the group just saved. State position 2 differs
        // from the first rule's state, and the same tax is picked.
        OnScreen.tap(groups.findViewById(R.id.btn_add_tax_rule));
        ((Spinner) groups.findViewById(R.id.spn_state)).setSelection(2);
        ((Spinner) groups.findViewById(R.id.spn_within_state_tax1)).setSelection(1);
        Masters.idle();
        Masters.menu(groups, R.id.action_save);
        String rulesOfGroup = "COM_TaxRules WHERE TaxGroupID = (SELECT TaxGroupID FROM COM_TaxGroups WHERE TaxGroupName = 'Local 5')";
        assertEquals(2, Masters.count(rulesOfGroup));
        // The one group is listed once, though it now has two rules.
        assertEquals(1, Masters.rows(groups, R.id.rcv_tax_name));

        RecyclerView rules = groups.findViewById(R.id.rcv_tax_rule);
        View second = OnScreen.check(rules.getLayoutManager().findViewByPosition(1));
        int[] at = new int[2];
        // Window coordinates are used because the events are sent to the root view, not to the
        // row.
        second.getLocationInWindow(at);
        float x = at[0] + second.getWidth() / 2f, y = at[1] + second.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        second.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper runs a second of time between DOWN and UP, past the long-press timeout, so
        // the release ends a long press on the second rule.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        second.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y, 0));
        // The long press asks for confirmation; the positive button confirms the delete.
        HistoryFixture.press(R.id.fbPositive);
        // Only the second rule is removed; the group keeps its first.
        assertEquals(1, Masters.count(rulesOfGroup));
    }
}
