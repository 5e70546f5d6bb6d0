/*
 * Shows a rating prompt as a dialog that spans the screen width less twice a margin. After 500 ms
 * it loops an animation: stars two to five fade in one by one, then a hand image moves onto the
 * fifth star while pulsing, then those stars fade out and the cycle restarts. Tapping stars one to
 * four opens RateUsActivity with that count, and the fifth opens the store listing; both clear the
 * guide preference, log analytics and dismiss. On dismiss, the latest hand animation's listeners
 * are removed and an optional DismissListener is called.
 */
package com.dalrerio.browser.other.rate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrerio.browser.FocusApplication;
import com.dalrerio.browser.utils.AnalyzeUtil;
import com.dalrerio.browser.utils.Preferences;
import com.dalrerio.web.browser.internet.privacy.browses.R;

public class RateUsDialog extends DialogFragment {

    private DismissListener listener;
    private ImageView mHandImg;
    private LinearLayout mStarRoot;
    private ImageView mStarImg2, mStarImg3, mStarImg4, mStarImg5;
    /**
     * Holds the hand animation set, which is rebuilt every cycle, so onDismiss can detach its end
     * listener.
     */
    private AnimatorSet translateSet;
    /**
     * Analytics prefix, read from the "from" argument in onViewCreated.
     */
    private String fromWhere = "";

    /**
     * The source travels in the arguments Bundle, which survives fragment re-creation, and
     * onViewCreated reads it back.
     */
    public static RateUsDialog newInstance(String from) {
        Bundle args = new Bundle();
        args.putString("from", from);
        RateUsDialog fragment = new RateUsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing happens here because the dialog window exists by onStart. For example, a 1080 px
        // screen with a 40 px margin gives a width of 1000 px.
        float margin = getResources().getDimension(R.dimen.rate_us_margin);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        getDialog().getWindow().setLayout((int) (metrics.widthPixels - 2 * margin),
                WindowManager.LayoutParams.WRAP_CONTENT);
        // A tap outside the dialog no longer dismisses it.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_rate_us, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must come before the dialog's content is set, so it is applied here,
        // right after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHandImg = view.findViewById(com.dalrerio.browser.R.id.img_hand);
        final ImageView mStarImg1 = view.findViewById(com.dalrerio.browser.R.id.img_star1);
        mStarImg2 = view.findViewById(com.dalrerio.browser.R.id.img_star2);
        mStarImg3 = view.findViewById(com.dalrerio.browser.R.id.img_star3);
        mStarImg4 = view.findViewById(com.dalrerio.browser.R.id.img_star4);
        mStarImg5 = view.findViewById(com.dalrerio.browser.R.id.img_star5);
        mStarRoot = view.findViewById(com.dalrerio.browser.R.id.ll_star);
        ImageView mCloseImg = view.findViewById(com.dalrerio.browser.R.id.img_close);
        mCloseImg.setOnClickListener((View v) ->
            dismiss()
        );
        mStarImg1.setOnClickListener((View v) -> {
            starOnClick(1);
        });
        mStarImg2.setOnClickListener((View v) -> {
            starOnClick(2);
        });
        mStarImg3.setOnClickListener((View v) -> {
            starOnClick(3);
        });
        mStarImg4.setOnClickListener((View v) -> {
            starOnClick(4);
        });
        mStarImg5.setOnClickListener((View v) -> {
            starOnClick(5);
        });
        // Stars two to five start invisible so the first cycle can fade them in, while star one
        // stays visible throughout.
        mStarImg2.setAlpha(0f);
        mStarImg3.setAlpha(0f);
        mStarImg4.setAlpha(0f);
        mStarImg5.setAlpha(0f);
        // animateStar reads view bounds such as getRight and getWidth, so it runs 500 ms later
        // rather than during view creation.
        MainHandler.postDelay(() -> {
            animateStar();
        }, 500);

        // The arguments are expected to come from newInstance.
        fromWhere = getArguments().getString("from");
    }

    /**
     * Logs the position with the event label built from the source plus "_click", so a source of x
     * gives x_click. Positions 1 to 4 go to the feedback screen, and any other value goes to the
     * market.
     */
    private void starOnClick(int position) {
        AnalyzeUtil.sendEventUI("rate_us_guide", fromWhere + "_click", String.valueOf(position));
        if (position == 1 || position == 2 || position == 3 || position == 4) {
            toRateUsActivity(position);
        } else {
            goToMarket();
        }
    }

    /**
     * Clears the guide flag, logs the five-star event, opens this package's store page and posts
     * the toast 1000 ms later. The toast uses the application context, so it can still show after
     * this dialog is gone.
     */
    private void goToMarket() {
        Preferences.setBoolean("key_is_show_star_us_dialog_guide",false);
        AnalyzeUtil.sendEventUI("rate_us_5_star");
        Utils.searchMarket(getActivity(),"market://details?id=" + getActivity().getPackageName(),true);
        MainHandler.postDelay(toastRunnable, 1000);
        dismiss();
    }

    /**
     * The count travels in key_rate_us_star, which RateUsActivity reads with a default of 3.
     */
    private void toRateUsActivity(int star) {
        Preferences.setBoolean("key_is_show_star_us_dialog_guide",false);
        AnalyzeUtil.sendEventUI("rate_us_under_4_star");
        Intent intent = new Intent(getActivity(), RateUsActivity.class);
        intent.putExtra("key_rate_us_star", star);
        startActivity(intent);
        dismiss();
    }
    private void animateStar() {
        // A dismissed dialog starts no cycle, neither from the delayed first start nor from the
        // end of a fade-out.
        if (!isAdded()) {
            return;
        }
        // Plays four 250 ms fades in sequence, then the hand set. One pass is 1000 ms of fades
        // plus 800 ms of hand motion, since each RateAnimator animator reverses once, followed by
        // a 500 ms fade-out.
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator starAlpha2 = ObjectAnimator.ofFloat(mStarImg2, "alpha", 0f, 1f);
        starAlpha2.setDuration(250);
        ObjectAnimator starAlpha3 = ObjectAnimator.ofFloat(mStarImg3, "alpha", 0f, 1f);
        starAlpha3.setDuration(250);
        ObjectAnimator starAlpha4 = ObjectAnimator.ofFloat(mStarImg4, "alpha", 0f, 1f);
        starAlpha4.setDuration(250);
        ObjectAnimator starAlpha5 = ObjectAnimator.ofFloat(mStarImg5, "alpha", 0f, 1f);
        starAlpha5.setDuration(250);
        // The hand moves from the star row's right edge to half a star width left of it, and from
        // the hand's height below the row's bottom to the fifth star's vertical middle, then
        // reverses back.
        ObjectAnimator translateX = RateAnimator.getTranslateXAnimator(mHandImg, mStarRoot.getRight(),
                mStarRoot.getRight() - mStarImg5.getWidth() / 2);
        ObjectAnimator translateY = RateAnimator.getTranslateYAnimator(mHandImg, mStarRoot.getBottom() + mHandImg.getHeight(),
                mStarRoot.getTop() + mStarImg5.getHeight() / 2);
        // Alpha rises from 0 to 1 and returns to 0, so the hand is invisible at both ends of its
        // pass.
        ObjectAnimator alphaAnim = RateAnimator.getAlphaAnimator(mHandImg, 0f, 1f);
        // The hand shrinks to 80% and grows back, in step with the move.
        ObjectAnimator scaleXAnim = RateAnimator.getScaleXAnimator(mHandImg, 1f, 0.8f);
        ObjectAnimator scaleYAnim = RateAnimator.getScaleYAnimator(mHandImg, 1f, 0.8f);
        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playTogether(scaleXAnim, scaleYAnim);
        translateSet = new AnimatorSet();
        translateSet.play(translateX).with(translateY).with(alphaAnim).with(scaleSet);
        // When the hand pass ends, stars two to five fade out over 500 ms. Only the fifth star's
        // fade-end starts the next cycle, so the loop continues until the isAdded check stops it.
        translateSet.addListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mStarImg2.animate().alpha(0)
                        .setDuration(500).start();
                mStarImg3.animate().alpha(0)
                        .setDuration(500).start();
                mStarImg4.animate().alpha(0)
                        .setDuration(500).start();
                mStarImg5.animate().alpha(0)
                        .setDuration(500).setListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animateStar();
                    }
                }).start();
            }
        });
        as.playSequentially(starAlpha2, starAlpha3, starAlpha4, starAlpha5, translateSet);
        as.start();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // translateSet is null if the dialog is dismissed before the first delayed cycle runs;
        // otherwise its end listener is detached so no fade-out or new cycle starts from it.
        if (translateSet != null) {
            translateSet.removeAllListeners();
        }
        // The optional callback is set through setDismissListener and runs after the fragment's
        // own dismiss handling.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public interface DismissListener {
        void onDismiss();
    }

    public void setDismissListener(DismissListener listener) {
        this.listener = listener;
    }

    /**
     * Runs one second after goToMarket, when the dialog is already dismissed, hence the
     * application context.
     */
    private Runnable toastRunnable = () -> {
        Toast.makeText(FocusApplication.getAppContext(), R.string.slide_up_and_leave_your_comments, Toast.LENGTH_LONG)
                .show();
    };
}
