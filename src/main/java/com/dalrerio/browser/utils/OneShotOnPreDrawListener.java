/*
 * Runs a callback before the view's next draw exactly once: the listener removes itself from the
 * view's tree observer and then calls the subclass hook.
 */
package com.dalrerio.browser.utils;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Calls onPreDraw(View) before the view's next draw, once, then removes itself.
 */
public abstract class OneShotOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    private final View view;

    public OneShotOnPreDrawListener(View view) {
        this.view = view;
    }

    @Override
    public final boolean onPreDraw() {
        // Removed before the hook runs, so a second pass cannot call it again.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        onPreDraw(view);
        // true lets the pending draw go ahead.
        return true;
    }

    protected abstract void onPreDraw(View view);
}
