/*
 * Holds one application's label, icon and component, and compares, equates and hashes entries by
 * label alone, so two entries with the same label count as equal and sort side by side.
 */
package com.obrilio.android.homescreen.settings;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

/**
 * Information from a application entry.
 */
public class AppEntry implements Comparable{

	/**
	 * Casts the raw argument to AppEntry, so an object of any other type throws ClassCastException
	 * and a null argument throws NullPointerException.
	 */
	@Override
	public int compareTo(Object another) {
		return compareLabel((AppEntry)another);
	}

	final String label;
	final Drawable icon;
	final ComponentName component;
	
	public AppEntry(String label, Drawable icon, ComponentName component){
		this.label = label;
		this.icon = icon;
		this.component = component;
	}

	public String getLabel() {
		return label;
	}
	
	public int compareLabel(AppEntry othercategory){
		// String.compareTo is case-sensitive and compares by character code, so "Zoo" ('Z' is 90)
		// sorts before "apple" ('a' is 97).
		return this.label.compareTo(othercategory.getLabel());
	}
	
	@Override
	public boolean equals(Object other){
		boolean result = false;
		if(null!=other && other instanceof AppEntry){
			AppEntry otherEntry = (AppEntry)other;
			result = this.label.equals(otherEntry.label);
		}
		return result;
	}
	
	@Override
	public int hashCode(){
		return label.hashCode();
	}
}
