/*
 * Holds a saved scroll offset and, when run, scrolls the form's scroll view back to it after
 * restoreState posts it.
 */
package com.obrilio.android.forms.parser;

/**
 * Runnable to set scrollposition when activity is restored
 */
class ScrollRunnable implements Runnable {
	final RecordForm form;
	final int scrollX;
	final int scrollY;
	
	ScrollRunnable(RecordForm form, int scrollX, int scrollY) {
		this.form = form;
		this.scrollX = scrollX;
		this.scrollY = scrollY;
	}
	
	@Override
	public void run() {
		// Only posted when the scroll view exists and the offset is not zero.
		form.scrollView.scrollTo(scrollX, scrollY);									
	}
}
