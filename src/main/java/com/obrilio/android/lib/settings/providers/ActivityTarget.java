package com.obrilio.android.lib.settings.providers;

/**
 * Names the settings activity a preference row or a grid cell opens, and the extra keys it reads:
 * the row id, whether the row is new, the parent row id and an error text.
 */
public interface ActivityTarget {
	String getPackageName();

	String getClassName();

	String getRowIdExtra();

	String getIsNewExtra();

	String getParentRowIdExtra();

	String getErrorExtra();

}
