/*
 * Stand-in for the Google Play Billing Library's PurchasesUpdatedListener (see BillingClient: no app store
 * here, every purchase flow ends as cancelled).
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Told how a purchase flow ended.
 */
public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
