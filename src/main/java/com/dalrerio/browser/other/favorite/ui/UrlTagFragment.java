/*
 * Shows the saved favorites as an overlay: a card holding a vertical RecyclerView of tags over a
 * dimming background. The card is revealed with a circular animation on its first pre-draw.
 * Tapping the background or pressing back plays the same animation in reverse, and the fragment
 * then removes itself; isAnimating blocks background taps while either animation runs.
 */
package com.dalrerio.browser.other.favorite.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.dalrerio.browser.locale.LocaleAwareFragment;
import com.dalrerio.browser.other.favorite.FavoriteManager;
import com.dalrerio.browser.other.favorite.Tag;
import com.dalrerio.browser.utils.OneShotOnPreDrawListener;
import com.dalrerio.web.browser.internet.privacy.browses.R;

import java.util.ArrayList;
import java.util.List;

public class UrlTagFragment extends LocaleAwareFragment implements View.OnClickListener {

	private View backgroundView;
	private View cardView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_url_tag, container, false);

		backgroundView = v.findViewById(com.dalrerio.browser.R.id.background);
		backgroundView.setOnClickListener(this);
		cardView = v.findViewById(com.dalrerio.browser.R.id.card);
		// Deferred to pre-draw because the reveal needs the card's measured size and position; the
		// one-shot listener keeps it from replaying on later frames.
		cardView.getViewTreeObserver().addOnPreDrawListener(new OneShotOnPreDrawListener(cardView) {
			@Override
			protected void onPreDraw(View v) {
				playAnimation(false);
			}
		});
		RecyclerView.Adapter adapter = new UrlTagAdapter(this);
		RecyclerView tagList = v.findViewById(com.dalrerio.browser.R.id.sessions);
		tagList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		tagList.setAdapter(adapter);
		return v;
	}

	/**
	 * Animates in when out is false and out when true, and returns the reveal animator so callers
	 * can attach end listeners.
	 */
	private Animator playAnimation(boolean out) {
		isAnimating = true;

		int fabDiameter = getResources().getDimensionPixelSize(R.dimen.floating_action_button_size);
		// The centre x is half a button diameter in from the card's right edge, for example 400 -
		// 28 = 372 for a 400 px card and a 56 px button; y is the card's getY().
		int cx = cardView.getMeasuredWidth() - (fabDiameter / 2);
		int cy = (int) cardView.getY();
		// The card's diagonal, so the circle covers every corner from any centre inside the card:
		// a 300 by 400 card gives 500.
		float endRadius = (float) Math.sqrt(Math.pow(cardView.getWidth(), 2) + Math.pow(cardView.getHeight(), 2));
		float startRadius = 0;
		Animator circularReveal = ViewAnimationUtils.createCircularReveal(
				cardView,
				cx,
				cy,
				out ? endRadius : startRadius,
				out ? startRadius : endRadius);
		circularReveal.setDuration(200);
		circularReveal.setInterpolator(new AccelerateInterpolator());
		circularReveal.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Made visible at the start so the card shows while it is revealed; on the way out
				// it is hidden only at the end.
				cardView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				isAnimating = false;
				cardView.setVisibility(out ? View.GONE : View.VISIBLE);
			}
		});
		circularReveal.start();

		// The background fades over the same 200 ms, from 0 to 1 on entry and from 1 to 0 on exit.
		backgroundView.setAlpha(out ? 1 : 0);
		backgroundView.animate()
				.alpha(out ? 0 : 1)
				.setDuration(200)
				.start();

		return circularReveal;
	}

	Animator animateAndDismiss() {
		Animator animator = playAnimation(true);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The fragment can be detached by the time the animation ends, so the removal is
				// skipped when there is no activity.
				FragmentActivity activity = getActivity();
				if (activity != null) {
					activity
							.getSupportFragmentManager()
							.beginTransaction()
							.remove(UrlTagFragment.this)
							.commit();
				}
			}
		});
		return animator;
	}

	public boolean onBackPressed() {
		animateAndDismiss();
		return true;
	}

	private boolean isAnimating;

	@Override
	public void onClick(View v) {
		if (isAnimating) {
			return;
		}

		switch (v.getId()) {
		case com.dalrerio.browser.R.id.background:
			animateAndDismiss();
			break;
		default:
			// Only the background is given this listener, so any other id is unexpected.
			throw new IllegalStateException("Unhandled view in onClick()");
		}
	}

	@Override
	public void applyLocale() {

	}

	/**
	 * Copies the favorites once at construction, so favorites changed while the overlay is open do
	 * not appear until it is recreated.
	 */
	private class UrlTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private final UrlTagFragment fragment;
		private List<Tag> tags = new ArrayList<>();

		UrlTagAdapter(UrlTagFragment fragment) {
			this.fragment = fragment;
			tags.addAll(FavoriteManager.getInstance().getFavoriteList());
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			switch (viewType) {
			case R.layout.item_session:
				return new UrlTagHolder(fragment, (TextView) inflater.inflate(R.layout.item_session, parent, false));
			default:
				throw new IllegalStateException("Unknown viewType");
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			switch (holder.getItemViewType()) {
			case R.layout.item_session:
				UrlTagHolder tagHolder = (UrlTagHolder) holder;
				tagHolder.bind(tags.get(position));
				break;
			default:
				throw new IllegalStateException("Unknown viewType");
			}
		}

		@Override
		public int getItemCount() {
			return tags.size();
		}

		@Override
		public int getItemViewType(int position) {
			// The layout id serves as the only view type, so onCreateViewHolder can inflate it
			// directly.
			return R.layout.item_session;
		}
	}

}
