/*
 * Drives the billing screen's barcode mode with two scanner types and checks the cart afterwards.
 * Each test seeds a signed-in shop and stores the scanner type in the app context before the
 * screen opens. It then clicks the barcode-mode button, feeds one code through that type's path
 * and runs the main looper. Last, it compares a compact text form of the cart. The PT7003 path
 * goes through the static TRIGGERED list of the scan class; the camera path calls the decode
 * callback held by the grid fragment's scanner view.
 */
package com.talvoria.justbilling.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.transaction.billing.BillingSeed;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingItemListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

/** A scanned code puts its product in the cart. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeEntryTest {

    /** A signed-in shop with products (BillingSeed) and the billing screen open with the given scanner type chosen in the settings. */
    private static BillingActivity billingWithScanner(String scannerType) throws Exception {
        Context app = BillingSeed.signedInShop();
        // Stored before openBilling, so the chosen type is already in the app context when the
        // billing screen is created.
        JustBillingApplication.getJbContext().setBarcodeScannerType(scannerType);
        return BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
    }

    /**
     * Returns the first attached BillingItemListFragment. If none is attached, the test fails with
     * an AssertionError instead of getting null.
     */
    private static BillingItemListFragment grid(BillingActivity billing) {
        for (Fragment f : billing.getSupportFragmentManager().getFragments()) {
            if (f instanceof BillingItemListFragment) return (BillingItemListFragment) f;
        }
        throw new AssertionError("no billing grid");
    }

    /**
     * Writes the cart as space-separated code:quantity pairs in cart order. One COFFEE at quantity
     * 1.0 gives "COFFEE:1.0", and an empty cart gives an empty string once trimmed.
     */
    private static String cart(BillingActivity billing) {
        StringBuilder lines = new StringBuilder();
        for (CartItem item : ObjectHolder.getCart(billing).getLstProducts()) {
            lines.append(item.getProductCode()).append(':').append(item.getQuantity()).append(' ');
        }
        return lines.toString().trim();
    }

    @Test
    public void aCodeReadByThePT7003ScannerAddsTheProduct() throws Exception {
        BillingActivity billing = billingWithScanner("BARCODE_SCANNER_TYPE_PT7003");
        // TRIGGERED is static and outlives a test, so it is emptied first; a code left from an
        // earlier test could otherwise add a product here.
        android.pt.scan.Scan.TRIGGERED.clear();
        billing.findViewById(R.id.btn_bar_code_mode).performClick();
        // the trigger is pulled with the product's code in front of the scanner
        android.pt.scan.Scan.TRIGGERED.add("COFFEE");
        // Advances the main looper's clock by 3 s, so scan handling posted with a delay runs
        // before the cart is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("COFFEE:1.0", cart(billing));
    }

    @Test
    public void aCodeSeenByTheCameraAddsTheProduct() throws Exception {
        BillingActivity billing = billingWithScanner("BARCODE_SCANNER_TYPE_CAMERA");
        // The camera permission is granted before barcode mode is switched on.
        shadowOf((Application) billing.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        // the scan beep's sound file, as the device's media player opens it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        billing.findViewById(R.id.btn_bar_code_mode).performClick();
        // Runs the work the click posted, so the scanner view exists before it is fetched from the
        // grid.
        shadowOf(Looper.getMainLooper()).idle();
        // the decoder hands its result to the callback the screen gave the scanner view
        BarcodeView view = grid(billing).mZingScannerView.getBarcodeView();
        // The callback field is read by reflection with access checks off, and the decoded TEA
        // result (EAN_13, no raw bytes, points or source data) is handed straight to it.
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(view)).barcodeResult(new BarcodeResult(new Result("TEA", null, null, BarcodeFormat.EAN_13), null));
        // Lets the cart update that the callback posted run before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("TEA:1.0", cart(billing));
    }
}
