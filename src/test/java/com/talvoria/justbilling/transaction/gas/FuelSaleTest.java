package com.talvoria.justbilling.transaction.gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.testsupport.Forecourt;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.orm.INV_MeasurementUnit;
import com.talvoria.justbilling.enumerators.Enumerators;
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
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import forecourt.ForecourtController;

/** A fuel sale read from the forecourt controller is handed to billing. */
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

    /** The controller's grades become products with their prices on the purchase price list. */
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

    /** By touch on the phone: the billing screen's fuel button, a pump, its transaction, Proceed: the sale is billed at its volume and price, and the controller told it is taken. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aDispensedSaleIsPickedByTouchAndBilledAtItsVolumeAndPrice() throws Exception {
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
        // the litre, the unit the grade products are made in, from the station's units master (a data download stores it)
        INV_MeasurementUnit litre = new INV_MeasurementUnit();
        litre.setUnitCode("L");
        litre.setUnit("Litre");
        litre.setBaseUnitCode("L");
        litre.setFactor(java.math.BigDecimal.ONE);
        litre.setAllowFractionalQuantity(true);
        litre.setActive(true);
        BL_INV_Management.saveUnit(litre, null);
        try (ForecourtController controller = Forecourt.start()) {
            controller.grade("G95", "Petrol 95", "89.60");
            controller.pump("2", "G95");
            String sale = controller.dispense("2", 1, "25.50").id;
            JustBillingApplication.getJbContext().setFCCCategoryID("77");
            // a cloud install with the App settings' FCC switch on: billing offers the fuel button
            JustBillingApplication.getJbContext().setCloud(true);
            JustBillingApplication.getJbContext().setFCCEnabled(true);
            poll();

            BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
            OnScreen.tap(billing.findViewById(R.id.fab_add_fuel));
            FuelPumpActivity pumps = Robolectric.buildActivity(FuelPumpActivity.class, shadowOf(billing).getNextStartedActivity()).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView pumpList = pumps.findViewById(R.id.rcv_fuel_pumps);
            // The pump's status reads against its label (WCAG AA contrast)
            TextView status = pumpList.getChildAt(0).findViewById(R.id.txt_status);
            assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(status.getCurrentTextColor(),
                    ((android.graphics.drawable.GradientDrawable) status.getBackground()).getColor().getDefaultColor()) >= 4.5);
            tapRow(OnScreen.check(pumpList), 0);
            OnScreen.tap(pumps.findViewById(R.id.btn_proceed));

            FuelTransactionActivity sales = Robolectric.buildActivity(FuelTransactionActivity.class, shadowOf(pumps).getNextStartedActivity()).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView saleList = sales.findViewById(R.id.rcv_fuel_transactions);
            assertEquals(sale, ((TextView) OnScreen.check(saleList.getChildAt(0).findViewById(R.id.txt_transaction_number))).getText().toString());
            tapRow(saleList, 0);
            OnScreen.tap(sales.findViewById(R.id.btn_proceed));

            // the billing screen is handed the sale; its quantity editor opens with the volume, Update puts it in the cart
            Intent toBilling = shadowOf(sales).getNextStartedActivity();
            BillingActivity billed = Robolectric.buildActivity(BillingActivity.class, toBilling).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();
            BillingSeed.saveEditor(billed, null);
            CartItem fuel = ObjectHolder.getCart(app).getCartItem("G95", null);
            assertEquals("25.5:89.60", fuel.getQuantity() + ":" + fuel.getUnitPrice().setScale(2));
            assertEquals(sale, ObjectHolder.getCart(app).getFccTransactionID());

            // paid in cash as the payment screen stores it: the controller is told the sale is taken
            Payment payment = new Payment(ObjectHolder.getCart(app));
            payment.setPaymentBreakup(1, null, payment.getCart().getNetReceivable(), Enumerators.PaymentMode.CASH, true, null, null);
            assertNotNull(payment.processInvoice(app));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(controller.sales().get(0).printed);
        }
    }
}
