/*
 * Tests RateUsDialog's animated star prompt and the RateUsActivity rating screen. Dialog tests
 * show the dialog over a MainActivity with the Choreographer paused, so animation frames run only
 * as play moves the main looper's clock. They wait until the fifth star has faded fully in before
 * tapping. Each tap is judged by the intent it starts, by the key_is_show_star_us_dialog_guide
 * preference and by the dismiss listener. Activity tests read which drawable each star shows
 * through its shadow's resource id, the description for each star count, and the feedback saved in
 * default shared preferences.
 */
package com.dalrerio.browser.other.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.browser.FocusApplication;
import com.dalrerio.browser.AppStartTest;
import com.dalrerio.browser.MainActivity;
import com.dalrerio.browser.R;
import com.dalrerio.browser.utils.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RateTest {

    private static final String MARKET = "market://details?id=com.dalrerio.web.browser.internet.privacy.browses";

    private MainActivity main;
    private RateUsDialog dialog;
    /**
     * Set by the dismiss listener. JUnit makes a new instance for each test, so it starts false.
     */
    private boolean dismissed;

    @After
    public void settleTheStart() throws InterruptedException {
        AppStartTest.awaitBackgroundTasks();
    }

    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(FocusApplication.getAppContext());
    }

    private void showDialog() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The star animation loops forever: frames must wait for the clock, or idling never ends.
        ShadowChoreographer.setPaused(true);
        // The guide flag starts as true here, so a later read of false proves that the tap cleared
        // it.
        Preferences.setBoolean("key_is_show_star_us_dialog_guide", true);
        dialog = RateUsDialog.newInstance("main");
        dialog.setDismissListener(() -> dismissed = true);
        dialog.show(main.getSupportFragmentManager(), "rate");
        play(100);
    }

    private void tapInDialog(int id) {
        showDialog();
        assertEquals(0f, dialog.getView().findViewById(R.id.img_star5).getAlpha(), 0.01f);
        // Frames run where the clock stops, so the clock moves in steps.
        for (int frames = 0; frames < 20; frames++) {
            play(100);
        }
        // Twenty steps of 100 ms make two seconds, after which the fifth star must be fully
        // opaque.
        assertEquals(1f, dialog.getView().findViewById(R.id.img_star5).getAlpha(), 0.01f);
        dialog.getView().findViewById(id).performClick();
        // play(0) runs only what is due now, without moving the clock, so the toast posted for one
        // second later does not show yet.
        play(0);
    }

    @Test
    public void dialogAnimatesAndALowStarOpensTheRateScreen() {
        tapInDialog(R.id.img_star4);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RateUsActivity.class.getName(), next.getComponent().getClassName());
        // Four stars open RateUsActivity, not the store, and pass the count as an extra.
        assertEquals(4, next.getIntExtra("key_rate_us_star", 0));
        assertFalse(prefs().getBoolean("key_is_show_star_us_dialog_guide", true));
        assertTrue(dismissed);
    }

    @Test
    public void fiveStarsOpenTheStoreAndToastASecondLater() {
        tapInDialog(R.id.img_star5);
        assertEquals(MARKET, shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(prefs().getBoolean("key_is_show_star_us_dialog_guide", true));
        assertTrue(dismissed);
        // The toast comes one second after the store opens, so none exists yet.
        assertNull(ShadowToast.getTextOfLatestToast());
        play(1000);
        assertEquals("Slide up and leave your comments", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeDismissesTheDialog() {
        tapInDialog(R.id.img_close);
        assertTrue(dismissed);
        // Closing dismisses the dialog without starting any activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aClosedDialogStartsNoNewCycle() {
        // Closed before the first delayed start, then while the stars fade out.
        for (int shownSteps : new int[] {0, 24}) {
            // 0 steps closes the dialog before anything is delayed. 24 steps of 100 ms close it
            // 2.4 s in.
            showDialog();
            for (int frames = 0; frames < shownSteps; frames++) {
                play(100);
            }
            ImageView star2 = dialog.getView().findViewById(R.id.img_star2);
            dialog.getView().findViewById(R.id.img_close).performClick();
            for (int frames = 0; frames < 30; frames++) {
                play(100);
                // From the tenth step, one second after close, through three seconds the second
                // star must stay at alpha 0, so nothing fades it back in.
                if (frames >= 10) {
                    assertEquals(0f, star2.getAlpha(), 0.01f);
                }
            }
        }
    }

    private static int shownStar(RateUsActivity activity, int id) {
        // getCreatedFromResId gives the resource the drawable was loaded from, which tells a full
        // star from an empty one.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rateScreenShowsTheGivenStarsAndSubmitsFeedback() {
        // With two stars given, stars 1 and 2 show full, star 3 onward shows empty, and the
        // description is "Dislike".
        Intent intent = new Intent().putExtra("key_rate_us_star", 2);
        RateUsActivity activity = Robolectric.buildActivity(RateUsActivity.class, intent).setup().get();
        assertEquals("Rate us", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Dislike", ((TextView) activity.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(R.drawable.ic_rate_star_full_big, shownStar(activity, R.id.img_star2));
        assertEquals(R.drawable.ic_rate_star_empty_big, shownStar(activity, R.id.img_star3));

        ((TextView) activity.findViewById(R.id.et_input)).setText("   ");
        // Input of only spaces counts as empty: the screen shows a toast and stays open.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please write your feedback first", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((TextView) activity.findViewById(R.id.et_input)).setText("Fast and clean");
        activity.findViewById(R.id.btn_submit).performClick();
        // Non-blank feedback is saved under key_rate_us_content, and the screen finishes.
        assertEquals("Fast and clean", prefs().getString("key_rate_us_content", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachStarTapRedrawsStarsAndDescription() {
        // With no star extra, the description is the three-star text, the same as texts[2].
        RateUsActivity activity = Robolectric.buildActivity(RateUsActivity.class).setup().get();
        TextView desc = activity.findViewById(R.id.tv_desc);
        assertEquals("Neither like nor dislike", desc.getText().toString());
        int[] stars = {R.id.img_star1, R.id.img_star2, R.id.img_star3, R.id.img_star4, R.id.img_star5};
        String[] texts = {"Strongly dislike", "Dislike", "Neither like nor dislike", "Like", "Strongly like"};
        for (int i = 0; i < 5; i++) {
            activity.findViewById(stars[i]).performClick();
            assertEquals(texts[i], desc.getText().toString());
            assertEquals(R.drawable.ic_rate_star_full_big, shownStar(activity, stars[i]));
            // Each tap fills stars up to the tapped one and leaves the next one empty; the fifth
            // star has no next.
            if (i < 4) {
                assertEquals(R.drawable.ic_rate_star_empty_big, shownStar(activity, stars[i + 1]));
            }
        }
        // Tapping the fifth star also opens the store link and shows the toast a second later, as
        // the dialog does.
        assertEquals(MARKET, shadowOf(activity).getNextStartedActivity().getDataString());
        play(1000);
        assertEquals("Slide up and leave your comments", ShadowToast.getTextOfLatestToast());

        // The action bar's home item finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
