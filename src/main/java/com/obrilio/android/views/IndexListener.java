package com.obrilio.android.views;

/**
 * 
 * The listener interface for receiving index events.
 * The class that is interested in processing an index
 * event implements this interface. When the index event
 * occurs, that object's appropriate method is invoked.
 */
public interface IndexListener {
	
	/**
	 * Index changed.
	 *
	 * @param newIndex the new index
	 */
	public void onIndexChanged(int newIndex);
	
}// end interface
