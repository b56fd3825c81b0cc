/*
 * Sets up a quick-service restaurant install with two table types and one table of each, signs in
 * a waiter, and checks the tables board on the home dashboard. It checks the tab counts, that each
 * tab label is as wide as its text, that the first tile's type is not ellipsized, and that tiles
 * do not touch. Tapping the first tile must start BillingActivity for a table order. Tables are
 * saved before sign-in, so the board reads them when AppHome is built.
 */
package com.talvoria.justbilling.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.orm.SR_Table;
import com.talvoria.justbilling.orm.SR_TableType;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.testsupport.RegisteredInstall;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_table_selection_entry.TableSelectionFragment;
import com.talvoria.justbilling.util.ValueFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A waiter's home shows the tables board by table type, readable on a phone; tapping a free table starts its dine-in order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)     // words measured as drawn
public class TablesBoardTest {

    @Test
    public void aWaiterStartsADineInOrderFromTheTablesBoard() {
        Screens.server();
        // The role code passed to seed sets up the owner of this kind of business.
        Context app = RegisteredInstall.seed("JBF-ADMIN");     // a quick-service restaurant, whose waiters work from the tables board
        // as the table-type and table master screens save them
        String[] types = {"Family", "Terrace"};
        // Each pass saves a type, then a table that points at the id saveTableType returned: i=0
        // gives T1 of Family, i=1 gives T2 of Terrace, each with capacity 4 and sequence i+1.
        for (int i = 0; i < types.length; i++) {
            SR_TableType type = new SR_TableType();
            type.setTableType(types[i]);
            SR_Table t = new SR_Table();
            t.setTableNo("T" + (i + 1));
            t.setMaximumCapacity(4);
            t.setSequenceNo(i + 1);
            t.setModifiedFrom("A");
            t.setTableTypeID(BL_SAL_Management.saveTableType(type, null));
            // The table is stored as a column map through the generic saveData.
            BL_Common.saveData("SR_Tables", ValueFormatter.convertObjectToMap(t), null);
        }

        // visible() lays the views out at real sizes, which the width and position checks below
        // need.
        AppHome home = Robolectric.buildActivity(AppHome.class, Staff.login("JBF-WAITER")).setup().visible().get();
        DashboardIconFragment icons = (DashboardIconFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_icon_dashboard);
        View board = icons.requireView();
        assertEquals(View.VISIBLE, board.findViewById(R.id.ll_table).getVisibility());
        TabLayout tabs = board.findViewById(R.id.tabLayout_table);
        // The All tab counts both tables and each type tab counts its own, so Family shows 1.
        assertEquals("All(2)", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("Family(1)", String.valueOf(tabs.getTabAt(1).getText()));
        // in the waiter's share of a phone each tab's label has the width its words need
        for (int i = 0; i < tabs.getTabCount(); i++) {
            ViewGroup tab = tabs.getTabAt(i).view;
            for (int c = 0; c < tab.getChildCount(); c++) {
                if (!(tab.getChildAt(c) instanceof TextView)) continue;
                TextView label = (TextView) tab.getChildAt(c);
                // getDesiredWidth is the text's unwrapped width; the +1 absorbs rounding between
                // that float and the whole-pixel view width.
                assertTrue(label.getWidth() + 1 >= Layout.getDesiredWidth(label.getLayout().getText(), label.getPaint()));
            }
        }

        // The tables list is a child fragment of the icon dashboard, so it is looked up through
        // the child fragment manager.
        TableSelectionFragment tables = (TableSelectionFragment) icons.getChildFragmentManager().findFragmentById(R.id.frg_table_dinein_tables);
        RecyclerView list = tables.requireView().findViewById(R.id.rcv_table_list);
        View first = list.getChildAt(0);
        TextView type = OnScreen.check(first.findViewById(R.id.txt_table_type));
        assertEquals("Family", String.valueOf(type.getText()));
        // No ellipsized characters on the first line means Family fits without being cut.
        assertEquals(0, type.getLayout().getEllipsisCount(0));
        // The first tile's right edge must come before the second tile's left edge, leaving a gap.
        assertTrue(first.getRight() < list.getChildAt(1).getLeft());     // tiles stand apart
        float x = first.getLeft() + first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up events 50 ms apart at the tile centre go through the RecyclerView's touch
        // handling, as a real tap does.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        Intent order = shadowOf(home).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), Screens.target(order));
        // The billing screen must receive TableSelectionClick set to T.
        assertEquals("T", order.getStringExtra("TableSelectionClick"));
    }
}
