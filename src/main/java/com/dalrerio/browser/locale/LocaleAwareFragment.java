/*
 * Abstract support-library fragment; each subclass must supply applyLocale and gets nothing else
 * from this class.
 */
package com.dalrerio.browser.locale;

import android.support.v4.app.Fragment;

/**
 * A fragment that redraws its texts when the app's locale changes.
 */
public abstract class LocaleAwareFragment extends Fragment {

    public abstract void applyLocale();
}
