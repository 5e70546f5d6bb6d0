/*
 * Tests FavoriteManager's store, kept as favorite_url_list.json in the app's files directory, and
 * the UrlTagFragment overlay that lists it. restart() imitates a new process. It first waits for
 * the start's background work, which seeds this file, then clears the private static singleton so
 * getInstance reads the file again. The overlay tests add the fragment straight into a
 * MainActivity's content view. They then move the paused main looper's clock so its reveal and
 * dismiss animations run, and check state through isAdded, the row adapter and the next started
 * activity.
 */
package com.dalrerio.browser.other.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalrerio.browser.AppStartTest;
import com.dalrerio.browser.FocusApplication;
import com.dalrerio.browser.MainActivity;
import com.dalrerio.browser.R;
import com.dalrerio.browser.other.favorite.ui.UrlTagFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /** The store as a new start would load it, after the app's own start has settled. */
    private static FavoriteManager restart() throws Exception {
        // Waiting first keeps the start's own seeding of the file from running alongside the
        // reload that follows.
        AppStartTest.awaitBackgroundTasks();
        Field instance = FavoriteManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return FavoriteManager.getInstance();
    }

    private static List<String> urls(FavoriteManager manager) {
        List<String> urls = new ArrayList<>();
        for (Tag tag : manager.getFavoriteList()) {
            urls.add(tag.getUrl());
        }
        return urls;
    }

    @Test
    public void storeSeedsDefaultsKeepsChangesAndReadsThemBack() throws Exception {
        // With no file, the next load is expected to seed seven defaults, Google among them.
        new File(FocusApplication.getAppContext().getFilesDir(), "favorite_url_list.json").delete();
        FavoriteManager manager = restart();
        assertEquals(7, manager.getFavoriteList().size());
        assertTrue(manager.isFavorited("https://www.google.com/"));

        manager.addFavorite("Example", "https://example.com/");
        manager.unFavorite("https://www.google.com/");
        assertTrue(manager.isFavorited("https://example.com/"));
        assertFalse(manager.isFavorited("https://www.google.com/"));

        // Titles of two-byte characters, so the file is read in chunks that split one of them.
        for (int i = 0; i < 20; i++) {
            manager.addFavorite("\u0413\u043b\u0430\u0432\u043d\u044b\u0435 \u043d\u043e\u0432\u043e\u0441\u0442\u0438 " + i,
                    "https://example.com/news/" + i);
        }

        // The reread list must match url for url and in the same order, so saving and loading keep
        // the list order.
        FavoriteManager reread = restart();
        assertEquals(urls(manager), urls(reread));
        // Index 6 holds "Example": removing Google leaves six defaults at indexes 0 to 5, and the
        // new entry is appended after them.
        assertEquals("Example", reread.getFavoriteList().get(6).getTitle());
        // The entries from index 7 on are the twenty added titles, and equal titles show that no
        // character was lost where a read chunk ended.
        for (int i = 7; i < manager.getFavoriteList().size(); i++) {
            assertEquals(manager.getFavoriteList().get(i).getTitle(), reread.getFavoriteList().get(i).getTitle());
        }
    }

    @Test
    public void addAndRemoveRules() throws Exception {
        FavoriteManager manager = restart();
        int size = manager.getFavoriteList().size();

        // Bing is already stored, with the title "Bing" at index 2. A second add with its url
        // neither grows the list nor changes that title. An add with a null url is dropped, and
        // unfavoriting null or an unknown url removes nothing.
        manager.addFavorite("Other title", "https://www.bing.com/");
        manager.addFavorite("No url", null);
        manager.unFavorite(null);
        manager.unFavorite("https://unknown.example/");
        assertEquals(size, manager.getFavoriteList().size());
        assertEquals("Bing", manager.getFavoriteList().get(2).getTitle());

        // With a null title the url is used as the title, and the entry is appended at index size.
        manager.addFavorite(null, "https://example.com/");
        assertEquals("https://example.com/", manager.getFavoriteList().get(size).getTitle());
    }

    @Test
    public void brokenFileLeavesTheListEmpty() throws Exception {
        restart();
        try (FileOutputStream out = new FileOutputStream(
                new File(FocusApplication.getAppContext().getFilesDir(), "favorite_url_list.json"))) {
            // The file now holds text that is not valid JSON. The next load is expected to give an
            // empty list, not the seeded defaults or a thrown error.
            out.write("{not a list".getBytes());
        }
        FavoriteManager manager = restart();
        assertFalse(manager.isHasFavoriteContent());
    }

    private static UrlTagFragment showOverlay(MainActivity activity) {
        UrlTagFragment fragment = new UrlTagFragment();
        // commitNow attaches the fragment synchronously, so its view exists when this method
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static void play(long millis) {
        // Moves the paused main looper's clock forward by millis and runs everything that falls
        // due, animation frames included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void overlayListsFavoritesAndBackgroundTapDismissesIt() throws Exception {
        restart().addFavorite("Example", "https://example.com/");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UrlTagFragment fragment = showOverlay(activity);

        // The first draw starts the opening reveal; a tap while it runs is ignored.
        fragment.getView().getViewTreeObserver().dispatchOnPreDraw();
        fragment.getView().findViewById(R.id.background).performClick();
        play(500);
        // The fragment is still added after 500 ms, so the tap made during the reveal did not
        // start a dismiss.
        assertTrue(fragment.isAdded());
        RecyclerView rows = fragment.getView().findViewById(R.id.sessions);
        assertEquals(8, rows.getAdapter().getItemCount());
        // Rows follow store order with Google first, and each row view is a TextView showing the
        // title.
        assertEquals("Google", ((TextView) rows.getChildAt(0)).getText().toString());

        // Once the reveal has finished, a background tap dismisses the overlay, and removal
        // completes within the 500 ms played.
        fragment.getView().findViewById(R.id.background).performClick();
        play(500);
        assertFalse(fragment.isAdded());
    }

    @Test
    public void rowTapOpensItsUrlAndBackDismisses() throws Exception {
        restart();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UrlTagFragment fragment = showOverlay(activity);
        play(500);
        RecyclerView rows = fragment.getView().findViewById(R.id.sessions);
        // Row 1 is expected to be DuckDuckGo. Tapping it starts an ACTION_VIEW intent for its url
        // and closes the overlay.
        rows.getChildAt(1).performClick();
        // getNextStartedActivity removes the intent it returns, so the assertNull at the end sees
        // only activities started after this point.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://duckduckgo.com/", opened.getDataString());
        play(500);
        assertFalse(fragment.isAdded());

        UrlTagFragment again = showOverlay(activity);
        play(500);
        // onBackPressed returns true to show the overlay handled back. It then dismisses without
        // starting any activity.
        assertTrue(again.onBackPressed());
        play(500);
        assertFalse(again.isAdded());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(activity.getSupportFragmentManager());
    }
}
