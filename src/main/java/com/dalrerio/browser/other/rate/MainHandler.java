/*
 * Shares one Handler bound to the main Looper, so code on any thread can post runnables to the UI
 * thread, optionally delayed by a number of milliseconds.
 */
package com.dalrerio.browser.other.rate;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {

    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static Handler getInstance() {
        return mHandler;
    }

    public static void postDelay(Runnable runnable, long time) {
        mHandler.postDelayed(runnable, time);
    }
}
