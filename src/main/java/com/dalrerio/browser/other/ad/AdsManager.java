/*
 * Ads show unless an owned subscription is known, so they show until billing has loaded.
 */
package com.dalrerio.browser.other.ad;

import com.dalrerio.browser.other.purchase.manager.VIPManager;

/**
 * A VIP sees no ads.
 */
public class AdsManager {

    public static boolean isShowAd() {
        return !VIPManager.getInstance().isVIP();
    }
}
