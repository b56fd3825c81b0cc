package com.talvoria.justbilling.transaction.gas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.testsupport.Forecourt;
import com.talvoria.justbilling.transaction.billing.BillingSeed;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.services.FCCDataFrequencyService;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.fcc.FuelPumpActivity;
import com.talvoria.justbilling.transaction.fcc.FuelTransactionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import forecourt.ForecourtController;

/** C43: a fuel sale read from the forecourt controller is handed to billing. */
@RunWith(RobolectricTestRunner.class)
public class FuelSaleTest {

    public static void tapRow(RecyclerView list, int row) {
        View tile = list.getChildAt(row);
        float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grade poll FCCDataFrequencyService makes six seconds after it starts. */
    static void poll() {
        ServiceController<FCCDataFrequencyService> service = Robolectric.buildService(FCCDataFrequencyService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        service.destroy();
    }

    /** I9: the controller's grades become products with their prices on the purchase price list. */
    @Test
    public void theGradePollCreatesTheGradeProductsWithTheirPrices() {
        // the signed-in shop of the billing area: its price lists are the master download's
        BillingSeed.signedInShop();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try (ForecourtController controller = Forecourt.start()) {
            controller.grade("G95", "Petrol 95", "3.20");
            controller.grade("DSL", "Diesel", "2.85");
            poll();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        String price = "SELECT I.UnitPrice FROM INV_ProductPriceListItems I INNER JOIN INV_ProductPriceLists L ON L.PriceListID = I.PriceListID"
                + " WHERE L.PriceListCode = 'STD_PUR_PRICE_LIST' AND I.ProductCode = ";
        assertEquals("Petrol 95", BL_INV_Management.getProductCellValue("Product", "ProductCode", "G95", null));
        assertEquals("Diesel", BL_INV_Management.getProductCellValue("Product", "ProductCode", "DSL", null));
        assertEquals(3.20, Double.parseDouble(DBOperations.getExecuteScalar(RuntimeEnvironment.getApplication(), price + "'G95'", null)), 0.001);
        assertEquals(2.85, Double.parseDouble(DBOperations.getExecuteScalar(RuntimeEnvironment.getApplication(), price + "'DSL'", null)), 0.001);
    }

    @Test
    public void aDispensedSaleGoesToBillingWithItsGradeVolumeAndPrice() throws Exception {
        Context app = BillingSeed.signedInShop();
        // the home screen the sign-in started is not part of the station's screens
        while (shadowOf((android.app.Application) app.getApplicationContext()).getNextStartedActivity() != null) {
            continue;
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the fuel category (its web id is the controller's category); the grade's product comes from the poll
        Map<String, String> category = new HashMap<>();
        category.put("CategoryID", "CAT-FUEL");
        category.put("CategoryCode", "FUEL");
        category.put("Category", "Fuel");
        category.put("WebCategoryID", "77");
        category.put("Active", "Y");
        DBOperations.storeData(app, "INV_ProductCategories", category, null);
        try (ForecourtController controller = Forecourt.start()) {
            controller.grade("G95", "Petrol 95", "3.20");
            controller.pump("2", "G95");
            String sale = controller.dispense("2", 1, "12.50").id;
            JustBillingApplication.getJbContext().setFCCCategoryID("77");
            poll();

            FuelPumpActivity pumps = Robolectric.buildActivity(FuelPumpActivity.class, new Intent(app, FuelPumpActivity.class)).setup().get();
            RecyclerView pumpList = pumps.findViewById(R.id.rcv_fuel_pumps);
            assertEquals(1, pumpList.getAdapter().getItemCount());
            tapRow(pumpList, 0);
            pumps.findViewById(R.id.btn_proceed).performClick();
            Intent pumpIntent = shadowOf(pumps).getNextStartedActivity();
            assertEquals("2", pumpIntent.getStringExtra("PumpNumber"));

            FuelTransactionActivity sales = Robolectric.buildActivity(FuelTransactionActivity.class, pumpIntent).setup().get();
            RecyclerView saleList = sales.findViewById(R.id.rcv_fuel_transactions);
            assertEquals(1, saleList.getAdapter().getItemCount());
            assertEquals(sale, ((TextView) saleList.getChildAt(0).findViewById(R.id.txt_transaction_number)).getText().toString());
            tapRow(saleList, 0);
            sales.findViewById(R.id.btn_proceed).performClick();

            Intent billing = shadowOf(sales).getNextStartedActivity();
            assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
            assertEquals("G95", billing.getStringExtra("ProductCode"));
            assertEquals("12.50", billing.getStringExtra("Quantity"));
            assertEquals("3.20", billing.getStringExtra("UnitPrice"));
            assertEquals("2", ObjectHolder.getCart(app).getPumpNumber());
            assertEquals(sale, ObjectHolder.getCart(app).getFccTransactionID());
        }
    }

    /** C43: billing opened with the pump sale FuelTransactionActivity hands over offers the grade at its volume and price; saved, it is in the cart. */
    @Test
    public void aPumpSaleHandedToBillingLandsInTheCart() {
        Context app = GasSeed.station();
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, new Intent(app, BillingActivity.class)
                .putExtra("ProductCode", "PETROL").putExtra("Quantity", "20").putExtra("UnitPrice", "3.20")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        com.talvoria.justbilling.transaction.billing.BillingSeed.saveEditor(billing, null);
        com.talvoria.justbilling.businessobjects.CartItem petrol = ObjectHolder.getCart(app).getCartItem("PETROL", null);
        assertEquals("20.0:3.20", petrol.getQuantity() + ":" + petrol.getUnitPrice().setScale(2));
    }
}
