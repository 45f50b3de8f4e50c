/*
 * Callback that receives an integer index whenever that index changes.
 */
package com.obrilio.android.messaging.views;

public interface IndexListener {
	public void onIndexChanged(int index);
}
