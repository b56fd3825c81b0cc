/*
 * Checks the home dashboard's chart. Clicking chart1 in the graph fragment starts ReportActivity
 * with the sales-trend code and title. On a phone and on a tablet configuration, the chart's
 * caption also lies within the chart's bounds. captionInside draws the chart onto an off-screen
 * bitmap through a Canvas that overrides drawText. It collects each string whose horizontal extent
 * fits in the view's width and expects exactly the sales-trend title.
 */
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

/** The home dashboard's chart opens the sales-trend report. */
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
        // Building the report screen from this intent checks that it starts without finishing
        // itself.
        ReportActivity screen = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        assertEquals(home.getString(R.string.rpt_sales_trend), report.getStringExtra("ReportTitle"));
        assertEquals(false, screen.isFinishing());
    }

    /** On a phone the home sales-trend chart's caption is drawn inside the chart. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theHomeChartCaptionIsDrawnInsideTheChart() {
        captionInside();
    }

    /** So it is on a tablet, whose code leaves the chart the width its layout gives. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void onATabletTheHomeChartCaptionIsDrawnInsideTheChart() {
        captionInside();
    }

    private static void captionInside() {
        android.view.View chart = AppHomeTest.home().findViewById(R.id.chart);
        java.util.List<String> inside = new java.util.ArrayList<>();
        // The bitmap matches the chart's laid-out size; only drawText is intercepted, so other
        // drawing calls behave as usual.
        chart.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                float width = paint.measureText(text);
                // The x given to drawText is the anchor for the paint's alignment, so the left
                // edge is x minus the whole width for RIGHT, minus half for CENTER, and x itself
                // otherwise; for example, a 120 px caption centred at x=100 spans 40 to 160.
                float left = x - (paint.getTextAlign() == android.graphics.Paint.Align.RIGHT ? width : paint.getTextAlign() == android.graphics.Paint.Align.CENTER ? width / 2 : 0);
                // Text that reaches past either edge is left out, so a clipped caption is missing
                // from the list.
                if (left >= 0 && left + width <= chart.getWidth()) inside.add(text);
            }
        });
        // The list must hold the title and nothing else, so any other text drawn wholly within the
        // width also fails the check.
        assertEquals(java.util.List.of(chart.getContext().getString(R.string.rpt_sales_trend)), inside);
    }
}
