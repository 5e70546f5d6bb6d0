/*
 * Process-wide singleton whose init ignores its Context and does nothing, so calling it any number
 * of times has no effect.
 */
package com.dalrerio.browser.search;

import android.content.Context;

/**
 * Process-wide; FocusApplication calls init once at start.
 */
public class SearchEngineManager {

    private static final SearchEngineManager INSTANCE = new SearchEngineManager();

    public static SearchEngineManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
