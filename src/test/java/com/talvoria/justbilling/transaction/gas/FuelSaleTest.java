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
import com.talvoria.justbilling.testsupport.RegisteredInstall;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.fcc.FuelPumpActivity;
import com.talvoria.justbilling.transaction.fcc.FuelTransactionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashMap;
import java.util.Map;

/** C43: a fuel sale read from the forecourt controller is handed to billing. */
@RunWith(RobolectricTestRunner.class)
public class FuelSaleTest {

    static void tapRow(RecyclerView list, int row) {
        View tile = list.getChildAt(row);
        float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDispensedSaleGoesToBillingWithItsGradeVolumeAndPrice() throws Exception {
        Context app = RegisteredInstall.seed();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the fuel category (its web id is the controller's category) and the grade's product
        Map<String, String> category = new HashMap<>();
        category.put("CategoryID", "CAT-FUEL");
        category.put("CategoryCode", "FUEL");
        category.put("Category", "Fuel");
        category.put("WebCategoryID", "77");
        category.put("Active", "Y");
        DBOperations.storeData(app, "INV_ProductCategories", category, null);
        Map<String, String> product = new HashMap<>();
        product.put("ProductCode", "G95");
        product.put("Product", "Petrol 95");
        product.put("CategoryID", "CAT-FUEL");
        product.put("Active", "Y");
        DBOperations.storeData(app, "INV_Products", product, null);

        try (Forecourt controller = new Forecourt("pump", "secret")) {
            controller.dispense("2", new Forecourt.Sale("G95", "12.50", "3.20", "881"));
            JustBillingApplication.getJbContext().setFCCIPAddress("127.0.0.1");
            JustBillingApplication.getJbContext().setFCCPort(controller.port());
            JustBillingApplication.getJbContext().setFCCUserName("pump");
            JustBillingApplication.getJbContext().setFCCPassword("secret");
            JustBillingApplication.getJbContext().setFCCCategoryID("77");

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
            assertEquals("881", ((TextView) saleList.getChildAt(0).findViewById(R.id.txt_transaction_number)).getText().toString());
            tapRow(saleList, 0);
            sales.findViewById(R.id.btn_proceed).performClick();

            Intent billing = shadowOf(sales).getNextStartedActivity();
            assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
            assertEquals("G95", billing.getStringExtra("ProductCode"));
            assertEquals("12.50", billing.getStringExtra("Quantity"));
            assertEquals("3.20", billing.getStringExtra("UnitPrice"));
            assertEquals("2", ObjectHolder.getCart(app).getPumpNumber());
            assertEquals("881", ObjectHolder.getCart(app).getFccTransactionID());
        }
    }

    /** C43: billing opened with the pump sale FuelTransactionActivity hands over offers the grade at its volume and price; saved, it is in the cart. */
    @Test
    public void aPumpSaleHandedToBillingLandsInTheCart() {
        Context app = GasSeed.station();
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, new Intent(app, BillingActivity.class)
                .putExtra("ProductCode", "PETROL").putExtra("Quantity", "20").putExtra("UnitPrice", "3.20")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditActivity editor = Robolectric.buildActivity(
                com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditActivity.class, shadowOf(billing).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.btn_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.talvoria.justbilling.businessobjects.CartItem petrol = ObjectHolder.getCart(app).getCartItem("PETROL", null);
        assertEquals("20.0:3.20", petrol.getQuantity() + ":" + petrol.getUnitPrice().setScale(2));
    }
}
