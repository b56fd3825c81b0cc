/*
 * Drives two parts of the card terminal's app under Robolectric. One is the receipt activity, fed
 * the bundle a voided sale produces; the test checks its merchant and terminal captions. The other
 * is the receipt upload service, fed a customer's contact details; the test scans every captured
 * log line for the email, mobile number or reference number.
 */
package com.talvoria.justbilling.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.zalnetor.Receipt;
import com.zalnetor.RecieptUploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The card terminal's own screens and services (com.zalnetor) after a card transaction. */
@RunWith(RobolectricTestRunner.class)
public class ZalnetorTest {

    @Test
    public void receiptScreenShowsTheVoidedSale() {
        // the bundle the void screen hands on once the void is approved
        Bundle sale = new Bundle();
        sale.putString("merchant_name", "Corner Store");
        sale.putString("merchant_id", "M0001");
        sale.putString("terminal_id", "T0001");
        sale.putString("transaction", "SALE VOID");
        sale.putString("rrn", "123456789012");
        sale.putString("stan", "000012");
        sale.putString("batch_no", "000001");
        sale.putString("cardno", "424242******4242");
        sale.putString("amount", "80.00");
        sale.putString("tip", "0.0");
        sale.putString("CallFrom", "Void");
        // The sale bundle travels nested under the extra key "bundle", not spread over the
        // intent's own extras.
        Receipt receipt = Robolectric.buildActivity(Receipt.class, new Intent().putExtra("bundle", sale)).setup().get();

        TextView merchant = receipt.findViewById(R.id.TvMname);
        TextView terminal = receipt.findViewById(R.id.TvTid);
        // A missing view prints as "null" in the joined string, so a failure shows both captions
        // at once. The expected text has the merchant name upper-cased and the terminal id
        // prefixed with "TID: ".
        assertEquals("CORNER STORE|TID: T0001", (merchant == null ? null : merchant.getText()) + "|" + (terminal == null ? null : terminal.getText()));
    }

    @Test
    public void receiptUploadKeepsTheCustomerOutOfTheLog() {
        // Runs AsyncTask work on the calling thread, so any upload task the service starts
        // completes before the logs are read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent upload = new Intent()
                .putExtra("RRN", "123456789012")
                .putExtra("EMAIL", "ana@example.com")
                .putExtra("MOB", "5550100")
                .putExtra("TRANSACTION", "SALE")
                .putExtra("AMOUNT", "80.00");
        Robolectric.buildService(RecieptUploadService.class, upload).create().startCommand(0, 1);
        // Drains the main looper so results posted back from the task, and anything they log, also
        // run.
        shadowOf(Looper.getMainLooper()).idle();

        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            // The failure message names the tag and line that leaked; (?s) lets a multi-line
            // message match too.
            assertFalse(line.tag + ": " + line.msg, String.valueOf(line.msg).matches("(?s).*(ana@example\\.com|5550100|123456789012).*"));
        }
    }
}
