package com.obrilio.android.lib.messaging.settings;

import android.content.Context;

/**
 * Device block definition that provides neither a reader nor an editor.
 */
public class EmptyBlockDefinition extends ItemCollection {

	public EmptyBlockDefinition(boolean isPersistent) {
		super(isPersistent);
	}

	/**
	 * A null state makes readDefinedBlock return null; a null editor makes processSettingsRequest
	 * return false.
	 */
	@Override
	public ItemState createState(Context ctx, int[] indexes) {
		return null;
	}

	@Override
	public PreferenceEditor createEditor(Context ctx) {
		return null;
	}

}
