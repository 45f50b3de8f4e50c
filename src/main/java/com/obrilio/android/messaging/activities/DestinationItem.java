/*
 * Pairs a destination's integer id with its display name.
 */
package com.obrilio.android.messaging.activities;

public class DestinationItem {
	
	public DestinationItem(int id, final String name) {
		
		destId = id;
		destName = name;
	}
	
	public int destId;
	public String destName;
}
