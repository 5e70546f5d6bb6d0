package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's connection listener.
 */
public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
