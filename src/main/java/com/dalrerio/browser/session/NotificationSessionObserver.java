/*
 * Session-list observer whose constructor ignores its Context and whose onChanged is empty, so
 * every session update passes without effect.
 */
package com.dalrerio.browser.session;

import android.arch.lifecycle.Observer;
import android.content.Context;

import java.util.List;

/**
 * Observes SessionManager's sessions for the whole process.
 */
public class NotificationSessionObserver implements Observer<List<Object>> {

    public NotificationSessionObserver(Context context) {
    }

    @Override
    public void onChanged(List<Object> sessions) {
    }
}
