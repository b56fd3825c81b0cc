/*
 * Tests the signed-in home screen under Robolectric. It checks that each drawer child opens the
 * screen, and where given the report code, mapped to its resource entry name. It checks that the
 * menu button opens a drawer whose rows show only their names, and that the business-type dialog
 * stops once the choice is stored. It also checks logging out, tablet dashboard captions and
 * refreshing today's sales. Each test starts from home(), which prepares the server and install,
 * signs in, and builds AppHome from the intent the login screen started.
 */
package com.talvoria.justbilling.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.home.adapter.DrawerMenuModel;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;
import java.util.Map;
import org.robolectric.shadows.ShadowDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.talvoria.justbilling.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class AppHomeTest {
    /**
     * The order matters: the server and install come before signIn, and AppHome is built from the
     * login screen's started intent, so it receives whatever extras sign-in puts there.
     */
    static AppHome home() {
        Screens.server();
        RegisteredInstall.seed();
        LoginActivity login = RegisteredInstall.signIn();
        return Robolectric.buildActivity(AppHome.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Drawer item → screen (and report code) from the task-code table of the home screen's drawer. */
    private static final String[] SCREENS = {
            "drawer_inventory .transaction.billing_entry.BillingActivity",
            "Menu_CustomerCorporate .masters.customer.CustomerActivity",
            "Menu_CustomerConsumer .masters.customer.CustomerActivity",
            "Menu_Customers .masters.customer.CustomerActivity",
            "drawer_customer_feedback .transaction.customer_feedback.CustomerFeedbackActivity",
            "drawer_order_queue .transaction.customer_order_queue.OrderQueueActivity",
            "drawer_promotion .transaction.customer_promotion.CustomerPromotionActivity",
            "drawer_pending_orders .transaction.home_delivery_order.HomeDeliveryOrderActivity",
            "drawer_dinein .transaction.billing_table_selection_entry.TableSelectionActivity",
            "drawer_all_quotation .transaction.estimation_history.QuotationActivity",
            "drawer_expenses .transaction.expenses.ExpensesActivity",
            "drawer_service_request .support.ServiceRequestActivity",
            "drawer_grn .transaction.good_received_note.GRNEntryActivity",
            "drawer_invoices .transaction.invoice_history.InvoiceActivity",
            "drawer_kot .transaction.kitchen_order_ticket.KitchenOrderTicketActivity",
            "drawer_order_Confirmation .transaction.order_confirmation.OrderConfirmationActivity",
            "drawer_orders .transaction.order_history.OrderActivity",
            "drawer_production .transaction.production.ProductionActivity",
            "drawer_local_pur .transaction.purchase_invoice.PurchaseInvoiceActivity",
            "drawer_req_order .transaction.requisition_order.RequisitionOrderActivity",
            "drawer_returns .transaction.return_history.ReturnInwardActivity",
            "drawer_stock_transfer .transaction.stock_transfer_out.StockTransferActivity",
            "drawer_agent_schedule .masters.agent_schedule.AgentScheduleActivity",
            "drawer_agents .masters.agent.AgentMasterActivity",
            "drawer_booking_master .masters.booking.BookingMasterActivity",
            "drawer_product_brands .masters.brand.ProductBrandMasterActivity",
            "drawer_product_categories .masters.category.ProductCategoryMasterActivity",
            "drawer_customer_segements .masters.customer_segment.CustomerSegmentMasterActivity",
            "drawer_department_master .masters.department.DepartmentActivity",
            "drawer_discount .masters.discount.DiscountMasterActivity",
            "drawer_unit .masters.unit.UnitActivity",
            "drawer_product_price_lists .masters.price_catalog.ProductPriceListItemActivity",
            "drawer_products .masters.product.ProductMasterActivity",
            "drawer_suppliers .masters.supplier.SupplierMasterActivity",
            "drawer_table_types .masters.table_type.TableTypeMasterActivity",
            "drawer_table_master .masters.table.TableMasterActivity",
            "drawer_tax_group .masters.tax_group.TaxGroupAndRulesActivity",
            "drawer_tax .masters.tax_rate.TaxMasterActivity",
            "drawer_user_management .settings.usermanagement.UserManagementActivity",
            "drawer_zone_master .masters.zone.ZoneMasterActivity",
            "drawer_rpt_available_wallet_amount_by_customer .reports.rpt_report.ReportActivity CRM_LoyaltyPointsBalanceNew",
            "drawer_batch_expiry_report .reports.rpt_batch_expiry_report.BatchExpiryReportActivity",
            "drawer_cancel_order_analysis_report .reports.rpt_cancelled_order_analysis.CancelledOrderAnalysisActivity",
            "drawer_rpt_customer_ledger .reports.rpt_customer_ledger_report.CustomerLedgerActivity",
            "drawer_rpt_payment_summary .reports.rpt_report.ReportActivity RPT_SAL_PaymentSummary",
            "drawer_detailed_sales_invoice_report .reports.rpt_detailed_sales_invoice_report.DetailedSalesInvoiceActivity",
            "drawer_detailed_purchase_invoice_report .reports.rpt_detailed_purchase_invoice.DetailedPurchaseInvoiceActivity",
            "drawer_detailed_return_order_report .reports.rpt_detailed_return_order.DetailedReturnOrderActivity",
            "drawer_detailed_sales_order_report .reports.rpt_detailed_sales_order.DetailedSalesOrderActivity",
            "drawer_rpt_end_of_day .reports.rpt_end_of_day_report.EndOfDayReportActivity",
            "drawer_rpt_gst_dashboard .reports.rpt_gst_dashboard_report.GSTDashboardActivity",
            "drawer_rpt_hourly_sales .reports.rpt_report.ReportActivity RPT_SAL_HourlySales",
            "drawer_complementory_sales_report .reports.rpt_complimentory_sales_report.ComplimentarySalesReportActivity",
            "drawer_rpt_sales_summary_by_sales_person .reports.rpt_sales_summary_by_agent_report.SalesPersonSummaryActivity",
            "drawer_serial_expiry_report .reports.rpt_serial_expiry_report.SerialExpiryReportActivity",
            "drawer_rpt_product_stock .reports.rpt_product_stock_report.ProductStockReportActivity",
            "drawer_rpt_tax_summary .reports.rpt_report.ReportActivity RPT_SAL_TaxSummary",
            "drawer_rpt_products_sold_by_sales_person .reports.rpt_product_sold_by_agent_report.ProductSoldByAgentReportActivity",
            "drawer_app_settings .settings.AppSettingsActivity",
            "drawer_business_details .settings.organisationsettings.OrganisationSettingsActivity",
            "drawer_my_subscription .support.MySubscriptionActivity",
            "drawer_diagnostics .settings.diagnoise.DiagnosticsActivity",
            "drawer_faqs .support.FAQMasterActivity",
            "drawer_invite_friend .support.InviteFriendActivity",
            "drawer_about .support.AboutActivity"
    };

    @Test
    public void eachAdminDrawerItemOpensItsScreen() {
        // Each table line splits on spaces into the entry name, the expected short class name and,
        // for report screens only, a report code; "drawer_rpt_tax_summary
        // .reports.rpt_report.ReportActivity RPT_SAL_TaxSummary" yields three parts. The leading
        // dot is how getShortClassName writes a class inside the app's own package.
        Map<String, String[]> expected = new HashMap<>();
        for (String line : SCREENS) expected.put(line.split(" ")[0], line.split(" "));
        AppHome home = home();
        ExpandableListView list = home.findViewById(R.id.expandableListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int items = 0;
        // Groups without children add nothing to the count; they are only expanded.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Expanding first puts the group's children into the flat list, so getFlatListPosition
            // can locate them.
            list.expandGroup(g);
            for (int c = 0; c < adapter.getChildrenCount(g); c++, items++) {
                DrawerMenuModel item = (DrawerMenuModel) adapter.getChild(g, c);
                // Items are matched by the resource entry name of their menu id, not by their
                // label, so relabelling an item leaves the mapping intact.
                String name = home.getResources().getResourceEntryName(item.menuItem);
                // The flat position shifts as groups expand, so it is computed afresh for every
                // child from its packed group and child indexes.
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                // Idling lets navigation that is posted to the main looper run before the started
                // intent is read.
                shadowOf(Looper.getMainLooper()).idle();
                // getNextStartedActivity removes the intent it returns, so each click is checked
                // against its own start and not an earlier one.
                Intent next = shadowOf(home).getNextStartedActivity();
                String[] want = expected.get(name);
                assertEquals(name, want[1], next.getComponent().getShortClassName());
                // Only three-part lines carry a report code, compared with the ReportCode extra of
                // the started intent.
                if (want.length > 2) assertEquals(name, want[2], next.getStringExtra("ReportCode"));
            }
        }
        // Guards the other direction: without the count, a table line with no matching drawer item
        // would pass unnoticed.
        assertEquals(SCREENS.length, items);
    }

    /** The words a list row shows. */
    private static String shown(View row) {
        // A hidden TextView contributes an empty string, so only visible words are compared.
        if (row instanceof TextView) return row.isShown() ? ((TextView) row).getText().toString() : "";
        StringBuilder words = new StringBuilder();
        // Children are joined depth-first with no separator; a row with a visible name and a
        // hidden second text yields just the name.
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) words.append(shown(((ViewGroup) row).getChildAt(i)));
        return words.toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theMenuButtonOpensTheDrawerWhoseRowsShowOnlyTheirNames() {
        AppHome home = home();
        OnScreen.tap(home.findViewById(R.id.imgLeftMenu));
        // the drawer slides in as the window draws its frames (the test host draws none by itself)
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888));
        // 60 rounds of a draw plus 16 ms of looper time give the slide about 960 ms to finish.
        for (int i = 0; i < 60; i++) {
            home.getWindow().getDecorView().draw(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawerLayMenu)).isDrawerOpen(Gravity.START));
        ExpandableListView list = home.findViewById(R.id.expandableListView);
        // Expanding group 0 places its first child at list position 1, just below the group header
        // at position 0.
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        View group = OnScreen.check(list.getChildAt(0)), item = OnScreen.check(list.getChildAt(1));
        assertEquals(((DrawerMenuModel) list.getExpandableListAdapter().getGroup(0)).menuName, shown(group));
        assertEquals(((DrawerMenuModel) list.getExpandableListAdapter().getChild(0, 0)).menuName, shown(item));
        // 240 pixels is 120 dp at 2 pixels per dp, shared by the group row and the child row
        // together.
        assertTrue(group.getHeight() + item.getHeight() < 240);      // a line each on the 1280 px phone
    }

    /**
     * Builds the condition handed to Screens.await: it holds only when the latest dialog is
     * showing and has a tvName view with exactly this heading.
     */
    private static boolean businessTypeAsked() {
        return Screens.await(() -> {
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            android.widget.TextView name = d == null ? null : d.findViewById(R.id.tvName);
            return d.isShowing() && name != null && "Choose your Business Type".contentEquals(name.getText());
        });
    }

    @Test
    public void theBusinessTypeIsAskedUntilTheCloudHoldsIt() {
        AppHome home = home();
        assertTrue(businessTypeAsked());
        // the choice, saved as the dialog's save button does
        String[] saved = new String[1];
        // Calls the same service the dialog's save button uses, with the application's domain, the
        // segment name "Grocery" and 3; the callback keeps the reply string.
        com.talvoria.justbilling.service_layer.modules.SubscriptionService.updateCustomerSegement(home,
                com.talvoria.justbilling.application.JustBillingApplication.getJbContext().getDomain(), "Grocery", 3, result -> saved[0] = result);
        // Waits until the callback has delivered the string "true".
        assertTrue(Screens.await(() -> "true".equals(saved[0])));

        // the next start (flag as a re-install leaves it) reads the business type back and does not ask
        com.talvoria.justbilling.application.JustBillingApplication.getJbContext().setisSegmentAValiable(false);
        // Clearing Robolectric's dialog record means any dialog found afterwards comes from the
        // second activity.
        ShadowDialog.reset();
        // Built without an intent; this second instance is the one that must read the stored
        // segment back.
        Robolectric.buildActivity(AppHome.class).setup();
        assertTrue(Screens.await(() -> com.talvoria.justbilling.application.JustBillingApplication.getJbContext().getisSegmentAValiable()));
        // The segment name read back must be the one saved above.
        assertEquals("Grocery", com.talvoria.justbilling.application.JustBillingApplication.getJbContext().getSegmentName());
        // Passes when no dialog was recorded, the latest one is closed, or it is some other dialog
        // lacking the heading view.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()
                || ShadowDialog.getLatestDialog().findViewById(R.id.tvName) == null);
    }

    @Test
    public void loggingOutAfterConfirmingReturnsToLogin() {
        AppHome home = home();
        // Back on the home screen is expected to raise a confirmation rather than leave at once.
        home.onBackPressed();
        // the dialog's buttons drop clicks in the first seconds of uptime (OnSingleClickListener)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        // the confirmation: the latest dialog with a Yes button (a service reply may show another one meanwhile)
        android.app.Dialog confirm = null;
        // Keeps the last showing match, so the newest dialog with a Yes button wins even if
        // another dialog appeared in between.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.fbPositive) != null) confirm = d;
        }
        confirm.findViewById(R.id.fbPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started activity must be the login screen, compared by its full class name.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The home screen must also finish itself, so it does not remain beneath the login screen.
        assertTrue(home.isFinishing());
    }

    /** A tablet's dashboard shows its own figures under the tiles, each after its caption, and its captioned charts. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void aTabletDashboardCaptionsTheFiguresUnderItsTiles() {
        AppHome home = home();
        // The caption is the first child of the days view's parent; joined with the days text it
        // must read exactly "Days remaining: 300".
        TextView days = OnScreen.check(home.findViewById(R.id.txt_subscriptionDays));
        assertEquals("Days remaining: 300", ((TextView) ((ViewGroup) days.getParent()).getChildAt(0)).getText() + days.getText().toString());
        ViewGroup block = home.findViewById(R.id.exp_prod_layout);
        // Each pair holds a chart id and the string resource its caption must show; the caption is
        // the chart's previous sibling inside exp_prod_layout.
        for (int[] chart : new int[][] {{R.id.expenseChart, R.string.rpt_top_expenses}, {R.id.purchaseChart, R.string.purchase}}) {
            View shown = OnScreen.check(home.findViewById(chart[0]));
            assertEquals(home.getString(chart[1]), ((TextView) block.getChildAt(block.indexOfChild(shown) - 1)).getText().toString());
        }
        java.util.List<String> drawn = new java.util.ArrayList<>();    // no expenses yet: what the empty expense chart draws in its middle
        // A 1 by 1 bitmap is enough because drawText is overridden to record each string instead
        // of painting it, and only text is inspected.
        home.findViewById(R.id.expenseChart).draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) { drawn.add(text); }
        });
        // With no expenses the only text drawn is the top-expenses title, so any extra label drawn
        // would lengthen the list and fail the test.
        assertEquals(java.util.List.of(home.getString(R.string.rpt_top_expenses)), drawn);
        assertFalse(home.findViewById(R.id.tabLayout).isShown());    // no blank band where a phone has its Week/Month tabs
    }

    @Test
    public void refreshingTheDashboardShowsTodaysStoredSales() throws Exception {
        AppHome home = home();
        // Without tablet qualifiers the default screen counts as a phone, where the figures block
        // must be GONE.
        assertEquals(View.GONE, home.findViewById(R.id.exp_prod_layout).getVisibility());    // a phone has no such figures
        android.widget.TextView sales = home.findViewById(R.id.tvTotalSales);
        // The text before the sale is kept so the change can be shown in the failure message.
        String before = sales.getText().toString();
        // The helper stores a sale whose arguments, 40.00 and 2, are expected to total 80 in
        // today's figures.
        Sale.of(home, "40.00", 2);
        home.findViewById(R.id.refresh_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Requiring that the old text lacks 80 stops a total that already showed 80 from passing
        // without the refresh doing anything.
        assertTrue(before + " -> " + sales.getText(), !before.contains("80") && sales.getText().toString().contains("80"));
        assertEquals("+100 %", ((android.widget.TextView) home.findViewById(R.id.tvPercent)).getText().toString());    // no sales yesterday
    }
}
