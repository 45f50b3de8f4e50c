/*
 * Parses one settings intent into its action, block name, routing extras and per-block values.
 * dispatch then routes it to a SettingsDelegate as a read-all, a single-block read or a write.
 * Values are held by block index, and the typed getters turn a block and position into a string,
 * number or boolean. They fall back to a default when the block or position is missing or the text
 * does not parse. The write path walks blocks with getBlockCount and getBlockId and reads each
 * item's value through these getters.
 */
package com.obrilio.android.lib.messaging.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.obrilio.android.lib.messaging.providers.DeviceBlockMessage;
import com.obrilio.android.lib.messaging.services.BugReportSender;

import java.util.ArrayList;

public class SettingIntentHelper {

	private final String action;
	private final String blockId;
	private final int destinationId;
	/**
	 * Maps each block index to its values, without the leading index element.
	 */
	private final SparseArray<String[]> blockValues = new SparseArray<String[]>();
	private final int[] indexes;
	private final String externalRef;
	private final String blockName;
	private final boolean isEvent;

	public SettingIntentHelper(Intent intent) {
		this.action = intent.getAction();
		// The action and extras must be present, since both are dereferenced without a null check.
		final Bundle extras = intent.getExtras();

		this.blockId = extras.getString("ID");
		// -1 marks a missing destination. dispatch treats -1 together with an empty external
		// reference as a read with no request to answer.
		this.destinationId = extras.getInt("destinationHost", -1);
		this.externalRef = extras.getString("externalRef");
		// Null when absent; it is passed unchanged to readBlock and cancelPendingReads.
		this.indexes = extras.getIntArray("indexes_to_read");
		this.isEvent = extras.getBoolean("extraIsEvent", false);

		@SuppressWarnings("unchecked")
		ArrayList<String[]> blockData = (ArrayList<String[]>) extras.getSerializable("blockData");
		// Each entry starts with its block index as text: ["3", "10", "1"] becomes block 3 with
		// values ["10", "1"]. A repeated index replaces the earlier entry, and a non-numeric index
		// throws NumberFormatException out of the constructor.
		if (blockData != null) {
			for (String[] block : blockData) {
				if (block[0] != null && !block[0].trim().equals("")) {
					int blockIndex = Integer.valueOf(block[0]);
					// copy and shift array to skip index element!
					String[] rest = new String[block.length - 1];
					for (int i = 1; i < block.length; i++) {
						rest[i - 1] = block[i];
					}
					this.blockValues.put(blockIndex, rest);
				} else {
					Log.e("SettingIntentHelper", "No ID for DeviceBlock!");
					// A blank index ends parsing: the entries before it are kept and those after
					// it are dropped.
					break;
				}
			}
		}

		// Only READALL goes without a category; for other actions getCategories must not return
		// null.
		if (!action.equals("com.obrilio.android.intent.action.READALL")) {
			this.blockName = extractBlockName(intent.getCategories().toString());
		} else {
			this.blockName = null;
		}
	}

	/**
	 * Reads are stored as settings when there is neither an external reference nor a destination
	 * id; otherwise they answer that request. A committed write is confirmed when it has an
	 * external reference; a failed write sends a bug report.
	 */
	public void dispatch(SettingsDelegate delegate, Context ctx) {
		if (isReadAllAction()) {
			DeviceBlockMessage[] msgs = delegate.readAllBlocks(isEvent);
			if( msgs != null ) {
				if (TextUtils.isEmpty(externalRef) && destinationId == -1) {
					delegate.writeSettings(blockName, msgs);
				} else {
					delegate.storeSettingMessages(this.externalRef, this.destinationId, msgs);
				}
			}
		} else if (isReadAction()) {
			DeviceBlockMessage request = delegate.readBlock(blockName, indexes, isEvent);
			if (request == null) {
				Log.e("SettingIntentHelper", "No message created while reading " + blockName);
			} else {
				if (TextUtils.isEmpty(externalRef) && destinationId == -1) {
					delegate.writeSettings(blockName, request);
				} else {
					delegate.storeSettingMessages(this.externalRef, this.destinationId, request);
				}
			}
		} else if (isWriteAction()) {
			boolean result = delegate.processSettingsRequest(blockName, this);
			if (result) {
				if (!TextUtils.isEmpty(externalRef)) {
					delegate.storeWriteConfirmation(externalRef, destinationId);
				}
			} else {
				BugReportSender.sendBugReport(ctx, 5001, 17, 2, "Parameter write error in DeviceBlock: " + blockName, destinationId, externalRef);
			}
		}
	}

	private boolean isReadAction() {
		return action.equals("com.obrilio.android.intent.action.READ");
	}

	private boolean isReadAllAction() {
		return action.equals("com.obrilio.android.intent.action.READALL");
	}

	private boolean isWriteAction() {
		return action.equals("com.obrilio.android.intent.action.WRITE");
	}

	public int getBlockCount() {
		return blockValues.size();
	}

	public int getBlockId(int aIndex) {
		// SparseArray keys come back in ascending order, so blocks are handled by rising index
		// whatever their order in the intent.
		return blockValues.keyAt(aIndex);
	}

	public String getValue(int aBlockId, int aParamNr) {
		return getValueOrDefault(aBlockId, aParamNr, null);
	}

	public String getValueOrDefault(int aBlockId, int aParamNr, final String aDefault) {
		String retval = aDefault;

		if (blockValues != null) {
			final String[] vals = blockValues.get(aBlockId);
			if (vals != null) {
				// Positions below zero or past the end give the default, so an item with order -1
				// reads nothing here.
				if (vals.length > aParamNr && aParamNr >= 0) {
					retval = vals[aParamNr];
				}
			}
		}

		return retval;
	}

	public int getParameterCount(int aId) {
		// Gives -1 for an unknown block and for one sent with only its index.
		int retval = -1;
		if (blockValues != null) {
			final String[] vals = blockValues.get(aId);
			if (vals != null && vals.length > 0) {
				retval = vals.length;
			}
		}

		return retval;
	}

	/**
	 * Unparsable text keeps aDefault, as in the int and long getters below.
	 */
	public float getFloatValue(final int aId, final int aParamNr, final float aDefault) {
		float retval = aDefault;

		try {
			final String val = getValue(aId, aParamNr);
			if (val != null) {
				retval = Float.parseFloat(val);
			}
		} catch (final NumberFormatException e) {
		}

		return retval;
	}

	public int getIntValue(final int aId, final int aParamNr) {
		return getIntValueOrDefault(aId, aParamNr, -1);
	}

	public int getIntValueOrDefault(final int aId, final int aParamNr, final int aDefault) {
		int retval = aDefault;

		try {
			final String val = getValue(aId, aParamNr);
			if (val != null) {
				retval = Integer.parseInt(val);
			}
		} catch (final NumberFormatException e) {
		}

		return retval;
	}

	public long getLongValue(final int aId, final int aParamNr) {
		return getLongValueOrDefault(aId, aParamNr, -1L);
	}

	public long getLongValueOrDefault(final int aId, final int aParamNr, final long aDefault) {
		long retval = aDefault;

		try {
			final String val = getValue(aId, aParamNr);
			if (val != null) {
				retval = Long.parseLong(val);
			}
		} catch (final NumberFormatException e) {
		}

		return retval;
	}

	public boolean getBooleanValue(int aBlockId, int aParamNr, final boolean aDefault) {
		final String val = getValue(aBlockId, aParamNr);
		// Only "1" is true; any other text, "true" included, is false, and only a missing value
		// gives aDefault.
		return val == null ? aDefault : val.equals("1");
	}

	public int getDestinationId() {
		return this.destinationId;
	}

	public String getExternalRef() {
		return this.externalRef;
	}

	public int[] getIndexes() {
		return this.indexes;
	}
	
	/**
	 * @param categoriesToString
	 *          the string form of the intent categories
	 *          (the last dot separated item of this is the block name)
	 * @return the extracted block name or an empty string, if it could not be determined
	 */
	private static String extractBlockName(String categoriesToString) {
		String retval = "";

		// Example: a single category ending in ".deviceblock.audio" yields "audio", the text after
		// the last dot minus the closing bracket of the set's string form. With several categories
		// only the name after the very last dot is taken.
		int lastDot = categoriesToString.lastIndexOf('.');
		if (lastDot == -1) {
			retval = "";
		} else {
			retval = categoriesToString.substring(lastDot + 1, categoriesToString.length() - 1);
		}

		return retval;
	}
}
