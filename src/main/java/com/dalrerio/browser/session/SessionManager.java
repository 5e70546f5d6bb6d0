/*
 * Singleton exposing a MutableLiveData as read-only LiveData; its value is set once to an empty
 * list and never changed here.
 */
package com.dalrerio.browser.session;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import java.util.Collections;
import java.util.List;

/**
 * Holds the open browsing sessions as a LiveData list; nothing here opens one, so it stays empty.
 */
public class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    private final MutableLiveData<List<Object>> sessions = new MutableLiveData<>();

    private SessionManager() {
        // LiveData.setValue must run on the main thread, so this class has to be first loaded
        // there.
        sessions.setValue(Collections.emptyList());
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Typed as LiveData, so callers can observe it but not set it.
     */
    public LiveData<List<Object>> getSessions() {
        return sessions;
    }
}
