/*
 * Robolectric tests for the production screen, where raw materials are used up to make a finished
 * good or saved as a bill of materials. The helpers form one chain: `header` opens the screen,
 * picks the finished good and enters its quantity. `rawMaterial` proceeds to the lines and enters
 * one raw material. `saveAsProduction` or `save` takes the summary through to the save dialog and
 * returns the preview intent that was started. Tests seed products and stock through `StockSeed`,
 * then read stock, serials, batches or bins back through `BL_INV_Management`. The batch and serial
 * pickers are separate activities, built from the intents the production screen starts.
 */
package com.talvoria.justbilling.transaction.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.businessobjects.InventoryAdjustment;
import com.talvoria.justbilling.orm.INV_ProductBatchNo;
import com.talvoria.justbilling.orm.INV_ProductSerialNo;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.transaction.batch_serial_stock_in.BatchSerialStockInActivity;
import com.talvoria.justbilling.transaction.batch_serial_stock_out.BatchSerialStockOutActivity;
import com.talvoria.justbilling.transaction.production.ProductionActivity;

import java.time.Duration;

import com.google.gson.JsonObject;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.orm.UMX_UserOrganization;
import com.talvoria.justbilling.testsupport.Backend;

import backend.BackendServer;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.testsupport.OnScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProductionTest {
    /** The drawer's Production entry, with the finished good and its quantity entered on the header. */
    static ProductionActivity header(Context app, String finished, String quantity) {
        // The shared cart is cleared and put in production mode before the screen is built, so no
        // lines carry over from an earlier test.
        ObjectHolder.clearCart(app);
        ObjectHolder.getCart(app).setBillingScreenMode(Enumerators.BillingScreenMode.PRODUCTION);
        ProductionActivity production = Robolectric.buildActivity(ProductionActivity.class, new Intent(app, ProductionActivity.class)).setup().get();
        // The screen ignores input for a while after it starts, so 7 seconds pass before anything
        // is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // The finished good is chosen by the text shown in the spinner. Spinner selection
        // callbacks are posted, so the idle lets the screen react before the quantity is typed.
        StockSeed.pick(production.findViewById(R.id.spn_finished_goods), finished);
        shadowOf(Looper.getMainLooper()).idle();
        ((EffiaEditText) production.findViewById(R.id.edt_production_quantity)).setText(quantity);
        return production;
    }

    /** The header's proceed, then one raw-material line entered and saved. */
    static void rawMaterial(ProductionActivity production, String code, String quantity) {
        // Proceed moves from the header to the lines, and `frmAdd` opens a new line entry. Each
        // step is idled so the next view exists and is ready.
        production.findViewById(R.id.btn_production_proceed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        production.findViewById(R.id.frmAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The raw material is picked, and its quantity is typed but not saved. `save` later taps
        // the summary button, which takes the open line entry with it.
        StockSeed.pick(production.findViewById(R.id.spn_raw_material_products), code);
        shadowOf(Looper.getMainLooper()).idle();
        ((EffiaEditText) production.findViewById(R.id.edt_quantity)).setText(quantity);
    }

    /** The entry's save, the lines' proceed, the summary's finish and "save as production". */
    static Intent saveAsProduction(ProductionActivity production) {
        // In the save dialog, the negative button is "save as production";
        // `aSavedBomFillsTheNextProductionsLines` uses the positive one for "save as BOM".
        return save(production, R.id.fbNegative);
    }

    /** ... or "save as BOM" (the dialog's first choice). */
    static Intent save(ProductionActivity production, int choice) {
        // The line is saved and the summary opened, proceed is tapped, then finish raises the
        // save-choice dialog.
        production.findViewById(R.id.btn_proceed_summary).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        production.findViewById(R.id.frmProceed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        production.findViewById(R.id.btn_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the save-choice dialog opened by finish; the chosen button's id
        // picks production or BOM.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The preview is only recorded, not launched; this returns its intent, or null if nothing
        // was started.
        return shadowOf(production).getNextStartedActivity();
    }

    /** On a phone: the finished good is captioned, and the header's Cancel reads so, is on screen and closes production. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theHeaderCancelIsOnScreenAndClosesProduction() {
        Context app = StockSeed.signedInStore();
        // The "MAKE" argument marks the product as one that can be produced, which the
        // finished-goods spinner relies on.
        StockSeed.product(app, "BREAD", "Brown Bread", 0, "MAKE");
        ProductionActivity production = header(app, "BREAD", "2");
        android.view.ViewGroup form = (android.view.ViewGroup) production.findViewById(R.id.spn_finished_goods).getParent();
        android.view.View finished = production.findViewById(R.id.spn_finished_goods);
        // The caption is the view just before the spinner in the same parent, so a change to the
        // form layout's order changes what is read here.
        assertEquals("Finished good", ((android.widget.TextView) form.getChildAt(form.indexOfChild(finished) - 1)).getText().toString());
        android.widget.LinearLayout cancel = production.findViewById(R.id.btn_production_cancel);
        // The cancel control is a layout whose first child carries its text.
        assertEquals(app.getString(R.string.cancel), ((android.widget.TextView) cancel.getChildAt(0)).getText().toString());
        OnScreen.tap(cancel);
        // The activity finishing shows that the cancel closed production.
        assertTrue(production.isFinishing());
    }

    /** 2 loaves made from 3 of the 10 flour: header, one raw-material line, summary, save as production. */
    @Test
    public void aProductionConsumesRawMaterialAndStocksTheFinishedGood() {
        Context app = StockSeed.signedInStore();
        StockSeed.product(app, "FLOUR", "Wheat Flour", 10);
        StockSeed.product(app, "BREAD", "Brown Bread", 0, "MAKE");
        ProductionActivity production = header(app, "BREAD", "2");
        rawMaterial(production, "FLOUR", "3");
        Intent preview = saveAsProduction(production);

        // 10 flour less the 3 used leaves 7, and the 2 loaves made are stocked.
        assertEquals(7.0, StockSeed.stock(app, "FLOUR"), 0);
        assertEquals(2.0, StockSeed.stock(app, "BREAD"), 0);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is told to show a production through the `screenMode` extra, with the
        // production's number in `INVOICENO`.
        assertEquals(Enumerators.TransactionType.PRODUCTION.getValue(), preview.getStringExtra("screenMode"));
        PreviewActivity shown = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The invoice label is the localized production word, then "# ", then the production
        // number.
        assertEquals(app.getString(R.string.production) + "# " + preview.getStringExtra("INVOICENO"),
                ((android.widget.TextView) shown.findViewById(R.id.tvInvoiceNumber)).getText().toString());
        // One raw-material line was entered, so the items count reads "1".
        assertEquals("1", ((android.widget.TextView) shown.findViewById(R.id.tvItemsCount)).getText().toString());
        OnScreen.check(((androidx.recyclerview.widget.RecyclerView) shown.findViewById(R.id.rvSoldItemsListAdapter)).getChildAt(0));
        OnScreen.check(shown.findViewById(R.id.tvGrandTotal));
        OnScreen.check(shown.findViewById(R.id.rlNext));
    }

    /** The serial numbers of the 2 lamps made, entered from the production header, are stored with the production. */
    @Test
    public void serialsEnteredForTheFinishedGoodAreStored() {
        Context app = StockSeed.signedInStore();
        StockSeed.product(app, "WIRE", "Copper Wire", 10);
        // The trailing "S" sets up the lamp for serial numbers, as "B" sets up flour for batches
        // in `batchesPickedForARawMaterialLeaveTheStock`.
        StockSeed.product(app, "LAMP", "Desk Lamp", 0, "MAKE", "S");
        ProductionActivity production = header(app, "LAMP", "2");
        // The header's batch/serial button starts the stock-in picker for the finished good.
        production.findViewById(R.id.btn_add_batch_serial).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent in = shadowOf(production).getNextStartedActivity();
        assertEquals(BatchSerialStockInActivity.class.getName(), in.getComponent().getClassName());
        BatchSerialStockInActivity serials = Robolectric.buildActivity(BatchSerialStockInActivity.class, in).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = serials.findViewById(R.id.rcv_products);
        for (String serial : new String[] {"LMP-001", "LMP-002"}) {
            // Each pass adds a row from the menu and lays the list out, so the new row exists as
            // the last child before its serial is typed.
            shadowOf(serials).clickMenuItem(R.id.action_add_batch_or_serial);
            shadowOf(Looper.getMainLooper()).idle();
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 4000);
            ((EffiaEditText) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.edt_serial_no)).setText(serial);
        }
        // The two serials entered give a created total of 2.0, which matches the production
        // quantity of 2.
        assertEquals("2.0", ((EffiaEditText) serials.findViewById(R.id.edt_total_created)).getText().toString());
        serials.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving finishes the picker; its serials are kept for the production and stored when it
        // is saved.
        assertTrue(serials.isFinishing());

        rawMaterial(production, "WIRE", "1");
        saveAsProduction(production);
        assertEquals(2.0, StockSeed.stock(app, "LAMP"), 0);
        // Both serials were stored for the lamp by the production save; the null arguments leave
        // the other filters of the lookup unset.
        assertTrue(BL_INV_Management.isProductSerialNoExist(app, "LAMP", null, "LMP-001", null));
        assertTrue(BL_INV_Management.isProductSerialNoExist(app, "LAMP", null, "LMP-002", null));
    }

    /** A row of the picker's list, scrolled into view and laid out. */
    private static android.view.View row(RecyclerView rows, int i) {
        // The row is scrolled to, measured and laid out on a 1000 by 2000 area so its view holder
        // exists; otherwise `findViewHolderForAdapterPosition` returns null.
        rows.scrollToPosition(i);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows.findViewHolderForAdapterPosition(i).itemView;
    }

    /** 2 of the 3 wire serials in stock picked for a production line leave the stock; the third stays. */
    @Test
    public void serialsPickedForARawMaterialLeaveTheStock() throws Exception {
        Context app = StockSeed.signedInStore();
        StockSeed.product(app, "WIRE", "Copper Wire", 0, null, "S");
        InventoryAdjustment received = new InventoryAdjustment();
        received.setProductCode("WIRE");
        received.setQuantity(3);
        for (String serial : new String[] {"W-1", "W-2", "W-3"}) {
            INV_ProductSerialNo no = new INV_ProductSerialNo();
            no.setProductCode("WIRE");
            no.setSerialNo(serial);
            no.setAdmissionDate(new java.util.Date());
            received.getSerialNos().add(no);
        }
        // The three serials are booked in through a CountIN adjustment, so the wire has 3 in
        // stock, each with its own serial.
        BL_INV_Management.saveInventory(app, received, StockSeed.countIn(app), null, null, null);
        StockSeed.product(app, "LAMP", "Desk Lamp", 0, "MAKE");
        ProductionActivity production = header(app, "LAMP", "1");
        rawMaterial(production, "WIRE", "2");
        // Both the header and the line entry have a batch/serial button with the same id. The
        // search starts inside the line entry so the raw material's picker is opened.
        production.findViewById(R.id.frm_production_lines_entry).findViewById(R.id.btn_add_batch_serial).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent out = shadowOf(production).getNextStartedActivity();
        assertEquals(BatchSerialStockOutActivity.class.getName(), out.getComponent().getClassName());
        BatchSerialStockOutActivity pick = Robolectric.buildActivity(BatchSerialStockOutActivity.class, out).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = pick.findViewById(R.id.rcv_products);
        // All three serials in stock are offered for picking.
        assertEquals(3, rows.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            android.view.View row = row(rows, i);
            String serial = ((android.widget.TextView) row.findViewById(R.id.txt_serial_no)).getText().toString();
            // Every serial except W-2 is ticked, so W-1 and W-3 are picked, 2 in all, matching the
            // line's quantity.
            if (!serial.equals("W-2")) ((android.widget.CompoundButton) row.findViewById(R.id.chk_serial_number)).setChecked(true);
        }
        pick.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pick.isFinishing());

        saveAsProduction(production);
        // 3 wire in stock less the 2 picked leaves 1.
        assertEquals(1.0, StockSeed.stock(app, "WIRE"), 0);
        java.util.List<String> left = new java.util.ArrayList<>();
        // The filter is an SQL condition; `Quantity > 0` keeps only serials still in stock, which
        // should be W-2 alone.
        for (VU_INV_ProductSerialNo no : BL_INV_Management.getVuInvProductSerialNos(app, "ProductCode = 'WIRE' AND Quantity > 0", null)) left.add(no.getSerialNo());
        assertEquals(java.util.Collections.singletonList("W-2"), left);
    }

    /** 9 of the flour taken in here in batches of 7 and 5 are picked from the batch list for a production line. */
    @Test
    public void batchesPickedForARawMaterialLeaveTheStock() throws Exception {
        Context app = StockSeed.signedInStore();
        StockSeed.product(app, "FLOUR", "Wheat Flour", 0, null, "B");
        // Two batches are booked in separately, L-7 with 7 and L-5 with 5, so 12 flour is in
        // stock.
        for (String[] lot : new String[][] {{"L-7", "7"}, {"L-5", "5"}}) {
            InventoryAdjustment received = new InventoryAdjustment();
            received.setProductCode("FLOUR");
            received.setQuantity(Double.parseDouble(lot[1]));
            INV_ProductBatchNo batch = new INV_ProductBatchNo();
            batch.setProductCode("FLOUR");
            batch.setBatchNo(lot[0]);
            batch.setLotSize(Double.parseDouble(lot[1]));
            batch.setAdmissionDate(new java.util.Date());
            received.getBatchNos().add(batch);
            BL_INV_Management.saveInventory(app, received, StockSeed.countIn(app), null, null, null);
        }
        StockSeed.product(app, "BREAD", "Brown Bread", 0, "MAKE");
        ProductionActivity production = header(app, "BREAD", "1");
        rawMaterial(production, "FLOUR", "9");
        production.findViewById(R.id.frm_production_lines_entry).findViewById(R.id.btn_add_batch_serial).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BatchSerialStockOutActivity pick = Robolectric.buildActivity(BatchSerialStockOutActivity.class, shadowOf(production).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = pick.findViewById(R.id.rcv_products);
        assertEquals(2, rows.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            android.view.View row = row(rows, i);
            // The batch cell is matched with `contains` rather than exact text, so extra text
            // around the batch number is allowed.
            boolean seven = ((android.widget.TextView) row.findViewById(R.id.txt_batch_no)).getText().toString().contains("L-7");
            ((EffiaEditText) row.findViewById(R.id.edt_selected_quantity)).setText(seven ? "7" : "2");
        }
        pick.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pick.isFinishing());

        saveAsProduction(production);
        // 12 flour less the 9 used leaves 3.
        assertEquals(3.0, StockSeed.stock(app, "FLOUR"), 0);
        java.util.List<String> left = new java.util.ArrayList<>();
        for (com.talvoria.justbilling.orm.VU_INV_ProductBatchNo no : BL_INV_Management.getVuInvProductBatchNos(app, "ProductCode = 'FLOUR' AND Quantity > 0", null)) left.add(no.getBatchNo() + "=" + no.getQuantity());
        // L-7 is emptied, and 5 less 2 leaves 3 in L-5, the only batch left in stock.
        assertEquals(java.util.Collections.singletonList("L-5=3.0"), left);
    }

    /** Production bin picker: the flour's bins, held in the cloud and brought down by Sync now, are offered for its line. */
    @Test
    public void theRawMaterialsDownloadedBinsAreOfferedForItsLine() {
        BackendServer server = Backend.server();
        Context app = StockSeed.signedInStore();
        StockSeed.product(app, "FLOUR", "Wheat Flour", 10);
        StockSeed.product(app, "BREAD", "Brown Bread", 0, "MAKE");
        UMX_UserOrganization organization = new UMX_UserOrganization();
        organization.setOrganization("Corner Store");
        organization.setAllowBinLocation(true);
        // This turns on bin locations in the local preferences, taken from an organisation record
        // that allows them.
        BL_APP_Management.saveApplicationPreferencesFromOrganization(app, organization, null);
        JustBillingApplication.getJbContext().setCloud(true);
        // the organisation allows bins on the host too, so a sync that brings its record back keeps them
        com.google.gson.JsonObject held = server.store().rows("UMX_UserOrganizations").get(0).flat.deepCopy();
        server.store().remove("UMX_UserOrganizations", row -> true);
        held.addProperty("AllowBinLocation", "Y");
        server.store().add("UMX_UserOrganizations", new JsonObject(), held, null);
        // the host's bins and the flour's place in one of them
        int[] bins = new int[2];
        // The host gets two active bins for branch 1; `add` returns each row's `WebBinLocationID`,
        // which is kept for linking.
        for (int i = 0; i < 2; i++) {
            JsonObject bin = new JsonObject();
            bin.addProperty("BinLocation", i == 0 ? "Rack A" : "Cold Room");
            bin.addProperty("Active", "Y");
            bin.addProperty("UserOrgBranchID", 1);
            bins[i] = server.store().add("INV_BinLocations", new JsonObject(), bin, "WebBinLocationID").id;
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("ProductCode", "FLOUR");
        // The flour is placed only in the first bin, Rack A, so Cold Room exists on the host but
        // holds no flour.
        kept.addProperty("BinLocationID", String.valueOf(bins[0]));
        kept.addProperty("UserOrgBranchID", 1);
        kept.addProperty("Active", "Y");
        server.store().add("INV_ProductBinLocations", new JsonObject(), kept, "WebProductBinLocationID");
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // Sync now runs to its end before the screen opens
        AppHome home = Robolectric.buildActivity(AppHome.class).setup().get();
        home.findViewById(R.id.imgViewCompanyLogo).performClick();      // Sync now
        shadowOf(Looper.getMainLooper()).idle();

        ProductionActivity production = header(app, "BREAD", "1");
        rawMaterial(production, "FLOUR", "3");
        // The bin spinner is looked up inside the line entry, the one for the raw material's line.
        android.widget.Spinner picker = production.findViewById(R.id.frm_production_lines_entry).findViewById(R.id.spn_bin_location);
        assertTrue(picker.isShown());
        java.util.List<String> offered = new java.util.ArrayList<>();
        for (int i = 0; i < picker.getCount(); i++) offered.add(((SpinnerData) picker.getItemAtPosition(i)).getDisplay());
        // Only the bin that holds flour is offered; the list is the failure message so a mismatch
        // shows what was offered.
        assertTrue(offered.toString(), offered.contains("Rack A") && !offered.contains("Cold Room"));
    }

    /** A bill of materials saved from the summary is offered for the product next time and brings its raw-material lines. */
    @Test
    public void aSavedBomFillsTheNextProductionsLines() {
        Context app = StockSeed.signedInStore();
        StockSeed.product(app, "FLOUR", "Wheat Flour", 10);
        StockSeed.product(app, "BREAD", "Brown Bread", 0, "MAKE");
        ProductionActivity production = header(app, "BREAD", "2");
        rawMaterial(production, "FLOUR", "3");
        // The positive button saves the lines as a bill of materials, and the preview is told so
        // through `screenMode`.
        Intent preview = save(production, R.id.fbPositive);
        assertEquals(Enumerators.TransactionType.BOM.getValue(), preview.getStringExtra("screenMode"));
        // Saving as a BOM moves no stock, so the flour stays at 10.
        assertEquals(10.0, StockSeed.stock(app, "FLOUR"), 0);

        ProductionActivity next = header(app, "BREAD", "2");
        // The saved BOM is offered under the number shown in the preview, and picking it is meant
        // to bring in its lines.
        StockSeed.pick(next.findViewById(R.id.spn_boms), preview.getStringExtra("INVOICENO"));
        shadowOf(Looper.getMainLooper()).idle();
        next.findViewById(R.id.btn_production_proceed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView lines = next.findViewById(R.id.rcv_raw_materials);
        // The saved BOM had one flour line, so the next production gets exactly one raw-material
        // line.
        assertEquals(1, lines.getAdapter().getItemCount());
    }
}
