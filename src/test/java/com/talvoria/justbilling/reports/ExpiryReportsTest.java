/*
 * Robolectric tests of the batch and serial expiry report screens, reusing the open, rows and text
 * helpers of SalesAnalysisReportsTest. Expiring stock is stored through
 * ReportSeed.batchesAndSerials. Each test then checks the row count and the days-to-expiry column,
 * or the no-data view on an empty install.
 */
package com.talvoria.justbilling.reports;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.reports.rpt_batch_expiry_report.BatchExpiryReportActivity;
import com.talvoria.justbilling.reports.rpt_serial_expiry_report.SerialExpiryReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ExpiryReportsTest {
    /**
     * One day in milliseconds, 86,400,000; the L keeps the expiry offsets in long arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void batchesInStockAreListedWithTheirDaysToExpiry() throws Exception {
        Context app = ReportSeed.install();
        ReportSeed.product(app, "P-MILK", "Milk powder");
        // A batch of 12 that expires ten days from now (864,000,000 ms on), so the row must show
        // 10 days and a current stock of 12.
        ReportSeed.batchesAndSerials(app, "P-MILK", "B-01", 12, new Date(System.currentTimeMillis() + 10 * DAY));
        RecyclerView list = SalesAnalysisReportsTest.open(BatchExpiryReportActivity.class);
        assertEquals(1, SalesAnalysisReportsTest.rows(list));
        assertEquals("B-01", SalesAnalysisReportsTest.text(list, 0, R.id.tvBatchNo));
        assertEquals("10", SalesAnalysisReportsTest.text(list, 0, R.id.tvExpDays));
        assertEquals(12.0, Double.parseDouble(SalesAnalysisReportsTest.text(list, 0, R.id.tvCurrentStock)), 0.001);
    }

    @Test
    public void serialsInStockAreListedAndAnExpiredOneSaysSo() throws Exception {
        Context app = ReportSeed.install();
        ReportSeed.product(app, "P-TV", "LED television");
        // No batch and a lot of 0, so the stock-in quantity is the two serials. Both expired three
        // days ago and each gets its own row, with the first reading Expired.
        ReportSeed.batchesAndSerials(app, "P-TV", null, 0, new Date(System.currentTimeMillis() - 3 * DAY), "SN-1", "SN-2");
        RecyclerView list = SalesAnalysisReportsTest.open(SerialExpiryReportActivity.class);
        assertEquals(2, SalesAnalysisReportsTest.rows(list));
        assertEquals("Expired", SalesAnalysisReportsTest.text(list, 0, R.id.tvExpDays));
    }

    @Test
    public void noBatchOrSerialShowsNoData() {
        ReportSeed.install();
        // On these screens the no-data view, not the row count, shows that a report is empty.
        assertEquals(View.VISIBLE, Robolectric.buildActivity(BatchExpiryReportActivity.class).setup().get().findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.VISIBLE, Robolectric.buildActivity(SerialExpiryReportActivity.class).setup().get().findViewById(R.id.tv_no_data).getVisibility());
    }
}
