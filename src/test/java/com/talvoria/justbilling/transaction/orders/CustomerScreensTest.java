/*
 * Robolectric tests that drive three customer screens against a seeded database: the quotation
 * history, the customer feedback list and the customer promotion screen. Each test seeds data with
 * HistoryFixture.seed, builds the activity, lets the main looper settle with HistoryFixture.idle,
 * and then acts on the screen's views and dialogs. Each test then checks two things: the stored
 * rows, read back through business-logic or DBOperations queries, and what the on-screen list
 * shows. The promotion test also starts the test backend before seeding, then runs a cloud upload
 * and checks that the promotion row reached the server's store.
 */
package com.talvoria.justbilling.transaction.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talvoria.justbilling.transaction.history.HistoryFixture.press;
import static com.talvoria.justbilling.transaction.history.HistoryFixture.swipeLeft;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.transaction.history.HistoryFixture;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.testsupport.Backend;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.orm.CRM_CustomerPromotion;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.transaction.customer_feedback.CustomerFeedbackActivity;
import com.talvoria.justbilling.transaction.customer_promotion.CustomerPromotionActivity;
import com.talvoria.justbilling.transaction.estimation_history.QuotationActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomerScreensTest {

    /**
     * Counts a list as empty in two cases: its adapter is an EmptyRecyclerViewAdapter, or its
     * adapter holds zero items. The deletion tests accept either, so they pass whichever way the
     * screen presents an empty list.
     */
    private static boolean isEmpty(RecyclerView list) {
        return list.getAdapter() instanceof EmptyRecyclerViewAdapter || list.getAdapter().getItemCount() == 0;
    }

    @Test
    public void swipingAQuotationDeletesItWithRemarks() throws Exception {
        Context app = HistoryFixture.seed();
        // Keeps the returned quotation number so the final assertion can look that exact quotation
        // up after the swipe.
        String quotation = BL_SAL_Management.storeSalesQuotation(app, HistoryFixture.cart("P-TEA", 3, 4), null, false);
        QuotationActivity activity = Robolectric.buildActivity(QuotationActivity.class, new Intent(app, QuotationActivity.class)).setup().get();
        HistoryFixture.idle();
        RecyclerView list = activity.findViewById(R.id.rcv_order);
        // Deleting a quotation takes two dialogs in order: the first positive press confirms the
        // deletion, and only the second dialog carries the remarks field. The remarks are set on
        // the latest dialog before it is submitted.
        swipeLeft(list, 0);
        press(R.id.fbPositive);      // confirm
        ((EffiaEditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_remarks)).setText("customer declined");
        press(R.id.fbPositive);
        // Both the stored quotation and the visible row must be gone, which proves the screen
        // deletes the record rather than only hiding the row.
        assertTrue(BL_SAL_Management.getSalesQuotations(app, quotation, null, 50, 0).isEmpty());
        assertTrue(isEmpty(list));
    }

    @Test
    public void feedbackIsAddedListedAndDeleted() throws Exception {
        Context app = HistoryFixture.seed();
        CustomerFeedbackActivity activity = Robolectric.buildActivity(CustomerFeedbackActivity.class, new Intent(app, CustomerFeedbackActivity.class)).setup().get();
        HistoryFixture.idle();
        // The add button brings up the entry form; the idle call lets it appear before the name,
        // description and rating fields are looked up.
        activity.findViewById(R.id.btn_add_feedback).performClick();
        HistoryFixture.idle();
        ((EffiaEditText) activity.findViewById(R.id.edt_customer_name)).setText("Asha");
        ((EffiaEditText) activity.findViewById(R.id.edt_description)).setText("Quick service");
        ((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(4);
        activity.findViewById(R.id.btnSubmitFeebBack).performClick();
        HistoryFixture.idle();
        RecyclerView list = activity.findViewById(R.id.rcv_customer_feedback);
        // One submitted entry must give exactly one row, and the list the activity builds must
        // carry the typed description.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Quick service", activity.getFeedbackList(false).get(0).getDescription());

        // Unlike a quotation, feedback is removed after a single positive press, with no remarks
        // step.
        swipeLeft(list, 0);
        press(R.id.fbPositive);
        assertTrue(activity.getFeedbackList(false).isEmpty());
        assertTrue(isEmpty(list));
    }

    /** A finger on the checkbox of the list's first row, sent through the list as the screen delivers it. */
    private static void tick(RecyclerView list) {
        // The first visible row's checkbox is passed through OnScreen.check before its size and
        // position are used to aim the touch.
        CheckBox box = OnScreen.check((CheckBox) list.getChildAt(0).findViewById(R.id.chk_customer));
        int[] at = new int[2], origin = new int[2];
        box.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Converts the checkbox centre into the list's own coordinates, which is what
        // list.dispatchTouchEvent expects. For example, a 40x40 box at window (300, 220) inside a
        // list at window (0, 100) gives x = 300 - 0 + 20 = 320 and y = 220 - 100 + 20 = 140.
        float x = at[0] - origin[0] + box.getWidth() / 2f, y = at[1] - origin[1] + box.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart, are sent to the list rather than to the
        // box. Any touch handling the list does on the way to the row is therefore exercised.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        HistoryFixture.idle();
        // The checkbox is looked up again from the row after the looper settles, so the assertion
        // reads the view as it stands after the tap has been handled.
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.chk_customer)).isChecked());
    }

    /**
     * The phone-size qualifier gives the views real widths and heights, which tick's coordinate
     * maths depends on.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void anEmailPromotionIsStoredForEverySelectedCustomerAndUploaded() throws Exception {
        // The backend is started before the install is seeded, and its store is what the last two
        // assertions read.
        BackendServer server = Backend.server();
        Context app = HistoryFixture.seed();
        Map<String, String> customer = new HashMap<>();      // a customer as the data download stores it
        customer.put("FirstName", "Asha");
        customer.put("Email", "asha@example.test");
        customer.put("Mobile", "9800000002");
        DBOperations.storeData(app, "CRM_Customers", customer, null);
        // The MODE extra selects the e-mail variant of the screen; the stored row's mode is later
        // expected to be the same string.
        Intent drawer = new Intent(app, CustomerPromotionActivity.class).putExtra("MODE", "Email");
        CustomerPromotionActivity activity = Robolectric.buildActivity(CustomerPromotionActivity.class, drawer).setup().get();
        HistoryFixture.idle();
        tick(activity.findViewById(R.id.rcv_customer_promotion));
        // The promotion button reveals the subject and body fields, and rl_save stores one
        // promotion per ticked customer; only one customer is ticked here.
        activity.findViewById(R.id.btn_customer_promotion).performClick();
        ((EffiaEditText) activity.findViewById(R.id.edt_subject)).setText("Festival offer");
        ((EffiaEditText) activity.findViewById(R.id.edt_body)).setText("Ten percent off this week");
        activity.findViewById(R.id.rl_save).performClick();
        HistoryFixture.idle();
        @SuppressWarnings("unchecked")
        List<CRM_CustomerPromotion> stored = (List<CRM_CustomerPromotion>) DBOperations.getData(app, "CRM_CustomerPromotions", null, null, null, null, CRM_CustomerPromotion.class, null);
        assertEquals(1, stored.size());
        assertEquals("Email", stored.get(0).getMode());
        assertEquals("Festival offer", stored.get(0).getPromotionSubject());

        // The cloud flag must be on before uploadDataToCloud for the promotion to be sent; the
        // server is then expected to hold that one row with the same subject.
        JustBillingApplication.getJbContext().setCloud(true);      // a cloud install's next sync
        BL_APP_Management.uploadDataToCloud(app, null, null);
        assertEquals(1, server.store().rows("CRM_CustomerPromotions").size());
        assertEquals("Festival offer", server.store().rows("CRM_CustomerPromotions").get(0).flat.get("PromotionSubject").getAsString());
    }
}
