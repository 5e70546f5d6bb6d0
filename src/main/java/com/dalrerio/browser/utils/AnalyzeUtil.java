/*
 * Logs UI events to FirebaseAnalytics; initTracker must run first, since sending uses the stored
 * instance.
 */
package com.dalrerio.browser.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the app's UI events to analytics.
 */
public class AnalyzeUtil {

    /**
     * Null until initTracker; sending before then throws NullPointerException.
     */
    private static FirebaseAnalytics tracker;

    public static void initTracker(Context context) {
        tracker = FirebaseAnalytics.getInstance(context);
    }

    public static void sendEventUI(String event) {
        // Logs just the event name with an empty Bundle.
        sendEventUI(event, null, null);
    }

    public static void sendEventUI(String category, String action, String label) {
        Bundle params = new Bundle();
        // A null action or label is left out of the Bundle rather than stored.
        if (action != null) {
            params.putString("action", action);
        }
        if (label != null) {
            params.putString("label", label);
        }
        // category becomes the event name.
        tracker.logEvent(category, params);
    }
}
