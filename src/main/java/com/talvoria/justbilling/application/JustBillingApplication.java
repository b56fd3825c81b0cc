/*
 * Creates the app-wide JBContext when the process starts and exposes it, the Application instance
 * and a login-page flag through static accessors any class can reach. It also drives a
 * customer-facing Presentation window: the three public show methods build a welcome label, a
 * product name with a total, or a total alone, and all of them go through showOnSecondDisplay,
 * which keeps one SecondDisplay for the first presentation display and only swaps its text on
 * later calls.
 */
package com.talvoria.justbilling.application;

import android.app.Application;
import android.app.Presentation;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.widget.TextView;

import com.talvoria.justbilling.common.JBContext;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;

/**
 * The application: it holds the app-wide JBContext (the preference-backed context every screen
 * reads) and the customer-facing second display, when the device has one.
 */
public class JustBillingApplication extends Application {

    /**
     * These statics are set in onCreate, so they read as null (and the flag as false) if used
     * before the Application has been created.
     */
    private static JustBillingApplication instance;
    private static JBContext jbContext;
    private static boolean isOnLoginPage;

    /**
     * The one window on the second display, kept so later calls only replace the text instead of
     * building a new window.
     */
    private SecondDisplay secondDisplay;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        jbContext = new JBContext(this);
        // Rebuilds the stored values from the JSON blobs an earlier install may have kept.
        jbContext.InitialiseJBAdapter();
    }

    public static JustBillingApplication instance() {
        return instance;
    }

    public static JBContext getJbContext() {
        return jbContext;
    }

    public static boolean getIsOnLoginPage() {
        return isOnLoginPage;
    }

    public static void setIsOnLoginPage(boolean onLoginPage) {
        isOnLoginPage = onLoginPage;
    }

    //region Second display
    public void showWelcomeScreenOnSecondDisplay() {
        showOnSecondDisplay(getApplicationInfo().loadLabel(getPackageManager()).toString());
    }

    public void showProductDetailsAndTotalOnSecondDisplay(VU_INV_ProductForBilling product, BigDecimal total) {
        // A null product shows an empty first line with the formatted total below it.
        String productName = product != null ? product.getProduct() : "";
        showOnSecondDisplay(productName + "\n" + ValueFormatter.convertToCurrencyString(this, total));
    }

    public void showOnlyTotalAmountOnSecondDisplay(BigDecimal total) {
        showOnSecondDisplay(ValueFormatter.convertToCurrencyString(this, total));
    }

    /**
     * Shows the text on the first presentation display. Devices without one show nothing.
     */
    private void showOnSecondDisplay(String text) {
        try {
            DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
            Display[] displays = displayManager == null ? new Display[0]
                    : displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
            if (displays.length == 0) {
                return;
            }
            // A window belongs to a single display; when the first presentation display has a
            // different ID than the one the window was built for, the old window is dismissed and
            // a new one is made.
            if (secondDisplay == null || secondDisplay.getDisplay().getDisplayId() != displays[0].getDisplayId()) {
                if (secondDisplay != null) {
                    secondDisplay.dismiss();
                }
                secondDisplay = new SecondDisplay(this, displays[0]);
            }
            secondDisplay.setText(text);
            // show() is called only when the window is hidden; a visible window already shows the
            // new text.
            if (!secondDisplay.isShowing()) {
                secondDisplay.show();
            }
        } catch (Exception ex) {
            // Display failures are logged and do not reach the billing screen.
            LogHelper.writeLog(ex, null);
        }
    }

    private static class SecondDisplay extends Presentation {

        private final TextView textView;

        /**
         * The TextView is built in the constructor so setText works before show() runs onCreate,
         * which then installs it as the content view.
         */
        SecondDisplay(Context context, Display display) {
            super(context, display);
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(32);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(textView);
        }

        void setText(String text) {
            textView.setText(text);
        }
    }
    //endregion
}
