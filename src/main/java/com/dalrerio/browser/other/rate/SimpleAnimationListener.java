/*
 * All four callbacks are empty and not final; overriding one leaves the other three as no-ops, and
 * an override need not call super.
 */
package com.dalrerio.browser.other.rate;

import android.animation.Animator;

/**
 * An Animator.AnimatorListener with empty methods, to override only the ones needed.
 */
public class SimpleAnimationListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
