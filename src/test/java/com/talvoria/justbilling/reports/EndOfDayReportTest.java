package com.talvoria.justbilling.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.reports.rpt_end_of_day_report.EndOfDayReportActivity;
import com.talvoria.justbilling.util.ValueFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class EndOfDayReportTest {
    private static final Date TODAY = ValueFormatter.getCurrentDate();

    private static EndOfDayReportActivity open() {
        EndOfDayReportActivity report = Robolectric.buildActivity(EndOfDayReportActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return report;
    }

    @Test
    public void g10_todaysSalesAreSummedOnTheReport() throws Exception {
        Context app = ReportSeed.install();
        ReportSeed.product(app, "P-TEA", "Masala tea");
        ReportSeed.product(app, "P-CAKE", "Plum cake");
        ReportSeed.invoice(app, ReportSeed.cart(TODAY, ReportSeed.line("P-TEA", 2, "10")));
        ReportSeed.invoice(app, ReportSeed.cart(TODAY, ReportSeed.line("P-CAKE", 1, "25")));
        EndOfDayReportActivity report = open();
        WebView page = report.findViewById(R.id.wbv_report_viewer);
        assertEquals(View.VISIBLE, page.getVisibility());
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Masala tea") && html.contains("Plum cake"));
        assertTrue(html.replaceAll("<[^>]+>|\\s+", "").contains("CASH:45.00"));
    }

    @Test
    public void g10_aDayWithoutSalesShowsThePlaceholder() {
        ReportSeed.install();
        EndOfDayReportActivity report = open();
        assertEquals(View.GONE, report.findViewById(R.id.wbv_report_viewer).getVisibility());
        assertEquals(View.VISIBLE, report.findViewById(R.id.card_view).getVisibility());
    }
}
