/*
 * Application subclass that runs process-wide setup and owns three interstitial ads. onCreate runs
 * on the main thread: it registers lifecycle callbacks and session observers, queues crash
 * reporting, remote config and purchase setup as one task via asyncInit, then initialises the ads
 * SDK and loads the splash interstitial. The two main interstitials stay null until initMainAd is
 * called, so every readiness check and show call null-checks them. Show calls try the ads in a
 * fixed order and fall back to the splash ad. Static fields expose the context, the instance, a
 * main-looper Handler and the remote config to the rest of the app.
 */
package com.dalrerio.browser;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import com.dalrerio.browser.activity.ActivityLifeCallbacks;
import com.dalrerio.browser.locale.LocaleAwareApplication;
import com.dalrerio.browser.other.ad.AdsManager;
import com.dalrerio.browser.other.base.ExecuteTask;
import com.dalrerio.browser.other.base.ExecuteTaskManager;
import com.dalrerio.browser.other.favorite.FavoriteManager;
import com.dalrerio.browser.other.purchase.manager.SubPurchaseManager;
import com.dalrerio.browser.other.purchase.manager.VIPManager;
import com.dalrerio.browser.other.purchase.manager.iap.OnInventoryLoadListener;
import com.dalrerio.browser.other.rate.DateUtil;
import com.dalrerio.browser.search.SearchEngineManager;
import com.dalrerio.browser.session.NotificationSessionObserver;
import com.dalrerio.browser.session.SessionManager;
import com.dalrerio.browser.session.VisibilityLifeCycleCallback;
import com.dalrerio.browser.telemetry.TelemetrySessionObserver;
import com.dalrerio.browser.telemetry.TelemetryWrapper;
import com.dalrerio.browser.utils.AdjustHelper;
import com.dalrerio.browser.utils.AnalyzeUtil;
import com.dalrerio.browser.utils.Preferences;
import com.dalrerio.browser.utils.RandomUtils;
import com.dalrerio.browser.web.CleanupSessionObserver;
import com.dalrerio.web.browser.internet.privacy.browses.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Random;

public class FocusApplication extends LocaleAwareApplication {

    /**
     * Holds the base context from attachBaseContext until onCreate replaces it with the
     * application itself; getAppContext returns whichever was set last, or null before
     * attachBaseContext runs.
     */
    private static Context mContext;
    private VisibilityLifeCycleCallback visibilityLifeCycleCallback;

    private InterstitialAd mInterstitialAd;
    private InterstitialAd mMainAdOne;
    private InterstitialAd mMainAdTwo;
    /**
     * Set on the first initMainAd call so the two main ads are created and given listeners only
     * once.
     */
    private boolean isHadInitMainAd = false;
    private static FocusApplication instance;
    /**
     * Built when the class loads and bound to the main looper, so work posted to it runs on the UI
     * thread whoever posts it.
     */
    private static Handler handler=new Handler(Looper.getMainLooper());


    public static Handler getHandler() {
        return handler;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load.
        MultiDex.install(base);
        mContext = base;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        mContext=this;
        instance=this;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // With readAgain false, the XML defaults are written only if they have not been applied
        // before, so changed settings survive restarts.
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        SearchEngineManager.getInstance().init(this);
        TelemetryWrapper.init(this);
        AdjustHelper.setupAdjustIfNeeded(this);
        visibilityLifeCycleCallback = new VisibilityLifeCycleCallback(this);
        registerActivityLifecycleCallbacks(visibilityLifeCycleCallback);
        registerActivityLifecycleCallbacks(new ActivityLifeCallbacks());
        // observeForever registers without a lifecycle owner, and nothing here removes the three
        // observers, so they stay registered for the life of the process.
        LiveData sessions = SessionManager.getInstance().getSessions();
        sessions.observeForever(new NotificationSessionObserver(this));
        sessions.observeForever(new TelemetrySessionObserver());
        sessions.observeForever(new CleanupSessionObserver(this));



        // Queued on ExecuteTaskManager rather than run inline; getRemoteConfig covers callers that
        // arrive before initRemoteConfig has set the static field.
        asyncInit();

        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
       AnalyzeUtil.initTracker(mContext);
        initSplashAd();

        // The contains check keeps the first launch's timestamp, so later launches leave it
        // unchanged.
        if (!Preferences.contains("app_install_time")){
            Preferences.setLong("app_install_time", System.currentTimeMillis());
        }

    }

    private void asyncInit() {

        // init is called before execute so the manager is ready to accept the task.
        ExecuteTaskManager.getInstance().init();
        ExecuteTaskManager.getInstance().execute(new ExecuteTask() {
            @Override
            public ExecuteTask doTask() {
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

                initRemoteConfig();

                // The main change number is chosen only on the install day and only while the key
                // is absent: if Random.nextBoolean returns true it gets
                // RandomUtils.getRandomNum(0, 5), otherwise 0. On any later day an absent key
                // stays absent.
                if (DateUtil.getInstallDate().equals(DateUtil.getTodayString())) {
                    if (!Preferences.contains("key_main_change_number")) {
                        if (new Random().nextBoolean()) {
                            Preferences.setInt("key_main_change_number", RandomUtils.getRandomNum(0, 5));
                        } else {
                            Preferences.setInt("key_main_change_number", 0);
                        }
                    }
                }
                // The listener is added before init is called; on a load it calls isVIP and
                // discards the result, and onFailed does nothing.
                SubPurchaseManager.getInstance().addInventoryListener(new OnInventoryLoadListener() {
                    @Override
                    public void onInventoryLoad() {
                        VIPManager.getInstance().isVIP();
                    }

                    @Override
                    public void onFailed() {

                    }

                });
                SubPurchaseManager.getInstance().init(mContext);
                // Only the call's side effect matters here; the returned instance is discarded.
                FavoriteManager.getInstance();

                return null;
            }
        });

    }


    public static Context getAppContext() {
        return mContext;
    }

    public static FocusApplication getInstance() {
        return instance;
    }

    /**
     * Set by initRemoteConfig inside the queued task, or lazily by getRemoteConfig if a caller
     * gets there first.
     */
    private static FirebaseRemoteConfig remoteConfig;

    private void initRemoteConfig() {
        // FirebaseApp is initialised before getInstance so the remote config instance has an app
        // to bind to.
        FirebaseApp.initializeApp(mContext);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        // Developer mode was just set to false, so the check below reads back false and the cache
        // stays at 3600 seconds; a fetch within an hour of the last successful one is served from
        // cache.
        long cacheExpiration = 3600;
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(task -> {
                    // Fetched values become visible only after activateFetched; on failure the
                    // previously active values and the XML defaults stay in force.
                    if (task.isSuccessful()) {
                        remoteConfig.activateFetched();
                        Log.d("FirebaseRemoteConfig,", "Fetch Succeeded");
                    } else {
                        Log.d("FirebaseRemoteConfig,", "Fetch Failed");
                    }
                });
    }


    /**
     * Lazily obtains the singleton when called before initRemoteConfig; in that case setDefaults
     * has not yet been applied to it.
     */
    public static FirebaseRemoteConfig getRemoteConfig() {
        if (remoteConfig == null) {
            remoteConfig = FirebaseRemoteConfig.getInstance();
        }
        return remoteConfig;
    }

    /**
     * Creates the splash interstitial and loads it only when AdsManager.isShowAd() allows. The
     * listener requests a new ad after every close so the next show has one ready, and reports
     * each ad event to AnalyzeUtil.
     */
    private void initSplashAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_SPLASH_AD_UNIT_ID");
        if (AdsManager.isShowAd()) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                AnalyzeUtil.sendEventUI("splash_ad_close");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AnalyzeUtil.sendEventUI("splash_ad_click");

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AnalyzeUtil.sendEventUI("splash_ad_loaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                AnalyzeUtil.sendEventUI("splash_ad_load_failed");
            }


            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AnalyzeUtil.sendEventUI("splash_ad_display");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                AnalyzeUtil.sendEventUI("splash_ad_left_application");

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AnalyzeUtil.sendEventUI("splash_ad_opened");
            }
        });
    }



    /**
     * 广告是ready的  有东西要显示喽
     */
    public boolean isAdReady() {
        // True only if ads are enabled and at least one of the three interstitials has loaded; the
        // main ads count only after initMainAd has created them.
        if (AdsManager.isShowAd()) {
            return mInterstitialAd.isLoaded()
                    || (mMainAdOne != null && mMainAdOne.isLoaded())
                    || (mMainAdTwo != null && mMainAdTwo.isLoaded());
        } else {
            return false;
        }
    }

    /**
     * Requests a splash ad whether or not AdsManager.isShowAd() allows ads.
     */
    public void preloadAd() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Shows the first loaded ad in the order main one, main two, splash, then returns; each
     * unloaded ad checked on the way gets a new load request. For example, if only main two is
     * loaded, main one is asked to load and main two is shown, while the splash ad is left
     * untouched.
     */
    public void showSplashAd() {
        AnalyzeUtil.sendEventUI("splash_ad_call");
        if (AdsManager.isShowAd()) {
            if (mMainAdOne != null && mMainAdOne.isLoaded()) {
                mMainAdOne.show();
                return;
            } else {
                if (mMainAdOne != null) {
                    mMainAdOne.loadAd(new AdRequest.Builder().build());
                }
            }

            if (mMainAdTwo != null && mMainAdTwo.isLoaded()) {
                mMainAdTwo.show();
                return;
            } else {
                if (mMainAdTwo != null) {
                    mMainAdTwo.loadAd(new AdRequest.Builder().build());
                }
            }

            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }



    }


    /**
     * Uses the same order as showSplashAd, but each loaded ad is shown only if
     * RandomUtils.isSomePercent returns true for its value: 50 for main one, 20 for main two, and
     * the remote main_show_internal_percent for the splash ad. isLinkSource passes 100 to the
     * first two checks and skips the third. A loaded ad that is passed over is not reloaded; the
     * method moves on to the next one, so it shows at most one ad and possibly none.
     */
    public void showMainInternalAd(boolean isLinkSource) {
        AnalyzeUtil.sendEventUI("main_ad_call");
        if (AdsManager.isShowAd()) {
            if (mMainAdOne != null && mMainAdOne.isLoaded()) {
                if (RandomUtils.isSomePercent(isLinkSource ? 100 : 50)) {
                    mMainAdOne.show();
                    return;
                }
            } else {
                if (mMainAdOne != null) {
                    mMainAdOne.loadAd(new AdRequest.Builder().build());
                }
            }

            if (mMainAdTwo != null && mMainAdTwo.isLoaded()) {
                if (RandomUtils.isSomePercent(isLinkSource ? 100 : 20)) {
                    mMainAdTwo.show();
                    return;
                }
            } else {
                if (mMainAdTwo != null) {
                    mMainAdTwo.loadAd(new AdRequest.Builder().build());
                }
            }

            if (mInterstitialAd.isLoaded()) {
                // The remote value must parse as an int, or NumberFormatException is thrown;
                // short-circuiting means it is not read at all for link sources.
                if (isLinkSource || RandomUtils.isSomePercent(Integer.parseInt(getRemoteConfig().getString("main_show_internal_percent")))) {
                    mInterstitialAd.show();
                }
            } else {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Creates both main interstitials on the first call; later calls return early. Each loads only
     * when ads are enabled, requests a new ad after being closed, and reports its events under its
     * own prefix.
     */
    public void initMainAd() {
        if (isHadInitMainAd) {
            return;
        }
        isHadInitMainAd = true;
        mMainAdOne = new InterstitialAd(this);
        mMainAdOne.setAdUnitId("YOUR_MAIN_ONE_AD_UNIT_ID");
        if (AdsManager.isShowAd()) {
            mMainAdOne.loadAd(new AdRequest.Builder().build());
        }
        mMainAdOne.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                mMainAdOne.loadAd(new AdRequest.Builder().build());
                AnalyzeUtil.sendEventUI("main_one_ad_close");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AnalyzeUtil.sendEventUI("main_one_ad_click");

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AnalyzeUtil.sendEventUI("main_one_ad_loaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                AnalyzeUtil.sendEventUI("main_one_ad_load_failed");
            }


            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AnalyzeUtil.sendEventUI("main_one_ad_display");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                AnalyzeUtil.sendEventUI("main_one_ad_left_application");

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AnalyzeUtil.sendEventUI("main_one_ad_opened");
            }
        });

        mMainAdTwo = new InterstitialAd(this);
        mMainAdTwo.setAdUnitId("YOUR_MAIN_TWO_AD_UNIT_ID");
        if (AdsManager.isShowAd()) {
            mMainAdTwo.loadAd(new AdRequest.Builder().build());
        }
        mMainAdTwo.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                mMainAdTwo.loadAd(new AdRequest.Builder().build());
                AnalyzeUtil.sendEventUI("main_two_ad_close");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AnalyzeUtil.sendEventUI("main_two_ad_click");

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AnalyzeUtil.sendEventUI("main_two_ad_loaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                AnalyzeUtil.sendEventUI("main_two_ad_load_failed");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AnalyzeUtil.sendEventUI("main_two_ad_display");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                AnalyzeUtil.sendEventUI("main_two_ad_left_application");

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AnalyzeUtil.sendEventUI("main_two_ad_opened");
            }
        });
    }


}
