/*
 * Callbacks from SubPurchaseManager: onInventoryLoad after the owned list is replaced, onFailed
 * otherwise.
 */
package com.dalrerio.browser.other.purchase.manager.iap;

/**
 * Told by SubPurchaseManager when the owned subscriptions are known, or could not be loaded.
 */
public interface OnInventoryLoadListener {

    void onInventoryLoad();

    void onFailed();
}
