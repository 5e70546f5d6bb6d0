/*
 * Robolectric test that drives the app's screens on the main looper and renders them with native
 * graphics into PNG files; it asserts nothing, so it fails only when a screen throws or cannot be
 * drawn. play advances the looper's clock, draw lets pending work run and paints the decor view
 * into a bitmap, and save writes it. The choreographer is paused before the dialog, so its
 * animation moves only with the clock.
 */
package com.dalrerio.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalrerio.browser.other.favorite.ui.UrlTagFragment;
import com.dalrerio.browser.other.gameplane.GameActivity;
import com.dalrerio.browser.other.rate.RateUsActivity;
import com.dalrerio.browser.other.rate.RateUsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start here: launches MainActivity under FocusApplication, opens each other screen as
 * the app hosts it and writes a picture of each to target/screens/.
 * Run with: mvn -B test -Dtest=AppScreens
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppScreens {

    private static void play(long millis) {
        // 100 ms steps let posted work, such as GameView's 30 ms frames, run as the clock passes;
        // play(250) runs three steps, 300 ms.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static Bitmap draw(Activity activity) {
        play(100);
        View decor = activity.getWindow().getDecorView();
        // Sized to the laid-out decor; a zero size would make createBitmap throw, so the activity
        // must be laid out first.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void save(Bitmap bitmap, String name) throws Exception {
        File file = new File("target/screens", name + ".png");
        // The folder is relative to the working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file.getAbsolutePath());
    }

    @Test
    public void showEachScreen() throws Exception {
        // setup takes the activity through create, start, resume and visible, so the decor is laid
        // out.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        save(draw(main), "main");

        UrlTagFragment favorites = new UrlTagFragment();
        // commitNow adds the fragment over the content at once, before play lets it animate.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, favorites).commitNow();
        play(500);
        save(draw(main), "favorites");

        // A fresh activity, so the favorites fragment is not under the dialog.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The dialog's star animation loops forever: frames wait for the clock.
        ShadowChoreographer.setPaused(true);
        RateUsDialog dialog = RateUsDialog.newInstance("main");
        dialog.show(main.getSupportFragmentManager(), "rate");
        // Two seconds of clock for the dialog to appear and its animation to reach a frame.
        play(2000);
        Bitmap screen = draw(main);
        Canvas canvas = new Canvas(screen);
        // The dialog has its own window outside the activity's decor, so it is painted by hand
        // over a translucent black scrim.
        canvas.drawColor(0x99000000);
        View dialogView = dialog.getDialog().getWindow().getDecorView();
        // Centers the dialog: a 480 by 800 screen and a 400 by 300 dialog give an offset of 40,
        // 250.
        canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
        dialogView.draw(canvas);
        save(screen, "rate_dialog");
        dialog.dismiss();

        save(draw(Robolectric.buildActivity(RateUsActivity.class).setup().get()), "rate_screen");

        GameActivity.startActivity(main);
        // Robolectric does not launch started activities, so the intent recorded on main's shadow
        // is used to build GameActivity.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View gameView = game.findViewById(R.id.gameView);
        // Lets layout and the first frames run before the touches read the view's size.
        play(100);
        long now = SystemClock.uptimeMillis();
        // DOWN near the bottom center misses both buttons and starts a drag; MOVE sends the plane
        // to a third of the width at 80% height.
        gameView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, gameView.getWidth() / 2f, gameView.getHeight() - 40, 0));
        gameView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, gameView.getWidth() / 3f, gameView.getHeight() * 0.8f, 0));
        // About 133 frames, enough for several enemies and bullets to be on screen in the picture.
        play(4000);
        save(draw(game), "game");
    }
}
