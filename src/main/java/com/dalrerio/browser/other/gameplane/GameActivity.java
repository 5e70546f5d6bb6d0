/*
 * Hosts the plane game: it inflates a layout holding a GameView and starts it with the drawables
 * the game uses. The activity's pause and destroy lifecycle events are forwarded to that view.
 */
package com.dalrerio.browser.other.gameplane;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalrerio.browser.other.gameplane.game.GameView;
import com.dalrerio.web.browser.internet.privacy.browses.R;

public class GameActivity extends Activity {

	private GameView gameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_game);

		gameView = findViewById(com.dalrerio.browser.R.id.gameView);

		// The array is passed to GameView.start in this order.
		int[] resIds = new int[] { R.drawable.game_plane_plane, R.drawable.game_plane_explosion,
				R.drawable.game_plane_yellow_bullet, R.drawable.game_plane_blue_bullet, R.drawable.game_plane_small,
				R.drawable.game_plane_middle, R.drawable.game_plane_big, R.drawable.game_plane_bomb_award,
				R.drawable.game_plane_bullet_award, R.drawable.game_plane_pause1, R.drawable.game_plane_pause2,
				R.drawable.game_plane_bomb };
		gameView.start(resIds);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (gameView != null) {
			gameView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (gameView != null) {
			gameView.destroy();
		}
		// Dropped after destroy so the activity keeps no reference to the finished view.
		gameView = null;
	}

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, GameActivity.class);
		context.startActivity(intent);
	}
}
