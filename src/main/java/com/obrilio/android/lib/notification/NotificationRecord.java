/*
 * Holds one notification as a map of string attributes plus a status and buttons, identified by
 * its Uri, and persists it through a content provider in two tables: one pending-notification row
 * (status, hasDialog, repeatInterval) and one data row per attribute key. Setters only change the
 * in-memory map. saveAndNotify writes the row, then the key rows and buttons, and then starts a
 * service to refresh the shown notification. Loading runs the other way: a cursor row supplies the
 * Uri and status, and its ID is used to read the key rows and buttons. buildStatusNotification
 * turns the status-bar keys into a platform Notification.
 */
package com.obrilio.android.lib.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.obrilio.android.util.CharterSupport;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationRecord {
	/**
	 * Every attribute is kept as a string under a key_* name. A key put with a null value is still
	 * present, which matters to hasStatusBar's containsKey check and to saveData.
	 */
	private final Map<String, String> values = new HashMap<String, String>();
	private final Uri uri;
	/**
	 * isConfirmed treats 2 as confirmed, while loadAll and getMinRepeatInterval treat any value
	 * above 0 as still active.
	 */
	private int status;
	private final DataNotificationButtons buttons;
	
	protected NotificationRecord() {
		this.uri = null;
		buttons = new DataNotificationButtons();
	}
	
	/**
	 * Request code 2 with FLAG_UPDATE_CURRENT; because PendingIntent matching compares the intent
	 * data, each record's Uri yields its own PendingIntent rather than reusing another record's.
	 */
	public PendingIntent createConfirmIntent(Context context) {
		Intent intent = new Intent("com.obrilio.android.action.CONFIRM_NOTIFICATION");
		intent.setData(uri);
		intent.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.homescreen"));
		PendingIntent pendingIntent = PendingIntent.getService(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}
	
	/**
	 * The cursor must be positioned on a pending-notification row; its ID is used to read the key
	 * rows into values before the buttons are loaded.
	 */
	private NotificationRecord(ContentResolver contentResolver, Cursor cursor) {
		this.uri = Uri.parse(cursor.getString(cursor.getColumnIndex("notificationIndetifier")));
		Long id = cursor.getLong(cursor.getColumnIndex("ID"));
		status = cursor.getInt(cursor.getColumnIndex("status"));
		
		if (id != null) {
			loadData(contentResolver, id);
			buttons = DataNotificationButtons.loadFromProvider(contentResolver, id);
		} else {
			buttons = new DataNotificationButtons();
		}
	}
	
	public NotificationRecord(Uri uri, int status) {
		this.uri = uri;
		this.status = status;
		this.buttons = new DataNotificationButtons();
	}
	
	public void saveAndNotify(Context context, boolean updateStatusBar) {
		final ContentResolver contentResolver = context.getContentResolver();
		final ContentValues values = new ContentValues();
		// Looks up an existing row by Uri so saving twice updates one row instead of inserting a
		// duplicate.
		Long id = queryId(context.getContentResolver());
		values.put("hasDialog", isDialogShown());
		values.put("repeatInterval", getRepeatInterval());
		values.put("status", status);
		// An existing row keeps its identifier; only hasDialog, repeatInterval and status are
		// rewritten.
		if (id != null) {
			contentResolver.update(NotificationUris.pendingNotificationUri, values, "ID =?", new String[]{String.valueOf(id)});
		} else {
			// A new row needs the identifier so later lookups by Uri find it; the new ID is read
			// from the Uri returned by insert.
			values.put("notificationIndetifier", getUri().toString());
			Uri uri = contentResolver.insert(NotificationUris.pendingNotificationUri, values);
			id = ContentUris.parseId(uri);
		}
		
		// Key rows, buttons and the refresh service are skipped unless a positive row ID was
		// obtained.
		if (id > 0L) {
    		saveData(contentResolver, id);
    		//The intent that is send to update the notification 
    		Intent intent = new Intent("com.obrilio.android.action.UPDATE_NOTIFICATION");
    		intent.setData(getUri());
    		intent.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.homescreen"));
    		if (updateStatusBar) {
    			intent.putExtra("extra_update_statusbar", true);
    		}
    		context.startService(intent);        	
    	}
	}
	
	/**
	 * Upserts each in-memory key against the keys already stored for this ID. Example: values
	 * {key_status_title:"A", key_status_info:null} with stored keys [key_status_info] updates
	 * key_status_info to "NO DATA" and inserts key_status_title; a null value for a key not yet
	 * stored is not inserted. Stored keys absent from the map are left untouched.
	 */
	private void saveData(ContentResolver contentResolver, long id) {
		final List<String> keys = queryKeys(contentResolver, id);
		for (String key : values.keySet()) {
			// This local ContentValues shadows the field, so the map is reached through
			// this.values.
			final ContentValues values = new ContentValues();
        	String data = this.values.get(key);
        	values.put("key", key);
        	if (data == null) {
        		values.put("data", "NO DATA");
        	} else {
        		values.put("data", data);
        	}
        	values.put("notificationId", id);
        	if (keys.contains(key)) {
        		if (data == null) {
        			Log.e("AcmeNotification", "TODO: delete key " + key + " from database because data is null");
        		}
        		contentResolver.update(ContentUris.withAppendedId(NotificationUris.notificationDataUri, id), values, "key =? AND notificationId=?", new String[]{key, String.valueOf(id)});
        	} else {
        		if (data != null) {
        			contentResolver.insert(NotificationUris.notificationDataUri, values);
        		}
        	}
		}
		if (buttons != null) {
			// Buttons get the same list of stored keys, read before this loop ran.
			buttons.saveToProvider(contentResolver, id, keys);
		}
		
	}
	
	/**
	 * Returns the key column of every data row for this ID, in cursor order.
	 */
	private static List<String> queryKeys(ContentResolver resolver, long id) {
		Cursor cursor = resolver.query(ContentUris.withAppendedId(NotificationUris.notificationDataUri, id), new String[]{"key"}, null, null, null);
		List<String> result = new ArrayList<String>();
		try {
			while(cursor.moveToNext()) {
				result.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return result;
	}
	
	/**
	 * Sets the stored status to 0 by Uri without changing the in-memory status field; true only
	 * when exactly one row changed.
	 */
	public boolean resetStatus(ContentResolver contentResolver) {
		final ContentValues values = new ContentValues();
		values.put("status", 0);
		return contentResolver.update(NotificationUris.pendingNotificationUri, values, "notificationIndetifier =?", new String[]{getUri().toString()}) == 1;
	}
	
	/**
	 * Later rows with a repeated key overwrite earlier ones, and a stored "NO DATA" comes back as
	 * that literal string, not as null.
	 */
	private void loadData(ContentResolver resolver, long id) {
		final Cursor cursor = resolver.query(ContentUris.withAppendedId(NotificationUris.notificationDataUri, id), null, null, null, null);
		if (cursor != null) {
			try {
				while(cursor.moveToNext()) {
					values.put(cursor.getString(cursor.getColumnIndex("key")), cursor.getString(cursor.getColumnIndex("data")));
				}
			} finally {
				cursor.close();
			}
		}
	}
	
	/**
	 * True only when exactly one row with this Uri was deleted.
	 */
	public boolean deleteFromProvider(ContentResolver contentResolver) {
		return contentResolver.delete(NotificationUris.pendingNotificationUri, "notificationIndetifier =?", new String[]{getUri().toString()}) == 1;
	}
	
	public boolean isConfirmed() {
		return status == 2;
	}
	
	/**
	 * Returns the ID of the first row with this Uri, or null when no row matches or the query
	 * returns no cursor.
	 */
	private Long queryId(ContentResolver contentResolver) {
		Cursor cursor = contentResolver.query(NotificationUris.pendingNotificationUri, null, "notificationIndetifier =?", new String[]{getUri().toString()}, null);
		Long result = null;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					result = cursor.getLong(cursor.getColumnIndex("ID"));
				}
			} finally {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Smallest non-null repeatInterval among rows with status above 0; a result of 0 or less is
	 * reported as null.
	 */
	public static Integer getMinRepeatInterval(ContentResolver resolver) {
		final Cursor cursor = resolver.query(NotificationUris.pendingNotificationUri, new String[]{"MIN(repeatInterval)"}, "NOT repeatInterval IS NULL AND status >?", new String[]{String.valueOf(0)}, null);
		Integer result = null;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					final int resultInt = cursor.getInt(0);
					if (resultInt > 0) {
						result = Integer.valueOf(resultInt);
					}
				}
			} finally {
				cursor.close();
			}
		}
		return result;
	}
	
	public boolean isDialogComplete() {
		return getDialogTitle() != null && getDialogMessage() != null && getButtons() != null;
	}
	
	/**
	 * An absent key, or any text other than "true" ignoring case, gives false.
	 */
	public boolean isDialogShown() {
		return values.get("key_dialog_show") != null && Boolean.valueOf(values.get("key_dialog_show")); 
	}
	
	public boolean isRepeating() {
		return false;
	}
	
	public Uri getUri() {
		return uri;
	}
	
	public boolean isRepeatSound() {
		return values.get("key_repeat_sound") != null && Boolean.valueOf(values.get("key_repeat_sound"));
	}
	
	public int getRepeatInterval() {
		// Defaults to 300000 (5 × 60 × 1000). Since saveAndNotify always writes this value, a
		// record without the key still stores 300000 and takes part in getMinRepeatInterval.
		return values.get("key_repeat_interval") != null ? Integer.valueOf(values.get("key_repeat_interval")) : 5 * 60 * 1000;
	}
	
	public String getDialogTitle() {
		return values.get("key_dialog_title");
	}
	
	public String getDialogMessage() {
		return values.get("key_dialog_message");
	}
	
	public NotificationButtons getButtons() {
		return buttons;
	}
	
	public String getStatusIcon() {
		return values.get("key_status_icon");
	}
	
	public void setRepeatSound(boolean repeatSound) {
		values.put("key_repeat_sound", String.valueOf(repeatSound));
	}
	
	public void setDialogTitle(String dialogTitle) {
		values.put("key_dialog_title", dialogTitle);
	}
	
	public void setDialogMessage(String dialogMessage) {
		values.put("key_dialog_message", dialogMessage);
	}
	
	public void setStatusIcon(String statusIcon) {
		values.put("key_status_icon", statusIcon);
	}
	
	public void setDialogShow(boolean dialogShow) {
		values.put("key_dialog_show", String.valueOf(dialogShow));
	}
	
	/**
	 * The intent is kept as its URI string and the method as its numeric code, e.g. broadcast as
	 * "2"; buildStatusNotification parses both back.
	 */
	public void setStatusIntent(Intent intent, IntentMethod method) {
		values.put("key_status_intent", intent.toURI());
		values.put("key_status_intent_method", String.valueOf(method.getValue()));
	}
	
	public void setStatusNumber(int statusNumber) {
		values.put("key_status_number", String.valueOf(statusNumber));
	}
	
	public void setStatusTitle(String statusTitle) {
		values.put("key_status_title", statusTitle);
	}
	
	public void setStatusInfo(String statusInfo) {
		values.put("key_status_info", statusInfo);
	}
	
	/**
	 * Uses containsKey, so a title or icon set to null still counts as present.
	 */
	public boolean hasStatusBar() {
		return values.containsKey("key_status_icon") && values.containsKey("key_status_title");
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * Returns null unless both status icon and title keys exist.
	 */
	public Notification buildStatusNotification(Context context) {
		if (!hasStatusBar()) {
			return null;
		} else {
			Notification result = new Notification();
			result.tickerText = values.get("key_status_tickertext");
			
			try {
				// Without setStatusIntent, contentIntent stays null. A non-numeric method throws
				// NumberFormatException, which only URISyntaxException handling does not catch.
				// The notify and startActivityForResult methods leave contentIntent null.
				String methodValue = values.get("key_status_intent_method");
				IntentMethod method = methodValue != null ? IntentMethod.fromValue(Integer.valueOf(methodValue)) : null;
				if (method == IntentMethod.broadcast) {
					result.contentIntent = PendingIntent.getBroadcast(context, 0, Intent.getIntent(values.get("key_status_intent")), PendingIntent.FLAG_UPDATE_CURRENT);
				} else if (method == IntentMethod.startActivity) {
					result.contentIntent = PendingIntent.getActivity(context, 0, Intent.getIntent(values.get("key_status_intent")), PendingIntent.FLAG_UPDATE_CURRENT);
				} else if (method == IntentMethod.startService) {
					result.contentIntent = PendingIntent.getService(context, 0, Intent.getIntent(values.get("key_status_intent")), PendingIntent.FLAG_UPDATE_CURRENT);
				}
			} catch (URISyntaxException e) {
				Log.e("AcmeNotification", "Exception", e);
			}
			// When and number are parsed from their stored strings; text that is not a number
			// throws NumberFormatException out of this method.
			if (values.containsKey("key_status_when")) {
				result.when = Long.valueOf(values.get("key_status_when"));
			}
			
			if (values.containsKey("key_status_number")) {
				result.number = Integer.valueOf(values.get("key_status_number"));
			}
			
			// Red LED, 1000 ms on and 500 ms off; FLAG_NO_CLEAR keeps the notification from being
			// removed by a clear-all.
			result.ledARGB = 0xffff0000;
			result.ledOnMS = 1000;
			result.ledOffMS = 500;
			result.flags |= (Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_NO_CLEAR);
			result.setLatestEventInfo(context, values.get("key_status_title"), values.get("key_status_info"), result.contentIntent);
			
			return result;
		}
	}
	
	public long getWakeLockUpTime() {
		return values.get("key_wake_lock_up_time") != null ? Long.valueOf(values.get("key_wake_lock_up_time")) : 0L;
	}

	/**
	 * Rows come sorted by status descending, then dialog rows first, then by ID. With loadAll
	 * false, the scan stops at the first status-1 row. Example: statuses 3, 2, 1, 1, 0 return only
	 * the records for 3 and 2, and the status-0 row is never reached.
	 */
	public static List<NotificationRecord> loadAll(ContentResolver contentResolver, final boolean loadAll, boolean loadConfirmed) {
		String where = null;
		String[] whereArgs = null;
		if (!loadConfirmed) {
			where = "status >?";
			whereArgs = new String[]{String.valueOf(0)};
		}

		String sort = "status DESC";

		Cursor cursor = contentResolver.query(NotificationUris.pendingNotificationUri,
					null,
					where,
					whereArgs,
					sort + ", hasDialog DESC, ID ASC");
		List<NotificationRecord> notifications = new ArrayList<NotificationRecord>();
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					int status = cursor.getInt(cursor.getColumnIndex("status"));
					// With loadAll true every row returned by the query is kept.
					if (loadAll||(status != 1)) {
						
						NotificationRecord dataNotification = new NotificationRecord(contentResolver, cursor);
						notifications.add(dataNotification);
					} else {
						// When the first row already has status 1, that single record is returned
						// so the list is not empty.
						if(notifications.size() == 0){
							NotificationRecord dataNotification = new NotificationRecord(contentResolver, cursor);
							notifications.add(dataNotification);
						}
						break;
					} 
				}
			} finally {
				cursor.close();
			}
		}
		return notifications;
	}
	
	/**
	 * The pending row is deleted before the service intent is sent, so a failure while resolving
	 * the package or starting the service still leaves the row gone.
	 */
	public static void deleteNotification(Context context, Uri uri) {
		try {
	    	Log.d("AcmeNotification", "Send intent to delete notification: " + uri.toString() + " @: " + System.currentTimeMillis());	
	    	ContentResolver resolver = context.getContentResolver();
	    	resolver.delete(NotificationUris.pendingNotificationUri, "notificationIndetifier =?", new String[]{uri.toString()});
	    	
            final Intent intent = new Intent("com.obrilio.android.action.DELETE_NOTIFICATION");
            intent.setData(uri);
            intent.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.homescreen"));
            context.startService(intent);
		} catch (IllegalArgumentException e) {
			//homescreen not installed
			Log.e("AcmeNotification", "Delete notification by Uri failed. HomeScreen application not installed?");
		}
	}
	
	/**
	 * Builds a record from the first row with this Uri, or returns null when none matches.
	 */
	public static NotificationRecord findByUri(ContentResolver contentResolver, Uri uri) {
		Cursor cursor = contentResolver.query(NotificationUris.pendingNotificationUri, null, "notificationIndetifier =?", new String[]{uri.toString()}, null);
		NotificationRecord result = null;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					result = new NotificationRecord(contentResolver, cursor);
				}
			} finally {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Dumps the Uri and each attribute for logging; the intent method appears as its raw numeric
	 * code.
	 */
	@Override
	public String toString() {
		return "AcmeNotification: Sender:" + getUri()
				+ "key_repeat_sound: "
				+ isRepeatSound() +" \n" + "key_repeat_interval: " + getRepeatInterval() +" \n" +
				"key_dialog_show: " + isDialogShown() +" \n" + "key_dialog_title: " + getDialogTitle() +" \n" +
				"key_dialog_message: " + getDialogMessage() +" \n" + "key_status_tickertext: " + values.get("key_status_tickertext") +" \n" +
				"key_status_intent: " + values.get("key_status_intent") +" \n" + "key_status_intent_method: " + values.get("key_status_intent_method") +" \n" +
				"key_status_number: " + values.get("key_status_number") +" \n" + "key_status_when: " + values.get("key_status_when") +" \n" +
				"key_status_info: " + values.get("key_status_info") +" \n" + "key_status_icon: " + values.get("key_status_icon") +" \n" +
				"key_wake_lock_up_time: " + getWakeLockUpTime();
	}
	
}
