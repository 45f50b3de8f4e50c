package com.obrilio.android.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

/**
 * A class to provide flipping functionality to a
 * {@link ViewAnimator}.
 */
public abstract class FlipperController {
	/**
	 * All animations displayable by flipper
	 */
	private final Animation[] animations = new Animation[6];
	
	/**
	 * The current index
	 */
	private int currentIndex = 0;
	
	private final ViewAnimator animator;

	public FlipperController(ViewAnimator v) {
		animator = v;

		// Load animation resources
		animations[0] = AnimationUtils.loadAnimation(v.getContext(), AnimationResources.push_left_in);
		animations[1] = AnimationUtils.loadAnimation(v.getContext(), AnimationResources.push_left_out);
		animations[2] = AnimationUtils.loadAnimation(v.getContext(), AnimationResources.push_right_in);
		animations[3] = AnimationUtils.loadAnimation(v.getContext(), AnimationResources.push_right_out);
		animations[4] = AnimationUtils.loadAnimation(v.getContext(), AnimationResources.fade_in);
		animations[5] = AnimationUtils.loadAnimation(v.getContext(), AnimationResources.fade_out);
	}

	public synchronized void showNext() {
		// We need to add another filler view
		if (animator.getChildAt(currentIndex + 1) == null) {

			// A null from createView marks the end of the pages; the index stays unchanged.
			View v = createView(currentIndex + 1);
			if (v == null)
				return;

			// Add this view to the viewFlipper, and it's index is
			// (currentIndex + 1)
			animator.addView(v, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}// end if

		currentIndex++;

		animator.setInAnimation(animations[0]);
		animator.setOutAnimation(animations[1]);
		animator.showNext();

		// We need to add another filler view after that
		if (animator.getChildAt(currentIndex + 1) == null) {
			// Builds the following page ahead of time, so the next forward flip already has a
			// child.
			View v = createView(currentIndex + 1);
			if (v != null)
				animator.addView(v, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
		}// end if
	}// end showNext

	public synchronized void showPrevious() {
		// At index 0 there is nothing to go back to, and the call does nothing.
		if (currentIndex > 0) {
			currentIndex--;

			animator.setInAnimation(animations[2]);
			animator.setOutAnimation(animations[3]);
			animator.showPrevious();
		}// end if
	}// end showPrevious

	public synchronized void clear() {
		animator.setInAnimation(null);
		animator.setOutAnimation(null);
		animator.removeAllViews();
		// -1 marks an empty flipper; refresh then calls showNext to build page 0.
		currentIndex = -1;
	}// end clear

	public synchronized void refresh() {
		int i = 0;
		// Each pass inserts a new view at i, which shifts the old one to i + 1, then removes the
		// old one. When createView returns null, only the old child is removed, so the later pages
		// move down by one.
		while (animator.getChildAt(i) != null) {
			View v = createView(i);
			if (v != null) {
				v.setAnimation(null);
				animator.addView(v, i, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
				i++;
			}// end if
			animator.getChildAt(i).clearAnimation();
			animator.removeViewAt(i);
		}// end while

		// Validate the view
		int childCount = animator.getChildCount();
		// Pulls the index back to the last remaining child if refresh dropped pages.
		if (currentIndex >= childCount)
			currentIndex = childCount - 1;

		if (currentIndex == -1)
			showNext();
		else
			showChild(currentIndex);
	}// end refresh

	public synchronized int getCurrentIndex() {
		return currentIndex;
	}// end getCurrentIndex

	public synchronized void setAnimateFirstView(boolean show) {
		animator.setAnimateFirstView(show);
	}// end setAnimateFirstView

	/**
	 * Display one of the filler views
	 * @param index - index to show
	 */
	private synchronized void showChild(int index) {
		animator.setInAnimation(animations[4]);
		animator.setOutAnimation(animations[5]);
		animator.setDisplayedChild(index);
		animator.invalidate();
	}// end showChild

	/**
	 * Set the current index of the flipper
	 * @param index - new index
	 */
	public synchronized void setCurrentIndex(int index) {
		if (index < 0)
			index = 0;
		int i = 0;
		// Creates any missing pages up to index in order, stopping at the first index with no
		// view.
		for (i = 0; i <= index; i++) {
			if (animator.getChildAt(i) == null) {
				View v = createView(i);
				if (v != null) {
					animator.addView(v, new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT));
				} else
					break;
			}// end if
		}// end for

		// If the loop stopped early at i, the last existing page i - 1 is shown. For example,
		// asking for 5 when page 3 cannot be built gives 2.
		currentIndex = (i <= index) ? i - 1 : index;
		showChild(currentIndex);
	}// end setCurrentIndex

	/**
	 * Returning null means no page exists at viewIndex.
	 */
	protected abstract View createView(int viewIndex);
	
}// end class
