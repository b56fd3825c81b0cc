/*
 * Calls PrintHelper.printData for two printer types and checks the text that reaches each printer
 * class's static SENT list. screen() seeds a registered install and starts a bare
 * AppCompatActivity as the helper's context. Each test clears its list first, since a static list
 * keeps entries from earlier tests.
 */
package com.talvoria.justbilling.devices;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.testsupport.RegisteredInstall;
import com.talvoria.justbilling.util.PrintHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PrintHelper.printData hands the merged text to the printer of the configured type. */
@RunWith(RobolectricTestRunner.class)
public class PrintTest {
    /**
     * Four newline-separated lines; the PT7003 test looks for two of them as whole entries.
     */
    private static final String RECEIPT = "Corner Shop\nInvoice No: INV-1-1-1\nMasala Tea  2 x 15.00  30.00\nTotal 30.00";

    private static Activity screen() {
        RegisteredInstall.seed();
        return Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
    }

    @Test
    public void aReceiptReachesThePT7003PrinterLineByLine() {
        Activity screen = screen();
        android.pt.printer.Printer.SENT.clear();
        new PrintHelper(screen, null, Enumerators.PrinterType.PT7003)
                .printData(screen, Enumerators.PrinterType.PT7003, RECEIPT, "INV-1-1-1", null);
        // contains on the list matches whole entries, so this passes only when the line arrived as
        // its own send.
        assertTrue(android.pt.printer.Printer.SENT.contains("Masala Tea  2 x 15.00  30.00"));
        assertTrue(android.pt.printer.Printer.SENT.contains("Total 30.00"));
    }

    @Test
    public void aKitchenTicketReachesTheCitizenPrinterAtItsAddress() {
        Activity screen = screen();
        com.norvazo.printlog.PrinterBase.SENT.clear();
        PrintHelper helper = new PrintHelper(screen, "192.0.2.50", Enumerators.PrinterType.Citizen);
        // Replaces the address given to the constructor; the assertion below expects this one in
        // the connect entry.
        helper.setIpAddress("127.0.0.1");
        // A kitchen ticket goes with a null invoice number.
        helper.printData(screen, Enumerators.PrinterType.Citizen, "KOT-1-1-1\nTable 4\n2 x Masala Tea", null, null);
        // Entries are joined with newlines so substrings of each send can be searched in one
        // string.
        String sent = String.join("\n", com.norvazo.printlog.PrinterBase.SENT);
        assertTrue(sent.contains("connect 0:127.0.0.1"));
        assertTrue(sent.contains("2 x Masala Tea"));
    }
}
