/*
 * Builds ObjectAnimators that take one property of a view from s1 to s2 and back again. Each runs
 * 400 ms and repeats once in REVERSE mode, so one full play lasts 800 ms and ends on s1. The
 * factories differ only in the property they drive: scale Y, scale X, alpha, absolute Y or
 * absolute X.
 */
package com.dalrerio.browser.other.rate;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class RateAnimator {
    public static ObjectAnimator getScaleYAnimator(View v, float s1, float s2) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(v, View.SCALE_Y, s1, s2);
        oa.setDuration(400);
        oa.setRepeatCount(1);
        oa.setRepeatMode(ValueAnimator.REVERSE);
        return oa;
    }

    public static ObjectAnimator getScaleXAnimator(View v, float s1, float s2) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(v, View.SCALE_X, s1, s2);
        oa.setDuration(400);
        oa.setRepeatCount(1);
        oa.setRepeatMode(ValueAnimator.REVERSE);
        return oa;
    }

    public static ObjectAnimator getAlphaAnimator(View v, float s1, float s2) {
        // Alpha is named by string rather than by a View property constant, so ObjectAnimator
        // finds setAlpha by reflection.
        ObjectAnimator oa = ObjectAnimator.ofFloat(v, "alpha", s1, s2);
        oa.setDuration(400);
        oa.setRepeatCount(1);
        oa.setRepeatMode(ValueAnimator.REVERSE);
        return oa;
    }

    public static ObjectAnimator getTranslateYAnimator(View v, float s1, float s2) {
        // View.Y and View.X are positions in the parent that include translation, so s1 and s2 are
        // coordinates, not offsets.
        ObjectAnimator oa = ObjectAnimator.ofFloat(v, View.Y, s1, s2);
        oa.setDuration(400);
        oa.setRepeatCount(1);
        oa.setRepeatMode(ValueAnimator.REVERSE);
        return oa;
    }

    public static ObjectAnimator getTranslateXAnimator(View v, float s1, float s2) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(v, View.X, s1, s2);
        oa.setDuration(400);
        oa.setRepeatCount(1);
        oa.setRepeatMode(ValueAnimator.REVERSE);
        return oa;
    }
}
