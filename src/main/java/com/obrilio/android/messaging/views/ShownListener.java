package com.obrilio.android.messaging.views;

/**
 * MessageThreadScrollView child that implements this interface gets informed when its bottom and top edges are <=
 * the scroll view's visible bottom, which is an approximation of the child being visible.
 * It is kind of a workaround to get some sort of listener on the visibility of views - Doesn't mesh 
 * with <code>setVisibility(View.GONE)</code> handling. 
 */
public interface ShownListener {
	/**
	 * Called when View has become roughly visible.
	 */
	void onShown();
}
