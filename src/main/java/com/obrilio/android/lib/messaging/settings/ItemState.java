/*
 * Read access to preference values, visibility and enablement, plus reset and count.
 */
package com.obrilio.android.lib.messaging.settings;

public interface ItemState {


	public abstract boolean isActive();
	
	boolean isVisibleFor(Preference<?> item);
	
	int getIntValue(IntPreference item);

	String getStringValue(StringPreference2 item);

	float getFloatValue(FloatPreference item);

	boolean isEnabledFor(BooleanPreference item);

	public abstract void reset();
	
	public abstract int getCount();
}
