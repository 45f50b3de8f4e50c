/*
 * Wraps a single list view with a custom scroll bar on the right side of this RelativeLayout. The
 * bar is inflated once, and every addView overload funnels into addListView, which adopts the
 * list, wires item clicks and registers this view as the list's scroll listener and height
 * listener. Scroll events move the slider through computeSliderPercent and setScrollSliderPos.
 * Touches on the track or on the up and down buttons drive the list the other way. onIndexChanged
 * shows or hides the bar and lays the list out to the width that remains.
 */
package com.obrilio.android.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ListViewScrollBar extends RelativeLayout implements AbsListView.OnScrollListener, IndexListener { 
		private View scrollBar;
		private ImageView slider;
		private LinearLayout track;
		/**
		 * Null until addListView accepts a child; every touch handler checks it before scrolling.
		 */
		GCListView listView;
		/**
		 * Last position chosen either by a track touch or by an item click.
		 */
		int selectedPosition;
                /**
                 * Shared by both repeat tasks: true while an arrow button is held, so each run
                 * posts itself again; cleared on release or cancel.
                 */
                boolean scrolling;
                /**
                 * Created on the constructing thread, so the repeat tasks run on that thread's
                 * looper.
                 */
                final Handler handler = new Handler();
                
                /**
                 * Calls scrollToOffset(-30) on each run and reschedules itself every 100 ms while
                 * held, so holding for one second gives about ten steps, an offset of -300 in
                 * total.
                 */
                final Runnable scrollUpTask = new Runnable() {
                    @Override
                    public void run() {
                        listView.scrollToOffset(-30);
                        if (scrolling) {
                            handler.postDelayed(scrollUpTask, 100);
                        }
                    }
                };
                /**
                 * Same repeat loop as scrollUpTask, with a positive offset of 30.
                 */
                final Runnable scrollDownTask = new Runnable() {
                    @Override
                    public void run() {
                        listView.scrollToOffset(30);
                        if (scrolling) {
                            handler.postDelayed(scrollDownTask, 100);
                        }
                    }
                };

		
		public ListViewScrollBar(Context context) {
			super(context);
			initViews(context);
		}

		public ListViewScrollBar(Context context, AttributeSet attrs) {
			super(context, attrs);
			initViews(context);
		}		
		
		private void initViews(Context context) 
		{
			// Inflated with no parent, so the layout's root params are dropped and replaced by the
			// explicit params below.
			scrollBar = LayoutInflater.from(context).inflate(LayoutResources.list_scrollbar_layout, null, false);
		 	
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The bar is added as child 0 before any lookup, because findViewById on this view
			// only searches attached children; addViewInLayout also avoids requesting a layout
			// from the constructor.
			super.addViewInLayout(scrollBar, 0, layoutParams); 


                        final ImageView ivScrollUpButton = (ImageView)findViewById(IdResources.btn_scroll_up);
			ivScrollUpButton.setOnTouchListener(new View.OnTouchListener() {
                            
				@Override
				public boolean onTouch(View view, MotionEvent event) {
                                    
                                    if (listView != null)
                                    {
                                        // DOWN starts the loop with an immediate post; UP or
                                        // CANCEL clears the flag and drops any pending run, so a
                                        // run already executing will not post again.
                                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                            scrolling = true;
                                            handler.post(scrollUpTask);                                             
                                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                            scrolling = false;
                                            handler.removeCallbacks(scrollUpTask);
                                        }
                                    }
                                    
					// Returning false leaves the event to the button's own handling.
					return false;
				}
			});

			final ImageView ivScrollDownButton = (ImageView)findViewById(IdResources.btn_scroll_down);
			ivScrollDownButton.setOnTouchListener(new View.OnTouchListener() {
                            
				@Override
				public boolean onTouch(View view, MotionEvent event) {
                                    
                                    if (listView != null)
                                    {                                    
                                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                            scrolling = true;
                                            handler.post(scrollDownTask);                                             
                                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                            scrolling = false;
                                            handler.removeCallbacks(scrollDownTask);
                                        }
                                    }
                                    
					return false;
				}
			});			
			
                        slider = (ImageView)findViewById(IdResources.img_slider);
                            
			track = (LinearLayout)findViewById(IdResources.scroll_track);
			// Maps a touch on the track straight to a list position: y = 50 on a 200 px track with
			// 40 items gives 25 percent, 0.4 items per percent, position 10.
			track.setOnTouchListener(new View.OnTouchListener() 
			{
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// Touch position within the track
					int yPos = (int)event.getY();
	                // While pressing or dragging, move the slider and select the matching list item
					if (listView != null && (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN ))
	                {
						int trackHeight = view.getHeight();
	            		float percentage = ((float)yPos / trackHeight) * 100; // (pixelsFromTop / trackHeight) * 100 = percentage from top
	            		float itemsPerPercent = (float) listView.getCount() / 100;
	            		float position = (itemsPerPercent * percentage);
	                	
	                	// The slider follows the finger; values outside 0 to 100, as when dragging
	                	// beyond the track, are ignored by setScrollSliderPos.
	                	setScrollSliderPos((int)percentage);

	        			selectedPosition = (int)position;
	        			// A touch at the very bottom gives 100 percent and a position equal to the
	        			// count, which this check keeps from reaching setSelection.
	        			if (selectedPosition < listView.getCount())
	        			{
                                            listView.setSelection(selectedPosition);
	        			}	                	
	                }
					
					// Consuming every event keeps the following MOVE events coming to the track.
					return true;
				}
			});			
		}
		/**
		 * Every addView overload is sent to addListView, ignoring the index and size arguments, so
		 * only a list can be added after the bar.
		 */
		@Override
		public void addView(View child, int index, int width) {			
			addListView(child);
		}
		@Override
		public void addView(View child, int index, ViewGroup.LayoutParams params) {
			addListView(child);
		}
		@Override
		public void addView(View child, int index) {
			addListView(child);
		}
		@Override
		public void addView(View child, ViewGroup.LayoutParams params) {
			addListView(child);
		}
		@Override
		public void addView(View child) {
			addListView(child);
		}

		public void addListView(View child)
		{
			// A ScrollableListView gets its click listener through setItemClickListener and is
			// then cast to GCListView; a plain GCListView gets the standard listener. Both
			// listeners record the clicked position and select it.
			if(child instanceof ScrollableListView)
			{
                            ((ScrollableListView)child).setItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {
                                        selectedPosition = position;
                                        parent.setSelection(selectedPosition);
                                }
                            });
				listView = (GCListView)child;
			}
			else if (child instanceof GCListView)
			{
                            listView = (GCListView)child;
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                      selectedPosition = position;
                                      parent.setSelection(selectedPosition);
				}
                            });
			}
			else
			{
				// Any other child is dropped without being added.
				return;
			}
                        
                        // Registering this view lets the list report scroll changes to onScroll
                        // and height changes to onIndexChanged.
                        listView.setHeightListener(this);
			listView.setOnScrollListener(this);

			// The list fills the width left of the view with id custom_bar, with 5 px margins
			// above and below; index 1 places it after the bar.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 5, 0, 5);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.LEFT_OF, IdResources.custom_bar);
		 	super.addViewInLayout(listView, 1, layoutParams);
		}		
		
		/**
		 * Places the slider top at percent of the free track length, which is track height minus
		 * slider height. With a 300 px track and a 40 px slider, 50 gives top 130 and bottom 170,
		 * and 100 gives top 260, flush with the track end. Values outside 0 to 100 leave the
		 * slider where it is.
		 */
		public final void setScrollSliderPos(int percent) {
			if(track != null)
			{
				if (percent >= 0 && percent <= 100)
				{
					// percentage / 100 = 1 % of trackHeight, - sliderHeight for at end of scroll track
					float height = ((float)track.getHeight() - (float)slider.getHeight()) / 100 * (float)percent; 
					// Calls layout directly on the slider instead of changing its layout params,
					// so no layout pass is requested.
					slider.layout(slider.getLeft(), (int) height, slider.getRight(), (int)height + slider.getHeight());
				}
			}
		}

		/**
		 * Each scroll event from the list recomputes the slider position.
		 */
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
		{
			int percent = computeSliderPercent(firstVisibleItem, visibleItemCount, totalItemCount);
			setScrollSliderPos(percent);
		}
		public void onScrollStateChanged(AbsListView view, int scrollState) 
		{
		}
		
		/**
		 * Works out to firstVisibleItem / (totalItemCount - visibleItemCount) * 100, so the slider
		 * reaches 100 when the last item is visible: with 50 items and 10 visible, first 20 gives
		 * 50 and first 40 gives 100. When every item is visible, first is 0, the float math yields
		 * NaN and the int cast turns it into 0.
		 */
		public int computeSliderPercent(int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			float percentage;
			float temp = (float)visibleItemCount / (float)totalItemCount / ( (float)totalItemCount - (float)visibleItemCount);
			float multiplier = temp * firstVisibleItem;
			
			multiplier+=((float)firstVisibleItem / (float)totalItemCount);		
			percentage = multiplier * 100;
			return (int)percentage;
		}

	// Hides the scroll bar when the list fits into this view, shows it otherwise
	@Override
	public void onIndexChanged(int difference) 
	{
		// difference is compared with this view's height; a value at or below it counts as
		// fitting, so the bar is hidden.
		if(difference <= getHeight())
		{
			// Acts only on a visibility change, then measures and lays out the list directly at
			// the full width so it takes the space the bar gave up.
			if(scrollBar.getVisibility() != GONE)
			{
				scrollBar.setVisibility(GONE);
                                listView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(listView.getHeight(), MeasureSpec.EXACTLY));
                                listView.layout(listView.getLeft(), listView.getTop(), getWidth(), listView.getBottom());
			}
		}
		else if(scrollBar.getVisibility() != VISIBLE)
		{
			// When the bar reappears, the list is narrowed by the bar's width.
			scrollBar.setVisibility(VISIBLE);
                        listView.measure(MeasureSpec.makeMeasureSpec(getWidth() - scrollBar.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(listView.getHeight(), MeasureSpec.EXACTLY));
                        listView.layout(listView.getLeft(), listView.getTop(), getWidth() - scrollBar.getWidth(), listView.getBottom());
		}
		// Redraws after either branch, even when visibility did not change.
		invalidate();
	}
}
