/*
 * Robolectric tests of the order, online-order and feedback screens on an install switched to
 * cloud mode, with a BackendServer whose store is read to see what reached the cloud. Deletions
 * must reach the server before the local record goes, and confirmations must upload the new
 * status. Web shop orders uploaded through SALService must be readable, confirmable and
 * rejectable. Server replies arrive on the main looper, so the tests poll with await, and
 * pressWhenShown waits for a fresh dialog before pressing.
 */
package com.talvoria.justbilling.transaction.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.transaction.history.HistoryFixture;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLine;
import com.talvoria.justbilling.service_layer.modules.SALService;
import com.talvoria.justbilling.testsupport.Backend;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.transaction.billing.BillingSeed;
import com.talvoria.justbilling.transaction.customer_feedback.CustomerFeedbackActivity;
import com.talvoria.justbilling.transaction.order_confirmation.OrderConfirmationActivity;
import com.talvoria.justbilling.transaction.order_history.OrderActivity;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The history screens of a cloud install, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudOrderScreensTest {

    private static BackendServer cloudInstall() {
        // Starts the server, seeds the install with inline AsyncTasks, then turns cloud mode on in
        // the application context. The returned server is the one whose store the tests inspect.
        BackendServer server = Backend.server();
        HistoryFixture.seed();
        JustBillingApplication.getJbContext().setCloud(true);
        return server;
    }

    /** Runs the main looper until the condition holds (service replies are posted to it), at most 10 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time, up to 10 s. Each round advances the main looper by 1 s
        // of looper time, tests the condition and sleeps 50 ms so replies from other threads can
        // be posted. On timeout it returns quietly, and the caller's assertions report the
        // failure.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
    }

    private static void pressWhenShown(int buttonId) throws InterruptedException {
        // The dialog showing before the action is kept, so only a newer dialog that is showing
        // ends the wait.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        HistoryFixture.press(buttonId);
    }

    private static void preference(Context app, String code, String value) {
        // Writes one APP-group row to SYS_ApplicationPreferences, for example code BILL_ONLINE
        // with value Y.
        Map<String, String> pref = new HashMap<>();
        pref.put("ParameterValue", value);
        pref.put("ParameterCode", code);
        pref.put("PreferenceGroup", "APP");
        DBOperations.storeData(app, "SYS_ApplicationPreferences", pref, null);
    }

    @Test
    public void deletingAnUploadedOrderDeletesItInTheCloudAndThenHere() throws Exception {
        BackendServer server = cloudInstall();
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        String order = BL_SAL_Management.storeSalesOrder(app, HistoryFixture.cart("P-TEA", 2, 10), false, null);
        // Uploading first gives the order a cloud copy, so its delete has to go through the
        // server.
        BL_APP_Management.uploadDataToCloud(app, null, null);
        assertEquals(1, server.store().rows("SAL_SalesOrders").size());

        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, new Intent(app, OrderActivity.class)).setup().get();
        HistoryFixture.idle();
        HistoryFixture.swipeLeft(activity.findViewById(R.id.rcv_order), 0);
        // The confirmation comes only after the server replies, so the press waits for a new
        // dialog.
        pressWhenShown(R.id.fbPositive);     // confirm, once the server answered
        ((EffiaEditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_remarks)).setText("entered twice");
        // With remarks filled in, this press sends the delete. The local order is removed
        // afterwards, so the wait is on the local lookup.
        HistoryFixture.press(R.id.fbPositive);
        await(() -> BL_SAL_Management.getSalesOrders(app, order).isEmpty());

        assertEquals(0, server.store().rows("SAL_SalesOrders").size());
        // The remarks typed in the dialog are stored with the server's deletion record.
        assertEquals("entered twice", server.store().rows("COM_TransactionDeleted").get(0).flat.get("Remarks").getAsString());
        assertTrue(BL_SAL_Management.getSalesOrders(app, order).isEmpty());
    }

    @Test
    public void confirmingAnOnlineOrderMarksItNewAndUploadsIt() throws Exception {
        BackendServer server = cloudInstall();
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // BILL_ONLINE is set to Y before the order is stored.
        preference(app, "BILL_ONLINE", "Y");
        String order = BL_SAL_Management.storeSalesOrder(app, HistoryFixture.cart("P-TEA", 2, 10), false, null);
        BL_SAL_Management.changeOrderStatus(app, order, "", null);      // as an online order arrives: not yet confirmed
        // Its push shows a notification on a channel that exists; tapping it opens the confirmation
        android.os.Bundle push = new android.os.Bundle();
        // The bundle carries the notification body and the order's voucher number. The messaging
        // service is created by Robolectric and handed the bundle as a received message.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.body", "New order " + order);
        push.putString("VoucherNo", order);
        Robolectric.setupService(com.talvoria.justbilling.firebase.JBFirebaseMessagingService.class).onMessageReceived(new com.google.firebase.messaging.RemoteMessage(push));
        // The first posted notification must name a channel that exists, and its content intent
        // stands for the tap.
        android.app.NotificationManager notifications = app.getSystemService(android.app.NotificationManager.class);
        android.app.Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        org.junit.Assert.assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));
        Intent[] tap = shadowOf(shown.contentIntent).getSavedIntents();
        // The last saved intent of the pending intent is the one that opens the confirmation
        // screen.
        OrderConfirmationActivity activity = Robolectric.buildActivity(OrderConfirmationActivity.class, tap[tap.length - 1]).setup().get();
        HistoryFixture.idle();
        // frmTwo confirms the order; the wait ends once the server holds an order row.
        activity.findViewById(R.id.frmTwo).performClick();
        await(() -> !server.store().rows("SAL_SalesOrders").isEmpty());

        // Both the local order and its uploaded row must carry the NEW status.
        assertEquals(StatusProvider.SalesOrderHeaderStatusCode.NEW.getValue(), BL_SAL_Management.getSalesOrders(app, order).get(0).getStatusCode());
        assertEquals(StatusProvider.SalesOrderHeaderStatusCode.NEW.getValue(), server.store().rows("SAL_SalesOrders").get(0).flat.get("StatusCode").getAsString());
    }

    /** An order the web shop put in the cloud, as its order upload sends it: source ECOM, not yet confirmed. */
    private static void webShopOrder(Context app, String number, String productCode, int quantity, String unitPrice) {
        // BigDecimal keeps the price's scale, so "40.00" × 2 gives 80.00 and "25.50" × 3 gives
        // 76.50, the totals the screen test expects.
        BigDecimal amount = new BigDecimal(unitPrice).multiply(BigDecimal.valueOf(quantity));
        VU_SAL_SalesOrder order = new VU_SAL_SalesOrder();
        order.setSalesOrderNo(number);
        order.setOrderSourceCode("ECOM");
        order.setSOTypeCode("STANDARD");
        // An empty status is the unconfirmed state that the confirmation screen lists.
        order.setStatusCode("");
        order.setCustomerName("Asha");
        order.setOrderDate(new Date());
        order.setSubTotal(amount);
        order.setNetReceivable(amount);
        order.setCreatedBy("shop@cornershop.test");
        order.setCreatedDate(new Date());
        order.setModifiedBy("shop@cornershop.test");
        order.setModifiedDate(new Date());
        VU_SAL_SalesOrderLine line = new VU_SAL_SalesOrderLine();
        line.setSalesOrderNo(number);
        line.setProductCode(productCode);
        line.setUnitCode("NOS");
        line.setQuantity(quantity);
        line.setUnitPrice(new BigDecimal(unitPrice));
        line.setLinePrice(amount);
        line.setExtendedPrice(amount);
        ArrayList<VU_SAL_SalesOrderLine> lines = new ArrayList<>();
        lines.add(line);
        // The test fails here unless the upload returns a positive result.
        assertTrue(SALService.UploadSalesOrder(app, order, lines, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()) > 0);
    }

    /** A tap on a row of the order list (its rows drop a tap within 3 s of the last). */
    private static void tapRow(RecyclerView list, int row) {
        // Advancing the looper 7 s moves past the 3 s window, so this tap is not dropped as a
        // repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        OnScreen.tap(list.getChildAt(row));
    }

    /** The shown order's preview: its number, lines (name and quantity) and grand total, as the user reads them. */
    private static String shownOrder(OrderConfirmationActivity activity) {
        // Starts with the order-number header, adds " | name quantity" for each laid-out line,
        // then " | grand total". Only the quantity view is read without the on-screen check.
        StringBuilder seen = new StringBuilder(OnScreen.check((TextView) activity.findViewById(R.id.tvInvoiceNumber)).getText());
        RecyclerView lines = activity.findViewById(R.id.rvSoldItemsListAdapter);
        for (int i = 0; i < lines.getChildCount(); i++) {
            seen.append(" | ").append(OnScreen.check((TextView) lines.getChildAt(i).findViewById(R.id.tvProductName)).getText())
                    .append(" ").append(((TextView) lines.getChildAt(i).findViewById(R.id.tvQuant)).getText());
        }
        return seen.append(" | ").append(OnScreen.check((TextView) activity.findViewById(R.id.tvGrandTotal)).getText()).toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void webShopOrdersAreSeenWithTheirLinesAndTotalThenConfirmedAndRejected() throws Exception {
        // This test uses a signed-in shop from BillingSeed instead of cloudInstall, so cloud mode
        // and inline AsyncTasks are set here by hand.
        BackendServer server = Backend.server();
        Context app = BillingSeed.signedInShop();
        JustBillingApplication.getJbContext().setCloud(true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        webShopOrder(app, "WEB-1001", "TEA", 2, "40.00");
        webShopOrder(app, "WEB-1002", "COFFEE", 3, "25.50");

        OrderConfirmationActivity activity = Robolectric.buildActivity(OrderConfirmationActivity.class, new Intent(app, OrderConfirmationActivity.class)).setup().visible().get();
        HistoryFixture.idle();
        RecyclerView list = activity.findViewById(R.id.rcv_order);
        assertEquals(2, list.getAdapter().getItemCount());
        // The list's order is not assumed; the header of row 0 decides which row holds WEB-1001.
        int tea = "WEB-1001".equals(HistoryFixture.rowText(list, 0, R.id.txt_header)) ? 0 : 1;

        tapRow(list, tea);
        // The product name and the Numbers unit are what the screen shows for the code and unit
        // sent; the totals come from webShopOrder.
        assertEquals("Order# WEB-1001 | Green Tea 2 Numbers | ₹ 80.00", shownOrder(activity));
        OnScreen.tap(activity.findViewById(R.id.frmTwo));       // Confirm
        // The wait ends once any server order row has a non-empty status, that is, once the
        // confirmation was uploaded.
        await(() -> !server.store().rows("SAL_SalesOrders").stream().allMatch(r -> r.flat.get("StatusCode").getAsString().isEmpty()));
        assertEquals(StatusProvider.SalesOrderHeaderStatusCode.NEW.getValue(), BL_SAL_Management.getSalesOrders(app, "WEB-1001").get(0).getStatusCode());

        assertEquals(1, list.getAdapter().getItemCount());      // back on the list, the confirmed order gone from it
        tapRow(list, 0);
        assertEquals("Order# WEB-1002 | Filter Coffee 3 Numbers | ₹ 76.50", shownOrder(activity));
        OnScreen.tap(activity.findViewById(R.id.frmOne));       // Reject
        // Rejecting marks the order CANCELLED locally, after which no order is left awaiting
        // confirmation.
        assertEquals(StatusProvider.SalesOrderHeaderStatusCode.CANCELLED.getValue(), BL_SAL_Management.getSalesOrders(app, "WEB-1002").get(0).getStatusCode());
        assertEquals(0, BL_SAL_Management.getOrdersToConfirm(app, null, null).size());
    }

    @Test
    public void deletingAnUploadedFeedbackGoesThroughTheCloudAndThenHere() throws Exception {
        BackendServer server = cloudInstall();
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        CustomerFeedbackActivity activity = Robolectric.buildActivity(CustomerFeedbackActivity.class, new Intent(app, CustomerFeedbackActivity.class)).setup().get();
        HistoryFixture.idle();
        // The feedback is entered through the screen's own form, rated 4, and submitted.
        activity.findViewById(R.id.btn_add_feedback).performClick();
        ((EffiaEditText) activity.findViewById(R.id.edt_customer_name)).setText("Asha");
        ((EffiaEditText) activity.findViewById(R.id.edt_description)).setText("Quick service");
        ((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(4);
        activity.findViewById(R.id.btnSubmitFeebBack).performClick();
        HistoryFixture.idle();
        // The upload puts the single feedback row on the server.
        BL_APP_Management.uploadDataToCloud(app, null, null);
        assertEquals(1, server.store().rows("CRM_Feedback").size());
        assertTrue(activity.getFeedbackList(false).get(0).getWebFeedbackID() > 0);      // so the delete goes to the cloud first
        int webId = activity.getFeedbackList(false).get(0).getWebFeedbackID();

        activity.onSearch("");      // the list as the screen rebinds it
        // The swipe runs on the feedback list, and the test presses confirm once with no remarks
        // entered.
        HistoryFixture.swipeLeft(activity.findViewById(R.id.rcv_customer_feedback), 0);
        HistoryFixture.press(R.id.fbPositive);
        // Waits for the local list to empty, which happens only after the cloud delete.
        await(() -> activity.getFeedbackList(false).isEmpty());

        assertTrue(activity.getFeedbackList(false).isEmpty());
        // Looking up the saved web id returns null once the server row is gone.
        assertNull(server.store().find("CRM_Feedback", webId));     // the cloud no longer holds it
    }
}
