/*
 * Static helpers that open a store page and read this app's version through PackageManager; a
 * missing package gives a fallback value instead of an exception.
 */
package com.dalrerio.browser.other.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class Utils {

    /**
     * Play Store package name, used both to check it is installed and to aim the intent at it.
     */
    private static final String GOOGLE_PLAY = "com.android.vending";

    /**
     * Opens the store listing at url; with googlePlay, in Google Play when it is installed.
     */
    public static void searchMarket(Context context, String url, boolean googlePlay) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Without a package set, the system picks any app for the url, which is also what happens
        // when the Play Store is absent.
        if (googlePlay && getPackageInfo(context, GOOGLE_PLAY) != null) {
            intent.setPackage(GOOGLE_PLAY);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app for the url is logged and swallowed, so callers get no sign of it.
            Log.w("Utils", "no store for " + url, e);
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        // Empty string when this package cannot be found.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        // 0 when this package cannot be found.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // null means not installed; both version helpers and searchMarket test for it.
            return null;
        }
    }
}
