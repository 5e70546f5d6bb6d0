package com.dalrerio.browser.locale;

import android.app.Application;

/**
 * Base of the process-wide application.
 */
public class LocaleAwareApplication extends Application {
}
