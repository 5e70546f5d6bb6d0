/*
 * Checks how the subscription state decides whether ads are shown. BillingClient's test hooks set
 * what the user owns, and analytics events are read from Robolectric's log under the
 * FirebaseAnalytics tag. Tests change BillingClient's static state and the SubPurchaseManager
 * singleton. For that reason the @After method waits for the start's background work, resets
 * billing and runs init again, so the next test begins with an unpaid user. The event log is
 * shared and only grows, so a test first records its size and then compares only the entries added
 * after that count.
 */
package com.dalrerio.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

    /**
     * Records which inventory callback fired, in order. JUnit builds a new instance for each test
     * method, so each test starts with an empty list.
     */
    private final List<String> told = new ArrayList<>();

    @After
    public void backToUnpaid() throws InterruptedException {
        AppStartTest.awaitBackgroundTasks();
        BillingClient.resetForTest();
        SubPurchaseManager.getInstance().init(FocusApplication.getAppContext());
    }

    private void reloadInventory() {
        // The listener is added before init so that init's outcome reaches it. The tests read
        // told.get(0) right after init returns, so they expect the callback during init;
        // BillingClient.startConnection calls back at once.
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
            // Keeps only the first space-separated word of each message, the event name; a message
            // "a b c" gives "a".
            events.add(item.msg.split(" ")[0]);
        }
        return events;
    }

    /** The events logged since the given count, once the main thread has run what is due. */
    private static List<String> eventsSince(int count) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = events();
        // The log only grows, so count is at most its size; a count larger than the size would
        // make subList throw IndexOutOfBoundsException.
        return events.subList(count, events.size());
    }

    @Test
    public void unpaidUserGetsAdsThatAreAskedToLoad() throws Exception {
        AppStartTest.awaitBackgroundTasks();
        assertFalse(VIPManager.getInstance().isVIP());
        assertTrue(AdsManager.isShowAd());
        // No ad network is here, so each load that is asked for fails.
        assertTrue(eventsSince(0).contains("splash_ad_load_failed"));

        FocusApplication app = FocusApplication.getInstance();
        int count = events().size();
        app.initMainAd();
        // Both main ad slots are asked to load, slot one first, and each load fails.
        assertEquals(Arrays.asList("main_one_ad_load_failed", "main_two_ad_load_failed"), eventsSince(count));
        Field mainAd = FocusApplication.class.getDeclaredField("mMainAdOne");
        mainAd.setAccessible(true);
        // After a second initMainAd, mMainAdOne still holds the same object, so a repeat call does
        // not replace the first ad.
        Object first = mainAd.get(app);
        app.initMainAd();
        assertSame(first, mainAd.get(app));

        count = events().size();
        app.preloadAd();
        assertEquals(Arrays.asList("splash_ad_load_failed"), eventsSince(count));
        assertFalse(app.isAdReady());

        count = events().size();
        app.showSplashAd();
        app.showMainInternalAd(false);
        // Both call events come before any load failure. After them, the same three failures
        // appear twice, in the fixed main-one, main-two, splash order.
        assertEquals(Arrays.asList("splash_ad_call", "main_ad_call",
                "main_one_ad_load_failed", "main_two_ad_load_failed", "splash_ad_load_failed",
                "main_one_ad_load_failed", "main_two_ad_load_failed", "splash_ad_load_failed"),
                eventsSince(count));
    }

    @Test
    public void ownedSubscriptionMakesAVipWithoutAds() {
        // The next init's queryPurchases for subscriptions will return this sku.
        BillingClient.addOwnedSubscriptionForTest("vip_monthly");
        reloadInventory();
        assertEquals("load", told.get(0));
        assertTrue(VIPManager.getInstance().isVIP());
        // Owning a subscription turns VIP on and ads off, and no ad counts as ready.
        assertFalse(AdsManager.isShowAd());
        assertFalse(FocusApplication.getInstance().isAdReady());
    }

    @Test
    public void unreachableBillingTellsTheListenersItFailed() {
        // startConnection now reports BILLING_UNAVAILABLE, so the listener is expected to get
        // onFailed instead of onInventoryLoad, and VIP stays off.
        BillingClient.setUnavailableForTest();
        reloadInventory();
        assertEquals("failed", told.get(0));
        assertFalse(VIPManager.getInstance().isVIP());
    }
}
