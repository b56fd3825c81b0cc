/*
 * Signs in a cashier through Staff, records one cash sale, then builds AppHome from the sign-in
 * intent and checks the icon dashboard. The end-of-day layout must be shown and the graph hidden.
 * The HTML the WebView last loaded must carry the sale's total and its line. The sale is recorded
 * after Staff.login so it belongs to the signed-in cashier, and before AppHome is built so the
 * card includes it.
 */
package com.talvoria.justbilling.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A cashier's home shows the end-of-day card (instead of the chart) with the day's sales. */
@RunWith(RobolectricTestRunner.class)
public class EndOfDayCardTest {

    @Test
    public void aCashierSeesTodaysSalesOnTheEndOfDayCard() throws Exception {
        Screens.server();
        android.content.Context app = RegisteredInstall.seed();
        android.content.Intent toHome = Staff.login("JBR-CASHIER");
        // Two units at 40.00 give the 80.00 total looked for below.
        Sale.of(app, "40.00", 2); // the card counts the signed-in cashier's own sales
        AppHome home = org.robolectric.Robolectric.buildActivity(AppHome.class, toHome).setup().get();
        DashboardIconFragment icons = (DashboardIconFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_icon_dashboard);
        View board = icons.requireView();
        assertEquals(View.VISIBLE, board.findViewById(R.id.ll_generic).getVisibility());
        assertEquals(View.GONE, board.findViewById(R.id.llGraph).getVisibility());
        WebView card = board.findViewById(R.id.wbv_report_viewer);
        // The WebView does not render the page here, so the HTML handed to loadDataWithBaseURL is
        // inspected as text.
        String shown = shadowOf(card).getLastLoadDataWithBaseURL().data;
        // The HTML is passed as the assertion message so a failure shows what was loaded.
        assertTrue(shown, shown.contains("80.00"));
        // the sales section lists the cashier's lines
        assertTrue(shown, shown.contains(">Tea<") && !shown.contains("@Lines@"));
    }
}
