/*
 * Starts MainActivity under FocusApplication in Robolectric and checks what the start leaves
 * behind: remote config values, the install time and change number in default shared preferences,
 * and the favorites file. awaitBackgroundTasks is shared with the other test classes. It queues
 * one more task on ExecuteTaskManager, waits for it, then idles the main looper so that callbacks
 * posted back from background work run too. The test then starts the app a second time, as a new
 * process on its install day would. It clears FavoriteManager's singleton, moves the package's
 * firstInstallTime to now and calls onCreate again.
 */
package com.dalrerio.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrerio.browser.other.base.ExecuteTask;
import com.dalrerio.browser.other.base.ExecuteTaskManager;
import com.dalrerio.browser.other.favorite.FavoriteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Waits until the start's background task (and everything queued before) has run. */
    public static void awaitBackgroundTasks() throws InterruptedException {
        // The latch is counted down only from inside the queued task, so await returns true only
        // once the executor has reached this task.
        CountDownLatch done = new CountDownLatch(1);
        ExecuteTaskManager.getInstance().execute(new ExecuteTask() {
            @Override
            public ExecuteTask doTask() {
                done.countDown();
                return null;
            }
        });
        // The 60-second bound makes a stalled executor fail the test instead of hanging it,
        // because a false return fails assertTrue.
        assertTrue(done.await(60, TimeUnit.SECONDS));
        // Robolectric's main looper is paused, so anything the background work posted to it runs
        // only when it is idled here, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherOpensUnderFocusApplicationAndRunsEveryJoin() throws Exception {
        FocusApplication app = (FocusApplication) RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The first child of the activity's content layout is expected to be a TextView showing
        // "Browser".
        assertEquals("Browser", ((TextView) layout.getChildAt(0)).getText().toString());
        assertEquals(app, FocusApplication.getAppContext());
        awaitBackgroundTasks();

        // The fetch fails in the test, as the log check below proves, yet "30" is still expected
        // for this key. The log tag is matched exactly, trailing comma included.
        assertEquals("30", FocusApplication.getRemoteConfig().getString("main_show_internal_percent"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseRemoteConfig,").stream().anyMatch(l -> l.msg.equals("Fetch Failed")));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The default of 0 stands for a missing key, so installTime > 0 proves that the first
        // start wrote the value.
        long installTime = prefs.getLong("app_install_time", 0);
        assertTrue(installTime > 0);
        // Robolectric's package has no install day of today, so the change number is left alone.
        assertFalse(prefs.contains("key_main_change_number"));

        // A second start, in a new process on the install day: the install time is kept, the change
        // number is set and the favorites are seeded.
        Field favorites = FavoriteManager.class.getDeclaredField("instance");
        // Clearing the private static singleton makes the next getInstance build a new
        // FavoriteManager, which reads or seeds the file as a fresh process would.
        favorites.setAccessible(true);
        favorites.set(null, null);
        // Robolectric's mutable PackageInfo lets the test set firstInstallTime to the current
        // time, so the second start falls on the install day.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime
                = System.currentTimeMillis();
        app.onCreate();
        awaitBackgroundTasks();
        assertEquals(installTime, prefs.getLong("app_install_time", 0));
        // A default of -1 tells a missing key apart from a stored 0. Any value from 0 to 5
        // inclusive is accepted.
        int change = prefs.getInt("key_main_change_number", -1);
        assertTrue("change number " + change, change >= 0 && change <= 5);
        assertTrue(new File(app.getFilesDir(), "favorite_url_list.json").isFile());
    }
}
