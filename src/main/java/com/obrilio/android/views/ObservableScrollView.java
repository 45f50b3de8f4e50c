/*
 * Extends ScrollView to report every scroll-position change, with the new and old offsets, to one
 * optional listener after the base class has handled it.
 */
package com.obrilio.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView 
{
	private ScrollViewListener scrollViewListener = null;

	public ObservableScrollView(Context context) 
	{
            super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) 
        {
            super(context, attrs, defStyle);
        }

	public ObservableScrollView(Context context, AttributeSet attrs) 
        {
            super(context, attrs);
        }

	/**
	 * Passing null detaches the current listener.
	 */
	public void setScrollViewListener(ScrollViewListener scrollViewListener) 
	{
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) 
	{
		super.onScrollChanged(x, y, oldx, oldy);
		
		// Checked on every call, so with no listener set no callback is made.
		if(scrollViewListener != null) 
		{
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
