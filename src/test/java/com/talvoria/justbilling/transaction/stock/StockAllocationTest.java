/*
 * Drives a stock transfer between two bin locations under Robolectric. It enables bin locations in
 * the saved preferences, creates a shelf and a store-room bin, links RICE to both and counts 10
 * into the shelf. It then uses the billing screen's popup to pick the source and target bins,
 * enters 3 for RICE and proceeds to the cart. Finally it reads stock back for each bin and for the
 * product as a whole.
 */
package com.talvoria.justbilling.transaction.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.InventoryAdjustment;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.orm.INV_ProductBinLocation;
import com.talvoria.justbilling.orm.UMX_UserOrganization;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StockAllocationTest {
    /** 3 of the 10 in the shelf bin moved to the store room: the bins hold 7 and 3, the product still 10. */
    @Test
    public void anAllocationMovesStockBetweenBins() throws Exception {
        Context app = StockSeed.signedInStore();
        // the business details with bin locations allowed, and two bins, as the masters save them
        UMX_UserOrganization organization = new UMX_UserOrganization();
        organization.setOrganization("Corner Store");
        organization.setAllowBinLocation(true);
        BL_APP_Management.saveApplicationPreferencesFromOrganization(app, organization, null);
        // Each bin's primary key, as text, is the id later passed to the stock queries; the
        // spinners are picked by the display names given here.
        String shelf = bin(app, "Shelf"), store = bin(app, "Store Room");
        // RICE kept in both bins, as the product's bin locations save it
        for (String bin : new String[] {shelf, store}) {
            INV_ProductBinLocation kept = new INV_ProductBinLocation();
            kept.setProductBinLocationID("-1");
            kept.setProductCode("RICE");
            kept.setBinLocationID(bin);
            // The branch of the signed-in shop, taken from the application context so that the
            // links belong to the same branch as the stock.
            kept.setUserOrgBranchID(com.talvoria.justbilling.application.JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
            kept.setActive(true);
            BL_INV_Management.saveProductBinLocationDetails(app, kept, null, false);
        }
        InventoryAdjustment onShelf = new InventoryAdjustment();
        onShelf.setProductCode("RICE");
        onShelf.setQuantity(10);
        BL_INV_Management.saveInventory(app, onShelf, StockSeed.countIn(app), shelf, null, null);
        // Taken after both counts (the unbinned 10 from signedInStore and these 10 on the shelf),
        // so the last assertion checks only that the move adds or removes nothing, whatever that
        // sum is.
        double total = StockSeed.stock(app, "RICE");

        BillingActivity billing = InventoryAdjustmentTest.open(app, true);
        Dialog popup = InventoryAdjustmentTest.popup(R.id.spn_to_bin_location);
        StockSeed.pick(popup.findViewById(R.id.spn_from_bin_location), "Shelf");
        StockSeed.pick(popup.findViewById(R.id.spn_to_bin_location), "Store Room");
        popup.findViewById(R.id.fbPositive).performClick();
        // Runs the main-looper work the click posted, so the popup's choice is applied before the
        // quantity is entered.
        shadowOf(Looper.getMainLooper()).idle();
        InventoryAdjustmentTest.count(billing, "RICE", "3");
        // Advances the Robolectric clock so that tasks posted with delays of up to seven seconds
        // run before proceeding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        billing.findViewById(R.id.btn_proceed_to_cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // 10 − 3 = 7 left on the shelf, and 0 + 3 = 3 now in the store room.
        assertEquals(7.0, Double.parseDouble(BL_INV_Management.getStockInHand(app, "RICE", shelf, null, null)), 0);
        assertEquals(3.0, Double.parseDouble(BL_INV_Management.getStockInHand(app, "RICE", store, null, null)), 0);
        assertEquals(total, StockSeed.stock(app, "RICE"), 0);
    }

    private static String bin(Context app, String name) {
        INV_BinLocation bin = new INV_BinLocation();
        bin.setBinLocationID("-1");
        bin.setBinLocation(name);
        bin.setActive(true);
        // Returns the saved primary key as a string, which is the bin id the stock calls take.
        return String.valueOf(BL_INV_Management.saveBinLocations(app, bin, null, null).getPrimaryKey());
    }
}
