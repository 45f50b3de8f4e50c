/*
 * Item state that reports neutral values for every preference and is active only once.
 */
package com.obrilio.android.lib.messaging.settings;

class NoOpState implements ItemState {
	private boolean consumed = false;


	@Override
	public int getIntValue(IntPreference item) {
		return 0;
	}

	@Override
	public String getStringValue(StringPreference2 item) {
		return "";
	}

	@Override
	public float getFloatValue(FloatPreference item) {
		return 0;
	}

	@Override
	public boolean isEnabledFor(BooleanPreference item) {
		return false;
	}

	@Override
	public void reset() {
		
	}

	@Override
	public boolean isActive() {
		// Returns true on the first call only; every later call returns false.
		if (consumed) {
			return false;
		} else {
			consumed = true;
			return true;
		}
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public boolean isVisibleFor(Preference<?> item) {
		return true;
	}
}
