package com.dalrerio.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.dalrerio.browser.other.ad.AdsManager;
import com.dalrerio.browser.other.purchase.manager.SubPurchaseManager;
import com.dalrerio.browser.other.purchase.manager.VIPManager;
import com.dalrerio.browser.other.purchase.manager.iap.OnInventoryLoadListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseAndAdsTest {

    private final List<String> told = new ArrayList<>();

    @After
    public void backToUnpaid() throws InterruptedException {
        AppStartTest.awaitBackgroundTasks();
        BillingClient.resetForTest();
        SubPurchaseManager.getInstance().init(FocusApplication.getAppContext());
    }

    private void reloadInventory() {
        SubPurchaseManager.getInstance().addInventoryListener(new OnInventoryLoadListener() {
            @Override
            public void onInventoryLoad() {
                told.add("load");
            }

            @Override
            public void onFailed() {
                told.add("failed");
            }
        });
        SubPurchaseManager.getInstance().init(FocusApplication.getAppContext());
    }

    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.add(item.msg.split(" ")[0]);
        }
        return events;
    }

    @Test
    public void unpaidUserGetsAdsButNoneIsLoaded() throws Exception {
        AppStartTest.awaitBackgroundTasks();
        assertFalse(VIPManager.getInstance().isVIP());
        assertTrue(AdsManager.isShowAd());

        FocusApplication app = FocusApplication.getInstance();
        app.initMainAd();
        Field mainAd = FocusApplication.class.getDeclaredField("mMainAdOne");
        mainAd.setAccessible(true);
        Object first = mainAd.get(app);
        app.initMainAd();
        assertSame(first, mainAd.get(app));

        app.preloadAd();
        assertFalse(app.isAdReady());
        app.showSplashAd();
        app.showMainInternalAd(true);
        app.showMainInternalAd(false);
        List<String> events = events();
        assertEquals(Arrays.asList("splash_ad_call", "main_ad_call", "main_ad_call"),
                events.subList(events.size() - 3, events.size()));
    }

    @Test
    public void ownedSubscriptionMakesAVipWithoutAds() {
        BillingClient.addOwnedSubscriptionForTest("vip_monthly");
        reloadInventory();
        assertEquals("load", told.get(0));
        assertTrue(VIPManager.getInstance().isVIP());
        assertFalse(AdsManager.isShowAd());
        assertFalse(FocusApplication.getInstance().isAdReady());
    }

    @Test
    public void unreachableBillingTellsTheListenersItFailed() {
        BillingClient.setUnavailableForTest();
        reloadInventory();
        assertEquals("failed", told.get(0));
        assertFalse(VIPManager.getInstance().isVIP());
    }
}
