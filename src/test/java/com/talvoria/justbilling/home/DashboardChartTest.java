package com.talvoria.justbilling.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.reports.rpt_report.ReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** B3: the home dashboard's chart opens the sales-trend report. */
@RunWith(RobolectricTestRunner.class)
public class DashboardChartTest {

    @Test
    public void theChartOpensTheSalesTrendReport() {
        AppHome home = AppHomeTest.home();
        DashboardIconGraphFragment graph = (DashboardIconGraphFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_graph_dashboard);
        graph.requireView().findViewById(R.id.chart1).performClick();
        Intent report = shadowOf(home).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), Screens.target(report));
        assertEquals("RPT_SAL_SalesTrend", report.getStringExtra("ReportCode"));
        ReportActivity screen = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        assertEquals(home.getString(R.string.rpt_sales_trend), report.getStringExtra("ReportTitle"));
        assertEquals(false, screen.isFinishing());
    }
}
