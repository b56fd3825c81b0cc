/*
 * Robolectric tests of the billing screen's top bar and bottom sheets on a 360x640 dp xhdpi
 * screen: the sort sheet, the search and sort captions, the clear-cart sheet, and the order-type
 * sheet with its price catalogs and order types. Each test seeds a fresh signed-in shop through
 * BillingSeed, saves the grid sort setting, and opens billing in sales-invoice mode. It then acts
 * through OnScreen, so a view off screen fails the test instead of taking the tap. Results are
 * read from the cart ObjectHolder keeps, from JBContext or from the database, and restoreSort puts
 * the sort setting back after every test.
 */
package com.talvoria.justbilling.transaction.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingCartDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.talvoria.justbilling.testsupport.OnScreen;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BillingSheetsTest {
    /**
     * The grid sort setting as seeding left it; each test records it before it changes anything.
     */
    private String sortBefore;

    @After
    public void restoreSort() {
        // Writes the recorded setting back, because the sort sheet changes it in JBContext; the
        // null check leaves nothing to restore when there is no JBContext.
        if (JustBillingApplication.getJbContext() != null) JustBillingApplication.getJbContext().setBillingGridSortBy(sortBefore);
    }

    /** The product codes in grid order, as the adapter binds them. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static List<String> gridCodes(BillingActivity billing) {
        // Binds every adapter position into a fresh holder instead of reading laid-out children,
        // so products off screen are listed too, in the adapter's order.
        RecyclerView grid = billing.findViewById(R.id.rcv_billing_grid);
        RecyclerView.Adapter adapter = grid.getAdapter();
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            codes.add(((TextView) holder.itemView.findViewById(R.id.txt_product_code)).getText().toString());
        }
        return codes;
    }

    /**
     * Opens the sort sheet, advances the main looper's clock by one second so delayed work from
     * that tap runs, then taps the row with the given ID and returns the new grid order.
     */
    private static List<String> sortBy(BillingActivity billing, int row) {
        OnScreen.tap(billing.findViewById(R.id.imgSorting));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        OnScreen.tap(billing.findViewById(row));
        return gridCodes(billing);
    }

    /** The sort sheet orders the grid by name A-Z / Z-A, product code A-Z / Z-A, price high-low / low-high. */
    @Test
    public void theGridFollowsTheChosenSortOrder() {
        Context app = BillingSeed.signedInShop();
        sortBefore = JustBillingApplication.getJbContext().getBillingGridSortBy();
        // ALOO's name sorts last and its price of 30.00 falls between TEA and COFFEE, so every
        // order below puts the four codes differently.
        BillingSeed.product(app, "ALOO", "Zesty Aloo", "30.00", 3);
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        // names: Filter Coffee, Green Tea, Sweet Bun, Zesty Aloo
        // sorted A-Z at first, so the sheet offers Z-A; after it, A-Z
        assertEquals(List.of("ALOO", "BUN", "TEA", "COFFEE"), sortBy(billing, R.id.llZToA));
        // Names A-Z: Filter Coffee, Green Tea, Sweet Bun, Zesty Aloo.
        assertEquals(List.of("COFFEE", "TEA", "BUN", "ALOO"), sortBy(billing, R.id.llAtoZ));
        // Codes compared as text: ALOO < BUN < COFFEE < TEA.
        assertEquals(List.of("ALOO", "BUN", "COFFEE", "TEA"), sortBy(billing, R.id.llProdCodeAscending));
        assertEquals(List.of("TEA", "COFFEE", "BUN", "ALOO"), sortBy(billing, R.id.llProdCodeDescending));
        // Prices high to low: 40.00, 30.00, 25.50, 12.00.
        assertEquals(List.of("TEA", "ALOO", "COFFEE", "BUN"), sortBy(billing, R.id.llPriceDescending));
        assertEquals(List.of("BUN", "COFFEE", "ALOO", "TEA"), sortBy(billing, R.id.llPriceAscending));
    }

    /** The top bar's search and sort buttons carry their words, and a finger on search still opens the search. */
    @Test
    public void theTopBarsButtonsAreWordedAndSearchStillOpens() {
        Context app = BillingSeed.signedInShop();
        sortBefore = JustBillingApplication.getJbContext().getBillingGridSortBy();
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        // wordUnder also fails unless the caption's top is at or below the button's bottom.
        assertEquals("Search", OnScreen.wordUnder(billing.findViewById(R.id.imgSearch)));
        assertEquals("Sort", OnScreen.wordUnder(billing.findViewById(R.id.imgSorting)));
        // A touch rather than a click: the event goes to the window, so the search opens only if
        // the on-screen view answers a touch; its search view must then be on screen.
        OnScreen.touch(billing.findViewById(R.id.imgSearch));
        OnScreen.check(billing.findViewById(R.id.efSearchView));
    }

    /** The cart screen's Clear cart opens a sheet with a close icon and a captioned Clear button, which empties the cart. */
    @Test
    public void theClearCartSheetEmptiesTheCart() {
        Context app = BillingSeed.signedInShop();
        sortBefore = JustBillingApplication.getJbContext().getBillingGridSortBy();
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingSeed.addByTap(billing, "TEA", "1");
        // The same seven-second wait the order-type tests use before they tap a sheet's button.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        OnScreen.tap(billing.findViewById(R.id.btn_proceed_to_cart));
        // The cart screen is built from the intent the proceed tap queued on the billing screen.
        BillingCartDetailActivity cart = Robolectric.buildActivity(BillingCartDetailActivity.class, shadowOf(billing).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        OnScreen.tap(cart.findViewById(R.id.rl_clear_cart));
        // The clear-cart sheet is the latest dialog shown, so its close icon and Clear button are
        // looked up on it.
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        OnScreen.check(sheet.findViewById(R.id.imgCancel));
        OnScreen.tap(sheet.findViewById(R.id.ft_clear));
        // The cart lives in ObjectHolder for the app context, so it is checked there, not on
        // either screen.
        assertTrue(ObjectHolder.getCart(app).getAllCartItems().isEmpty());
    }

    /** The row of a list in an open sheet that shows the given name. */
    private static android.view.View row(RecyclerView list, String name) {
        // Only laid-out rows are searched; names are compared ignoring case, with line breaks
        // turned into spaces, so "Take\nAway" matches "Take Away".
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            if (name.equalsIgnoreCase(((TextView) row.findViewById(R.id.tvName)).getText().toString().replace('\n', ' '))) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /** Picking another price catalog in the order-type sheet empties the cart and bills from that catalog. */
    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void switchingThePriceCatalogClearsTheCart() {
        Context app = BillingSeed.signedInShop();
        sortBefore = JustBillingApplication.getJbContext().getBillingGridSortBy();
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingSeed.addByTap(billing, "TEA", "1");
        // One tap with quantity 1 gives exactly one cart line, which the catalog switch must then
        // remove.
        assertEquals(1, ObjectHolder.getCart(app).getAllCartItems().size());
        // the sheet's button ignores taps in the first seconds after boot
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        OnScreen.tap(billing.findViewById(R.id.imgOrderType));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        OnScreen.tap(row(billing.findViewById(R.id.rvPriceCatalog), "Wholesale"));
        assertTrue(ObjectHolder.getCart(app).getAllCartItems().isEmpty());
        // WHOLESALE is the code of catalog 3 that BillingSeed stored.
        assertEquals("WHOLESALE", JustBillingApplication.getJbContext().getPriceListCode());
    }

    /** Picking an order type in the order-type sheet starts a fresh cart of that type; the sale is stored with it. */
    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void pickingAnOrderTypeStartsACartOfThatType() {
        Context app = BillingSeed.signedInShop();
        sortBefore = JustBillingApplication.getJbContext().getBillingGridSortBy();
        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingSeed.addByTap(billing, "TEA", "1");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        OnScreen.tap(billing.findViewById(R.id.imgOrderType));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Every adapter position is bound, so the failure message below lists all the names the
        // sheet offers, including those off screen.
        RecyclerView types = billing.findViewById(R.id.rvOrderType);
        RecyclerView.Adapter adapter = types.getAdapter();
        List<String> names = new ArrayList<>();
        RecyclerView.ViewHolder takeAway = null;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(types, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            String name = ((TextView) holder.itemView.findViewById(R.id.tvName)).getText().toString().replace('\n', ' ');
            names.add(name);
            if (name.equalsIgnoreCase("Take Away")) takeAway = holder;
        }
        assertTrue(names.toString(), takeAway != null);
        // The tap goes to the laid-out row through the list, not to the bound holder found above.
        OnScreen.tap(row(types, "Take Away"));
        assertEquals("TAKEAWAY", ObjectHolder.getCart(app).getSOTypeCode());
        // Picking the type started a fresh cart, so the TEA line added earlier is gone.
        assertTrue(ObjectHolder.getCart(app).getAllCartItems().isEmpty());

        // the first product through the item editor keeps the type, and the sale is stored as a take-away
        BillingSeed.addByTap(billing, "COFFEE", "2");
        assertEquals("TAKEAWAY", ObjectHolder.getCart(app).getSOTypeCode());
        // The invoice number comes from the INVOICENO extra of the screen that payInCash returns.
        String invoiceNo = InvoiceToPreviewTest.payInCash(billing).getIntent().getStringExtra("INVOICENO");
        // Reads the stored invoice's SOTypeCode straight from SAL_SalesInvoices, with the number
        // placed into the SQL text.
        assertEquals("TAKEAWAY", BL_Common.getValue("SELECT SOTypeCode FROM SAL_SalesInvoices WHERE SalesInvoiceNo = '" + invoiceNo + "'", null));
    }
}
