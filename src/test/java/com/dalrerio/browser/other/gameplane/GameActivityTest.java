/*
 * Plays GameView inside a GameActivity started from MainActivity, using simulated touches and
 * Robolectric's main-looper clock instead of real time. @Before checks that
 * GameActivity.startActivity targets GameActivity, then builds the activity from that same intent
 * and plays 100 ms so the view gets laid out; every test relies on a non-zero width and height.
 * Touch points are computed from the view's size and the density-scaled margin. The pause button
 * is found near the top-left corner and the bomb button near the bottom-left. Enemies appear at
 * random, so tests poll in bounded loops and stop as soon as the awaited state shows.
 */
package com.dalrerio.browser.other.gameplane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dalrerio.browser.AppStartTest;
import com.dalrerio.browser.MainActivity;
import com.dalrerio.browser.other.gameplane.game.GameView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private ActivityController<GameActivity> controller;
    private GameView gameView;
    private float margin; // GameView's 10dp margin around its buttons

    @Before
    public void startGameFromMainActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameActivity.startActivity(main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        gameView = controller.get().findViewById(com.dalrerio.browser.R.id.gameView);
        // dp to px: at density 1.0 the margin is 10 px, and at 2.0 it is 20 px.
        margin = 10 * gameView.getResources().getDisplayMetrics().density;
        play(100);
        assertTrue(gameView.getWidth() > 0 && gameView.getHeight() > 0);
    }

    @After
    public void settleTheStart() throws InterruptedException {
        AppStartTest.awaitBackgroundTasks();
    }

    private static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, with metaState 0. The event is recycled back to
        // the pool after dispatch and is not used again.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        gameView.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void tapPauseButton() {
        // A point 5 px inside the top-left margin corner, for example (15, 15) at density 1.0.
        tap(margin + 5, margin + 5);
    }

    /** Drags the plane from the bottom middle to x, y and lets go. */
    private void dragPlaneTo(float x, float y) {
        float startX = gameView.getWidth() / 2f;
        // The drag starts 40 px above the bottom edge at mid width, where the plane is expected to
        // be. The midpoint move adds a step between the start and the target.
        float startY = gameView.getHeight() - 40;
        touch(MotionEvent.ACTION_DOWN, startX, startY);
        touch(MotionEvent.ACTION_MOVE, (startX + x) / 2, (startY + y) / 2);
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void draggedPlaneShootsEnemiesForScore() {
        dragPlaneTo(gameView.getWidth() / 3f, gameView.getHeight() * 0.8f);
        // Enemies come at random x; one in the plane's line is shot before it can reach the plane.
        for (int i = 0; i < 1200 && gameView.getScore() == 0; i++) {
            play(100);
        }
        // The loop played up to 1200 steps of 100 ms, two minutes of game time, and stopped at the
        // first point scored.
        assertTrue(gameView.getScore() > 0);
        assertFalse(gameView.isGameOver());
    }

    @Test
    public void pauseButtonStopsAndResumesTheGame() {
        tapPauseButton();
        assertTrue(gameView.isPaused());
        // Running, an enemy would come every 0.9 s; paused, nothing comes and nothing scores.
        play(3000);
        assertEquals(0, gameView.getEnemyCount());
        assertEquals(0, gameView.getScore());

        tapPauseButton();
        assertFalse(gameView.isPaused());
        // Up to 40 steps of 50 ms, two seconds of game time, which covers more than one 0.9 s
        // enemy interval.
        for (int i = 0; i < 40 && gameView.getEnemyCount() == 0 && gameView.getScore() == 0; i++) {
            play(50);
        }
        assertTrue(gameView.getEnemyCount() > 0 || gameView.getScore() > 0);
    }

    @Test
    public void bombAwardGivesABombThatClearsTheEnemies() {
        float x = gameView.getWidth() / 2f;
        float y = gameView.getHeight() * 0.8f;
        dragPlaneTo(x, y);
        // Drops a bomb award on the plane itself, so it is picked up within the 60 ms played next.
        gameView.addAt(GameView.BOMB_AWARD, x, y);
        play(60);
        assertEquals(1, gameView.getBombCount());

        // Checked every frame: an enemy flying out of the plane's line stays for seconds.
        for (int i = 0; i < 300 && gameView.getEnemyCount() == 0; i++) {
            play(30);
        }
        // That loop allowed up to 300 frames of 30 ms, nine seconds in all.
        assertTrue(gameView.getEnemyCount() > 0);
        int score = gameView.getScore();
        // The bomb button is 5 px inside the margin from the left and bottom edges, for example
        // (15, height - 15) at density 1.0.
        tap(margin + 5, gameView.getHeight() - margin - 5);
        // Using the bomb clears every enemy at once, uses up the single bomb and raises the score.
        assertEquals(0, gameView.getEnemyCount());
        assertEquals(0, gameView.getBombCount());
        assertTrue(gameView.getScore() > score);
    }

    @Test
    public void enemyHittingThePlaneEndsTheGame() {
        float x = gameView.getWidth() / 2f;
        float y = gameView.getHeight() * 0.8f;
        dragPlaneTo(x, y);
        // A big enemy just above the plane takes 10 hits: it comes down onto the plane first.
        gameView.addAt(GameView.BIG, x, y - 70);
        // Up to 40 steps of 50 ms, two seconds, for the big enemy 70 px above to reach the plane.
        for (int i = 0; i < 40 && !gameView.isGameOver(); i++) {
            play(50);
        }
        assertTrue(gameView.isGameOver());
        // Drawing the end screen (final score) works.
        Bitmap screen = Bitmap.createBitmap(gameView.getWidth(), gameView.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws into an ARGB_8888 bitmap the size of the view; the test only needs this call to
        // complete without throwing.
        gameView.draw(new Canvas(screen));

        // Stepping has stopped: no new enemy comes, no score changes.
        int enemies = gameView.getEnemyCount();
        // Counts taken at game over, to compare after three more seconds of play.
        int score = gameView.getScore();
        play(3000);
        assertEquals(enemies, gameView.getEnemyCount());
        assertEquals(score, gameView.getScore());
    }

    @Test
    public void activityPausePausesAndDestroyFreesTheBitmaps() {
        // controller.pause runs the activity's onPause, which is expected to pause the game. Stop
        // and destroy then free the bitmaps, which isReleased reports.
        controller.pause();
        assertTrue(gameView.isPaused());
        controller.stop().destroy();
        assertTrue(gameView.isReleased());
    }
}
