/*
 * Holds one-element state arrays that views merge into their drawable state to pick custom-styled
 * backgrounds.
 */
package com.obrilio.android.forms.views;

import com.obrilio.android.resources2.Attr;

public final class DrawableStates {
	public static final int[] 	READONLY_STATE = new int[] { Attr.state_readonly };
	public static final int[] 	FAULT_STATE = new int[] { Attr.state_fault };
	public static final int[] 	NON_EDITABLE_STATE = new int[] { Attr.state_non_editable };
}
