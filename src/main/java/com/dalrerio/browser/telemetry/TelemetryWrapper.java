/*
 * init is empty and ignores the Context it receives.
 */
package com.dalrerio.browser.telemetry;

import android.content.Context;

/**
 * Called once at start by FocusApplication.
 */
public class TelemetryWrapper {

    public static void init(Context context) {
    }
}
