/*
 * Receives an ObservableScrollView's new and old x and y scroll offsets.
 */
package com.obrilio.android.views;

public interface ScrollViewListener {

	public void onScrollChanged(ObservableScrollView scrollView,
            int x, int y, int oldx, int oldy);

}
