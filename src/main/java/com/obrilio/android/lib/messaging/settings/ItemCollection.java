/*
 * Base for a fixed list of preferences plus a persistence flag; subclasses supply the state and
 * editor objects.
 */
package com.obrilio.android.lib.messaging.settings;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class ItemCollection {
	final List<Preference<?>> items = new ArrayList<Preference<?>>();
	private final boolean persistent;
	
	public ItemCollection(){
		// Persistence defaults to true; this constructor and the boolean one leave the list empty.
		this.persistent = true;
	}
	
	/**
	 * @param persistent whether item states are persisted
	 */
	public ItemCollection(boolean persistent){
		this.persistent = persistent;
	}
	
	public ItemCollection(Preference<?>[] RItems) {
		
		items.addAll(Arrays.asList(RItems));
		this.persistent = true;
	}
	
	/**
	 * @return true if item states are persisted
	 */
	public boolean isPersistent(){
		return persistent;
	}
	
	public abstract ItemState createState(Context context, int[] itemIds); 
	public abstract PreferenceEditor createEditor(Context context); 
	
	/**
	 * Linear search that returns the first item whose key equals the argument, or null when none
	 * matches or the list is empty.
	 */
	public Preference<?> findItem(String key) {
		Iterator<Preference<?>> it = items.iterator();
		Preference<?> item = null;
		while(it.hasNext()){
			item = it.next();
			if(item.getKey().equals(key)) return item;
		}
		return null;
	}
}
