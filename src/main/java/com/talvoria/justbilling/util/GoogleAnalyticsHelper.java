/*
 * Reports screen views and custom events to Firebase Analytics through the instance held by
 * JustBillingApplication's context. Screen views are sent only when the build is the standard
 * white-label build and the environment is PROD, while events need only PROD. The three-argument
 * screen-view call first turns a billing screen mode into a readable cart name via
 * screenNameBlock, falling back to the fragment name. Each public method returns silently on null
 * or empty inputs and skips sending when the analytics instance is null.
 */
package com.talvoria.justbilling.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.enumerators.Enumerators;

public class GoogleAnalyticsHelper {

    /**
     * Sends fragName as the current screen name, passing null as the screen class.
     */
    public static void sendCurrentScreenViewToFA(Activity activity, String fragName){
        if (activity == null || TextUtils.isEmpty(fragName))
            return;
        // Both conditions must hold, so non-PROD environments and other white-label builds send
        // nothing.
        if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard) && Constants.BuildTypeEnvironment.equals(Enumerators.BuildTypeEnvironment.PROD)){
            if (JustBillingApplication.getJbContext().getFirebaseAnalytics() != null)
            JustBillingApplication.getJbContext().getFirebaseAnalytics().setCurrentScreen(activity, fragName, null);
        }
    }

    /**
     * Like the two-argument form, but the name comes from billingScreenMode; for example, a mode
     * equal to SALESINVOICE's value in any letter case is reported as "Invoice Billing Cart".
     * billingScreenMode must be non-null, because screenNameBlock calls equalsIgnoreCase on it.
     */
    public static void sendCurrentScreenViewToFA(Activity activity, String fragName, String billingScreenMode){
        if (activity == null || TextUtils.isEmpty(fragName))
            return;
        if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard) && Constants.BuildTypeEnvironment.equals(Enumerators.BuildTypeEnvironment.PROD)){
            if (JustBillingApplication.getJbContext().getFirebaseAnalytics() != null) {
                String screenName = screenNameBlock(fragName, billingScreenMode);
                JustBillingApplication.getJbContext().getFirebaseAnalytics().setCurrentScreen(activity, screenName, null);
            }
        }
    }

    // Maps a billing screen mode to its analytics screen name; unknown modes keep the given name
    private static String screenNameBlock(String previousName, String billingScreenMode){
        // Checks run top to bottom and the first match wins, so if a RecallFrom value ever
        // equalled a BillingScreenMode value, the billing-mode name would be used.
        String screenName;
        if (billingScreenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.SALESINVOICE.getValue()))
            screenName = "Invoice Billing Cart";
        else if (billingScreenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.SALESQUOTATION.getValue()))
            screenName = "Estimation Billing Cart";
        else if (billingScreenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.SALESORDER.getValue()))
            screenName = "Order Billing Cart";
        else if (billingScreenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.PURCHASEINVOICE.getValue()))
            screenName = "Purchase Billing Cart";
        else if (billingScreenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.SALESRETURN.getValue()))
            screenName = "Return Billing Cart";
        else if (billingScreenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.INVENTORY.getValue()))
            screenName = "Inventory Cart";
        else if (billingScreenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.STOCKTRANSFEROUT.getValue()))
            screenName = "StockTransfer Cart";
        else if (billingScreenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.GRN.getValue()))
            screenName = "GRN";
        else if (billingScreenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.PURCHASEREQUISITION.getValue()))
            screenName = "PurchaseRequisition Cart";
        else if (billingScreenMode.equalsIgnoreCase(Enumerators.RecallFrom.INVOICEFROMHISTORY.getValue()))
            screenName = "InvoiceHistory Cart";
        else if (billingScreenMode.equalsIgnoreCase(Enumerators.RecallFrom.ORDERFROMHISTORY.getValue()))
            screenName = "OrderHistory Cart";
        else if (billingScreenMode.equalsIgnoreCase(Enumerators.RecallFrom.QUOTEFROMHISTORY.getValue()))
            screenName = "EstimationHistory Cart";
        else if (billingScreenMode.equalsIgnoreCase(Enumerators.RecallFrom.PURCHASEINVOICEFROMHISTORY.getValue()))
            screenName = "PurchaseHistory Cart";
        else
            screenName = previousName;

        return  screenName;
    }

    /**
     * Logs eventName with Action, Label and ScreenName parameters; all four strings must be
     * non-empty or nothing is sent.
     */
    public static void sendEventToFA(String eventName, String label, String action, String screenName) {
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(label) || TextUtils.isEmpty(action) || TextUtils.isEmpty(screenName))
            return;
        // Unlike the screen-view methods, this checks only the environment, so events go out from
        // PROD builds of any white-label build type.
        if (Constants.BuildTypeEnvironment.equals(Enumerators.BuildTypeEnvironment.PROD)){
            if (JustBillingApplication.getJbContext().getFirebaseAnalytics() != null) {
                final Bundle bundle = new Bundle();
                bundle.putString("Action", action);
                bundle.putString("Label", label);
                bundle.putString("ScreenName", screenName);
                JustBillingApplication.getJbContext().getFirebaseAnalytics().logEvent(eventName, bundle);
            }
        }
    }
}
