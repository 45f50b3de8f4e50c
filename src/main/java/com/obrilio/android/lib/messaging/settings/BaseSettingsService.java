/*
 * Runs device-block settings requests on the IntentService worker thread. Each incoming intent is
 * one of three things: a preference-change notice, a block-change notice, or a READ/READALL/WRITE
 * request. Requests go to SettingIntentHelper, which calls back into this class through
 * SettingsDelegate. Block definitions live in one static map shared by every subclass in the
 * process; registerBlock fills it and code locks on the map itself. Change notices do not read at
 * once but schedule a read alarm one minute later, and an incoming request cancels matching alarms
 * before it is dispatched.
 */
package com.obrilio.android.lib.messaging.settings;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.obrilio.android.lib.messaging.providers.Destination;
import com.obrilio.android.lib.messaging.providers.DeviceBlock;
import com.obrilio.android.lib.messaging.providers.DeviceBlockMessage;
import com.obrilio.android.lib.messaging.providers.EventMessage;
import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.lib.messaging.providers.Setting;
import com.obrilio.android.lib.messaging.providers.SettingMessage;
import com.obrilio.android.lib.messaging.providers.StoreMessageHelper;
import com.obrilio.android.lib.messaging.providers.StoreSettingMessageTask;
import com.obrilio.android.util.CharterSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseSettingsService extends IntentService implements SettingsDelegate {

	/**
	 * Keyed by block name; registering a second definition under the same name replaces the first.
	 */
	private static final HashMap<String, ItemCollection> blockDefinitions = new HashMap<String, ItemCollection>();
	
	public BaseSettingsService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Notices are checked before requests, so an intent carrying either change flag is never
		// dispatched as a READ or WRITE.
		if (intent.getBooleanExtra("extra_pref_changed", false)) {
			onPreferenceChanged(intent.getStringExtra("extra_pref_name"));
		} else if (intent.getBooleanExtra("extra_block_changed", false)) {
			handleBlockChanged(intent);
		} else {
			// The helper is built before cancelling because the cancel needs its index list.
			// Cancelling before dispatch keeps a delayed read that matches this intent's action,
			// categories and index from firing again for a request already being served.
			SettingIntentHelper helper = new SettingIntentHelper(intent);

			// cancel pending reads with same index:
			cancelPendingReads(intent, helper.getIndexes());

			helper.dispatch(this, getApplicationContext());
		}
	}

	/**
	 * Subclasses should not override this method.
	 */
	@Override
	public final IBinder onBind(Intent intent) {
		// we don't offer binding
		return null;
	}

	/**
	 * Called when single preferences have changed. The given name will be used
	 * to search across all existing DeviceBlocks to see if a change effects any
	 * parameter. The effected DeviceBlock will send a change event. Note that
	 * even one DeviceBlock changes this event will be triggered.
	 * 
	 * @param key
	 *            The preference key that has changed.
	 */
	public void onPreferenceChanged(final String key) {
		// Stops at the first block, in HashMap iteration order, whose definition contains the key;
		// other blocks holding the same key are not refreshed.
		synchronized(blockDefinitions) {
			for(Map.Entry<String, ItemCollection> block: blockDefinitions.entrySet()) {
				if(block.getValue().findItem(key) != null) {
					refreshBlock(block.getKey());
					break;
				}
			}
		}
	}

	/**
	 * The request code is the index, or -1 for a whole-block read. PendingIntents are not told
	 * apart by extras, so each index of a block gets its own alarm slot. The category carries the
	 * block name that SettingIntentHelper later takes from after the last dot.
	 */
	private PendingIntent createReadPendingIntent(final String blockName, boolean isTechnical, final int aIndex) {
		PendingIntent retval = null;
		Intent intent = new Intent("com.obrilio.android.intent.action.READ");
		intent.addCategory("com.obrilio.android.intent.category.deviceblock." + blockName);
		intent.setPackage(CharterSupport.resolvePackageName(this, getPackageName()));
		intent.putExtra("is_technical", isTechnical);
		intent.putExtra("extraIsEvent", true);
		if (aIndex > -1) {
			intent.putExtra("indexes_to_read", new int[] { aIndex });
		}
		retval = PendingIntent.getService(this, aIndex, intent, 0);
		return retval;
	}

	public void scheduleRead(String aBlockName, boolean aPersistent, int aIndex) {
		final PendingIntent pi = createReadPendingIntent(aBlockName, aPersistent, aIndex);

		if (pi != null) {
			// RTC_WAKEUP fires 60000 ms, one minute, after now on the wall clock. Setting an alarm
			// with an equal PendingIntent replaces the earlier one, so several changes within that
			// minute produce a single read.
			AlarmManager aManager = getAlarmManager();

			// todo add possibility to have some other start time!?
			aManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, pi);
		}
	}

	private AlarmManager getAlarmManager() {
		return (AlarmManager) getSystemService(ALARM_SERVICE);
	}

	private void handleBlockChanged(Intent intent) {
		final String blockName = intent.getStringExtra("extra_block_name");
		// Without an index extra this is -1, which schedules a whole-block read just like
		// refreshBlock.
		final int index = intent.getIntExtra("extra_block_index", -1);
		synchronized(blockDefinitions) {
			// Notices for unregistered blocks are dropped without logging, unlike in refreshBlock.
			if(blockDefinitions.containsKey(blockName)) {
				scheduleRead(blockName, blockDefinitions.get(blockName).isPersistent(), index);
			}
		}
	}

	public void refreshBlock(final String aBlockName) {
		synchronized(blockDefinitions) {
			if (blockDefinitions.containsKey(aBlockName)) {
				scheduleRead(aBlockName, blockDefinitions.get(aBlockName).isPersistent(), -1);
			} else {
				Log.e("BaseSettingsService", "Block not found: " + aBlockName);
			}
		}
	}

	/**
	 * Alarms match on the intent's action, data, component and categories plus the request code,
	 * not on extras. With no indexes only request code -1 is cancelled; otherwise one per index.
	 */
	public void cancelPendingReads(final Intent mIntentToCancel, final int[] aIndex) {
		// With FLAG_UPDATE_CURRENT, getService returns the existing matching PendingIntent or
		// creates one, and AlarmManager.cancel removes any alarm matching it.
		final ArrayList<PendingIntent> pis = new ArrayList<PendingIntent>();

		if (null == aIndex) {
			final PendingIntent puid = PendingIntent.getService(this, -1, mIntentToCancel, PendingIntent.FLAG_UPDATE_CURRENT);
			pis.add(puid);
		} else {
			for (int i = 0; i < aIndex.length; i++) {
				final PendingIntent pui = PendingIntent.getService(this, aIndex[i], mIntentToCancel, PendingIntent.FLAG_UPDATE_CURRENT);
				pis.add(pui);
			}
		}

		// cancel all pending intents
		final AlarmManager aManager = getAlarmManager();
		for (final Iterator<PendingIntent> iter = pis.iterator(); iter.hasNext();) {
			final PendingIntent pending = iter.next();
			aManager.cancel(pending);
		}
	}

	/**
	 * Returns false when the block is unknown, its definition or editor is null, or the request
	 * holds no blocks. Otherwise the result is the commit of the last block handled, so an earlier
	 * failed commit does not show in it.
	 */
	@Override
	public boolean processSettingsRequest(String aBlockName, SettingIntentHelper aHelper) {
		boolean retval = false;
		final ItemCollection def;
		synchronized(blockDefinitions) {
			if(!blockDefinitions.containsKey(aBlockName)) {
				return retval;
			}
			def = blockDefinitions.get(aBlockName);
		}

		if(def == null) {
			return retval;
		}

		final PreferenceEditor editor = def.createEditor(this);
		if (editor == null) {
			return retval;
		}

		// The external reference is stored under the destination id only when both are given; a
		// missing destination extra gives -1 and skips this.
		if( aHelper.getDestinationId() > 0 && !TextUtils.isEmpty(aHelper.getExternalRef())) {
			editor.putStringById(aHelper.getDestinationId(), aHelper.getExternalRef());
		}

		int blockCount = aHelper.getBlockCount();

		// Sorts the shared item list in place by order, so later reads of this definition also see
		// this order.
		Collections.sort(def.items, new Comparator<Preference<?>>() {
			
			@Override
			public int compare(Preference<?> lhs, Preference<?> rhs) {
				return lhs.getOrder() < rhs.getOrder() ? -1 : (lhs.getOrder() > rhs.getOrder() ? 1 : 0);
			}
		});
		
		for (int b = 0; b < blockCount; b++) {
			int id = aHelper.getBlockId(b);
			// This is -1 when the block was sent with only its index; then no item passes the
			// order check below, yet the editor is still committed.
			int parameterCount = aHelper.getParameterCount(id);
			int myParamCount = def.items.size();

			if (parameterCount != myParamCount) {
				Log.i("BaseSettingsService", "Received " + parameterCount + " parameters " + " but device block supports " + myParamCount
						+ " parameters.");
			}

			// Example: the definition has 3 items with orders 0, 1 and 2, and the block sends 2
			// values. maxParams is 3; items 0 and 1 are loaded, and item 2 is not written because
			// 2 is not below 2. An item with order -1 passes whenever the block has values.
			final int maxParams = myParamCount > parameterCount ? myParamCount : parameterCount;

			if (maxParams != -1) {
				for (int idx = 0; idx < maxParams; idx++) {
					if(idx < def.items.size()) {
						Preference<?> item = def.items.get(idx);
						if(item.getOrder() < parameterCount) {
							item.loadFromRequest(editor, aHelper, id, this);
						}
					}
				}
				retval = editor.commit();	
			}
		}

		return retval;
	}
	
	/**
	 * Names without a registered definition are left out, so the array can be shorter than
	 * aBlockNames; each block is read with no index list.
	 */
	protected DeviceBlockMessage[] readBlocks(String[] aBlockNames, boolean isEvent) {
		List<DeviceBlockMessage> result = new ArrayList<DeviceBlockMessage>();
		for(String name: aBlockNames) {
			final ItemCollection def = blockDefinitions.get(name);
			DeviceBlockMessage block = def == null ? null : readDefinedBlock(name, def, null, isEvent);
			if(block != null) {
				result.add(block);
			}
		}
		return result.toArray(new DeviceBlockMessage[result.size()]);
	}
	
	@Override
	public DeviceBlockMessage readBlock(String aBlockName, int[] aIndex, boolean isEvent) {
		final ItemCollection def;

		synchronized(blockDefinitions) {
			if(blockDefinitions.containsKey(aBlockName)) {
				def = blockDefinitions.get(aBlockName);
			} else {
				Log.e("BaseSettingsService", "Device block: " + aBlockName + " aIndexes: " + Arrays.toString(aIndex) + " can not be read");
				return null;
			}
		}
		
		return readDefinedBlock(aBlockName, def, aIndex, isEvent);
	}

	/**
	 * The message type follows isEvent: EventMessage for events, SettingMessage otherwise. A null
	 * state, as EmptyBlockDefinition returns, yields null. Each pass while the state is active
	 * builds one DeviceBlock numbered by getCount and adds the visible items whose order is 0 or
	 * more.
	 */
	protected DeviceBlockMessage readDefinedBlock(String aBlockName, final ItemCollection aDef, int[] aIndex, boolean isEvent) {
		DeviceBlockMessage result;
		if (isEvent) {
			result = new EventMessage(aBlockName);
		} else {
			result = new SettingMessage(aBlockName);
		}

		ItemState reader = aDef.createState(this, aIndex);

		if (reader == null) {
			Log.e("BaseSettingsService", "Reader is null for device block " + aBlockName);
			return null;
		} else {
			while (reader.isActive()) {

				DeviceBlock block = new DeviceBlock(reader.getCount());

				Collections.sort(aDef.items, new Comparator<Preference<?>>() {
					
					@Override
					public int compare(Preference<?> lhs, Preference<?> rhs) {
						return lhs.getOrder() < rhs.getOrder() ? -1 : (lhs.getOrder() > rhs.getOrder() ? 1 : 0);
					}
				});
				
				for (Preference<?> item: aDef.items) {
					if(reader.isVisibleFor(item) && item.getOrder() >= 0) {
						item.addToBlock(block, reader, this);
					}
				}

				result.addDeviceBlock(block);
			}

			reader.reset();
			
			// When nothing was read, a placeholder block still goes out with one empty parameter
			// per item of order 0 or more. It takes the index for an event aimed at exactly one
			// index, or 0 for a read with no indexes. Other empty cases return a message with no
			// blocks.
			if( isEvent && result.getDeviceBlocks().size() == 0 && aIndex != null && 1 == aIndex.length ) {
				// handle push events without payload
				DeviceBlock block = new DeviceBlock(aIndex[0]);
				for(Preference<?> item : aDef.items) {
					if(item.getOrder() >= 0) {
						block.addEmptyParameter();
					}
				}				
				result.addDeviceBlock(block);				
			} else if(result.getDeviceBlocks().size() == 0 && aIndex == null) {
				DeviceBlock block = new DeviceBlock(0);
				for(Preference<?> item : aDef.items) {
					if(item.getOrder() >= 0) {
						block.addEmptyParameter();
					}
				}				
				result.addDeviceBlock(block);				
			}
		}
		return result;
	}
	
	
	/**
	 * Definitions are process-wide: a block registered through any subclass is visible to all of
	 * them.
	 */
	protected static final void registerBlock(final String name, ItemCollection def) {
		synchronized(blockDefinitions) {
			blockDefinitions.put(name, def);
		}
	}
	
	/**
	 * Starts the service aClass with the extras that onHandleIntent checks first; the change is
	 * handled later on that service's worker thread.
	 */
	public static final void sendPreferenceChanged(Context aContext, String aPrefName, Class<?> aClass) {
		final Intent msgChangeIntent = new Intent(aContext, aClass);
		msgChangeIntent.putExtra("extra_pref_changed", true);
		msgChangeIntent.putExtra("extra_pref_name", aPrefName);
		aContext.startService(msgChangeIntent);
	}

	public static final void sendBlockChanged(Context ctx, String blockName, Class<?> aClass) {
		final Intent msgChangeIntent = new Intent(ctx, aClass);
		msgChangeIntent.putExtra("extra_block_changed", true);
		msgChangeIntent.putExtra("extra_block_name", blockName);
		ctx.startService(msgChangeIntent);
	}
	
	/**
	 * The index becomes the alarm's request code, so notices for different indexes keep separate
	 * pending reads.
	 */
	public static final void sendBlockIndexChanged(Context ctx, String blockName, int index, Class<?> clazz) {
		Intent msgChangeIntent = new Intent(ctx, clazz);
		msgChangeIntent.putExtra("extra_block_changed", true);
		msgChangeIntent.putExtra("extra_block_name", blockName);
		msgChangeIntent.putExtra("extra_block_index", index);
		ctx.startService(msgChangeIntent);
	}

	@Override
	public void storeSettingMessages(String reference, int server, DeviceBlockMessage... blocks) {
		StoreSettingMessageTask.storeSettingMessages(this, reference, server, blocks);
	}

	@Override
	public void storeWriteConfirmation(String reference, int server) {
		StoreSettingMessageTask.storeWriteConfirmationMessage(this, reference, server);
	}

	
	/**
	 * Persistent blocks go to every settings destination and others only to the default one;
	 * unknown blocks or a missing default destination write nothing. Each destination gets its own
	 * Setting copies stamped with its id, stored synchronously while the map lock is held.
	 */
	@Override
	public void writeSettings(String blockName, DeviceBlockMessage... messages) {
		synchronized(blockDefinitions) {
			if (blockDefinitions.containsKey(blockName)) {
				Destination[] destinations = null;
				if (blockDefinitions.get(blockName).isPersistent()) {
					destinations = Destination.getAllSettingsDestinations(getContentResolver());
				} else {
					Destination destination = Destination.getDefaultDestination(getContentResolver());
					if (destination != null) {
						destinations = new Destination[] { destination };
					}
				}

				if (destinations != null) {
					for (Destination dest: destinations) {
						Message[] data = new Message[messages.length];
						for (int i=0; i<messages.length; i++) {
							data[i] = new Setting(messages[i]);
							data[i].setDestinationId(dest.getId());
						}
						StoreMessageHelper.executeSync(this, data);
					}				
				}
			}
		}
	}
}
