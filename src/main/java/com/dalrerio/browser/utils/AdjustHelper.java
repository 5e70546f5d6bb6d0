/*
 * setupAdjustIfNeeded has an empty body, so calling it does nothing.
 */
package com.dalrerio.browser.utils;

import android.content.Context;

/**
 * Called once at start by FocusApplication.
 */
public class AdjustHelper {

    public static void setupAdjustIfNeeded(Context context) {
    }
}
