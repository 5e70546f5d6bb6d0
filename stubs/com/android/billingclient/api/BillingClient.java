/*
 * startConnection here answers at once on the calling thread and never calls
 * onBillingServiceDisconnected. The Play Billing client connects asynchronously and reports back
 * later.
 */
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Billing's client (no store is reachable here). The user owns nothing
 * unless a test's own call adds an owned subscription; a test may also make billing unavailable.
 */
public class BillingClient {

    public interface BillingResponse {
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
    }

    public interface SkuType {
        String SUBS = "subs";
    }

    private static final List<Purchase> owned = new ArrayList<>();
    private static int setupResponse = BillingResponse.OK;

    /** For tests only: the user now owns a subscription to sku. */
    public static synchronized void addOwnedSubscriptionForTest(String sku) {
        owned.add(new Purchase(sku));
    }

    /** For tests only: back to a reachable store where nothing is owned. */
    public static synchronized void resetForTest() {
        owned.clear();
        setupResponse = BillingResponse.OK;
    }

    /** For tests only: the store can't be reached. */
    public static synchronized void setUnavailableForTest() {
        setupResponse = BillingResponse.BILLING_UNAVAILABLE;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        int response;
        synchronized (BillingClient.class) {
            response = setupResponse;
        }
        listener.onBillingSetupFinished(response);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (BillingClient.class) {
            List<Purchase> result = SkuType.SUBS.equals(skuType) ? new ArrayList<>(owned) : new ArrayList<>();
            return new Purchase.PurchasesResult(setupResponse, result);
        }
    }

    public static class Builder {
        public BillingClient build() {
            return new BillingClient();
        }
    }
}
