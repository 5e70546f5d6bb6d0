/*
 * Runs a vertical shooter inside a custom View. start decodes the bitmaps and schedules step,
 * which every FRAME_MS spawns, moves, fires, resolves hits and awards, then invalidates so onDraw
 * paints the lists. onTouchEvent toggles pause, spends a bomb or drags the plane. The three sprite
 * lists and score, bombs and doubleFrames are shared by step, onTouchEvent and onDraw, all on the
 * main thread. start must come before every other call, and destroy cancels stepping and releases
 * the bitmaps.
 */
package com.dalrerio.browser.other.gameplane.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * The plane game. The player's plane follows a drag and fires by itself; small, middle and big
 * enemy planes come down and are shot for score; awards give a bomb or double bullets for a while.
 * A main-thread Handler steps the game every FRAME_MS.
 */
public class GameView extends View {

    // Bitmap indices, in the order of the ids given to start(int[]); also the kinds of sprites.
    private static final int PLANE = 0;
    private static final int EXPLOSION = 1;
    private static final int YELLOW_BULLET = 2;
    private static final int BLUE_BULLET = 3;
    /**
     * SMALL, MIDDLE and BIG must stay consecutive with the awards above them: Sprite and explode
     * index by kind - SMALL, and addAt sends kind <= BIG to enemies.
     */
    public static final int SMALL = 4;
    public static final int MIDDLE = 5;
    public static final int BIG = 6;
    public static final int BOMB_AWARD = 7;
    public static final int BULLET_AWARD = 8;
    /**
     * PAUSE1 and PAUSE2 are the running and paused faces of one button; hit testing always uses
     * PAUSE1's size.
     */
    private static final int PAUSE1 = 9;
    private static final int PAUSE2 = 10;
    private static final int BOMB = 11;

    /**
     * At 30 ms a frame, enemies come about every 0.9 s, awards every 15 s, shots every 180 ms,
     * double bullets last 12 s and an explosion 300 ms, not counting handler delay.
     */
    private static final long FRAME_MS = 30;
    private static final int ENEMY_EVERY = 30;      // frames between two enemies
    private static final int AWARD_EVERY = 500;     // frames between two awards
    private static final int FIRE_EVERY = 6;        // frames between two shots
    private static final int DOUBLE_FRAMES = 400;   // frames of blue double bullets after a bullet award
    private static final int EXPLOSION_FRAMES = 10; // frames an explosion stays on screen

    // Speed per kind up to BULLET_AWARD in dp per frame, down is positive.
    private static final float[] SPEEDS = {0, 0, -15, -15, 4, 3, 2, 3, 3};
    // Per enemy kind (SMALL, MIDDLE, BIG): hits it takes and score it gives.
    private static final int[] HITS = {1, 4, 10};
    /**
     * Both indexed by kind - SMALL: a MIDDLE enemy (kind 5) takes HITS[1] = 4 bullets and gives
     * SCORES[1] = 6000. SPEEDS has 9 entries, so only kinds up to BULLET_AWARD can become Sprites.
     */
    private static final int[] SCORES = {1000, 6000, 30000};

    /** An enemy, a bullet, an award or the player's plane; x, y is its top left corner. */
    private class Sprite {
        final int kind;
        /**
         * Size comes from the kind's bitmap and speed is scaled by density, e.g. a SMALL enemy
         * falls 4 dp, 12 px per frame at density 3.
         */
        final float w, h, speed;
        float x, y;
        int hits;      // hits left for an enemy, 0 once destroyed
        int exploding; // frames the explosion of a destroyed enemy still shows

        /**
         * Reads the view's bitmaps and density, so bitmaps must be loaded before any Sprite is
         * made.
         */
        Sprite(int kind, float x, float y) {
            this.kind = kind;
            this.x = x;
            this.y = y;
            w = bitmaps[kind].getWidth();
            h = bitmaps[kind].getHeight();
            speed = SPEEDS[kind] * density;
            // Only enemy kinds start with hits, which is why hits > 0 marks a live enemy.
            hits = kind >= SMALL && kind <= BIG ? HITS[kind - SMALL] : 0;
        }

        boolean overlaps(Sprite o) {
            // Strict comparisons, so rectangles that only touch do not overlap: x = 0, w = 10
            // against o.x = 10 gives 10 < 10, false.
            return x < o.x + o.w && o.x < x + w && y < o.y + o.h && o.y < y + h;
        }
    }

    /**
     * Posting to the main looper keeps step on the touch and draw thread, so the lists need no
     * locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One stored Runnable, so removeCallbacks can find and cancel the pending frame.
     */
    private final Runnable stepRunnable = this::step;
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float margin; // around the pause and bomb buttons
    private final List<Sprite> enemies = new ArrayList<>();
    private final List<Sprite> bullets = new ArrayList<>();
    private final List<Sprite> awards = new ArrayList<>();

    /**
     * Null before start and after destroy; onTouchEvent, onDraw and pause test it, other methods
     * assume it is set.
     */
    private Bitmap[] bitmaps;
    private Sprite plane;
    private boolean placed;   // the plane has a position on screen
    private boolean dragging; // the current touch moves the plane
    private boolean paused;
    private boolean gameOver;
    /**
     * Never reset, so enemy and award timing continues from where it was.
     */
    private long frame;
    private int score;
    private int bombs;
    /**
     * Frames of double bullets left; fire takes one off each frame.
     */
    private int doubleFrames;

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts the dp constants (speeds, margin, text size) to pixels.
        density = getResources().getDisplayMetrics().density;
        margin = 10 * density;
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(18 * density);
    }

    /** Decodes the 12 bitmaps (plane, explosion, ..., bomb) and starts stepping. */
    public void start(int[] resIds) {
        // Indices up to BOMB (11) are read later, so at least 12 ids are needed.
        bitmaps = new Bitmap[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            bitmaps[i] = BitmapFactory.decodeResource(getResources(), resIds[i]);
        }
        // The plane starts unplaced at 0, 0; step moves it once the view has a size.
        plane = new Sprite(PLANE, 0, 0);
        // Removing first means a repeated start still leaves one frame chain.
        handler.removeCallbacks(stepRunnable);
        handler.postDelayed(stepRunnable, FRAME_MS);
    }

    /** Pauses a running game; the pause button resumes it. */
    public void pause() {
        // Ignored before start and after game over, so a finished game never shows the paused
        // face.
        if (bitmaps != null && !gameOver) {
            setPaused(true);
        }
    }

    /** Stops stepping and frees the bitmaps. */
    public void destroy() {
        // Cancelled before recycling, so no frame runs against recycled bitmaps.
        handler.removeCallbacks(stepRunnable);
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
        // A null array is what isReleased and the guards in onTouchEvent, onDraw and pause test.
        bitmaps = null;
        enemies.clear();
        bullets.clear();
        awards.clear();
    }

    public int getScore() {
        return score;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isGameOver() {
        return gameOver;
    }

    public int getBombCount() {
        return bombs;
    }

    /** Enemies on screen that are not destroyed. */
    public int getEnemyCount() {
        int count = 0;
        // Destroyed enemies stay listed while their explosion shows, so hits > 0 skips them.
        for (Sprite e : enemies) {
            if (e.hits > 0) {
                count++;
            }
        }
        return count;
    }

    /** True when the view holds no bitmaps (before start or after destroy). */
    public boolean isReleased() {
        return bitmaps == null;
    }

    /** For tests: puts an enemy (SMALL, MIDDLE, BIG) or award (BOMB_AWARD, BULLET_AWARD) at x, y. */
    public void addAt(int kind, float x, float y) {
        // x, y is the center: a 40 by 30 bitmap at 100, 100 gets its corner at 80, 85.
        Sprite s = new Sprite(kind, x - bitmaps[kind].getWidth() / 2f, y - bitmaps[kind].getHeight() / 2f);
        (kind <= BIG ? enemies : awards).add(s);
    }

    /**
     * Every pause or resume cancels the pending frame and only resume posts one, so at most one
     * chain runs.
     */
    private void setPaused(boolean paused) {
        this.paused = paused;
        handler.removeCallbacks(stepRunnable);
        if (!paused) {
            handler.postDelayed(stepRunnable, FRAME_MS);
        }
        // Redraws so the button flips between PAUSE1 and PAUSE2 even with no frames running.
        invalidate();
    }

    /** One frame: spawn, move, fire, hit, pick up awards, check the plane. */
    private void step() {
        // Before layout both are 0: the frame is skipped but the next is still posted, so the game
        // waits for layout.
        int width = getWidth();
        int height = getHeight();
        if (width > 0 && height > 0) {
            if (!placed) {
                // movePlane takes the center, so the plane's bottom edge ends half its height
                // above the view's bottom.
                movePlane(width / 2f, height - plane.h);
            }
            frame++;
            // frame is incremented first, so the first enemy comes at frame 30 and the first award
            // at frame 500.
            if (frame % ENEMY_EVERY == 0) {
                int r = random.nextInt(10);
                // r from 0 to 9: 0 to 5 SMALL (60%), 6 to 8 MIDDLE (30%), 9 BIG (10%).
                spawnAtTop(enemies, r < 6 ? SMALL : r < 9 ? MIDDLE : BIG, width);
            }
            if (frame % AWARD_EVERY == 0) {
                spawnAtTop(awards, random.nextBoolean() ? BOMB_AWARD : BULLET_AWARD, width);
            }
            // Moving before firing means a new bullet first moves next frame, and hits are tested
            // on moved positions.
            move(enemies, height);
            move(bullets, height);
            move(awards, height);
            fire();
            hitEnemies();
            pickUpAwards();
            // An enemy reaching the middle of the plane ends the game.
            float cx = plane.x + plane.w / 2;
            float cy = plane.y + plane.h / 2;
            for (Sprite e : enemies) {
                // Only the plane's center point counts, so grazing an enemy is allowed; exploding
                // enemies (hits 0) never end the game, and |= keeps gameOver once set.
                gameOver |= e.hits > 0 && cx >= e.x && cx < e.x + e.w && cy >= e.y && cy < e.y + e.h;
            }
            invalidate();
        }
        // After game over no frame is posted, so the last state stays on screen under the
        // game-over text.
        if (!gameOver) {
            handler.postDelayed(stepRunnable, FRAME_MS);
        }
    }

    /** Adds a sprite just above the screen at a random x. */
    private void spawnAtTop(List<Sprite> list, int kind, int width) {
        Bitmap bitmap = bitmaps[kind];
        // max(1, ...) keeps nextInt's bound positive when the bitmap is as wide as the view or
        // wider; x is then always 0.
        int x = random.nextInt(Math.max(1, width - bitmap.getWidth()));
        // Starts fully above the top edge and slides into view.
        list.add(new Sprite(kind, x, -bitmap.getHeight()));
    }

    /** Moves the sprites of a list; drops those that left the screen or finished exploding. */
    private void move(List<Sprite> list, int height) {
        for (Iterator<Sprite> it = list.iterator(); it.hasNext(); ) {
            Sprite s = it.next();
            // An exploding sprite stays put and counts down; it is removed when the count hits 0,
            // 10 frames after being destroyed.
            if (s.exploding > 0) {
                if (--s.exploding == 0) {
                    it.remove();
                }
                continue;
            }
            s.y += s.speed;
            // Dropped once fully below the bottom (enemies, awards) or fully above the top
            // (bullets moving up).
            if (s.y > height || s.y + s.h < 0) {
                it.remove();
            }
        }
    }

    /** Fires a yellow bullet, or two blue ones while double bullets last. */
    private void fire() {
        // Counted every frame, not every shot: 400 frames give about 66 double volleys.
        doubleFrames = Math.max(0, doubleFrames - 1);
        if (frame % FIRE_EVERY == 0) {
            float center = plane.x + plane.w / 2;
            if (doubleFrames > 0) {
                // Blue bullets sit a quarter plane width either side: a plane 80 wide centered at
                // 200 fires at 180 and 220.
                fireAt(BLUE_BULLET, center - plane.w / 4);
                fireAt(BLUE_BULLET, center + plane.w / 4);
            } else {
                fireAt(YELLOW_BULLET, center);
            }
        }
    }

    private void fireAt(int kind, float centerX) {
        Bitmap bitmap = bitmaps[kind];
        // Placed just above the plane's top edge, centered on centerX.
        bullets.add(new Sprite(kind, centerX - bitmap.getWidth() / 2f, plane.y - bitmap.getHeight()));
    }

    /** Each bullet that meets an enemy is used up and takes one hit off it. */
    private void hitEnemies() {
        // Each bullet hits at most one enemy; when several overlap, the first live one in list
        // order takes it.
        for (Iterator<Sprite> it = bullets.iterator(); it.hasNext(); ) {
            Sprite bullet = it.next();
            for (Sprite e : enemies) {
                if (e.hits > 0 && e.overlaps(bullet)) {
                    // break right after remove, so the iterator is advanced only by the outer
                    // loop.
                    it.remove();
                    if (--e.hits == 0) {
                        // A BIG enemy explodes on its tenth bullet and adds 30000.
                        explode(e);
                    }
                    break;
                }
            }
        }
    }

    private void explode(Sprite enemy) {
        // Setting hits to 0 matters for the bomb, which calls this on enemies that still have
        // hits.
        enemy.hits = 0;
        enemy.exploding = EXPLOSION_FRAMES;
        score += SCORES[enemy.kind - SMALL];
    }

    private void pickUpAwards() {
        for (Iterator<Sprite> it = awards.iterator(); it.hasNext(); ) {
            Sprite award = it.next();
            // Uses the whole plane rectangle, unlike the game-over test, which uses its center.
            if (award.overlaps(plane)) {
                it.remove();
                if (award.kind == BOMB_AWARD) {
                    bombs++;
                } else {
                    // Another bullet award restarts at 400 frames rather than adding; bombs do
                    // accumulate.
                    doubleFrames = DOUBLE_FRAMES;
                }
            }
        }
    }

    /** Centers the plane at x, y, kept inside the view. */
    private void movePlane(float x, float y) {
        // Clamped into the view: width 1080, plane 100 wide, x = 20 gives max(0, min(980, -30)) =
        // 0.
        plane.x = Math.max(0, Math.min(getWidth() - plane.w, x - plane.w / 2));
        plane.y = Math.max(0, Math.min(getHeight() - plane.h, y - plane.h / 2));
        // Once a drag has placed the plane, step no longer moves it to the start position.
        placed = true;
    }

    private float bombTop() {
        // The bomb button sits one margin above the bottom edge.
        return getHeight() - margin - bitmaps[BOMB].getHeight();
    }

    /** Whether x, y is on the button drawn with the given bitmap at margin, top. */
    private boolean onButton(Bitmap button, float top, float x, float y) {
        return x >= margin && x < margin + button.getWidth() && y >= top && y < top + button.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before start, after destroy, after game over or before layout lets the
        // touch go elsewhere.
        if (bitmaps == null || gameOver || getWidth() == 0) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Each new touch decides afresh whether it drags, so a touch that starts on a button
            // never moves the plane.
            dragging = false;
            // The pause button works in both states and is tested with PAUSE1 at the top margin.
            if (onButton(bitmaps[PAUSE1], margin, x, y)) {
                setPaused(!paused);
            } else if (!paused && bombs > 0 && onButton(bitmaps[BOMB], bombTop(), x, y)) {
                // The bomb destroys every enemy still flying.
                bombs--;
                // Each live enemy scores as if shot: two SMALL and one MIDDLE give 8000.
                for (Sprite e : enemies) {
                    if (e.hits > 0) {
                        explode(e);
                    }
                }
                invalidate();
            } else {
                // A touch anywhere else drags the plane, except while paused.
                dragging = !paused;
            }
        }
        // The plane jumps to the finger on DOWN as well as on MOVE, centered on it.
        if (dragging && !paused && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
            movePlane(x, y);
            invalidate();
        }
        // Consuming the DOWN keeps the MOVE events of the gesture coming.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the plane is placed by a laid-out frame or a touch.
        if (bitmaps == null || !placed) {
            return;
        }
        // Awards, then bullets, enemies and the plane, so later ones paint on top.
        for (Sprite s : awards) {
            canvas.drawBitmap(bitmaps[s.kind], s.x, s.y, paint);
        }
        for (Sprite s : bullets) {
            canvas.drawBitmap(bitmaps[s.kind], s.x, s.y, paint);
        }
        for (Sprite e : enemies) {
            // A destroyed enemy shows the explosion centered on it.
            Bitmap b = bitmaps[e.hits > 0 ? e.kind : EXPLOSION];
            // An explosion of a different size is offset by half the size difference, so it stays
            // centered on the enemy.
            canvas.drawBitmap(b, e.x + (e.w - b.getWidth()) / 2, e.y + (e.h - b.getHeight()) / 2, paint);
        }
        canvas.drawBitmap(bitmaps[PLANE], plane.x, plane.y, paint);

        // Pause button with the score beside it, bomb button with the bomb count beside it.
        paint.setTextAlign(Paint.Align.LEFT);
        drawButton(canvas, bitmaps[paused ? PAUSE2 : PAUSE1], margin, "Score: " + score);
        drawButton(canvas, bitmaps[BOMB], bombTop(), "x " + bombs);
        if (gameOver) {
            // Center alignment is only for these lines; the next onDraw sets LEFT again before the
            // buttons.
            paint.setTextAlign(Paint.Align.CENTER);
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            canvas.drawText("Game over", cx, cy, paint);
            // The score line sits two text heights below the title.
            canvas.drawText("Score: " + score, cx, cy + 2 * paint.getTextSize(), paint);
        }
    }

    private void drawButton(Canvas canvas, Bitmap button, float top, String text) {
        canvas.drawBitmap(button, margin, top, paint);
        // Text starts one margin right of the button, its baseline 70% down the button.
        canvas.drawText(text, 2 * margin + button.getWidth(), top + button.getHeight() * 0.7f, paint);
    }
}
