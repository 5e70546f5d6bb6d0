/*
 * Derives VIP status on every call from SubPurchaseManager's list: any owned subscription counts,
 * and before loading none do.
 */
package com.dalrerio.browser.other.purchase.manager;

/**
 * A VIP is a user who owns a subscription.
 */
public class VIPManager {

    private static final VIPManager INSTANCE = new VIPManager();

    public static VIPManager getInstance() {
        return INSTANCE;
    }

    public boolean isVIP() {
        return !SubPurchaseManager.getInstance().getOwnedSubscriptions().isEmpty();
    }
}
