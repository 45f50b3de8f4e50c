package com.obrilio.android.views;

/**
 * 
 * The listener interface for receiving update events.
 * The class that is interested in processing an update
 * event implements this interface. When the update event
 * occurs, that object's appropriate method is invoked.
 */
public interface UpdateListener {
	
	/**
	 * Fired when the collection of items used by this object is refreshed.
	 */
	public void onUpdate();
	
}// end interface
