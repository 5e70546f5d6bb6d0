/*
 * onChanged is empty, so each session list delivered here is dropped without effect.
 */
package com.dalrerio.browser.telemetry;

import android.arch.lifecycle.Observer;

import java.util.List;

/**
 * Observes SessionManager's sessions for the whole process.
 */
public class TelemetrySessionObserver implements Observer<List<Object>> {

    @Override
    public void onChanged(List<Object> sessions) {
    }
}
