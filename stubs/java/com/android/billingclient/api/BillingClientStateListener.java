/*
 * Stand-in for the Google Play Billing Library's BillingClientStateListener (see BillingClient: no app store
 * here, everything answers unpaid).
 */
package com.android.billingclient.api;

/**
 * Told when the billing connection is set up or lost.
 */
public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
