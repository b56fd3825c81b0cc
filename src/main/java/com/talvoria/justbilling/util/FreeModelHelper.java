/*
 * Counts sales quotations, orders and invoices created on a given calendar day, and declares
 * per-type quota constants alongside public quota checks. Each count method runs one COUNT query
 * against its own table, through the database obtained from DBManagement. The SQL is built by
 * concatenating the date text from ValueFormatter.formatDate into a comparison with the row's
 * CreatedDate reduced to year-month-day, so a row matches only when that text has the same form.
 */
package com.talvoria.justbilling.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvoria.justbilling.database.DBManagement;

import java.util.Date;

public class FreeModelHelper {

    /**
     * Per-document-type daily limits of 25, one each for estimations, invoices and orders.
     */
    static final int EstimationQuota = 25;
    static final int InvoiceQuota = 25;
    static final int OrderQuota = 25;

    /**
     * Package-private constructor; every member is static, so no instance is needed.
     */
    FreeModelHelper() {}

    /**
     * Returns how many SAL_SalesQuotations rows were created on the same day as transactionDate,
     * or 0 when the cursor is null or has no row.
     */
    static int getEstimationCount(Context context, Date transactionDate){

        int totalEntry = 0;
        Cursor c = null;
        // strftime drops any time part of CreatedDate, so every row from that day matches,
        // whatever its time.
        String countQuery = "SELECT COUNT(1) AS QuoteCount FROM SAL_SalesQuotations " +
                "WHERE strftime('%Y-%m-%d', CreatedDate) ='"
                + ValueFormatter.formatDate(transactionDate) + "'";
        SQLiteDatabase db = DBManagement.getInstance(context).getWritableDatabase();
        // No selection arguments are passed because the date is already written into the query
        // text.
        c = db.rawQuery(countQuery, null);
        if (c != null) {
            if (c.moveToFirst()) {
                // COUNT(1) yields exactly one row, so the loop body runs once; if the QuoteCount
                // alias were not found, the index check leaves the result at 0.
                do {
                    int columnIndex = (c.getColumnIndex("QuoteCount"));
                if (columnIndex >= 0)
                    totalEntry = (c.getInt(columnIndex));
                } while (c.moveToNext());
            }
            // Closing releases the cursor's resources once the count has been read.
            c.close();
        }
        return totalEntry;
    }

    /**
     * Same steps as getEstimationCount but against SAL_SalesOrders; the OrderCount alias in the
     * query must match the name looked up below.
     */
    static int getOrderCount(Context context, Date transactionDate){

        int totalEntry = 0;
        Cursor c = null;

        String countQuery = "SELECT COUNT(1) AS OrderCount FROM SAL_SalesOrders " +
                "WHERE strftime('%Y-%m-%d', CreatedDate) ='"
                + ValueFormatter.formatDate(transactionDate) + "'";

        SQLiteDatabase db = DBManagement.getInstance(context).getWritableDatabase();
        c = db.rawQuery(countQuery, null);

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    int columnIndex = (c.getColumnIndex("OrderCount"));
                    if (columnIndex >= 0)
                        totalEntry = (c.getInt(columnIndex));
                } while (c.moveToNext());
            }
            c.close();
        }
        return totalEntry;
    }

    /**
     * Same steps as getEstimationCount but against SAL_SalesInvoices; the InvoiceCount alias in
     * the query must match the name looked up below.
     */
    static int getInvoiceCount(Context context, Date transactionDate){

        int totalEntry = 0;
        Cursor c = null;

        String countQuery = "SELECT COUNT(1) AS InvoiceCount FROM SAL_SalesInvoices " +
                "WHERE strftime('%Y-%m-%d', CreatedDate) ='"
                + ValueFormatter.formatDate(transactionDate) + "'";

        SQLiteDatabase db = DBManagement.getInstance(context).getWritableDatabase();
        c = db.rawQuery(countQuery, null);

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    int columnIndex = (c.getColumnIndex("InvoiceCount"));
                if (columnIndex >= 0)
                    totalEntry = (c.getInt(columnIndex));
                } while (c.moveToNext());
            }
            c.close();
        }
        return totalEntry;
    }

    public static boolean isInvoiceQuotaConsumed(Context context, Date transactionDate, boolean isEdit){

        return  false;
    }

    public static boolean isEstimationQuotaConsumed(Context context, Date transactionDate, boolean isEdit){

        return  false;
    }

    public static boolean isOrderQuotaConsumed(Context context, Date transactionDate, boolean isEdit){

        return  false;
    }

}
