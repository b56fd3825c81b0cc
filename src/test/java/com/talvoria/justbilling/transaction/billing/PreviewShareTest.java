/*
 * Builds invoice and quotation previews through the billing flow, then shares or prints them and
 * checks what comes out: the share chooser and its send intent, the PDF the app writes to its temp
 * folder read back with PDFBox, and the lines the printer class collects in its static SENT list.
 * The static helpers storage, pdf, pickInvoiceTemplate, share and option are reused by
 * NewCustomerTest. Order matters: storage is pointed before any PDF is written, started intents
 * are drained before a share tap so the next one is the chooser, and a picked template stays saved
 * for every later share.
 */
package com.talvoria.justbilling.transaction.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.GenericSelectionActivity;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.google.android.material.tabs.TabLayout;
import com.talvoria.justbilling.settings.organisationsettings.OrganisationSettingsActivity;
import com.talvoria.justbilling.settings.templates.TemplatesActivity;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingCustomerEntryActivity;
import com.talvoria.justbilling.transaction.invoice_history.InvoiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PreviewShareTest {
    @Before
    public void storageOfTheProcess() {
        // Runs before every test here, so each one's PDFs land in that test's storage.
        storage();
    }

    /** The app's folders are fixed once per process (Constants); a test's own storage is where they point. */
    public static void storage() {
        // The temp folder's grandparent becomes the external storage root, so the process-wide
        // paths in Constants fall inside the storage Robolectric gives this test.
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.APP_TEMP_FILE_PATH).getParentFile().getParentFile().toPath());
    }

    /** The text of a PDF the app wrote to its temp folder. */
    /** The text of the PDF the app wrote under that name (loading fails if it is no PDF). */
    public static String pdf(String name) throws java.io.IOException {
        // The file is looked up by name inside the temp folder; try-with-resources closes the
        // loaded document after its text is taken.
        try (org.apache.pdfbox.pdmodel.PDDocument written = org.apache.pdfbox.Loader.loadPDF(new File(Constants.APP_TEMP_FILE_PATH, name))) {
            // PDFTextStripper returns the text of every page as one string, which callers search
            // with contains or a regex.
            return new org.apache.pdfbox.text.PDFTextStripper().getText(written);
        }
    }

    /** A saved invoice is shared from its preview's share button (on a phone) as a PDF. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theInvoicePreviewSharesAPdf() throws Exception {
        Context app = BillingSeed.signedInShop();
        // the invoice template as the template settings store it
        SYS_ApplicationPreference template = new SYS_ApplicationPreference();
        template.setParameterCode("TemplateName");
        template.setParameterValue("A4/Standard");
        // TemplateName set to "A4/Standard" through the same save the template settings use.
        com.talvoria.justbilling.business_logic.BL_SAL_Management.saveTemplateValues(app, template, null);
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingSeed.addByTap(billing, "TEA", "1");
        PreviewActivity preview = InvoiceToPreviewTest.payInCash(billing);
        String invoiceNo = preview.getIntent().getStringExtra("INVOICENO");
        // Each call removes one started intent, so the empty loop drains the queue and the next
        // intent read is the one the share tap starts.
        while (shadowOf(preview).getNextStartedActivity() != null) {
            // screens started earlier
        }
        // AsyncTasks then run on the calling thread, so the PDF is written before the tap returns.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        com.talvoria.justbilling.testsupport.OnScreen.tap(preview.findViewById(R.id.item_share));
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real send intent under EXTRA_INTENT.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        org.junit.Assert.assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Slashes in the invoice number become underscores in the file name; a number "A/12" would
        // be read from "Invoice_A_12.pdf".
        String written = pdf("Invoice_" + invoiceNo.replace("/", "_") + ".pdf");
        assertTrue(written, written.contains(invoiceNo));
    }

    /** A4 Professional picked in the settings, a walk-in sale's shared PDF is filled, with no customer name. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aWalkInSaleSharesAFilledA4ProfessionalPdf() throws Exception {
        Context app = BillingSeed.signedInShop();
        // Page 1 of the A4 tab is the Professional template, as the loop comment at 327 names.
        pickInvoiceTemplate("A4", 1);
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingSeed.addByTap(billing, "TEA", "1");
        PreviewActivity preview = InvoiceToPreviewTest.payInCash(billing);
        String invoiceNo = preview.getIntent().getStringExtra("INVOICENO");
        String written = share(preview, invoiceNo);
        assertTrue(written, written.contains(invoiceNo) && written.contains("Green Tea") && written.contains("40.00"));
    }

    /** The A4 and A5 GST and Professional receipts of a sale, shared as PDF, show no template token. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theGstAndProfessionalPdfsShowNoTemplateTokens() throws Exception {
        Context app = BillingSeed.signedInShop();
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingSeed.addByTap(billing, "TEA", "1");
        PreviewActivity preview = InvoiceToPreviewTest.payInCash(billing);
        String invoiceNo = preview.getIntent().getStringExtra("INVOICENO");
        // Two sizes by two pages gives four shares of the same invoice; each pick is saved before
        // its share reads it.
        for (String size : new String[] {"A4", "A5"}) {
            for (int page = 0; page < 2; page++) {   // GST, then Professional
                pickInvoiceTemplate(size, page);
                String written = share(preview, invoiceNo);
                // A walk-in sale of a shop without GSTIN shows no GSTIN caption on the GST page
                assertTrue(size + " " + page + ": " + written, written.contains(invoiceNo) && !written.matches("(?s).*@\\w+@.*") && (page > 0 || !written.contains("GSTIN")));
            }
        }
    }

    /** The shop's GSTIN typed in its branch details, a B2B customer's A4/A5 GST receipt holds the customer's name and GSTIN with the customer, not in the header. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theGstReceiptsShowTheCustomersGstinWithTheCustomer() throws Exception {
        Context app = BillingSeed.signedInShop();
        // The branch fields are filled after the tvEdit tap and stored by the tvSave tap at 349.
        OrganisationSettingsActivity business = Robolectric.buildActivity(OrganisationSettingsActivity.class).setup().get();
        OnScreen.tap(business.findViewById(R.id.tvEdit));
        View branch = business.findViewById(R.id.cvBranchDetails);
        OnScreen.check((EffiaEditText) branch.findViewById(R.id.edt_branch_phone_number)).setText("9800000003");
        OnScreen.check((EffiaEditText) branch.findViewById(R.id.edt_branch_email)).setText("branch@cornershop.test");
        EffiaSpinner.setSpinnerValue(business, OnScreen.check(branch.findViewById(R.id.spn_branch_state)), "29");   // Karnataka
        // The state is chosen and its queued work run before the GSTIN is typed.
        shadowOf(Looper.getMainLooper()).idle();
        OnScreen.check((EffiaEditText) branch.findViewById(R.id.edt_gst_no)).setText("29AAACC1234D1Z8");
        OnScreen.tap(business.findViewById(R.id.tvSave));
        // A B2B customer with its own GSTIN and the same state as the branch, stored before the
        // sale begins.
        CRM_Customer traders = new CRM_Customer();
        traders.setBusinessType("B2B");
        traders.setOrganization("Kamath Traders");
        traders.setPhone("9900445566");
        traders.setGSTNo("29AAFPP7788L1Z6");
        traders.setCountryCode("IND");
        traders.setStateID(29);
        traders.setState("Karnataka");   // as the customer screens store a state
        traders.setActive(true);
        BL_CRM_Management.saveCustomer(traders, null, null, null);
        BillingCustomerEntryActivity entry = NewCustomerTest.newCustomerScreen(app);
        OnScreen.tap(entry.findViewById(R.id.btn_search_customer));   // the customer list names the organisation
        // visible() attaches the window so the list lays out rows and getChildAt(0) is a row, not
        // null.
        GenericSelectionActivity picker = Robolectric.buildActivity(GenericSelectionActivity.class, shadowOf(entry).getNextStartedActivity()).setup().visible().get();
        assertEquals("Kamath Traders", OnScreen.check((TextView) ((RecyclerView) picker.findViewById(R.id.rcv_search_list)).getChildAt(0).findViewById(R.id.txt_header)).getText().toString());
        ((EditText) OnScreen.check(entry.findViewById(R.id.edt_customer_search))).setText("9900445566");
        OnScreen.tap(entry.findViewById(R.id.rl_save));
        PreviewActivity preview = InvoiceToPreviewTest.payInCash(shadowOf(entry).getNextStartedActivity());
        String invoiceNo = preview.getIntent().getStringExtra("INVOICENO");
        for (String size : new String[] {"A4", "A5"}) {
            pickInvoiceTemplate(size, 0);
            String written = share(preview, invoiceNo);
            // header is the text before the first invoice number, customer the text from "Details
            // Of Receiver" on; if either marker is missing, substring throws and the test fails.
            String header = written.substring(0, written.indexOf(invoiceNo)), customer = written.substring(written.indexOf("Details Of Receiver"));
            assertTrue(size + ": " + written, header.contains("GSTIN: 29AAACC1234D1Z8") && !header.contains("29AAFPP7788L1Z6") && customer.contains("GSTIN : 29AAFPP7788L1Z6")
                    && customer.contains("NameKamath Traders") && customer.contains("Name : Kamath Traders"));   // its Name row and customer table
        }
        InvoiceActivity history = Robolectric.buildActivity(InvoiceActivity.class, new Intent(app, InvoiceActivity.class)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();   // the history's row names the organisation
        assertEquals("Kamath Traders", OnScreen.check((TextView) ((RecyclerView) history.findViewById(R.id.rcv_order)).getChildAt(0).findViewById(R.id.txt_customer_name)).getText().toString());
    }

    /** App settings → Invoice template: a tap on the paper size's tab, the arrow to the template's page, then save. */
    static void pickInvoiceTemplate(String size, int page) {
        // The "type" extra set to TemplatesActivity.INVOICE opens the screen on invoice templates.
        TemplatesActivity screen = Robolectric.buildActivity(TemplatesActivity.class, new Intent().putExtra("type", TemplatesActivity.INVOICE)).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The tab is found by its text; a size with no matching tab taps nothing and leaves
            // the default tab.
            if (size.equals(String.valueOf(tabs.getTabAt(i).getText()))) OnScreen.tap(tabs.getTabAt(i).view);
        }
        // Each right-arrow tap moves one page on, so page 0 keeps the first template.
        for (int i = 0; i < page; i++) OnScreen.tap(screen.findViewById(R.id.fabRight));
        shadowOf(screen).clickMenuItem(R.id.action_invoice_template);
        // The screen finishing after the menu action is the proof the pick was saved.
        assertTrue(screen.isFinishing());
    }

    /** A tap on the preview's share button; the text of the PDF it shares. */
    static String share(PreviewActivity preview, String invoiceNo) throws Exception {
        // Draining earlier intents makes the read at 399 return the chooser started by this tap.
        while (shadowOf(preview).getNextStartedActivity() != null) {
            // screens started earlier
        }
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        OnScreen.tap(preview.findViewById(R.id.item_share));
        // If the tap starts nothing, getNextStartedActivity is null and this line throws, failing
        // the share.
        assertEquals("application/pdf", ((Intent) shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        return pdf("Invoice_" + invoiceNo.replace("/", "_") + ".pdf");
    }

    /** A saved quotation is printed on the configured printer and shared as a PDF from its preview's options menu. */
    @Test
    public void theQuotationPreviewPrintsAndSharesAPdf() {
        Context app = BillingSeed.signedInShop();
        SYS_ApplicationPreference printer = new SYS_ApplicationPreference();
        printer.setParameterCode("PRINTERTYPE");
        // PRINTERTYPE is stored as the PT7003 enum's name, the printer the print option then
        // writes to.
        printer.setParameterValue(Enumerators.PrinterType.PT7003.name());
        BL_APP_Management.saveAppSetting(app, Collections.singletonList(printer), null);
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESQUOTATION);
        BillingSeed.addByTap(billing, "TEA", "2");
        // checkoutWithoutCustomer returns the activity whose next started intent opens the preview
        // and carries the quotation number as INVOICENO.
        Intent started = shadowOf(SalesDocumentTest.checkoutWithoutCustomer(billing)).getNextStartedActivity();
        String quotationNo = started.getStringExtra("INVOICENO");
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // SENT is a static list, so output from earlier tests is cleared before this print.
        android.pt.printer.Printer.SENT.clear();
        option(preview, R.id.item_print_order);
        String sent = String.join("\n", android.pt.printer.Printer.SENT);
        // The number must stand alone on a line after a space, and the regex wants "Net Amount:",
        // any whitespace, then 80.00 ending a line.
        assertTrue(sent, sent.contains(" " + quotationNo + "\n") && sent.matches("(?s).*Net Amount:\\s+80\\.00\n.*"));

        while (shadowOf(preview).getNextStartedActivity() != null) {
            // screens started earlier
        }
        option(preview, R.id.item_pdf_order);
        // The PDF option also goes through a chooser whose EXTRA_INTENT is the send.
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        org.junit.Assert.assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** A tap on the preview's options button, then on the given entry of its menu. */
    static void option(PreviewActivity preview, int item) {
        // The click opens a popup; idling lets it show before getLatestPopupWindow reads it.
        preview.findViewById(R.id.item_options).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // If no ListView is found, list returns null and the next line throws.
        ListView list = list(shadowOf(preview.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter's items are MenuItems, matched by id; performItemClick with a null view
            // is enough to fire the entry.
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == item) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // No entry with that id fails the test with the id in the message.
        throw new AssertionError("no menu entry " + item);
    }

    /**
     * Depth-first search that returns the first ListView under view; a leaf that is not a ListView
     * fails the ViewGroup test in the loop and yields null.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
