package com.dalrerio.browser.other.gameplane.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GameView extends View {

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(int[] resIds) {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
