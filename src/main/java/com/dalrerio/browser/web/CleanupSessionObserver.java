/*
 * Session-list observer whose constructor ignores its Context and whose onChanged is empty, so
 * updates have no effect.
 */
package com.dalrerio.browser.web;

import android.arch.lifecycle.Observer;
import android.content.Context;

import java.util.List;

/**
 * Observes SessionManager's sessions for the whole process.
 */
public class CleanupSessionObserver implements Observer<List<Object>> {

    public CleanupSessionObserver(Context context) {
    }

    @Override
    public void onChanged(List<Object> sessions) {
    }
}
