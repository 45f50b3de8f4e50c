package com.obrilio.android.lib.messaging.settings;

import android.content.Context;

/**
 * Collects preferences that belong to the same block and offers
 * a reader and a writer for block items.
 */
public class ProviderBlockDefinition extends ItemCollection {

	private final String blockName;
	
	public ProviderBlockDefinition(Preference<?>[] items, String blockName) {
		super(items);
		this.blockName = blockName;
	}
	
	public ProviderBlockDefinition(String blockName) {
		this.blockName = blockName;
	}

	/**
	 * Reads the block without an index.
	 */
	public ItemState createDefaultReader(Context ctx) {
		return new SharedPreferenceReader(ctx, blockName);
	}

	/**
	 * Creates a provider block reader for the given index.
	 * @param ctx Context to retrieve values with.
	 * @param index Index of device block to create block reader for.
	 * @return BlockReader
	 */
	public ItemState createIndexedReader(Context ctx, Integer index) {
		return new SharedPreferenceReader(ctx, blockName, index);
	}

	/**
	 * Returns a device block writer.
	 * @param ctx The context.
	 * @return A Preference editor.
	 */
	@Override
	public PreferenceEditor createEditor(Context ctx) {
		return new SharedPreferenceWriter(ctx, blockName);
	}

	/**
	 * The indexes are not used; the state always reads the unindexed block. createIndexedReader
	 * gives a state for a single index.
	 */
	@Override
	public ItemState createState(Context ctx, int[] indexes) {
		return new SharedPreferenceReader(ctx, blockName);
	}
}
