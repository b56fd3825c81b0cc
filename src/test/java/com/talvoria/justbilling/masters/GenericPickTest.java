/*
 * Tests two customer pickers. The first test registers on the default EventBus, starts
 * GenericSearchActivity with the customer-master extras, filters by typed text, taps a row with
 * synthetic touch events, and checks the JBEvent caught by onEvent. The second test starts the
 * selection screen from the feedback form's own launch intent and checks that the chosen name
 * lands in the form. tearDown unregisters and clears sticky events, so bus state does not carry
 * over between tests.
 */
package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.businessobjects.GenericSearchItem;
import com.talvoria.justbilling.common.GenericSearchActivity;
import com.talvoria.justbilling.common.GenericSelectionActivity;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.transaction.customer_feedback.CustomerFeedbackActivity;
import com.talvoria.justbilling.transaction.history.HistoryFixture;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The generic customer search and selection screens, started with their callers' extras, hand back the row picked. */
@RunWith(RobolectricTestRunner.class)
public class GenericPickTest {
    /**
     * Holds the last event delivered on the bus; stays null if nothing was posted after
     * registration.
     */
    private JBEvent<?> received;

    /**
     * Accepts a JBEvent of any type parameter, and each delivery replaces the one before.
     */
    @Subscribe
    public void onEvent(JBEvent<?> event) {
        received = event;
    }

    @After
    public void tearDown() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        // Sticky events outlive unregistering and would reach a later subscriber, so they are
        // cleared as well.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Saves an active B2C customer through the business layer and returns what saveCustomer
     * returns; the first test compares that value with the picked item's value.
     */
    private static String customer(String first, String mobile) {
        CRM_Customer customer = new CRM_Customer();
        customer.setFirstName(first);
        customer.setMobile(mobile);
        customer.setBusinessType(Enumerators.BusinessType.B2C.getValue());
        customer.setActive(true);
        return BL_CRM_Management.saveCustomer(customer, null, null, null);
    }

    /**
     * Sizes the list to exactly 1000 by 3000 so its rows are laid out, then taps the centre of the
     * given row with a down and an up 50 ms apart, leaving the list's own touch handling to decide
     * the click. Throws if that row was not laid out.
     */
    private static void tapRow(Activity screen, int row) {
        RecyclerView list = screen.findViewById(R.id.rcv_search_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        View tile = list.getChildAt(row);
        // Example: a tile 1000 wide, at top 0 and 120 high, is tapped at 500, 60.
        float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Masters.idle();
    }

    @Test
    public void theCustomerMasterSearchHandsBackTheCustomerPicked() {
        Masters.freshInstall();
        customer("Ravi", "9800000001");
        String meena = customer("Meena", "9800000002");
        // Registration waits until both customers exist, so received holds only what is posted
        // from here on.
        EventBus.getDefault().register(this);
        // as CustomerMasterActivity's search menu starts it
        GenericSearchActivity search = Masters.start(GenericSearchActivity.class, new Intent()
                .putExtra("SearchScreen", Enumerators.SearchScreen.CustomerMaster.getValue())
                .putExtra("CustomerType", Enumerators.BusinessType.B2C.getValue()));
        ((EditText) search.findViewById(R.id.edt_search)).setText("Mee");
        // Typing Mee must narrow the two customers down to Meena alone.
        assertEquals(1, Masters.rows(search, R.id.rcv_search_list));
        tapRow(search, 0);
        // The pick arrives as an OnCustomerSearch event whose item value equals what saveCustomer
        // returned for Meena.
        assertEquals("OnCustomerSearch", received.getEventCode());
        assertEquals(meena, ((GenericSearchItem) received.getEventData()).getValue());
        assertTrue(search.isFinishing());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theFeedbackCustomerSelectionFillsTheFeedbackForm() {
        Masters.freshInstall();
        customer("Ravi", "9800000001");
        CustomerFeedbackActivity feedback = Masters.start(CustomerFeedbackActivity.class, new Intent());
        OnScreen.tap(feedback.findViewById(R.id.btn_add_feedback));
        OnScreen.tap(feedback.findViewById(R.id.btn_search_customer));
        // The selection screen is started from the intent the feedback form requested, so it gets
        // the form's own extras.
        GenericSelectionActivity selection = Masters.start(GenericSelectionActivity.class, shadowOf(feedback).getNextStartedActivity());
        // Row 0 is Ravi, the only customer saved in this test.
        HistoryFixture.tapRow(selection.findViewById(R.id.rcv_search_list), 0);
        assertTrue(selection.isFinishing());
        // The name is trimmed before the comparison, so surrounding spaces in the field do not
        // fail the check.
        assertEquals("Ravi", ((com.talvoria.justbilling.effia_custom_controls.EffiaEditText) feedback.findViewById(R.id.edt_customer_name)).getText().toString().trim());
    }
}
