/*
 * Connects a billing client, queries the owned subscriptions once setup succeeds, publishes them
 * in a volatile list and notifies every registered listener of success or failure. Listeners must
 * be added before setup finishes, because results are not replayed to late ones. Each init builds
 * and connects a new client.
 */
package com.dalrerio.browser.other.purchase.manager;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.dalrerio.browser.other.purchase.manager.iap.OnInventoryLoadListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asks the billing client which subscriptions the user owns and tells the listeners.
 */
public class SubPurchaseManager {

    private static final SubPurchaseManager INSTANCE = new SubPurchaseManager();

    /**
     * Copy-on-write, so a listener can be added while a callback is iterating.
     */
    private final List<OnInventoryLoadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts empty, so every reader sees no subscriptions until a query succeeds; it is replaced
     * as a whole, never changed in place.
     */
    private volatile List<Purchase> ownedSubscriptions = Collections.emptyList();

    public static SubPurchaseManager getInstance() {
        return INSTANCE;
    }

    public void addInventoryListener(OnInventoryLoadListener listener) {
        listeners.add(listener);
    }

    public List<Purchase> getOwnedSubscriptions() {
        return ownedSubscriptions;
    }

    public void init(Context context) {
        BillingClient client = BillingClient.newBuilder(context).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // The query runs only after an OK setup; any other setup code leaves result null.
                Purchase.PurchasesResult result = responseCode == BillingClient.BillingResponse.OK
                        ? client.queryPurchases(BillingClient.SkuType.SUBS) : null;
                if (result == null || result.getResponseCode() != BillingClient.BillingResponse.OK) {
                    // A failed setup or query reports onFailed, the same as a dropped connection.
                    onBillingServiceDisconnected();
                    return;
                }
                // Copied into a new list, then published through the volatile field before
                // listeners run.
                ownedSubscriptions = new ArrayList<>(result.getPurchasesList());
                for (OnInventoryLoadListener listener : listeners) {
                    listener.onInventoryLoad();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                for (OnInventoryLoadListener listener : listeners) {
                    listener.onFailed();
                }
            }
        });
    }
}
