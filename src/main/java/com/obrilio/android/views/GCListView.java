/*
 * ListView that estimates its full content height after each layout, reports it to an
 * IndexListener, and can scroll by a pixel offset. Both the height and the scroll math assume
 * every row is as tall as the first child on screen.
 */
package com.obrilio.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

public class GCListView extends ListView{

	/**
	 * Last estimate from onLayout, and the value getTotalHeight returns.
	 */
	private int totalHeight;

	private IndexListener heightListener;

	public GCListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GCListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GCListView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// get total height of list
		if (getChildCount()>0) {
			int adjHeight = getChildAt(0).getHeight();
			int adjPadding = getListPaddingTop() + getListPaddingBottom();
			// Assumes every row is as tall as the first child. For example, height 50
			// (padding included) with 20 items and list padding 4 and 4 gives 1008.
			totalHeight = (adjHeight * getCount()) + adjPadding ;

			if (heightListener!=null) heightListener.onIndexChanged(totalHeight);

		} else if (heightListener!=null) {
			// With no children the height resets to 0 only when a listener is set. Otherwise the
			// last value stays.
			totalHeight = 0;
			heightListener.onIndexChanged(totalHeight);
		}
	}
	
	public int getTotalHeight(){
		return totalHeight;
	}
	
	public void setHeightListener(IndexListener heightListener) {
		this.heightListener = heightListener;
	}

	/**
	 * Turns an offset from the current scroll into a row and its top offset. Example: rows 50
	 * tall, scrolled 120, offset 40 gives a total of 160, row 3, top -10.
	 */
	public void scrollToOffset(int offset) {
		View firstItem = getChildAt(0);
		if (firstItem != null) {
			int itemHeight = firstItem.getHeight();
			int listScrollY = getListScrollY();
			int totalScroll = listScrollY + offset;
			int requestedSelectionIndex = (int) Math.floor(totalScroll / itemHeight);
			this.setSelectionFromTop(requestedSelectionIndex, (itemHeight * requestedSelectionIndex) - (totalScroll));
		}
	}

	public int getListScrollY() {
		int scrollY = 0;
		try {
			View c = getChildAt(0);
			// Pixels scrolled past the list top: the rows above the first visible one, plus its
			// hidden part. With no children this throws and 0 is returned.
			scrollY = (-c.getTop()) + this.getFirstVisiblePosition() * c.getHeight();
		} catch (Exception ex) {
			Log.e("GCListView", "getListScrollY error", ex);
		}
		return scrollY;
	}
}
