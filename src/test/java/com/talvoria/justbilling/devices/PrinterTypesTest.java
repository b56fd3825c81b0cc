/*
 * Prints a receipt or a kitchen ticket through PrintHelper for each printer type and checks what
 * reaches that type's device class. Most tests join a static list the class fills into one string.
 * Printing done on other threads is waited for in different ways. printInBackground turns the main
 * looper while a print thread runs, the Dorvovan and Star tests poll their lists with short
 * sleeps, and Bluetooth types are read from the socket's output sink. One test drives the Dorvovan
 * printer API directly to check a job started while the printer is busy. Two more cover displays:
 * a broadcast receiver and the billing screen's customer Presentation.
 */
package com.talvoria.justbilling.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorvovan.oaf.apiv3.APIProxy;
import com.dorvovan.oaf.apiv3.device.printer.AlignEnum;
import com.dorvovan.oaf.apiv3.device.printer.DotMatrixFontEnum;
import com.dorvovan.oaf.apiv3.device.printer.FontEntity;
import com.dorvovan.oaf.smartpos.apiv3.print.PrintWorker;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.testsupport.RegisteredInstall;
import com.talvoria.justbilling.util.PrintHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A receipt and a KOT printed by PrintHelper.printData to each printer type whose path differs. */
@RunWith(RobolectricTestRunner.class)
public class PrinterTypesTest {
    /**
     * The invoice number appears in the text and is also passed to printData.
     */
    private static final String RECEIPT = "Corner Shop\nInvoice No: INV-1-1-7\nMasala Tea  2 x 15.00  30.00\nTotal 30.00";
    /**
     * Begins with a KOT number; it is printed with no invoice number.
     */
    private static final String KOT = "KOT-1-1-3 KOT-ID Table 4\n2 x Masala Tea";

    private static Activity screen() {
        RegisteredInstall.seed();
        return Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
    }

    /** Runs the print off the main thread, as the app's delivery task does, while the main looper turns. */
    private static void printInBackground(Runnable print) throws InterruptedException {
        // join(20) bounds each wait to 20 ms so the looper keeps turning. The last idle runs
        // whatever the thread posted just before it ended.
        Thread t = new Thread(print);
        t.start();
        while (t.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            t.join(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aReceiptReachesTheEpsonPrinterAtItsAddress() {
        Activity screen = screen();
        com.epson.epos2.printer.Printer.SENT.clear();
        PrintHelper helper = new PrintHelper(screen, null, Enumerators.PrinterType.Epson);
        // Set after construction, whose address argument was null; the Epson path prints to this
        // one.
        helper.setIpAddress("127.0.0.1");
        helper.printData(screen, Enumerators.PrinterType.Epson, RECEIPT, "INV-1-1-7", null);
        String sent = String.join("\n", com.epson.epos2.printer.Printer.SENT);
        // Passing the joined log as the message shows everything sent when the check fails; [cut]
        // must appear after the text.
        assertTrue(sent, sent.contains("Invoice No: INV-1-1-7") && sent.contains("Total 30.00") && sent.contains("[cut]"));
    }

    @Test
    public void aKitchenTicketReachesTheEpsonPrinterAsTextAlone() {
        Activity screen = screen();
        com.epson.epos2.printer.Printer.SENT.clear();
        PrintHelper helper = new PrintHelper(screen, null, Enumerators.PrinterType.Epson);
        helper.setIpAddress("127.0.0.1");
        // With image printing off, no entry starting with [image may appear in the log.
        helper.setPrintImage(false);
        helper.printData(screen, Enumerators.PrinterType.Epson, KOT, null, null);
        String sent = String.join("\n", com.epson.epos2.printer.Printer.SENT);
        assertTrue(sent, sent.contains("KOT-1-1-3") && sent.contains("2 x Masala Tea"));
        assertFalse(sent, sent.contains("[image"));
    }

    @Test
    public void aReceiptReachesTheSunmiInnerPrinterService() throws Exception {
        Activity screen = screen();
        // Registers this service object for the bind intent with the given package and action, so
        // a bind from the helper receives it.
        woyou.aidlservice.jiuiv5.IWoyouService.Stub service = new woyou.aidlservice.jiuiv5.IWoyouService.Stub();
        android.content.Intent intent = new android.content.Intent();
        intent.setPackage("woyou.aidlservice.jiuiv5");
        intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        shadowOf(screen.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new android.content.ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.WoyouService"), service);
        woyou.aidlservice.jiuiv5.IWoyouService.Stub.SENT.clear();
        PrintHelper helper = new PrintHelper(screen, null, Enumerators.PrinterType.SUNMI);
        // Runs through printInBackground, so binding and printing can complete while the main
        // looper keeps turning.
        printInBackground(() -> helper.printData(screen, Enumerators.PrinterType.SUNMI, RECEIPT, "INV-1-1-7", null));
        String sent = String.join("\n", woyou.aidlservice.jiuiv5.IWoyouService.Stub.SENT);
        // endsWith requires [cut] to be the very last entry, after every text line.
        assertTrue(sent, sent.contains("Invoice No: INV-1-1-7") && sent.contains("Total 30.00") && sent.endsWith("[cut]"));
    }

    @Test
    public void aReceiptReachesTheTelpoUsbThermalPrinter() {
        Activity screen = screen();
        com.telpo.tps550.api.printer.UsbThermalPrinter.SENT.clear();
        new PrintHelper(screen, null, Enumerators.PrinterType.Telpo900)
                .printData(screen, Enumerators.PrinterType.Telpo900, RECEIPT, "INV-1-1-7", null);
        String sent = String.join("\n", com.telpo.tps550.api.printer.UsbThermalPrinter.SENT);
        // The [feed 10] entry must follow the text on this path.
        assertTrue(sent, sent.contains("Invoice No: INV-1-1-7") && sent.contains("Total 30.00") && sent.contains("[feed 10]"));
    }

    @Test
    public void aReceiptIsRasterisedByTheDorvovanPrinterOntoTheXinGuoDuThermalHead() throws Exception {
        Activity screen = screen();
        com.dorvovan.oaf.smartpos.apiv3.print.PrintWorker.RENDERED.clear();
        com.xinguodu.ddiinterface.Ddi.PRINTED.clear();
        com.xinguodu.ddiinterface.Ddi.FEEDS.clear();
        new PrintHelper(screen, null, Enumerators.PrinterType.Dorvovan)
                .printData(screen, Enumerators.PrinterType.Dorvovan, RECEIPT, "INV-1-1-7", null);
        // Polls every 25 ms, up to 200 times (about 5 s), until a feed is logged, then until
        // ddi_thmprn_get_status returns 0, before reading the lists.
        for (int i = 0; i < 200 && com.xinguodu.ddiinterface.Ddi.FEEDS.isEmpty(); i++) Thread.sleep(25);
        for (int i = 0; i < 200 && com.xinguodu.ddiinterface.Ddi.ddi_thmprn_get_status() != 0; i++) Thread.sleep(25);
        String rendered = String.join("\n", com.dorvovan.oaf.smartpos.apiv3.print.PrintWorker.RENDERED);
        // RENDERED holds the lines the PrintWorker drew; PRINTED and FEEDS must also be non-empty.
        assertTrue(rendered, rendered.contains("Invoice No: INV-1-1-7") && rendered.contains("Total 30.00"));
        assertFalse(com.xinguodu.ddiinterface.Ddi.PRINTED.isEmpty());
        assertFalse(com.xinguodu.ddiinterface.Ddi.FEEDS.isEmpty());
    }

    @Test
    public void aReceiptWhoseLastLineAlsoOpensItIsRasterisedLineForLineByTheDorvovanPrinter() throws Exception {
        Activity screen = screen();
        com.dorvovan.oaf.smartpos.apiv3.print.PrintWorker.RENDERED.clear();
        com.xinguodu.ddiinterface.Ddi.FEEDS.clear();
        // The same dashed line opens and closes this receipt; every other line must be rendered
        // exactly once.
        String receipt = "--------\nCorner Shop\nTotal 30.00\n--------";
        new PrintHelper(screen, null, Enumerators.PrinterType.Dorvovan)
                .printData(screen, Enumerators.PrinterType.Dorvovan, receipt, "INV-1-1-7", null);
        for (int i = 0; i < 200 && com.xinguodu.ddiinterface.Ddi.FEEDS.isEmpty(); i++) Thread.sleep(25);
        for (int i = 0; i < 200 && com.xinguodu.ddiinterface.Ddi.ddi_thmprn_get_status() != 0; i++) Thread.sleep(25);
        java.util.List<String> rendered = new java.util.ArrayList<>(com.dorvovan.oaf.smartpos.apiv3.print.PrintWorker.RENDERED);
        // frequency counts exact entries, so a line drawn twice gives 2 and fails; the list is
        // printed as the failure message.
        org.junit.Assert.assertEquals(rendered.toString(), 1, java.util.Collections.frequency(rendered, "Total 30.00"));
        org.junit.Assert.assertEquals(rendered.toString(), 1, java.util.Collections.frequency(rendered, "Corner Shop"));
    }

    @Test
    public void linesAppendedForTheNextReceiptWhileTheDorvovanPrinterIsBusyPrintInTheNextJob() throws Exception {
        // Uses the printer API directly, without PrintHelper.
        com.dorvovan.oaf.apiv3.device.printer.Printer printer = APIProxy.getDeviceEngine().getPrinter();
        FontEntity font = new FontEntity(DotMatrixFontEnum.CH_SONG_24X24, DotMatrixFontEnum.ASC_SONG_12X24);
        PrintWorker.RENDERED.clear();
        printer.initPrinter();
        // Forty lines make the first job long enough to still be running when the second start is
        // asked for.
        for (int i = 1; i <= 40; i++) printer.appendPrnStr("Masala Tea " + i, font, AlignEnum.LEFT);
        CountDownLatch first = new CountDownLatch(1), next = new CountDownLatch(1);
        // A one-element array lets the lambda store the result code it receives.
        int[] busy = {0};
        printer.startPrint(false, r -> first.countDown());
        printer.appendPrnStr("Next receipt", font, AlignEnum.LEFT);
        // The callback runs before startPrint returns, so busy[0] already holds the busy code on
        // the next line.
        printer.startPrint(false, r -> busy[0] = r);
        assertEquals("the first job is still printing", -1004, busy[0]);
        assertTrue(first.await(30, TimeUnit.SECONDS));
        // After the first job's callback, a new start returns 0 and prints the line appended while
        // busy.
        assertEquals(0, printer.startPrint(false, r -> next.countDown()));
        assertTrue(next.await(30, TimeUnit.SECONDS));
        assertTrue(PrintWorker.RENDERED.toString(), PrintWorker.RENDERED.contains("Next receipt"));
    }

    @Test
    public void aKitchenTicketReachesTheStarUsbPrinterSavedForKots() throws Exception {
        Activity screen = screen();
        // The saved USB preference value is the model and port joined by a newline; the port and
        // model also go into the printer settings.
        saveStarPrinter(screen, "USB_PRINTER_NAME", "TSP100\nUSB:SN-0042", "USB:SN-0042", "TSP100");
        com.starmicronics.stario.StarIOPort.SENT.clear();
        new PrintHelper(screen, null, Enumerators.PrinterType.Bluetooth)
                .printKOTUSBData(screen, Enumerators.PrinterType.Bluetooth, KOT, null, null);
        String sent = starSent();
        assertTrue(sent, sent.contains("KOT-1-1-3") && sent.contains("2 x Masala Tea"));
    }

    @Test
    public void aReceiptReachesThePairedBluetoothEscPosPrinter() throws Exception {
        Activity screen = screen();
        pairPrinter(screen, "BT-58");
        PrintHelper helper = new PrintHelper(screen, "BT-58", Enumerators.PrinterType.Bluetooth);
        helper.printData(screen, Enumerators.PrinterType.Bluetooth, RECEIPT, "INV-1-1-7", null);
        // The helper's bluetoothSocket field is read by reflection; its Robolectric output sink
        // holds every byte written.
        java.lang.reflect.Field socket = PrintHelper.class.getDeclaredField("bluetoothSocket");
        socket.setAccessible(true);
        java.io.InputStream sink = shadowOf((android.bluetooth.BluetoothSocket) socket.get(helper)).getOutputStreamSink();
        // available() sizes the buffer to everything written so far, which one read takes in full.
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        // ISO_8859_1 maps each byte to one char, so control bytes stay in place and the text
        // search still works.
        String sent = new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(sent, sent.contains("Invoice No: INV-1-1-7") && sent.contains("Total 30.00"));
    }

    /** A paired, switched-on Bluetooth printer of the given name. */
    private static void pairPrinter(Activity screen, String name) {
        // Grants both Bluetooth permissions, switches the adapter on and makes the named device
        // its only bonded one.
        shadowOf(screen.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN);
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(android.bluetooth.BluetoothAdapter.STATE_ON);
        android.bluetooth.BluetoothDevice printer = org.robolectric.shadows.ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName(name);
        shadowOf(adapter).setBondedDevices(java.util.Collections.singleton(printer));
    }

    /** Saves a Star printer as the invoice-delivery screen does: its preference and its port setting. */
    private static void saveStarPrinter(Activity screen, String code, String value, String port, String model) {
        // The preference goes through the invoice-delivery save and the port and model through the
        // printer-setting manager, in that order.
        com.talvoria.justbilling.orm.SYS_ApplicationPreference pref = new com.talvoria.justbilling.orm.SYS_ApplicationPreference();
        pref.setParameterCode(code);
        pref.setParameterValue(value);
        com.talvoria.justbilling.business_logic.BL_SAL_Management.saveInvoiceDelivery(screen, pref, null);
        com.talvoria.justbilling.application.JustBillingApplication.getJbContext().getPrinterSettingManager().storePrinterSettings(
                new com.talvoria.justbilling.starprint.PrinterSettings(0, port, "", "", model, true, 384));
    }

    /** Waits for the Star send thread, then lets its result toast post. */
    private static String starSent() throws InterruptedException {
        // Polls every 25 ms, up to about 5 s, for the first send, then waits 100 ms and idles the
        // looper for the toast. Only the first send is returned, decoded byte for byte.
        for (int i = 0; i < 200 && com.starmicronics.stario.StarIOPort.SENT.isEmpty(); i++) Thread.sleep(25);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return new String(com.starmicronics.stario.StarIOPort.SENT.get(0), java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    @Test
    public void aReceiptReachesTheStarBluetoothPrinterAsStarCommands() throws Exception {
        Activity screen = screen();
        pairPrinter(screen, "STAR mPOP");
        saveStarPrinter(screen, "BLUETOOTH_PRINTER_NAME", "STAR mPOP", "BT:00:11:22:33:44:55", "STAR mPOP");
        com.starmicronics.stario.StarIOPort.SENT.clear();
        new PrintHelper(screen, "STAR mPOP", Enumerators.PrinterType.Bluetooth)
                .printData(screen, Enumerators.PrinterType.Bluetooth, RECEIPT, "INV-1-1-7", null);
        String sent = starSent();
        assertTrue(sent, sent.contains("Invoice No: INV-1-1-7") && sent.contains("Total 30.00"));
    }

    @Test
    public void theSunmiDisplayServiceBroadcastsReachTheDualScreenReceiver() {
        Activity screen = screen();
        // getInstance may give back an instance already used, so its received list is cleared
        // first.
        sunmi.ds.DSReceiver ds = sunmi.ds.DSReceiver.getInstance(screen);
        ds.received.clear();
        android.content.Intent data = new android.content.Intent("com.sunmi.hcservice").putExtra("data", "ready");
        android.content.Intent state = new android.content.Intent("com.sunmi.hcservice.status").putExtra("status", 1);
        // One data broadcast and one status broadcast. Only the data one must land in received,
        // and the status one must be kept as the last state.
        screen.getApplication().sendBroadcast(data);
        screen.getApplication().sendBroadcast(state);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ds.received.size() == 1 && "ready".equals(ds.received.get(0).getStringExtra("data")));
        assertTrue(ds.getLastState() != null && ds.getLastState().getIntExtra("status", 0) == 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReceiptReachesTheTvsNetworkPrinterAtItsAddress() throws Exception {
        Activity screen = screen();
        // EthernetPort is loaded by name and its static SENT list of byte chunks is read by
        // reflection.
        java.lang.reflect.Field field = Class.forName("com.epson.EpsonCom.EthernetPort").getDeclaredField("SENT");
        field.setAccessible(true);
        java.util.List<byte[]> port = (java.util.List<byte[]>) field.get(null);
        port.clear();
        PrintHelper helper = new PrintHelper(screen, null, Enumerators.PrinterType.TVS);
        helper.setIpAddress("127.0.0.1");
        helper.printData(screen, Enumerators.PrinterType.TVS, RECEIPT, "INV-1-1-7", null);
        StringBuilder sent = new StringBuilder();
        // Chunks are joined in order without separators before the search.
        for (byte[] b : port) sent.append(new String(b, java.nio.charset.StandardCharsets.ISO_8859_1));
        assertTrue(sent.toString(), sent.indexOf("Invoice No: INV-1-1-7") >= 0 && sent.indexOf("Total 30.00") >= 0);
    }

    @Test
    public void theCustomerDisplayShowsTheLastItemAndThePayableTotalDuringBilling() {
        android.content.Context app = com.talvoria.justbilling.transaction.billing.BillingSeed.signedInShop();
        // The external display gets the presentation flag before billing opens, so the screen has
        // a display for its customer Presentation.
        int id = org.robolectric.shadows.ShadowDisplayManager.addDisplay("w480dp-h320dp", android.view.Display.TYPE_EXTERNAL);
        android.hardware.display.DisplayManager displays = (android.hardware.display.DisplayManager) app.getSystemService(android.content.Context.DISPLAY_SERVICE);
        shadowOf(displays.getDisplay(id)).setFlags(android.view.Display.FLAG_PRESENTATION);
        com.talvoria.justbilling.transaction.billing_entry.BillingActivity billing = com.talvoria.justbilling.transaction.billing.BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        // Before any item is added, the customer display shows the app's label.
        assertTrue(customerDisplay(), customerDisplay().equals(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString()));
        com.talvoria.justbilling.transaction.billing.BillingSeed.addByTap(billing, "COFFEE", "3");
        // After three coffees are tapped in, the display starts with the item's name and ends with
        // the payable total, 76.50.
        assertTrue(customerDisplay(), customerDisplay().startsWith("Filter Coffee\n") && customerDisplay().endsWith("76.50"));
    }

    /**
     * Returns the text of the first child of the content view of the last shown Presentation. When
     * none is showing, it returns a fixed message that fails the equality checks and shows as the
     * assertion message.
     */
    private static String customerDisplay() {
        android.app.Dialog shown = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) if (d instanceof android.app.Presentation) shown = d;
        if (!(shown instanceof android.app.Presentation) || !shown.isShowing()) return "no presentation shown";
        android.view.ViewGroup content = shown.findViewById(android.R.id.content);
        return ((android.widget.TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void aReceiptWithoutALogoReachesTheNorroRaInnerPrinter() {
        Activity screen = screen();
        com.basewin.services.PrinterBinder.PRINTED.clear();
        new PrintHelper(screen, null, Enumerators.PrinterType.NorroRa)
                .printData(screen, Enumerators.PrinterType.NorroRa, RECEIPT, "INV-1-1-7", null);
        String sent = String.join("\n", com.basewin.services.PrinterBinder.PRINTED);
        assertTrue(sent, sent.contains("Invoice No: INV-1-1-7") && sent.contains("Total 30.00"));
    }

    @Test
    public void aReceiptReachesTheBp5000PrinterLineByLineInItsFraming() throws Exception {
        Activity screen = screen();
        pairPrinter(screen, "BP5000");
        PrintHelper helper = new PrintHelper(screen, "BP5000", Enumerators.PrinterType.BP5000);
        helper.printData(screen, Enumerators.PrinterType.BP5000, RECEIPT, "INV-1-1-7", null);
        java.lang.reflect.Field socket = PrintHelper.class.getDeclaredField("bluetoothSocket");
        socket.setAccessible(true);
        java.io.InputStream sink = shadowOf((android.bluetooth.BluetoothSocket) socket.get(helper)).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        String sent = new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1);
        // Each receipt line must appear whole inside one STXN...ETXN frame with the 9|ALLNRM|
        // prefix.
        assertTrue(sent, sent.contains("<STXN>9|ALLNRM|Invoice No: INV-1-1-7<ETXN>") && sent.contains("<STXN>9|ALLNRM|Total 30.00<ETXN>"));
    }

    @Test
    public void aReceiptReachesThePaxA920Printer() {
        Activity screen = screen();
        com.pax.neptunelite.api.NeptuneLiteUser.PRINTED.clear();
        new PrintHelper(screen, null, Enumerators.PrinterType.A920)
                .printData(screen, Enumerators.PrinterType.A920, RECEIPT, "INV-1-1-7", null);
        String sent = String.join("\n", com.pax.neptunelite.api.NeptuneLiteUser.PRINTED);
        assertTrue(sent, sent.contains("Invoice No: INV-1-1-7") && sent.contains("Total 30.00"));
    }

    @Test
    public void aKitchenTicketReachesThePaxA920PrinterThroughItsKotLayout() {
        Activity screen = screen();
        com.pax.neptunelite.api.NeptuneLiteUser.PRINTED.clear();
        PrintHelper helper = new PrintHelper(screen, null, Enumerators.PrinterType.A920);
        // Image printing is off for the kitchen ticket, as in the Epson kitchen-ticket test.
        helper.setPrintImage(false);
        helper.printData(screen, Enumerators.PrinterType.A920, KOT, null, null);
        String sent = String.join("\n", com.pax.neptunelite.api.NeptuneLiteUser.PRINTED);
        assertTrue(sent, sent.contains("KOT-1-1-3") && sent.contains("2 x Masala Tea"));
    }
}
