package com.obrilio.android.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * A view that wraps a ScrollView to provide it with a custom scrollbar.
 */
public class ScrollViewScrollBar extends RelativeLayout implements
		ScrollViewListener {
	/**
	 * Handler for implementing hold-to-scroll buttons
	 */
	final Handler handler = new Handler();

	/**
	 * Flag determines if button scrolling is occurring
	 */
	boolean scrolling;

	/**
	 * ScrollView this ScrollViewScrollBar is attached to
	 */
	ObservableScrollView scrollView;

	/**
	 * ImageView that contains the scrollbar slider bitmap
	 */
	private ImageView sliderImage;

	/**
	 * Computed in onMeasure and applied in onLayout, because the slider can only be placed once
	 * layout has sized the track.
	 */
	private int scrollPercent;

	/**
	 * LinearLayout that contains the slider bar for this ScrollView
	 */
	private LinearLayout scrollTrack;

	/**** Button scrolling ****/
	final Runnable scrollDownTask = new Runnable() {
		public void run() {
			// Each tick scrolls 25 px and re-posts itself every 100 ms while scrolling is true, so
			// holding a button moves about 250 px per second.
			scrollView.scrollBy(0, 25);
			if (scrolling) {
				handler.postDelayed(scrollDownTask, 100);
			}
		}
	};

	/**
	 * Mirror of scrollDownTask with a negative step; both tasks share the single scrolling flag.
	 */
	final Runnable scrollUpTask = new Runnable() {
		public void run() {
			scrollView.scrollBy(0, -25);
			if (scrolling) {
				handler.postDelayed(scrollUpTask, 100);
			}
		}
	};

	/**
	 * View that contains the scrollbar
	 */
	private View scrollBarView;

	/**************** Constructors **********************/
	public ScrollViewScrollBar(Context context) {
		super(context);
		initViews(context);
	}

	public ScrollViewScrollBar(Context context, AttributeSet attr) {
		super(context, attr);
		initViews(context);
	}

	/**************** End of Constructors **********************/

	/**
	 * Initialize this ViewGroup. Adds the custom scrollbar to this view.
	 * 
	 * @param context
	 */
	private void initViews(Context context) {
		// Set up the scrollbar
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent because the layout params are built explicitly below.
		scrollBarView = inflater.inflate(
				LayoutResources.list_scrollbar_layout, null, false);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// addViewInLayout bypasses this class's addView overrides, which would otherwise discard
		// any child that is not an ObservableScrollView.
		super.addViewInLayout(scrollBarView, 0, rlp);

		// The top scroll button
		ImageView scrollBtnUp = (ImageView) findViewById(IdResources.btn_scroll_up);
		scrollBtnUp.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (scrollView != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						scrolling = true;
						handler.post(scrollUpTask);
					} else if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						scrolling = false;
						handler.removeCallbacks(scrollUpTask);
					}
				}
				return false;
			}
		});

		// The bottom scroll button
		ImageView scrollBtnDown = (ImageView) findViewById(IdResources.btn_scroll_down);
		scrollBtnDown.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (scrollView != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						scrolling = true;
						handler.post(scrollDownTask);
					} else if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						scrolling = false;
						handler.removeCallbacks(scrollDownTask);
					}
				}
				return false;
			}
		});

		// The scrollbar slider
		sliderImage = (ImageView) findViewById(IdResources.img_slider);

		scrollTrack = (LinearLayout) findViewById(IdResources.scroll_track);
		scrollTrack.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Touch position on the track maps directly to a scroll offset: on a 300 px track,
				// y = 150 gives section 50; with 2000 px of content, pageSize is 20, so the view
				// scrolls to 1000.
				int height = (int) event.getY();
				if (scrollView != null && (event.getAction() == MotionEvent.ACTION_MOVE
						|| event.getAction() == MotionEvent.ACTION_DOWN)) {

					float section = ((float) height / v.getHeight()) * 100;
					setScrollSliderPos((int) section);
					float pageSize = scrollView.getChildAt(0).getHeight() / 100f;
					scrollView.scrollTo(0, (int) (section * pageSize));
				}
				// Returning true keeps MOVE events coming after DOWN, so dragging along the track
				// keeps scrolling.
				return true;
			}
		});
	}// end initViews

	/**
	 * Only remembers an ObservableScrollView child; nothing is added to the
	 * layout here
	 */
	@Override
	public void addView(View child, int index, int width) {
		// This overload only records the ScrollView; it never adds it to the layout or registers
		// the scroll listener.
		if (child instanceof ObservableScrollView)
			scrollView = (ObservableScrollView) child;
	}// end addView

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		addScrollableView(child, params);
	}

	@Override
	public void addView(View child, int index) {
		addScrollableView(child, null);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		addScrollableView(child, params);
	}

	@Override
	public void addView(View child) {
		addScrollableView(child, null);
	}

	/**
	 * addScrollableView adds a view to the scroll view
	 * 
	 * @param child
	 *            the view to be added
	 * @param params
	 *            the layout parameters
	 */
	public void addScrollableView(View child, ViewGroup.LayoutParams params) {
		// Children that are not ObservableScrollView are silently dropped.
		if (child instanceof ObservableScrollView) {
			scrollView = (ObservableScrollView) child;
			scrollView.setScrollViewListener(this);

			RelativeLayout.LayoutParams rlp;
			if (params == null)
				rlp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			else
				rlp = new RelativeLayout.LayoutParams(params);

			// Place the ScrollView left of the scrollbar
			rlp.setMargins(0, 5, 0, 5);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rlp.addRule(RelativeLayout.LEFT_OF, IdResources.custom_bar);
			// Index 1 places the ScrollView after the scrollbar, which always sits at index 0.
			super.addViewInLayout(scrollView, 1, rlp);
		}// end if
	}// end addScrollableView

	/**
	 * Sets the position of the scrollbarSlider
	 * 
	 * @param position
	 *            position of the scrollbarSlider between 0 and 100
	 */
	public final void setScrollSliderPos(int position) {
		// Positions outside 0..100 are ignored, for example a drag that runs past the bottom of
		// the track.
		if (scrollTrack != null && position >= 0 && position <= 100) {
			// The slider travels over the track height minus its own height. A 300 px track with a
			// 40 px slider at 50% gives a top of 130.
			float slide = (((float) scrollTrack.getHeight() - sliderImage
					.getHeight()) / 100f) * (float) position;
			// layout() moves the slider directly, but the next layout pass puts it back, which is
			// why onLayout reapplies scrollPercent.
			sliderImage.layout(sliderImage.getLeft(), (int) slide,
					sliderImage.getRight(), (int) slide
							+ sliderImage.getHeight());
		}
	}// end setScrollSliderPos

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure the view
		if (scrollView != null) {
			// Measure the ScrollView
			scrollView.measure(widthMeasureSpec, heightMeasureSpec);
			// Get the child height
			int scrollViewChildHeight = scrollView.getChildAt(0)
					.getMeasuredHeight();
			// Hide the scrollbar when the content fits
			if ((scrollViewChildHeight & 0x00FFFFFF) <= (heightMeasureSpec & 0x00FFFFFF))
				scrollBarView.setVisibility(View.GONE);
			else {
				scrollBarView.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) scrollBarView
						.getLayoutParams();
				scrollBarView.setLayoutParams(rlp);
			}// end else
		}// end if

		// Continue with normal measure
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Stored here for onLayout; the slider cannot be placed until the children have been laid
		// out.
		scrollPercent = (scrollView != null) ? computeScrollPercent(scrollView
				.getScrollY()) : 0;
	}// end onMeasure

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs after super.onLayout so that the stored position overrides where the layout params
		// put the slider.
		setScrollSliderPos(scrollPercent);
	}

	@Override
	public void onScrollChanged(ObservableScrollView sv, int l, int t, int oldl,
			int oldt) {
		// t is the new vertical scroll offset.
		setScrollSlider(t);
	}

	/**
	 * Calculate the percent scrolled from a Y scroll position
	 * 
	 * @param scrollYPos
	 *            - Y position of the scroll
	 * @return percent scrolled, 0-100
	 */
	private int computeScrollPercent(int scrollYPos) {
		// With 2000 px of content in a 500 px viewport, scrollY 750 gives 750 / 1500 * 100 = 50.
		// If content height equals viewport height, the float division gives NaN (cast to 0) or
		// infinity (cast to Integer.MAX_VALUE, which setScrollSliderPos then ignores).
		return (scrollView != null) ? (int) (((float) scrollYPos / (scrollView
				.getChildAt(0).getHeight() - scrollView.getHeight())) * 100f)
				: 0;
	}

	/**
	 * Set the scroll slider
	 * 
	 * @param scrollYPos
	 *            - Y position of the scroll
	 */
	public final void setScrollSlider(int scrollYPos) {
		if (scrollView != null) {
			int p = computeScrollPercent(scrollYPos);
			setScrollSliderPos(p);
		}
	}
}// end class
