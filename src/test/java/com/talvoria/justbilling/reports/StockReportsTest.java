/*
 * Seeds products and operating expenses, opens the stock and expense reports, and checks what they
 * render. Each test calls ReportSeed.install first and passes the returned Context to the seeding
 * calls, so data is in place before any report activity is built. The first test reads the product
 * stock RecyclerView directly; the others open a report by code through ChartReportsTest and check
 * the row count and row text.
 */
package com.talvoria.justbilling.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.orm.ACC_OperatingExpense;
import com.talvoria.justbilling.reports.rpt_product_stock_report.ProductStockReportActivity;
import com.talvoria.justbilling.reports.rpt_report.ReportActivity;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StockReportsTest {

    @Test
    public void stockInHandListsTheProductsWithStock() throws Exception {
        Context app = ReportSeed.install();
        ReportSeed.stocked(app, "P-RICE", "Basmati rice", 5);
        // A product with zero stock is seeded so that the single-item count below shows such
        // products are left out of the list.
        ReportSeed.stocked(app, "P-SALT", "Rock salt", 0);
        Activity report = Robolectric.buildActivity(ProductStockReportActivity.class).setup().get();
        // Runs the queued main-looper work so the list is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = report.findViewById(R.id.rcvwProductStock);
        // Measuring and laying out the list in a 1000 by 4000 area makes it bind its rows;
        // findViewHolderForAdapterPosition returns null for a row that was never laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView qty = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtTotalQty);
        TextView code = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtProductCode);
        assertEquals("P-RICE", code.getText().toString());
        // The text is parsed as a double with a 0.001 tolerance, so both 5 and 5.00 match the
        // seeded quantity of 5.
        assertEquals(5.0, Double.parseDouble(qty.getText().toString()), 0.001);
    }

    @Test
    public void productStockByCodeShowsTheStockInHand() throws Exception {
        Context app = ReportSeed.install();
        ReportSeed.stocked(app, "P-RICE", "Basmati rice", 7);
        ReportActivity report = ChartReportsTest.open("RPT_INV_ProductStock");
        assertEquals(1, ChartReportsTest.rows(report));
        String row = ChartReportsTest.rowText(report, 0);
        assertTrue(row, row.contains("Basmati rice") && row.contains("7.00"));
    }

    @Test
    public void topExpensesByCodeSumTheQuartersExpenses() {
        Context app = ReportSeed.install();
        // Two expenses to the same payee, 120 and 30, must come out as one report row totalling
        // 150.00.
        for (int amount : new int[]{120, 30}) {
            ACC_OperatingExpense expense = new ACC_OperatingExpense();
            expense.setPaymentTo("Power company");
            expense.setExpenseAmount(BigDecimal.valueOf(amount));
            expense.setNetPayable(BigDecimal.valueOf(amount));
            assertTrue(BL_FRM_Management.storeOperatingExpenses(app, expense, null, null).getIsSuccess());
        }
        ReportActivity report = ChartReportsTest.open("RPT_ACC_TopExpense");
        assertEquals(1, ChartReportsTest.rows(report));
        String row = ChartReportsTest.rowText(report, 0);
        assertTrue(row, row.contains("150.00"));
    }
}
