/*
 * Inherits every empty callback and ignores its Context, so once registered it reacts to no
 * activity event.
 */
package com.dalrerio.browser.session;

import android.content.Context;

import com.dalrerio.browser.activity.ActivityLifeCallbacks;

/**
 * Registered by FocusApplication to follow whether the app's activities are visible.
 */
public class VisibilityLifeCycleCallback extends ActivityLifeCallbacks {

    public VisibilityLifeCycleCallback(Context context) {
    }
}
